// Stands in for the school's backend, which can't be had here: the data it serves (backend-data.json).
package backend;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Predicate;

public class BackendData {
    public static class Point { public String Latitude, Longitude; }
    public static class Driver { public String phone, password, name; public List<String> routes; }
    public static class Route {
        public String routeId, routeName, DestUp, SourceDown;
        public Point source, destination;
        public List<Point> path;
        public List<String> stops;
    }
    public static class Stop {
        public String StopId, StopName, StopAddress, Latitude, Longitude, upward_time, downward_time;
        public List<String> students;
    }
    public static class Student { public String StudentId, StudentName, RFID; }
    /** Type is StartRide or EndRide: what the push carrying this RequestId asks for. */
    public static class Request { public String RequestId, RouteId, Direction, route_name, Type; }

    public List<Driver> drivers;
    public List<Route> routes;
    public List<Stop> stops;
    public List<Student> students;
    public List<Request> requests;

    static BackendData load() {
        try (Reader r = new InputStreamReader(BackendData.class.getResourceAsStream("/backend-data.json"), StandardCharsets.UTF_8)) {
            return new Gson().fromJson(r, BackendData.class);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static <T> T find(List<T> list, Predicate<T> p) {
        for (T t : list) if (p.test(t)) return t;
        return null;
    }

    public Driver driver(String phone) { return find(drivers, d -> d.phone.equals(phone)); }
    public Route route(String id) { return find(routes, r -> r.routeId.equals(id)); }
    public Stop stop(String id) { return find(stops, s -> s.StopId.equals(id)); }
    public Student student(String id) { return find(students, s -> s.StudentId.equals(id)); }
    public Student card(String rfid) { return find(students, s -> s.RFID.equalsIgnoreCase(rfid)); }
    public Request request(String id) { return find(requests, q -> q.RequestId.equals(id)); }
    public Stop stopOf(String studentId) { return find(stops, s -> s.students.contains(studentId)); }

    /** The route's stops in riding order: reversed when downward. */
    public List<Stop> stopsOf(Route r, boolean downward) {
        List<Stop> list = new ArrayList<>();
        for (String id : r.stops) list.add(stop(id));
        if (downward) Collections.reverse(list);
        return list;
    }
}
