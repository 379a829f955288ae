/*
 * Turns stored route data into map content. processPath reads stop points ("ROUTEPOINTS") and way
 * points ("WAYPOINTSARRAY") from the intent extras, using the lists kept in
 * CustomSharedPreferenceHelper when either is missing or empty, and parses the start and end from
 * PreferenceHelper strings. addMarkers then draws start, stop and destination markers and hands
 * one geofence per stop to GeofenceController. processForPolyLine thins the way points on a
 * background thread and passes the result to RoutePathManager as a polyline. The single instance
 * keeps its point fields between calls, and each processPath call overwrites them.
 */
package com.bratador.DriverTraceSchoolBus.DataProcessors;

import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.bratador.DriverTraceSchoolBus.Container.CustomGeofence;
import com.bratador.DriverTraceSchoolBus.Container.PreferenceHelper;
import com.bratador.DriverTraceSchoolBus.Managers.RoutePathManager;
import com.bratador.DriverTraceSchoolBus.RoomDatabase.CustomSharedPreference.CustomSharedPreferenceHelper;
import com.bratador.DriverTraceSchoolBus.Utils.GeofenceController;

import java.util.ArrayList;
import java.util.List;

import needle.Needle;

/**
 * This class deals with route  related things.
 * <p>
 * It processes the route points and shows the markers, stop geofences
 * and the route polyline on the map.
 */
public class RoutePathProcessor {

    /**
     * Single shared instance, created on the first call to getRoutePathProcessor.
     */
    private static RoutePathProcessor routePathProcessor;

    /**
     * Reset to null at the start of every processPath call and set only when all four preference
     * strings are present and parse as doubles; addMarkers reads it for the start marker.
     */
    private LatLng Source_Point;

    private LatLng Destination_Point;
    /**
     * Way points as "lat,lng" strings, replaced on every processPath call by the intent extra or
     * by the stored fallback list.
     */
    private ArrayList<String> WayPointsLatLng = new ArrayList<>();

    /**
     * Filled on the background thread by processForPolyLine; an index whose point is filtered out
     * or fails to parse stays null.
     */
    private LatLng[] way_Points;

    public static RoutePathProcessor getRoutePathProcessor() {
        if (routePathProcessor == null) {
            routePathProcessor = new RoutePathProcessor();
        }
        return routePathProcessor;
    }

