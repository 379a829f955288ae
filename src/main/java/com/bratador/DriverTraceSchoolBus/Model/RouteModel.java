/*
 * Holder for one trip entry of the route list, with every field kept as a string.
 */
package com.bratador.DriverTraceSchoolBus.Model;

/**
 * One trip of the route list: id, name, "Upward"/"Downward" and start time.
 */
public class RouteModel {
    /**
     * The id is a String here while TripSummary uses an int, so values passing between them need
     * converting.
     */
    private String tripID;
    private String tripName;
    private String tripType;
    /**
     * The time stays text; nothing here parses it.
     */
    private String tripTime;

    public String getTripID() {
        return tripID;
    }

    public void setTripID(String tripID) {
        this.tripID = tripID;
    }

    public String getTripName() {
        return tripName;
    }

    public void setTripName(String tripName) {
        this.tripName = tripName;
    }

    public String getTripType() {
        return tripType;
    }

    public void setTripType(String tripType) {
        this.tripType = tripType;
    }

    public String getTripTime() {
        return tripTime;
    }

    public void setTripTime(String tripTime) {
        this.tripTime = tripTime;
    }
}
