// Stand-in for Google Play services' geofencing client (Play services can't be had here): keeps the fences and, on Android's GPS fixes, sends the app's PendingIntent on entering or leaving one.
package com.google.android.gms.location;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.google.android.gms.tasks.Task;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class GeofencingClient {
    private final Context context;
    private final Map<String, Fence> fences = new LinkedHashMap<>();
    private final android.location.LocationListener listener = this::onFix;
    private boolean listening;

    GeofencingClient(Context context) {
        this.context = context.getApplicationContext();
    }

    public Task<Void> addGeofences(GeofencingRequest request, PendingIntent pendingIntent) {
        boolean initialEnter = (request.getInitialTrigger() & GeofencingRequest.INITIAL_TRIGGER_ENTER) != 0;
        for (Geofence geofence : request.getGeofences()) {
            fences.put(geofence.getRequestId(), new Fence(geofence, pendingIntent, initialEnter));
        }
        LocationManager manager = locationManager();
        if (!listening) {
            manager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, listener, Looper.getMainLooper());
            listening = true;
        }
        Location last = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        if (last != null) {
            onFix(last);
        }
        return new Task<>(null);
    }

    public Task<Void> removeGeofences(List<String> requestIds) {
        fences.keySet().removeAll(requestIds);
        stopIfEmpty();
        return new Task<>(null);
    }

    public Task<Void> removeGeofences(PendingIntent pendingIntent) {
        fences.values().removeIf(f -> f.intent.equals(pendingIntent));
        stopIfEmpty();
        return new Task<>(null);
    }

    private void stopIfEmpty() {
        if (fences.isEmpty() && listening) {
            locationManager().removeUpdates(listener);
            listening = false;
        }
    }

    private void onFix(Location location) {
        Map<PendingIntent, ArrayList<String>> entered = new LinkedHashMap<>();
        Map<PendingIntent, ArrayList<String>> exited = new LinkedHashMap<>();
        float[] distance = new float[1];
        for (Fence f : fences.values()) {
            Location.distanceBetween(location.getLatitude(), location.getLongitude(), f.geofence.latitude, f.geofence.longitude, distance);
            boolean inside = distance[0] <= f.geofence.radius;
            // Expiration and loitering delay are ignored and DWELL is never sent, so fences last
            // until removed. Only INITIAL_TRIGGER_ENTER acts on the first fix; unlike Play
            // services, an initial exit or dwell trigger reports nothing.
            if (f.inside == null ? inside && f.initialEnter : inside != f.inside) {
                int transition = inside ? Geofence.GEOFENCE_TRANSITION_ENTER : Geofence.GEOFENCE_TRANSITION_EXIT;
                if ((f.geofence.transitionTypes & transition) != 0) {
                    (inside ? entered : exited).computeIfAbsent(f.intent, k -> new ArrayList<>()).add(f.geofence.getRequestId());
                }
            }
            f.inside = inside;
        }
        send(entered, Geofence.GEOFENCE_TRANSITION_ENTER);
        send(exited, Geofence.GEOFENCE_TRANSITION_EXIT);
    }

    private void send(Map<PendingIntent, ArrayList<String>> triggered, int transition) {
        for (Map.Entry<PendingIntent, ArrayList<String>> e : triggered.entrySet()) {
            Intent event = new Intent().putExtra(GeofencingEvent.EXTRA_TRANSITION, transition)
                    .putStringArrayListExtra(GeofencingEvent.EXTRA_IDS, e.getValue());
            try {
                e.getKey().send(context, 0, event);
            } catch (PendingIntent.CanceledException ignored) {
            }
        }
    }

    private LocationManager locationManager() {
        return (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    private static final class Fence {
        final Geofence geofence;
        final PendingIntent intent;
        final boolean initialEnter;
        Boolean inside;

        Fence(Geofence geofence, PendingIntent intent, boolean initialEnter) {
            this.geofence = geofence;
            this.intent = intent;
            this.initialEnter = initialEnter;
        }
    }
}
