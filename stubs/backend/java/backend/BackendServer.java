// Stands in for the school's backend, which can't be had here: HTTP on port 80 and HTTPS on 443 of the
// address the hosts file gives the app's host names (127.0.0.1), in-process.
package backend;

import backend.BackendData.Driver;
import backend.BackendData.Request;
import backend.BackendData.Route;
import backend.BackendData.Stop;
import backend.BackendData.Student;
import backend.BackendState.Attendance;
import backend.BackendState.BulkPoint;
import backend.BackendState.PathSummary;
import backend.BackendState.Position;
import backend.BackendState.Sos;
import backend.BackendState.Trip;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class BackendServer {
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final DateTimeFormatter HTTP_DATE = DateTimeFormatter.ofPattern("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
    private static final BackendData DATA = BackendData.load();
    private static final BackendState STATE = new BackendState();
    private static volatile boolean down;
    private static boolean started;

    /** Starts both servers once per JVM; their threads are daemons, so they never hold the JVM open. */
    public static synchronized void ensureStarted() {
        if (started) return;
        FutureTask<Void> start = new FutureTask<>(() -> { start(); return null; });
        Thread t = new Thread(start, "backend-start");
        t.setDaemon(true);
        t.start();
        try {
            start.get();
        } catch (Exception e) {
            throw new IllegalStateException("backend stand-in did not start", e);
        }
        started = true;
    }

    public static BackendState state() { return STATE; }
    public static BackendData data() { return DATA; }

    /** Forgets everything recorded, restarts trip ids at 1, and brings the server back up. */
    public static void reset() {
        synchronized (STATE) { STATE.clear(); }
        down = false;
    }

    /** While down, every request is answered 503. */
    public static void setDown(boolean isDown) { down = isDown; }

    private static void start() throws Exception {
        ExecutorService pool = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "backend");
            t.setDaemon(true);
            return t;
        });
        // Listens where the hosts file points the app's host names (127.0.0.1 as shipped).
        InetAddress lo = InetAddress.getByName("backend.example");
        HttpsServer https = HttpsServer.create(new InetSocketAddress(lo, 443), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
        for (HttpServer s : new HttpServer[]{HttpServer.create(new InetSocketAddress(lo, 80), 0), https}) {
            s.createContext("/", BackendServer::handle);
            s.setExecutor(pool);
            s.start();
        }
    }

    /** The key pair is the one the test JVM trusts (javax.net.ssl.trustStore, JKS, alias backend). */
    private static SSLContext sslContext() throws Exception {
        char[] pw = System.getProperty("javax.net.ssl.trustStorePassword", "changeit").toCharArray();
        KeyStore ks = KeyStore.getInstance("JKS");
        try (InputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore"))) {
            ks.load(in, pw);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, pw);
        SSLContext ctx = SSLContext.getInstance("TLS");
        ctx.init(kmf.getKeyManagers(), null, null);
        return ctx;
    }

    private static void handle(HttpExchange ex) throws IOException {
        boolean isDown = down;
        int status = 200;
        Object reply;
        try {
            reply = isDown ? null : dispatch(ex.getRequestMethod(), ex.getRequestURI().getPath(), read(ex.getRequestBody()));
            if (isDown) status = 503;
            else if (reply == null) status = 404;
        } catch (RuntimeException e) {
            e.printStackTrace();
            status = 500;
            reply = null;
        }
        byte[] out = GSON.toJson(reply == null ? obj("Message", status == 503 ? "Service unavailable" : status == 404 ? "Not found" : "Server error") : reply)
                .getBytes(StandardCharsets.UTF_8);
        Headers h = ex.getResponseHeaders();
        h.set("Content-Type", "application/json; charset=utf-8");
        h.set("Cache-Control", "no-store");
        h.set("Date", HTTP_DATE.format(ZonedDateTime.now(ZoneOffset.UTC)));
        boolean head = "HEAD".equals(ex.getRequestMethod());
        ex.sendResponseHeaders(status, head ? -1 : out.length);
        try (OutputStream o = ex.getResponseBody()) {
            if (!head) o.write(out);
        }
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) b.write(buf, 0, n);
        return new String(b.toByteArray(), StandardCharsets.UTF_8);
    }

    private static Map<String, String> form(String body) {
        Map<String, String> m = new HashMap<>();
        try {
            for (String pair : body.split("&")) {
                if (pair.isEmpty()) continue;
                int i = pair.indexOf('=');
                m.put(URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), "UTF-8"),
                        i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return m;
    }

    private static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    private static boolean downward(String d) { return "2".equals(d) || "Downward".equalsIgnoreCase(d); }
    private static String direction(String d) { return downward(d) ? "Downward" : "Upward"; }

    /** The answer for a request, or null for an unknown path. */
    static Object dispatch(String method, String path, String body) {
        String p = path.replaceAll("/+$", "");
        if (!p.toLowerCase(Locale.ROOT).startsWith("/api/")) return null;
        String[] s = p.substring(5).split("/");
        if (s.length > 2) return null;
        String arg = s.length > 1 ? s[1] : null;
        String key = method.toUpperCase(Locale.ROOT) + " " + s[0].toLowerCase(Locale.ROOT) + (arg == null ? "" : "/");
        synchronized (STATE) {
            switch (key) {
                case "POST userlogin": return login(form(body));
                case "POST getstopdetails": return stopDetails(form(body));
                case "POST getallschedule2": return schedule(form(body));
                case "POST startride": return startRide(form(body));
                case "GET tripattendance/": return tripStudents(arg);
                case "POST tripattendance": return boarded(form(body));
                case "POST nfcattendance": return nfc(form(body));
                case "POST addcurrentlocation": return location(form(body));
                case "POST addmultilocations": return multiLocations(body);
                case "POST endride": return endRide(STATE.trip(form(body).get("TripId")));
                case "POST endridev2": {
                    Map<String, String> f = form(body);
                    return endRide(STATE.running(f.get("Route_Id"), null, f.get("PhoneNumber")));
                }
                case "POST trippath":
                case "POST trippathpolyline": {
                    PathSummary summary = GSON.fromJson(body, PathSummary.class);
                    STATE.pathSummaries.add(summary);
                    return obj("Success", true, "Message", String.valueOf(summary.tripId));
                }
                case "POST driverlogin": {
                    Map<String, String> device = GSON.fromJson(body, new TypeToken<Map<String, String>>() { }.getType());
                    STATE.devices.put(device.get("DriverPhone"), device);
                    return obj("Success", true);
                }
                case "POST sosinitiate/": return "LogSosEvent".equalsIgnoreCase(arg) ? sos(form(body)) : null;
                case "GET toggletripstatus/": return toggle(DATA.request(arg));
                case "POST rideconfirmation/": {
                    Request q = DATA.request(arg);
                    if (q != null) STATE.confirmedRequests.add(q.RequestId);
                    return obj("Success", q != null);
                }
                default: return null;
            }
        }
    }

    private static Object login(Map<String, String> f) {
        Driver d = DATA.driver(f.get("username"));
        if (d == null || !d.password.equals(f.get("password"))) {
            return obj("code", "0", "message", "Invalid phone number or password");
        }
        List<Object> up = new ArrayList<>(), back = new ArrayList<>();
        for (String id : d.routes) {
            Route r = DATA.route(id);
            up.add(obj("routeId", r.routeId, "routeName", r.routeName, "DestUp", r.DestUp));
            back.add(obj("routeId", r.routeId, "routeName", r.routeName, "SourceDown", r.SourceDown));
        }
        return obj("code", "1", "upwardTrips", up, "downwardTrips", back);
    }

    private static Object stopDetails(Map<String, String> f) {
        Route r = DATA.route(f.get("RouteId"));
        List<Object> list = new ArrayList<>();
        if (r != null) {
            for (Stop s : DATA.stopsOf(r, false)) {
                list.add(obj("stoppage_name", s.StopName, "stoppage_address", s.StopAddress,
                        "upward_time", s.upward_time, "downward_time", s.downward_time));
            }
        }
        return obj("res_Obj", obj("stoppage_detail", list));
    }

    private static Object schedule(Map<String, String> f) {
        Route r = DATA.route(f.get("Route_Id"));
        if (r == null) return obj("Result", "Error");
        boolean down = downward(f.get("UpwardOrDownward"));
        BackendData.Point from = down ? r.destination : r.source, to = down ? r.source : r.destination;
        List<Object> all = new ArrayList<>();
        all.add(obj("SourceLat", from.Latitude, "SourceLng", from.Longitude));
        all.add(obj("DestLat", to.Latitude, "DestLng", to.Longitude));
        for (Stop s : DATA.stopsOf(r, down)) all.add(obj("Latitude", s.Latitude, "Longitude", s.Longitude));
        List<BackendData.Point> path = new ArrayList<>(r.path);
        if (down) Collections.reverse(path);
        return obj("Result", "Ok", "Allschedule", all, "RouteCoordinates", path);
    }

    private static Object startRide(Map<String, String> f) {
        Driver d = DATA.driver(f.get("Phonenumber"));
        Route r = DATA.route(f.get("Route_Id"));
        if (d == null || r == null || !d.routes.contains(r.routeId)) return obj("Success", false, "Message", "");
        Trip t = STATE.newTrip(r.routeId, direction(f.get("UpwardOrDownward")), d.phone);
        return obj("Success", true, "Message", String.valueOf(t.id));
    }

    private static Object tripStudents(String tripId) {
        Trip t = STATE.trip(tripId);
        List<Object> list = new ArrayList<>();
        if (t == null) return obj("Success", false, "res_Obj", list);
        for (Stop s : DATA.stopsOf(DATA.route(t.routeId), downward(t.direction))) {
            List<Object> students = new ArrayList<>();
            for (String id : s.students) {
                Student st = DATA.student(id);
                students.add(obj("StudentId", st.StudentId, "StudentName", st.StudentName));
            }
            list.add(obj("StopId", s.StopId, "StopName", s.StopName, "Latitude", s.Latitude, "Longitude", s.Longitude,
                    "StopAddress", s.StopAddress, "Students", students));
        }
        return obj("Success", true, "res_Obj", list);
    }

    private static Attendance attendance(Trip t, String studentId, String stopId, String logTime, String type) {
        Attendance a = new Attendance();
        a.tripId = t.id;
        a.studentId = studentId;
        a.stopId = stopId;
        a.logTime = logTime;
        a.type = type;
        STATE.attendance.add(a);
        return a;
    }

    private static Object boarded(Map<String, String> f) {
        Trip t = STATE.trip(f.get("TripId"));
        if (t == null) return obj("Success", false);
        for (String id : f.getOrDefault("StudentIds", "").split(",")) {
            if (!id.trim().isEmpty()) attendance(t, id.trim(), f.get("StopId"), f.get("LogTime"), "manual");
        }
        return obj("Success", true, "Message", "Ok");
    }

    private static Object nfc(Map<String, String> f) {
        Trip t = STATE.trip(f.get("TripId"));
        Student st = DATA.card(f.get("RFID"));
        Stop stop = st == null ? null : DATA.stopOf(st.StudentId);
        if (t == null || stop == null || !DATA.route(t.routeId).stops.contains(stop.StopId)) {
            return obj("Success", false, "Message", "Unknown card");
        }
        Attendance a = attendance(t, st.StudentId, stop.StopId, f.get("LogTime"), "nfc");
        a.rfid = f.get("RFID");
        a.latitude = f.get("Latitude");
        a.longitude = f.get("Longitude");
        return obj("Success", true, "StudentId", st.StudentId, "StudentName", st.StudentName);
    }

    private static Object location(Map<String, String> f) {
        Trip t = STATE.running(f.get("Route_Id"), direction(f.get("UpwardOrDownward")), null);
        if (t != null) {
            Position p = new Position();
            p.tripId = t.id;
            p.latitude = Double.parseDouble(f.get("CurrentLatitude"));
            p.longitude = Double.parseDouble(f.get("CurrentLongitude"));
            p.speed = f.get("currentSpeed");
            STATE.positions.add(p);
        }
        return obj("Result", "Ok", "EndRide", t == null || t.endRequested ? "TRUE" : "FALSE");
    }

    private static class MultiLocations { Integer RouteId, TripId; List<BulkPoint> AllLatLong; }

    private static Object multiLocations(String body) {
        MultiLocations m = GSON.fromJson(body, MultiLocations.class);
        if (m == null || m.TripId == null) return obj("Success", false);
        if (m.AllLatLong != null) {
            for (BulkPoint p : m.AllLatLong) {
                p.tripId = m.TripId;
                STATE.bulkPoints.add(p);
            }
        }
        return obj("Success", true, "Message", String.valueOf(m.TripId));
    }

    private static Object endRide(Trip t) {
        if (t == null || !t.running) return obj("Success", false, "Message", "Trip not found");
        t.running = false;
        return obj("Success", true, "Message", "Ok");
    }

    private static Object sos(Map<String, String> f) {
        Sos s = new Sos();
        s.phone = f.get("PhoneNumber");
        s.latitude = f.get("CurrentLatitude");
        s.longitude = f.get("CurrentLongitude");
        STATE.sosEvents.add(s);
        return obj("Success", true, "Message", "Ok");
    }

    /** Answers which route a push request is about; an EndRide request marks that route's running trip to end. */
    private static Object toggle(Request q) {
        if (q == null) return obj("Success", false);
        if ("EndRide".equalsIgnoreCase(q.Type)) {
            Trip t = STATE.running(q.RouteId, direction(q.Direction), null);
            if (t != null) t.endRequested = true;
        }
        return obj("Success", true, "res_Obj", obj("RouteId", q.RouteId, "Direction", q.Direction, "route_name", q.route_name));
    }
}
