/*
 * Holds the GetLastLocation provider registered last and asks it for the pickup location when
 * submitAttendanceClick is called; without a provider, the result is null.
 */
package com.bratador.DriverTraceSchoolBus.Managers;

import com.bratador.DriverTraceSchoolBus.Container.LocationInfo;
import com.bratador.DriverTraceSchoolBus.Interfaces.GetLastLocation;

public class GetPickupLocationManager {
    private static GetPickupLocationManager pickupManager;
    private GetLastLocation getLastLocation;

    public static GetPickupLocationManager getManager() {
        if (pickupManager == null) {
            pickupManager = new GetPickupLocationManager();
        }
        return pickupManager;
    }

    /**
     * A later registration replaces this one, and the class offers no way to clear it.
     */
    public void addPickUpLocationListener(GetLastLocation getLastLocation) {
        this.getLastLocation = getLastLocation;
    }

    public LocationInfo submitAttendanceClick(){
        if (getLastLocation != null){
            return getLastLocation.getLocationForPickUp();
        }
        return null;
    }
}
