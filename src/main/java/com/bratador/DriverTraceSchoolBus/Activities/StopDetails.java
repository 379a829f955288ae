/*
 * Shows the stops of the driver's selected route and, when the driver starts the trip, runs a
 * chain of three server requests before opening the live map screen. onCreate reads stop JSON
 * saved earlier in shared preferences and fills three parallel lists for StopsAdapter, picking the
 * downward or upward time by the saved bus direction. startTrip checks GPS and connectivity.
 * GetRouteData, getTripId and GetStudentList each send one request whose reply comes back through
 * onTaskCompleted, which starts the next request in the chain. ParseDataAccordingtoValues fills
 * the shared wayPoints and routePoints lists that are handed to BusMapRoute at the end, and
 * onError falls back to route data stored in RouteInformationDatabase.
 */
package com.bratador.DriverTraceSchoolBus.Activities;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.bratador.DriverTraceSchoolBus.Adapter.StopsAdapter;
import com.bratador.DriverTraceSchoolBus.App.AppController;
import com.bratador.DriverTraceSchoolBus.Container.PreferenceHelper;
import com.bratador.DriverTraceSchoolBus.Container.RouteData;
import com.bratador.DriverTraceSchoolBus.Database.RouteInformationDatabase;
import com.bratador.DriverTraceSchoolBus.Interfaces.AsyncTaskCompleteListener;
import com.bratador.DriverTraceSchoolBus.Networking.HttpRequester;
import com.bratador.DriverTraceSchoolBus.Networking.HttpRequester1;
import com.bratador.DriverTraceSchoolBus.Parse.Parse;
import com.bratador.DriverTraceSchoolBus.R;
import com.bratador.DriverTraceSchoolBus.RoomDatabase.CustomSharedPreference.CustomSharedPreferenceHelper;
import com.bratador.DriverTraceSchoolBus.Utils.Commonutils;
import com.bratador.DriverTraceSchoolBus.Utils.ConnectionDetector;
import com.bratador.DriverTraceSchoolBus.Utils.Const;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StopDetails extends AppCompatActivity implements AsyncTaskCompleteListener {
    StopsAdapter stopsAdapter;
    TextView tripType, header_trip_time, header_title;
    /**
     * Parallel lists: position i of each describes the same stop, so they are filled together and
     * in the same order for StopsAdapter.
     */
    ArrayList<String> stopNamelist, stopAddress, stopTime;
    ListView stopList;
    String jsonStop;
    RouteInformationDatabase routeInformationDatabase;
    /**
     * Replaced by each request method and hidden at the start of both callbacks, so only the
     * dialog of the latest request is tracked; the chain runs one request at a time.
     */
    ProgressDialog progressDialog;
    /**
     * Each entry is a "lat,lng" string from RouteCoordinates; it is cleared and refilled by every
     * ParseDataAccordingtoValues call and passed to BusMapRoute as WAYPOINTSARRAY.
     */
    ArrayList<String> wayPoints = new ArrayList<>();
    /**
     * Same "lat,lng" format, built from schedule entries after the first two; sent to BusMapRoute
     * as ROUTEPOINTS and also saved through saveRouteLatLng.
     */
    ArrayList<String> routePoints = new ArrayList<>();
    ConnectionDetector connectionDetector;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stop_details);
        tripType = findViewById(R.id.tripType);
        header_trip_time = findViewById(R.id.header_trip_time);
        header_title = findViewById(R.id.header_title);
        stopList = findViewById(R.id.stopList);
        stopNamelist = new ArrayList<>();
        stopAddress = new ArrayList<>();
        stopTime = new ArrayList<>();

        // Any direction other than the exact string Downward, including null, is labelled as
        // pickup.
        tripType.setText(getResources().getString(R.string.tripType) + ("Downward".equals(PreferenceHelper.getInstance().getCurrentBusType()) ? getResources().getString(R.string.drop) : getResources().getString(R.string.pickup)));
        header_title.setText(getResources().getString(R.string.Routename) + " " + PreferenceHelper.getInstance().getRouteName());
        header_trip_time.setText(getResources().getString(R.string.startiime) + PreferenceHelper.getInstance().getRouteStartTime());
        // Raw JSON saved earlier; the code expects an object whose res_Obj holds a stoppage_detail
        // array.
        jsonStop = CustomSharedPreferenceHelper.getInstanceOfPrefHelper().getStudentStops();
        try {
            JSONArray jsonArray = new JSONObject(jsonStop).getJSONObject("res_Obj").getJSONArray("stoppage_detail");
            System.out.println(jsonArray);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject object = jsonArray.getJSONObject(i);
                stopNamelist.add(object.getString("stoppage_name"));
                stopAddress.add(object.getString("stoppage_address"));
                // The same direction test as the header decides which time key is read:
                // downward_time for Downward, upward_time for anything else.
                if ("Downward".equals(PreferenceHelper.getInstance().getCurrentBusType())) {
                    stopTime.add(object.getString("downward_time"));

                } else {
                    stopTime.add(object.getString("upward_time"));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        stopsAdapter = new StopsAdapter(this, stopNamelist, stopAddress, stopTime);
        stopList.setAdapter(stopsAdapter);
    }
    @Override
    protected void attachBaseContext(Context newBase) {
        // N_MR1 is API 25, so the saved language, or English when none is saved, is applied only
        // from API 26 on; older devices get the context unchanged.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1) {
            if (!Commonutils.isNullString(PreferenceHelper.getInstance().getLanguage())) {
                super.attachBaseContext(Commonutils.wrap(newBase, PreferenceHelper.getInstance().getLanguage()));

            } else {
                super.attachBaseContext(Commonutils.wrap(newBase, "en"));

            }
        } else {

            super.attachBaseContext(newBase);


        }

    }
    /**
     * Takes the clicked View. GPS is checked before connectivity, so a driver with GPS off sees
     * only the settings prompt, even when offline.
     */
    public void startTrip(View view) {
        connectionDetector = new ConnectionDetector(this);
        final LocationManager manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        if (manager != null && !manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(view.getContext());
            alertDialog.setTitle("Location Services");

            alertDialog.setMessage("Location Services is not enabled.Go to settings menu");

            // The dialog only opens location settings; nothing restarts the trip on return, so the
            // driver has to tap start again.
            alertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    startActivity(intent);
                }
            });

            alertDialog.show();
        } else {
            if (ConnectionDetector.isInternetDataAvailable()) {
                GetRouteData(PreferenceHelper.getInstance().getUsername(), PreferenceHelper.getInstance().getCurrentRouteId(), PreferenceHelper.getInstance().getCurrentBusType());
            } else {
                connectionDetector.showAlertDialog(this, "No Internet Connection", "You don't have internet connection.", false);
            }
        }
    }

    /**
     * First step of the start chain: posts phone number, route id and direction. The reply arrives
     * in onTaskCompleted under ROUTEDATA, or in onError, which then reads the route from the local
     * database.
     */
    private void GetRouteData(String username, String currentRoute, String type) {
        progressDialog = Commonutils.getProgressDialog(this, getResources().getString(R.string.connecting));
        HashMap<String, String> stringHashMap = new HashMap<>();
        stringHashMap.put("url", "https://transit-api.example/api/GetAllSchedule2");
        stringHashMap.put("Phonenumber", username);
        stringHashMap.put("Route_Id", currentRoute);
        stringHashMap.put("UpwardOrDownward", type);
        Log.i("URLDATA", stringHashMap.toString());
        new HttpRequester(this, Const.POST, stringHashMap, Const.ServiceCode.ROUTEDATA, this);
    }

    /**
     * Second step, run after route data is parsed or loaded locally; under GETTRIPID the reply's
     * Message field is taken as the trip id.
     */
    private void getTripId(String username, String currentRoute, String type) {
        progressDialog = Commonutils.getProgressDialog(this, getResources().getString(R.string.connecting));
        HashMap<String, String> stringHashMap = new HashMap<>();
        stringHashMap.put("url", "https://transit-api.example/api/StartRide");
        stringHashMap.put("Phonenumber", username);
        stringHashMap.put("Route_Id", currentRoute);
        stringHashMap.put("UpwardOrDownward", type);
        Log.i("URLDATA", stringHashMap.toString());
        new HttpRequester(this, Const.POST, stringHashMap, Const.ServiceCode.GETTRIPID, this);
    }

    /**
     * Third step: the trip id from the previous reply is appended to the attendance path and
     * fetched with GET through HttpRequester1; the reply is handled under GET_STUDENT_BY_SCHEDULE.
     */
    private void GetStudentList(String result) {
        progressDialog = Commonutils.getProgressDialog(this, getResources().getString(R.string.connecting));
        HashMap<String,String> map = new HashMap<>();
        map.put("url","https://transit-api.example/api/tripattendance/"+result);
        Log.e("MyProfile","map"+map);
        new HttpRequester1(this,Const.GET,map, Const.ServiceCode.GET_STUDENT_BY_SCHEDULE,this);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Intent intent = new Intent(this, SelectBusDirection.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    @Override
    public void onTaskCompleted(String response, int serviceCode, String url, String Id,Object object) {
        // Hidden before the switch so every reply, including ones that fail to parse, removes the
        // current dialog.
        Commonutils.progressdialog_hide(progressDialog);
        Log.e("ROUTEDATARESPONSE", "&&&" + response);
        switch (serviceCode) {
            case Const.ServiceCode.ROUTEDATA:
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // getString throws when Result is missing, so that case lands in the catch
                    // with the same toast; the comparison ignores case, so ok or OK also pass.
                    if (jsonObject.getString("Result") != null && jsonObject.getString("Result").equalsIgnoreCase("Ok")) {
                        // The lists must be filled before the trip id request, because the final
                        // step hands them to BusMapRoute.
                        ParseDataAccordingtoValues(jsonObject.getJSONArray("Allschedule"), jsonObject.getJSONArray("RouteCoordinates"));
                        getTripId(PreferenceHelper.getInstance().getUsername(), PreferenceHelper.getInstance().getCurrentRouteId(), PreferenceHelper.getInstance().getCurrentBusType());

                    } else {
                        Toast.makeText(this, "No response from server", Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(this, "No response from server", Toast.LENGTH_LONG).show();
                }
                break;
            case Const.ServiceCode.GETTRIPID:
                // A null response does nothing here, and neither does a successful reply without a
                // Message key; neither case shows feedback.
                if (response != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        Log.e("RouteDetails", "****" + jsonObject);
                        if (jsonObject.getBoolean("Success")) {
                            Commonutils.syncDeviceTime();
                            if (jsonObject.has("Message")) {
                                if (jsonObject.getString("Message") != null && !jsonObject.getString("Message").isEmpty()) {
                                    // The trip id is saved before the student list request, so it
                                    // stays stored even if that request later fails.
                                    PreferenceHelper.getInstance().putTripId(jsonObject.getString("Message"));
                                    GetStudentList(jsonObject.getString("Message"));

                                } else {
                                    Toast.makeText(AppController.getContext(), "Please restart app", Toast.LENGTH_SHORT).show();
                                }
                            }
                        } else {
                            Toast.makeText(this, "No response from server", Toast.LENGTH_LONG).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(this, "No response from server", Toast.LENGTH_LONG).show();
                    }
                }
                break;
            case Const.ServiceCode.GET_STUDENT_BY_SCHEDULE:
                Parse parse = new Parse(this);
                // The trip starts only when Parse accepts and saves the attendance data; otherwise
                // the driver stays on this screen with the dialog already hidden.
                if(parse.isSaveAttendenceData(response)) {
                    Intent intent2 = new Intent(StopDetails.this, BusMapRoute.class);
                    intent2.putExtra("ROUTEPOINTS", routePoints);
                    intent2.putExtra("WAYPOINTSARRAY", wayPoints);
                    intent2.putExtra("CurrentRouteName","");
                    // The points are persisted as well as sent in the intent, and the current
                    // state and running flag are set before the map opens.
                    CustomSharedPreferenceHelper.getInstanceOfPrefHelper().saveRouteLatLng(routePoints);
                    CustomSharedPreferenceHelper.getInstanceOfPrefHelper().setWayPoints(wayPoints);
                    PreferenceHelper.getInstance().setCurrentState(BusMapRoute.class.getName());
                    PreferenceHelper.getInstance().setTripRunning(true);
                    startActivity(intent2);
                    finish();
                }
                break;
        }
    }

    @Override
    public void onError(int serviceCode, VolleyError error,Object obj) {
        Commonutils.progressdialog_hide(progressDialog);
        connectionDetector = new ConnectionDetector(this);
        // A failed trip id or attendance request goes straight to the map with route data already
        // parsed. A failed route data request first rebuilds the lists from the local database and
        // then still asks for a trip id.
        if (serviceCode != Const.ServiceCode.ROUTEDATA) {
            // Connectivity is checked again, so a fallback runs only when data is reported
            // available; otherwise the no-connection dialog is shown.
            if (ConnectionDetector.isInternetDataAvailable()) {
                getDataFromLocalDb1(PreferenceHelper.getInstance().getCurrentRouteId(), PreferenceHelper.getInstance().getCurrentBusType());
            } else {
                connectionDetector.showAlertDialog(this, "No Internet Connection", "You don't have internet connection.", false);
            }
        } else {
            if (ConnectionDetector.isInternetDataAvailable()) {
                getDataFromLocalDb(PreferenceHelper.getInstance().getCurrentRouteId(), PreferenceHelper.getInstance().getCurrentBusType());
                getTripId(PreferenceHelper.getInstance().getUsername(), PreferenceHelper.getInstance().getCurrentRouteId(), PreferenceHelper.getInstance().getCurrentBusType());
            } else {
                connectionDetector.showAlertDialog(this, "No Internet Connection", "You don't have internet connection.", false);
            }
        }
    }

    private void getDataFromLocalDb(String currentRouteId, String currentBusType) {
        routeInformationDatabase = new RouteInformationDatabase(this);
        // Rows for this route id and direction; an empty result leaves wayPoints, routePoints and
        // the saved source and destination unchanged.
        ArrayList<RouteData> routeData = routeInformationDatabase.getRouteDeatils(currentRouteId, currentBusType);
        // Each row is parsed in turn, and each parse clears the lists first, so with several rows
        // the last row that parses wins. A row whose stored text is not valid JSON is skipped
        // before the lists are touched.
        for (int i = 0; i < routeData.size(); i++) {
            RouteData data = routeData.get(i);
            try {
                ParseDataAccordingtoValues(new JSONArray(data.getAllSchedule()), new JSONArray(data.getRouteCoordinates()));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The stored rows are only checked as valid JSON. The map opens with the routePoints and
     * wayPoints already in memory from the earlier parse, and no trip id or attendance data is
     * fetched. With no matching rows, nothing opens.
     */
    private void getDataFromLocalDb1(String currentRouteId, String currentBusType) {
        routeInformationDatabase = new RouteInformationDatabase(this);
        ArrayList<RouteData> routeData = routeInformationDatabase.getRouteDeatils(currentRouteId, currentBusType);
        for (int i = 0; i < routeData.size(); i++) {
            RouteData data = routeData.get(i);
            try {
                // Parsed only to make sure the stored route data is valid JSON
                JSONArray schedule = new JSONArray(data.getAllSchedule());
                JSONArray routeCoordinates = new JSONArray(data.getRouteCoordinates());
                Intent intent2 = new Intent(StopDetails.this, BusMapRoute.class);
                intent2.putExtra("ROUTEPOINTS", routePoints);
                intent2.putExtra("WAYPOINTSARRAY", wayPoints);
                intent2.putExtra("CurrentRouteName","");
                CustomSharedPreferenceHelper.getInstanceOfPrefHelper().saveRouteLatLng(routePoints);
                CustomSharedPreferenceHelper.getInstanceOfPrefHelper().setWayPoints(wayPoints);
                PreferenceHelper.getInstance().setCurrentState(BusMapRoute.class.getName());
                PreferenceHelper.getInstance().setTripRunning(true);
                startActivity(intent2);
                finish();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Both output lists are cleared first, so each call replaces the previous route; source and
     * destination are also saved to preferences.
     */
    private void ParseDataAccordingtoValues(JSONArray schedule, JSONArray routeCoordinates) {
        String[] wayPointLAtArray = new String[routeCoordinates.length()];
        String[] waypointLngArray = new String[routeCoordinates.length()];
        String[] routePointArrayLat;
        String[] routePointsArrayLng;
        int schedulecount = 0;
        int index = 0;
        wayPoints.clear();
        routePoints.clear();
        // index advances only after both coordinates are read, so a bad entry is skipped without
        // leaving a gap. For example, Latitude 12.97 and Longitude 77.59 give the string
        // 12.97,77.59.
        for (int i = 0; i < routeCoordinates.length(); i++) {
            try {
                JSONObject object = routeCoordinates.getJSONObject(i);
                wayPointLAtArray[index] = object.getString("Latitude");
                waypointLngArray[index] = object.getString("Longitude");
                String waypoint = wayPointLAtArray[index] + "," + waypointLngArray[index];
                wayPoints.add(waypoint);
                index++;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // The first two schedule entries hold source and destination, the rest are route points
        routePointArrayLat = new String[Math.max(0, schedule.length() - 2)];
        routePointsArrayLng = new String[Math.max(0, schedule.length() - 2)];
        // Each stays null if its entry is absent or a key read fails before it is set, and null is
        // then written to preferences as is.
        String sourceLat = null, sourceLng = null, destinationLat = null, destinationLng = null;
        for (int i = 0; i < schedule.length(); i++) {
            try {
                JSONObject jsonObject = schedule.getJSONObject(i);
                if (i == 0) {
                    sourceLat = jsonObject.getString("SourceLat");
                    sourceLng = jsonObject.getString("SourceLng");
                } else if (i == 1) {
                    destinationLat = jsonObject.getString("DestLat");
                    destinationLng = jsonObject.getString("DestLng");
                } else {
                    routePointArrayLat[schedulecount] = jsonObject.getString("Latitude");
                    routePointsArrayLng[schedulecount] = jsonObject.getString("Longitude");
                    String waypoint = routePointArrayLat[schedulecount] + "," + routePointsArrayLng[schedulecount];
                    routePoints.add(waypoint);
                    // schedulecount rises only on success, so skipped entries leave unused slots
                    // at the end of the arrays rather than gaps.
                    schedulecount++;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Written even when null, which overwrites any source or destination stored earlier.
        PreferenceHelper.getInstance().putSourceLat(sourceLat);
        PreferenceHelper.getInstance().putSourceLng(sourceLng);
        PreferenceHelper.getInstance().putDestinationLat(destinationLat);
        PreferenceHelper.getInstance().putDestinationLng(destinationLng);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without inflating a menu, so no items are added.
        return true;
    }

}
