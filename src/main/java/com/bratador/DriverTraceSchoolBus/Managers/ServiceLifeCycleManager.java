/*
 * Single shared holder of one ServiceStopListener: triggerServiceStop calls onStopCalled on
 * whichever listener was last added, and does nothing if none was. There is no removal method, so
 * a listener stays referenced until another one replaces it.
 */
package com.bratador.DriverTraceSchoolBus.Managers;

import com.bratador.DriverTraceSchoolBus.Interfaces.ServiceStopListener;

public class ServiceLifeCycleManager {

    static ServiceLifeCycleManager serviceLifeCycleManager;

    public static ServiceLifeCycleManager getServiceLifeCycleManager() {
        if (serviceLifeCycleManager == null) {
            serviceLifeCycleManager = new ServiceLifeCycleManager();
        }
        return serviceLifeCycleManager;
    }

    ServiceStopListener serviceStopListener;

    public void addServiceStopListener(ServiceStopListener serviceStopListener) {
        this.serviceStopListener = serviceStopListener;
    }

    public void triggerServiceStop() {
        if (serviceStopListener != null) {
            serviceStopListener.onStopCalled();
        }
    }

}
