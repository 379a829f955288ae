/*
 * Holder for one logged position: coordinates, log time and accuracy.
 */
package com.bratador.DriverTraceSchoolBus.Container;

/**
 * A logged position inside the trip summaries sent with Gson.
 */
public class Location {
    /**
     * Primitive doubles are 0 when never set.
     */
    private double latitude;
    private double longitude;
    /**
     * Time and accuracy are kept as strings, so they travel as text in whatever format the caller
     * supplied.
     */
    private String logTime;
    private String accuracy;

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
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
