/*
 * Uploads stored offline GPS points to the server one trip at a time, then stops itself. A start
 * command first sends the running trip's rows, if a trip is running and its id is known. It then
 * walks the pending trip ids the database reports, sending the first trip's rows each pass. Every
 * upload reply arrives in onTaskCompleted; a success deletes that trip's rows and starts the next
 * pending pass. The chain ends, and the service stops, when no pending trip is left, when a reply
 * is not a success, or on a network error. The static start time and running flag are shared with
 * callers through isServiceLongRunning.
 */
package com.bratador.DriverTraceSchoolBus.Services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.util.Log;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.bratador.DriverTraceSchoolBus.App.AppController;
import com.bratador.DriverTraceSchoolBus.Container.AllLatLong;
import com.bratador.DriverTraceSchoolBus.Container.FormattedJsonRequest;
import com.bratador.DriverTraceSchoolBus.Container.PreferenceHelper;
import com.bratador.DriverTraceSchoolBus.Database.Database;
import com.bratador.DriverTraceSchoolBus.Interfaces.AsyncTaskCompleteListener;
import com.bratador.DriverTraceSchoolBus.Networking.HttpRequester;
import com.bratador.DriverTraceSchoolBus.RoomDatabase.Entity.OfflineData;
import com.bratador.DriverTraceSchoolBus.RoomDatabase.Tuples.TripIdTuple;
import com.bratador.DriverTraceSchoolBus.Utils.Commonutils;
import com.bratador.DriverTraceSchoolBus.Utils.Const;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class DataSyncService extends Service implements AsyncTaskCompleteListener {

    /**
     * Static so isServiceLongRunning can read it without an instance; it stays 0 until the first
     * start command.
     */
    private static long serviceStartTime;
    private static boolean isServiceRunning;

    /**
     * True once more than 120000 ms (2*60*1000) have passed since the last start. For example, a
     * start at t checked at t+150000 gives true, and a service that never started counts from 0,
     * so it also gives true.
     */
    public static boolean isServiceLongRunning() {
        return (System.currentTimeMillis() - serviceStartTime > 2 * 60 * 1000);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Both statics are reset on every start command, including a repeat start that arrives
        // while an earlier chain is still running.
        isServiceRunning = true;
        serviceStartTime = System.currentTimeMillis();
        // During a trip the live trip's rows go first; otherwise the service goes straight to
        // older pending trips.
        if (PreferenceHelper.getInstance().isTripRunning()) {
            syncOfflineLocation();
        } else {
            checkPendingTask();
        }
        return super.onStartCommand(intent, flags, startId);
    }


    /**
     * Also called after each acknowledged upload, so the pending pass repeats until the database
     * reports no trip id.
     */
    private void checkPendingTask() {
        //sync offline lat long from server
        syncPendingOfflineLocationUpdates();
    }


    private void stopService() {
        // Cleared before stopSelf so the static flag already reads as stopped.
        isServiceRunning = false;
        this.stopSelf();
    }

    private void sendLocationUpdates(String distanceCalculationData) {
        // As in DataSyncManager: rows stored before this send are deleted once it is acknowledged.
        PreferenceHelper.getInstance().setOfflineLocationStarted();
        // request code 6: bulk offline location upload
        new HttpRequester(this, "https://tracker.example/api/AddMultiLocations", Const.POST, Const.ServiceCode.ADDMULTILOCATIONS, distanceCalculationData, this);
    }

    private void printlog(String message) {
        Log.e(DataSyncService.class.getName(), message);
    }

    private void syncOfflineLocation() {
        printlog("Sync Running Trip Offline location");
        Database database = new Database(AppController.getContext());
        String tripId = PreferenceHelper.getInstance().getTripId();
        // Without a stored trip id the running trip cannot be queried, so the pending pass handles
        // every trip instead.
        if (tripId != null) {
            database.fetchOfflineDataUsingTripId(new Database.OfflineDataNotifier() {
                @Override
                public void onSuccess(ArrayList<OfflineData> list) {
                    processOfflineLocation(list);
                }

                @Override
                public void onError() {

                }
            }, tripId);
        } else {
            printlog("Trip ID not availabe");
            syncPendingOfflineLocationUpdates();
        }

        // Logged as soon as the fetch call returns; this line does not depend on what the callback
        // received.
        printlog("Running route location synced with server");
    }

    /**
     * While the current route id is null the running trip's rows are left to the pending pass,
     * which sends them under their own route id. An empty list moves on to older pending trips.
     */
    private void processOfflineLocation(ArrayList<OfflineData> list) {
        // Each stored row becomes one AllLatLong carrying its latitude, longitude and stored time,
        // in the list's order.
        ArrayList<AllLatLong> allLatLongs = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            AllLatLong latLong = new AllLatLong();
            latLong.setLatitude(list.get(i).getLatitude());
            latLong.setLongitude(list.get(i).getLongitude());
            latLong.setLogTime(list.get(i).getTime());
            allLatLongs.add(latLong);
        }
        if (allLatLongs.size() > 0) {
            if (PreferenceHelper.getInstance().getCurrentRouteId() != null) {
                FormattedJsonRequest jsonRequest = new FormattedJsonRequest();
                // Both preference ids are parsed as int, so a non-numeric stored value throws
                // NumberFormatException here.
                jsonRequest.setRouteId(Integer.parseInt(PreferenceHelper.getInstance().getCurrentRouteId()));
                jsonRequest.setTripId(Integer.parseInt(PreferenceHelper.getInstance().getTripId()));
                jsonRequest.setAllLatLong(allLatLongs);
                Gson gson = new Gson();
                String requestString = gson.toJson(jsonRequest);
                printlog(requestString);
                sendLocationUpdates(requestString);
            } else {
                syncPendingOfflineLocationUpdates();
            }
        } else {
            printlog("No Route pending,Check for old route");
            syncPendingOfflineLocationUpdates();
        }
    }

    private void syncPendingOfflineLocationUpdates() {
        printlog("Sync Pending Location updates");
        new Database(AppController.getContext()).fetchPendingData(new Database.getPendingLocationDataNotifier() {
            @Override
            public void onSuccess(List<TripIdTuple> tripIdTuple) {

                // The cast requires the database to deliver an ArrayList.
                processPendingTripId((ArrayList<TripIdTuple>) tripIdTuple);
            }

            @Override
            public void onError() {

            }
        });
        printlog("Synced Pending Location updates");
    }

    private void processPendingTripId(ArrayList<TripIdTuple> list) {
        Database database = new Database(AppController.getContext());
        String oldTripId = null;
        // Only the first pending trip is handled per pass. With pending trips A and B, A's rows
        // are sent and deleted on success. The next pass finds B and sends it, and the pass after
        // that finds nothing and stops the service.
        if (list.size() > 0)
            oldTripId = list.get(0).getTripId();
        if (oldTripId != null) {
            database.fetchOfflineDataUsingTripId(new Database.OfflineDataNotifier() {
                @Override
                public void onSuccess(ArrayList<OfflineData> list) {
                    processPendigLocations(list);
                }

                @Override
                public void onError() {

                }
            }, oldTripId);
        } else {
            // No pending trip id is left, so the chain ends here.
            syncPendingTripSummary();
        }
    }

    /**
     * Route and trip ids come from the pending trip's first row, and each is left out of the
     * request when empty.
     */
    private void processPendigLocations(ArrayList<OfflineData> list) {
        ArrayList<AllLatLong> allLatLongs = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            AllLatLong latLong = new AllLatLong();
            latLong.setLatitude(list.get(i).getLatitude());
            latLong.setLongitude(list.get(i).getLongitude());
            latLong.setLogTime(list.get(i).getTime());
            allLatLongs.add(latLong);
        }
        if (allLatLongs.size() > 0) {
            FormattedJsonRequest jsonRequest = new FormattedJsonRequest();
            if (!Commonutils.isNullString(list.get(0).getRouteId()))
                jsonRequest.setRouteId(Integer.parseInt(list.get(0).getRouteId()));
            if (!Commonutils.isNullString(list.get(0).getTripId()))
                jsonRequest.setTripId(Integer.parseInt(list.get(0).getTripId()));
            jsonRequest.setAllLatLong(allLatLongs);
            Gson gson = new Gson();
            String requestString = gson.toJson(jsonRequest);
            sendLocationUpdates(requestString);
        } else {
            printlog("No Old Route pending,Check for route Summary");
            syncPendingTripSummary();
        }
    }

    private void syncPendingTripSummary() {
        printlog("Processed all sync task,stopping service");
        stopService();
    }

    @Override
    public void onTaskCompleted(String response, int requestCode, String mCalledUrl, String mSelectedLanguage, Object flag) {
        printlog("Response " + response);
        switch (requestCode) {
            // Only the bulk location upload code is handled; replies with other codes are logged
            // and ignored.
            case Const.ServiceCode.ADDMULTILOCATIONS: {
                processSyncOffline(response);
            }
            break;
        }
    }

    /**
     * On "Success": true, "Message" is read as the trip id whose rows are deleted, and
     * checkPendingTask runs next. Any other reply stops the service; the rows are sent next time.
     */
    private void processSyncOffline(String response) {
        if (response != null) {
            try {
                JSONObject jsonRootObject = new JSONObject(response);
                // The has() check keeps a reply without Success from throwing in getBoolean.
                if (jsonRootObject.has("Success") && jsonRootObject.getBoolean("Success")) {
                    if (jsonRootObject.has("Message")) {
                        cleanTripDetails(jsonRootObject.getString("Message"));
                        checkPendingTask();
                        return;
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Reached on a null reply, unparseable JSON, Success false or missing, or no Message.
        stopService();
    }

    private void cleanTripDetails(String tripId) {
        printlog("Delete Trip entries " + tripId);
        Database database = new Database(getApplicationContext());
        database.deleteTripLocationUpdate(tripId, PreferenceHelper.getInstance().getOfflineLocationStarted());
    }

    @Override
    public void onError(int requestCode, VolleyError error, Object flag) {
        // Rows are deleted only after a successful reply, so everything unsent stays stored for
        // the next start.
        stopService();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service can only be started, not bound.
        return null;
    }


}
