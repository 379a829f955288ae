/*
 * Uploads GPS points stored offline and pending student attendance, then works through the backlog
 * one trip at a time. startSync begins with the running trip's points when a trip is running;
 * otherwise it begins with the oldest trip id that Database reports as pending. Each upload is a
 * FormattedJsonRequest serialized with Gson and posted through HttpRequester, with this object as
 * the callback. Once no pending location trip is found, the first pending trip summary is passed
 * to TripNetworkProcessor. The singleton carries state between these callbacks: pendingTripId, the
 * publishing flags and the offline-location-started marker kept in PreferenceHelper.
 */
package com.bratador.DriverTraceSchoolBus.Managers;

import android.text.TextUtils;
import android.util.Log;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.bratador.DriverTraceSchoolBus.App.AppController;
import com.bratador.DriverTraceSchoolBus.Container.AllLatLong;
import com.bratador.DriverTraceSchoolBus.Container.FormattedJsonRequest;
import com.bratador.DriverTraceSchoolBus.Container.PreferenceHelper;
import com.bratador.DriverTraceSchoolBus.DataProcessors.TripNetworkProcessor;
import com.bratador.DriverTraceSchoolBus.Database.Database;
import com.bratador.DriverTraceSchoolBus.Interfaces.AsyncTaskCompleteListener;
import com.bratador.DriverTraceSchoolBus.Networking.HttpRequester;
import com.bratador.DriverTraceSchoolBus.RoomDatabase.Entity.OfflineData;
import com.bratador.DriverTraceSchoolBus.RoomDatabase.Entity.StudentAttendance;
import com.bratador.DriverTraceSchoolBus.RoomDatabase.RDatabase;
import com.bratador.DriverTraceSchoolBus.RoomDatabase.Tuples.TripIdTuple;
import com.bratador.DriverTraceSchoolBus.Utils.ConnectionDetector;
import com.bratador.DriverTraceSchoolBus.Utils.Const;
import com.bratador.DriverTraceSchoolBus.Utils.ValidationUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Drives offline sync: stored location points per trip, then trip summaries, plus attendance
 * flagged for sync. Every acknowledged upload (service code 6) starts another pending fetch, so
 * the location chain ends when no pending trip id is found or a request fails.
 */
public class DataSyncManager implements AsyncTaskCompleteListener {
    /**
     * Single shared instance, created on the first getDataSyncManager call and kept for the life
     * of the process, so its fields persist from one sync to the next.
     */
    private static DataSyncManager dataSyncManager;
    /**
     * Built from the application context by getDatabase while still null; setDatabase replaces it.
     */
    private Database database;
    private PreferenceHelper preferenceHelper;
    /**
     * isPublishingOldLocationUpdate is true while an upload for a pending older trip is in flight,
     * and false once no older trip is found. isPublishingTripSummary is set when the summary
     * lookup starts and is not cleared in this class.
     */
    public boolean isPublishingOldLocationUpdate, isPublishingTripSummary;
    /**
     * Set to true in startSync and syncOfflineLocation and not reset anywhere in this class.
     */
    boolean isPublishingLocationUpdate, isTripRunning, isNormalSync;
    /**
     * Oldest pending trip id, set by processPendingData and read again by processPendingRouteId
     * when that trip's rows arrive; null when the pending list is empty.
     */
    private String pendingTripId = null;

    public static DataSyncManager getDataSyncManager() {
        if (dataSyncManager == null) {
            dataSyncManager = new DataSyncManager();
        }
        return dataSyncManager;
    }

    public PreferenceHelper getPreferenceHelper() {
        if (preferenceHelper == null) {
            preferenceHelper = PreferenceHelper.getInstance();
        }
        return preferenceHelper;
    }

    public void setPreferenceHelper(PreferenceHelper preferenceHelper) {
        this.preferenceHelper = preferenceHelper;
    }

    public Database getDatabase() {
        if (database == null) {
            database = new Database(AppController.getContext());
        }
        return database;
    }

    public void setDatabase(Database database) {
        this.database = database;
    }

    /**
     * A running trip sends its own points first; without one, the backlog of older trips is
     * processed directly. Attendance is attempted in both branches.
     */
    public void startSync() {
        if (getPreferenceHelper().isTripRunning()) {
            syncOfflineLocation();
            isTripRunning = true;
        } else {
            syncPendingOfflineLocationUpdates();
            isNormalSync = true;
        }
        syncPendingAttendance();
    }

