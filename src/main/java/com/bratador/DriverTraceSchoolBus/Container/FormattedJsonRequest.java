package com.bratador.DriverTraceSchoolBus.Container;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Body of AddMultiLocations. The ids are boxed so that one never set is left out of the JSON.
 */
public class FormattedJsonRequest {
    @Expose
    @SerializedName("RouteId")
    private Integer RouteId;
    @Expose
    @SerializedName("TripId")
    private Integer TripId;
    @Expose
    @SerializedName("AllLatLong")
    private ArrayList<AllLatLong> AllLatLong;

    public void setRouteId(int RouteId) {
        this.RouteId = RouteId;
    }

    public void setTripId(int TripId) {
        this.TripId = TripId;
    }

    public void setAllLatLong(ArrayList<AllLatLong> AllLatLong) {
        this.AllLatLong = AllLatLong;
    }
}
