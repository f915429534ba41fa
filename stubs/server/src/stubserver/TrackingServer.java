// Tracking-server stand-in (test/demo only): a small HTTP server that replaces the fleet-tracking server the app
// talks to. It serves, on one port:
//   POST {base}mobileservice?ProjectId=16   form field "method" picks the operation (Api)
//   POST {base}data                         raw device command "imei,I|S,On|Off,M,userId", replies "ok" (port 2131 in the app)
//   POST {base}WebService.asmx              SOAP SubmitImmobilizeCommand / SubmitSecurityCommand (port 81 in the app)
//   GET  {base}jsp/showimage.jsp?imageId=   a plain solid-colour PNG (driver photos)
//   GET  {base}share?token=                 the position behind a share link
// Run:   java -cp target/stub-server stubserver.TrackingServer <data.json> <port> [--command-ports]
// --command-ports also listens on 2131 and 81 (same handlers), the ports the app fixes for commands.
// Point the app at it through its own settings (base URL / IP address preferences, or the activation answer).
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

public final class TrackingServer {
    private final Store store;
    private final Api api;
    private final List<HttpServer> servers = new ArrayList<HttpServer>();
    private final ExecutorService pool = Executors.newCachedThreadPool();

    private TrackingServer(Store store) {
        this.store = store;
        this.api = new Api(store);
    }

    /** Starts on the given port (0 = a free port) with the data file. */
    public static TrackingServer start(Path dataFile, int port) throws IOException { return start(dataFile, port, false); }

    /** As start(dataFile, port); with commandPorts it also tries ports 2131 and 81 (a port it cannot take is skipped). */
    public static TrackingServer start(Path dataFile, int port, boolean commandPorts) throws IOException {
        TrackingServer s = new TrackingServer(Store.load(dataFile));
        s.listen(port, true);
        if (commandPorts) for (int p : new int[] {2131, 81}) s.listen(p, false);
        return s;
    }

    private void listen(int port, boolean required) throws IOException {
        try {
            HttpServer h = HttpServer.create(new InetSocketAddress(port), 50);
            h.createContext("/", this::serve);
            h.setExecutor(pool);
            h.start();
            servers.add(h);
            System.out.println("[stub-server] listening on port " + h.getAddress().getPort());
        } catch (IOException e) {
            if (required) throw e;
            System.out.println("[stub-server] cannot listen on port " + port + ": " + e);
        }
    }

    /** The bound main port. */
    public int port() { return servers.get(0).getAddress().getPort(); }

    /** The base URL for the app's baseUrl preference, on this machine. */
    public String baseUrl() { return "http://127.0.0.1:" + port() + "/"; }

    /** Fixes the clock (epoch ms; null = system clock); "now-M" times in the data are re-read against it. */
    public void setNow(Long epochMs) { synchronized (api) { store.setNow(epochMs); } }

    public void stop() {
        for (HttpServer h : servers) h.stop(0);
        pool.shutdownNow();
    }

    public static void main(String[] args) throws IOException {
        if (args.length < 2) {
            System.err.println("usage: TrackingServer <data.json> <port> [--command-ports]");
            System.exit(2);
        }
        start(Paths.get(args[0]), Integer.parseInt(args[1]), args.length > 2 && args[2].equals("--command-ports"));
    }

    // ---- HTTP ----

    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String body = read(ex.getRequestBody());
            Map<String, String> form = form(ex.getRequestURI().getRawQuery());
            if (!body.trim().startsWith("<")) form.putAll(form(body));
            if (path.endsWith("/mobileservice")) {
                String host = ex.getRequestHeaders().getFirst("Host");
                String base = "http://" + (host == null ? "127.0.0.1:" + port() : host) + path.substring(0, path.length() - "mobileservice".length());
                reply(ex, 200, "application/json; charset=utf-8", Json.write(api.handle(form, base)).getBytes(StandardCharsets.UTF_8));
            } else if (path.endsWith("/data")) {
                String[] a = (form.containsKey("data") ? form.get("data") : "").split(",", -1);
                String err = a.length < 3 ? "bad command" : api.command(a[0].trim(), a[1].trim(), a[2].trim(), a.length > 4 ? a[4].trim() : "", a.length > 3 ? a[3].trim() : "M");
                System.out.println("[stub-server] raw command " + form.get("data") + " -> " + (err == null ? "ok" : err));
                reply(ex, 200, "application/json; charset=utf-8", Json.write(err == null ? "ok" : err).getBytes(StandardCharsets.UTF_8));
            } else if (path.endsWith("/WebService.asmx")) {
                soap(ex, body);
            } else if (path.endsWith("/jsp/showimage.jsp")) {
                reply(ex, 200, "image/png", png(form.containsKey("imageId") ? form.get("imageId") : "0"));
            } else if (path.endsWith("/privacy_policy.html")) {
                reply(ex, 200, "text/html; charset=utf-8", "<html><body>Demo privacy policy of the tracking-server stand-in.</body></html>".getBytes(StandardCharsets.UTF_8));
            } else if (path.endsWith("/share")) {
                reply(ex, 200, "text/plain; charset=utf-8", api.shared(form.containsKey("token") ? form.get("token") : "").getBytes(StandardCharsets.UTF_8));
            } else {
                reply(ex, 404, "text/plain", ("not found: " + path).getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            reply(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private void soap(HttpExchange ex, String body) throws IOException {
        String action = String.valueOf(ex.getRequestHeaders().getFirst("SOAPAction")) + body;
        Matcher op = Pattern.compile("Submit(Immobilize|Security)Command").matcher(action);
        String text;
        String name = op.find() ? op.group() : "Submit";
        if (name.equals("Submit")) text = "Unknown operation";
        else {
            String err = api.command(tag(body, "imeino"), op.group(1).startsWith("I") ? "I" : "S", tag(body, "action"), tag(body, "actionby"), "M");
            text = err == null ? "Command sent" : "Command not sent: " + err;
        }
        System.out.println("[stub-server] SOAP " + name + " -> " + text);
        String xml = "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\""
                + " xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\"><soap:Body>"
                + "<" + name + "Response xmlns=\"http://tempuri.org/\"><" + name + "Result>" + text + "</" + name + "Result></" + name + "Response>"
                + "</soap:Body></soap:Envelope>";
        reply(ex, 200, "text/xml; charset=utf-8", xml.getBytes(StandardCharsets.UTF_8));
    }

    private static String tag(String xml, String name) {
        Matcher m = Pattern.compile("<(?:\\w+:)?" + name + "(?:\\s[^>]*)?>([^<]*)<").matcher(xml);
        return m.find() ? m.group(1).trim() : "";
    }

    /** A 96x96 PNG in one colour picked from the image id. */
    private static byte[] png(String id) throws IOException {
        BufferedImage img = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.HSBtoRGB((Math.abs(id.hashCode()) % 360) / 360f, 0.45f, 0.8f);
        for (int y = 0; y < 96; y++) for (int x = 0; x < 96; x++) img.setRGB(x, y, rgb);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] b = new byte[8192];
        for (int n; (n = in.read(b)) > 0; ) out.write(b, 0, n);
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    private static Map<String, String> form(String s) throws IOException {
        Map<String, String> m = new LinkedHashMap<String, String>();
        if (s == null || s.isEmpty()) return m;
        for (String kv : s.split("&")) {
            int i = kv.indexOf('=');
            if (i > 0) m.put(URLDecoder.decode(kv.substring(0, i), "UTF-8"), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
        }
        return m;
    }

    private static void reply(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        ex.getResponseBody().write(body);
        ex.close();
    }
}
