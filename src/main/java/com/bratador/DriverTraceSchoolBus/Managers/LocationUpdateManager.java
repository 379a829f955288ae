/*
 * Relays location fixes to one listener through a process-wide singleton.
 * addLocationUpdateListener replaces any earlier listener, and triggerLocationUpdate passes each
 * non-null location to whichever listener is current.
 */
package com.bratador.DriverTraceSchoolBus.Managers;

import android.location.Location;

import com.bratador.DriverTraceSchoolBus.Interfaces.LocationUpdateListener;

public class LocationUpdateManager {
    static LocationUpdateManager locationUpdateManager;
    LocationUpdateListener locationUpdateListener;

    public static LocationUpdateManager getLocationUpdateManager() {
        if (locationUpdateManager == null) {
            locationUpdateManager = new LocationUpdateManager();
        }
        return locationUpdateManager;
    }

    public void addLocationUpdateListener(LocationUpdateListener locationUpdateListener) {
        this.locationUpdateListener = locationUpdateListener;
    }

    /**
     * Removes the listener only if it is still the one held.
     */
    public void removeLocationUpdateListener(LocationUpdateListener locationUpdateListener) {
        if (this.locationUpdateListener == locationUpdateListener) {
            this.locationUpdateListener = null;
        }
    }

    /**
     * A null location, or no registered listener, drops the fix without error.
     */
    public void triggerLocationUpdate(Location location){
        if (locationUpdateListener != null && location != null){
            locationUpdateListener.onLocationReceived(location);
        }
    }


}
