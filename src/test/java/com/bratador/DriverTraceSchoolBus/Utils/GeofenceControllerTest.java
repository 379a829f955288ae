package com.bratador.DriverTraceSchoolBus.Utils;

import android.os.Looper;

import com.bratador.DriverTraceSchoolBus.AppTestBase;
import com.bratador.DriverTraceSchoolBus.Services.GeofenceTransitionsIntentService;
import com.bratador.DriverTraceSchoolBus.Services.LocationService;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.robolectric.Shadows.shadowOf;

/** The ride's stops are registered as geofences even when Play services connected before the map saved them. */
public class GeofenceControllerTest extends AppTestBase {

    @Test
    public void stopsSavedAfterConnectingAreRegistered() throws Exception {
        Robolectric.buildService(LocationService.class).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();
        startRide("9876543210", "pass123");
        fix(18.5203, 73.8291, 5, 0); // Deccan Gymkhana (S3)
        started(GeofenceTransitionsIntentService.class);
    }
}
