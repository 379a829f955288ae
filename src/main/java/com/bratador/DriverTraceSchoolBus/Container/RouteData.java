/*
 * Carries a route's coordinates and its whole schedule, each as a single string that this class
 * never parses; both fields are package-private and start null.
 */
package com.bratador.DriverTraceSchoolBus.Container;

public class RouteData {
    String RouteCoordinates;
    String AllSchedule;

    public String getRouteCoordinates() {
        return RouteCoordinates;
    }

    public void setRouteCoordinates(String RouteCoordinates) {
        this.RouteCoordinates = RouteCoordinates;
    }

    public String getAllSchedule() {
        return AllSchedule;
    }

    public void setAllSchedule(String AllSchedule) {
        this.AllSchedule = AllSchedule;
    }
}
