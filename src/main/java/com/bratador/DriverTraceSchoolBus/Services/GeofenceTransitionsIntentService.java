/*
 * Handles geofence transition intents delivered by Google Play location services. For ENTER and
 * EXIT events it collects the request ids of the triggering fences and passes them to the
 * GeoFenceProcessor singleton. Enter events are forwarded only when the id list is non-empty,
 * while exit events are always forwarded. Other transition types do nothing, and an event with an
 * error only logs its code.
 */
package com.bratador.DriverTraceSchoolBus.Services;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingEvent;
import com.google.gson.Gson;
import com.bratador.DriverTraceSchoolBus.Utils.Commonutils;
import com.bratador.DriverTraceSchoolBus.Utils.Const;
import com.bratador.DriverTraceSchoolBus.Utils.GeoFenceProcessor;

import java.util.ArrayList;
import java.util.List;

public class GeofenceTransitionsIntentService extends IntentService {

    private final String TAG = GeofenceTransitionsIntentService.class.getName();

    private SharedPreferences prefs;
    private Gson gson;

    public GeofenceTransitionsIntentService() {
        super("GeofenceTransitionsIntentService");
    }

    /**
     * Overrides IntentService's onCreate() simply to initialise some member objects
     */
    @Override
    public void onCreate() {

        super.onCreate();
        // Opened in private mode under the geofence preferences name; the prefs are opened once
        // per service instance, not per intent.
        prefs = getApplicationContext().getSharedPreferences(Const.GEO_FENCE_PREFS,
                Context.MODE_PRIVATE);

    }

    /**
     * Gets the intent sent with the geoFence transition, and handles the
     * transition(s)
     */
    @Override
    protected void onHandleIntent(Intent intent) {

        gson = new Gson();
        Log.e(getClass().getName(), "Inside transition service");
        // The null check skips intents that yield no geofencing event.
        GeofencingEvent event = GeofencingEvent.fromIntent(intent);

        if (event != null) {
            if (event.hasError()) {
                onError(event.getErrorCode());
            } else {
                int transition = event.getGeofenceTransition(); // gets the transitionType

                // Only ENTER and EXIT are acted on; any other transition value, such as dwell,
                // falls through with no effect.
                if ((transition == Geofence.GEOFENCE_TRANSITION_ENTER)
                        || (transition == Geofence.GEOFENCE_TRANSITION_EXIT)) {

                    // Get the geofences that were triggered. A single event
                    // can trigger multiple geofences.
                    List<Geofence> triggeringGeofences = event.getTriggeringGeofences();
                    List<String> triggeredFenceList = new ArrayList<>();
                    for (Geofence triggeredFence : triggeringGeofences) {
                        // The request id is the key each fence was registered with, so the
                        // processor receives ids rather than Geofence objects.
                        triggeredFenceList.add(triggeredFence.getRequestId());
                    }

                    if (transition == Geofence.GEOFENCE_TRANSITION_ENTER) {
                        Log.i(TAG, "Inside transition service For enter");
                        if (!Commonutils.isNull(triggeredFenceList)) {
                            if (!triggeredFenceList.isEmpty()) {
                                GeoFenceProcessor.getGeoFenceProcessor().onGeofenceEnter(triggeredFenceList);
                            }
                        }
                    }
                    if (transition == Geofence.GEOFENCE_TRANSITION_EXIT) {
                        Log.i(TAG, "Inside transition service For exit");
                        // Unlike enter, exit is forwarded without an empty-list check, so the
                        // processor may receive an empty list.
                        GeoFenceProcessor.getGeoFenceProcessor().onGeoFenceExit(triggeredFenceList);
                    }

                }
            }
        }

    }

    /**
     * Logs a geofencing error code
     */
    private void onError(int errorCode) {

        // Only the numeric code is logged; the event is not retried or forwarded to the processor.
        String errorMessage = "Geofencing Error: " + errorCode;
        // Log the error
        Log.e(TAG, errorMessage);
    }
}
