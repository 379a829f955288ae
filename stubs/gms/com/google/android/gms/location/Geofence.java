// Stand-in for Google Play services' Geofence (Play services can't be had here): a circular region with a request id.
package com.google.android.gms.location;

public final class Geofence {
    public static final int GEOFENCE_TRANSITION_ENTER = 1;
    public static final int GEOFENCE_TRANSITION_EXIT = 2;
    public static final int GEOFENCE_TRANSITION_DWELL = 4;
    String requestId;
    double latitude, longitude;
    float radius;
    int transitionTypes, loiteringDelay;
    long expirationDuration;

    private Geofence() {
    }

    public String getRequestId() {
        return requestId;
    }

    public static final class Builder {
        private final Geofence fence = new Geofence();

        public Builder setRequestId(String requestId) {
            fence.requestId = requestId;
            return this;
        }

        public Builder setLoiteringDelay(int millis) {
            fence.loiteringDelay = millis;
            return this;
        }

        public Builder setCircularRegion(double latitude, double longitude, float radius) {
            fence.latitude = latitude;
            fence.longitude = longitude;
            fence.radius = radius;
            return this;
        }

        public Builder setExpirationDuration(long millis) {
            fence.expirationDuration = millis;
            return this;
        }

        public Builder setTransitionTypes(int transitionTypes) {
            fence.transitionTypes = transitionTypes;
            return this;
        }

        public Geofence build() {
            // Unlike Play services, which throws when the request id, region or transition types
            // are missing, this stub checks nothing.
            return fence;
        }
    }
}
