/*
 * Walks the driver from the from-school route list into one route's stop details. It then checks
 * what that screen shows and what its start button does against the backend, which the base class
 * resets before each test. openDetails logs in through stored preferences, expands the first
 * route, taps Details, and builds StopDetails from the intent the list screen recorded. The start
 * test swaps the stored username between taps, so the same button first shows the failure toast
 * and then starts the ride.
 */
package com.bratador.DriverTraceSchoolBus.Activities;

import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.bratador.DriverTraceSchoolBus.AppTestBase;
import com.bratador.DriverTraceSchoolBus.Container.PreferenceHelper;
import com.bratador.DriverTraceSchoolBus.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import backend.BackendServer;
import backend.BackendState;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A route's stop details, and from there the details screen's start button. */
public class StopDetailsTest extends AppTestBase {

    @Test
    public void detailsListsTheStopsWithTheirFromSchoolTimes() throws Exception {
        StopDetails details = openDetails();
        assertEquals("Route: Kothrud Line", text(details, R.id.header_title));
        assertEquals("Trip Type: Drop", text(details, R.id.tripType));
        assertEquals("Start Time: 14:30", text(details, R.id.header_trip_time));
        ListView stops = details.findViewById(R.id.stopList);
        // Row 0 shows 15:10 and row 2 shows 14:43, so on this drop trip the rows are not in
        // ascending time order; row 1 is not checked.
        assertEquals(3, stops.getAdapter().getCount());
        assertEquals("Karve Putla|Karve Road, Kothrud|15:10", row(stops, 0));
        assertEquals("Deccan Gymkhana|FC Road, Deccan|14:43", row(stops, 2));
    }

    @Test
    public void startTripStartsTheRideAndOpensTheMap() throws Exception {
        StopDetails details = openDetails();
        // The GPS provider is enabled on the details screen's location manager before either tap
        // on Start.
        shadowOf((LocationManager) details.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // The start button is found by position, as the fifth child of the list's parent layout.
        // Reordering that layout's children breaks this lookup.
        View startTrip = ((ViewGroup) details.findViewById(R.id.stopList).getParent()).getChildAt(4);
        // With this username the first tap must end in the toast, not in a started activity.
        PreferenceHelper.getInstance().putUsername("9000000009"); // the backend refuses this driver's ride
        startTrip.performClick();
        waitFor(() -> "No response from server".equals(ShadowToast.getTextOfLatestToast()));
        PreferenceHelper.getInstance().putUsername("9876543210"); // tapped again, it starts
        startTrip.performClick();
        waitFor(() -> shadowOf(details).peekNextStartedActivity() != null);
        Intent ride = shadowOf(details).getNextStartedActivity();
        assertEquals(BusMapRoute.class.getName(), ride.getComponent().getClassName());
        // The route points arrive as "lat,lng" strings. For this from-school route they come in
        // the reverse of the order RouteAdapterTest checks for the to-school route.
        assertEquals(Arrays.asList("18.5203,73.8291", "18.5151,73.8212", "18.5102,73.8143"), ride.getStringArrayListExtra("ROUTEPOINTS"));
        BackendState.Trip trip = BackendServer.state().trips.get(0);
        // The four fields are joined into one string, so a failure shows all of them at once; the
        // direction for the from-school list is Downward.
        assertEquals("101 Downward 9876543210 true", trip.routeId + " " + trip.direction + " " + trip.driver + " " + trip.running);
        assertEquals(String.valueOf(trip.id), PreferenceHelper.getInstance().getTripId());
        assertTrue(PreferenceHelper.getInstance().isTripRunning());
        assertTrue(details.isFinishing());
    }

    /** The driver lists his from-school routes and taps Details on the first one. */
    private StopDetails openDetails() throws Exception {
        grantAllPermissions();
        PreferenceHelper.getInstance().putUsername("9876543210");
        PreferenceHelper.getInstance().putPassword("pass123");
        SelectBusDirection select = Robolectric.buildActivity(SelectBusDirection.class).setup().get();
        select.findViewById(R.id.fromSchool).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = select.findViewById(R.id.list);
        waitFor(() -> list.findViewHolderForAdapterPosition(0) != null);
        // Tapping the header expands the first route, which places its trip row at adapter
        // position 1; the Details button is on that row.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.header_view).performClick();
        waitFor(() -> list.findViewHolderForAdapterPosition(1) != null);
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.details_button).performClick();
        // peekNextStartedActivity leaves the intent queued, so getNextStartedActivity can still
        // take it below.
        waitFor(() -> shadowOf(select).peekNextStartedActivity() != null);
        return Robolectric.buildActivity(StopDetails.class, shadowOf(select).getNextStartedActivity()).setup().get();
    }

    private static String text(android.app.Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * With a null convertView, getView inflates a fresh row on each call. The three texts are
     * joined with '|' so that one comparison checks name, address and time together.
     */
    private static String row(ListView list, int position) {
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(R.id.stopName)).getText() + "|" + ((TextView) row.findViewById(R.id.stopAddress)).getText()
                + "|" + ((TextView) row.findViewById(R.id.stopTime)).getText();
    }
}
