/*
 * Keeps the device's geofences in step with a list of bus stops saved in private preferences.
 * saveStopForGeoFence stores stops as JSON, and loadGeoFencesFromStorage reads them back.
 * addGeoFencesForStops turns each stop into one circular geofence that reports to
 * GeofenceTransitionsIntentService through a shared PendingIntent. Each initialization first
 * removes the geofences named by the stored stops and then adds every stored stop again;
 * clearGeofenceData unregisters them and wipes the store. Nothing is registered until a connected
 * GoogleApiClient has been passed to initalizeGeoFenceController.
 */
package com.bratador.DriverTraceSchoolBus.Utils;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;
import android.util.Log;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingClient;
import com.google.android.gms.location.GeofencingRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.bratador.DriverTraceSchoolBus.App.AppController;
import com.bratador.DriverTraceSchoolBus.Container.CustomGeofence;
import com.bratador.DriverTraceSchoolBus.Services.GeofenceTransitionsIntentService;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Geofence helper class
 * This class has methods to create and initialize geofence and also to
 * remove geofence
 */
public class GeofenceController {
    /**
     * Request code shared by every PendingIntent built here; with the same code, service and flag,
     * getService yields a matching PendingIntent, so removal by intent reaches geofences added
     * earlier.
     */
    private final int GEOFENCE_REQ_CODE = 0;
    private static GeofenceController INSTANCE;
    /**
     * Static so the intent from the last add or pre-ride removal is still available to
     * removeGeofences after a ride.
     */
    private static PendingIntent geoFencePendingIntent;
    /**
     * Lifetime of each geofence: 4 × 60 × 60 × 1000 = 14,400,000 ms, four hours, after which the
     * system drops it.
     */
    private static final long GEO_DURATION = 4 * 60 * 60 * 1000;
    private static final String TAG = GeofenceController.class.getSimpleName();
    /**
     * Stays null until initalizeGeoFenceController is called; while it is null or not connected,
     * no geofence is added or removed.
     */
    private GoogleApiClient googleApiClient;
    private SharedPreferences stopsPrefs;
    private GeofencingClient mGeofencingClient;
    /**
     * Needs AppController's context to be ready, since both the geofencing client and the stop
     * store are obtained from it.
     */
    public GeofenceController() {
        mGeofencingClient = LocationServices.getGeofencingClient(AppController.getContext());
        stopsPrefs = AppController.getContext().getSharedPreferences(Const.GEO_FENCE_PREFS,
                Context.MODE_PRIVATE);
    }
    /**
     * Lazily creates one shared instance on the first call; later calls return that same object.
     */
    public static GeofenceController getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new GeofenceController();
        }
        return INSTANCE;

    }

    /**
     * Keeps the client for later reinitialize and addGeofence checks, then registers the saved
     * stops at once if the client is already connected.
     */
    public void initalizeGeoFenceController(GoogleApiClient googleApiClient) {
        this.googleApiClient = googleApiClient;
        initializeGeofences();
    }

    /**
     * this method is used to initialize geofence objects and also to remove already
     * existing geofence's before new geofence is created
     */
    private void initializeGeofences() {
        if (googleApiClient != null) {
            if (googleApiClient != null && googleApiClient.isConnected()) {
                // removeGeofencesBefore returns true in every path, so the add step runs whenever
                // the client is connected; its remove tasks are not awaited before the adds are
                // issued.
                if (removeGeofencesBefore(googleApiClient)) {
                    addGeoFencesForStops(loadGeoFencesFromStorage());
                }
            }
        }
    }


    /**
     * Does nothing until a client has been supplied; saveStopForGeoFence calls it so newly saved
     * stops get registered.
     */
    public void reinitialize() {
        if (googleApiClient != null) {
            initializeGeofences();
        }
    }

    private boolean removeGeofencesBefore(GoogleApiClient googleApiClient) {
        // Remove geofences already registered
        if (googleApiClient != null && googleApiClient.isConnected()) {
            // Ids are the stored stops' names, the same values used as request ids when the
            // geofences were added.
            List<String> runningGeoFenceIds = getRunningGeoFenceIds();
            // With no stored stops nothing is removed here, not even by pending intent.
            if (runningGeoFenceIds != null && runningGeoFenceIds.size() > 0) {
                mGeofencingClient.removeGeofences(runningGeoFenceIds).addOnSuccessListener(new OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void aVoid) {
                        Log.i("Geofence", "Geofence removed  before ride  starting a ride");
                    }
                }).addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        Log.e("Geofence", "Geofence failed to remove  before ride starting a ride");
                    }
                });
                // Rebuilt with the same service, request code and flag as in addGeofence so it
                // matches the intent those geofences were registered with.
                Intent intent = new Intent(AppController.getContext(), GeofenceTransitionsIntentService.class);
                // also remove geofences registered with the transitions service pending intent
                geoFencePendingIntent = PendingIntent.getService(AppController.getContext(), GEOFENCE_REQ_CODE, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                mGeofencingClient.removeGeofences(geoFencePendingIntent).addOnSuccessListener(new OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void aVoid) {
                        Log.i("Geofence", "Geofence removed before by  pending intent");
                    }
                }).addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        Log.e("Geofence", "Geofence not removed by before pending intent");
                    }
                });
            }
        }
        // True regardless of whether any removal ran or succeeded.
        return true;
    }

    /**
     * this method is used to remove existing geofence after ride is completed
     */
    private void removeGeofences(GoogleApiClient googleApiClient) {
        // Remove geofences already registered
        if (googleApiClient != null && googleApiClient.isConnected()) {
            List<String> runningGeoFenceIds = getRunningGeoFenceIds();
            if (runningGeoFenceIds != null && runningGeoFenceIds.size() > 0) {
                mGeofencingClient.removeGeofences(runningGeoFenceIds).addOnSuccessListener(new OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void aVoid) {
                        Log.i("Geofence", "Geofence removed after a ride");
                    }
                }).addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        Log.e("Geofence", "Geofence failed to remove after ride");
                    }
                });
            }
            // Only set once an add or a pre-ride removal has built the intent in this process;
            // otherwise removal by intent is skipped.
            if (geoFencePendingIntent != null) {
                mGeofencingClient.removeGeofences(geoFencePendingIntent).addOnSuccessListener(new OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void aVoid) {
                        Log.i("Geofence", "Geofence removed after ride by pending intent");
                    }
                }).addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        Log.e("Geofence", "Geofence not removed after ride by pending intent");
                    }
                });
            }
        }
    }


    /* Returns the request ids of the geofences saved in preferences */
    private List<String> getRunningGeoFenceIds() {
        ArrayList<String> geofenceRequestIds = new ArrayList<String>();
        // An empty store gives an empty list, so no removal by id is attempted.
        CustomGeofence[] prevoiusGeofences = loadGeoFencesFromStorage();
        for (CustomGeofence geofence : prevoiusGeofences) {
            geofenceRequestIds.add(geofence.getName());
        }
        return geofenceRequestIds;
    }

    public void clearGeofenceData(GoogleApiClient googleApiClient) {
        // Must run before the preferences are cleared, because the ids to remove are read from
        // them.
        removeGeofences(googleApiClient);
        // clear preferences on completion of a ride
        SharedPreferences.Editor editor = stopsPrefs.edit();
        // Wipes every stored stop, so the next load returns an empty array.
        editor.clear();
        editor.apply();
    }


    /**
     * this method saves the given stops to preferences as JSON, keyed by their id, and registers
     * the saved stops when the client is already connected
     */
    public void saveStopForGeoFence(List<CustomGeofence> customGeofences) {
        if (customGeofences != null && customGeofences.size() >= 0) {
            for (CustomGeofence customGeofence : customGeofences) {
                // Each stop is written under its id, so a stop whose id is already stored replaces
                // it; for example, 3 stored stops plus 2 with new ids leave 5.
                String strObject = new Gson().toJson(customGeofence, new TypeToken<CustomGeofence>() {
                }.getType());
                SharedPreferences.Editor editor = stopsPrefs.edit();
                editor.putString(customGeofence.getId(), strObject);
                editor.apply();
            }
        }
        // Runs even when the list is null, re-registering everything already in the store.
        reinitialize();
    }


    public CustomGeofence[] loadGeoFencesFromStorage() {
        Map<String, ?> prevstopsMap = stopsPrefs.getAll();
        // Array sized to the number of stored entries; its order follows the map's iteration, not
        // the order the stops were saved.
        CustomGeofence[] customGeofenceObjects = new CustomGeofence[prevstopsMap.size()];
        Gson gson = new Gson();
        Type type = new TypeToken<CustomGeofence>() {
        }.getType();
        int i = 0;
        for (Map.Entry<String, ?> mapEntry : prevstopsMap.entrySet()) {
            // Each value is read back as the JSON string written by saveStopForGeoFence.
            CustomGeofence customGeofence = gson.fromJson(stopsPrefs.getString(mapEntry.getKey(), null), type);
            customGeofenceObjects[i] = customGeofence;
            i++;
        }
        return customGeofenceObjects;
    }

    /**
     * this method to add geofence request to client and register with specified pending intent
     *
     */
    public void addGeoFencesForStops(CustomGeofence[] customGeofenceList) {
        // A null or empty array registers nothing.
        if (customGeofenceList != null && customGeofenceList.length >= 1) {
            for (CustomGeofence customGeofence : customGeofenceList) {
                // Each stop gets its own request and its own add call; the stop's name becomes the
                // request id that later removal matches.
                addGeofence(createGeofenceRequest(createGeofence(new LatLng(customGeofence.getLatitude(),
                        customGeofence.getLongitude()), customGeofence.getRadius(), customGeofence.getName(), GEO_DURATION)));
            }
        }
    }

    /**
     * This method creates a geofence object with given parameters
     *
     * location-latlng of geofence
     * radius-radius of geofence
     * requestId-request id for identifying each geofence
     * geoduration= time duration for creating geofence
     */

    private Geofence createGeofence(LatLng location, float radius, String requestId, long geoDuration) {
        // A non-positive radius is raised to 1 so a positive radius is always passed to the
        // builder; for example, 0 becomes 1.
        if (radius <= 0) {
            radius = 1;
        }
        Log.i(TAG, "createGeofence for " + location.toString());
        // Dwell fires after staying inside for the loitering delay of 200,000 ms (200 seconds);
        // enter and exit are reported too.
        return new Geofence.Builder()
                //important to distinguish geofences and determine users current stop
                .setRequestId(requestId)       // Geofence ID
                .setLoiteringDelay(200000)
                .setCircularRegion(location.latitude, location.longitude, radius) // defining fence region
                .setExpirationDuration(geoDuration)     // expiring date
                // Transition types that it should look for
                .setTransitionTypes(Geofence.GEOFENCE_TRANSITION_ENTER |
                        Geofence.GEOFENCE_TRANSITION_EXIT
                        | Geofence.GEOFENCE_TRANSITION_DWELL)
                .build();
    }

    /**
     * This method creates geofence request from provided geofence object
     */
    private GeofencingRequest createGeofenceRequest(Geofence geofence) {
        Log.i(TAG, "createGeofenceRequest");
        // INITIAL_TRIGGER_ENTER means a device already inside the fence when it is registered gets
        // an enter event right away.
        return new GeofencingRequest.Builder()
                .setInitialTrigger(GeofencingRequest.INITIAL_TRIGGER_ENTER)
                .addGeofence(geofence)
                .build();
    }

    /**
     * Also stores the intent in the static field so removeGeofences can remove by it later.
     */
    private PendingIntent createGeofencePendingIntent() {
        Log.i(TAG, "createGeofencePendingIntent");
        Intent intent = new Intent(AppController.getContext(), GeofenceTransitionsIntentService.class);
        geoFencePendingIntent = PendingIntent.getService(AppController.getContext(), GEOFENCE_REQ_CODE, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        return geoFencePendingIntent;
    }


    /**
     * This method checks googlApiClient for valid value and
     * add geofence request to client and register with specified pending intent
     */
    private void addGeofence(GeofencingRequest request) {
        Log.i(TAG, "addGeofence");
        // Without a connected client the request is dropped silently.
        if (googleApiClient != null && googleApiClient.isConnected()) {
            try {
                mGeofencingClient.addGeofences(request, createGeofencePendingIntent()).addOnSuccessListener(new OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void aVoid) {
                        Log.i("Geofence", "geofence added ");
                    }
                }).addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        Log.i("Geofence", "geofence not added ");
                    }
                });


            } catch (SecurityException securityException) {
                // Catch exception generated if the app does not use ACCESS_FINE_LOCATION perms.
                securityException.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * helper method to check is valid string has value
     */

    private boolean isValidValue(String value) {
        // False for null and for any text that contains the substring "null".
        return (value != null && !(value.contains("null")));
    }
}
