/*
 * Stores the app's lasting settings and current-trip state in one private SharedPreferences file
 * named by Const.PREF_NAME, with a getter and setter for each key. A single instance is created
 * lazily from the AppController context. Some methods use the prefs object saved at construction,
 * while others look the same file up again through AppController; both paths reach the same store.
 * Every write uses apply(), which updates memory at once and writes to disk in the background.
 * clearTripData resets the running flag, state, route id, bus type and trip id together.
 */
package com.bratador.DriverTraceSchoolBus.Container;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.bratador.DriverTraceSchoolBus.App.AppController;
import com.bratador.DriverTraceSchoolBus.Utils.Const;

import java.text.SimpleDateFormat;
import java.util.Date;

public class PreferenceHelper {
    /**
     * Created on the first getInstance call and reused after that.
     */
    private static PreferenceHelper preferenceHelper = null;
    private SharedPreferences app_prefs;
    private Editor edit;

    /**
     * Public, so callers can also build their own instances; each one keeps the prefs object for
     * the given context in app_prefs.
     */
    public PreferenceHelper(Context context) {
        app_prefs = context.getSharedPreferences(Const.PREF_NAME,
                Context.MODE_PRIVATE);
    }

    /**
     * Needs AppController.getContext() to return a usable context on the first call, because that
     * context builds the shared instance.
     */
    public static PreferenceHelper getInstance() {
        if (preferenceHelper == null) {
            preferenceHelper = new PreferenceHelper(AppController.getContext());
        }
        return preferenceHelper;
    }

    /**
     * Looks the file up again on every call instead of using app_prefs; Android returns one
     * SharedPreferences object per name within a process, so both routes see the same values.
     */
    private SharedPreferences getPreferenceInstance() {
        SharedPreferences sharedPreferences = AppController.getContext()
                .getSharedPreferences(Const.PREF_NAME,
                        Context.MODE_PRIVATE);
        return sharedPreferences;
    }

    public String getStudentStops() {
        // Returns null when nothing has been saved under "stopdetail".
        return app_prefs.getString("stopdetail", null);
    }

    public void setStudentStops(String studentStops) {
        SharedPreferences sharedPreferences = getPreferenceInstance();
        Editor edit = sharedPreferences.edit();
        edit.putString("stopdetail", studentStops);
        edit.apply();
    }

    public void setSyncNeeded(boolean isNeeded) {
        SharedPreferences sharedPreferences = getPreferenceInstance();
        Editor edit = sharedPreferences.edit();
        edit.putBoolean("isNeeded", isNeeded);
        edit.apply();
    }

    public boolean getSyncNeeded() {
        // Reads false until setSyncNeeded has stored a value.
        return app_prefs.getBoolean("isNeeded", false);
    }

    public String getRouteStartTime() {
        return app_prefs.getString("routeTime", null);
    }

    public void setRouteStartTime(String time) {
        SharedPreferences sharedPreferences = getPreferenceInstance();
        Editor edit = sharedPreferences.edit();
        edit.putString("routeTime", time);
        edit.apply();
    }

    public void putUsername(String username) {
        SharedPreferences sharedPreferences = getPreferenceInstance();
        Editor edit = sharedPreferences.edit();
        edit.putString("username", username);
        edit.apply();
    }

    public String getUsername() {
        return app_prefs.getString("username", null);
    }

    public void putPassword(String password) {
        SharedPreferences sharedPreferences = getPreferenceInstance();
        Editor edit = sharedPreferences.edit();
        edit.putString("password", password);
        edit.apply();
    }

    public String getPassword() {
        return app_prefs.getString("password", null);
    }

    /**
     * Passing null removes the key, since Editor.putString treats a null value like remove;
     * clearTripData relies on this to drop the route id.
     */
    public void putCurrentRouteId(String CurrentRouteId) {
        SharedPreferences sharedPreferences = getPreferenceInstance();
        Editor edit = sharedPreferences.edit();
        edit.putString("routeId", CurrentRouteId);
        edit.apply();
    }

    public String getCurrentRouteId() {
        SharedPreferences sharedPreferences = getPreferenceInstance();
        return sharedPreferences.getString("routeId", null);
    }

    public void putCurrentBusType(String UpDown) {
        SharedPreferences sharedPreferences = getPreferenceInstance();
        Editor edit = sharedPreferences.edit();
        edit.putString("BusUpDown", UpDown);
        edit.apply();
    }

    public String getCurrentBusType() {
        SharedPreferences sharedPreferences = getPreferenceInstance();
        return sharedPreferences.getString("BusUpDown", null);
    }

