/*
 * Shows a list of bus routes for the direction chosen by the fragment's arguments. On creation it
 * posts the stored username and password to the login endpoint through HttpRequester, with this
 * fragment as the listener. A successful reply caches both trip arrays in
 * CustomSharedPreferenceHelper and renders one of them. A network or parse error shows a message
 * and renders the last cached arrays instead. Rendering turns each trip object into a RouteModel,
 * wraps it as a header row holding one hidden child row, and sets a new RouteAdapter on the
 * RecyclerView.
 */
package com.bratador.DriverTraceSchoolBus.Fragments;

import android.app.Fragment;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.ParseError;
import com.android.volley.VolleyError;
import com.bratador.DriverTraceSchoolBus.Adapter.RouteAdapter;
import com.bratador.DriverTraceSchoolBus.Container.PreferenceHelper;
import com.bratador.DriverTraceSchoolBus.Interfaces.AsyncTaskCompleteListener;
import com.bratador.DriverTraceSchoolBus.Model.RouteModel;
import com.bratador.DriverTraceSchoolBus.Networking.HttpRequester;
import com.bratador.DriverTraceSchoolBus.R;
import com.bratador.DriverTraceSchoolBus.RoomDatabase.CustomSharedPreference.CustomSharedPreferenceHelper;
import com.bratador.DriverTraceSchoolBus.Utils.Commonutils;
import com.bratador.DriverTraceSchoolBus.Utils.Const;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChooseRoute extends Fragment implements AsyncTaskCompleteListener{
    RecyclerView list;
    View view;
    /**
     * Direction flags read from the arguments. Each one is cleared once its list has been
     * rendered, so a later callback does not render that direction again. If both are true, the
     * from-school list is rendered second and its adapter replaces the to-school one.
     */
    boolean isToSchool=false,isFromSchool=false;

    RouteAdapter routeAdapter;
    private ProgressDialog progressDialog;
    private String TAG=ChooseRoute.class.getName();
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // getArguments() must be non-null, so the fragment has to be created with a Bundle. A
        // missing key reads as false, and with both flags false nothing is ever rendered.
        isToSchool=getArguments().getBoolean("isToSchool");
        isFromSchool=getArguments().getBoolean("isFromSchool");
        view = inflater.inflate(R.layout.activity_route_list, container, false);
        list = view.findViewById(R.id.list);
        // The request starts only after the view and list are in place, because both result
        // callbacks write into list.
        fetchRouteData();
        return view;
    }

    private void fetchRouteData() {
        // The user cannot dismiss this dialog; it stays until onTaskCompleted or onError hides it.
        progressDialog= Commonutils.NonCancelableProgressDialog(getActivity(),getResources().getString(R.string.authorizationProgresssBar));
        HashMap<String, String> urlData = new HashMap<>();
        urlData.put("url", "https://portal.fleetapp.example/api/Userlogin");
        urlData.put("username", PreferenceHelper.getInstance().getUsername());
        urlData.put("password", PreferenceHelper.getInstance().getPassword());
        Log.i(TAG, "URLDATA" + urlData.get("url"));
        // The reply comes back to this fragment tagged with Const.ServiceCode.LOGIN, the only code
        // onTaskCompleted handles.
        new HttpRequester(getActivity(), Const.POST, urlData, Const.ServiceCode.LOGIN, this);
    }

    @Override
    public void onTaskCompleted(String apiResponse, int serviceCode, String url, String nullRes, Object object) {
        // Hidden before the switch, for every service code, so the dialog is gone even when the
        // reply is ignored.
        Commonutils.progressdialog_hide(progressDialog);
        switch (serviceCode) {
            case Const.ServiceCode.LOGIN:
                Log.e(TAG, "LOGINRESPONSE" + apiResponse);
                // A reply of length 0 or 1 is ignored. Only code "1" is accepted. A missing
                // "upwardTrips" or "downwardTrips" key throws before anything is cached, and is
                // handled as an error.
                if (apiResponse != null && apiResponse.length() > 1) {
                    try {
                        JSONObject res = new JSONObject(apiResponse);
                        String code = res.getString("code");
                        // A parsed reply with any other code leaves the list empty, updates no
                        // cache and does not fall back to cached trips.
                        if (code != null && code.equalsIgnoreCase("1")) {
                            JSONArray upwardTrips = res.getJSONArray("upwardTrips");
                            JSONArray downwardTrips = res.getJSONArray("downwardTrips");
                            // Both arrays are cached before rendering, so a later onError fallback
                            // shows the trips from the last good reply.
                            CustomSharedPreferenceHelper.getInstanceOfPrefHelper().putUpwardTrips(upwardTrips.toString());
                            CustomSharedPreferenceHelper.getInstanceOfPrefHelper().putDownwardTrips(downwardTrips.toString());
                            if(isToSchool){
                                BusDirectionIsToSchool(upwardTrips);
                                isToSchool=false;
                            }
                            if(isFromSchool){
                                BusDirectionIsFromSchool(downwardTrips);
                                isFromSchool=false;
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        onError(serviceCode, new ParseError(e), object); // message, then the cached routes
                    }
                }
                break;
        }
    }

    @Override
    public void onError(int serviceCode, VolleyError volleyError, Object object) {
        Log.e(TAG, "onErrorCalled");
        Commonutils.progressdialog_hide(progressDialog);
        processForError(volleyError);
        // Runs only while the flag is still set, that is, while no list has been rendered yet for
        // this direction.
        if(isToSchool){
            try {
                // If the cached text does not parse as a JSON array, the exception is only printed
                // and the flag stays set.
                JSONArray array=new JSONArray(CustomSharedPreferenceHelper.getInstanceOfPrefHelper().getUpwardTrips());
                BusDirectionIsToSchool(array);
                isToSchool=false;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if(isFromSchool){
            try {
                JSONArray array=new JSONArray(CustomSharedPreferenceHelper.getInstanceOfPrefHelper().getDownwardTrips());
                BusDirectionIsFromSchool(array);
                isFromSchool=false;
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

    private void processForError(VolleyError volleyError) {
        Commonutils.showNetworkError(volleyError);
    }

    /**
     * Builds "Upward" models from the to-school array and shows them; a null array does nothing.
     */
    private void BusDirectionIsToSchool(JSONArray upwardTrips) {
        if(upwardTrips!=null){
            try{
                ArrayList<RouteModel> routesList=new ArrayList<>();
                for (int i = 0; i <upwardTrips.length() ; i++) {
                    RouteModel model=new RouteModel();
                    JSONObject obj=upwardTrips.getJSONObject(i);
                    String routeID=obj.getString("routeId");
                    String routeName=obj.getString("routeName");
                    // An upward trip's time comes from "DestUp". If any element lacks one of these
                    // keys, the exception drops the whole list, because the adapter is set only
                    // after the loop completes.
                    String tripTime=obj.getString("DestUp");
                    model.setTripID(routeID);
                    model.setTripName(routeName);
                    model.setTripType("Upward");
                    model.setTripTime(tripTime);
                    routesList.add(model);
                }
                // An empty array yields no items, and whatever adapter the list already has is
                // left in place.
                List<RouteAdapter.Item> items = loadData(routesList);
                if(items!=null && items.size()>0){
                    routeAdapter=new RouteAdapter(getActivity(),items);
                    list.setAdapter(routeAdapter);
                    // The layout manager is set together with each new adapter; before the first
                    // render the RecyclerView has none.
                    list.setLayoutManager(new LinearLayoutManager(getActivity()));
                }
            }catch (JSONException e){
                e.printStackTrace();
            }
        }
    }
    /**
     * Same steps as BusDirectionIsToSchool, but for the from-school array, with type "Downward"
     * and the time taken from "SourceDown".
     */
    private void BusDirectionIsFromSchool(JSONArray downwardTrips) {
        if(downwardTrips!=null){
            try{
                ArrayList<RouteModel> routesList=new ArrayList<>();
                for (int i = 0; i <downwardTrips.length() ; i++) {
                    RouteModel model=new RouteModel();
                    JSONObject obj=downwardTrips.getJSONObject(i);
                    String routeID=obj.getString("routeId");
                    String routeName=obj.getString("routeName");
                    String tripTime=obj.getString("SourceDown");
                    model.setTripID(routeID);
                    model.setTripName(routeName);
                    model.setTripType("Downward");
                    model.setTripTime(tripTime);
                    routesList.add(model);
                }
                List<RouteAdapter.Item> items = loadData(routesList);
                if(items!=null && items.size()>0){
                    routeAdapter=new RouteAdapter(getActivity(),items);
                    list.setAdapter(routeAdapter);
                    list.setLayoutManager(new LinearLayoutManager(getActivity()));
                }
            }catch (JSONException e){
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds the adapter's top-level rows: for each model, one header item whose invisibleChildren
     * list holds a single child item for the same model. For example, three routes give three
     * items, each with one hidden child; null or empty input gives an empty list.
     */
    private List<RouteAdapter.Item> loadData(ArrayList<RouteModel> routeModels) {
        List<RouteAdapter.Item> items = new ArrayList<>();
        RouteAdapter.Item item;
        if (routeModels != null && routeModels.size() > 0) {
            for (RouteModel model : routeModels) {
                // type 0 is the parent row, type 1 its hidden child row
                item = new RouteAdapter.Item(RouteAdapter.HEADER, model);
                item.invisibleChildren = new ArrayList<>();
                item.invisibleChildren.add(new RouteAdapter.Item(RouteAdapter.CHILD, model));
                items.add(item);
            }
        }
        return items;
    }
}
