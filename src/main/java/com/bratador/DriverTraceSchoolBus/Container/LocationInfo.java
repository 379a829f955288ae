/*
 * Keeps one latitude and longitude pair, but because the backing fields are static, every instance
 * reads and writes the same shared values.
 */
package com.bratador.DriverTraceSchoolBus.Container;

public class LocationInfo {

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

    private static double latitude;
    private static double longitude;


}
