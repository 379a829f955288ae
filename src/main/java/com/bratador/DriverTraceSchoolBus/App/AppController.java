/*
 * Keeps process-wide state: the application context and instance in statics, a lazily built Volley
 * queue, and single slots for the attendance-update, SOS and ride listeners. onCreate starts the
 * job scheduler manager and creates the sync account on each process start. Each slot holds one
 * listener, and setting it again replaces the previous one.
 */
package com.bratador.DriverTraceSchoolBus.App;

import android.app.Application;
import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.bratador.DriverTraceSchoolBus.Container.PreferenceHelper;
import com.bratador.DriverTraceSchoolBus.Database.AttendenceDatabase;
import com.bratador.DriverTraceSchoolBus.Interfaces.EnableSosListener;
import com.bratador.DriverTraceSchoolBus.Interfaces.RideListener;
import com.bratador.DriverTraceSchoolBus.Managers.JobSchedulerManager;
import com.bratador.DriverTraceSchoolBus.Sync.SyncUtils;
import com.bratador.DriverTraceSchoolBus.Utils.Commonutils;

/**
 * The application: holds the app context, the one Volley queue and the listeners that services
 * hand events to, and starts the periodic sync.
 */
public class AppController extends Application {
    private static AppController instance;
    private static Context context;
    private static RideListener rideListener;
    private RequestQueue requestQueue;
    private AttendenceDatabase.AttendanceDatabaseUpdateListener attendanceDatabaseUpdateListener;
    private EnableSosListener enableSosListener;

    @Override
    public void onCreate() {
        // The statics are set first, so code reached from the calls below can already use
        // getContext and getInstance.
        context = getApplicationContext();
        instance = this;
        super.onCreate();
        JobSchedulerManager.getJobSchedulerManager().init();
        SyncUtils.CreateSyncAccount(this);
    }

    public static Context getContext() {
        return context;
    }

    public static synchronized AppController getInstance() {
        return instance;
    }

    public RequestQueue getRequestQueue() {
        // Built on first use from the application context, so the queue lives as long as the
        // process rather than any activity.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        return requestQueue;
    }

    public <T> void addToRequestQueue(Request<T> request) {
        getRequestQueue().add(request);
    }

    public void setLanguage(String language) {
        // A language that Commonutils.isNullString rejects leaves the stored one unchanged.
        if (!Commonutils.isNullString(language)) {
            PreferenceHelper.getInstance().putLanguage(language);
        }
    }

    public void setAttendanceDatabaseUpdateListener(AttendenceDatabase.AttendanceDatabaseUpdateListener listener) {
        attendanceDatabaseUpdateListener = listener;
    }

    public AttendenceDatabase.AttendanceDatabaseUpdateListener getAttendanceDatabaseUpdateListener() {
        return attendanceDatabaseUpdateListener;
    }

    public void registerSosListener(EnableSosListener listener) {
        enableSosListener = listener;
    }

    public void unRegisterSosListener() {
        // Clearing the slot stops later SOS updates from reaching a screen that has gone away.
        enableSosListener = null;
    }

    /**
     * SOS may be sent again: clears the stored sent flag and tells the screen, if one listens.
     */
    public void updateRegisterSosListener() {
        PreferenceHelper.getInstance().setSosSent(false);
        if (enableSosListener != null) {
            enableSosListener.enableSosButton();
        }
    }

    /**
     * Static like the context; a second call replaces the first listener.
     */
    public static void addEndRideListener(RideListener listener) {
        rideListener = listener;
    }

    public static RideListener getRideListener() {
        return rideListener;
    }
}
