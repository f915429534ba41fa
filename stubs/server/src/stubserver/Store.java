// Tracking-server stand-in (test/demo only): the data model, loaded from a JSON data file and kept in memory.
//
// The file holds raw facts only (accounts, fleet, track points, alerts, commands, ...); every answer is computed from
// them per request, and writes (password, settings, commands, new devices, ...) change the in-memory data.
// Times in the file are strings relative to the server's clock, so a demo stays "live" whenever it runs:
//   "D HH:mm[:ss]"  day offset D (0 = today, -1 = yesterday) at that clock time, in the file's "zone";
//   "now-M"         M minutes before the clock (resolved when the file is loaded or the clock is set);
//   "+N" / "-N"     a date N days from today (licence and document expiry);
//   "yyyy-MM-dd[ HH:mm]" or "@<epoch ms>" absolute.
// Track points later than the clock are "not yet received" and stay hidden until the clock passes them.
// A fixed clock ("now": "yyyy-MM-dd HH:mm" in the file, or TrackingServer.setNow) makes every answer repeatable.
package stubserver;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Store {
    /** One received track point; flags hold the letters of the ports that are on (I ignition, A ac, P power, G gps, D door). */
    static final class Pt {
        long t;
        double lat, lon, spd;
        String flags = "";
        Map<String, Object> x = Collections.emptyMap();

        boolean on(char c) { return flags.indexOf(c) >= 0; }

        double num(String k, double def) { Object v = x.get(k); return v instanceof Number ? ((Number) v).doubleValue() : def; }
    }

    final Map<String, Object> root;
    final ZoneId zone;
    Long fixedNow;
    long loadedAt;
    final Map<Long, List<Pt>> track = new HashMap<Long, List<Pt>>();
    final double movingKmh;
    final long gapMs, inactiveMs, minStopMs;

    @SuppressWarnings("unchecked")
    Store(String json) {
        root = (Map<String, Object>) Json.parse(json);
        zone = ZoneId.of(root.containsKey("zone") ? s(root, "zone") : "UTC");
        Map<String, Object> r = map(root, "rules");
        movingKmh = r.containsKey("movingKmh") ? d(r, "movingKmh") : 3;
        gapMs = (r.containsKey("gapMin") ? l(r, "gapMin") : 60) * 60000L;
        inactiveMs = (r.containsKey("inactiveHours") ? l(r, "inactiveHours") : 24) * 3600000L;
        minStopMs = (r.containsKey("minStopMin") ? l(r, "minStopMin") : 5) * 60000L;
        if (root.get("now") != null) fixedNow = LocalDateTime.parse(s(root, "now"), DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm")).atZone(zone).toInstant().toEpochMilli();
        resolve();
    }

    static Store load(Path file) throws java.io.IOException {
        return new Store(new String(Files.readAllBytes(file), StandardCharsets.UTF_8));
    }

    long now() { return fixedNow != null ? fixedNow : System.currentTimeMillis(); }

    void setNow(Long ms) { fixedNow = ms; resolve(); }

    /** Re-reads the track points against the clock ("now-M" times are fixed at this moment). */
    @SuppressWarnings("unchecked")
    void resolve() {
        loadedAt = now();
        track.clear();
        Map<String, Object> tr = map(root, "track");
        for (Map.Entry<String, Object> e : tr.entrySet()) {
            List<Pt> l = new ArrayList<Pt>();
            for (Object o : (List<Object>) e.getValue()) {
                List<Object> a = (List<Object>) o;
                Pt p = new Pt();
                p.t = time(a.get(0));
                p.lat = ((Number) a.get(1)).doubleValue();
                p.lon = ((Number) a.get(2)).doubleValue();
                p.spd = ((Number) a.get(3)).doubleValue();
                if (a.size() > 4) p.flags = String.valueOf(a.get(4));
                if (a.size() > 5) p.x = (Map<String, Object>) a.get(5);
                l.add(p);
            }
            Collections.sort(l, (p, q) -> Long.compare(p.t, q.t));
            track.put(Long.valueOf(e.getKey()), l);
        }
    }

    /** The points of a vehicle received up to the clock, oldest first. */
    List<Pt> pts(long vehicleId) {
        List<Pt> all = track.get(vehicleId);
        if (all == null) return Collections.emptyList();
        long now = now();
        int n = 0;
        while (n < all.size() && all.get(n).t <= now) n++;
        return all.subList(0, n);
    }

    Pt last(long vehicleId) { List<Pt> p = pts(vehicleId); return p.isEmpty() ? null : p.get(p.size() - 1); }

    long time(Object spec) {
        if (spec instanceof Number) return today().plusDays(((Number) spec).longValue()).atStartOfDay(zone).toInstant().toEpochMilli();
        String s = String.valueOf(spec).trim();
        if (s.startsWith("@")) return Long.parseLong(s.substring(1));
        if (s.startsWith("now")) return loadedAt + (long) (Double.parseDouble(s.substring(3).isEmpty() ? "0" : s.substring(3)) * 60000);
        if (s.matches("[+-]?\\d+")) return time(Long.valueOf(s.replace("+", "")));
        if (s.matches("[+-]?\\d+ \\d{1,2}:\\d{2}(:\\d{2})?")) {
            String[] a = s.split(" ");
            LocalDate d = today().plusDays(Long.parseLong(a[0].replace("+", "")));
            return d.atTime(LocalTime.parse(a[1].length() == 4 ? "0" + a[1] : a[1])).atZone(zone).toInstant().toEpochMilli();
        }
        if (s.length() == 10) return LocalDate.parse(s).atStartOfDay(zone).toInstant().toEpochMilli();
        return LocalDateTime.parse(s.replace(' ', 'T')).atZone(zone).toInstant().toEpochMilli();
    }

    LocalDate today() { return java.time.Instant.ofEpochMilli(now()).atZone(zone).toLocalDate(); }

    // ---- list and map helpers ----

    @SuppressWarnings("unchecked")
    List<Map<String, Object>> list(String key) {
        Object l = root.get(key);
        if (l == null) root.put(key, l = new ArrayList<Object>());
        return (List<Map<String, Object>>) l;
    }

    Map<String, Object> find(String key, long id) {
        for (Map<String, Object> m : list(key)) if (l(m, "id") == id) return m;
        return null;
    }

    long nextId(String key) {
        long max = 0;
        for (Map<String, Object> m : list(key)) max = Math.max(max, l(m, "id"));
        return max + 1;
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> map(Map<String, Object> m, String k) {
        Object v = m.get(k);
        if (!(v instanceof Map)) m.put(k, v = new LinkedHashMap<String, Object>());
        return (Map<String, Object>) v;
    }

    @SuppressWarnings("unchecked")
    static List<Map<String, Object>> maps(Map<String, Object> m, String k) {
        Object v = m.get(k);
        return v instanceof List ? (List<Map<String, Object>>) v : new ArrayList<Map<String, Object>>();
    }

    @SuppressWarnings("unchecked")
    static List<Object> objs(Map<String, Object> m, String k) {
        Object v = m.get(k);
        return v instanceof List ? (List<Object>) v : new ArrayList<Object>();
    }

    static String s(Map<String, Object> m, String k) { Object v = m == null ? null : m.get(k); return v == null ? "" : v instanceof Double ? Json.write(v) : v.toString(); }

    static long l(Map<String, Object> m, String k) {
        Object v = m == null ? null : m.get(k);
        if (v instanceof Number) return ((Number) v).longValue();
        try { return v == null ? 0 : Long.parseLong(v.toString().trim()); } catch (NumberFormatException e) { return 0; }
    }

    static double d(Map<String, Object> m, String k) {
        Object v = m == null ? null : m.get(k);
        if (v instanceof Number) return ((Number) v).doubleValue();
        try { return v == null ? 0 : Double.parseDouble(v.toString().trim()); } catch (NumberFormatException e) { return 0; }
    }

    static boolean b(Map<String, Object> m, String k) { Object v = m == null ? null : m.get(k); return v instanceof Boolean ? (Boolean) v : "true".equalsIgnoreCase(String.valueOf(v)); }

    /** Builds an ordered map from key, value pairs. */
    static Map<String, Object> m(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        for (int k = 0; k + 1 < kv.length; k += 2) m.put((String) kv[k], kv[k + 1]);
        return m;
    }
}
