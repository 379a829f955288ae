package com.bratador.DriverTraceSchoolBus.Interfaces;

import android.location.Location;

/**
 * Interface for getting location updates
 */

public interface LocationUpdateListener {
    /**
     * Called with each new Location as it is delivered.
     */
    void onLocationReceived(Location location);
}
