/*
 * Ends the current trip through a chain of server requests whose replies come back through
 * onTaskCompleted and onError. endRide first confirms a pending request id if one is stored. That
 * confirmation's reply clears the id and calls endRide again, which then posts the normal end-ride
 * request. A normal end-ride reply that is not a success falls back to the adhoc end-ride request,
 * which needs the stored username. A success from either runs onEndedSuccessfully to stop the
 * service, clear the trip state and open SelectBusDirection, while request errors hide the
 * progress bar and show a network error.
 */
package com.bratador.DriverTraceSchoolBus.DataProcessors;

import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.util.Log;

import com.android.volley.VolleyError;
import com.bratador.DriverTraceSchoolBus.Activities.SelectBusDirection;
import com.bratador.DriverTraceSchoolBus.App.AppController;
import com.bratador.DriverTraceSchoolBus.BroadcastReceiver.SimpleWakefulReceiver;
import com.bratador.DriverTraceSchoolBus.Container.PreferenceHelper;
import com.bratador.DriverTraceSchoolBus.Interfaces.AsyncTaskCompleteListener;
import com.bratador.DriverTraceSchoolBus.Managers.RoutePathManager;
import com.bratador.DriverTraceSchoolBus.Managers.ServiceLifeCycleManager;
import com.bratador.DriverTraceSchoolBus.Networking.HttpRequester;
import com.bratador.DriverTraceSchoolBus.Networking.HttpRequester1;
import com.bratador.DriverTraceSchoolBus.R;
import com.bratador.DriverTraceSchoolBus.Utils.Commonutils;
import com.bratador.DriverTraceSchoolBus.Utils.Const;

import java.util.HashMap;

