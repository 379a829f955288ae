package com.bratador.DriverTraceSchoolBus.KalmanLocationManager;

/**
 * Constant-velocity 2-D Kalman filter over latitude and longitude. With noise acting on each axis
 * alone, it splits into one Tracker1D per axis.
 */
public class GeoTrackFilter {
    private final Tracker1D latitudeTracker;
    private final Tracker1D longitudeTracker;

    public GeoTrackFilter(double noise) {
        latitudeTracker = new Tracker1D(noise);
        longitudeTracker = new Tracker1D(noise);
    }

    /**
     * dt is the time in ms since the previous update.
     */
    public void update_velocity2d(double lat, double lng, long dt) {
        double seconds = dt / 1000.0;
        latitudeTracker.update(lat, seconds);
        longitudeTracker.update(lng, seconds);
    }

    public double[] get_lat_long() {
        return new double[]{latitudeTracker.getPosition(), longitudeTracker.getPosition()};
    }
}
