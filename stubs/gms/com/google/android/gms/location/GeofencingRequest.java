// Stand-in for Google Play services' GeofencingRequest (Play services can't be had here): fences to add and the initial trigger.
package com.google.android.gms.location;

import java.util.ArrayList;
import java.util.List;

public class GeofencingRequest {
    public static final int INITIAL_TRIGGER_ENTER = 1;
    private final List<Geofence> geofences = new ArrayList<>();
    private int initialTrigger;

    private GeofencingRequest() {
    }

    public List<Geofence> getGeofences() {
        return geofences;
    }

    public int getInitialTrigger() {
        return initialTrigger;
    }

    public static final class Builder {
        private final GeofencingRequest request = new GeofencingRequest();

        public Builder setInitialTrigger(int initialTrigger) {
            request.initialTrigger = initialTrigger;
            return this;
        }

        public Builder addGeofence(Geofence geofence) {
            request.geofences.add(geofence);
            return this;
        }

        /**
         * Returns the request unchecked, while Play services' build throws
         * IllegalArgumentException when no geofence was added.
         */
        public GeofencingRequest build() {
            return request;
        }
    }
}
