/*
 * Checks that entering a stop's geofence makes the ride screen open Attendence with that stop's
 * students at the top of the list. deliverGeofenceEvent takes the intent recorded for
 * GeofenceTransitionsIntentService and handles it. It must therefore follow a fix inside a stop's
 * circle, and GeoFenceProcessorTest calls it the same way.
 */
package com.bratador.DriverTraceSchoolBus.Services;

import android.content.Intent;
import android.widget.ListView;

import com.bratador.DriverTraceSchoolBus.Activities.Attendence;
import com.bratador.DriverTraceSchoolBus.Activities.BusMapRoute;
import com.bratador.DriverTraceSchoolBus.AppTestBase;
import com.bratador.DriverTraceSchoolBus.R;
import com.bratador.DriverTraceSchoolBus.RoomDatabase.Tuples.StudentTuple;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The bus entering a stop's circle marks that stop's students arrived and opens attendance. */
public class GeofenceTransitionsIntentServiceTest extends AppTestBase {

    /** Runs the geofence service on the event the stand-in sent it. */
    public static void deliverGeofenceEvent() {
        Robolectric.buildIntentService(GeofenceTransitionsIntentService.class,
                started(GeofenceTransitionsIntentService.class)).create().handleIntent();
    }

    @Test
    public void enteringStopOpensAttendanceWithItsStudentsFirst() throws Exception {
        BusMapRoute ride = startRide("9876543210", "pass123").get();
        track();
        fix(18.5151, 73.8212, 5, 0); // Nal Stop (S2): students ST103, ST104
        deliverGeofenceEvent();
        // The activity is started from background work, so the test waits until Robolectric has
        // recorded it.
        waitFor(() -> shadowOf(ride).peekNextStartedActivity() != null);
        Intent opened = shadowOf(ride).getNextStartedActivity();
        assertEquals(Attendence.class.getName(), opened.getComponent().getClassName());
        ListView list = Robolectric.buildActivity(Attendence.class, opened).setup().get().findViewById(R.id.pickupStudents);
        waitFor(() -> list.getAdapter() != null);
        // Six items in all; the entered stop's two students come first, ahead of the rest.
        assertEquals(6, list.getAdapter().getCount());
        assertEquals("ST103", ((StudentTuple) list.getAdapter().getItem(0)).getStudentId());
        assertEquals("ST104", ((StudentTuple) list.getAdapter().getItem(1)).getStudentId());
    }
}
