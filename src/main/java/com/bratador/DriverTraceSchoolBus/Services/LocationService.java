/*
 * Runs a sticky foreground service that keeps a trip notification visible and asks the fused
 * location provider for high-accuracy fixes every 5 seconds. The fixes go to the LocationUpdates
 * service through a PendingIntent, not to this class. onStartCommand registers the service as a
 * stop listener, then dayTrack builds a GoogleApiClient and the LocationRequest and starts the
 * connection. The update request and geofence setup happen in onConnected, once the client reports
 * it is connected. When ServiceLifeCycleManager calls onStopCalled, the service clears geofences,
 * removes updates through the shared static pendingIntent and stops itself, and onDestroy then
 * disconnects the client.
 */
package com.bratador.DriverTraceSchoolBus.Services;

import android.annotation.TargetApi;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnSuccessListener;
import com.bratador.DriverTraceSchoolBus.Activities.SplashScreen;
import com.bratador.DriverTraceSchoolBus.App.AppController;
import com.bratador.DriverTraceSchoolBus.Container.LocationInfo;
import com.bratador.DriverTraceSchoolBus.Interfaces.ServiceStopListener;
import com.bratador.DriverTraceSchoolBus.Managers.ServiceLifeCycleManager;
import com.bratador.DriverTraceSchoolBus.R;
import com.bratador.DriverTraceSchoolBus.Utils.GeofenceController;

/**
 * Foreground location service.
 * Location updates are delivered to {@link LocationUpdates} through a pending intent.
 */