    /**
     * Method the start the process of incoming stoppage point data
     *
     * @param data intent carrying the route points and way points
     */
    public void processPath(Intent data) {
        // When the intent has no extras, both lists stay empty here and are filled from the stored
        // fallback below.
        Bundle bundle = data.getExtras();
        ArrayList<String> stoppagePoints = new ArrayList<>();
        if (bundle != null) {
            // The value is null when the key is absent; the null checks further down then switch
            // to the stored list.
            stoppagePoints = bundle.getStringArrayList("ROUTEPOINTS");
            WayPointsLatLng = bundle.getStringArrayList("WAYPOINTSARRAY");
        }
        // Cleared first so that a start and end from an earlier route are not drawn when the new
        // values are missing or fail to parse.
        Source_Point = null;
        Destination_Point = null;
        if (PreferenceHelper.getInstance().getSourceLat() != null && PreferenceHelper.getInstance().getSourceLng() != null && PreferenceHelper.getInstance().getDestinationLat() != null && PreferenceHelper.getInstance().getDestinationLng() != null) {
            try {
                // If the source parses but the destination throws, Source_Point stays set and
                // Destination_Point stays null, so only the start marker is drawn.
                Source_Point = new LatLng(Double.parseDouble(PreferenceHelper.getInstance().getSourceLat()), Double.parseDouble(PreferenceHelper.getInstance().getSourceLng()));
                Destination_Point = new LatLng(Double.parseDouble(PreferenceHelper.getInstance().getDestinationLat()), Double.parseDouble(PreferenceHelper.getInstance().getDestinationLng()));

            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            RoutePathManager.getRoutePathManager().showToast("Invalid Source,Destination Point");
        }
        if (stoppagePoints == null || stoppagePoints.size() == 0) {
            stoppagePoints = CustomSharedPreferenceHelper.getInstanceOfPrefHelper().getRouteLatLng();
        }
        if (WayPointsLatLng == null || WayPointsLatLng.size() == 0) {
            WayPointsLatLng = CustomSharedPreferenceHelper.getInstanceOfPrefHelper().getWayPoints();
        }
        LatLng wayPoints[] = null;
        if (stoppagePoints != null && stoppagePoints.size() > 0) {
            int stoppageArrayLength = stoppagePoints.size();
            // The array has one slot per stored string; a slot whose string cannot be parsed stays
            // null, and addMarkers skips it.
            wayPoints = new LatLng[stoppageArrayLength];


            for (int i = 0; i < stoppageArrayLength; i++) {
                String strLatlngs = stoppagePoints.get(i).toString();
                // For "12.97,77.59" this gives {"12.97","77.59"}; a string with no comma makes
                // index 1 throw, which the catch below absorbs.
                String[] latAndlng = strLatlngs.split(",");
                try {
                    double latitude = Double.parseDouble(latAndlng[0]);
                    double longitude = Double.parseDouble(latAndlng[1]);
                    wayPoints[i] = new LatLng(latitude, longitude);

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        } else {
            RoutePathManager.getRoutePathManager().showToast("Invalid Stoppage Point");
        }
        ArrayList<LatLng> latLngList = new ArrayList<LatLng>();
        MarkerOptions options = new MarkerOptions();
        if (Source_Point != null) {
            options.position(Source_Point);
            latLngList.add(Source_Point);
        }
        if (Destination_Point != null) {
            options.position(Destination_Point);
            latLngList.add(Destination_Point);
        }
        if (wayPoints != null && wayPoints.length > 0) {
            for (int i = 0; i < wayPoints.length; i++) {
                options.position(wayPoints[i]);
                latLngList.add(wayPoints[i]);
            }
        }
        // Markers are drawn when at least one of start, end or the stop array exists, while the
        // polyline step below runs either way.
        if (Source_Point == null && Destination_Point == null && wayPoints == null) {
            RoutePathManager.getRoutePathManager().showToast("Network problem..No place to show in map..");
        } else {
            addMarkers(wayPoints);
        }
        // Uses the field value chosen above, so the stored fallback applies here too.
        processForPolyLine(WayPointsLatLng);
    }

    /**
     * This method will show all markers on map.
     *
     * @param stoppagePoints LatLng array which will show stoppage points.
     */
    private void addMarkers(LatLng[] stoppagePoints) {
        if (Source_Point != null) {
            // The two flags are true/false for the start, false/false for stops and false/true for
            // the destination.
            RoutePathManager.getRoutePathManager().addMarker("Start Point", Source_Point, true, false);
        }
        if (stoppagePoints != null && stoppagePoints.length > 0) {
            List<CustomGeofence> geofences = new ArrayList<>();
            // Geofence ids use the array index, so a skipped null slot leaves a gap, e.g.
            // Geofence_0 then Geofence_2.
            for (int i = 0; i < stoppagePoints.length; i++) {
                if (stoppagePoints[i] == null) {
                    continue; // an unreadable stored point
                }
                RoutePathManager.getRoutePathManager().addMarker("Stoppage Point", new LatLng(stoppagePoints[i].latitude, stoppagePoints[i].longitude), false, false);
                Log.e(getClass().getName(), "Latitude ==" + stoppagePoints[i].latitude + "  Longitude ==" + stoppagePoints[i].longitude);
                CustomGeofence geofence = new CustomGeofence();
                geofence.setId("Geofence_" + i);
                geofence.setName("Geofence_" + i);
                geofence.setLatitude(stoppagePoints[i].latitude);
                geofence.setLongitude(stoppagePoints[i].longitude);
                geofence.setRadius(200);
                geofences.add(geofence);
            }
            // Called once with the whole list after the loop; if every slot was null, the list
            // passed is empty.
            GeofenceController.getInstance().saveStopForGeoFence(geofences);
        }
        if (Destination_Point != null) {
            RoutePathManager.getRoutePathManager().addMarker("Destination Point", Destination_Point, false, true);
        }
    }

    /**
     * This method will convert String LatLng to double and construct a polyline for maps
     *
     * @param WayPointsLatLng set of waypoints which we needs to construct polyline.
     */
    private void processForPolyLine(final ArrayList<String> WayPointsLatLng) {
        // Runs off the calling thread, so way_Points is written and addPolyLine is called from
        // that background thread.
        Needle.onBackgroundThread().execute(new Runnable() {
            @Override
            public void run() {
                if (WayPointsLatLng != null && WayPointsLatLng.size() > 0) {
                    PolylineOptions routePolyLine = new PolylineOptions();
                    int waypointLength = WayPointsLatLng.size();
                    way_Points = new LatLng[waypointLength];
                    // Holds the last accepted point and starts at (0, 0), so the first point is
                    // compared against (0, 0).
                    double latitude = 0;
                    double longitude = 0;

                    for (int i = 0; i < waypointLength; i++) {
                        String temp = WayPointsLatLng.get(i);
                        String[] strArray = temp.split(",");
                        //Converting string lat lon to double lat lon

                        try {
                            // Because && binds tighter than ||, a point is kept when both its
                            // latitude and longitude differ from the last kept point, or when it
                            // lies more than 50 m from it. Example: after (10.0, 20.0), the point
                            // (10.0, 20.0001) has the same latitude and is about 11 m away, so it
                            // is dropped; (10.001, 20.001) differs in both and is kept.
                            if (latitude != Double.parseDouble(strArray[0]) && longitude != Double.parseDouble(strArray[1])
                                    || hasDistance(latitude, longitude, Double.parseDouble(strArray[0]), Double.parseDouble(strArray[1]))) {
                                latitude = Double.parseDouble(strArray[0]);
                                longitude = Double.parseDouble(strArray[1]);
                                way_Points[i] = new LatLng(latitude, longitude);
                                routePolyLine.add(way_Points[i]);
                            }


                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // Called even when no point was kept, in which case the polyline options hold
                    // no points.
                    RoutePathManager.getRoutePathManager().addPolyLine(routePolyLine);
                }
            }
        });
    }

    /**
     * This method define the minimum distance constraints which will be allow or not for drwaing polylines
     *
     * @param latitude1   source latitude
     * @param longitude1  source longitude
     * @param latitude2   destination latitude
     * @param longitude2  destination longitude
     * @return true if distance constraints satisfies, else false.
     */
    public boolean hasDistance(double latitude1, double longitude1, double latitude2, double longitude2) {
        // The provider string is empty; only latitude and longitude are set, which is all
        // distanceTo uses.
        Location startLocation = new Location("");
        Location endLocation = new Location("");
        startLocation.setLatitude(latitude1);
        startLocation.setLongitude(longitude1);
        endLocation.setLatitude(latitude2);
        endLocation.setLongitude(longitude2);
        // distanceTo returns metres; a gap of exactly 50 m does not count.
        return startLocation.distanceTo(endLocation) > 50;
    }


}
