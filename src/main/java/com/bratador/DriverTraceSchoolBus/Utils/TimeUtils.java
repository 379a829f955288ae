package com.bratador.DriverTraceSchoolBus.Utils;

import android.util.Log;

import com.bratador.DriverTraceSchoolBus.Container.PreferenceHelper;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.TimeZone;

public class TimeUtils {
    /**
     * Method to get current time stamp in  IST time zone
     */
    public static String getCurrentSyncedTime(){
        String currentTime;
        Calendar currentCal=Calendar.getInstance();
        SimpleDateFormat simpleDateFormat=new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
        // The output is always in Asia/Kolkata time, whatever zone the device is set to.
        simpleDateFormat.setTimeZone(TimeZone.getTimeZone("Asia/Kolkata"));
        // The stored time difference (server minus device) is added to the device clock. For
        // example, with a difference of 5000 ms, a device time of 10:00:00 is reported as 10:00:05.
        currentCal.setTimeInMillis(currentCal.getTime().getTime()+PreferenceHelper.getInstance().getTimeDifference());
        currentTime=simpleDateFormat.format(currentCal.getTime());
        if (currentTime == null || currentTime.isEmpty()) {
            currentTime = simpleDateFormat.format(Calendar.getInstance().getTime());
        }
        return currentTime;
    }

    /**
     * Method to get current date  in  IST time zone
     */
    public static String getTodayDate(){
        String currentTime;
        Calendar currentCal=Calendar.getInstance();
        SimpleDateFormat simpleDateFormat=new SimpleDateFormat("dd-MM-yyyy");
        simpleDateFormat.setTimeZone(TimeZone.getTimeZone("Asia/Kolkata"));
        // This uses the same correction as getCurrentSyncedTime, so near midnight the date can
        // differ from the device's own date.
        currentCal.setTimeInMillis(currentCal.getTime().getTime()+PreferenceHelper.getInstance().getTimeDifference());
        currentTime=simpleDateFormat.format(currentCal.getTime());
        if (currentTime == null || currentTime.isEmpty()) {
            currentTime = simpleDateFormat.format(Calendar.getInstance().getTime());
        }
        return currentTime;
    }
    public static long getCurrentUTCTime(){

        // The value in seconds is only logged. The method returns milliseconds.
        long utc = System.currentTimeMillis() / 1000;
        Log.i("Current time", String.valueOf(utc));
        // Epoch milliseconds do not depend on the time zone. The result is the device's epoch time
        // in ms plus the stored time difference.
        return (Calendar.getInstance(TimeZone.getTimeZone("GMT")).getTime().getTime() + PreferenceHelper.getInstance().getTimeDifference());
    }
}
