/*
 * Tests the route list adapter in two ways. The first test builds items directly, mounts the
 * adapter in a bare RecyclerView, and records insert and remove notifications while headers expand
 * and collapse. A collapsed header keeps its rows in invisibleChildren, and those rows move into
 * and out of the shared data list. The other tests go through SelectBusDirection: they expand the
 * first to-school route and tap Start on its trip row. They then check either the started ride
 * (backend trip, saved trip id, attendance rows, map intent) or the dialog shown instead when GPS
 * is off or the phone is offline.
 */
package com.bratador.DriverTraceSchoolBus.Adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import com.bratador.DriverTraceSchoolBus.Activities.BusMapRoute;
import com.bratador.DriverTraceSchoolBus.Activities.SelectBusDirection;
import com.bratador.DriverTraceSchoolBus.App.AppController;
import com.bratador.DriverTraceSchoolBus.AppTestBase;
import com.bratador.DriverTraceSchoolBus.Container.PreferenceHelper;
import com.bratador.DriverTraceSchoolBus.Model.RouteModel;
import com.bratador.DriverTraceSchoolBus.R;
import com.bratador.DriverTraceSchoolBus.RoomDatabase.DaoInterfaces.StudentAttendanceDao;
import com.bratador.DriverTraceSchoolBus.RoomDatabase.Entity.StudentAttendance;
import com.bratador.DriverTraceSchoolBus.RoomDatabase.RDatabase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import backend.BackendServer;
import backend.BackendState;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Expanding and collapsing a header moves exactly its own trip rows, and tells the list where.
 * Start on a route's trip row starts the ride on the backend and opens the ride map.
 */
public class RouteAdapterTest extends AppTestBase {

    /**
     * Only the id differs between items built here; the name and the Upward type give every row
     * text to bind.
     */
    private static RouteAdapter.Item item(int type, String id) {
        RouteModel model = new RouteModel();
        model.setTripID(id);
        model.setTripName("Route " + id);
        model.setTripType("Upward");
        return new RouteAdapter.Item(type, model);
    }