    /**
     * The source and destination coordinates are kept as strings, so callers must parse them; each
     * getter returns null if its key was never written.
     */
    public void putSourceLat(String SourceLat) {
        SharedPreferences sharedPreferences = getPreferenceInstance();
        Editor edit = sharedPreferences.edit();
        edit.putString("SOURCELATTITUDE", SourceLat);
        edit.apply();
    }

    public String getSourceLat() {
        SharedPreferences sharedPreferences = getPreferenceInstance();
        return sharedPreferences.getString("SOURCELATTITUDE", null);
    }

    public void putSourceLng(String SourceLng) {
        SharedPreferences sharedPreferences = getPreferenceInstance();
        Editor edit = sharedPreferences.edit();
        edit.putString("SOURCELONGITUDE", SourceLng);
        edit.apply();
    }

    public String getSourceLng() {
        SharedPreferences sharedPreferences = getPreferenceInstance();
        return sharedPreferences.getString("SOURCELONGITUDE", null);
    }

    public void putDestinationLat(String DestionationLat) {
        SharedPreferences sharedPreferences = getPreferenceInstance();
        Editor edit = sharedPreferences.edit();
        edit.putString("DESTLATTITUDE", DestionationLat);
        edit.apply();
    }

    public String getDestinationLat() {
        SharedPreferences sharedPreferences = getPreferenceInstance();
        return sharedPreferences.getString("DESTLATTITUDE", null);
    }

    public void putDestinationLng(String DestionationLng) {
        SharedPreferences sharedPreferences = getPreferenceInstance();
        Editor edit = sharedPreferences.edit();
        edit.putString("DESTLONGITUDE", DestionationLng);
        edit.apply();
    }

    public String getDestinationLng() {
        SharedPreferences sharedPreferences = getPreferenceInstance();
        return sharedPreferences.getString("DESTLONGITUDE", null);
    }

    public void putRouteName(String RouteName) {
        SharedPreferences sharedPreferences = getPreferenceInstance();
        Editor edit = sharedPreferences.edit();
        edit.putString("CurrentRouteName", RouteName);
        edit.apply();
    }

    public String getRouteName() {
        SharedPreferences sharedPreferences = getPreferenceInstance();
        return sharedPreferences.getString("CurrentRouteName", null);
    }

    /**
     * putTripId and putCurrentTripId write the same "TripId" key, one through a fresh lookup and
     * one through app_prefs, so getTripId and getCurrentTripId return the same value.
     */
    public void putTripId(String TripId) {
        SharedPreferences sharedPreferences = getPreferenceInstance();
        Editor edit = sharedPreferences.edit();
        edit.putString("TripId", TripId);
        edit.apply();
    }

    public String getTripId() {
        SharedPreferences sharedPreferences = getPreferenceInstance();
        return sharedPreferences.getString("TripId", null);
    }

    public void putCurrentTripId(String TripId) {
        Editor editor = app_prefs.edit();
        editor.putString("TripId", TripId);
        editor.apply();
    }

    public String getCurrentTripId() {
        return app_prefs.getString("TripId", null);
    }

    /**
     * Stores the current wall-clock time in milliseconds, which getLastUpdateTime reads back.
     */
    public void setUpdateTime() {
        SharedPreferences sharedPreferences = getPreferenceInstance();
        Editor edit = sharedPreferences.edit();
        edit.putLong("LastLocation", System.currentTimeMillis());
        edit.apply();
    }

    /**
     * The key is spelled "isRoueRuning" in both the getter and the setter; the two must stay
     * identical or the saved flag will not be found.
     */
    public boolean isTripRunning() {
        SharedPreferences sharedPreferences = getPreferenceInstance();
        return sharedPreferences.getBoolean("isRoueRuning", false);
    }

    public void setTripRunning(boolean isRouteRunning) {
        SharedPreferences sharedPreferences = getPreferenceInstance();
        Editor edit = sharedPreferences.edit();
        edit.putBoolean("isRoueRuning", isRouteRunning);
        edit.apply();
    }

    /**
     * Returns 0 when no time was ever stored, so an elapsed-time sum such as now minus this value
     * then equals the whole current epoch millis.
     */
    public Long getLastUpdateTime() {
        SharedPreferences sharedPreferences = getPreferenceInstance();
        long time = sharedPreferences.getLong("LastLocation", 0L);
        return time;
    }

    public boolean getSosSent() {
        SharedPreferences sharedPreferences = getPreferenceInstance();
        return sharedPreferences.getBoolean("isSosSent", false);
    }

