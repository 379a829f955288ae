/*
 * Plain holder for one stop's geofence: id, name, centre coordinates and radius, with accessors.
 */
package com.bratador.DriverTraceSchoolBus.Container;

/**
 * A stop's geofence, kept as Gson JSON in the geofence preferences keyed by id.
 */
public class CustomGeofence {
    /**
     * Gson writes each field under its Java name, so renaming one makes stored JSON load it as its
     * default value.
     */
    public String id;
    private String name;
    private double latitude;
    private double longitude;
    private float radius;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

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

    public float getRadius() {
        return radius;
    }

    public void setRadius(float radius) {
        this.radius = radius;
    }
}
