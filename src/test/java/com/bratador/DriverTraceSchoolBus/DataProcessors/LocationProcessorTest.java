/*
 * Drives simulated GPS fixes into a started ride and checks what reaches the fake backend, the
 * Room tables for path points, stops and offline data, and the ride map. Each test starts a ride
 * through the shared base class, feeds fixes with gpsFix, then polls with waitFor, because sends
 * and database writes finish off the main thread. The shared BackendState records what the app
 * sent and also lets a test steer the replies, as with endRequested or BackendServer.setDown. The
 * helpers read rows for trip "1", the trip id the first test finds in the first sent position.
 */
package com.bratador.DriverTraceSchoolBus.DataProcessors;

import android.support.v7.app.AlertDialog;

import com.bratador.DriverTraceSchoolBus.Activities.BusMapRoute;
import com.bratador.DriverTraceSchoolBus.Activities.SelectBusDirection;
import com.bratador.DriverTraceSchoolBus.App.AppController;
import com.bratador.DriverTraceSchoolBus.AppTestBase;
import com.bratador.DriverTraceSchoolBus.Container.Location;
import com.bratador.DriverTraceSchoolBus.Container.PreferenceHelper;
import com.bratador.DriverTraceSchoolBus.R;
import com.bratador.DriverTraceSchoolBus.RoomDatabase.Entity.OfflineData;
import com.bratador.DriverTraceSchoolBus.RoomDatabase.Entity.RoutePath;
import com.bratador.DriverTraceSchoolBus.RoomDatabase.Entity.RouteStops;
import com.bratador.DriverTraceSchoolBus.RoomDatabase.RDatabase;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

import backend.BackendServer;
import backend.BackendState;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Live tracking and add stoppage: GPS fixes through LocationService, LocationUpdates and this processor. */
public class LocationProcessorTest extends AppTestBase {
    /**
     * STEP_10M is a latitude step of about ten metres (0.00009 degrees at roughly 111 km per
     * degree), so 10 * STEP_10M moves a fix about 100 m north and 2 * STEP_10M about 20 m.
     */
    private static final double LAT = 18.5074, LNG = 73.8077, STEP_10M = 0.00009;
    /**
     * The fake backend fills this state as requests arrive, which is why the tests poll it with
     * waitFor rather than reading it once.
     */
    private final BackendState backend = BackendServer.state();

    @Test
    public void fixesMoveBusAreSentAndKeptAndServerEndEndsRide() throws Exception {
        BusMapRoute ride = startRide("9876543210", "pass123").get();
        // The fourth argument of 10 reaches the backend as the speed "36.0", a factor of 3.6
        // between the fix's value and the sent one.
        gpsFix(LAT, LNG, 10, 10);
        waitFor(() -> backend.positions.size() == 1);
        BackendState.Position sent = backend.positions.get(0);
        assertEquals(1, sent.tripId);
        assertEquals(LAT, sent.latitude, 0);
        assertEquals(LNG, sent.longitude, 0);
        assertEquals("36.0", sent.speed);
        // About 100 m from the first fix, so this fix is both sent and kept as a second path row.
        gpsFix(LAT + 10 * STEP_10M, LNG, 10, 10);
        waitFor(() -> backend.positions.size() == 2 && paths().size() == 2);
        // Advances the main looper clock by seven seconds so main-thread work posted with a delay
        // of up to that long has run before the bus marker's position is read.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(7));
        assertEquals(LAT + 10 * STEP_10M, busMarker(ride).getPosition().latitude, 1e-7);

        // Flags the trip on the fake backend so that the exchange set off by the next fix ends the
        // ride: the trip stops running on the server, the direction screen opens and the local
        // running flag is cleared.
        backend.trips.get(0).endRequested = true;
        gpsFix(LAT + 20 * STEP_10M, LNG, 10, 10);
        waitFor(() -> !backend.trips.get(0).running);
        waitFor(() -> shadowOf(ride).peekNextStartedActivity() != null);
        assertEquals(SelectBusDirection.class.getName(), shadowOf(ride).getNextStartedActivity().getComponent().getClassName());
        assertFalse(PreferenceHelper.getInstance().isTripRunning());
    }

