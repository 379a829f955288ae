package com.bratador.DriverTraceSchoolBus.DataProcessors;

import android.location.Location;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.NoConnectionError;
import com.android.volley.VolleyError;
import com.bratador.DriverTraceSchoolBus.App.AppController;
import com.bratador.DriverTraceSchoolBus.Container.PreferenceHelper;
import com.bratador.DriverTraceSchoolBus.Database.Database;
import com.bratador.DriverTraceSchoolBus.Interfaces.AsyncTaskCompleteListener;
import com.bratador.DriverTraceSchoolBus.Interfaces.RideListener;
import com.bratador.DriverTraceSchoolBus.Interfaces.Stoppagelistener;
import com.bratador.DriverTraceSchoolBus.Managers.LocationUpdateManager;
import com.bratador.DriverTraceSchoolBus.Managers.StoppageManger;
import com.bratador.DriverTraceSchoolBus.Networking.HttpRequester;
import com.bratador.DriverTraceSchoolBus.Utils.Const;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.TimeZone;

import needle.Needle;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class deals with location related things,
 * <p>
 * It process the incoming location and decide weather to upload location to server
 */
public class LocationProcessor implements AsyncTaskCompleteListener, Stoppagelistener {

    static LocationProcessor locationProcessor;
    static Database locationDatabase;
    public RideListener rideListener;
    /* Flag to track the enable/disable information of Low accuracy functionality*/
    boolean isLowAccuracyActivated;
    private double lastlatitude, lastlongitude;  // Previously saved location
    private double maximumAccuracy = 0;
    private static int failureCount;    //To track update skipping counter

    public LocationProcessor() {
        StoppageManger.getStoppageManger().addStoppagelistener(this);
    }

    public static LocationProcessor getLocationProcessor() {
        if (locationProcessor == null) {
            locationProcessor = new LocationProcessor();
            failureCount = 0;
        }
        return locationProcessor;
    }

    /**
     * Method the start the process of incoming location data
     *
     * @param location {@link Location} Object contains latitude and longitude
     */
    public void processLocation(Location location) {
        PreferenceHelper preferenceHelper = PreferenceHelper.getInstance();
        final String currentRouteId = preferenceHelper.getCurrentRouteId();
        final String currentBusType = preferenceHelper.getCurrentBusType();

        // Initiate trigger for location update
        LocationUpdateManager.getLocationUpdateManager().triggerLocationUpdate(location);

        /* Location update to server & DB will be skipped if it is invalid*/
        if (isLocationDataValid(location) || isLocationValidForLowAccuracy(location)) {
            if (isLocationDataValid(location)) {
                isLowAccuracyActivated = false;
                this.maximumAccuracy = 0;
            }

            /* Push the location to server and DB unless route or bus type is "NA" */
            if ((currentRouteId == null || !currentRouteId.equalsIgnoreCase("NA")) && (currentBusType == null || !currentBusType.equalsIgnoreCase("NA"))) {
                sendLocationUpdates(currentRouteId, location.getLatitude(), location.getLongitude(),
                        currentBusType, Float.toString(location.getSpeed() * 18f / 5f));
                PreferenceHelper.getInstance().setUpdateTime();
                if (isValidUpdate(location.getLatitude(), location.getLongitude())) {
                    lastlatitude = location.getLatitude();
                    lastlongitude = location.getLongitude();
                    getDatabase().saveTripInformation(String.valueOf(location.getLatitude()), String.valueOf(location.getLongitude()), timestamp(), PreferenceHelper.getInstance().getTripId(), String.valueOf(location.getAccuracy()));
                    failureCount = 0;
                }

                if (lastlatitude == 0 && lastlongitude == 0) {
                    lastlatitude = location.getLatitude();
                    lastlongitude = location.getLongitude();
                }
            }
        } else {
            // On each location update failure update the failure count
            if (this.maximumAccuracy == 0 || location.getAccuracy() < maximumAccuracy) {
                this.maximumAccuracy = location.getAccuracy();
            }
            if (failureCount >= 5) {
                failureCount = 0;
                isLowAccuracyActivated = true;
            } else {
                updateFailedCounter();
            }
        }


    }

    /**
     * This method will validate the incoming location based on app restriction.
     *
     * @param location location which we want to validate
     * @return true when if it satisfy, false else.
     */
    private boolean isLocationValidForLowAccuracy(Location location) {
        return isLocationValid(location) && maximumAccuracy > 0 && isLowAccuracyActivated && location.getAccuracy() < 600;
    }

    /**
     * Keeps the count of failure incoming locations.
     */
    public void updateFailedCounter() {
        failureCount++;
    }

    /**
     * This method will check whether the incoming location is valid or not.
     *
     * @param location location which we want to validate
     * @return true when if it satisfy, false else.
     */
    public boolean isLocationValid(Location location) {
        return location != null && location.getLatitude() != 0 && location.getLongitude() != 0;
    }

    /**
     * This method will check whether the incoming location is satisfying the high accuracy limits,
     * If it satisfies we will send it to server, else it can be an outlier we need to skip the update
     *
     * @param location incoming location.
     * @return true if it satisfy high accuracy limits, false else.
     */
    public boolean isLocationDataValid(Location location) {
        // If some failure present we need to ignore the accuracy and wait for next location fix.
        return isLocationValid(location) && (location.getAccuracy() <= 50 || failureCount > 3);
    }

    /**
     * Gives instance of {@link Database} class
     *
     * @return Instance of database
     */
    private Database getDatabase() {
        if (locationDatabase == null) {
            locationDatabase = new Database(AppController.getContext());
        }
        return locationDatabase;
    }

