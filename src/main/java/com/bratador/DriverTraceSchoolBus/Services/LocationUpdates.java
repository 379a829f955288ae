/*
 * Receives each location result delivered by the PendingIntent that LocationService registers, and
 * handles it on the IntentService worker thread. While PreferenceHelper reports a trip running, a
 * fix that LocationProcessor accepts as valid goes to its processLocation, and a result with no
 * last location raises the processor's failed counter; otherwise the result is dropped.
 * addEndRideListener stores one ride listener, both statically and in the shared
 * LocationProcessor.
 */
package com.bratador.DriverTraceSchoolBus.Services;

import android.app.IntentService;
import android.content.Intent;
import android.location.Location;
import android.util.Log;

import com.google.android.gms.location.LocationResult;
import com.bratador.DriverTraceSchoolBus.Container.LocationInfo;
import com.bratador.DriverTraceSchoolBus.Container.PreferenceHelper;
import com.bratador.DriverTraceSchoolBus.DataProcessors.LocationProcessor;
import com.bratador.DriverTraceSchoolBus.Database.Database;
import com.bratador.DriverTraceSchoolBus.Interfaces.RideListener;

public class LocationUpdates extends IntentService {

    static RideListener rideListener;

    Database locationDatabase;

    public LocationUpdates() {
        super("Fused Location");
    }

    public LocationUpdates(String name) {
        super(name);
    }

    //LocationInfo has methods getLatitude getLongitude
    LocationInfo locationInfo;
    double longitude,latitude,lastlatitude,lastlongitude;

    public static void addEndRideListener(RideListener rideListener){
        // The listener is kept in two places, this static field and the LocationProcessor
        // singleton, and a later call replaces both.
        LocationUpdates.rideListener=rideListener;
        LocationProcessor.getLocationProcessor().rideListener=rideListener;
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Intents without a LocationResult are ignored; getLastLocation gives the newest fix in
        // the delivered batch.
        if (LocationResult.hasResult(intent)) {
            LocationResult result = LocationResult.extractResult(intent);
            Location location = result.getLastLocation();

            if (location != null) {
                Log.i("Location updates","Receiving location update");
                if(PreferenceHelper.getInstance().isTripRunning()){
                    if(LocationProcessor.getLocationProcessor().isLocationValid(location)){
                        LocationProcessor.getLocationProcessor().processLocation(location);
                    }
                }

            }else {
                //increase location failed counter while a trip is running
                Log.i("Location updates","LOCATION FAILED COUNTER ");
                if(PreferenceHelper.getInstance().isTripRunning()){
                    LocationProcessor.getLocationProcessor().updateFailedCounter();
                }
            }
        }

    }
}
