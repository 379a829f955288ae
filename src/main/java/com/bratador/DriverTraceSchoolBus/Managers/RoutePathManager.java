/*
 * Process-wide hub that relays route-drawing and UI events (map markers, polylines, toasts,
 * progress indicator, starting the direction screen) to the one registered RoutePathListener.
 * Callers reach it through getRoutePathManager. A screen registers itself with
 * addRoutePathListener and detaches with removeRoutePathListener. Every forwarding method drops
 * the call without effect when no listener is held.
 */
package com.bratador.DriverTraceSchoolBus.Managers;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.PolylineOptions;
import com.bratador.DriverTraceSchoolBus.Activities.SelectBusDirection;
import com.bratador.DriverTraceSchoolBus.Interfaces.RoutePathListener;

public class RoutePathManager {
    static RoutePathManager routePathManager;

    /**
     * Creates the shared instance on the first call and returns that same object on every later
     * call.
     */
    public static RoutePathManager getRoutePathManager() {
        if (routePathManager == null) {
            routePathManager = new RoutePathManager();
        }
        return routePathManager;
    }

    RoutePathListener routePathListener;

    /**
     * Replaces any listener held before, so only one receiver exists at a time.
     */
    public void addRoutePathListener(RoutePathListener routePathListener) {
        this.routePathListener = routePathListener;
    }

    /**
     * Removes the listener only if it is still the one held.
     */
    public void removeRoutePathListener(RoutePathListener routePathListener) {
        // Compares by reference, so a screen that detaches late cannot clear a listener registered
        // after it.
        if (this.routePathListener == routePathListener) {
            this.routePathListener = null;
        }
    }
    public void addMarker(String locationName, LatLng latLng,
                          boolean stop, boolean last) {
        if (routePathListener != null) {
            routePathListener.addMarkerOnMap(locationName, latLng,
                    stop, last);
        }
    }
    public void addPolyLine(PolylineOptions polylineOptions) {
        if (routePathListener != null) {
            routePathListener.addPolyLine(polylineOptions);
        }
    }

    public void showToast(String message) {
        if (routePathListener != null) {
            routePathListener.showToast(message);
        }
    }
    public void showProgressBar(String message){
        if (routePathListener != null) {
            routePathListener.showProgress(message);
        }
    }
    public void hideProgressBar(){
        if (routePathListener != null) {
            routePathListener.hideProgress();
        }
    }

    public void startActivity(Class<SelectBusDirection> selectBusDirectionClass) {
        if (routePathListener != null) {
            routePathListener.startActivity(selectBusDirectionClass);
        }
    }
}