    public void setSosSent(boolean isSosSent) {
        SharedPreferences sharedPreferences = getPreferenceInstance();
        Editor edit = sharedPreferences.edit();
        edit.putBoolean("isSosSent", isSosSent);
        edit.apply();
    }

    public void setCurrentState(String currentState) {
        SharedPreferences sharedPreferences = getPreferenceInstance();
        Editor edit = sharedPreferences.edit();
        edit.putString("State", currentState);
        edit.apply();
    }

    /**
     * Returns an empty string rather than null when unset, including after clearTripData removes
     * the key by storing null.
     */
    public String getLastState() {
        SharedPreferences sharedPreferences = getPreferenceInstance();
        return sharedPreferences.getString("State", "");
    }

    public void updateTimeDifference(long timeDifference) {
        SharedPreferences sharedPreferences = getPreferenceInstance();
        Editor edit = sharedPreferences.edit();
        edit.putLong("difference", timeDifference);
        edit.apply();
    }

    /**
     * Returns -1 when no difference has been saved; a stored -1 cannot be told apart from that
     * case.
     */
    public long getTimeDifference() {
        SharedPreferences sharedPreferences = getPreferenceInstance();
        return sharedPreferences.getLong("difference", -1);
    }

    public void putLanguage(String language) {
        SharedPreferences sharedPreferences = getPreferenceInstance();
        Editor edit = sharedPreferences.edit();
        edit.putString("language", language);
        edit.apply();
    }

    public String getLanguage() {
        SharedPreferences sharedPreferences = getPreferenceInstance();
        return sharedPreferences.getString("language", null);
    }

    public String getGcmToken() {
        return app_prefs.getString("gcmToken", null);
    }

    public void setGcmToken(String gcmToken) {
        Editor editor = app_prefs.edit();
        editor.putString("gcmToken", gcmToken);
        editor.apply();
    }

    public void putRequestId(String requestId) {
        Editor editor = app_prefs.edit();
        editor.putString("requestId", requestId);
        editor.apply();
    }

    public String getRequestId() {
        return app_prefs.getString("requestId", null);
    }

    public void setIsIndus(boolean isIndus) {
        Editor editor = app_prefs.edit();
        editor.putBoolean("isIndus", isIndus);
        editor.apply();
    }

    public boolean isIndus() {
        return app_prefs.getBoolean("isIndus", false);
    }

    /**
     * Saves the moment as formatted text from timestamp(), not as milliseconds like the other time
     * keys.
     */
    public void setOfflineLocationStarted() {
        Editor editor = getPreferenceInstance().edit();
        editor.putString("OfflineLocationStarted", timestamp());
        editor.apply();
    }

    public void setLastCacheClear() {
        Editor editor = getPreferenceInstance().edit();
        editor.putLong("lastClearCache", System.currentTimeMillis());
        editor.apply();
    }

    public long getLastCacheClear() {
        SharedPreferences sharedPreferences = getPreferenceInstance();
        return sharedPreferences.getLong("lastClearCache", 0L);
    }

    /**
     * True once more than 86,400,000 ms (24 × 60 × 60 × 1000, which fits in an int) have passed
     * since setLastCacheClear. If it was never called, the stored 0 makes the difference the full
     * epoch time, so the result is true. If cleared at t, a check at t + 86,400,001 gives true and
     * one at exactly t + 86,400,000 gives false.
     */
    public boolean isCacheClearRequired() {
        return System.currentTimeMillis() - getLastCacheClear() > 24 * 60 * 60 * 1000;
    }

    /**
     * Falls back to a fresh timestamp when nothing is stored, so an unset value reads as now and
     * changes on each call; the fallback is not saved.
     */
    public String getOfflineLocationStarted() {
        SharedPreferences sharedPreferences = getPreferenceInstance();
        return sharedPreferences.getString("OfflineLocationStarted", timestamp());
    }


    /**
     * Creates a new SimpleDateFormat on each call and formats the current time in the device's
     * default time zone, to millisecond precision.
     */
    public String timestamp() {
        String date = new SimpleDateFormat(
                "yyyy-MM-dd HH:mm:ss.SSS").format(new Date(System.currentTimeMillis()));
        return date;
    }

    /**
     * Clear current trip details
     */
    public void clearTripData() {
        // Each call makes its own apply(), so the five keys are changed one after another rather
        // than in one atomic edit; the null puts remove the state, route id, bus type and trip id
        // keys.
        setTripRunning(false);
        setCurrentState(null);
        putCurrentRouteId(null);
        putCurrentBusType(null);
        putCurrentTripId(null);
    }

}
