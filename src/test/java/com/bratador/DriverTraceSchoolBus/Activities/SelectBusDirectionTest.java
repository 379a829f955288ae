/*
 * A Robolectric test of the direction screen against the fake backend. Each direction button loads
 * that direction's routes as two header rows; tapping a header inserts one trip row below it with
 * its type, its number and start and details buttons, and tapping the header again removes the
 * row. Offline, the list cached from earlier replies comes back together with the no-network
 * toast.
 */
package com.bratador.DriverTraceSchoolBus.Activities;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.bratador.DriverTraceSchoolBus.AppTestBase;
import com.bratador.DriverTraceSchoolBus.Container.PreferenceHelper;
import com.bratador.DriverTraceSchoolBus.R;
import com.bratador.DriverTraceSchoolBus.RoomDatabase.CustomSharedPreference.CustomSharedPreferenceHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** Choose a direction, list the driver's routes, expand and collapse one; offline, the cached list. */
public class SelectBusDirectionTest extends AppTestBase {

    private static String text(RecyclerView list, int row, int id) {
        return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
    }

    private static RecyclerView showRoutes(SelectBusDirection select, int direction) throws Exception {
        // Idling the main looper runs the work the click posted before the wait begins.
        select.findViewById(direction).performClick();
        shadowOf(getMainLooper()).idle();
        RecyclerView list = select.findViewById(R.id.list);
        // Two children means the two headers alone, with no trip row expanded.
        waitFor(() -> list.getAdapter() != null && list.getChildCount() == 2);
        return list;
    }

    @Test
    public void listsRoutesOfEachDirectionAndTogglesTripRow() throws Exception {
        // Storing the credentials directly skips the login screen.
        PreferenceHelper.getInstance().putUsername("9876543210");
        PreferenceHelper.getInstance().putPassword("pass123");
        SelectBusDirection select = Robolectric.buildActivity(SelectBusDirection.class).setup().get();

        RecyclerView list = showRoutes(select, R.id.toSchool);
        assertEquals("Kothrud Line", text(list, 0, R.id.header_title));
        assertEquals("Start Time: 08:15", text(list, 0, R.id.header_trip_time));
        assertEquals("Start Time: 08:05", text(list, 1, R.id.header_trip_time));
        // The second header is tapped, so its trip row appears at index 2, after both headers.
        list.getChildAt(1).findViewById(R.id.header_view).performClick();
        waitFor(() -> list.getChildCount() == 3);
        assertEquals("Trip Type: Pickup", text(list, 2, R.id.tripType));
        assertEquals("Trip No: 102", text(list, 2, R.id.tripId));
        assertNotNull(list.getChildAt(2).findViewById(R.id.start_button));
        assertNotNull(list.getChildAt(2).findViewById(R.id.details_button));
        list.getChildAt(1).findViewById(R.id.header_view).performClick();
        waitFor(() -> list.getChildCount() == 2);

        RecyclerView back = showRoutes(select, R.id.fromSchool);
        assertEquals("Start Time: 14:30", text(back, 0, R.id.header_trip_time));
        // Here the first header is tapped, so its trip row sits at index 1, between the headers.
        back.getChildAt(0).findViewById(R.id.header_view).performClick();
        waitFor(() -> back.getChildCount() == 3);
        assertEquals("Trip Type: Drop", text(back, 1, R.id.tripType));
        assertEquals("Trip No: 101", text(back, 1, R.id.tripId));

        // Offline, the list cached by these replies is shown with the network message.
        waitFor(() -> CustomSharedPreferenceHelper.getInstanceOfPrefHelper().getUpwardTrips() != null);
        // Waiting for the cache first makes sure it is written before the device goes offline.
        goOffline();
        // With both the network and the backend cut off, the rows shown can only come from the
        // cache.
        BackendServer.setDown(true);
        RecyclerView cached = showRoutes(select, R.id.toSchool);
        assertEquals("Aundh Line", text(cached, 1, R.id.header_title));
        // This is the same text that Commonutils.showNetworkError shows when ConnectionDetector
        // reports no data.
        assertEquals("No network connection.Please check your internet", ShadowToast.getTextOfLatestToast());
    }
}