@TargetApi(11)
public class LocationService extends Service implements
        GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener,
        LocationListener ,ServiceStopListener {
    /**
     * Static so that the intent registered in onConnected or startLocationUpdates is the same one
     * passed to removeLocationUpdates; each new registration replaces it.
     */
    public static PendingIntent pendingIntent;

    /**
     * Both values are in milliseconds: updates are requested every 5000 ms and accepted no faster
     * than that, so about one fix every 5 seconds.
     */
    private static final int UPDATE_INTERVAL = 5000;
    private static final int FASTEST_INTERVAL = 5000;
    private static final String TAG = LocationService.class.getSimpleName();

 /**
  * Set once by togglePeriodicLocationUpdates and read in onConnected, which makes the update
  * request only while it is true.
  */
 boolean mRequestingLocationUpdates = false;
    GoogleApiClient mGoogleApiClient;

    FusedLocationProviderClient mFusedLocationProviderClient;


    Context context;
    LocationRequest mLocationRequest;
    LocationInfo locationInfo;

    public LocationService() {
        if (locationInfo==null){
            // The field has no initializer, so it is null here and a new LocationInfo is always
            // created; onStartCommand replaces it again.
            locationInfo = new LocationInfo();
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        context = getApplicationContext();
        locationInfo = new LocationInfo();
        // Registering with the lifecycle manager is how onStopCalled is reached; the registration
        // happens on every start command.
        ServiceLifeCycleManager.getServiceLifeCycleManager().addServiceStopListener(this);

        // dayTrack runs before mFusedLocationProviderClient is assigned; onConnected, which uses
        // the client for the request, comes as a later callback.
        dayTrack();
        mFusedLocationProviderClient= LocationServices.getFusedLocationProviderClient(AppController.getContext());
        displayNotification();
        // START_STICKY asks the system to recreate the service after it is killed; onStartCommand
        // then runs again, and the intent it receives is not read here.
        return START_STICKY;
    }

    // display notification for foreground service
    private void displayNotification() {
        // The builder and setChannelId use the same channel id, and on Android O and later
        // notificationoreo creates that channel before notify, because a notification posted to a
        // missing channel is not shown.
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this,"trip_started")
                .setSmallIcon(R.drawable.ic_launcher)
                .setContentTitle("Trakom Driver");
        notificationBuilder.setContentText("Trip is running!");

        // Creates an explicit intent for an Activity
        Intent intent = new Intent(this, SplashScreen.class);
        PendingIntent contentIntent = PendingIntent.getActivity(
                this, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        notificationBuilder.setContentIntent(contentIntent);
        notificationBuilder.setAutoCancel(false);
        notificationBuilder.setChannelId("trip_started");

        NotificationManager mNotifyMgr = (NotificationManager) this
                .getSystemService(Context.NOTIFICATION_SERVICE);

        // notification channel for API Version > Oreo
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.O){
            notificationoreo("trip_started","Notification for trip started",mNotifyMgr);
        }

        if (mNotifyMgr != null) {
            // notify and startForeground both use id 1, so they show one notification, which
            // startForeground then ties to the service.
            mNotifyMgr.notify(1, notificationBuilder.build());
        }

        startForeground(1, notificationBuilder.build());
    }

    public  void notificationoreo(String CHANNEL_ID,CharSequence CHANNEL_NAME,NotificationManager mNotifyMgr) {
        // Stays 0 below Android N; the channel is only built on O and later, where the N check has
        // already passed, so the channel always gets IMPORTANCE_HIGH.
        int importance = 0;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                importance = NotificationManager.IMPORTANCE_HIGH;
            }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

                NotificationChannel mChannel = new NotificationChannel(CHANNEL_ID, CHANNEL_NAME, importance);
                mNotifyMgr.createNotificationChannel(mChannel);

        }

    }

    /**
     * Builds the api client and the location request, then starts location updates
     */
    public void dayTrack() {
        // The order matters: togglePeriodicLocationUpdates ends in startLocationUpdates, which
        // needs both the client and mLocationRequest to exist.
        buildGoogleApiClient();

        createLocationRequest();
        togglePeriodicLocationUpdates();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Function to build Googleapiclient like location api
     */
    protected synchronized void buildGoogleApiClient() {
        // The client is built only once per service instance, so repeated start commands reuse it;
        // the service is registered for both connection callbacks.
        if (mGoogleApiClient == null) {
            mGoogleApiClient = new GoogleApiClient.Builder(this).addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this).addApi(LocationServices.API).build();
        }
    }

    // ConnectionCallbacks
    @Override
    public void onConnected(Bundle arg0) {
        if (mRequestingLocationUpdates) {
            // Request code 1 with FLAG_CANCEL_CURRENT cancels any earlier PendingIntent for
            // LocationUpdates and makes a new one, so the static field holds the only live one.
            pendingIntent = PendingIntent.getService(this, 1, new Intent(this, LocationUpdates.class), PendingIntent.FLAG_CANCEL_CURRENT);
            if (mGoogleApiClient.isConnected()) {
                try {
                    mFusedLocationProviderClient.requestLocationUpdates(mLocationRequest, pendingIntent);
                    // Geofences are set up only here, after the location request has been made on
                    // a connected client.
                    GeofenceController.getInstance().initalizeGeoFenceController(mGoogleApiClient);
                } catch (SecurityException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Function To build locationRequest
     */
    protected void createLocationRequest() {
        mLocationRequest = new LocationRequest();
        mLocationRequest.setInterval(UPDATE_INTERVAL);
        mLocationRequest.setFastestInterval(FASTEST_INTERVAL);
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
    }

    /**
     * Starts periodic location updates if they are not requested yet
     */
    private void togglePeriodicLocationUpdates() {
        // Guards against a second request: after the first call the flag is true, and later calls
        // do nothing.
        if (!mRequestingLocationUpdates) {
            mRequestingLocationUpdates = true;
            // Starting periodic location updates
            startLocationUpdates();
        }
    }

    @Override
    public void onConnectionSuspended(int arg0) {
        // A suspended connection is reconnected at once; onConnected then runs again and, with the
        // flag already true, repeats the update request with a fresh PendingIntent.
        mGoogleApiClient.connect();
    }

    @Override
    public void onLocationChanged(Location location) {
        // Logs the fix as "latitude longitude".
        String msg = location.getLatitude() + " " +
                location.getLongitude();
        Log.i("LocationService",msg);

    }


    public double getLatitude() //getting latitude
    {
        return  locationInfo.getLatitude();
    }

    public double getLongitude() //getting longitude
    {

        return locationInfo.getLongitude();

    }

    @Override
    public void onDestroy() {
        Log.i("Location", "Destroying Service");
        if (mGoogleApiClient != null) {
            mGoogleApiClient.disconnect();
        }
        super.onDestroy();
    }

    @Override
    public void onStopCalled() {
        // Geofence data and location updates are removed only while the client is connected,
        // because both calls go through it; stopSelf runs in every branch, and since the service
        // is never bound it leads to onDestroy, which disconnects.
        if(mGoogleApiClient!=null) {
            if (mGoogleApiClient.isConnected()) {
                GeofenceController.getInstance().clearGeofenceData(mGoogleApiClient);
                stopLocationUpdates();
                stopSelf();
            }else{
                stopSelf();
            }
        }else {
            stopSelf();
        }
    }


    /**
     * Removing location updates from client.
     */
    private void stopLocationUpdates() {
        if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
            if(pendingIntent!=null) {
                // The provider client is fetched again from the application context before the
                // static pendingIntent is removed; removal is asynchronous, and only a success is
                // logged.
                mFusedLocationProviderClient= LocationServices.getFusedLocationProviderClient(AppController.getContext());
                mFusedLocationProviderClient.removeLocationUpdates(pendingIntent)
                        .addOnSuccessListener(new OnSuccessListener<Void>() {
                            @Override
                            public void onSuccess(Void aVoid) {
                                Log.i(TAG,"Removed location updates");

                            }
                        });
            }

        }
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        Log.i(TAG, "Connection failed: ConnectionResult.getErrorCode() = "
                + connectionResult.getErrorCode());

    }

    /**
     * start the location Updates
     */
    protected void startLocationUpdates() {
        if (mGoogleApiClient != null) {
            // connect() returns before the connection is made, so right after the client is built
            // isConnected is false and the request is left to onConnected; the request is made
            // here only when the client was already connected.
            mGoogleApiClient.connect();
        }
        if (mGoogleApiClient.isConnected()) {
            try {
                pendingIntent = PendingIntent.getService(this, 1, new Intent(this, LocationUpdates.class), PendingIntent.FLAG_CANCEL_CURRENT);
                mFusedLocationProviderClient.requestLocationUpdates(mLocationRequest, pendingIntent);

            } catch (SecurityException e) {
                e.printStackTrace();
            }
        }
    }
}
