/*
 * Declares one no-argument callback, onClick, for implementers to handle.
 */
package com.bratador.DriverTraceSchoolBus.Interfaces;

public interface NetworkDialogStatus {
    public void onClick();
}
