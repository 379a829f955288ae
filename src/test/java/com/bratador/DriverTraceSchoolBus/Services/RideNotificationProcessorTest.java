/*
 * Sends StartRide and EndRide data pushes to FcmNotificationService and follows what the app does
 * in response: the calls it makes to BackendServer, the activity it opens and PreferenceHelper's
 * trip-running flag. push builds the intent Firebase would deliver, with the send time as a string
 * of epoch milliseconds. pending counts requests still on the app's request queue, and the age and
 * state tests use it to tell whether a push was acted on. BackendServer looks up each RequestId in
 * its data to find the route and direction.
 */
package com.bratador.DriverTraceSchoolBus.Services;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.widget.TextView;

import com.bratador.DriverTraceSchoolBus.Activities.BusMapRoute;
import com.bratador.DriverTraceSchoolBus.Activities.SelectBusDirection;
import com.bratador.DriverTraceSchoolBus.App.AppController;
import com.bratador.DriverTraceSchoolBus.AppTestBase;
import com.bratador.DriverTraceSchoolBus.Container.PreferenceHelper;
import com.bratador.DriverTraceSchoolBus.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import backend.BackendServer;
import backend.BackendState;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Rides started and ended by push message. */
public class RideNotificationProcessorTest extends AppTestBase {

    /** Firebase delivers a data push by starting the messaging service with its keys. */
    static void push(String type, String requestId, long sentAt) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FcmNotificationService.class)
                .putExtra("NotificationType", type).putExtra("NotificationTitle", type)
                .putExtra("NotificationMessage", type).putExtra("NotificationTime", String.valueOf(sentAt))
                .putExtra("RequestId", requestId);
        Robolectric.buildService(FcmNotificationService.class, intent).create().startCommand(0, 1);
    }

    @Test
    public void startRidePushOpensRunningRideAndEndRidePushEndsIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        grantAllPermissions();
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        PreferenceHelper.getInstance().putUsername("9876543210");
        push("StartRide", "501", System.currentTimeMillis());
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(BusMapRoute.class.getName(), started.getComponent().getClassName());
        BackendState state = BackendServer.state();
        // StartRide 501 created trip 1 on route 101 going Upward, and 501 was confirmed back to
        // the server.
        assertEquals("101", state.trip("1").routeId);
        assertEquals("Upward", state.trip("1").direction);
        assertEquals("[501]", state.confirmedRequests.toString());
        assertTrue(PreferenceHelper.getInstance().isTripRunning());

        // Robolectric only records the started intent, so the screen is built from it by hand; the
        // route name check shows the intent carried the route.
        BusMapRoute ride = Robolectric.buildActivity(BusMapRoute.class, started).setup().get();
        assertTrue(((TextView) ride.findViewById(R.id.RouteNAme)).getText().toString().contains("Kothrud Line"));

        push("EndRide", "502", System.currentTimeMillis());
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        // Ending the ride returns the app to direction selection, and BackendServer marks trip 1
        // as no longer running.
        assertEquals(SelectBusDirection.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertFalse(state.trip("1").running);
        assertFalse(PreferenceHelper.getInstance().isTripRunning());
    }

    /** Requests queued and not yet answered (a reply leaves the queue once delivered on the main looper). */
    static int pending() {
        int[] n = {0};
        // cancelAll runs the filter on every queued request; returning false counts each request
        // without cancelling it.
        AppController.getInstance().getRequestQueue().cancelAll(request -> {
            n[0]++;
            return false;
        });
        return n[0];
    }

    @Test
    public void startRidePushIsHandledOnlyWhenUnderThreeMinutesOldAndNoRideRuns() {
        PreferenceHelper.getInstance().putUsername("9876543210");
        long now = System.currentTimeMillis();
        // 190 s is past the three-minute limit of 180 s, so neither push queues a request.
        push("StartRide", "501", now - 190000);
        assertEquals(0, pending());
        push("EndRide", "502", now - 190000);
        assertEquals(0, pending());
        PreferenceHelper.getInstance().setTripRunning(true);
        // A fresh StartRide is ignored while a ride is running.
        push("StartRide", "503", now);
        assertEquals(0, pending());
        PreferenceHelper.getInstance().setTripRunning(false);
        // 170 s is under 180 s and no ride is running, so this push is handled and leaves one
        // request queued.
        push("StartRide", "501", now - 170000);
        assertEquals(1, pending());
    }

    /** EndRide request 502 is for route 101 to school: only a ride on that route and direction is ended. */
    @Test
    public void endRidePushEndsOnlyTheRideOnItsRouteAndDirection() throws Exception {
        int[] ended = {0};
        AppController.addEndRideListener(() -> ended[0]++);
        PreferenceHelper.getInstance().setTripRunning(true);
        // Only the third pair matches request 502's route and direction, so exactly one of the
        // three pushes should end a ride.
        String[][] rides = {{"101", "Downward"}, {"102", "Upward"}, {"101", "Upward"}};
        for (String[] ride : rides) {
            PreferenceHelper.getInstance().putCurrentRouteId(ride[0]);
            PreferenceHelper.getInstance().putCurrentBusType(ride[1]);
            push("EndRide", "502", System.currentTimeMillis());
            // Draining the queue first stops one push's reply from being checked against the next
            // ride's route and direction.
            waitFor(() -> pending() == 0);
        }
        assertEquals(1, ended[0]);
    }
}
