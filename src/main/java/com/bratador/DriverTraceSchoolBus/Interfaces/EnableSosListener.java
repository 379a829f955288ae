package com.bratador.DriverTraceSchoolBus.Interfaces;

/**
 * Listener for enabling the sos button
 */

public interface EnableSosListener {
    /**
     * Called when the SOS button may be made usable.
     */
    public void enableSosButton();
}
