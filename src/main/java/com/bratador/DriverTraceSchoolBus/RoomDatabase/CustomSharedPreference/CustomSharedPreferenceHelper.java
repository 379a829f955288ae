/*
 * Keeps named strings in the custom_sharedPreference Room table through CustomSharedPreferenceDao,
 * with fixed keys for waypoints, route points, upward and downward trips and student stops. Each
 * setter goes through insertOrUpdate. It checks for the key on the calling thread, then queues an
 * update or an insert on a Needle background thread, so the setter returns before the row is
 * written. Getters query synchronously on the calling thread and return the first matching row's
 * value, or null when the key has no row. List values are kept as Gson JSON text.
 */
package com.bratador.DriverTraceSchoolBus.RoomDatabase.CustomSharedPreference;

import com.google.gson.Gson;
import com.bratador.DriverTraceSchoolBus.App.AppController;
import com.bratador.DriverTraceSchoolBus.RoomDatabase.Entity.CustomSharedPreference;
import com.bratador.DriverTraceSchoolBus.RoomDatabase.RDatabase;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import needle.Needle;

/**
 * Implementation of custom sharedPreference instead of android prefs
 */
public class CustomSharedPreferenceHelper {

    /**
     * Returns a new helper on each call; the helper has no fields, so every value lives only in
     * the database.
     */
    public static CustomSharedPreferenceHelper getInstanceOfPrefHelper(){
        return new CustomSharedPreferenceHelper();
    }

    /**
     * The entity is filled before the Runnable is queued, so the background thread only saves a
     * finished object and the caller does not wait for the write.
     */
    private  void insertNewKeyValue(String key,String value){
        final CustomSharedPreference sharedPreference = new CustomSharedPreference();
        sharedPreference.setKeyName(key);
        sharedPreference.setValue(value);
        Needle.onBackgroundThread()
                .withThreadPoolSize(1)
                .execute(new Runnable() {
                    @Override
                    public void run() {
                        RDatabase.getDatabase(AppController.getContext()).getCustomSharedPreferenceDao().savePreference(sharedPreference);
                    }
                });
    }

    /**
     * If no row has this key, the update changes nothing, which is why insertOrUpdate checks for
     * the key first.
     */
    private  void updateKey(final String key, final String  value){
        Needle.onBackgroundThread()
                .withThreadPoolSize(1)
                .execute(new Runnable() {
                    @Override
                    public void run() {
                        RDatabase.getDatabase(AppController.getContext()).getCustomSharedPreferenceDao().update(key, value);
                    }
                });
    }

    /**
     * Returns every row stored under keyName; an empty list means the key is absent. The cast
     * relies on the DAO returning an ArrayList, which CustomSharedPreferenceDao_Impl.getKeyValue
     * builds.
     */
    private  ArrayList<CustomSharedPreference> isKeyExist(String keyName){
        List<CustomSharedPreference> check = RDatabase.getDatabase(AppController.getContext()).getCustomSharedPreferenceDao().getKeyValue(keyName);
        return (ArrayList<CustomSharedPreference>) check;
    }

    /**
     * Chooses update when at least one row exists and insert otherwise: the first setWayPoints
     * call inserts the "waypoints" row and a later call updates it.
     */
    private  void insertOrUpdate(String keyName,String value){
        ArrayList<CustomSharedPreference> checkKey =isKeyExist(keyName);
        if(checkKey.size() >0)
            updateKey(keyName, value);
        else
            insertNewKeyValue(keyName, value);
    }

    /**
     * Returns null when no waypoints are stored, since Gson gives null for null input; elements
     * come back as strings because setWayPoints saved a JSON array of strings.
     */
    public  ArrayList<String> getWayPoints(){
        ArrayList<CustomSharedPreference> checkKey =isKeyExist("waypoints");
        String wayPoints = checkKey.size() >0 ? checkKey.get(0).getValue() : null;
        return new Gson().fromJson(wayPoints,ArrayList.class);
    }

    public  void setWayPoints(ArrayList<String> waypoints){
        insertOrUpdate("waypoints",new Gson().toJson(waypoints));
    }

    /**
     * Copies the points into a HashSet before saving, so duplicates are dropped and the saved
     * order follows the set, not the input: ["a","b","a"] is stored as a two-element JSON array.
     */
    public  void saveRouteLatLng(ArrayList<String> routeLatLng){
        HashSet<String> list = new HashSet<String>(routeLatLng);
        insertOrUpdate("routeLatLng",new Gson().toJson(list));
    }

    public  ArrayList<String> getRouteLatLng(){
        ArrayList<CustomSharedPreference> checkKey =isKeyExist("routeLatLng");
        String routeLatLngs = checkKey.size() >0 ? checkKey.get(0).getValue() : null;
        return new Gson().fromJson(routeLatLngs,ArrayList.class);
    }

    public  void putUpwardTrips(String json) {
        insertOrUpdate("upwardTrips",json);
    }

    public  void putDownwardTrips(String json) {
        insertOrUpdate("downwardTrips",json);
    }

    public  String getUpwardTrips(){
        ArrayList<CustomSharedPreference> checkKey =isKeyExist("upwardTrips");
        return checkKey.size() >0 ? checkKey.get(0).getValue() : null;
    }

    public  String getDownwardTrips(){
        ArrayList<CustomSharedPreference> checkKey =isKeyExist("downwardTrips");
        return checkKey.size() >0 ? checkKey.get(0).getValue() : null;
    }

    public  String getStudentStops(){
        ArrayList<CustomSharedPreference> checkKey =isKeyExist("stopdetail");
        return checkKey.size() >0 ? checkKey.get(0).getValue() : null;

    }

    /**
     * A null argument is ignored, leaving any earlier stop detail in place.
     */
    public  void setStudentStops(String studentStops){
        if(studentStops != null) {
            insertOrUpdate("stopdetail",studentStops);
        }
    }
}
