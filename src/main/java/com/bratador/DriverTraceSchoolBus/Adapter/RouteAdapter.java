/*
 * Shows a driver's routes as a collapsible RecyclerView list of header rows, each followed by
 * child rows for its trips, and runs the network steps that start a trip or open its stop details.
 * Tapping a header moves its child rows out of the shared data list into that header item's
 * invisibleChildren list, and back again. Start Ride needs GPS and data access, saves the route in
 * PreferenceHelper, then chains three requests whose replies all return through onTaskCompleted.
 * The route schedule (ROUTEDATA) fills wayPoints and routePoints, StartRide (GETTRIPID) yields a
 * trip id, and the attendance fetch (GET_STUDENT_BY_SCHEDULE) opens BusMapRoute and closes the
 * host activity. Details posts the route id (GETSTUDENTDATA) and opens StopDetails with the stored
 * reply.
 */
package com.bratador.DriverTraceSchoolBus.Adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.bratador.DriverTraceSchoolBus.Activities.BusMapRoute;
import com.bratador.DriverTraceSchoolBus.Activities.StopDetails;
import com.bratador.DriverTraceSchoolBus.App.AppController;
import com.bratador.DriverTraceSchoolBus.Container.PreferenceHelper;
import com.bratador.DriverTraceSchoolBus.Container.RouteData;
import com.bratador.DriverTraceSchoolBus.Database.RouteInformationDatabase;
import com.bratador.DriverTraceSchoolBus.Interfaces.AsyncTaskCompleteListener;
import com.bratador.DriverTraceSchoolBus.Model.RouteModel;
import com.bratador.DriverTraceSchoolBus.Networking.HttpRequester;
import com.bratador.DriverTraceSchoolBus.Networking.HttpRequester1;
import com.bratador.DriverTraceSchoolBus.Parse.Parse;
import com.bratador.DriverTraceSchoolBus.R;
import com.bratador.DriverTraceSchoolBus.RoomDatabase.CustomSharedPreference.CustomSharedPreferenceHelper;
import com.bratador.DriverTraceSchoolBus.Services.DeviceDtlsSyncService;
import com.bratador.DriverTraceSchoolBus.Utils.Commonutils;
import com.bratador.DriverTraceSchoolBus.Utils.ConnectionDetector;
import com.bratador.DriverTraceSchoolBus.Utils.Const;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import needle.Needle;

/**
 * Acts as its own AsyncTaskCompleteListener, so every request started here reports back to
 * onTaskCompleted or onError, where the service code tells the replies apart.
 */
public class RouteAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>implements AsyncTaskCompleteListener {
    /**
     * Flat list of headers and children in display order; a header's visible children are the
     * CHILD items directly after it, up to the next HEADER. Header taps remove and insert items in
     * this same list, so a list handed in by the caller is changed in place.
     */
    private List<Item> data;
    /**
     * Holds the dialog of the most recently started request; each request method replaces it, and
     * both callbacks hide it.
     */
    ProgressDialog progressDialog;
    /**
     * View type values; getItemViewType returns an item's type directly, so these also pick the
     * layout in onCreateViewHolder.
     */
    public static final int HEADER = 0;
    public static final int CHILD = 1;
    RouteInformationDatabase routeInformationDatabase;
    /**
     * Held as an Activity: the trip chain calls finish() on it, and it serves as the Context for
     * dialogs, requests and intents.
     */
    Activity context;
    /**
     * ParseDataAccordingtoValues clears both lists, then fills them with "lat,lng" strings.
     */
    ArrayList<String> wayPoints = new ArrayList<String>();
    ArrayList<String> routePoints = new ArrayList<String>();
    /**
     * Recreated on each button tap and in onError; only its showAlertDialog is used through the
     * instance, since isInternetDataAvailable is called statically.
     */
    ConnectionDetector connectionDetector;

    /**
     * Keeps the given list by reference rather than copying it.
     */
    public RouteAdapter(Activity context,List<Item> data) {
        this.data = data;
        this.context = context;
    }

