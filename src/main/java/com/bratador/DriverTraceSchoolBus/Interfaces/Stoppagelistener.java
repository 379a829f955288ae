package com.bratador.DriverTraceSchoolBus.Interfaces;

/**
 * Listener for marking a stop
 */

public interface Stoppagelistener {
    public void markAsStop();
}