    @Test
    public void headerTogglesOnlyItsOwnRows() {
        RouteAdapter.Item a = item(RouteAdapter.HEADER, "A"), b = item(RouteAdapter.HEADER, "B");
        RouteAdapter.Item a1 = item(RouteAdapter.CHILD, "A"), a2 = item(RouteAdapter.CHILD, "A");
        RouteAdapter.Item b1 = item(RouteAdapter.CHILD, "B");
        // B starts collapsed, with its single row held in invisibleChildren, while A starts
        // expanded with its two rows already in the data list.
        b.invisibleChildren = new ArrayList<>(Arrays.asList(b1));
        List<RouteAdapter.Item> data = new ArrayList<>(Arrays.asList(a, a1, a2, b));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(new RouteAdapter(activity, data));
        activity.setContentView(list);
        // Each range change is recorded as "+start,count" or "-start,count", so the final
        // assertion checks both the order of the changes and their positions.
        final List<String> changes = new ArrayList<>();
        list.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int start, int count) { changes.add("+" + start + "," + count); }
            @Override
            public void onItemRangeRemoved(int start, int count) { changes.add("-" + start + "," + count); }
        });
        // Idling lays the list out so getChildAt returns bound rows. Child indexes equal adapter
        // positions here because the list sits at its top.
        shadowOf(getMainLooper()).idle();

        // Child 3 is header B. Expanding it inserts b1 right after it at position 4 with count 1,
        // which is recorded as "+4,1".
        list.getChildAt(3).findViewById(R.id.header_view).performClick();
        assertEquals(Arrays.asList(a, a1, a2, b, b1), data);
        shadowOf(getMainLooper()).idle();
        ImageView toggleA = list.getChildAt(0).findViewById(R.id.btn_expand_toggle);
        // Collapsing A through its toggle image removes a1 and a2 from positions 1 and 2 ("-1,2"),
        // and the icon becomes the uncheck drawable.
        toggleA.performClick();
        assertEquals(Arrays.asList(a, b, b1), data);
        assertEquals(R.drawable.uncheck, shadowOf(toggleA.getDrawable()).getCreatedFromResId());
        shadowOf(getMainLooper()).idle();
        // Expanding A through its header view instead puts both rows back at position 1 ("+1,2")
        // in their former order. The toggle image read earlier now shows the check drawable.
        list.getChildAt(0).findViewById(R.id.header_view).performClick();
        assertEquals(Arrays.asList(a, a1, a2, b, b1), data);
        assertEquals(R.drawable.check, shadowOf(toggleA.getDrawable()).getCreatedFromResId());
        assertEquals(Arrays.asList("+4,1", "-1,2", "+1,2"), changes);
    }


    @Test
    public void startStartsTheRideAndOpensTheMap() throws Exception {
        SelectBusDirection select = openTripRow(true);
        // The first tap must produce the toast and start nothing; only the second tap, with the
        // other username, starts the ride.
        PreferenceHelper.getInstance().putUsername("9000000009"); // the backend refuses this driver's ride
        tapStart(select);
        waitFor(() -> "No response from server".equals(ShadowToast.getTextOfLatestToast()));
        PreferenceHelper.getInstance().putUsername("9876543210"); // tapped again, it starts
        tapStart(select);
        waitFor(() -> shadowOf(select).peekNextStartedActivity() != null);
        Intent ride = shadowOf(select).getNextStartedActivity();
        assertEquals(BusMapRoute.class.getName(), ride.getComponent().getClassName());
        assertEquals(Arrays.asList("18.5102,73.8143", "18.5151,73.8212", "18.5203,73.8291"), ride.getStringArrayListExtra("ROUTEPOINTS"));
        // The ride intent carries a separate waypoint list next to the route points; only its size
        // is checked.
        assertEquals(9, ride.getStringArrayListExtra("WAYPOINTSARRAY").size());
        BackendState.Trip trip = BackendServer.state().trips.get(0);
        assertEquals("101 Upward 9876543210 true", trip.routeId + " " + trip.direction + " " + trip.driver + " " + trip.running);
        assertEquals(String.valueOf(trip.id), PreferenceHelper.getInstance().getTripId());
        StudentAttendanceDao students = RDatabase.getDatabase(AppController.getContext()).getStudentAttendanceDao();
        // Starting the ride also stores 6 student attendance rows locally, each with a stop id and
        // coordinates, as ST103's row at stop S2 shows.
        assertEquals(6, students.getStudentAttendance().size());
        StudentAttendance st103 = students.getStopIdByStudentId("ST103").get(0);
        assertEquals("S2 18.5151 73.8212", st103.getStopId() + " " + st103.getLatitude() + " " + st103.getLongitude());
        assertTrue(PreferenceHelper.getInstance().isTripRunning());
        // The list screen finishes once the ride map has been started.
        assertTrue(select.isFinishing());
    }

    @Test
    public void withGpsOffOrOfflineADialogShowsInstead() throws Exception {
        // With GPS off, Start shows the Location Services dialog. The offline dialog is reached
        // only after GPS is enabled, so the GPS check comes first.
        SelectBusDirection select = openTripRow(false);
        tapStart(select);
        assertEquals("Location Services", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        shadowOf((LocationManager) select.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        goOffline();
        tapStart(select);
        AlertDialog offline = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("No Internet Connection", shadowOf(offline).getTitle().toString());
        shadowOf(getMainLooper()).idle();
        // No backend trip exists and no activity is queued, so neither dialog case sends the start
        // request or opens the map.
        assertTrue(BackendServer.state().trips.isEmpty());
        assertNull(shadowOf(select).peekNextStartedActivity());
    }

    /** The driver lists his to-school routes and expands the first one; GPS on or off. */
    private SelectBusDirection openTripRow(boolean gps) throws Exception {
        grantAllPermissions();
        PreferenceHelper.getInstance().putUsername("9876543210");
        PreferenceHelper.getInstance().putPassword("pass123");
        SelectBusDirection select = Robolectric.buildActivity(SelectBusDirection.class).setup().get();
        // GPS is set on the screen's location manager before the direction is chosen, so the first
        // Start tap already sees it.
        shadowOf((LocationManager) select.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, gps);
        select.findViewById(R.id.toSchool).performClick();
        shadowOf(getMainLooper()).idle();
        RecyclerView list = select.findViewById(R.id.list);
        // waitFor keeps idling the main looper until the reply to the route request has been bound
        // into the header at position 0.
        waitFor(() -> list.findViewHolderForAdapterPosition(0) != null);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.header_view).performClick();
        waitFor(() -> list.findViewHolderForAdapterPosition(1) != null);
        return select;
    }

    private static void tapStart(SelectBusDirection select) {
        RecyclerView list = select.findViewById(R.id.list);
        // Position 1 is the trip row that expanding the first header inserted. It is found by
        // holder, so openTripRow's wait for that holder must come first.
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.start_button).performClick();
    }
}