    //Create new views
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        switch (viewType) {
            case HEADER:
                LayoutInflater layoutInflater = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = layoutInflater.inflate(R.layout.list_route_header, parent, false);
                return new ListHeaderViewHolder(view);

            case CHILD:
                LayoutInflater layoutInflater1 = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = layoutInflater1.inflate(R.layout.list_route_item, parent, false);
                return new ListChildViewHolder(view);
        }
        // Reached only for a view type other than HEADER or CHILD, which getItemViewType never
        // yields as long as items carry one of those two values.
        return null;
    }

    /**
     * Swaps in a new list without notifying the RecyclerView, so callers must call a notify method
     * themselves.
     */
    public void setItems(List<Item> data){
        this.data = data;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        // Binding switches on the item's own type, the same value getItemViewType returned, so the
        // cast below matches the holder onCreateViewHolder built for this position.
        final Item item = data.get(position);
        switch (item.type) {
            case HEADER:
                final ListHeaderViewHolder itemController = (ListHeaderViewHolder) holder;
                // The header holder keeps its item so the toggle listeners can find it in data;
                // Item does not override equals, so indexOf matches it by reference.
                itemController.refferalItem = item;
                setHeaderBasedOnRouteType(itemController);
                break;
            case CHILD:
                ListChildViewHolder itemController1= (ListChildViewHolder)holder;
                setChildBasedOnRouteType(item,itemController1);
                break;
        }
    }
    /**
     * Fills a trip row and wires its two buttons; the listeners capture this item, so a recycled
     * holder gets fresh listeners on every bind.
     */
    private void setChildBasedOnRouteType(final Item item,ListChildViewHolder itemController){
        TextView pickupType;
        TextView tripId;
        Button startRide,details;
        pickupType = itemController.pickupType;
        tripId = itemController.tripId;
        startRide = itemController.startRide;
        details = itemController.details;
        itemController.refferalItem = item;
        // Only the exact string Downward shows the drop label; any other value, including null,
        // shows pickup.
        pickupType.setText(context.getResources().getString(R.string.tripType) + ("Downward".equals(item.routeModel.getTripType()) ? context.getResources().getString(R.string.drop) : context.getResources().getString(R.string.pickup)));
        tripId.setText(context.getResources().getString(R.string.Routeno) + item.routeModel.getTripID());
        startRide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                connectionDetector = new ConnectionDetector(context);
                LocationManager mlocManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
                // When no LocationManager is returned, the GPS check is skipped and the ride
                // proceeds as if GPS were on.
                if (mlocManager != null&&!mlocManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                    AlertDialog.Builder dialog = new AlertDialog.Builder(v.getContext());
                    dialog.setTitle("Location Services");
                    dialog.setMessage("Location Services is not enabled.Go to settings menu");
                    dialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface paramDialogInterface, int paramInt) {
                            // OK only opens the location settings screen; the ride is not retried,
                            // so the driver must tap Start Ride again afterwards.
                            Intent myIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                            v.getContext().startActivity(myIntent);
                        }
                    });
                    dialog.show();
                } else {
                    // A null trip name, id or type also lands in the else branch, so it shows the
                    // same no-internet message.
                    if (item.routeModel.getTripName() != null && item.routeModel.getTripID() != null && item.routeModel.getTripType()!=null&&ConnectionDetector.isInternetDataAvailable()) {
                        // Route id and bus type must be stored before GetRouteData, because the
                        // ROUTEDATA reply reads them back from PreferenceHelper to build the
                        // StartRide request.
                        PreferenceHelper.getInstance().putCurrentRouteId(item.routeModel.getTripID());
                        PreferenceHelper.getInstance().putCurrentBusType(item.routeModel.getTripType());
                        PreferenceHelper.getInstance().putRouteName(item.routeModel.getTripName());
                        GetRouteData(PreferenceHelper.getInstance().getUsername(), item.routeModel.getTripID(), item.routeModel.getTripType());
                    } else {
                        connectionDetector.showAlertDialog(context, "No Internet Connection", "You don't have internet connection.", false);
                    }
                }
            }


        });
        details.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                connectionDetector = new ConnectionDetector(context);
                // Unlike Start Ride, this path needs only a trip id and data access, with no GPS
                // check.
                if (item.routeModel.getTripID() != null&&ConnectionDetector.isInternetDataAvailable()) {
                    PreferenceHelper.getInstance().putCurrentRouteId(item.routeModel.getTripID());
                    PreferenceHelper.getInstance().putCurrentBusType(item.routeModel.getTripType());
                    // The start time is stored only on this path; Start Ride does not set it.
                    PreferenceHelper.getInstance().setRouteStartTime(item.routeModel.getTripTime());
                    PreferenceHelper.getInstance().putRouteName(item.routeModel.getTripName());
                    GetStopDetailsFromServer(item.routeModel.getTripID());
                } else {
                    connectionDetector.showAlertDialog(context, "No Internet Connection", "You don't have internet connection.", false);
                }
            }
        });
    }
    /**
     * Posts the route id; the reply returns to onTaskCompleted under GETSTUDENTDATA and is stored
     * for StopDetails.
     */
    private void GetStopDetailsFromServer(String RouteId) {
        progressDialog = Commonutils.getProgressDialog(context, context.getResources().getString(R.string.connecting));
        HashMap<String, String> map = new HashMap<>();
        map.put("url", "https://school.example/api/GetStopDetails");
        map.put("RouteId", RouteId);

        Log.i("URLDATA", map.toString());
        new HttpRequester(context, Const.POST, map, Const.ServiceCode.GETSTUDENTDATA,this);
    }
    /**
     * First step of Start Ride: posts the value from PreferenceHelper's getUsername as
     * Phonenumber, with the route id and direction. The ROUTEDATA reply fills the point lists and
     * then calls getTripId.
     */
    private void GetRouteData(String Userphno, String RouteId, String UpwardOrDownward) {
        progressDialog = Commonutils.getProgressDialog(context, context.getResources().getString(R.string.connecting));
        HashMap<String, String> map = new HashMap<>();
        map.put("url", "https://school.example/api/GetAllSchedule2");
        map.put("Phonenumber", Userphno);
        map.put("Route_Id", RouteId);
        map.put("UpwardOrDownward", UpwardOrDownward);

        Log.i("URLDATA", map.toString());
        new HttpRequester(context, Const.POST, map, Const.ServiceCode.ROUTEDATA,this);
    }

    /**
     * Second step: reports the ride start for the stored route and direction; a GETTRIPID reply
     * with Success true carries the new trip id in its Message field.
     */
    private void getTripId(String phno, String routeID, String busType) {

        progressDialog = Commonutils.getProgressDialog(context, context.getResources().getString(R.string.connecting));
        HashMap<String, String> map = new HashMap<>();
        map.put("url", "https://school.example/api/StartRide");
        map.put("Phonenumber", phno);
        map.put("Route_Id", routeID);
        map.put("UpwardOrDownward", busType);
        Log.i("URLDATA", map.toString());
        new HttpRequester(context, Const.POST, map, Const.ServiceCode.GETTRIPID, this);
    }

    /**
     * Third step: fetches attendance with a GET that appends the trip id to the path, through
     * HttpRequester1 rather than HttpRequester; the reply arrives under GET_STUDENT_BY_SCHEDULE.
     */
    private void GetStudentList(String TripId) {
        progressDialog = Commonutils.getProgressDialog(context,context.getResources().getString(R.string.connecting));
        HashMap map = new HashMap();
        map.put("url","https://school.example/api/tripattendance/"+TripId);
        Log.e("MyProfile","map"+map);

        new HttpRequester1(context, Const.GET, map, Const.ServiceCode.GET_STUDENT_BY_SCHEDULE,this);
    }

    /**
     * Binds a header and gives its row and its toggle icon the same collapse/expand handler. A
     * null invisibleChildren means the header is expanded (check icon); a list, even an empty one,
     * means collapsed (uncheck icon).
     */
    private void setHeaderBasedOnRouteType(final ListHeaderViewHolder itemController){
        itemController.header_title.setText(itemController.refferalItem.routeModel.getTripName());
        // Every header bind overwrites the stored route name, so it holds the last bound header's
        // name until a trip button stores its own.
        PreferenceHelper.getInstance().putRouteName(itemController.refferalItem.routeModel.getTripName());
        itemController.header_trip_time.setText(context.getResources().getString(R.string.startiime)+itemController.refferalItem.routeModel.getTripTime());
        if (itemController.refferalItem.invisibleChildren == null) {
            itemController.btn_expand_toggle.setImageResource(R.drawable.check);
        } else {
            itemController.btn_expand_toggle.setImageResource(R.drawable.uncheck);
        }
        itemController.headerView.setOnClickListener(new
                 View.OnClickListener(){
                    @Override
                    public void onClick(View view) {
                        if (itemController.refferalItem.invisibleChildren == null) {
                            itemController.refferalItem.invisibleChildren = new ArrayList<Item>();
                            int count = 0;
                            // Collapse pulls the run of CHILD items after the header out of data.
                            // With data [H0, C1, C2, H1], tapping H0 gives pos 0, removes at index
                            // 1 twice, gets count 2, notifies range (1, 2) and leaves [H0, H1].
                            int pos = data.indexOf(itemController.refferalItem);
                            // The size check stops at the end of the list and the type check stops
                            // at the next header; each removal at pos + 1 shifts the next child
                            // into that slot.
                            while (data.size() > pos + 1 && data.get(pos + 1).type == CHILD) {
                                itemController.refferalItem.invisibleChildren.add(data.remove(pos + 1));
                                count++;
                            }
                            // A header with no children still collapses: count is 0, and the empty
                            // list marks it as collapsed.
                            notifyItemRangeRemoved(pos + 1, count);
                            itemController.btn_expand_toggle.setImageResource(R.drawable.uncheck);
                        } else {
                            // Expand puts the saved children back right after the header, in their
                            // original order; for two children under a header at pos 0, index ends
                            // at 3, so 3 - 0 - 1 = 2 rows are reported as inserted.
                            int pos = data.indexOf(itemController.refferalItem);
                            int index = pos + 1;
                            for (Item i : itemController.refferalItem.invisibleChildren) {
                                data.add(index, i);
                                index++;
                            }
                            notifyItemRangeInserted(pos + 1, index - pos - 1);
                            itemController.btn_expand_toggle.setImageResource(R.drawable.check);
                            // Reset to null only after reinsertion, since null is what marks the
                            // header as expanded.
                            itemController.refferalItem.invisibleChildren = null;
                        }
                    }
                });
        // Same handler as the header row, so tapping the icon or the row toggles alike.
        itemController.btn_expand_toggle.setOnClickListener(new
        View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (itemController.refferalItem.invisibleChildren == null) {
                    itemController.refferalItem.invisibleChildren = new ArrayList<Item>();
                    int count = 0;
                    int pos = data.indexOf(itemController.refferalItem);
                    while (data.size() > pos + 1 && data.get(pos + 1).type == CHILD) {
                        itemController.refferalItem.invisibleChildren.add(data.remove(pos + 1));
                        count++;
                    }
                    notifyItemRangeRemoved(pos + 1, count);
                    itemController.btn_expand_toggle.setImageResource(R.drawable.uncheck);
                } else {
                    int pos = data.indexOf(itemController.refferalItem);
                    int index = pos + 1;
                    for (Item i : itemController.refferalItem.invisibleChildren) {
                        data.add(index, i);
                        index++;
                    }
                    notifyItemRangeInserted(pos + 1, index - pos - 1);
                    itemController.btn_expand_toggle.setImageResource(R.drawable.check);
                    itemController.refferalItem.invisibleChildren = null;
                }
            }
        });
    }
    @Override
    public int getItemViewType(int position) {
        // Returns HEADER or CHILD straight from the item; this drives both onCreateViewHolder and
        // the cast in onBindViewHolder.
        return data.get(position).type;
    }

    @Override
    public int getItemCount() {
        return data.size();
    }


    @Override
    public void onTaskCompleted(String response, int serviceCode, String requestCode, String result, Object clasz) {
        // The dialog is hidden for every service code before the reply is examined, so a branch
        // below can start the next request along with its own dialog.
        Commonutils.progressdialog_hide(progressDialog);
        Log.e("ROUTEDATARESPONSE","&&&"+response);
        switch(serviceCode){
            // StartRide reply: with Success true, a non-empty Message is taken as the trip id,
            // stored, and used to fetch attendance. A missing Message key ends the chain with no
            // message shown.
            case Const.ServiceCode.GETTRIPID:
                // A null response skips this branch with no message.
                if (response != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        Log.e("RouteDetails","****"+jsonObject);
                        // getBoolean throws when "Success" is missing; the catch below then shows
                        // the same message as a refusal.
                        if (jsonObject.getBoolean("Success")) {
                            Commonutils.syncDeviceTime();
                            if (jsonObject.has("Message")) {
                                if(jsonObject.getString("Message")!=null && !jsonObject.getString("Message").isEmpty()){
                                    PreferenceHelper.getInstance().putTripId(jsonObject.getString("Message"));
                                    Log.e(getClass().getName(), "Trip id =========" + jsonObject.getString("Message"));
                                    GetStudentList(jsonObject.getString("Message"));
                                }
                                else{
                                    // Uses the application context from AppController rather than
                                    // the activity.
                                    Toast.makeText(AppController.  getContext(), "Please restart app", Toast.LENGTH_SHORT).show();

                                }
                            }
                        } else {
                            Toast.makeText(context, "No response from server", Toast.LENGTH_LONG).show();
                        }


                    } catch (JSONException e) {
                        // JSON error
                        e.printStackTrace();
                        Toast.makeText(context, "No response from server", Toast.LENGTH_LONG).show();
                    }
                }
                break;

            case Const.ServiceCode.GET_STUDENT_BY_SCHEDULE:
                // Opens the map only when Parse accepts the attendance reply; otherwise the chain
                // stops without a message.
                if(context!=null){
                    Parse parse = new Parse(context);
                    if(parse.isSaveAttendenceData(response)){
                        Intent newIntent = new Intent(context, BusMapRoute.class);
                        // wayPoints and routePoints were filled during the ROUTEDATA step two
                        // requests earlier, so here they hold that route's points.
                        newIntent.putExtra("ROUTEPOINTS",routePoints);
                        newIntent.putExtra("WAYPOINTSARRAY",wayPoints);
                        newIntent.putExtra("CurrentRouteName","");
                        // The same lists are also saved to preferences, along with the current
                        // screen name and a trip-running flag.
                        CustomSharedPreferenceHelper.getInstanceOfPrefHelper().saveRouteLatLng(routePoints);
                        CustomSharedPreferenceHelper.getInstanceOfPrefHelper().setWayPoints(wayPoints);
                        PreferenceHelper.getInstance().setCurrentState(BusMapRoute.class.getName());
                        PreferenceHelper.getInstance().setTripRunning(true);
                        context.startActivity(newIntent);
                        // The sync service starts only when a non-empty GCM token is stored.
                        if(PreferenceHelper.getInstance().getGcmToken()!=null && !PreferenceHelper.getInstance().getGcmToken().isEmpty())
                        {
                            context.startService(new Intent(context, DeviceDtlsSyncService.class));
                        }

                        // Closes the host activity after launching the map, so back does not
                        // return to this list.
                        context.finish();
                    }
                }


               break;

            case Const.ServiceCode.GETSTUDENTDATA:
                // Stored without any check, and StopDetails opens regardless of what was saved,
                // once the write has landed: it runs on the same one-thread pool as this task.
                CustomSharedPreferenceHelper.getInstanceOfPrefHelper().setStudentStops(response);
                final Intent intent = new Intent(context, StopDetails.class);
                Needle.onBackgroundThread().withThreadPoolSize(1).execute(new Runnable() {
                    @Override
                    public void run() {
                        Needle.onMainThread().execute(new Runnable() {
                            @Override
                            public void run() {
                                context.startActivity(intent);
                            }
                        });
                    }
                });
                break;
            // Route schedule reply: Result must equal Ok, ignoring case. A missing Result,
            // Allschedule or RouteCoordinates key throws and shows the same toast as a refusal.
            case Const.ServiceCode.ROUTEDATA:
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getString("Result") != null && jsonObject.getString("Result").equalsIgnoreCase("Ok")) {
                        ParseDataAccordingtoValues(jsonObject.getJSONArray("Allschedule"), jsonObject.getJSONArray("RouteCoordinates"));
                        // Reads the route id and bus type back from preferences, as stored by the
                        // Start Ride click.
                        getTripId(PreferenceHelper.getInstance().getUsername(), PreferenceHelper.getInstance().getCurrentRouteId(), PreferenceHelper.getInstance().getCurrentBusType());
                    } else {
                        Toast.makeText(context, "No response from server", Toast.LENGTH_LONG).show();
                    }
                }catch(JSONException e){
                    // JSON error
                    e.printStackTrace();
                    Toast.makeText(context, "No response from server", Toast.LENGTH_LONG).show();
                }
                break;

            default:
                break;


        }

    }

    @Override
    public void onError(int serviceCode, VolleyError error, Object clasz) {
        // Every failure, whatever its service code, hides the dialog and goes to processForError,
        // so all three branches behave alike and the chain stops at the failed step.
        Commonutils.progressdialog_hide(progressDialog);
        connectionDetector = new ConnectionDetector(context);
        switch (serviceCode) {
            case Const.ServiceCode.ROUTEDATA:
                processForError(error);
                break;
            case Const.ServiceCode.GETSTUDENTDATA:
                processForError(error);
                break;

            default:
                processForError(error);
        }
    }
    /**
     * Reads the stored rows for a route id and direction and parses each into the point lists;
     * since ParseDataAccordingtoValues clears them first, only the last row's points remain.
     */
    private void getDataFromLocalDb(String routeId, String type) {
        routeInformationDatabase = new RouteInformationDatabase(context);
        ArrayList<RouteData> routeDeatilList = new ArrayList<RouteData>();
        routeDeatilList = routeInformationDatabase.getRouteDeatils(routeId, type);
        for(int i=0;i<routeDeatilList.size();i++) {
            RouteData routeData = routeDeatilList.get(i);
            Log.e("Result","AllSchedule"+routeData.getAllSchedule());
            Log.e("Result","RouteCoordinates"+routeData.getRouteCoordinates());
            try {
                JSONArray allSchedule = new JSONArray(routeData.getAllSchedule());
                JSONArray routeCoordinates = new JSONArray(routeData.getRouteCoordinates());
                ParseDataAccordingtoValues(allSchedule,routeCoordinates);
            }catch (JSONException e){
                e.printStackTrace();
            }
        }
    }
    /**
     * Hands the Volley error to Commonutils.showNetworkError.
     */
    private void processForError(VolleyError error){
        Commonutils.showNetworkError(error);
    }

    private void getDataFromLocalDb1(String routeId, String type) {
        routeInformationDatabase = new RouteInformationDatabase(context);
        ArrayList<RouteData> routeDeatilList = new ArrayList<RouteData>();
        routeDeatilList = routeInformationDatabase.getRouteDeatils(routeId,type);
        for(int i=0;i<routeDeatilList.size();i++) {
            RouteData routeData = routeDeatilList.get(i);
            Log.e("Result","AllSchedule"+routeData.getAllSchedule());
            Log.e("Result","RouteCoordinates"+routeData.getRouteCoordinates());
            try {
                JSONArray allSchedule = new JSONArray(routeData.getAllSchedule());
                JSONArray routeCoordinates = new JSONArray(routeData.getRouteCoordinates());
                Intent intent = new Intent(context, BusMapRoute.class);
                intent.putExtra("ROUTEPOINTS", routePoints);
                intent.putExtra("WAYPOINTSARRAY", wayPoints);
                intent.putExtra("CurrentRouteName", "");
                //Save Tracking Detail in preference
                CustomSharedPreferenceHelper.getInstanceOfPrefHelper().saveRouteLatLng(routePoints);
                CustomSharedPreferenceHelper.getInstanceOfPrefHelper().setWayPoints(wayPoints);

                PreferenceHelper.getInstance().setCurrentState(BusMapRoute.class.getName());
                PreferenceHelper.getInstance().setTripRunning(true);
                context.startActivity(intent);
                context.finish();
            }catch (JSONException e){
                e.printStackTrace();
            }
        }
    }

    // Schedule entries: first holds the source, second the destination, the rest are stops
    private void ParseDataAccordingtoValues(JSONArray allSchedule, JSONArray routeCoordinates) {
        // The three arrays are sized to the coordinate count; count never passes i, so indices
        // stay in range even when an entry is skipped.
        String[] Latlng = new String[routeCoordinates.length()];
        String[] lat = new String[routeCoordinates.length()];
        String[] lng = new String[routeCoordinates.length()];
        int count = 0;
        String SourceLat = null;
        String SourceLng = null;
        String DestLat = null;
        String DestLng = null;
        count = 0;
        wayPoints.clear();
        routePoints.clear();
        // An entry missing Latitude or Longitude throws before count advances, so it is left out
        // of wayPoints and the rest still load. An entry with Latitude 1.5 and Longitude 2.5
        // becomes 1.5,2.5.
        for (int i = 0; i < routeCoordinates.length(); i++) {
            try {
                JSONObject object = routeCoordinates.getJSONObject(i);
                lat[count] = object.getString("Latitude");
                lng[count] = object.getString("Longitude");
                Latlng[count] = lat[count] + "," + lng[count];
                wayPoints.add(Latlng[count]);
                count = count + 1;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Two entries are set aside for source and destination, so 5 schedule entries leave 3 stop
        // slots. Fewer than 2 entries leave none.
        String[] routelat = new String[Math.max(0, allSchedule.length() - 2)];
        String[] routelng = new String[Math.max(0, allSchedule.length() - 2)];
        String routeLatlng = "";
        count = 0;
        for (int j = 0; j < allSchedule.length(); j++) {
            try {
                JSONObject object = allSchedule.getJSONObject(j);
                // Source and destination are read from their own keys (SourceLat/SourceLng,
                // DestLat/DestLng), not from the Latitude/Longitude keys the stops use.
                if (j == 0) {
                    SourceLat = object.getString("SourceLat");
                    SourceLng = object.getString("SourceLng");
                } else if (j == 1) {
                    DestLat = object.getString("DestLat");
                    DestLng = object.getString("DestLng");
                } else {
                    // Stop j fills slot j - 2 unless an earlier stop failed. count stays below the
                    // slot total because only entries from index 2 on reach this branch.
                    routelat[count] = object.getString("Latitude");
                    routelng[count] = object.getString("Longitude");
                    routeLatlng = routelat[count] + "," + routelng[count];
                    routePoints.add(routeLatlng);
                    count = count + 1;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Stored even when null: with fewer than two schedule entries, or a failed first or second
        // entry, the matching pair is null.
        PreferenceHelper.getInstance().putSourceLat(SourceLat);
        PreferenceHelper.getInstance().putSourceLng(SourceLng);
        PreferenceHelper.getInstance().putDestinationLat(DestLat);
        PreferenceHelper.getInstance().putDestinationLng(DestLng);
    }
    /**
     * One row of the list. type is HEADER or CHILD, and invisibleChildren is used only on headers:
     * null while expanded, and holding the removed children while collapsed.
     */
    public static class Item{
        public int type;
        public RouteModel routeModel;

        public List<Item> invisibleChildren;

        public Item(int type, RouteModel routeModel) {
            this.type = type;
            this.routeModel = routeModel;
        }
    }
    /**
     * Header row views, looked up once per holder; refferalItem is set again on every bind.
     */
    private static class ListHeaderViewHolder extends RecyclerView.ViewHolder{
        public TextView header_title;
        public TextView header_trip_time;
        public ImageView btn_expand_toggle;
        public Item refferalItem;
        public LinearLayout headerView;

        public ListHeaderViewHolder(View v) {
            super(v);
            header_title = (TextView)v.findViewById(R.id.header_title);
            header_trip_time = (TextView)v.findViewById(R.id.header_trip_time);
            btn_expand_toggle = (ImageView)v.findViewById(R.id.btn_expand_toggle);
            headerView = (LinearLayout)v.findViewById(R.id.header_view);
        }
    }
    /**
     * Trip row views for the type label, the route number, and the Start Ride and Details buttons.
     */
    private static class ListChildViewHolder extends RecyclerView.ViewHolder{
        public LinearLayout dataLayout;
        public TextView pickupType;
        public TextView tripId;
        public ImageView callBtn;
        public Button startRide,details;
        public LinearLayout emptyLayout;
        public Item refferalItem;

        public ListChildViewHolder(View v){
            super(v);
            pickupType = (TextView)v.findViewById(R.id.tripType);
            tripId = (TextView)v.findViewById(R.id.tripId);
            dataLayout = (LinearLayout) v.findViewById(R.id.dataLayout);
            startRide = (Button) v.findViewById(R.id.start_button);
            details = (Button) v.findViewById(R.id.details_button);
        }
    }
}
