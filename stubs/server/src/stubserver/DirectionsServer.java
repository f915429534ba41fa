// Directions stand-in (test/demo only): answers GET /maps/api/directions/json?origin=lat,lng&destination=lat,lng over
// https, in the shape the app reads (routes[0].overview_polyline.points, legs[0].start_address/distance/duration).
// The route is computed from the two points: a stepped line (north-south leg, then east-west leg), its length
// along the earth and a time at the average speed below. The app names maps.googleapis.com: a JVM hosts file maps
// that name to this machine, and the JVM trust store data/directions-trust.p12 trusts the certificate that
// data/directions-key.p12 holds (CN and SAN maps.googleapis.com, store password "stubpass").
// Run:   java -cp target/stub-server stubserver.DirectionsServer stubs/server/data/directions-key.p12 443
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.Locale;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class DirectionsServer {
    private static final char[] PASSWORD = "stubpass".toCharArray();
    private static final double KMH = 30;
    private final HttpsServer server;

    private DirectionsServer(HttpsServer server) {
        this.server = server;
    }

    /** Starts on the given port (443 for the app's URL) with the key store file. */
    public static DirectionsServer start(Path keyStore, int port) throws Exception {
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(keyStore)) {
            ks.load(in, PASSWORD);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, PASSWORD);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        HttpsServer s = HttpsServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        s.setHttpsConfigurator(new HttpsConfigurator(ssl));
        s.createContext("/maps/api/directions/json", DirectionsServer::answer);
        s.start();
        System.out.println("[directions-stub] listening on port " + s.getAddress().getPort());
        return new DirectionsServer(s);
    }

    public void stop() {
        server.stop(0);
    }

    private static void answer(HttpExchange x) throws IOException {
        String body;
        int code = 200;
        try {
            double[] from = point(x, "origin"), to = point(x, "destination");
            double[] corner = {to[0], from[1]};
            double km = Track.km(from[0], from[1], corner[0], corner[1]) + Track.km(corner[0], corner[1], to[0], to[1]);
            long min = Math.round(km / KMH * 60);
            // start_address and end_address hold the raw coordinates, where the real API gives
            // formatted street addresses.
            body = "{\"status\":\"OK\",\"routes\":[{\"overview_polyline\":{\"points\":\"" + encode(from, corner, to).replace("\\", "\\\\")
                    + "\"},\"legs\":[{\"start_address\":\"" + from[0] + "," + from[1] + "\",\"end_address\":\"" + to[0] + "," + to[1]
                    + "\",\"distance\":{\"text\":\"" + String.format(Locale.ROOT, "%.1f km", km) + "\",\"value\":" + Math.round(km * 1000)
                    + "},\"duration\":{\"text\":\"" + min + (min == 1 ? " min" : " mins") + "\",\"value\":" + min * 60 + "}}]}]}";
        } catch (RuntimeException e) {
            code = 400;
            body = "{\"status\":\"INVALID_REQUEST\",\"routes\":[]}";
        }
        byte[] out = body.getBytes(StandardCharsets.UTF_8);
        x.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        x.sendResponseHeaders(code, out.length);
        x.getResponseBody().write(out);
        x.close();
    }

    private static double[] point(HttpExchange x, String name) {
        for (String pair : x.getRequestURI().getRawQuery().split("&")) {
            String[] kv = pair.split("=", 2);
            if (kv[0].equals(name)) {
                // Only a "lat,lng" pair is read here. The real Directions API also takes an
                // address or place name, which here fails to parse and gives INVALID_REQUEST.
                String[] ll = URLDecoder.decode(kv[1], StandardCharsets.UTF_8).split(",");
                return new double[] {Double.parseDouble(ll[0].trim()), Double.parseDouble(ll[1].trim())};
            }
        }
        throw new IllegalArgumentException("missing " + name);
    }

    /** The encoded polyline format: each coordinate as a delta of 1e-5 degrees, zig-zag, 5-bit chunks + 63. */
    private static String encode(double[]... points) {
        StringBuilder sb = new StringBuilder();
        long lastLat = 0, lastLng = 0;
        for (double[] p : points) {
            long lat = Math.round(p[0] * 1e5), lng = Math.round(p[1] * 1e5);
            chunk(sb, lat - lastLat);
            chunk(sb, lng - lastLng);
            lastLat = lat;
            lastLng = lng;
        }
        return sb.toString();
    }

    private static void chunk(StringBuilder sb, long v) {
        v = v < 0 ? ~(v << 1) : v << 1;
        while (v >= 0x20) {
            sb.append((char) ((0x20 | (v & 0x1f)) + 63));
            v >>= 5;
        }
        sb.append((char) (v + 63));
    }

    public static void main(String[] args) throws Exception {
        start(Paths.get(args[0]), Integer.parseInt(args[1]));
    }
}
