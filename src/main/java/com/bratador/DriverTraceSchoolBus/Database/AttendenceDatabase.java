/*
 * Records student attendance changes in the Room database from manual marking, NFC scans and
 * geofence events. Each write runs as a Needle background task, so the calling thread is not
 * blocked. Only a stop-arrival update reports back: it calls the listener captured from
 * AppController at construction, on the main thread, and only if at least one row changed. The
 * other writes give no completion signal.
 */
package com.bratador.DriverTraceSchoolBus.Database;

import android.content.Context;
import android.util.Log;

import com.bratador.DriverTraceSchoolBus.App.AppController;
import com.bratador.DriverTraceSchoolBus.Container.PreferenceHelper;
import com.bratador.DriverTraceSchoolBus.RoomDatabase.RDatabase;

import java.util.ArrayList;

import needle.Needle;

public class AttendenceDatabase {
    private AttendanceDatabaseUpdateListener attendanceDatabaseUpdateListener;
    Database database;

    public AttendenceDatabase(Context context){
        database = new Database(context);
        // The listener is read once here; a listener registered with AppController later is not
        // seen by this instance.
        attendanceDatabaseUpdateListener = AppController.getInstance().getAttendanceDatabaseUpdateListener();
    }

    public void clearEmployeeListData() {
        // Runs synchronously on the calling thread; the count the DAO returns is only logged.
        String deletedStudent = String.valueOf(RDatabase.getDatabase(AppController.getContext()).getStudentAttendanceDao().deleteStudentAttendance());
        Log.e("Parseclearedstud", deletedStudent);
    }

    public void updateAttendance(ArrayList<String> studentIdList){
        // Queues one background task per student id; an empty list queues nothing.
        for (final String studentId : studentIdList){
            Needle.onBackgroundThread().withThreadPoolSize(1).execute(new Runnable() {
                @Override
                public void run() {
                    // Marks the student present, then tags the attendance type as "Manual" in a
                    // second update.
                    RDatabase.getDatabase(AppController.getContext()).getStudentAttendanceDao().updateIsPresent(studentId);
                    RDatabase.getDatabase(AppController.getContext()).getStudentAttendanceDao().updateStudentType("Manual", studentId);
                }
            });
        }
    }

    /**
     * Marks the students' attendance to be sent by the data sync.
     */
    public void updateSyncNeeded(final ArrayList<String> studentIdList) {
        // A single task updates every listed student before raising the shared sync-needed
        // preference, so the flag is never set ahead of the rows it refers to.
        Needle.onBackgroundThread().withThreadPoolSize(1).execute(new Runnable() {
            @Override
            public void run() {
                for (String studentId : studentIdList) {
                    RDatabase.getDatabase(AppController.getContext()).getStudentAttendanceDao().updateSyncNeeded(studentId);
                }
                PreferenceHelper.getInstance().setSyncNeeded(true);
            }
        });
    }

    /**
     * NFC marking only sets presence and leaves the attendance type as it was.
     */
    public void updateNfcAttendance(final String uniqueId){
        Needle.onBackgroundThread().withThreadPoolSize(1).execute(new Runnable() {
            @Override
            public void run() {
                RDatabase.getDatabase(AppController.getContext()).getStudentAttendanceDao().updateIsPresent(uniqueId);
            }
        });
    }

    /**
     * The row count comes from the background query; the listener call is posted to the main
     * thread.
     */
    public void updateStopArrivalStatus(final Double geofenceLatitude, final Double geofenceLongitude) {
        Needle.onBackgroundThread().withThreadPoolSize(1).execute(new Runnable() {
            @Override
            public void run() {
                int updateCount = RDatabase.getDatabase(AppController.getContext()).getStudentAttendanceDao().updateStopArrival(geofenceLatitude,geofenceLongitude);
                Needle.onMainThread().execute(new Runnable() {
                    @Override
                    public void run() {
                        // When no rows matched the coordinates, nothing is logged and the listener
                        // is not called.
                        if (updateCount > 0) {
                            Log.i(getClass().getName(), "Total Updated rows on stop arrival==" + updateCount);
                            if (attendanceDatabaseUpdateListener != null) {
                                attendanceDatabaseUpdateListener.onAttendanceUpdate();
                            }
                        }
                    }
                });
            }
        });
    }

    public void updateOnGeoFenceExit(final String geofenceLatitude, final String geofenceLongitude) {

        // Empty strings skip the update. A null argument throws here on the caller's thread, while
        // a non-numeric string throws NumberFormatException inside the background task.
        if(!geofenceLatitude.isEmpty() && !geofenceLongitude.isEmpty()) {
            Needle.onBackgroundThread().withThreadPoolSize(1).execute(new Runnable() {
                @Override
                public void run() {
                    RDatabase.getDatabase(AppController.getContext()).getStudentAttendanceDao().updateStopArrivalOnGeoFenceExit(Double.parseDouble(geofenceLatitude), Double.parseDouble(geofenceLongitude));

                }
            });
        }
    }


    /**
     * Implemented by whoever AppController hands out, to refresh after stop arrivals change
     * attendance rows.
     */
    public interface AttendanceDatabaseUpdateListener {
        public void onAttendanceUpdate();
    }
}