    @Test
    public void addStopStoresBusPosition() throws Exception {
        BusMapRoute ride = startRide("9876543210", "pass123").get();
        // One fix is enough to give the add-stop action a bus position to store.
        gpsFix(LAT, LNG, 10, 0);
        // Tapping add stop opens a confirmation dialog; only its positive button stores the stop,
        // and idling the main looper lets the write and the toast finish before the table is read.
        ride.findViewById(R.id.addstop).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        // Stops are looked up under trip "1", the id the backend gave this ride.
        List<RouteStops> stops = RDatabase.getDatabase(AppController.getContext()).getRouteStopsDao().getTripStopsByTripId("1");
        assertEquals(1, stops.size());
        assertEquals(LAT, stops.get(0).getLatitude(), 0);
        assertEquals(LNG, stops.get(0).getLongitude(), 0);
        assertEquals("Location marked as Stop", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void onlyFixesWithin50mAreSentAndOnlyMovesOver30mAreKept() throws Exception {
        startRide("9876543210", "pass123");
        // Trace: accuracy 50 is within the limit, so this fix is sent and, being the first,
        // becomes path row one.
        gpsFix(LAT, LNG, 50, 0);
        // Accuracy 51 is over the limit, so this fix about 100 m away is neither sent nor kept.
        gpsFix(LAT + 10 * STEP_10M, LNG, 51, 0);
        // Sent, but only about 20 m from the last kept point, so it adds no path row.
        gpsFix(LAT + 2 * STEP_10M, LNG, 10, 0);
        // Sent, and about 40 m from the last kept point at LAT, so it becomes path row two;
        // distance is measured from the kept point, not from the previous fix, giving three sends
        // and two rows.
        gpsFix(LAT + 4 * STEP_10M, LNG, 10, 0);
        // path rows are written one after another in fix order: the second row is the last fix
        waitFor(() -> paths().size() == 2 && backend.positions.size() == 3);
        assertEquals(LAT, paths().get(0).getLatitude(), 0);
        assertEquals(LAT + 4 * STEP_10M, paths().get(1).getLatitude(), 0);
    }

    @Test
    public void failedSendsAreKeptOffline() throws Exception {
        startRide("9876543210", "pass123");
        // With the backend down, the send fails and the point goes to the offline table together
        // with the ride's route id.
        BackendServer.setDown(true);
        gpsFix(LAT, LNG, 10, 0);
        waitFor(() -> offline().size() == 1);
        assertEquals(LAT, offline().get(0).getLatitude(), 0);
        assertEquals("101", offline().get(0).getRouteId());

        Location point = new Location();
        point.setLatitude(LAT + STEP_10M);
        point.setLongitude(LNG);
        // Feeds the processor's callback directly: a reply whose Result is "Error" for request
        // code 4 also stores the given point offline, the same as a failed send.
        LocationProcessor.getLocationProcessor().onTaskCompleted("{\"Result\":\"Error\"}", 4, null, null, point);
        waitFor(() -> offline().size() == 2);
    }

    /**
     * Read fresh on each call, so a waitFor condition sees rows written since the last check.
     */
    private static List<RoutePath> paths() {
        return RDatabase.getDatabase(AppController.getContext()).getRoutePathDao().getRoutePathByTripId("1");
    }

    private static List<OfflineData> offline() {
        return RDatabase.getDatabase(AppController.getContext()).getOfflineDataDao().getOfflineDataByTripId("1");
    }

    private static Marker busMarker(BusMapRoute ride) {
        // The one-element array lets the lambda hand the map out; idling the main looper runs the
        // getMapAsync callback before the array is read.
        final GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) ride.getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(m -> map[0] = m);
        shadowOf(getMainLooper()).idle();
        Marker bus = null;
        for (Marker m : map[0].getMarkers()) {
            // The bus is told apart from the route markers by its icon resource; assertNull fails
            // the test if two markers carry the bus icon, and null is returned when none does.
            if (m.getIcon().getResourceId() == R.drawable.bus1) {
                assertNull(bus);
                bus = m;
            }
        }
        return bus;
    }
}
