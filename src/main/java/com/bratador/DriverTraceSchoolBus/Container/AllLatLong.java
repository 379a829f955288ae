/*
 * Holds one logged position as a Gson-mapped record: a latitude, a longitude and a log time kept
 * as text.
 */
package com.bratador.DriverTraceSchoolBus.Container;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AllLatLong {
    @Expose
    @SerializedName("Latitude")
    private Double Latitude;
    @Expose
    @SerializedName("Longitude")
    private Double Longitude;
    @Expose
    @SerializedName("LogTime")
    private String LogTime;

    public Double getLatitude() {
        return Latitude;
    }

    public void setLatitude(Double Latitude) {
        this.Latitude = Latitude;
    }

    public Double getLongitude() {
        return Longitude;
    }

    public void setLongitude(Double Longitude) {
        this.Longitude = Longitude;
    }

    public String getLogTime() {
        return LogTime;
    }

    public void setLogTime(String LogTime) {
        this.LogTime = LogTime;
    }
}
