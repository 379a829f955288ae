package com.bratador.DriverTraceSchoolBus.Interfaces;

/**
 * Listener to tell when ever ride ended remotely
 */

public interface RideListener {
    /**
     * Called when a ride is ended remotely rather than on this device.
     */
    public void onRemoteRideEnd();
}
