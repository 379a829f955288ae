// Stand-in for Google Play services' fused location client (Play services can't be had here): GPS fixes from Android's LocationManager, sent through the app's PendingIntent.
package com.google.android.gms.location;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Looper;

import com.google.android.gms.tasks.Task;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class FusedLocationProviderClient {
    private static final Map<PendingIntent, android.location.LocationListener> REQUESTS = new HashMap<>();
    private final Context context;

    FusedLocationProviderClient(Context context) {
        this.context = context.getApplicationContext();
    }

    public Task<Void> requestLocationUpdates(LocationRequest request, final PendingIntent callbackIntent) {
        removeLocationUpdates(callbackIntent);
        android.location.LocationListener listener = location -> {
            Intent fix = new Intent().putExtra(LocationResult.EXTRA, LocationResult.create(Collections.singletonList(location)));
            try {
                callbackIntent.send(context, 0, fix);
            } catch (PendingIntent.CanceledException ignored) {
            }
        };
        // The LocationRequest is ignored and every GPS fix is sent, with no interval or distance
        // limit, unlike Play services, which honours the request's interval and priority.
        locationManager().requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, listener, Looper.getMainLooper());
        REQUESTS.put(callbackIntent, listener);
        return new Task<>(null);
    }

    public Task<Void> removeLocationUpdates(PendingIntent callbackIntent) {
        android.location.LocationListener listener = REQUESTS.remove(callbackIntent);
        if (listener != null) {
            locationManager().removeUpdates(listener);
        }
        return new Task<>(null);
    }

    private LocationManager locationManager() {
        return (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }
}
