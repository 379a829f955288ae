/*
 * Forwards the network dialog's OK tap to the NetworkDialogStatus registered last; a new
 * registration replaces the old one, and with none registered onClickOK does nothing.
 */
package com.bratador.DriverTraceSchoolBus.Managers;

import com.bratador.DriverTraceSchoolBus.Interfaces.NetworkDialogStatus;

public class NetworkDialogManager {
    static NetworkDialogManager networkDialogManager;
    NetworkDialogStatus networkDialogStatus;

    public static NetworkDialogManager getNetworkDialogManager() {
        if (networkDialogManager == null) {
            networkDialogManager = new NetworkDialogManager();
        }
        return networkDialogManager;
    }

    /**
     * There is no matching remove, so the status stays held until it is replaced.
     */
    public void addNetworkDialogManager(NetworkDialogStatus networkDialogStatus) {
        this.networkDialogStatus = networkDialogStatus;
    }

    public void onClickOK(){
        if (networkDialogStatus != null){
            networkDialogStatus.onClick();
        }
    }
}
