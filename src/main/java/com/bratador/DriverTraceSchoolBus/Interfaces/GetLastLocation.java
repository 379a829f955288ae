package com.bratador.DriverTraceSchoolBus.Interfaces;

import com.bratador.DriverTraceSchoolBus.Container.LocationInfo;

/**
 * Listener for sending LocationInfo when ever required
 */

public interface GetLastLocation {
    /**
     * Returns the LocationInfo to use for a pickup when asked.
     */
    public LocationInfo getLocationForPickUp();
}