    /**
     * Returns null when the current trip id is not numeric, and a possibly empty list otherwise;
     * syncOfflineLocation treats both as nothing to send and moves on to older trips.
     */
    public ArrayList<AllLatLong> getOfflineLocatonFromDatabase() {
        String tripID = getPreferenceHelper().getCurrentTripId();
        if (ValidationUtils.isValidStringForNumber(tripID)) {
            ArrayList<AllLatLong> allLatLong = getTripDetailsFromDatabase(tripID);
            return allLatLong;
        }
        return null;
    }

    private void syncOfflineLocation() {
        ArrayList<AllLatLong> allLatLong = getOfflineLocatonFromDatabase();
        if (allLatLong != null && allLatLong.size() > 0) {
            // If points are present but the route or trip id is not numeric, nothing is sent and
            // the older-trip backlog is not started in this run.
            if (ValidationUtils.isValidStringForNumber(getPreferenceHelper().getCurrentRouteId()) &&
                    ValidationUtils.isValidStringForNumber(getPreferenceHelper().getCurrentTripId())) {

                FormattedJsonRequest obj = new FormattedJsonRequest();
                obj.setRouteId(Integer.parseInt(getPreferenceHelper().getCurrentRouteId()));
                obj.setTripId(Integer.parseInt(getPreferenceHelper().getTripId()));
                obj.setAllLatLong(allLatLong);

                Gson gson = new Gson();
                String jsonString = gson.toJson(obj);
                printlog(jsonString);
                // As for older trips: rows stored before this send are deleted once it is acknowledged.
                getPreferenceHelper().setOfflineLocationStarted();
                sendLocationUpdates(jsonString);
                isPublishingLocationUpdate = true;
            }
        } else {
            syncPendingOfflineLocationUpdates();
        }
    }

    /**
     * Copies the latitude, longitude and time of each stored row into an AllLatLong, in the order
     * the DAO returns them. A null or empty id gives an empty list rather than null, and the Room
     * query runs on the calling thread.
     */
    private ArrayList<AllLatLong> getTripDetailsFromDatabase(String currentTripId) {
        ArrayList<AllLatLong> allLatLonges = new ArrayList<>();
        if (currentTripId != null && !currentTripId.isEmpty()) {
            ArrayList<OfflineData> offlineData = (ArrayList<OfflineData>) RDatabase.getDatabase(AppController.getContext())
                    .getOfflineDataDao().getOfflineDataByTripId(currentTripId);
            for (int i = 0; i < offlineData.size(); i++) {
                AllLatLong allLatLong1 = new AllLatLong();
                allLatLong1.setLatitude(offlineData.get(i).getLatitude());
                allLatLong1.setLongitude(offlineData.get(i).getLongitude());
                allLatLong1.setLogTime(offlineData.get(i).getTime());
                allLatLonges.add(allLatLong1);
            }
        }
        return allLatLonges;
    }

    private void syncPendingOfflineLocationUpdates() {
        printlog("Sync Pending Location updates");
        // The onError below is empty, so a failed lookup ends this sync silently until the next
        // startSync.
        getDatabase().fetchPendingData(new Database.getPendingLocationDataNotifier() {
            @Override
            public void onSuccess(List<TripIdTuple> tripIdTuples) {
                processPendingData((ArrayList<TripIdTuple>) tripIdTuples);
            }

            @Override
            public void onError() {

            }
        });
    }

    /**
     * Only the first tuple is used; the rest are reached on later rounds, because each
     * acknowledged upload deletes its rows and fetches again. For pending trips 12 and 15, this
     * round sends 12, and 15 is picked up by a later lookup once the rows for 12 are gone.
     */
    private void processPendingData(ArrayList<TripIdTuple> tripIdTuples) {
        pendingTripId = tripIdTuples.size() > 0 ? tripIdTuples.get(0).getTripId() : null;
        if (ValidationUtils.isValidStringForNumber(pendingTripId) && pendingTripId != null){
            getDatabase().fetchRouteIdUsingTripId(new Database.OfflineDataNotifier() {
                @Override
                public void onSuccess(ArrayList<OfflineData> offLineDataTuples) {
                    processPendingRouteId(offLineDataTuples);
                }

                @Override
                public void onError() {
                }
            }, pendingTripId);
            printlog("Synced Pending Location updates");
        }else{
            // Trip summaries are requested only when no pending location trip is left, so they
            // follow all location uploads in the chain.
            syncPendingTripSummary();
            isPublishingOldLocationUpdate = false;
        }
    }

