/*
 * Exercises ending a ride: the normal path through the End Ride button and its confirmation
 * dialog, a ride begun by push with a stored request id, a backend that refuses, and the reply
 * check isEndRideSuccess. The main test first runs LocationService from the intent the ride screen
 * started, and records path points and a stoppage through the older Database class. It then checks
 * that ending undoes what the ride set up: the wake lock, the notification, the fix and geofence
 * listeners, the running flag and trip id, and the local path and stop rows. It also checks that
 * the backend receives two path summaries, one with plain lists and one with the path as an
 * encoded polyline and the times and accuracies joined by commas.
 */
package com.bratador.DriverTraceSchoolBus.DataProcessors;

import android.app.Application;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v7.app.AlertDialog;

import com.bratador.DriverTraceSchoolBus.Activities.BusMapRoute;
import com.bratador.DriverTraceSchoolBus.Activities.SelectBusDirection;
import com.bratador.DriverTraceSchoolBus.AppTestBase;
import com.bratador.DriverTraceSchoolBus.BroadcastReceiver.SimpleWakefulReceiver;
import com.bratador.DriverTraceSchoolBus.Container.PreferenceHelper;
import com.bratador.DriverTraceSchoolBus.Database.Database;
import com.bratador.DriverTraceSchoolBus.R;
import com.bratador.DriverTraceSchoolBus.RoomDatabase.RDatabase;
import com.bratador.DriverTraceSchoolBus.Services.LocationService;
import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.PolyUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import backend.BackendServer;
import backend.BackendState;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Ending a ride from the ride screen. */
public class TripEndProcessorTest extends AppTestBase {

    @Test
    public void endRideStopsTrackingSendsPathSummaryAndOpensDirections() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The controller is kept because the lifecycle is driven through it below.
        ActivityController<BusMapRoute> controller = startRide("9876543210", "pass123");
        BusMapRoute ride = controller.get();
        // The phone runs the location service the ride screen started.
        ServiceController<LocationService> service = Robolectric.buildService(LocationService.class,
                shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        // Runs the service's start-up work posted to the main thread.
        shadowOf(Looper.getMainLooper()).idle();
        // The driver switches away and back: the ride keeps the CPU awake.
        controller.pause().stop();
        shadowOf(Looper.getMainLooper()).idle();
        controller.restart().resume();
        assertTrue(SimpleWakefulReceiver.wakeLock.isHeld());
        // Reopened from its notification, the ride screen starts the running service once more.
        service.startCommand(0, 2);
        shadowOf(Looper.getMainLooper()).idle();
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // The second start command must not add a second notification.
        assertEquals(1, shadowOf(notifications).getAllNotifications().size());
        assertEquals(2, shadowOf(locations).getLocationUpdateListeners().size()); // fixes and geofences
        // What the ride recorded: two path points and a stoppage.
        String tripId = PreferenceHelper.getInstance().getTripId();
        // Rows written through Database show up in Room's route path table, but not at once, hence
        // the wait below.
        Database database = new Database(app);
        // Arguments are latitude, longitude, log time, trip id and accuracy, as the summary checks
        // below show: "t1,t2" for times and "5.0,12.0" for accuracies.
        database.saveTripInformation("18.52", "73.85", "t1", tripId, "5.0");
        database.saveTripInformation("18.53", "73.86", "t2", tripId, "12.0");
        database.saveStoppageInformation("18.525", "73.855", "t3", tripId);
        RDatabase db = RDatabase.getDatabase(app);
        waitFor(() -> db.getRoutePathDao().getRoutePathByTripId(tripId).size() == 2);

        // The button only asks for confirmation; ending starts from the dialog's positive button.
        ride.findViewById(R.id.endRide).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Ending finishes off the main thread, so the test waits for the next activity.
        waitFor(() -> shadowOf(ride).peekNextStartedActivity() != null);

        Intent next = shadowOf(ride).getNextStartedActivity();
        assertEquals(SelectBusDirection.class.getName(), next.getComponent().getClassName());
        // The direction screen is started as a new task.
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertTrue(ride.isFinishing());
        assertFalse(PreferenceHelper.getInstance().isTripRunning());
        assertNull(PreferenceHelper.getInstance().getTripId());
        assertFalse(SimpleWakefulReceiver.wakeLock.isHeld());
        assertEquals(0, shadowOf(notifications).getAllNotifications().size());
        // The service stops itself rather than being stopped by the activity.
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        // Neither fixes nor geofences are listened for any more.
        assertTrue(shadowOf(locations).getLocationUpdateListeners().isEmpty());
        BackendState state = BackendServer.state();
        assertFalse(state.trip(tripId).running);
        // The summaries and the deletion of the trip's local path and stop rows complete
        // asynchronously, so all three are polled together.
        waitFor(() -> state.pathSummaries.size() == 2 && db.getRoutePathDao().getRoutePathByTripId(tripId).isEmpty()
                && db.getRouteStopsDao().getTripStopsByTripId(tripId).isEmpty());
        // The first summary carries the path points and stoppages as lists.
        assertEquals(2, state.pathSummaries.get(0).path.size());
        assertEquals("12.0", state.pathSummaries.get(0).path.get(1).accuracy);
        assertEquals("t3", state.pathSummaries.get(0).stoppages.get(0).logTime);
        BackendState.PathSummary encoded = state.pathSummaries.get(1);
        // The second joins the two log times and the accuracies in path order, comma-separated.
        assertEquals("t1,t2", encoded.logTime);
        assertEquals("5.0,12.0", encoded.accuracy);
        // PolyUtil decodes the polyline; that encoding keeps about 1e-5 degrees of precision,
        // which explains the tolerance below.
        List<LatLng> decoded = PolyUtil.decode(encoded.polylinePath);
        assertEquals(2, decoded.size());
        assertEquals(73.86, decoded.get(1).longitude, 1e-5);
        assertEquals(1, encoded.stoppages.size());
    }

