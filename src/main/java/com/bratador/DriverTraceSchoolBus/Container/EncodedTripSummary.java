/*
 * Summarises one trip: an encoded polyline string for the travelled path, a log time, an accuracy
 * kept as text, a numeric trip id and a list of Location stoppages.
 */
package com.bratador.DriverTraceSchoolBus.Container;

import java.util.ArrayList;

public class EncodedTripSummary {
    /**
     * Fields are package-private, so classes in this package can read or change them without the
     * accessors.
     */
    String polylinePath;
    String logTime;
    String accuracy;
    /**
     * Stays 0 until setTripId is called.
     */
    int tripId;
    ArrayList<Location> stoppages;

    public ArrayList<Location> getStoppages() {
        return stoppages;
    }

    /**
     * Stores the caller's list itself, so later changes to that list show through getStoppages; it
     * is null until set.
     */
    public void setStoppages(ArrayList<Location> stoppages) {
        this.stoppages = stoppages;
    }

    public int getTripId() {
        return tripId;
    }

    public void setTripId(int tripId) {
        this.tripId = tripId;
    }

    public String getPolylinePath() {
        return polylinePath;
    }

    public void setPolylinePath(String polylinePath) {
        this.polylinePath = polylinePath;
    }

    public String getLogTime() {
        return logTime;
    }

    public void setLogTime(String logTime) {
        this.logTime = logTime;
    }

    public String getAccuracy() {
        return accuracy;
    }

    public void setAccuracy(String accuracy) {
        this.accuracy = accuracy;
    }
}
