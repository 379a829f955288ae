/*
 * Uploads a recorded trip's path and stops to the server in two stages, then deletes the local
 * copies. syncTripDetails reads the trip's path and stop rows through Database, serializes them
 * with Gson and posts them. The reply reaches onTaskCompleted; if it reports success with a trip
 * id in its message, a second summary is posted, with the path encoded as a polyline plus matching
 * comma-separated log-time and accuracy strings. Only when that second post succeeds are the
 * trip's path and stop rows deleted. One shared instance holds a Database, created lazily unless
 * one is injected through setDatabase.
 */
package com.bratador.DriverTraceSchoolBus.DataProcessors;

import android.util.Log;

import com.android.volley.VolleyError;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;
import com.google.maps.android.PolyUtil;
import com.bratador.DriverTraceSchoolBus.App.AppController;
import com.bratador.DriverTraceSchoolBus.Container.EncodedTripSummary;
import com.bratador.DriverTraceSchoolBus.Container.Location;
import com.bratador.DriverTraceSchoolBus.Container.TripSummary;
import com.bratador.DriverTraceSchoolBus.Database.Database;
import com.bratador.DriverTraceSchoolBus.Interfaces.AsyncTaskCompleteListener;
import com.bratador.DriverTraceSchoolBus.Networking.HttpRequester;
import com.bratador.DriverTraceSchoolBus.Utils.Const;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own HTTP listener, so both upload stages report back to the same shared instance.
 */
public class TripNetworkProcessor implements AsyncTaskCompleteListener {
    /**
     * Created on the first call to getTripNetworkProcessor; the private constructor leaves no
     * other way to obtain an instance.
     */
    private static TripNetworkProcessor tripNetworkProcessor;
    private Database database ;
     /**
      * Set to true when the matching upload request is issued, not when the server confirms it.
      */
     boolean isTripSummarySynced, isEncodedTripSummarySynced;

    private TripNetworkProcessor() {

    }

    public static TripNetworkProcessor getTripNetworkProcessor() {
        if (tripNetworkProcessor == null)
            tripNetworkProcessor = new TripNetworkProcessor();
        return tripNetworkProcessor;
    }

    public void syncTripDetails(String tripID) {

        // A null or empty id sends nothing and starts neither stage.
        if (tripID != null && !tripID.isEmpty()) {
            TripSummary summary = getTripSummary(tripID);
            // The summary is sent if either the path or the stop list is present.
            if (summary != null && (summary.getPath() != null || summary.getStoppages() != null)) {
                Gson gson = new Gson();
                String jsonSummary = gson.toJson(summary);
                Log.e("SUMMARY", jsonSummary);
                // This object is passed as the listener, so the server's answer arrives in
                // onTaskCompleted tagged RIDESUMMARY, which starts the encoded stage.
                new HttpRequester(AppController.getContext(), "https://portal.example/api/trippath", Const.POST, Const.ServiceCode.RIDESUMMARY, jsonSummary, this);
                isTripSummarySynced = true;
            }
        }
    }

    /**
     * Builds the Database on first use from the application context, unless setDatabase already
     * supplied one.
     */
    private Database getDatabase(){
        if(database == null)
            database = new Database(AppController.getContext());
        return database;
    }

    /**
     * Replaces the lazily created Database; it only affects reads and deletes made after the call.
     */
    public void setDatabase(Database database){
        this.database = database;
    }

    /**
     * Both fetches run synchronously on the calling thread. The result is null only for a null or
     * empty id.
     */
    private TripSummary getTripSummary(String tripId) {
        if (tripId != null && !tripId.isEmpty()) {
            Database database = getDatabase();
            TripSummary summary = new TripSummary();
            summary.setPath(database.fetchRoutePathDataByTripId(tripId));
            summary.setStoppages(database.fetchRouteStopsByTripId(tripId));
            // Integer.parseInt throws NumberFormatException for a non-numeric id; "12" becomes
            // trip id 12.
            summary.setTripId((tripId != null) ? Integer.parseInt(tripId) : 0);
            return summary;
        }

        return null;
    }

    @Override
    public void onTaskCompleted(String operationResult, int requestCode, String requestType, String url, Object context) {
        // A synced trip path triggers the encoded upload; a synced encoded path clears local trip data
        switch (requestCode) {
            // First stage answered: the returned trip id is used to send the encoded summary.
            case Const.ServiceCode.RIDESUMMARY:
                processRideSummary(operationResult, false);
                break;
            // Second stage answered: the returned trip id is used to delete local path and stop
            // rows. Request codes other than these two are ignored.
            case Const.ServiceCode.ENCODED_RIDESUMMARY:
                processRideSummary(operationResult, true);
                break;
        }
    }

    @Override
    public void onError(int requestCode, VolleyError error, Object context) {

    }

