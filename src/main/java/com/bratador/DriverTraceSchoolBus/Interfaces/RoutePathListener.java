/*
 * Callbacks through which route-drawing code drives the UI: showing and hiding progress, toasts,
 * starting an activity by class, and adding polylines or markers to the map.
 */
package com.bratador.DriverTraceSchoolBus.Interfaces;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.PolylineOptions;

/**
 * Listener interface which informs the UI to start maps or draw paths.
 */

public interface RoutePathListener {
    public void showProgress(String msg);

    public void hideProgress();

    public void showToast(String msg);

    public void startActivity(Class mClass);

    public void addPolyLine(PolylineOptions options);
    public void addMarkerOnMap(final String locationtitle, final LatLng latLng,
                               final boolean markerRequired, final boolean polyline_req);
}
