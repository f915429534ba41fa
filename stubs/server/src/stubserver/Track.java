// Tracking-server stand-in (test/demo only): the figures every report is computed from (state of a point,
// time by state, distance, stops and moving runs) over the track points of one vehicle.
package stubserver;

import java.util.ArrayList;
import java.util.List;

import stubserver.Store.Pt;

final class Track {
    private Track() {}

    static final String RUNNING = "RUNNING", IDLE = "IDLE", STOP = "STOP", INACTIVE = "INACTIVE", NODATA = "NODATA";

    /** Great-circle distance in km. */
    static double km(double lat1, double lon1, double lat2, double lon2) {
        double r = Math.PI / 180, a = Math.sin((lat2 - lat1) * r / 2), b = Math.sin((lon2 - lon1) * r / 2);
        return 12742 * Math.asin(Math.sqrt(a * a + Math.cos(lat1 * r) * Math.cos(lat2 * r) * b * b));
    }

    static double km(Pt a, Pt b) { return km(a.lat, a.lon, b.lat, b.lon); }

    static int bearing(Pt a, Pt b) {
        double r = Math.PI / 180, dl = (b.lon - a.lon) * r;
        double y = Math.sin(dl) * Math.cos(b.lat * r);
        double x = Math.cos(a.lat * r) * Math.sin(b.lat * r) - Math.sin(a.lat * r) * Math.cos(b.lat * r) * Math.cos(dl);
        return (int) Math.round((Math.toDegrees(Math.atan2(y, x)) + 360) % 360);
    }

    /** Heading at point i: from the point's own "ang" if given, else from the neighbouring positions. */
    static int angle(List<Pt> pts, int i) {
        Pt p = pts.get(i);
        if (p.x.containsKey("ang")) return (int) p.num("ang", 0);
        for (int k = i; k > 0; k--) if (km(pts.get(k - 1), p) > 0.01) return bearing(pts.get(k - 1), p);
        for (int k = i + 1; k < pts.size(); k++) if (km(p, pts.get(k)) > 0.01) return bearing(p, pts.get(k));
        return 0;
    }

    static String state(Store st, Pt p) {
        if (!p.on('I')) return STOP;
        return p.spd > st.movingKmh ? RUNNING : IDLE;
    }

    /** Current status of a vehicle. */
    static String status(Store st, long vehicleId) {
        Pt p = st.last(vehicleId);
        if (p == null) return NODATA;
        if (st.now() - p.t > st.inactiveMs) return INACTIVE;
        return state(st, p);
    }

    /** The state that covers the time from point i to the next point (or the clock): a long silence is inactive,
     *  unless the vehicle sat parked (ignition off, same place) across it. */
    static String span(Store st, List<Pt> pts, int i, long to) {
        Pt a = pts.get(i);
        if (to - a.t <= st.gapMs) return state(st, a);
        Pt b = i + 1 < pts.size() ? pts.get(i + 1) : null;
        return b != null && !a.on('I') && !b.on('I') && km(a, b) < 0.2 ? STOP : INACTIVE;
    }

    static final class Sum {
        double km, max;
        long run, idle, stop, inactive;
        int alerts;

        double avg() { return run > 0 ? km / (run / 3600000.0) : 0; }
    }

    /** Distance, time by state and speeds of a vehicle between from and to (clipped to the clock). */
    static Sum sum(Store st, List<Pt> pts, long from, long to) {
        Sum s = new Sum();
        long end = Math.min(to, st.now());
        for (int i = 0; i < pts.size(); i++) {
            Pt a = pts.get(i);
            long next = i + 1 < pts.size() ? pts.get(i + 1).t : st.now();
            long len = Math.min(next, end) - Math.max(a.t, from);
            if (len > 0) {
                String k = span(st, pts, i, next);
                if (k.equals(RUNNING)) s.run += len;
                else if (k.equals(IDLE)) s.idle += len;
                else if (k.equals(STOP)) s.stop += len;
            }
            if (a.t >= from && a.t <= end) {
                s.max = Math.max(s.max, a.spd);
                if (i + 1 < pts.size() && next <= end) s.km += km(a, pts.get(i + 1));
            }
        }
        s.inactive = Math.max(0, end - from - s.run - s.idle - s.stop);
        return s;
    }

    /** The points between from and to, inclusive. */
    static List<Pt> range(List<Pt> pts, long from, long to) {
        List<Pt> r = new ArrayList<Pt>();
        for (Pt p : pts) if (p.t >= from && p.t <= to) r.add(p);
        return r;
    }

    /** A stationary run (first to last index) or a moving run. */
    static final class Run {
        int first, last;
        long start, end;
        double km;
    }

    /** Stationary runs of at least minMs: from the first stationary point to the next moving point (or to end). */
    static List<Run> stops(Store st, List<Pt> pts, long minMs, long end) {
        return runs(st, pts, false, minMs, end);
    }

    /** Moving runs: from the first moving point to the first stationary point after it, with their distance. */
    static List<Run> moves(Store st, List<Pt> pts, long end) {
        return runs(st, pts, true, 0, end);
    }

    private static List<Run> runs(Store st, List<Pt> pts, boolean moving, long minMs, long end) {
        List<Run> out = new ArrayList<Run>();
        int i = 0;
        while (i < pts.size()) {
            if (state(st, pts.get(i)).equals(RUNNING) != moving) { i++; continue; }
            Run r = new Run();
            r.first = i;
            while (i < pts.size() && state(st, pts.get(i)).equals(RUNNING) == moving) i++;
            r.last = i - 1;
            r.start = pts.get(r.first).t;
            r.end = i < pts.size() ? pts.get(i).t : Math.min(end, st.now());
            for (int k = r.first; k < Math.min(i, pts.size() - 1); k++) r.km += km(pts.get(k), pts.get(k + 1));
            if (r.end - r.start >= minMs) out.add(r);
        }
        return out;
    }

    /** Cumulative distance up to each point of the list. */
    static double[] cumulative(List<Pt> pts) {
        double[] c = new double[pts.size()];
        for (int i = 1; i < c.length; i++) c[i] = c[i - 1] + km(pts.get(i - 1), pts.get(i));
        return c;
    }
}
