package com.bratador.DriverTraceSchoolBus.Interfaces;

/**
 * Alert dialog listener which will tell about user interaction
 */

public interface AlertDialogListener {
    /**
     * Called when the user picks the dialog's positive button.
     */
    public void onPositiveClicked();

    /**
     * Called when the user picks the dialog's negative button.
     */
    public void onNegtiveClicked();
}
