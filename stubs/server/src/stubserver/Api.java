// Tracking-server stand-in (test/demo only): the operations of POST {baseUrl}mobileservice, chosen by the form
// field "method", each answered from the Store.
package stubserver;

import static stubserver.Store.b;
import static stubserver.Store.d;
import static stubserver.Store.l;
import static stubserver.Store.m;
import static stubserver.Store.maps;
import static stubserver.Store.objs;
import static stubserver.Store.s;
import static stubserver.Track.INACTIVE;
import static stubserver.Track.NODATA;
import static stubserver.Track.RUNNING;

import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import stubserver.Store.Pt;
import stubserver.Track.Run;
import stubserver.Track.Sum;

final class Api {
    private static final long DAY = 86400000L;
    private final Store st;
    private Map<String, String> f;
    private Map<String, Object> user;

    Api(Store st) { this.st = st; }

    // ---- envelope ----

    private Map<String, Object> ok(Object data) {
        return m("RESULT", "SUCCESS", "MSG", "", "DATA", data, "LNGCODE", lang(), "LNGMSG", "");
    }

    private Map<String, Object> fail(String msg) {
        return m("RESULT", "FAIL", "MSG", msg, "DATA", new ArrayList<Object>(), "LNGCODE", lang(), "LNGMSG", msg);
    }

    private String lang() { return user == null || s(user, "lang").isEmpty() ? "en" : s(user, "lang"); }

    private static List<Object> one(Object o) { List<Object> l = new ArrayList<Object>(); l.add(o); return l; }

    /** Answers one mobileservice request; baseUrl is the server's own URL as the caller reached it. */
    synchronized Map<String, Object> handle(Map<String, String> form, String baseUrl) {
        f = form;
        String method = f("method");
        user = null;
        String uid = first("UserId", "userId", "user_id", "userid");
        if (!uid.isEmpty()) user = st.find("users", l(m("id", uid), "id"));
        System.out.println("[stub-server] " + method + " user=" + uid + " action=" + f("Action") + " screen=" + f("ScreenId"));
        try {
            return dispatch(method, uid, baseUrl);
        } catch (RuntimeException e) {
            return fail("Bad request for " + method + ": " + e.getMessage());
        }
    }

    private Map<String, Object> dispatch(String method, String uid, String baseUrl) {
        if (f.containsKey("activationkey") || method.toLowerCase(Locale.ROOT).contains("activat")) return activate(baseUrl);
        switch (method) {
            case "doLogin": return login(baseUrl);
            case "doLogout": return logout();
            case "getVTSTheme": return rows("themes", "THEMEID", "THEMENAME");
            case "getGPSDeviceModel": return rows("deviceModels", "DEVICEMODELID", "DEVICEMODEL");
            case "getLocation": return locations();
            case "getUsers": return users();
            case "getTimeZoneData": return timeZones();
            case "getPortSpecification": return portSpecs();
            case "setAddDeviceData": return addDevice();
            case "setEditDeviceData": return editDevice();
            default:
        }
        if (user == null) return uid.isEmpty() ? fail("Missing user id") : fail("Unknown user " + uid);
        switch (method) {
            case "addTermsAndCondition": user.put("termsAccepted", true); return ok(new ArrayList<Object>());
            case "changePassword": return changePassword();
            case "setMobilesetting": return setting();
            case "setUserLanguage": user.put("lang", f("LanguageCode")); return ok(new ArrayList<Object>());
            case "setGeofenceTooltip": user.put("geofenceTooltip", b(m("v", f("ShowGeofence")), "v")); return ok(new ArrayList<Object>());
            case "getDashboardData": return f("status").isEmpty() ? counts() : statusList();
            case "getLiveTrackingData": return live();
            case "getToolTipData": return tooltip();
            case "getAllVehicle": return allVehicles();
            case "getCompany": return companies();
            case "getBranch": return branches();
            case "getGroup": return groups();
            case "getGeofenceData": return geofences();
            case "getShareLocation": return share(baseUrl);
            case "addTrip": return addTrip();
            case "getTracknovateTrip": return trip();
            case "getCommandStatus": return commandStatus();
            case "getImmobilizeAndSecurityHistory": return commandHistory();
            case "getPlayBackData": return playback();
            case "getTravelSummary": return travelSummary(false);
            case "getStopPageSummary": return travelSummary(true);
            case "getTravelDetailSummary": return travelDetail();
            case "getStopPageDetailSummary": return stopDetail();
            case "getRFIDData": return rfid();
            case "getAlertReport": return alertReport();
            case "getVehicleReportSatcop": return machineHours();
            case "getDigitalPortSummary": return portSummary();
            case "getDigitalPortDetailsData": return portDetail();
            case "getVehicleList": return vehicleList();
            case "getChartData": return chart();
            case "getTemperatureReport": return temperatureReport();
            case "getVehicleService": return documents();
            case "getDriverInfoFleetGraud": return drivers();
            case "getGpsDeviceData": return gpsDevices();
            case "getFindNearByData": return nearBy();
            case "getPOIInRange": return pois();
            case "getParkingMapObjectData": return parkingMap();
            case "getParkingViolationObjectData": return parkingViolations();
            case "getPatrolmanExceptionalFilter": return exceptionFilters();
            case "getPatrolmanReport": return patrolman();
            case "getRailwayEmployeeSummary": return railway();
            case "getRailwayEmployeeDetail": return railwayDetail();
            case "getGpsDeviceResellerDeviceModelVehicleModel": return addDeviceLookups();
            default:
                System.out.println("[stub-server] unknown method, form: " + f);
                return fail("Unknown method '" + method + "'");
        }
    }

    // ---- request helpers ----

    private String f(String k) { String v = f.get(k); return v == null ? "" : v.trim(); }

    private String first(String... keys) {
        for (String k : keys) if (!f(k).isEmpty()) return f(k);
        return "";
    }

    private long num(String k) { return l(m("v", f(k)), "v"); }

    /** A CSV filter of ids; empty when absent, "0" (the app's "All" row) or not numeric, which means no restriction. */
    private Set<Long> ids(String k) {
        Set<Long> r = new HashSet<Long>();
        for (String t : f(k).split(",")) {
            t = t.trim();
            if (t.isEmpty()) continue;
            if (!t.matches("\\d+")) return new HashSet<Long>();
            if (!t.equals("0")) r.add(Long.valueOf(t));
        }
        return r;
    }

    private static boolean in(Set<Long> filter, long id) { return filter.isEmpty() || filter.contains(id); }

    private ZoneId zone() { return user != null && !s(user, "zone").isEmpty() ? ZoneId.of(s(user, "zone")) : st.zone; }

    /** Request date in the user's time zone: dd-MM-yyyy[ HH:mm[:ss]] or epoch milliseconds. */
    private long date(String k, boolean endOfDay) {
        String v = f(k);
        if (v.matches("\\d{9,}")) return Long.parseLong(v);
        if (v.isEmpty()) return endOfDay ? st.now() : startOfDay(st.now());
        if (v.length() == 10) {
            LocalDate d = LocalDate.parse(v, DateTimeFormatter.ofPattern("dd-MM-yyyy"));
            return d.atStartOfDay(zone()).toInstant().toEpochMilli() + (endOfDay ? DAY - 1000 : 0);
        }
        if (v.length() == 16) v += ":00";
        return LocalDateTime.parse(v, DateTimeFormatter.ofPattern("dd-MM-yyyy HH:mm:ss")).atZone(zone()).toInstant().toEpochMilli();
    }

    private long startOfDay(long t) { return Instant.ofEpochMilli(t).atZone(zone()).toLocalDate().atStartOfDay(zone()).toInstant().toEpochMilli(); }

    private long nextDay(long dayStart) { return Instant.ofEpochMilli(dayStart).atZone(zone()).toLocalDate().plusDays(1).atStartOfDay(zone()).toInstant().toEpochMilli(); }

    private String fmt(long t, String pattern) { return DateTimeFormatter.ofPattern(pattern, Locale.ENGLISH).format(Instant.ofEpochMilli(t).atZone(zone())); }

    private String datePattern() { return s(user, "dateFormat").isEmpty() ? "dd-MM-yyyy" : s(user, "dateFormat"); }

    private String timePattern() { return "12".equals(s(user, "timeFormat")) ? "hh:mm a" : "HH:mm"; }

    private String day(long t) { return fmt(t, datePattern()); }

    private String clock(long t) { return fmt(t, timePattern()); }

    private String when(long t) { return day(t) + " " + clock(t); }

    private String received(long t) { return fmt(t, "dd-MM-yyyy HH:mm:ss"); }

    private static String dur(long ms) { long mi = Math.max(0, ms) / 60000; return String.format("%02d:%02d", mi / 60, mi % 60); }

    private static String km(double v) { return String.format(Locale.ROOT, "%.2f", v); }

    private static String n0(double v) { return String.valueOf(Math.round(v)); }

    // ---- fleet helpers ----

    /** The vehicles the current user may see (the user's companies and groups; none listed = all). */
    private List<Map<String, Object>> fleet() {
        List<Map<String, Object>> r = new ArrayList<Map<String, Object>>();
        Set<Long> cs = idSet(user, "companies"), gs = idSet(user, "groups");
        for (Map<String, Object> v : st.list("vehicles")) if (in(cs, l(v, "company")) && in(gs, l(v, "group"))) r.add(v);
        return r;
    }

    private static Set<Long> idSet(Map<String, Object> m, String k) {
        Set<Long> r = new HashSet<Long>();
        for (Object o : objs(m, k)) r.add(((Number) o).longValue());
        return r;
    }

    private Map<String, Object> vehicle(long id) {
        for (Map<String, Object> v : fleet()) if (l(v, "id") == id) return v;
        return null;
    }