    /**
     * The route id comes from the first row alone, so every row fetched for pendingTripId is sent
     * under that one route.
     */
    private void processPendingRouteId(ArrayList<OfflineData> offLineDataTuples) {
        ArrayList<AllLatLong> allLatLonges = new ArrayList<>();

        String pendingOldRouteId = offLineDataTuples.size() > 0 ? offLineDataTuples.get(0).getRouteId() : null;
        for (int i = 0; i < offLineDataTuples.size(); i++) {

            AllLatLong allLatLong1 = new AllLatLong();
            allLatLong1.setLatitude(offLineDataTuples.get(i).getLatitude());
            allLatLong1.setLongitude(offLineDataTuples.get(i).getLongitude());
            allLatLong1.setLogTime(offLineDataTuples.get(i).getTime());
            allLatLonges.add(allLatLong1);
        }
        // The marker is updated before the check below, so it moves even when nothing is sent.
        PreferenceHelper.getInstance().setOfflineLocationStarted();
        // When no rows come back or the route id is not numeric, the trip's rows stay in storage
        // and the chain moves on to trip summaries.
        if (pendingOldRouteId != null && pendingTripId != null && allLatLonges.size() > 0 && ValidationUtils.isValidStringForNumber(pendingOldRouteId)) {
            Gson gson = new Gson();
            FormattedJsonRequest obj = new FormattedJsonRequest();
            obj.setRouteId(Integer.parseInt(pendingOldRouteId));
            obj.setTripId(Integer.parseInt(pendingTripId));
            obj.setAllLatLong(allLatLonges);
            String jsonString = gson.toJson(obj);
            sendLocationUpdates(jsonString);
            isPublishingOldLocationUpdate = true;
        } else {
            printlog("No Old Route pending,Check for route Summary");
            syncPendingTripSummary();
            isPublishingOldLocationUpdate = false;
        }
    }

    private void syncPendingTripSummary() {
        printlog("Send Trip Summary");
        isPublishingTripSummary = true;
        // The error callback is empty, so a failed summary lookup is dropped until the next sync.
        getDatabase().fetchPendingPathSummary(new Database.PendingTripPathSummaryNotifier() {
            @Override
            public void onSuccess(ArrayList<TripIdTuple> tripIdTuples) {
                processPendingPathSummary(tripIdTuples);
            }

            @Override
            public void onError() {

            }
        });
    }

    /**
     * Runs only with data connectivity and the sync-needed flag set. The flag is cleared as soon
     * as the request is issued, and set again if the request fails (onError, service code 4).
     */
    public void syncPendingAttendance() {
        if (ConnectionDetector.isInternetDataAvailable() && PreferenceHelper.getInstance().getSyncNeeded()) {
            // Reads every attendance row flagged as needing sync, on the calling thread.
            ArrayList<StudentAttendance> studentAttendances = (ArrayList<StudentAttendance>) RDatabase.getDatabase(AppController.getContext()).getStudentAttendanceDao().getSyncNeed();
            if (studentAttendances.size() > 0) {
                ArrayList<String> employeeIDList = new ArrayList<>();
                for (int i = 0; i < studentAttendances.size(); i++) {
                    employeeIDList.add(studentAttendances.get(i).getStudentId());
                }
                // All student ids go in one request, together with the first row's stop id, the
                // current trip and route ids, and the send time rather than each row's own time.
                // The preferenceHelper field is read directly here; startSync has already filled
                // it through getPreferenceHelper.
                sendEmployeeList(employeeIDList, preferenceHelper.getCurrentTripId(), preferenceHelper.getCurrentRouteId(), studentAttendances.get(0).getStopId(), timestamp());
                PreferenceHelper.getInstance().setSyncNeeded(false);
            }
        }
    }