    /**
     * Returns the "Message" value only when the JSON has "Success" set to true. For example,
     * {"Success":true,"Message":"57"} gives "57". A false Success, a missing key, null input or
     * unparsable JSON gives null, and a parse error is printed rather than thrown.
     */
    public String getTripIDFromResponse(String jsonResponse) {
        if (jsonResponse != null) {
            try {
                JSONObject jsonObject = new JSONObject(jsonResponse);
                if (jsonObject.has("Success")) {
                    if (jsonObject.getBoolean("Success")) {
                        if (jsonObject.has("Message")) {
                            return jsonObject.getString("Message");
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * The trip id taken from the server reply, not the one originally sent, decides which trip is
     * encoded or deleted. A failed or empty reply stops the chain here.
     */
    private void processRideSummary(String operationResult, boolean isTripData) {
        String tripID = getTripIDFromResponse(operationResult);
        if (tripID != null && !tripID.isEmpty()) {
            if (isTripData) {
                cleanTripDetails(tripID);
            } else {
                syncEncodedTripDetails(tripID);
            }
        }
    }

    /**
     * Both deletes are queued on background threads, so this returns before the rows are actually
     * gone.
     */
    private void cleanTripDetails(String tripId) {
        Database database = getDatabase();
        database.deleteTripPath(tripId);
        database.deleteTripStoppages(tripId);
    }

    /**
     * Public, so the encoded stage can also be started without the first upload. getEncodedSummary
     * never returns null for a non-null summary, so a valid id always leads to a request.
     */
    public void syncEncodedTripDetails(String tripID) {
        TripSummary summary = getTripSummary(tripID);
        if (summary != null) {
            Gson gson = new Gson();
            EncodedTripSummary encodedTripSummary = getEncodedSummary(summary);
            if (encodedTripSummary != null) {
                String jsonSummary = gson.toJson(encodedTripSummary);
                Log.e("SUMMARY", jsonSummary);
                // The flag is set before the request object is created.
                isEncodedTripSummarySynced = true;
                new HttpRequester(AppController.getContext(), "https://portal.example/api/trippathpolyline", Const.POST, Const.ServiceCode.ENCODED_RIDESUMMARY, jsonSummary, this);
            }
        }
    }

    /**
     * The i-th log time and accuracy line up with the i-th polyline point. Example: two points
     * with times t1, t2 and accuracies 5, 8 give logTime "t1,t2", accuracy "5,8" and a polyline of
     * both points in order. An empty path gives null for all three; stops are copied through
     * unchanged.
     */
    private EncodedTripSummary getEncodedSummary(TripSummary summary) {
        EncodedTripSummary encodedTripSummary = null;
        if (summary != null) {
            ArrayList<LatLng> latLngs = getPathLatLng(summary.getPath());
            String encodedPolyLine = null;
            if (latLngs != null)
                encodedPolyLine = PolyUtil.encode(latLngs);
            String logTime = getLogTimeString(summary.getPath());
            String accuracy = getAccuracyString(summary.getPath());
            encodedTripSummary = new EncodedTripSummary();
            encodedTripSummary.setAccuracy(accuracy);
            encodedTripSummary.setTripId(summary.getTripId());
            encodedTripSummary.setLogTime(logTime);
            encodedTripSummary.setPolylinePath(encodedPolyLine);
            encodedTripSummary.setStoppages(summary.getStoppages());

        }
        return encodedTripSummary;
    }

    /**
     * Returns null, not an empty list, for a null or empty path, so the caller can skip
     * PolyUtil.encode.
     */
    public ArrayList<LatLng> getPathLatLng(ArrayList<Location> path) {
        ArrayList<LatLng> points = null;
        if (path != null && path.size() > 0) {
            points = new ArrayList<>();
            for (Location location : path) {
                LatLng point = new LatLng(location.getLatitude(), location.getLongitude());
                points.add(point);
            }
        }
        return points;
    }

    /**
     * Joins each point's log time with commas and no trailing separator, in path order. A null or
     * empty path yields null.
     */
    public String getLogTimeString(ArrayList<Location> path) {
        String timeString = null;
        if (path != null) {
            StringBuilder builder = new StringBuilder();
            for (Location location : path) {
                if (builder.length() > 0) {
                    builder.append("," + location.getLogTime());
                } else {
                    builder.append(location.getLogTime());
                }
            }
            timeString = builder.toString();
            if (timeString.isEmpty())
                timeString = null;
        }
        return timeString;
    }

    /**
     * Same joining as getLogTimeString, but over each point's accuracy; a null or empty path
     * yields null.
     */
    public String getAccuracyString(ArrayList<Location> path) {
        String timeString = null;
        if (path != null) {
            StringBuilder builder = new StringBuilder();
            for (Location location : path) {
                if (builder.length() > 0) {
                    builder.append("," + location.getAccuracy());
                } else {
                    builder.append(location.getAccuracy());
                }
            }
            timeString = builder.toString();
            if (timeString.isEmpty())
                timeString = null;
        }
        return timeString;
    }
}
