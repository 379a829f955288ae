/*
 * Groups one trip's id with two lists of Location: the driven path and the stop points.
 */
package com.bratador.DriverTraceSchoolBus.Container;

import java.util.ArrayList;

/**
 * Summary of one trip: its path points and stop points, as stored locally.
 */
public class TripSummary {
    /**
     * Both lists are null until set; the setters keep the given list, not a copy.
     */
    ArrayList<Location> path;
    ArrayList<Location> stoppages;
    int tripId;

    public ArrayList<Location> getPath() {
        return path;
    }

    public void setPath(ArrayList<Location> path) {
        this.path = path;
    }

    public ArrayList<Location> getStoppages() {
        return stoppages;
    }

    public void setStoppages(ArrayList<Location> stoppages) {
        this.stoppages = stoppages;
    }

    public int getTripId() {
        return tripId;
    }

    public void setTripId(int tripId) {
        this.tripId = tripId;
    }
}