    /**
     * This method check whether the consecutive location update is differ with expected difference.
     *
     * @param lat Latitude value of current location
     * @param lon Longitude value of current location
     * @return true if it satisfy limits, false else.
     */
    private boolean isValidUpdate(double lat, double lon) {

        Location latest = new Location("");
        latest.setLatitude(lat);
        latest.setLongitude(lon);

        Location previous = new Location("");
        previous.setLatitude(lastlatitude);
        previous.setLongitude(lastlongitude);

        return previous.distanceTo(latest) > 30;

    }

    /**
     * It captures the time when the location update happen
     *
     * @return time in String format "yyyy-MM-dd HH:mm:ss.SSS"
     */
    public String timestamp() {
        long timeDiff = PreferenceHelper.getInstance().getTimeDifference();
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
        Date date = new Date();
        Calendar instance = Calendar.getInstance();
        TimeZone timeZone = instance.getTimeZone();
        long currentTimeMillis = 0l;
        String timeStamp;
        if (timeZone == TimeZone.getTimeZone("IST")) {
            currentTimeMillis = System.currentTimeMillis();
            currentTimeMillis = currentTimeMillis + timeDiff;
            date = new Date(currentTimeMillis);
        } else {
            instance.setTimeZone(TimeZone.getTimeZone("UTC"));
            currentTimeMillis = instance.getTime().getTime();
            instance.setTimeInMillis(currentTimeMillis + timeDiff);
            instance.setTimeZone(TimeZone.getTimeZone("IST"));
            date = instance.getTime();
        }
        timeStamp = df.format(date);
        return timeStamp;
    }

    /**
     * Method to send location update to server.
     *
     * @param routeId   Id of current route
     * @param latitude  latitude value
     * @param longitude longitude value
     * @param busType   bus type
     * @param speed     speed in km/h
     */
    private void sendLocationUpdates(String routeId, double latitude, double longitude, String busType, String speed) {
        HashMap<String, String> map = new HashMap<>();
        map.put("url", "https://portal.fleetline.example/api/AddCurrentLocation");
        map.put("Route_Id", routeId);
        map.put("CurrentLatitude", "" + latitude);
        map.put("CurrentLongitude", "" + longitude);
        map.put("UpwardOrDownward", "" + busType);
        map.put("currentSpeed", speed);
        com.bratador.DriverTraceSchoolBus.Container.Location location = new com.bratador.DriverTraceSchoolBus.Container.Location();
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setLogTime(timestamp());
        new HttpRequester(AppController.getContext(), Const.POST, map, Const.ServiceCode.SENDCURRENTLOCATION, this, location);
    }

    @Override
    public void onTaskCompleted(String response, int requestcode, String requestType, String des, Object context) {
        Log.e("LocationUpdates", "&&&" + response);
        switch (requestcode) {
            case Const.ServiceCode.SENDCURRENTLOCATION:
                processLastLocation(response, context);
                break;
            default:
                break;
        }
    }

    @Override
    public void onError(int requestcode, VolleyError error, Object context) {
        switch (requestcode) {
            case Const.ServiceCode.SENDCURRENTLOCATION:
                processContextObject(context);
                break;
            default:
                break;
        }
        if (error instanceof NoConnectionError) {
            Log.e("ERROR.", "****" + error);
        }
    }

    private void processContextObject(Object context) {
        if (context instanceof com.bratador.DriverTraceSchoolBus.Container.Location) {
            com.bratador.DriverTraceSchoolBus.Container.Location location = (com.bratador.DriverTraceSchoolBus.Container.Location) context;
            saveFailedLocation(location.getLatitude(), location.getLongitude());
        }
    }

    /**
     * Saves failed location in database
     *
     * @param latitude  Latitude of failed location
     * @param longitude Longitude of failed location
     */
    private void saveFailedLocation(double latitude, double longitude) {
        getDatabase().saveFailedLocationUpdate(String.valueOf(latitude), String.valueOf(longitude), timestamp());
    }

    /**
     * This method will process the server response for location update.
     * <p>
     * In some case it can response as no endride status.
     *
     * @param response response from the server for location update.(success/failure)
     */
    private void processLastLocation(String response, Object context) {
        JSONObject jsonObject;
        if (response != null) {
            try {
                jsonObject = new JSONObject(response);
                if (jsonObject.has("Result") && jsonObject.getString("Result").equalsIgnoreCase("Ok")) {
                    if (jsonObject.has("EndRide") && jsonObject.getString("EndRide").equalsIgnoreCase("TRUE")) {
                        if (rideListener != null) {
                            rideListener.onRemoteRideEnd();
                        }
                    }
                } else {
                    Log.w("NoResponse.", "****");
                    processContextObject(context);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                processContextObject(context);
            }
        }
    }

    /**
     * Stores the last saved location into database as a stoppage point.
     */
    @Override
    public void markAsStop() {
        if (lastlatitude != 0 && lastlongitude != 0) {
            final boolean isSaved = getDatabase().saveStoppageInformation(String.valueOf(lastlatitude), String.valueOf(lastlongitude), timestamp(), PreferenceHelper.getInstance().getTripId());
            Needle.onMainThread().execute(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(AppController.getContext(), isSaved ? "Location marked as Stop" : " Operation failed!", Toast.LENGTH_LONG).show();
                }
            });

        } else {
            Needle.onMainThread().execute(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(AppController.getContext(), " Operation failed, Location information is not available!", Toast.LENGTH_LONG).show();
                }
            });

        }
    }
}
