// Stands in for the school's backend, which can't be had here: what it has been told, readable by tests.
package backend;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class BackendState {
    public static class Trip {
        public final int id;
        public final String routeId, direction, driver;
        /** endRequested: an EndRide push request was acknowledged; AddCurrentLocation then answers EndRide TRUE. */
        public volatile boolean running = true, endRequested;
        Trip(int id, String routeId, String direction, String driver) {
            this.id = id; this.routeId = routeId; this.direction = direction; this.driver = driver;
        }
    }
    public static class Position {
        public int tripId;
        public double latitude, longitude;
        public String speed;
    }
    /** One point of AddMultiLocations (JSON names as sent), with the trip it was sent for. */
    public static class BulkPoint { public int tripId; public Double Latitude, Longitude; public String LogTime; }
    public static class Loc { public double latitude, longitude; public String logTime, accuracy; }
    /** A trippath (path set) or trippathpolyline (polylinePath set) body. */
    public static class PathSummary {
        public int tripId;
        public List<Loc> path, stoppages;
        public String polylinePath, logTime, accuracy;
    }
    /** type "manual" (tripattendance) or "nfc" (NFCAttendance, with rfid and position). */
    public static class Attendance {
        public int tripId;
        public String studentId, stopId, logTime, type, rfid, latitude, longitude;
    }
    public static class Sos { public String phone, latitude, longitude; }

    public final List<Trip> trips = new CopyOnWriteArrayList<>();
    public final List<Position> positions = new CopyOnWriteArrayList<>();
    public final List<BulkPoint> bulkPoints = new CopyOnWriteArrayList<>();
    public final List<PathSummary> pathSummaries = new CopyOnWriteArrayList<>();
    public final List<Attendance> attendance = new CopyOnWriteArrayList<>();
    public final List<Sos> sosEvents = new CopyOnWriteArrayList<>();
    /** DriverLogin bodies by DriverPhone. */
    public final Map<String, Map<String, String>> devices = Collections.synchronizedMap(new LinkedHashMap<>());
    public final List<String> confirmedRequests = new CopyOnWriteArrayList<>();
    private int nextTripId = 1;

    synchronized Trip newTrip(String routeId, String direction, String driver) {
        Trip t = new Trip(nextTripId++, routeId, direction, driver);
        trips.add(t);
        return t;
    }

    public Trip trip(String id) {
        for (Trip t : trips) if (String.valueOf(t.id).equals(id)) return t;
        return null;
    }

    /** The latest running trip on the route, in that direction (or any direction when null) and of that driver (or any when null). */
    public Trip running(String routeId, String direction, String driver) {
        for (int i = trips.size() - 1; i >= 0; i--) {
            Trip t = trips.get(i);
            if (t.running && t.routeId.equals(routeId) && (direction == null || t.direction.equals(direction))
                    && (driver == null || t.driver.equals(driver))) return t;
        }
        return null;
    }

    synchronized void clear() {
        trips.clear(); positions.clear(); bulkPoints.clear(); pathSummaries.clear();
        attendance.clear(); sosEvents.clear(); devices.clear(); confirmedRequests.clear();
        nextTripId = 1;
    }
}
