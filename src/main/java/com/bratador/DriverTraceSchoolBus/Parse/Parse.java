/*
 * Turns server JSON into local attendance data. isSaveAttendenceData first clears the previous
 * list through AttendenceDatabase. It then walks an array of stops, each holding a Students array,
 * and inserts one StudentAttendance row per student through the Room DAO from RDatabase, copying
 * the stop's id, name, coordinates and address onto each row. It reports true only when the number
 * of positive insert results equals the number of students read.
 */
package com.bratador.DriverTraceSchoolBus.Parse;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.bratador.DriverTraceSchoolBus.App.AppController;
import com.bratador.DriverTraceSchoolBus.Container.PreferenceHelper;
import com.bratador.DriverTraceSchoolBus.Database.AttendenceDatabase;
import com.bratador.DriverTraceSchoolBus.RoomDatabase.Entity.StudentAttendance;
import com.bratador.DriverTraceSchoolBus.RoomDatabase.RDatabase;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Parse {
    private Activity activity;
    private Context context;
    private PreferenceHelper preferenceHelper;
    private final String KEY_SUCCESS = "1";
    private final String KEY_ERROR = "false";

    /**
     * Each constructor fills only one of activity and context and leaves the other null, so
     * isSaveAttendenceData falls back to activity when context is missing.
     */
    public Parse(Activity act){
        this.activity = act;
        preferenceHelper = new PreferenceHelper(activity);
    }
    public Parse(Context context) {
        this.context = context;
        preferenceHelper = new PreferenceHelper(context);
    }

    public boolean isSuccessWithStoreId(String response){
        if(TextUtils.isEmpty(response)){

        }else{
            try {
                JSONObject object = new JSONObject(response);
                String errorValue = object.getString("code");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return false;
    }
    public boolean isSaveAttendenceData(String response){
        // clear old employee list data before saving the new list
        if(context == null)
            context = activity;
        AttendenceDatabase attendenceDatabase = new AttendenceDatabase(context);
        attendenceDatabase.clearEmployeeListData();

        Log.e("parse","Main Response&&&"+response);
        JSONArray jsonArray;

        // A JSONException anywhere below ends parsing and returns false, including one from a
        // missing StopId, StopName, StopAddress, Students, StudentId or StudentName; rows already
        // inserted before it stay saved.
        try {
            JSONObject jsonObject1 = new JSONObject(response);
            String errorValue = null;
            if (jsonObject1.has("Success")) {
                // getBoolean gives only true or false, so the string becomes "true" or "false". A
                // Success value that is neither a boolean nor such a string throws and leads to
                // false.
                errorValue = jsonObject1.getBoolean("Success")+"";
                if(errorValue.equalsIgnoreCase("1")||errorValue.equalsIgnoreCase("true")){
                    jsonArray=jsonObject1.getJSONArray("res_Obj");
                }else
                {jsonArray = new JSONArray();}
            }else
            {
                // Without a Success key, or when it is false, the array stays empty and the loops
                // never run. Both counts then stay 0, so the check at the end returns true.
                jsonArray = new JSONArray();
            }
            long savedStudentCount=0;
            int totalStudentSize =0;
            for (int k = 0; k < jsonArray.length(); k++) {
                JSONObject object = jsonArray.optJSONObject(k);
                Log.e("Parse", "jsonObject*******"+object);
                // getting StudentData
                String StopId=object.getString("StopId");
                String StopName=object.getString("StopName");
                double Latitude=0;
                double Longitude=0;
                // A missing or unparsable coordinate is caught here instead of failing the whole
                // stop. If Latitude parses but Longitude does not, Latitude keeps its value and
                // Longitude stays 0.
                try{
                    Latitude=Double.parseDouble(object.getString("Latitude"));
                    Longitude=Double.parseDouble(object.getString("Longitude"));
                }catch(Exception e){
                    e.printStackTrace();
                }
                String StopAddress=object.getString("StopAddress");
                JSONArray students=object.getJSONArray("Students");
                totalStudentSize +=students.length();
                Log.e("ParseStudCount",totalStudentSize+"");
                for (int i = 0; i < students.length(); i++) {
                    JSONObject JsonStudent=students.getJSONObject(i);
                    Log.e("Parsestudents", "Student"+i+" "+JsonStudent);
                    StudentAttendance attendance=new StudentAttendance();
                    attendance.setStopId(StopId);
                    attendance.setStopName(StopName);
                    attendance.setLatitude(Latitude);
                    attendance.setLongitude(Longitude);
                    attendance.setStopAddress(StopAddress);
                    attendance.setStudentId(JsonStudent.getString("StudentId"));
                    attendance.setStudentName(JsonStudent.getString("StudentName"));
                    attendance.setPhoneNumber(JsonStudent.optString("PhoneNumber", null));
                    attendance.setIsPresent(0);
                    attendance.setAttendanceType("");
                    attendance.setIsSyncNeed(0);
                    // The insert uses the application context from AppController, not the one
                    // given to this class, and only a returned id above 0 counts as saved.
                    long s = RDatabase.getDatabase(AppController.getContext()).getStudentAttendanceDao().saveStudentAttendance(attendance);
                    if(s>0)savedStudentCount=savedStudentCount+1l;
                }
            }
            // Example: stops with 3 and 4 students give totalStudentSize 7. Seven positive inserts
            // return true, while one insert returning 0 or less leaves 6 and returns false.
            if(totalStudentSize == savedStudentCount)
                return true;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

}
