/*
 * Handles one ride push notification through a chain of HTTP requests whose replies all return to
 * onTaskCompleted, where they are picked by service code. An accepted StartRide calls
 * ToggleTripStatus, then the schedule and route coordinates, then StartRide for a trip id, then
 * the trip attendance, then a ride confirmation, and at last marks the trip running and opens
 * BusMapRoute. An EndRide calls ToggleTripStatus and then endRideById. routeId, direction,
 * wayPoints and routePoints are set by earlier replies and read by later ones, so each instance
 * carries the state of one notification.
 */
package com.bratador.DriverTraceSchoolBus.Services;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.android.volley.VolleyError;
import com.bratador.DriverTraceSchoolBus.Activities.BusMapRoute;
import com.bratador.DriverTraceSchoolBus.App.AppController;
import com.bratador.DriverTraceSchoolBus.Container.PreferenceHelper;
import com.bratador.DriverTraceSchoolBus.Interfaces.AsyncTaskCompleteListener;
import com.bratador.DriverTraceSchoolBus.Networking.HttpRequester;
import com.bratador.DriverTraceSchoolBus.Networking.HttpRequester1;
import com.bratador.DriverTraceSchoolBus.Parse.Parse;
import com.bratador.DriverTraceSchoolBus.RoomDatabase.CustomSharedPreference.CustomSharedPreferenceHelper;
import com.bratador.DriverTraceSchoolBus.Utils.Commonutils;
import com.bratador.DriverTraceSchoolBus.Utils.Const;
import com.bratador.DriverTraceSchoolBus.Utils.TimeUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RideNotificationProcessor implements AsyncTaskCompleteListener{

    private Context context;
    /**
     * Copied from the notification: notification_time is read as milliseconds on the same clock as
     * TimeUtils.getCurrentUTCTime, and request_id names the ride request in the server calls.
     */
    private String notification_message,notification_title,notification_time,request_id,notification_type;
    /**
     * Set from the ToggleTripStatus reply and passed to endRideById.
     */
    private String routeId;
    private String direction;
    private String route_name;

    private static final String TAG = "RideNotification";

    // request service codes
    private static final int ROUTEDATA = 2;
    /**
     * Each request passes its own code to the requester, and that code ties the reply in
     * onTaskCompleted or onError back to the request that made it.
     */
    private static final int GETTRIPID = 3;
    private static final int GET_STUDENT_BY_SCHEDULE = 10;
    private static final int TOGGLE_TRIP_STATUS = 12;
    private static final int RIDE_CONFIRMATION = 13;

    /**
     * Filled by ParseDataAccordingtoValues with "lat,lng" strings, then saved to shared
     * preferences and handed to BusMapRoute after the ride confirmation.
     */
    private ArrayList<String> wayPoints = new ArrayList<>();
    private ArrayList<String> routePoints = new ArrayList<>();

    public RideNotificationProcessor(Context context, String notification_message, String notification_title, String notification_time, String request_id, String notification_type){
        this.context = context;
        this.notification_message = notification_message;
        this.notification_title = notification_title;
        this.notification_time = notification_time;
        this.request_id = request_id;
        this.notification_type = notification_type;
        // Processing starts from the constructor, so creating the object can send the first
        // request at once.
        processRideInformation();
    }

    private void processRideInformation(){
        // A non-numeric notification_time makes Long.parseLong throw out of the constructor. Only
        // notifications younger than 3 minutes (180000 ms) are handled: one sent 100 s ago gives
        // 100000 and passes, while one sent 200 s ago gives 200000 and is dropped; a time ahead of
        // the clock gives a negative difference and also passes.
        long difference = TimeUtils.getCurrentUTCTime()-Long.parseLong(notification_time);
        if(difference<3*60*1000) {
            Log.e(TAG,"Difference ---> "+difference);
            if(!Commonutils.isNullString(notification_type)){

                PreferenceHelper.getInstance().getCurrentRouteId();
                boolean isRunning = PreferenceHelper.getInstance().isTripRunning();

                // Type matching ignores case. A StartRide is ignored while a trip is already
                // running, an EndRide is always acknowledged, and any other type does nothing.
                if(notification_type.equalsIgnoreCase("StartRide")){
                    if(!isRunning){
                        sendAcknowledgementToServer(request_id);
                    }
                }else if(notification_type.equalsIgnoreCase("EndRide")){
                    sendAcknowledgementToServer(request_id);
                }
            }
        }
    }

    private void sendAcknowledgementToServer(String rideRequestId){
        HashMap<String, String> map = new HashMap<>();
        // Sent as a GET with the ride request id in the path; the reply comes back as
        // TOGGLE_TRIP_STATUS and decides whether a start or an end follows.
        map.put("url", "https://backend.example/api/ToggleTripStatus/" + rideRequestId);

        Log.e(TAG,map.toString());

        new HttpRequester(context,
                Const.GET, map, TOGGLE_TRIP_STATUS, this);
    }

    private void startRideByIdAndDirection(String routeId,String direction){
        HashMap<String, String> map = new HashMap<>();
        map.put("url", "https://backend.example/api/GetAllSchedule2");
        map.put("Phonenumber", PreferenceHelper.getInstance().getUsername());
        map.put("Route_Id", routeId);
        // Direction "1" maps to "Upward" and every other value maps to "Downward", the same
        // mapping used for the stored bus type.
        map.put("UpwardOrDownward", direction.equalsIgnoreCase("1")?"Upward":"Downward");

        Log.e(TAG,map.toString());

        new HttpRequester(context, Const.POST, map,
                ROUTEDATA, this);
    }

    private void getTripId(String phone,String routeId,String direction) {
        HashMap<String, String> map = new HashMap<>();
        // Called with the bus type stored as "Upward" or "Downward", so the server gets the same
        // wording as in the schedule request; the reply is handled as GETTRIPID.
        map.put("url", "https://backend.example/api/StartRide");
        map.put("Phonenumber", phone);
        map.put("Route_Id", routeId);
        map.put("UpwardOrDownward", direction);

        Log.e(TAG,map.toString());

        new HttpRequester(context, Const.POST, map, GETTRIPID, this);
    }

    private void GetStudentList(String tripId) {
        HashMap<String, String> map = new HashMap<>();
        // The trip id from the StartRide reply goes in the path; the reply is handled as
        // GET_STUDENT_BY_SCHEDULE.
        map.put("url", "https://backend.example/api/tripattendance/" + tripId);
        Log.e(TAG,"map" + map);
        new HttpRequester1(context
                , Const.GET, map, GET_STUDENT_BY_SCHEDULE, this);
    }

    private void sendRideConfirmation(){
        HashMap<String, String> map = new HashMap<>();
        // Uses the request_id from the notification; its reply, handled as RIDE_CONFIRMATION, is
        // the last step of the start chain.
        map.put("url", "https://backend.example/api/RideConfirmation/" + request_id);
        Log.e(TAG,"map" + map);
        new HttpRequester1(context
                , Const.POST, map, RIDE_CONFIRMATION, this);

    }
    @Override
    public void onTaskCompleted(String response, int serviceCode, String headerInclude, String tag, Object modal) {

        Log.e(TAG,"Response ->"+response);

        switch (serviceCode) {
            case GETTRIPID:

                if (response != null) {
                    try {

                        JSONObject jsonObjectFuleSummary = new JSONObject(
                                response);

                        Log.e("RouteDetails", "****" + jsonObjectFuleSummary);

                        // Only a reply with Success true and a Message key moves on: Message is
                        // taken as the trip id, stored, and used to fetch the attendance.
                        // Otherwise, or on malformed JSON, the chain stops with a log entry.
                        if (jsonObjectFuleSummary.getBoolean("Success")) {

                            Commonutils.syncDeviceTime();
                            if (jsonObjectFuleSummary.has("Message")) {
                                PreferenceHelper.getInstance().putTripId(jsonObjectFuleSummary.getString("Message"));
                                Log.e(getClass().getName(), "Trip id =========" + jsonObjectFuleSummary
                                        .getString("Message"));
                                GetStudentList(jsonObjectFuleSummary.getString("Message"));
                            }
                        } else {
                            Log.e(TAG,"GETTRIPID No response from server");
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        Log.e(TAG,"GETTRIPID Error");
                    }
                }
                break;

            case GET_STUDENT_BY_SCHEDULE:
                // The attendance reply is handed to Parse, and the ride confirmation is sent only
                // when isSaveAttendenceData returns true.
                if (context != null) {
                    Parse parse = new Parse(context);

                    if (parse.isSaveAttendenceData(response)) {
                        sendRideConfirmation();
                    } else if (context != null) {
                        Log.e(TAG,"GET_STUDENT_BY_SCHEDULE No response from server");
                    }
                }
                break;

            case ROUTEDATA:
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // The reply must have Result equal to "Ok", ignoring case, plus both arrays; a
                    // missing key throws JSONException, which is logged and ends the chain.
                    if(jsonObject.getString("Result")!=null && jsonObject.getString("Result").equalsIgnoreCase("Ok")){
                        JSONArray allSchedular = jsonObject.getJSONArray("Allschedule");
                        JSONArray wayPointData = jsonObject.getJSONArray("RouteCoordinates");
                        // Parsing comes first so that wayPoints and routePoints are filled before
                        // the trip-start requests; getTripId then reads the route and bus type
                        // back from PreferenceHelper, where the toggle reply stored them.
                        ParseDataAccordingtoValues(allSchedular,wayPointData);
                        getTripId(PreferenceHelper.getInstance().getUsername(), PreferenceHelper.getInstance().getCurrentRouteId(), PreferenceHelper.getInstance().getCurrentBusType());
                    }else{
                        Log.e(TAG,"ROUTEDATA Error");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Log.e(TAG,"ROUTEDATA Error");
                }
                break;
            case TOGGLE_TRIP_STATUS:
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if(jsonObject.getBoolean("Success")){
                        // The reply needs Success true, a non-null res_Obj, and non-null RouteId
                        // and Direction; if any of these is missing, processing ends without a log
                        // entry.
                        if (!jsonObject.isNull("res_Obj")) {
                            JSONObject result = jsonObject.getJSONObject("res_Obj");

                            if(!result.isNull("RouteId")&&!result.isNull("Direction")){
                                routeId = result.getString("RouteId");
                                direction = result.getString("Direction");

                                if(result.has("route_name")){
                                    route_name = result.getString("route_name");
                                }else{
                                    // A reply without a route_name key falls back to this fixed
                                    // label.
                                    route_name = "Auto Started Route";
                                }

                                if(!Commonutils.isNullString(notification_type)){

                                    // For StartRide, the route, request id, name and bus type are
                                    // stored before the schedule request, because later steps read
                                    // them back; any other type, here EndRide, goes straight to
                                    // endRideById.
                                    if(notification_type.equalsIgnoreCase("StartRide")){
                                        PreferenceHelper.getInstance().putCurrentRouteId(routeId);
                                        PreferenceHelper.getInstance().putRequestId(request_id);
                                        PreferenceHelper.getInstance().putRouteName(route_name);

                                        String currentBusType = direction.equalsIgnoreCase("1")?"Upward":"Downward";
                                        PreferenceHelper.getInstance().putCurrentBusType(currentBusType);

                                        startRideByIdAndDirection(routeId,direction);
                                    }else{
                                        endRideById(routeId,direction);
                                    }
                                }
                            }
                        }
                    }
                }catch (JSONException e){
                    e.printStackTrace();
                    Log.e(TAG,"TOGGLE_TRIP_STATUS Error");
                }

                break;

            case RIDE_CONFIRMATION:
                if (!Commonutils.isNull(context)) {
                // End Ride
                if(notification_type.equalsIgnoreCase("EndRide")){
                    endRideById(routeId,direction);
                }else{
                    CustomSharedPreferenceHelper.getInstanceOfPrefHelper().saveRouteLatLng(routePoints);
                    CustomSharedPreferenceHelper.getInstanceOfPrefHelper().setWayPoints(wayPoints);
                    PreferenceHelper.getInstance().setCurrentState(BusMapRoute.class.getName());

                    // Setting the trip running is what lets LocationUpdates start passing fixes to
                    // LocationProcessor.
                    PreferenceHelper.getInstance().setTripRunning(true);
                    //Start Ride
                    Intent intent = new Intent(context, BusMapRoute.class);
                    intent.putExtra("ROUTEPOINTS", routePoints);
                    intent.putExtra("WAYPOINTSARRAY", wayPoints);
                    intent.putExtra("CurrentRouteName", "");
                    // FLAG_ACTIVITY_NEW_TASK lets the activity start from a context that is not an
                    // Activity; CLEAR_TOP brings an existing BusMapRoute to the top and closes the
                    // activities above it.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    context.startActivity(intent);
                }
                }
                break;
        }
    }

    private void endRideById(String routeId,String direction){
        // The ride ends only when a route is stored, both the stored route id and the stored bus
        // type match the reply, and a ride listener is registered. For example, with stored route
        // "12" Upward, a reply with direction "2" becomes "Downward" and nothing ends.
        String currentBusType = direction.equalsIgnoreCase("1")?"Upward":"Downward";

        // End ride here through the ride listener
            if(!Commonutils.isNullString(PreferenceHelper.getInstance().getCurrentRouteId())){
                if(PreferenceHelper.getInstance().getCurrentRouteId().equals(routeId)){
                    if(PreferenceHelper.getInstance().getCurrentBusType().equals(currentBusType)){

                        if(!Commonutils.isNull(AppController.getRideListener())){
                            AppController.getRideListener().onRemoteRideEnd();
                        }
                    }
                }
            }
    }

    private void ParseDataAccordingtoValues(JSONArray allSchedular, JSONArray wayPointData) {


            Log.i(TAG,allSchedular.toString()+"::::"+wayPointData.toString());
            // counter advances only after both coordinates are read, so an entry that throws is
            // skipped and leaves no gap in wayPoints.
            int counter = 0;

            String[] latitude = new String[wayPointData.length()];

            String[] longitude = new String[wayPointData.length()];

            for (int i = 0; i < wayPointData.length(); i++) {
                try {
                    JSONObject innerServiceObject = wayPointData.getJSONObject(i);

                    latitude[counter] = innerServiceObject.getString("Latitude");
                    longitude[counter] = innerServiceObject.getString("Longitude");
                    String wayPoint = latitude[counter] + "," + longitude[counter];
                    wayPoints.add(wayPoint);
                    counter++;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // the first two entries hold source and destination, the rest are route points
            String[] latitudeAllData = new String[Math.max(0, allSchedular.length() - 2)];

            String[] longitudeAllData = new String[Math.max(0, allSchedular.length() - 2)];
            counter = 0;
            String SourceLatitude = null;
            String SourceLongitude = null;
            String DestLatitude = null;
            String DestLongitude = null;

            // Index 0 supplies the source, index 1 the destination, and each later entry one route
            // point; with 5 entries routePoints gets 3, and with 2 or fewer the route arrays have
            // length 0.
            for (int i = 0; i < allSchedular.length(); i++) {
                try {

                    JSONObject innerServiceObject = allSchedular.getJSONObject(i);
                    if (i == 0) {

                        SourceLatitude = innerServiceObject.getString("SourceLat");
                        SourceLongitude = innerServiceObject.getString("SourceLng");

                    } else if (i == 1) {
                        DestLatitude = innerServiceObject.getString("DestLat");
                        DestLongitude = innerServiceObject.getString("DestLng");
                    } else {
                        latitudeAllData[counter] = innerServiceObject.getString("Latitude");
                        longitudeAllData[counter] = innerServiceObject.getString("Longitude");
                        String routePoint = latitudeAllData[counter] + "," + longitudeAllData[counter];
                        routePoints.add(routePoint);
                        counter++;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // Source and destination go to PreferenceHelper; they stay null when the array has
            // fewer than two entries or those keys are missing.
            PreferenceHelper.getInstance().putSourceLat(SourceLatitude);
            PreferenceHelper.getInstance().putSourceLng(SourceLongitude);
            PreferenceHelper.getInstance().putDestinationLat(DestLatitude);
            PreferenceHelper.getInstance().putDestinationLng(DestLongitude);
    }

    @Override
    public void onError(int serviceCode, VolleyError error, Object modal) {
        // Errors are only logged, so a failed request ends the chain and nothing is retried.
        switch (serviceCode) {
            case GETTRIPID:
                Log.e(TAG, "GETTRIPID Error - >"+error.getMessage());
                break;

            case GET_STUDENT_BY_SCHEDULE:
                Log.e(TAG,"GET_STUDENT_BY_SCHEDULE Error - >"+error.getMessage());
                break;

            case ROUTEDATA:
                Log.e(TAG,"ROUTEDATA Error - >"+error.getMessage());
                break;
            case TOGGLE_TRIP_STATUS:
                Log.e(TAG,"TOGGLE_TRIP_STATUS Error - >"+error.getMessage());
                break;

            case RIDE_CONFIRMATION:
                Log.e(TAG,"RIDE_CONFIRMATION Error - >"+error.getMessage());
                break;
        }
    }
}