    /**
     * Sends only the first pending summary. The local pendingTripId shadows the field and leaves
     * it untouched, and this class schedules no further summary.
     */
    private void processPendingPathSummary(ArrayList<TripIdTuple> pendingPathTripData) {
        String pendingTripId = pendingPathTripData.size() > 0 ? pendingPathTripData.get(0).getTripId() : null;
        if (ValidationUtils.isValidStringForNumber(pendingTripId) && pendingTripId != null) {
            TripNetworkProcessor.getTripNetworkProcessor().syncTripDetails(pendingTripId);
        }
    }

    /**
     * Every message is logged at error level, tagged with the class name.
     */
    private void printlog(String message) {
        Log.e(DataSyncManager.class.getName(), message);
    }

    /**
     * The reply arrives in onTaskCompleted or onError under ADDMULTILOCATIONS, which continues or
     * ends the chain.
     */
    private void sendLocationUpdates(String params) {
        String url = "https://portal.fleetapp.example/api/AddMultiLocations";
        new HttpRequester(AppController.getContext(), url, Const.POST, Const.ServiceCode.ADDMULTILOCATIONS, params, this);

    }

    /**
     * On success, deletes the rows of the trip id the server returns in "Message" and fetches the
     * next pending trip. Otherwise the chain ends, and the rows are sent again on the next sync.
     */
    private void processSyncOffline(String response) {
        if (response != null) {
            try {
                JSONObject jsonObject = new JSONObject(response);
                if (jsonObject.has("Success") && jsonObject.getBoolean("Success")) {
                    if (jsonObject.has("Message")) {
                        // Deletion uses the id the server returns, not pendingTripId; a reply of
                        // {"Success":true,"Message":"12"} targets trip 12 and then starts the
                        // lookup for the next pending trip.
                        cleanTripLocationUpdates(jsonObject.getString("Message"));
                        syncPendingOfflineLocationUpdates();
                    }
                }
            } catch (JSONException e) {
                // Malformed JSON is only printed, which ends the chain the same way a failed
                // upload does.
                e.printStackTrace();
            }

        }
    }

    /**
     * Passes the offline-location-started marker along with the trip id, so the delete is bounded
     * by when the upload began as well as by trip.
     */
    public void cleanTripLocationUpdates(String pendingTripId) {
        printlog("Delete Trip entries" + " " + pendingTripId);
        getDatabase().deleteTripLocationUpdate(pendingTripId, getPreferenceHelper().getOfflineLocationStarted());
    }

    @Override
    public void onTaskCompleted(String response, int serviceCode, String status, String errorMessage, Object data) {
        switch (serviceCode) {
            // multiple location update request
            case Const.ServiceCode.ADDMULTILOCATIONS:
                processSyncOffline(response);
                break;
            default:
                break;
        }
    }

    /**
     * A failed upload stops the chain until the next scheduled sync; failed attendance (code 4)
     * is flagged to be sent again.
     */
    @Override
    public void onError(int serviceCode, VolleyError error, Object data) {
        if (serviceCode == Const.ServiceCode.BOARDEDEMPLOYEELIST) {
            PreferenceHelper.getInstance().setSyncNeeded(true);
        }
    }

    private void sendEmployeeList(ArrayList<String> employee, String tripId, String routeId, String stopId, String logTime) {
        HashMap<String, String> params = new HashMap<>();
        // Joins the ids with commas, so ids 7 and 9 become "7,9".
        String employeeList = TextUtils.join(",", employee);
        if (employeeList != null && !employeeList.isEmpty()) {
            employeeList.replace("" + employeeList.charAt(employeeList.length() - 1), "");
        }
        // The endpoint travels in the map under "url" alongside the request fields, since this
        // HttpRequester call takes no separate url argument.
        params.put("url", "https://portal.fleetapp.example/api/tripattendance");
        params.put("StudentIds", employeeList);
        params.put("TripId", tripId);
        params.put("RouteId", routeId);
        params.put("StopId", stopId);
        params.put("LogTime", logTime);
        // Logs the full parameter map, including the student ids.
        Log.i("URLDATA", params.toString());
        new HttpRequester(AppController.getInstance(), Const.POST, params, Const.ServiceCode.BOARDEDEMPLOYEELIST, this);
    }


    /**
     * Formats the device's current time in the default time zone as day-month-year with 24-hour
     * time; a new SimpleDateFormat is created on each call.
     */
    public String timestamp() {
        Date date = new Date();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
        return simpleDateFormat.format(date);
    }
}
