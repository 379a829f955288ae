/*
 * Shared relay that turns triggerStoppageClicked into a markAsStop call on the last-added
 * Stoppagelistener, or into nothing when none is held.
 */
package com.bratador.DriverTraceSchoolBus.Managers;

import com.bratador.DriverTraceSchoolBus.Interfaces.Stoppagelistener;

public class StoppageManger {

    static StoppageManger stoppageManger;

    public static StoppageManger getStoppageManger() {
        if (stoppageManger == null) {
            stoppageManger = new StoppageManger();
        }
        return stoppageManger;
    }

    /**
     * This field is static, unlike the instance fields in the other managers, so the listener is
     * shared even by instances made with new instead of getStoppageManger.
     */
    static Stoppagelistener stoppagelistener;

    public void addStoppagelistener(Stoppagelistener stoppagelistener) {
        StoppageManger.stoppagelistener = stoppagelistener;
    }

    public void removeStoppagelistener(Stoppagelistener stoppagelistener) {
        if (StoppageManger.stoppagelistener == stoppagelistener) {
            StoppageManger.stoppagelistener = null;
        }
    }

    public void triggerStoppageClicked() {
        if (stoppagelistener != null) {
            stoppagelistener.markAsStop();
        }
    }

}