    /** Vehicles of the fleet filtered by the company, branch and group CSV fields named. */
    private List<Map<String, Object>> filtered(String company, String branch, String group) {
        Set<Long> c = ids(company), b = ids(branch), g = ids(group);
        List<Map<String, Object>> r = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> v : fleet()) if (in(c, l(v, "company")) && in(b, l(v, "branch")) && in(g, l(v, "group"))) r.add(v);
        return r;
    }

    private Map<String, Object> device(Map<String, Object> v) { return Store.map(v, "device"); }

    private String unit(Map<String, Object> v) { return s(v, "speedUnit").isEmpty() ? "km/h" : s(v, "speedUnit"); }

    private String companyName(Map<String, Object> v) { return s(st.find("companies", l(v, "company")), "name"); }

    private Map<String, Object> driver(Map<String, Object> v) {
        for (Map<String, Object> dr : st.list("drivers")) if (l(dr, "vehicle") == l(v, "id")) return dr;
        return null;
    }

    /** Address of a position: the geofence it lies in, else the nearest point of interest within 1 km, else the coordinates. */
    String address(double lat, double lon) {
        for (Map<String, Object> g : st.list("geofences")) {
            List<Object> p = objs(g, "points");
            if (l(g, "type") != 3 && !p.isEmpty() && Track.km(lat, lon, pd(p, 0, 0), pd(p, 0, 1)) <= d(g, "radius")) return s(g, "name");
            if (l(g, "type") == 3 && inside(p, lat, lon)) return s(g, "name");
        }
        String best = null;
        double bd = 1.0;
        for (Map<String, Object> p : st.list("pois")) {
            double k = Track.km(lat, lon, d(p, "lat"), d(p, "lon"));
            if (k <= bd) { bd = k; best = "Near " + s(p, "name"); }
        }
        return best != null ? best : String.format(Locale.ROOT, "%.5f, %.5f", lat, lon);
    }

    private String address(Pt p) { return p.x.containsKey("addr") ? String.valueOf(p.x.get("addr")) : address(p.lat, p.lon); }

    @SuppressWarnings("unchecked")
    private static double pd(List<Object> pts, int i, int k) { return ((Number) ((List<Object>) pts.get(i)).get(k)).doubleValue(); }

    private static boolean inside(List<Object> poly, double lat, double lon) {
        boolean in = false;
        for (int i = 0, j = poly.size() - 1; i < poly.size(); j = i++) {
            double yi = pd(poly, i, 0), xi = pd(poly, i, 1), yj = pd(poly, j, 0), xj = pd(poly, j, 1);
            if ((yi > lat) != (yj > lat) && lon < (xj - xi) * (lat - yi) / (yj - yi) + xi) in = !in;
        }
        return in;
    }

    private int alerts(long vid, long from, long to) {
        int n = 0;
        for (Map<String, Object> a : st.list("alerts")) {
            long t = st.time(a.get("time"));
            if (l(a, "vehicle") == vid && t >= from && t <= to && t <= st.now()) n++;
        }
        return n;
    }

    /** on/off/na of a named port (ignition, ac, power, gps, door, fuel) at a point; na when the vehicle lacks it. */
    private static String port(Map<String, Object> v, Pt p, String name) {
        if (p == null || !(("," + s(v, "ports") + ",").contains("," + name + ","))) return "na";
        if (name.equals("fuel")) return p.x.containsKey("fuel") ? "on" : "off";
        return p.on(Character.toUpperCase(name.charAt(0))) ? "on" : "off";
    }

    /** Time since the vehicle's current status began. */
    private long inStatus(long vid, String status) {
        List<Pt> p = st.pts(vid);
        if (p.isEmpty()) return 0;
        int i = p.size() - 1;
        if (!status.equals(INACTIVE)) while (i > 0 && Track.state(st, p.get(i - 1)).equals(status)) i--;
        return st.now() - p.get(i).t;
    }

    private String temperature(Pt p, Map<String, Object> v) {
        List<Map<String, Object>> t = maps(v, "temps");
        return p == null || t.isEmpty() ? "" : Json.write(p.num(s(t.get(0), "port"), 0));
    }

    // ---- login, session and account ----

    private Map<String, Object> login(String base) {
        Map<String, Object> u = null;
        for (Map<String, Object> c : st.list("users")) if (s(c, "login").equalsIgnoreCase(f("UserName"))) u = c;
        Map<String, Object> r;
        Map<String, Object> rules = Store.map(st.root, "rules");
        long expires = u == null || !u.containsKey("expires") ? Long.MAX_VALUE : st.time(u.get("expires"));
        long daysLeft = (expires - startOfDayStore()) / DAY;
        if (u == null || !s(u, "password").equals(f("Password"))) r = fail("Invalid user name or password");
        else if (b(u, "blocked")) r = block(u, "Account blocked", "Your account has been blocked. Please contact your service provider.");
        else if (expires < st.now()) r = block(u, "Licence expired", "Your licence expired on " + fmt(expires, "dd-MM-yyyy") + ". Please renew it to continue.");
        else if (older(f("version"), s(rules, "minVersion"))) {
            r = m("RESULT", "UPDATE", "MSG", "A new version of the app is required (" + s(rules, "minVersion") + " or later).", "DATA", new ArrayList<Object>(), "LNGCODE", "en");
            r.put("LNGMSG", r.get("MSG"));
        } else {
            user = u;
            if (b(m("v", f("insert_fcm")), "v")) {
                st.list("appDevices").add(m("imei", f("MobileIMEI"), "fcm", f("FCMKEY"), "user", u.get("id"), "loggedIn", true));
            }
            r = ok(one(profile(u, base)));
            long warn = rules.containsKey("licenceWarnDays") ? l(rules, "licenceWarnDays") : 15;
            if (daysLeft <= warn) {
                String msg = "Your licence expires on " + fmt(expires, "dd-MM-yyyy") + " (" + daysLeft + " day(s) left). Please renew it.";
                r.put("MSG", msg);
                r.put("LNGMSG", msg);
            } else {
                r.remove("MSG");
                r.remove("LNGMSG");
            }
        }
        r.put("title", r.get("RESULT").equals("UPDATE") ? "Update available" : r.containsKey("title") ? r.get("title") : "Login");
        r.put("updatetext", "Update");
        r.put("exittext", "Exit");
        return r;
    }

    private long startOfDayStore() { return st.today().atStartOfDay(st.zone).toInstant().toEpochMilli(); }

    private Map<String, Object> block(Map<String, Object> u, String title, String msg) {
        user = u;
        Map<String, Object> r = m("RESULT", "BLOCK", "MSG", msg, "DATA", new ArrayList<Object>(), "LNGCODE", lang(), "LNGMSG", msg);
        r.put("title", title);
        return r;
    }

    private static boolean older(String have, String need) {
        if (need.isEmpty() || have.isEmpty()) return false;
        String[] a = have.split("\\."), b = need.split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            int x = i < a.length ? Integer.parseInt(a[i].replaceAll("\\D", "0")) : 0, y = i < b.length ? Integer.parseInt(b[i].replaceAll("\\D", "0")) : 0;
            if (x != y) return x < y;
        }
        return false;
    }

    private Map<String, Object> profile(Map<String, Object> u, String base) {
        Map<String, Object> c = st.find("companies", objs(u, "companies").isEmpty() ? 0 : ((Number) objs(u, "companies").get(0)).longValue());
        return m("USERID", s(u, "id"), "USERNAME", s(u, "login"), "USERTYPE", s(u, "type").isEmpty() ? "NormalUser" : s(u, "type"),
                "USERGROUPID", s(u, "group").isEmpty() ? "0" : s(u, "group"), "RESELLERID", s(u, "reseller").isEmpty() ? "0" : s(u, "reseller"),
                "TIME_ZONE", zone().getId(), "SERVER_TIME", st.now(), "TIMEFORMAT", s(u, "timeFormat").isEmpty() ? "12" : s(u, "timeFormat"),
                "USERRIGHTS", m("sUserLevelRights", l(u, "level"), "sUserDateFormate", datePattern()),
                "SCREENINFO", objs(u, "screens"), "STARTUPSCREEN", s(u, "startup"),
                "PRIVACYPOLICYURL", base + "privacy_policy.html", "PORTINFO", s(u, "ports"), "ACTIVATED", true,
                "restrict_change_password", b(u, "restrictPassword"), "geofence_tooltip", b(u, "geofenceTooltip"), "is_smooth", b(u, "smooth"),
                "COMPANYID", c == null ? "0" : s(c, "id"), "COMPANYNAME", s(c, "name"), "MOBILENUMBER", s(u, "mobile"),
                "TERMSACCEPTED", b(u, "termsAccepted"), "PACKAGENAME", s(u, "package").isEmpty() ? f("package") : s(u, "package"));
    }

    private Map<String, Object> logout() {
        for (Map<String, Object> a : st.list("appDevices")) {
            if (s(a, "imei").equals(f("MobileIMEI")) || (!f("FCMKEY").isEmpty() && s(a, "fcm").equals(f("FCMKEY")))) a.put("loggedIn", false);
        }
        return ok(new ArrayList<Object>());
    }

    private Map<String, Object> activate(String baseUrl) {
        String key = first("activationkey", "ActivationKey", "activation_key");
        for (Map<String, Object> a : st.list("activation")) {
            if (!s(a, "key").equalsIgnoreCase(key)) continue;
            if (a.containsKey("expires") && st.time(a.get("expires")) < st.now()) return fail("Activation key " + key + " has expired");
            String url = s(a, "baseUrl").isEmpty() ? baseUrl : s(a, "baseUrl");
            String ip = s(a, "ip").isEmpty() ? url.replaceFirst("^\\w+://", "").replaceFirst("[:/].*$", "") : s(a, "ip");
            return ok(one(m("BASEURL", url, "URL", url, "SERVERURL", url, "SERVERNAME", s(a, "name"), "IPADDRESS", ip, "IP", ip,
                    "SENDERID", s(a, "fcm"), "FCMSENDERID", s(a, "fcm"), "ACTIVATIONKEY", s(a, "key"))));
        }
        return fail("Invalid activation key");
    }

    private Map<String, Object> changePassword() {
        if (b(user, "restrictPassword")) return fail("Changing the password is not allowed for this account");
        if (!s(user, "password").equals(f.get("old_password"))) return fail("Old password is incorrect");
        if (f("new_password").isEmpty()) return fail("New password must not be empty");
        user.put("password", f("new_password"));
        return ok(new ArrayList<Object>());
    }

    private Map<String, Object> setting() {
        if (f("field").equals("port_info")) user.put("ports", f("value"));
        else if (f("field").equals("startupscreen")) user.put("startup", f("value"));
        else return fail("Unknown setting '" + f("field") + "'");
        return ok(new ArrayList<Object>());
    }

    // ---- dashboard and live map ----

    private Map<String, Object> counts() {
        Map<String, Object> c = m("TOTAL", 0, "RUNNING", 0, "STOP", 0, "IDLE", 0, "INACTIVE", 0, "NODATA", 0, "ALERTS", 0);
        long today = startOfDay(st.now());
        for (Map<String, Object> v : fleet()) {
            String k = Track.status(st, l(v, "id"));
            c.put(k, (Integer) c.get(k) + 1);
            c.put("TOTAL", (Integer) c.get("TOTAL") + 1);
            c.put("ALERTS", (Integer) c.get("ALERTS") + alerts(l(v, "id"), today, st.now()));
        }
        return ok(one(c));
    }

    private Map<String, Object> statusList() {
        String want = f("status").toUpperCase(Locale.ROOT);
        boolean temp = b(m("v", f("temperature")), "v");
        List<Object> rows = new ArrayList<Object>();
        for (Map<String, Object> v : fleet()) {
            long id = l(v, "id");
            String k = Track.status(st, id);
            if (!want.equals("TOTAL") && !want.equals(k)) continue;
            if (temp && maps(v, "temps").isEmpty()) continue;
            Pt p = st.last(id);
            Map<String, Object> dr = driver(v);
            Map<String, Object> r = m("VEHICLE_ID", id, "VEHICLE_NUMBER", s(v, "number"), "VEHICLESTATUS", k,
                    "LOCATION", p == null ? "No data received" : address(p), "VEHICLETYPE", s(v, "type"),
                    "DATA_RECEIVED_TIME", p == null ? "--" : received(p.t), "SPEED", (p == null ? 0 : Math.round(p.spd)) + " " + unit(v),
                    "LAT", p == null ? 0.0 : p.lat, "LON", p == null ? 0.0 : p.lon, "DRIVER_NO", dr == null ? "" : s(dr, "phone"),
                    "IMEINO", s(device(v), "imei"));
            for (String port : new String[] {"ignition", "ac", "power", "gps", "fuel", "door"}) r.put(port.toUpperCase(Locale.ROOT), port(v, p, port));
            String t = temperature(p, v);
            r.put("TANK", p != null && p.x.containsKey("fuel") ? Json.write(p.x.get("fuel")) + " L" : "na");
            r.put("TEMPRATURE", t);
            r.put("TEMPERATURE", t);
            r.put("UNIT", maps(v, "temps").isEmpty() ? "C" : s(maps(v, "temps").get(0), "unit"));
            r.put("IMMOBILIZE", current(id, "I"));
            r.put("SECURITY", current(id, "S"));
            r.put("BATTERYSTATUS", p == null || !p.x.containsKey("batt") ? "NA" : n0(p.num("batt", 0)) + "%");
            r.put("INTERNALBATTERYPERCENTAGE", p == null || !p.x.containsKey("batt") ? "NA" : n0(p.num("batt", 0)));
            r.put("DURATION", p == null ? "--" : dur(inStatus(id, k)));
            rows.add(r);
        }
        return ok(rows);
    }

    private Map<String, Object> live() {
        List<Object> rows = new ArrayList<Object>();
        Set<Long> only = ids("vehicle");
        for (Map<String, Object> v : filtered("company", "branch", "group")) {
            long id = l(v, "id");
            List<Pt> pts = st.pts(id);
            if (pts.isEmpty() || !in(only, id)) continue;
            Pt p = pts.get(pts.size() - 1);
            rows.add(m("VEHICLE_ID", id, "VEHICLE_NUMBER", s(v, "number"), "VEHICLESTATUS", Track.status(st, id), "VEHICLETYPE", s(v, "type"),
                    "LAT", p.lat, "LON", p.lon, "ANGLE", Track.angle(pts, pts.size() - 1)));
        }
        return ok(rows);
    }

    private Map<String, Object> tooltip() {
        Map<String, Object> v = vehicle(num("vehicleId"));
        if (v == null) return fail("Unknown vehicle " + f("vehicleId"));
        long id = l(v, "id");
        List<Pt> pts = st.pts(id);
        if (pts.isEmpty()) return fail("No data received from " + s(v, "number") + " yet");
        Pt p = pts.get(pts.size() - 1);
        long today = startOfDay(st.now());
        Sum s = Track.sum(st, pts, today, st.now());
        List<Run> moves = Track.moves(st, pts, st.now());
        List<Run> stops = Track.stops(st, pts, 0, st.now());
        Run lastMove = moves.isEmpty() ? null : moves.get(moves.size() - 1);
        Run lastStop = stops.isEmpty() ? null : stops.get(stops.size() - 1);
        Map<String, Object> dr = driver(v);
        String drivers = dr == null ? "NONUMBER" : Json.write(one(m("DRIVER_NAME", s(dr, "name"), "DRIVER_NO", s(dr, "phone").isEmpty() ? "NONUMBER" : s(dr, "phone"),
                "DRIVER_NO2", s(dr, "phone2").isEmpty() ? "NONUMBER" : s(dr, "phone2"), "DRIVER_IMG", s(dr, "image").isEmpty() ? "0" : s(dr, "image"))));
        Map<String, Object> dev = device(v);
        Map<String, Object> model = st.find("deviceModels", l(dev, "model"));
        Map<String, Object> r = m("VEHICLE_ID", id, "VEHICLE_NUMBER", s(v, "number"), "LAT", p.lat, "LON", p.lon, "SPEED", n0(p.spd),
                "SPEEDUNIT", unit(v), "VEHICLETYPE", s(v, "type"), "GENDER", s(v, "gender"), "isSpeed", true,
                "MAX_SPEED", n0(s.max), "AVG_SPEED", n0(s.avg()), "LOCATION", address(p),
                "TRAVELDURATION", dur(s.run), "TRAVELDISTANCE", km(s.km), "STOPDURATION", dur(s.stop + s.idle),
                "LASTRUNNINGDISTANCE", lastMove == null ? "0.00" : km(lastMove.km), "LASTRUNNINGDURATION", lastMove == null ? "00:00" : dur(lastMove.end - lastMove.start),
                "LASTPARKDURATION", lastStop == null ? "00:00" : dur(lastStop.end - lastStop.start),
                "ODOMETER", km(d(v, "odometer") + Track.cumulative(pts)[pts.size() - 1]), "ALERT", String.valueOf(alerts(id, today, st.now())),
                "DATA_RECEIVED_TIME", received(p.t), "IMEINO", s(dev, "imei"),
                "ISIMMOBILIZE", b(v, "immobilizer") ? "TRUE" : "FALSE", "ISSECURITY", b(v, "security") ? "TRUE" : "FALSE",
                "IMMOBILIZE", current(id, "I"), "SECURITY", current(id, "S"),
                "IMMOBILIZESTATUS", lastStatus(id, "I").toUpperCase(Locale.ROOT), "SECURITYSTATUS", lastStatus(id, "S").toUpperCase(Locale.ROOT),
                "DRIVER_INFO", drivers, "BATTERYPERCENT", p.x.containsKey("batt") ? n0(p.num("batt", 0)) : "NA",
                "VEHICLE_LICENCE_EXPIRE", v.containsKey("licence") ? day(st.time(v.get("licence"))) : "--", "DEVICEMODEL", s(model, "name"),
                "INTERNALBATTERYPERCENTAGE", p.x.containsKey("batt") ? n0(p.num("batt", 0)) : "NA",
                "INTERNALBATTERYVOLTAGE", p.x.containsKey("bvolt") ? Json.write(p.x.get("bvolt")) : "NA",
                "ANGLE", String.valueOf(Track.angle(pts, pts.size() - 1)),
                "is_email_configured", b(user, "email"), "is_sms_configured", b(user, "sms"));
        for (String port : new String[] {"ignition", "ac", "power", "gps", "door"}) {
            if (!port(v, p, port).equals("na")) r.put(port.toUpperCase(Locale.ROOT) + "PORT", port(v, p, port));
        }
        if (d(v, "fuel") > 0) { r.put("FUELPORT", port(v, p, "fuel")); r.put("FUEL", p.x.containsKey("fuel") ? Json.write(p.x.get("fuel")) + " L" : "NA"); }
        List<Object> temps = new ArrayList<Object>();
        for (Map<String, Object> t : maps(v, "temps")) temps.add(m("TEMPERATURE", Json.write(p.num(s(t, "port"), 0)), "TEMPERATURE_PORT", s(t, "port"), "UNIT", s(t, "unit")));
        if (!temps.isEmpty()) r.put("TEMPERATURE_DATA", temps);
        return ok(one(r));
    }

    private Map<String, Object> allVehicles() {
        List<Object> rows = new ArrayList<Object>();
        for (Map<String, Object> v : filtered("company_id", "branch_id", "group_id")) rows.add(m("VEHICLEID", l(v, "id"), "VEHICLENO", s(v, "number")));
        return ok(rows);
    }

    private Map<String, Object> companies() {
        Set<Long> cs = idSet(user, "companies");
        long reseller = num("reseller_id");
        List<Object> rows = new ArrayList<Object>();
        for (Map<String, Object> c : st.list("companies")) {
            if (in(cs, l(c, "id")) && (reseller == 0 || l(c, "reseller") == reseller)) rows.add(m("COMPANYID", l(c, "id"), "COMPANYNAME", s(c, "name")));
        }
        return ok(rows);
    }

    private Map<String, Object> branches() {
        Set<Long> cs = idSet(user, "companies"), want = ids("CompanyId");
        List<Object> rows = new ArrayList<Object>();
        for (Map<String, Object> b : st.list("branches")) {
            if (in(cs, l(b, "company")) && in(want, l(b, "company"))) rows.add(m("branch_id", l(b, "id"), "branch_name", s(b, "name")));
        }
        return ok(rows);
    }

    private Map<String, Object> groups() {
        Set<Long> cs = idSet(user, "companies"), gs = idSet(user, "groups"), want = ids("companyId"), br = ids("branchId");
        List<Object> rows = new ArrayList<Object>();
        for (Map<String, Object> g : st.list("groups")) {
            if (in(cs, l(g, "company")) && in(gs, l(g, "id")) && in(want, l(g, "company")) && in(br, l(g, "branch"))) {
                rows.add(m("GROUPID", l(g, "id"), "GROUPNAME", s(g, "name")));
            }
        }
        return ok(rows);
    }

    @SuppressWarnings("unchecked")
    private Map<String, Object> geofences() {
        Set<Long> cs = idSet(user, "companies");
        List<Object> rows = new ArrayList<Object>();
        for (Map<String, Object> g : st.list("geofences")) {
            if (!in(cs, l(g, "company"))) continue;
            List<Object> pts = new ArrayList<Object>();
            for (Object o : objs(g, "points")) pts.add(m("LAT", ((List<Object>) o).get(0), "LON", ((List<Object>) o).get(1)));
            rows.add(m("GEOTYPE", l(g, "type"), "REGION", d(g, "radius"), "GEONAME", s(g, "name"), "GEOPOINT", Json.write(pts)));
        }
        return ok(rows);
    }

    private Map<String, Object> share(String baseUrl) {
        Map<String, Object> v = vehicle(num("vehicleId"));
        if (v == null) return fail("Unknown vehicle " + f("vehicleId"));
        String[] val = f("validity").toLowerCase(Locale.ROOT).split("\\s+");
        long n = val[0].matches("\\d+") ? Long.parseLong(val[0]) : 1;
        String u = val.length > 1 ? val[1] : "hour";
        long ms = n * (u.startsWith("min") ? 60000L : u.startsWith("day") ? DAY : u.startsWith("week") ? 7 * DAY : 3600000L);
        String token = Long.toString(st.now(), 36) + "-" + st.list("shares").size();
        st.list("shares").add(m("token", token, "vehicle", l(v, "id"), "until", "@" + (st.now() + ms), "mobile", f("mobile"), "email", f("email"),
                "created", "@" + st.now()));
        String link = baseUrl + "share?token=" + token;
        String until = when(st.now() + ms);
        return ok(m("SMS", f("mobile").isEmpty() ? "" : "Location link sent by SMS to " + f("mobile") + " (valid until " + until + ")",
                "EMAIL", f("email").isEmpty() ? "" : "Location link sent by e-mail to " + f("email") + " (valid until " + until + ")", "share_link", link));
    }

    /** Text shown for a share link (GET {baseUrl}share?token=...). */
    synchronized String shared(String token) {
        for (Map<String, Object> sh : st.list("shares")) {
            if (!s(sh, "token").equals(token)) continue;
            if (st.time(sh.get("until")) < st.now()) return "This link has expired.";
            Pt p = st.last(l(sh, "vehicle"));
            Map<String, Object> v = st.find("vehicles", l(sh, "vehicle"));
            return p == null ? "No position yet." : s(v, "number") + " at " + p.lat + "," + p.lon + " (" + address(p) + "), " + n0(p.spd) + " " + unit(v) + ", " + received(p.t);
        }
        return "Unknown link.";
    }

    private Map<String, Object> addTrip() {
        if (vehicle(num("VehicleId")) == null) return fail("Unknown vehicle " + f("VehicleId"));
        st.list("trips").add(m("vehicle", num("VehicleId"), "time", "@" + (f("Datetime").isEmpty() ? st.now() : num("Datetime")), "text", f("Information")));
        return ok(new ArrayList<Object>());
    }

    private Map<String, Object> trip() {
        Map<String, Object> last = null;
        for (Map<String, Object> t : st.list("trips")) if (l(t, "vehicle") == num("VehicleId") && (last == null || st.time(t.get("time")) >= st.time(last.get("time")))) last = t;
        if (last == null) return ok(new ArrayList<Object>());
        return ok(one(m("DATETIME", String.valueOf(st.time(last.get("time"))), "INFORMATION", s(last, "text"), "DATEFORMAT", datePattern(), "TIMEFORMAT", timePattern())));
    }

    // ---- commands ----

    /** Status of a command: sent until the device answers (after the configured delay), then success, or fail when the vehicle is offline. */
    private String status(Map<String, Object> c) {
        if (c.containsKey("status")) return s(c, "status");
        long delay = Store.map(st.root, "rules").containsKey("commandDelaySec") ? l(Store.map(st.root, "rules"), "commandDelaySec") * 1000 : 5000;
        if (st.now() - st.time(c.get("time")) < delay) return "send";
        String k = Track.status(st, l(c, "vehicle"));
        c.put("status", k.equals(INACTIVE) || k.equals(NODATA) ? "fail" : "success");
        return s(c, "status");
    }

    private List<Map<String, Object>> commands(long vid, String kind) {
        List<Map<String, Object>> r = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> c : st.list("commands")) if (l(c, "vehicle") == vid && s(c, "kind").equals(kind) && st.time(c.get("time")) <= st.now()) r.add(c);
        r.sort((a, b) -> Long.compare(st.time(a.get("time")), st.time(b.get("time"))));
        return r;
    }

    private String current(long vid, String kind) {
        String on = "Off";
        for (Map<String, Object> c : commands(vid, kind)) if (status(c).equals("success")) on = s(c, "action");
        return on;
    }

    private String lastStatus(long vid, String kind) {
        List<Map<String, Object>> c = commands(vid, kind);
        return c.isEmpty() ? "--" : status(c.get(c.size() - 1));
    }

    private Map<String, Object> control(long vid, String kind) {
        List<Map<String, Object>> c = commands(vid, kind);
        Map<String, Object> last = c.isEmpty() ? null : c.get(c.size() - 1);
        String k = Track.status(st, vid), status = lastStatus(vid, kind);
        String msg = last == null ? "" : "Last command " + s(last, "action") + " by " + s(last, "user") + " at " + when(st.time(last.get("time"))) + ": " + status;
        if ((k.equals(INACTIVE) || k.equals(NODATA)) && !status.equals("send")) { status = "inactive"; msg = "The vehicle is not reporting, so commands cannot be delivered"; }
        return m("status", status, "message", msg, "current_status", current(vid, kind), "last_action", last == null ? "Off" : s(last, "action"));
    }

    private Map<String, Object> commandStatus() {
        Map<String, Object> v = vehicle(num("VehicleId"));
        if (v == null) return fail("Unknown vehicle " + f("VehicleId"));
        long id = l(v, "id");
        return ok(m("immobilize", b(v, "immobilizer") ? control(id, "I") : null, "security", b(v, "security") ? control(id, "S") : null));
    }

    private Map<String, Object> commandHistory() {
        Map<String, Object> v = vehicle(num("VehicleId"));
        if (v == null) return fail("Unknown vehicle " + f("VehicleId"));
        List<Object> rows = new ArrayList<Object>();
        List<Map<String, Object>> c = commands(l(v, "id"), f("For").isEmpty() ? "I" : f("For"));
        for (int i = c.size() - 1; i >= 0; i--) {
            Map<String, Object> x = c.get(i);
            String src = s(x, "source");
            rows.add(m("command", s(x, "action"), "remark", src.equals("M") ? "From Mobile App" : src.equals("W") ? "From Web" : src, "user_name", s(x, "user"),
                    "time", when(st.time(x.get("time"))), "status", status(x).toUpperCase(Locale.ROOT)));
        }
        return ok(rows);
    }

    /** Records an immobilize (I) or security (S) command for the vehicle with this IMEI; null when accepted, else the reason. */
    synchronized String command(String imei, String kind, String action, String by, String source) {
        Map<String, Object> v = null;
        for (Map<String, Object> x : st.list("vehicles")) if (!imei.isEmpty() && s(device(x), "imei").equals(imei)) v = x;
        if (v == null) return "unknown device " + imei;
        if (!(kind.equals("I") && b(v, "immobilizer") || kind.equals("S") && b(v, "security"))) return "command not supported";
        if (!action.equalsIgnoreCase("On") && !action.equalsIgnoreCase("Off")) return "action must be On or Off";
        Map<String, Object> u = st.find("users", l(m("v", by), "v"));
        st.list("commands").add(m("vehicle", l(v, "id"), "kind", kind, "action", action.equalsIgnoreCase("On") ? "On" : "Off",
                "user", u == null ? by : s(u, "name"), "source", source, "time", "@" + st.now()));
        return null;
    }

    // ---- playback and reports ----

    private Map<String, Object> stop(Map<String, Object> v, List<Pt> pts, double[] cum, String no, int arrIdx, long arr, long dep, long prevDep, int prevIdx) {
        Pt p = pts.get(arrIdx);
        double dist = cum[arrIdx] - cum[prevIdx];
        long travel = arr - prevDep;
        return m("LAT", p.lat, "LON", p.lon, "LOCATION", address(p), "DISTANCE", km(dist), "TOTALDISTANCE", km(cum[arrIdx]),
                "DURATION", dur(travel), "TOTALDURATION", dur(arr - pts.get(0).t), "PARKING", dur(dep - arr),
                "ARRIVAL", arr == pts.get(0).t && no.equals("Start") ? "--" : when(arr), "DEPARTURE", no.equals("End") ? "--" : when(dep),
                "NOOFALERT", String.valueOf(alerts(l(v, "id"), arr, dep)), "STOPNO", no,
                "AVGSPEED", travel > 0 ? n0(dist / (travel / 3600000.0)) : "0", "spdUnit", unit(v), "millis", String.valueOf(arr));
    }

    private Map<String, Object> playback() {
        Map<String, Object> v = vehicle(num("vehicleId"));
        if (v == null) return fail("Unknown vehicle " + f("vehicleId"));
        long from = date("fromDate", false), to = date("toDate", true);
        List<Pt> pts = Track.range(st.pts(l(v, "id")), from, to);
        if (pts.size() < 2) return ok(new ArrayList<Object>());
        double[] cum = Track.cumulative(pts);
        List<Object> path = new ArrayList<Object>();
        for (int i = 0; i < pts.size(); i++) {
            Pt p = pts.get(i);
            path.add(m("spd", n0(p.spd), "tm", when(p.t), "km", km(cum[i]), "lat", p.lat, "lon", p.lon, "sts", Track.state(st, p),
                    "agl", String.valueOf(Track.angle(pts, i)), "spdUnit", unit(v)));
        }
        long end = Math.min(to, st.now());
        List<Object> stops = new ArrayList<Object>();
        long prevDep = pts.get(0).t;
        int prevIdx = 0, no = 0;
        List<Run> runs = Track.stops(st, pts, st.minStopMs, end);
        if (runs.isEmpty() || runs.get(0).first > 0) stops.add(stop(v, pts, cum, "Start", 0, pts.get(0).t, pts.get(0).t, prevDep, 0));
        for (Run r : runs) {
            boolean start = r.first == 0;
            stops.add(stop(v, pts, cum, start ? "Start" : String.valueOf(++no), r.first, r.start, r.end, prevDep, prevIdx));
            prevDep = r.end;
            prevIdx = Math.min(r.last + 1, pts.size() - 1);
        }
        int li = pts.size() - 1;
        stops.add(stop(v, pts, cum, "End", li, pts.get(li).t, pts.get(li).t, prevDep, prevIdx));
        return ok(one(m("PATH", path, "STOPPAGE", stops, "VECHICLEINFO", one(m("VehicleNumber", s(v, "number"))))));
    }

    private Map<String, Object> summaryRow(Map<String, Object> v, Sum s) {
        return m("VEHICLE_ID", l(v, "id"), "VEHICLE_NUMBER", s(v, "number"), "VEHICLE_TYPE", s(v, "type"), "COMPANY", companyName(v),
                "RUNNINGDISTANCE", km(s.km), "RUNNINGTIME", dur(s.run), "IDELTIME", dur(s.idle), "STOPTIME", dur(s.stop), "INACTIVETIME", dur(s.inactive),
                "AVGSPEED", n0(s.avg()), "MAXSPEED", n0(s.max), "SPEEDUNIT", unit(v), "ALERT", String.valueOf(s.alerts));
    }

    private Map<String, Object> travelSummary(boolean stoppage) {
        long from = date("fromDate", false), to = date("toDate", true);
        Set<Long> only = ids("vehicleId");
        List<Object> rows = new ArrayList<Object>();
        for (Map<String, Object> v : filtered("companyId", "branchId", "groupId")) {
            long id = l(v, "id");
            if (!in(only, id)) continue;
            List<Pt> pts = st.pts(id);
            Sum s = Track.sum(st, pts, from, to);
            s.alerts = alerts(id, from, to);
            Map<String, Object> r = summaryRow(v, s);
            if (stoppage) r.put("TOTALSTOP", String.valueOf(Track.stops(st, Track.range(pts, from, to), st.minStopMs, to).size()));
            rows.add(r);
        }
        return ok(rows);
    }

    private Map<String, Object> travelDetail() {
        Map<String, Object> v = vehicle(num("vehicleId"));
        if (v == null) return fail("Unknown vehicle " + f("vehicleId"));
        long from = date("fromDate", false), to = Math.min(date("toDate", true), st.now());
        List<Object> rows = new ArrayList<Object>();
        for (long d0 = startOfDay(from); d0 <= to; d0 = nextDay(d0)) {
            long a = Math.max(from, d0), b = Math.min(to, nextDay(d0) - 1);
            Sum s = Track.sum(st, st.pts(l(v, "id")), a, b);
            s.alerts = alerts(l(v, "id"), a, b);
            Map<String, Object> r = summaryRow(v, s);
            r.put("DATE", day(d0));
            rows.add(r);
        }
        return ok(rows);
    }

    private Map<String, Object> stopDetail() {
        Map<String, Object> v = vehicle(num("vehicleId"));
        if (v == null) return fail("Unknown vehicle " + f("vehicleId"));
        long from = date("fromDate", false), to = date("toDate", true);
        List<Pt> pts = Track.range(st.pts(l(v, "id")), from, to);
        double[] cum = Track.cumulative(pts);
        List<Object> rows = new ArrayList<Object>();
        long prevDep = pts.isEmpty() ? from : pts.get(0).t;
        int prevIdx = 0, no = 0;
        for (Run r : Track.stops(st, pts, st.minStopMs, to)) {
            Pt p = pts.get(r.first);
            double dist = cum[r.first] - cum[prevIdx];
            rows.add(m("STOPNO", String.valueOf(++no), "ARRIVALDATE", day(r.start), "ARRIVALTIME", clock(r.start), "DEPARTUREDATE", day(r.end),
                    "DEPARTURETIME", clock(r.end), "PARKING", dur(r.end - r.start), "DURATION", dur(r.start - prevDep), "DISTANCE", km(dist),
                    "NOOFALERT", String.valueOf(alerts(l(v, "id"), r.start, r.end)), "LOCATION", address(p), "LAT", String.valueOf(p.lat), "LON", String.valueOf(p.lon)));
            prevDep = r.end;
            prevIdx = Math.min(r.last + 1, pts.size() - 1);
        }
        return ok(rows);
    }

    private Map<String, Object> rfid() {
        long from = date("fromDate", false), to = date("toDate", true);
        Set<Long> mine = new HashSet<Long>();
        for (Map<String, Object> v : fleet()) mine.add(l(v, "id"));
        List<Object> rows = new ArrayList<Object>();
        for (Map<String, Object> e : st.list("rfid")) {
            long t = st.time(e.get("time"));
            if (mine.contains(l(e, "vehicle")) && t >= from && t <= to && t <= st.now()) {
                rows.add(m("VEHICLE_ID", l(e, "vehicle"), "COMPANYNAME", s(e, "contractor"), "BRANCHNAME", s(e, "person"), "RFID", s(e, "rfid"),
                        "WEAPONTYPE", s(e, "weapon"), "DATETIME", when(t)));
            }
        }
        return ok(rows);
    }

    /** The alerts of the range (of vehicleId only, when given), each placed at its vehicle's last point up to the alert. */
    private Map<String, Object> alertReport() {
        long from = date("fromDate", false), to = date("toDate", true);
        Set<Long> only = ids("vehicleId");
        List<Object> rows = new ArrayList<Object>();
        for (Map<String, Object> a : st.list("alerts")) {
            long t = st.time(a.get("time"));
            Map<String, Object> v = vehicle(l(a, "vehicle"));
            if (v == null || !in(only, l(v, "id")) || t < from || t > to || t > st.now()) continue;
            Pt p = null;
            for (Pt q : st.pts(l(v, "id"))) if (q.t <= t) p = q;
            Map<String, Object> dr = driver(v);
            rows.add(m("VEHICLENO", s(v, "number"), "ALERTTYPE", s(a, "type"), "ALERTNAME", s(a, "text"), "DATETIME", when(t),
                    "LOCATION", p == null ? "" : address(p), "LAT", p == null ? 0.0 : p.lat,
                    "LON", p == null ? 0.0 : p.lon, "CONNECTEDENTITY", dr == null ? "" : s(dr, "name")));
        }
        return ok(rows);
    }

    private Map<String, Object> machineHours() {
        long from = date("FromDate", false), to = Math.min(date("ToDate", true), st.now());
        List<Object> rows = new ArrayList<Object>();
        List<Map<String, Object>> vs = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> v : fleet()) if (s(v, "number").equalsIgnoreCase(f("Action"))) vs.add(v);
        if (vs.isEmpty()) vs = fleet();
        for (long d0 = startOfDay(from); d0 <= to; d0 = nextDay(d0)) {
            for (Map<String, Object> v : vs) {
                long a = Math.max(from, d0), b = Math.min(to, nextDay(d0) - 1);
                Sum s = Track.sum(st, st.pts(l(v, "id")), a, b);
                rows.add(m("machine_hour", dur(s.run + s.idle), "working_hour", dur(s.run), "idle_hour", dur(s.idle),
                        "inactive_hour", dur(b - a - s.run - s.idle), "vehicle_no", s(v, "number"), "date_millies", d0));
            }
        }
        return ok(rows);
    }

    private static boolean input(Map<String, Object> port, Pt p) {
        String flag = s(port, "flag");
        return flag.isEmpty() ? p.num(s(port, "no"), 0) > 0 : p.on(flag.charAt(0));
    }

    private Map<String, Object> portSummary() {
        long from = date("fromDate", false), to = Math.min(date("toDate", true), st.now());
        Set<Long> only = ids("vehicleId");
        List<Object> rows = new ArrayList<Object>();
        for (Map<String, Object> v : fleet()) {
            if (maps(v, "inputs").isEmpty() || !in(only, l(v, "id"))) continue;
            List<Pt> pts = Track.range(st.pts(l(v, "id")), from, to);
            List<Object> ports = new ArrayList<Object>();
            for (Map<String, Object> port : maps(v, "inputs")) {
                int open = 0, close = 0;
                long on = 0, off = 0;
                for (int i = 0; i < pts.size(); i++) {
                    boolean now = input(port, pts.get(i));
                    long len = (i + 1 < pts.size() ? pts.get(i + 1).t : to) - pts.get(i).t;
                    if (now) on += len; else off += len;
                    if (i > 0 && now != input(port, pts.get(i - 1))) { if (now) open++; else close++; }
                }
                ports.add(m("PORT", s(port, "name"), "PORT_NO", s(port, "no"), "NO_OF_OPEN", String.valueOf(open), "NO_OF_CLOSE", String.valueOf(close),
                        "OPEN_DURATION", dur(on), "CLOSE_DURATION", dur(off), "EVENTS", String.valueOf(open + close)));
            }
            rows.add(m("VEHICLE_ID", s(v, "id"), "VEHICLE_NO", s(v, "number"), "PORTS", ports));
        }
        return ok(rows);
    }

    private Map<String, Object> portDetail() {
        Map<String, Object> v = vehicle(num("vehicle_id"));
        if (v == null) return fail("Unknown vehicle " + f("vehicle_id"));
        Map<String, Object> port = null;
        for (Map<String, Object> p : maps(v, "inputs")) if (s(p, "no").equalsIgnoreCase(f("PropertyId"))) port = p;
        if (port == null) return fail("Unknown port " + f("PropertyId"));
        long from = date("fromDate", false), to = Math.min(date("toDate", true), st.now());
        List<Pt> pts = Track.range(st.pts(l(v, "id")), from, to);
        List<Object> rows = new ArrayList<Object>();
        for (long d0 = startOfDay(from); d0 <= to; d0 = nextDay(d0)) {
            List<Object> events = new ArrayList<Object>();
            for (int i = 0; i < pts.size(); i++) {
                if (!input(port, pts.get(i)) || (i > 0 && input(port, pts.get(i - 1))) || startOfDay(pts.get(i).t) != d0) continue;
                int j = i;
                while (j < pts.size() && input(port, pts.get(j))) j++;
                Pt a = pts.get(i), b = j < pts.size() ? pts.get(j) : null;
                events.add(m("is_open", b == null, "duration", dur((b == null ? to : b.t) - a.t), "start_time", clock(a.t), "end_time", b == null ? "--" : clock(b.t),
                        "start_location", address(a), "end_location", b == null ? "--" : address(b)));
            }
            rows.add(m("DATE", day(d0), "events", events));
        }
        return ok(rows);
    }

    private Map<String, Object> vehicleList() {
        boolean fuel = f("DataFor").equalsIgnoreCase("FuelCalibration");
        List<Object> rows = new ArrayList<Object>();
        for (Map<String, Object> v : fleet()) {
            if (!fuel || d(v, "fuel") > 0) rows.add(m("VEHICLEID", l(v, "id"), "VEHICLENO", s(v, "number"), "VEHICLETYPE", s(v, "type"), "SPEED_UNIT", unit(v)));
        }
        return ok(rows);
    }

    private Map<String, Object> chart() {
        Map<String, Object> v = vehicle(num("VehicleId"));
        if (v == null) return fail("Unknown vehicle " + f("VehicleId"));
        if (d(v, "fuel") <= 0) return fail(s(v, "number") + " has no fuel sensor");
        List<Pt> pts = Track.range(st.pts(l(v, "id")), date("FromDate", false), date("ToDate", true));
        double[] cum = Track.cumulative(pts);
        List<Object> rows = new ArrayList<Object>();
        for (int i = 0; i < pts.size(); i++) {
            Pt p = pts.get(i);
            if (!p.x.containsKey("fuel")) continue;
            double fuel = p.num("fuel", 0);
            rows.add(m("time_millis", String.valueOf(p.t), "time", clock(p.t), "fuel", Json.write(fuel), "fuel_percentage", n0(fuel * 100 / d(v, "fuel")),
                    "speed", n0(p.spd), "ignition", p.on('I') ? 1 : 0, "ignition_attach", !port(v, p, "ignition").equals("na"),
                    "voltage", p.x.containsKey("volt") ? Json.write(p.x.get("volt")) : "NA", "distance", km(cum[i])));
        }
        return ok(rows);
    }

    /** Per vehicle and temperature port: average, lowest and highest reading, distance and end locations in the range. */
    private Map<String, Object> temperatureReport() {
        long from = date("FromDate", false), to = Math.min(date("ToDate", true), st.now());
        Set<Long> only = ids("ObjectId");
        List<Object> rows = new ArrayList<Object>();
        for (Map<String, Object> v : fleet()) {
            List<Map<String, Object>> temps = maps(v, "temps");
            List<Pt> pts = Track.range(st.pts(l(v, "id")), from, to);
            if (!in(only, l(v, "id")) || pts.isEmpty()) continue;
            double[] cum = Track.cumulative(pts);
            for (int k = 0; k < temps.size(); k++) {
                String port = s(temps.get(k), "port");
                double sum = 0, min = Double.MAX_VALUE, max = -Double.MAX_VALUE;
                int n = 0;
                for (Pt p : pts) {
                    if (!p.x.containsKey(port)) continue;
                    double t = p.num(port, 0);
                    sum += t; n++; min = Math.min(min, t); max = Math.max(max, t);
                }
                if (n == 0) continue;
                rows.add(m("object_id", s(v, "id"), "object_name", s(v, "number"), "port_id", k + 1, "port_name", port, "temperature_unit", s(temps.get(k), "unit"),
                        "avg_temp", Math.round(sum / n * 10) / 10.0, "min_temp", min, "max_temp", max, "distance", Double.parseDouble(km(cum[cum.length - 1])),
                        "distance_unit", "km", "start_location", address(pts.get(0)), "end_location", address(pts.get(pts.size() - 1))));
            }
        }
        return ok(rows);
    }

    private Map<String, Object> documents() {
        List<Object> rows = new ArrayList<Object>();
        for (Map<String, Object> v : fleet()) {
            Map<String, Object> docs = Store.map(v, "docs");
            String[] k = {"insurance", "cf", "tax"};
            String[] out = new String[3];
            for (int i = 0; i < 3; i++) {
                if (!docs.containsKey(k[i])) { out[i] = "--"; continue; }
                long t = st.time(docs.get(k[i]));
                out[i] = day(t) + (t < st.now() ? " (expired)" : "");
            }
            rows.add(m("VEHICLENO", s(v, "number"), "VEHICLETYPE", s(v, "type"), "INSURANCE", out[0], "CF", out[1], "TAX", out[2]));
        }
        return ok(rows);
    }

    private Map<String, Object> drivers() {
        List<Object> rows = new ArrayList<Object>();
        for (Map<String, Object> v : fleet()) {
            Map<String, Object> dr = driver(v);
            if (dr != null) rows.add(m("vehicle_no", s(v, "number"), "employee", s(dr, "name"), "contact_no1", s(dr, "phone"), "image_of_employee", s(dr, "image")));
        }
        return ok(rows);
    }

    private Map<String, Object> gpsDevices() {
        List<Object> rows = new ArrayList<Object>();
        for (Map<String, Object> v : fleet()) {
            Map<String, Object> dev = device(v);
            if (dev.isEmpty()) continue;
            Map<String, Object> model = st.find("deviceModels", l(dev, "model"));
            Map<String, Object> br = st.find("branches", l(v, "branch"));
            boolean active = !b(dev, "inactive") && (!dev.containsKey("expires") || st.time(dev.get("expires")) >= st.now());
            rows.add(m("GPSDEVICEID", s(dev, "id"), "DEVICENAME", s(dev, "name"), "COMPANYID", s(v, "company"), "COMPANY", companyName(v),
                    "LOCATIONID", s(v, "branch"), "LOCATION", s(br, "name"), "DEVICEMODEL", s(model, "name"), "DEVICEMODELID", s(dev, "model"),
                    "IMEINUMBER", s(dev, "imei"), "VEHICLEID", s(v, "id"), "VEHICLENUMBER", s(v, "number"), "VEHICLENAME", s(v, "name"),
                    "SIMNUMBER", s(dev, "sim"), "CREATEDDATE", dev.containsKey("created") ? day(st.time(dev.get("created"))) : "--",
                    "ACTIVATIONDATE", dev.containsKey("activated") ? day(st.time(dev.get("activated"))) : "--", "STATUS", String.valueOf(active),
                    "TIMEZONE", s(dev, "zone").isEmpty() ? st.zone.getId() : s(dev, "zone"), "TOTALPORT", String.valueOf(ports(dev, model).size()),
                    "PORTSPECIFICATION", ports(dev, model), "EXPIREDATE", dev.containsKey("expires") ? day(st.time(dev.get("expires"))) : ""));
        }
        return ok(rows);
    }

    /** The device's port mapping; without one, the first allocation of each port of its model. */
    private static List<Object> ports(Map<String, Object> dev, Map<String, Object> model) {
        if (dev.containsKey("ports")) return objs(dev, "ports");
        List<Object> r = new ArrayList<Object>();
        for (Map<String, Object> p : maps(model, "ports")) {
            Map<String, Object> a = maps(p, "alloc").isEmpty() ? null : maps(p, "alloc").get(0);
            r.add(m("MODELPORTSPECIFICATIONID", l(p, "id"), "PROPERTYCATEGORY", s(p, "category"), "PROPERTYNAME", s(p, "name"),
                    "DEVICEPORTSPECIFICATIONID", 0, "MODE", "", "PORTALLOCATIONID", l(a, "id"), "PORTNAME", s(a, "port")));
        }
        return r;
    }

    private Map<String, Object> nearBy() {
        Pt ref = vehicle(num("vehicleId")) == null ? null : st.last(num("vehicleId"));
        if (ref == null) return fail("No position for vehicle " + f("vehicleId"));
        List<Object> rows = new ArrayList<Object>();
        for (Map<String, Object> v : fleet()) {
            long id = l(v, "id");
            List<Pt> pts = st.pts(id);
            if (id == num("vehicleId") || pts.isEmpty()) continue;
            Pt p = pts.get(pts.size() - 1);
            if (Track.km(ref, p) > num("range")) continue;
            rows.add(m("VEHICLE_ID", id, "LAT", String.valueOf(p.lat), "LON", String.valueOf(p.lon), "VEHICLESTATUS", Track.status(st, id),
                    "VEHICLE_TYPE", s(v, "type"), "VEHICLE_NUMBER", s(v, "number"), "ANGLE", Track.angle(pts, pts.size() - 1)));
        }
        return ok(rows);
    }

    private Map<String, Object> pois() {
        double lat = d(m("v", f("Latitude")), "v"), lon = d(m("v", f("Longitude")), "v"), range = d(m("v", f("Range")), "v");
        Set<Long> cs = idSet(user, "companies");
        List<Object> rows = new ArrayList<Object>();
        for (Map<String, Object> p : st.list("pois")) {
            if (in(cs, l(p, "company")) && Track.km(lat, lon, d(p, "lat"), d(p, "lon")) <= range) {
                rows.add(m("LAT", d(p, "lat"), "LON", d(p, "lon"), "NAME", s(p, "name"), "IMAGEID", s(p, "image")));
            }
        }
        return ok(rows);
    }

    private Map<String, Object> parkingMap() {
        List<Object> rows = new ArrayList<Object>();
        for (Map<String, Object> v : fleet()) {
            List<Pt> pts = st.pts(l(v, "id"));
            if (pts.isEmpty()) continue;
            Pt p = pts.get(pts.size() - 1);
            rows.add(m("object_id", l(v, "id"), "object_number", s(v, "number"), "object_type", s(v, "type"),
                    "object_status", Track.status(st, l(v, "id")).toLowerCase(Locale.ROOT), "location", address(p), "lat", p.lat, "lon", p.lon,
                    "angle", Track.angle(pts, pts.size() - 1), "imei_no", s(device(v), "imei")));
        }
        return ok(rows);
    }

    @SuppressWarnings("unchecked")
    private Map<String, Object> parkingViolations() {
        Object data;
        try { data = Json.parse(f("Data").isEmpty() ? "[]" : f("Data")); } catch (RuntimeException e) { return fail("Data is not a JSON array"); }
        if (!(data instanceof List)) return fail("Data is not a JSON array");
        double limit = Store.map(st.root, "rules").containsKey("parkingKm") ? d(Store.map(st.root, "rules"), "parkingKm") : 0.1;
        List<Object> rows = new ArrayList<Object>();
        for (Object o : (List<Object>) data) {
            Map<String, Object> obj = (Map<String, Object>) o;
            Map<String, Object> v = vehicle(l(obj, "object_id"));
            Pt p = v == null ? null : st.last(l(v, "id"));
            if (p == null) continue;
            if (Track.km(p.lat, p.lon, d(obj, "lat"), d(obj, "lon")) > limit || Track.status(st, l(v, "id")).equals(RUNNING)) {
                rows.add(m("object_id", l(v, "id"), "object_number", s(v, "number")));
            }
        }
        return ok(rows);
    }

    // ---- master reports (route assignments) ----

    /** Figures of one route assignment on one day, from the points in its allocated window. */
    private Map<String, Object> assignment(Map<String, Object> a, long day0) {
        Map<String, Object> v = st.find("vehicles", l(a, "vehicle"));
        long ws = day0 + clockMs(s(a, "start")), we = day0 + clockMs(s(a, "end"));
        List<Pt> pts = Track.range(st.pts(l(a, "vehicle")), ws, we);
        List<Run> moves = Track.moves(st, pts, we);
        long stopMs = (a.containsKey("stopMin") ? l(a, "stopMin") : 10) * 60000L;
        List<Run> stops = Track.stops(st, pts, stopMs, we);
        Sum s = Track.sum(st, pts, ws, we);
        List<String> seen = new ArrayList<String>(), missed = new ArrayList<String>();
        for (Map<String, Object> c : maps(a, "checkpoints")) {
            boolean hit = false;
            for (Pt p : pts) hit |= Track.km(p.lat, p.lon, d(c, "lat"), d(c, "lon")) * 1000 <= (c.containsKey("radius") ? d(c, "radius") : 200);
            (hit ? seen : missed).add(s(c, "name"));
        }
        int trips = 0;
        long lastEnd = Long.MIN_VALUE;
        for (Run r : moves) {
            boolean split = false;
            for (Run sr : stops) split |= sr.start >= lastEnd && sr.end <= r.start;
            if (trips == 0 || split) trips++;
            lastEnd = r.end;
        }
        Map<String, Object> r = m("employee_name", s(a, "employee"), "route_name", s(a, "route"), "start_point", s(a, "from"), "end_point", s(a, "to"),
                "actual_start_time", moves.isEmpty() ? "--" : when(moves.get(0).start), "actual_end_time", moves.isEmpty() ? "--" : when(moves.get(moves.size() - 1).end),
                "actual_total_km", Math.round(s.km * 100) / 100.0, "avg_speed", (double) Math.round(s.avg()), "speed_unit", unit(v));
        r.put("allocated_start_time", when(ws));
        r.put("allocated_end_time", when(we));
        r.put("allocated_km", d(a, "km"));
        r.put("allocated_trip", l(a, "trips"));
        r.put("actual_trip", trips);
        r.put("max_speed", (double) Math.round(s.max));
        r.put("stoppage_greater_then", stops.size());
        r.put("stoppage_count", stops.size());
        r.put("last_location", pts.isEmpty() ? "--" : address(pts.get(pts.size() - 1)));
        r.put("visited_point", seen.isEmpty() ? "--" : String.join(", ", seen));
        r.put("non_visited_point", missed.isEmpty() ? "--" : String.join(", ", missed));
        r.put("status", moves.isEmpty() ? "Not started" : missed.isEmpty() ? "Completed" : we > st.now() ? "In progress" : "Incomplete");
        r.put("device", s(device(v), "name"));
        r.put("vehicle_id", l(a, "vehicle"));
        r.put("detail_start_time", received(ws));
        r.put("detail_end_time", received(Math.min(we, st.now())));
        r.put("_late", moves.isEmpty() || moves.get(0).start > ws + 15 * 60000L);
        r.put("_overspeed", s.max > (v.containsKey("overspeed") ? d(v, "overspeed") : 80));
        r.put("_short", s.km < d(a, "km"));
        r.put("_started", !moves.isEmpty());
        return r;
    }

    private static long clockMs(String hhmm) { String[] a = hhmm.split(":"); return (Long.parseLong(a[0]) * 60 + Long.parseLong(a[1])) * 60000L; }

    private List<Map<String, Object>> assignments(String kind) {
        Set<Long> mine = new HashSet<Long>();
        for (Map<String, Object> v : fleet()) mine.add(l(v, "id"));
        List<Map<String, Object>> r = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> a : st.list("routes")) if (s(a, "kind").equals(kind) && mine.contains(l(a, "vehicle"))) r.add(a);
        return r;
    }

    private static Map<String, Object> clean(Map<String, Object> r) { r.keySet().removeIf(k -> k.startsWith("_")); return r; }

    private Map<String, Object> exceptionFilters() {
        List<Object> rows = new ArrayList<Object>();
        for (Map<String, Object> e : st.list("exceptionFilters")) rows.add(m("name", s(e, "name"), "value", s(e, "value")));
        return ok(rows);
    }

    private Map<String, Object> patrolman() {
        String fv = f("ExceptionalFilterValue");
        long d0 = startOfDay(date("FromDate", false));
        List<Object> rows = new ArrayList<Object>();
        for (Map<String, Object> a : assignments("patrolman")) {
            Map<String, Object> r = assignment(a, d0);
            boolean keep = fv.isEmpty() || fv.equalsIgnoreCase("All") || fv.equals("late_start") && b(r, "_late") || fv.equals("overspeed") && b(r, "_overspeed")
                    || fv.equals("short_km") && b(r, "_short") || fv.equals("not_started") && !b(r, "_started");
            if (keep) rows.add(clean(r));
        }
        return ok(rows);
    }

    private Map<String, Object> railway() {
        long from = date("FromDate", false), to = Math.min(date("ToDate", true), st.now());
        List<Object> rows = new ArrayList<Object>();
        for (long d0 = startOfDay(from); d0 <= to; d0 = nextDay(d0)) {
            for (Map<String, Object> a : assignments("railway")) if (d0 + clockMs(s(a, "start")) <= st.now()) rows.add(clean(assignment(a, d0)));
        }
        return ok(rows);
    }

    private Map<String, Object> railwayDetail() {
        Map<String, Object> v = vehicle(num("VehicleId"));
        if (v == null) return fail("Unknown vehicle " + f("VehicleId"));
        long from = date("FromDate", false), to = date("ToDate", true);
        long stopMs = st.minStopMs;
        for (Map<String, Object> a : assignments("railway")) if (l(a, "vehicle") == l(v, "id") && a.containsKey("stopMin")) stopMs = l(a, "stopMin") * 60000L;
        List<Pt> pts = Track.range(st.pts(l(v, "id")), from, to);
        List<Object> rows = new ArrayList<Object>();
        int no = 0;
        for (Run r : Track.stops(st, pts, stopMs, to)) {
            rows.add(m("stop_no", ++no, "start_time", when(r.start), "stop_duration", dur(r.end - r.start), "end_time", when(r.end), "location", address(pts.get(r.first))));
        }
        return ok(rows);
    }

    // ---- device administration (Add device) ----

    private Map<String, Object> rows(String list, String idKey, String nameKey) {
        long reseller = num("reseller_id");
        List<Object> rows = new ArrayList<Object>();
        for (Map<String, Object> x : st.list(list)) if (reseller == 0 || l(x, "reseller") == 0 || l(x, "reseller") == reseller) rows.add(m(idKey, l(x, "id"), nameKey, s(x, "name")));
        return ok(rows);
    }

    private Map<String, Object> addDeviceLookups() {
        long reseller = l(user, "reseller");
        List<Object> models = new ArrayList<Object>(), resellers = new ArrayList<Object>(), vms = new ArrayList<Object>(), cs = new ArrayList<Object>();
        for (Map<String, Object> x : st.list("deviceModels")) if (reseller == 0 || l(x, "reseller") == 0 || l(x, "reseller") == reseller) models.add(m("DEVICEMODELID", l(x, "id"), "DEVICEMODEL", s(x, "name")));
        for (Map<String, Object> x : st.list("resellers")) if (reseller == 0 || l(x, "id") == reseller) resellers.add(m("RESELLERID", l(x, "id"), "RESELLERNAME", s(x, "name")));
        for (Map<String, Object> x : st.list("vehicleModels")) vms.add(m("VEHICLEMODELID", l(x, "id"), "VEHICLEMODEL", s(x, "name")));
        Set<Long> mine = idSet(user, "companies");
        for (Map<String, Object> x : st.list("companies")) if (in(mine, l(x, "id"))) cs.add(m("COMPANYID", l(x, "id"), "COMPANYNAME", s(x, "name")));
        return ok(one(m("DEVICEMODELDATA", models, "RESELLERDATA", resellers, "VEHICLEMODELDATA", vms, "COMPANYDATA", cs)));
    }

    private Map<String, Object> locations() {
        List<Object> rows = new ArrayList<Object>();
        for (Map<String, Object> b : st.list("branches")) if (l(b, "company") == num("company_id")) rows.add(m("LOCATIONID", l(b, "id"), "LOCATIONNAME", s(b, "name")));
        return ok(rows);
    }

    private Map<String, Object> users() {
        List<Object> rows = new ArrayList<Object>();
        for (Map<String, Object> u : st.list("users")) {
            boolean company = idSet(u, "companies").contains(num("company_id")), branch = num("branch_id") == 0 || objs(u, "branches").isEmpty() || idSet(u, "branches").contains(num("branch_id"));
            if (company && branch) rows.add(m("USERID", l(u, "id"), "USERNAME", s(u, "name")));
        }
        return ok(rows);
    }

    private Map<String, Object> timeZones() {
        List<Object> rows = new ArrayList<Object>();
        for (Object z : objs(st.root, "timezones")) {
            int off = ZoneId.of(z.toString()).getRules().getOffset(Instant.ofEpochMilli(st.now())).getTotalSeconds() / 60;
            rows.add(m("timezone_name", String.format("(GMT%s%02d:%02d) %s", off < 0 ? "-" : "+", Math.abs(off) / 60, Math.abs(off) % 60, z), "timezone_value", off));
        }
        return ok(rows);
    }

    private Map<String, Object> portSpecs() {
        Map<String, Object> model = st.find("deviceModels", num("device_model_id"));
        if (model == null) return fail("Unknown device model " + f("device_model_id"));
        List<Object> rows = new ArrayList<Object>();
        for (Map<String, Object> p : maps(model, "ports")) {
            List<Object> alloc = new ArrayList<Object>();
            for (Map<String, Object> a : maps(p, "alloc")) alloc.add(m("PORTALLOCATIONID", l(a, "id"), "PORTNAME", s(a, "port")));
            rows.add(m("MODELPORTSPECIFICATIONID", l(p, "id"), "PROPERTYNAME", s(p, "name"), "PROPERTYCATEGORY", s(p, "category"), "PORTALLOCATIONDATA", alloc));
        }
        return ok(rows);
    }

    @SuppressWarnings("unchecked")
    private Map<String, Object> addDevice() {
        user = null;
        for (Map<String, Object> u : st.list("users")) if (s(u, "login").equalsIgnoreCase(f("UserName")) || s(u, "name").equals(f("UserName"))) user = u;
        Map<String, Object> owner = num("UserId") == 0 ? null : st.find("users", num("UserId"));
        if (user == null) return fail("Unknown account " + f("UserName"));
        if (num("UserId") != 0 && owner == null) return fail("Unknown user " + f("UserId"));
        String number = f("VehicleNumber"), imei = f("ImeiNo");
        if (number.isEmpty() || imei.isEmpty()) return fail("Vehicle number and IMEI are required");
        for (Map<String, Object> v : st.list("vehicles")) {
            if (s(v, "number").equalsIgnoreCase(number)) return fail("Vehicle " + number + " already exists");
            if (s(device(v), "imei").equals(imei)) return fail("IMEI " + imei + " is already in use");
        }
        if (st.find("deviceModels", num("DeviceModelId")) == null) return fail("Unknown device model " + f("DeviceModelId"));
        long company = num("companyId"), branch = num("branchId");
        if (company == 0) {
            if (f("companyName").isEmpty()) return fail("Company name is required");
            company = st.nextId("companies");
            st.list("companies").add(m("id", company, "reseller", num("resellerId"), "name", f("companyName")));
        } else if (st.find("companies", company) == null) return fail("Unknown company " + company);
        for (Map<String, Object> u : java.util.Arrays.asList(user, owner)) if (u != null && !objs(u, "companies").isEmpty() && !idSet(u, "companies").contains(company)) ((List<Object>) u.get("companies")).add(company);
        if (branch == 0) {
            if (f("branchName").isEmpty()) return fail("Branch name is required");
            branch = st.nextId("branches");
            st.list("branches").add(m("id", branch, "company", company, "name", f("branchName")));
        }
        if (num("UserId") == 0 && !f("LoginId").isEmpty()) {
            for (Map<String, Object> u : st.list("users")) if (s(u, "login").equalsIgnoreCase(f("LoginId"))) return fail("Login " + f("LoginId") + " already exists");
            List<Object> cs = new ArrayList<Object>();
            cs.add(company);
            st.list("users").add(m("id", st.nextId("users"), "login", f("LoginId"), "password", f("Pwd"), "name", f("LoginId"), "mobile", f("MobileNumber"),
                    "type", "NormalUser", "group", num("UserGroupId"), "reseller", num("resellerId"), "companies", cs, "theme", num("ThemeId"),
                    "screens", objs(user, "screens"), "startup", s(user, "startup"), "ports", s(user, "ports")));
            if (!f("ExpiryDate").isEmpty()) st.list("users").get(st.list("users").size() - 1).put("expires", f("ExpiryDate").substring(0, 10));
        }
        List<Object> ports = new ArrayList<Object>();
        try { if (!f("portdata").isEmpty()) ports = objs((Map<String, Object>) Json.parse(f("portdata")), "port_data"); } catch (RuntimeException e) { return fail("portdata is not valid JSON"); }
        String zone = st.zone.getId();
        for (Object z : objs(st.root, "timezones")) {
            if (String.valueOf(ZoneId.of(z.toString()).getRules().getOffset(Instant.ofEpochMilli(st.now())).getTotalSeconds() / 60).equals(f("TimeZone"))) { zone = z.toString(); break; }
        }
        long id = st.nextId("vehicles");
        Map<String, Object> dev = m("id", 300 + id, "name", "GPS-" + number, "imei", imei, "sim", f("SimNumber"), "model", num("DeviceModelId"),
                "created", "@" + st.now(), "activated", "@" + st.now(), "zone", zone, "ports", ports);
        if (!f("ExpiryDate").isEmpty()) dev.put("expires", f("ExpiryDate").substring(0, 10));
        st.list("vehicles").add(m("id", id, "number", number, "name", number, "type", "Car", "company", company, "branch", branch,
                "model", num("VehicleModelId"), "ports", "ignition,power,gps", "device", dev));
        return ok(new ArrayList<Object>());
    }

    /** EditGpsDevice's save: the device's name, SIM, IMEI, port mapping and zone. */
    @SuppressWarnings("unchecked")
    private Map<String, Object> editDevice() {
        Map<String, Object> dev = null;
        for (Map<String, Object> v : st.list("vehicles")) {
            if (s(device(v), "id").equals(f("gpsDeviceId"))) dev = device(v);
            else if (s(device(v), "imei").equals(f("imeiNo"))) return fail("IMEI " + f("imeiNo") + " is already in use");
        }
        if (dev == null) return fail("Unknown GPS device " + f("gpsDeviceId"));
        if (f("deviceName").isEmpty() || f("simNumber").isEmpty() || f("imeiNo").isEmpty()) return fail("Name, SIM and IMEI are required");
        try { if (!f("port_data").isEmpty()) dev.put("ports", (List<Object>) Json.parse(f("port_data"))); } catch (RuntimeException e) { return fail("port_data is not valid JSON"); }
        dev.put("name", f("deviceName"));
        dev.put("sim", f("simNumber"));
        dev.put("imei", f("imeiNo"));
        if (!f("TimeZone").isEmpty()) dev.put("zone", f("TimeZone"));
        return ok(new ArrayList<Object>());
    }
}