    /** A ride started by push is confirmed first; EndRide refusing the stored trip falls back to endridev2. */
    @Test
    public void pushedRideIsConfirmedAndRefusedEndRideFallsBackToEndRideV2() throws Exception {
        ActivityController<BusMapRoute> controller = startRide("9876543210", "pass123");
        // A stored request id marks the ride as started by push.
        PreferenceHelper.getInstance().putRequestId("501");
        PreferenceHelper.getInstance().putTripId("99");
        // Trip "99" differs from the backend's running trip "1", which the assertions below find
        // ended.
        TripEndProcessor.getTripEndProcessor().endRide("101", "Upward", "99");
        waitFor(() -> shadowOf(controller.get()).peekNextStartedActivity() != null);
        BackendState state = BackendServer.state();
        // The stored request id is confirmed with the backend once and then cleared.
        assertEquals("[501]", state.confirmedRequests.toString());
        assertFalse(state.trip("1").running);
        assertNull(PreferenceHelper.getInstance().getRequestId());
        assertFalse(PreferenceHelper.getInstance().isTripRunning());
    }

    @Test
    public void rideTheBackendRefusesToEndStaysOpenWithAMessage() throws Exception {
        BusMapRoute ride = startRide("9876543210", "pass123").get();
        BackendServer.state().trips.get(0).running = false; // ended on the server side
        ride.findViewById(R.id.endRide).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The refusal shows only as this toast.
        waitFor(() -> "Unable to end the ride,Please try again...".equals(ShadowToast.getTextOfLatestToast()));
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            assertFalse(shown.isShowing()); // no progress dialog left
        }
        // The ride stays running locally and no other screen is opened.
        assertTrue(PreferenceHelper.getInstance().isTripRunning());
        assertNull(shadowOf(ride).peekNextStartedActivity());
    }

    @Test
    public void endRideSucceedsOnlyOnSuccessWithMessageOk() {
        TripEndProcessor processor = TripEndProcessor.getTripEndProcessor();
        // Only this reply counts as success: Success true with Message "ok".
        assertTrue(processor.isEndRideSuccess("{\"Success\":true,\"Message\":\"ok\"}"));
        // Success true with any other message is still a failure.
        assertFalse(processor.isEndRideSuccess("{\"Success\":true,\"Message\":\"Trip not found\"}"));
        // Success false, a missing Message, an unparseable body and null all give false rather
        // than throwing.
        assertFalse(processor.isEndRideSuccess("{\"Success\":false,\"Message\":\"Ok\"}"));
        assertFalse(processor.isEndRideSuccess("{\"Success\":true}"));
        assertFalse(processor.isEndRideSuccess("not json"));
        assertFalse(processor.isEndRideSuccess(null));
    }
}