import needle.Needle;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class will process for trip end, based on current scenario execution will choose
 * the request made in {@link TripEndProcessor#endRide(String, String, String)}
 */
public class TripEndProcessor implements AsyncTaskCompleteListener {


    static TripEndProcessor tripEndProcessor;
    /**
     * Calling getTripEndProcessor in this initializer creates the singleton as soon as the class
     * is loaded.
     */
    private static final String TAG = getTripEndProcessor().getClass().getName();
    /**
     * Set lazily to PreferenceHelper.getInstance() unless setPrefernceHelper supplied another;
     * only the username check and clearTripData go through it, while other reads call
     * PreferenceHelper.getInstance() directly.
     */
    private PreferenceHelper preferenceHelper;
    private ProgressDialog progressDialog;
    /**
     * Set true by onEndedSuccessfully and never reset in this class, so it stays true for the life
     * of the singleton.
     */
    boolean isEnded = false;
    boolean isAdhocEnded = false;

    public static TripEndProcessor getTripEndProcessor() {
        if (tripEndProcessor == null) {
            tripEndProcessor = new TripEndProcessor();
        }
        return tripEndProcessor;
    }

    /**
     * Ends the trip; a pending request is confirmed first.
     *
     * @param routeId id of the route
     * @param type       bus type
     * @param tripid     id of trip
     */
    public void endRide(String routeId, String type, String tripid) {
        /* Confirm the pending request */
        if (!Commonutils.isNullString(PreferenceHelper.getInstance().getRequestId())) {
            // No progress bar is shown on this branch; the RIDE_CONFIRMATION reply later re-enters
            // endRide with the values read from preferences.
            HashMap<String, String> map = new HashMap<>();
            map.put("url", "https://portal.fleetline.example/api/RideConfirmation/" + PreferenceHelper.getInstance().getRequestId());
            Log.e(TAG, "map" + map);
            new HttpRequester1(AppController.getContext(), Const.POST, map, Const.ServiceCode.RIDE_CONFIRMATION, this);
        } else {
            /* Normal End trip */
            RoutePathManager.getRoutePathManager().showProgressBar(AppController.getContext().getResources().getString(R.string.connecting));
            HashMap<String, String> map = new HashMap<>();
            map.put("url", "https://portal.fleetline.example/api/EndRide");
            map.put("Route_Id", routeId);
            map.put("UpwardOrDownward", type);
            map.put("TripId", tripid);
            // The trailing null is the context object that is passed back to onTaskCompleted and
            // onError.
            new HttpRequester(AppController.getContext(), Const.POST, map, Const.ServiceCode.ENDRIDE, this, null);
        }
    }


    /**
     * API call for adhoc end ride
     */
    private void adHocEndRide(String routeId, String type, String tripId, String phoneNumber) {
        // Same route, type and trip fields as the normal request, plus the phone number, which
        // adHocEndRide fills with the stored username.
        RoutePathManager.getRoutePathManager().showProgressBar(AppController.getContext().getResources().getString(R.string.connecting));
        HashMap<String, String> map = new HashMap<>();
        map.put("url", "https://portal.fleetline.example/api/endridev2");
        map.put("Route_Id", routeId);
        map.put("UpwardOrDownward", type);
        map.put("TripId", tripId);
        map.put("PhoneNumber", phoneNumber);
        new HttpRequester(AppController.getContext(), Const.POST, map, Const.ServiceCode.ADHOCENDRIDE, this, null);
    }

    @Override
    public void onTaskCompleted(String response, int requestCode, String requestType, String des, Object context) {

        // For ENDRIDE the SOS flag is cleared whether or not processEndRide found a success.
        switch (requestCode) {
            case Const.ServiceCode.ENDRIDE:
                processEndRide(response);
                PreferenceHelper.getInstance().setSosSent(false);
                break;
            case Const.ServiceCode.ADHOCENDRIDE:
                processAdhocEndRide(response);
                break;
            case Const.ServiceCode.RIDE_CONFIRMATION:
                // The reply body is not inspected. Clearing the id before calling endRide again
                // makes the second call take the normal end-ride branch instead of confirming
                // again.
                PreferenceHelper.getInstance().putRequestId(null);
                getTripEndProcessor().endRide(PreferenceHelper.getInstance().getCurrentRouteId(), PreferenceHelper.getInstance().getCurrentBusType(), PreferenceHelper.getInstance().getTripId());
                break;
        }
    }

    private void clearTripRunningNotification() {
        NotificationManager notificationManager = (NotificationManager) AppController.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager != null) {
            // Cancels the notification with id 1.
            notificationManager.cancel(1);
        }
    }

    @Override
  public void onError(int requestcode, VolleyError error, Object context) {
    // The progress bar is hidden for every request code, before the switch runs.
    RoutePathManager.getRoutePathManager().hideProgressBar();
        switch (requestcode) {
            case Const.ServiceCode.ENDRIDE:
                processForError(error);
                break;
            case Const.ServiceCode.ADHOCENDRIDE:
                processForError(error);
                break;
            case Const.ServiceCode.RIDE_CONFIRMATION:
                processForError(error);
                break;
        }
    }


    private void processForError(VolleyError error) {
        Commonutils.showNetworkError(error);
    }

    /**
     * This model will process the server response for normal end ride.
     *
     * @param response response from the server for normal end ride.(success/failure)
     */
    public void processEndRide(String response) {
        if (isEndRideSuccess(response)) {
            onEndedSuccessfully();
        } else {
            RoutePathManager.getRoutePathManager().hideProgressBar();
            // A normal end-ride reply that is not a success, including a null or malformed one,
            // triggers the adhoc end-ride request.
            adHocEndRide();
        }
    }

    /**
     * This model will process the server response for adhoc end ride.
     *
     * @param response response from the server for adhoc end ride.(success/failure)
     */
    public void processAdhocEndRide(String response) {
        if (isEndRideSuccess(response)) {
            onEndedSuccessfully();
        } else {
            RoutePathManager.getRoutePathManager().hideProgressBar();
            // This ends the chain: trip data is kept, so the driver can try again.
            RoutePathManager.getRoutePathManager().showToast("Unable to end the ride,Please try again...");
        }
    }

    /**
     * This method will check whether the server response is successful or failure.
     *
     * @param response response from the server.(success/failure)
     * @return true if it success, false else.
     */
    public boolean isEndRideSuccess(String response) {
        JSONObject jsonObject;
        if (response != null) {
            try {
                jsonObject = new JSONObject(response);
                // Success needs both fields. {"Success":true,"Message":"OK"} gives true, while
                // {"Success":true,"Message":"Failed"}, invalid JSON or a null response give false.
                // getBoolean also accepts the string "true".
                if (jsonObject.has("Success") && jsonObject.getBoolean("Success")) {
                    if (jsonObject.has("Message") && jsonObject.getString("Message").equalsIgnoreCase("Ok")) {
                        return true;
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    public void setPrefernceHelper(PreferenceHelper preferenceHelper) {
        this.preferenceHelper = preferenceHelper;
    }

    public PreferenceHelper getPreferenceHelper() {
        if (preferenceHelper == null) {
            preferenceHelper = PreferenceHelper.getInstance();
        }
        return preferenceHelper;
    }

    /**
     * This method will call the end ride for adhoc request.
     */
    private void adHocEndRide() {
        // With no username, no request is sent: trip data is cleared locally and the app returns
        // to SelectBusDirection.
        if (getPreferenceHelper().getUsername() != null
                && !getPreferenceHelper().getUsername().isEmpty()) {
            adHocEndRide(PreferenceHelper.getInstance().getCurrentRouteId(),
                    PreferenceHelper.getInstance().getCurrentBusType(),
                    PreferenceHelper.getInstance().getTripId(),
                    PreferenceHelper.getInstance().getUsername());
            // Set as soon as the request is sent, before any reply arrives.
            isAdhocEnded = true;
        } else {
            RoutePathManager.getRoutePathManager().showToast("Invalid Data, clearing trip information");
            /*Clear trip data flag*/
            getPreferenceHelper().clearTripData();
            startActivity();
        }
    }

    /**
     * Whenever end ride is successfully the following methods will executed.
     *
     */
    public void onEndedSuccessfully() {
        // The service is stopped, the notification is cleared and the wake lock is released before
        // any trip data is cleared.
        ServiceLifeCycleManager.getServiceLifeCycleManager().triggerServiceStop();
        clearTripRunningNotification();
        releaseWakeLock();
        // Read before clearTripData runs, so the background sync gets the trip id from before the
        // clear.
        final String tripId = PreferenceHelper.getInstance().getTripId();

		/*Clear trip data flag*/
        getPreferenceHelper().clearTripData();
        Needle.onBackgroundThread().execute(new Runnable() {
            @Override
            public void run() {
                // Runs on a background thread, so startActivity below does not wait for the sync.
                TripNetworkProcessor.getTripNetworkProcessor().syncTripDetails(tripId);
            }
        });
        isEnded = true;

        startActivity();
    }

    /**
     * Starts SelectBusDirection Activity
     */
    private void startActivity() {
        RoutePathManager.getRoutePathManager().startActivity(SelectBusDirection.class);
    }


    /**
     * Release wake lock
     */
    private void releaseWakeLock() {
        // The wake lock is a static field of SimpleWakefulReceiver; any exception from release is
        // swallowed, so releasing a lock that is no longer held does not stop the rest of
        // onEndedSuccessfully.
        if (null != SimpleWakefulReceiver.wakeLock)
            try {
                SimpleWakefulReceiver.wakeLock.release();
            } catch (Exception ias) {
            }

    }

}
