/*
 * Handles geofence transitions by matching the triggered ids against CustomGeofence records stored
 * as JSON in the geofence preference file. On entry, each matched fence's coordinates are saved
 * through GeofenceDatabase. On exit, they are passed to AttendenceDatabase.updateOnGeoFenceExit. A
 * lazily created single instance holds the preference handle, and each handler reloads it before
 * use.
 */
package com.bratador.DriverTraceSchoolBus.Utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.bratador.DriverTraceSchoolBus.App.AppController;
import com.bratador.DriverTraceSchoolBus.Container.CustomGeofence;
import com.bratador.DriverTraceSchoolBus.Database.AttendenceDatabase;
import com.bratador.DriverTraceSchoolBus.Database.GeofenceDatabase;

import java.util.List;
import java.util.Map;

public class GeoFenceProcessor {

    public static GeoFenceProcessor geoFenceProcessor;

    private SharedPreferences prefs;

    /**
     * The instance is created on the first call, with no locking.
     */
    public static GeoFenceProcessor getGeoFenceProcessor() {
        if (null == geoFenceProcessor) {
            geoFenceProcessor = new GeoFenceProcessor();
        }
        return geoFenceProcessor;
    }

    public void onGeofenceEnter(List<String> trigger) {
        // Null or empty lists are dropped before any preferences are read.
        if (trigger != null && trigger.size() > 0) {
            processForStop(trigger);
        }
    }

    private void processForStop(List<String> trigger) {
        Gson gson = new Gson();
        prefs = getSharedPreference();
        // Nested scan: for each id, stored entries are decoded one by one until a name equals the
        // id. With 2 ids and 10 stored fences, that is up to 20 JSON parses.
        for(String id : trigger) {

            for (Map.Entry<String, ?> entry : prefs.getAll().entrySet()) {
                // This assumes every value in the file is a string. The break stops at the first
                // match in map order, so if two records share a name, only one of them is used.
                String jsonObject = prefs.getString(entry.getKey(), null);
                GeofenceDatabase geofenceDatabase;
                CustomGeofence geofence = gson.fromJson(jsonObject, CustomGeofence.class);
                if (id.equals(geofence.getName())) {
                    // A new GeofenceDatabase is opened for each matched id.
                    geofenceDatabase = new GeofenceDatabase(AppController.getContext());
                    geofenceDatabase.saveGeofenceData(geofence.getLatitude(), geofence.getLongitude());
                    break;
                }
            }
        }
    }

    private SharedPreferences getSharedPreference() {
        return AppController.getContext().getSharedPreferences(Const.GEO_FENCE_PREFS, Context.MODE_PRIVATE);
    }

    public void onGeoFenceExit(List<String> trigger) {
        AttendenceDatabase attendenceDatabase = new AttendenceDatabase(AppController.getContext());
        // The database call sits inside the match test, so an id with no stored fence writes
        // nothing.
        String latitude = "", longitude = "";
        Gson gson = new Gson();
        prefs = getSharedPreference();
        for(String id : trigger) {

            for (Map.Entry<String, ?> entry : prefs.getAll().entrySet()) {
                String jsonObject = prefs.getString(entry.getKey(), null);
                CustomGeofence geofence = gson.fromJson(jsonObject, CustomGeofence.class);
                if (id.equals(geofence.getName())) {
                    // Appending "" turns whatever getLatitude and getLongitude return into their
                    // string forms.
                    latitude = geofence.getLatitude() + "";
                    longitude = geofence.getLongitude() + "";
                    attendenceDatabase.updateOnGeoFenceExit(latitude, longitude);
                    break;
                }
            }

        }
    }

}
