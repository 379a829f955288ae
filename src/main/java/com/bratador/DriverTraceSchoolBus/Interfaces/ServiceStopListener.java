package com.bratador.DriverTraceSchoolBus.Interfaces;

/**
 * Listener for stopping the driver service when ever required.
 */

public interface ServiceStopListener {
    public void onStopCalled();
}
