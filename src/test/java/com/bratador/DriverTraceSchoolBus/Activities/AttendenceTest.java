/*
 * Robolectric tests of the manual attendance screen against the fake BackendServer. Most tests
 * start a ride, open the screen with its list filled, tick rows by position and submit. They then
 * check the records the backend received, whether the screen closed, and the rows kept in Room
 * through StudentAttendanceDao. The submit runs asynchronously, so the tests wait with waitFor
 * before checking what it did.
 */
package com.bratador.DriverTraceSchoolBus.Activities;

import android.view.View;
import android.widget.ListView;

import com.bratador.DriverTraceSchoolBus.App.AppController;
import com.bratador.DriverTraceSchoolBus.AppTestBase;
import com.bratador.DriverTraceSchoolBus.Container.PreferenceHelper;
import com.bratador.DriverTraceSchoolBus.Managers.DataSyncManager;
import com.bratador.DriverTraceSchoolBus.R;
import com.bratador.DriverTraceSchoolBus.RoomDatabase.DaoInterfaces.StudentAttendanceDao;
import com.bratador.DriverTraceSchoolBus.RoomDatabase.RDatabase;
import com.bratador.DriverTraceSchoolBus.Utils.GeoFenceProcessor;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

import backend.BackendServer;
import backend.BackendState;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Manual attendance, ticked students posted to tripattendance and marked present. */
public class AttendenceTest extends AppTestBase {

    private static StudentAttendanceDao dao() {
        return RDatabase.getDatabase(AppController.getContext()).getStudentAttendanceDao();
    }

    /** The attendance screen with its list shown. */
    private static Attendence open() throws Exception {
        Attendence screen = Robolectric.buildActivity(Attendence.class).setup().get();
        ListView list = screen.findViewById(R.id.pickupStudents);
        // Waits for the background load to fill the list before any row is ticked.
        waitFor(() -> list.getChildCount() > 2);
        return screen;
    }

    private static void tick(Attendence screen, int row) {
        ListView list = screen.findViewById(R.id.pickupStudents);
        list.performItemClick(list.getChildAt(row), row, row);
    }

    @Test
    public void tickedStudentsArePostedAndMarkedPresent() throws Exception {
        startRide("9876543210", "pass123");
        Attendence screen = open();
        tick(screen, 3); // ST104, Nal Stop (S2)
        tick(screen, 0); // ST101, Karve Putla (S1)
        screen.findViewById(R.id.submitAttendence).performClick();
        waitFor(screen::isFinishing);
        assertEquals(2, BackendServer.state().attendance.size());
        for (BackendState.Attendance a : BackendServer.state().attendance) {
            assertEquals("manual", a.type);
            assertEquals(1, a.tripId);
            // No stop arrived yet: the stop of the first ticked student.
            assertEquals("S2", a.stopId);
        }
        // Records follow tick order: ST104, ticked first from row 3, is record 0.
        assertEquals("ST104", BackendServer.state().attendance.get(0).studentId);
        assertEquals("ST101", BackendServer.state().attendance.get(1).studentId);
        // Waiting until four rows are stored lets the background update finish before ST104's
        // present flag, 1, is read.
        waitFor(() -> dao().getStudentAttendance().size() == 4);
        assertEquals(1, dao().getStopIdByStudentId("ST104").get(0).getIsPresent());
    }

    @Test
    public void failedSubmitIsSentByTheDataSync() throws Exception {
        startRide("9876543210", "pass123");
        Attendence screen = open();
        tick(screen, 0); // ST101
        // With the backend down the post fails; the test expects the selection kept with its sync
        // flag, the sync-needed preference set, and the screen still open.
        BackendServer.setDown(true);
        screen.findViewById(R.id.submitAttendence).performClick();
        waitFor(() -> dao().getSyncNeed().size() == 1 && PreferenceHelper.getInstance().getSyncNeeded());
        assertFalse(screen.isFinishing());
        // The sync's first try fails too: the selection stays flagged for the next one.
        DataSyncManager.getDataSyncManager().startSync();
        // startSync clears the sync-needed preference at once, before its request fails and sets
        // the preference again, which the next wait observes.
        assertFalse(PreferenceHelper.getInstance().getSyncNeeded());
        waitFor(() -> PreferenceHelper.getInstance().getSyncNeeded());
        BackendServer.setDown(false);
        // With the backend up again, the second sync sends the one saved selection with trip 1.
        DataSyncManager.getDataSyncManager().startSync();
        waitFor(() -> BackendServer.state().attendance.size() == 1);
        assertEquals("ST101", BackendServer.state().attendance.get(0).studentId);
        assertEquals(1, BackendServer.state().attendance.get(0).tripId);
    }

    @Test
    public void arrivedStopIsTheStopSent() throws Exception {
        startRide("9876543210", "pass123");
        // Entering Geofence_2 marks a stop arrived without needing a location fix.
        GeoFenceProcessor.getGeoFenceProcessor().onGeofenceEnter(Collections.singletonList("Geofence_2"));
        // Deccan Gymkhana (S3) arrived: the ride screen opens the attendance screen.
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Attendence screen = open();
        tick(screen, 2); // ST101, Karve Putla (S1), after S3's two students
        screen.findViewById(R.id.submitAttendence).performClick();
        waitFor(screen::isFinishing);
        assertEquals("ST101", BackendServer.state().attendance.get(0).studentId);
        // The arrived stop S3 is sent, not the student's own stop S1.
        assertEquals("S3", BackendServer.state().attendance.get(0).stopId);
    }

    @Test
    public void submitEndsItsWaitWithoutATripOrAStop() throws Exception {
        startRide("9876543210", "pass123");
        // Both screens are opened before anything changes, so both show the list; the second one
        // covers stored rows vanishing between the load and the submit.
        Attendence noTrip = open(), noStop = open();
        tick(noTrip, 0);
        tick(noStop, 0); // ST101
        // With a null trip id the submit stops with a toast, and the progress dialog it showed has
        // to be closed again, which the next assertion checks.
        PreferenceHelper.getInstance().putTripId(null);
        noTrip.findViewById(R.id.submitAttendence).performClick();
        waitFor(() -> "No trip is running".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        PreferenceHelper.getInstance().putTripId("1");
        dao().deleteStudentAttendance(); // the stored list is gone meanwhile
        noStop.findViewById(R.id.submitAttendence).performClick();
        waitFor(noStop::isFinishing);
        // With no stored row to look up, the record is still posted, and its stop id is "0".
        assertEquals("ST101 0", BackendServer.state().attendance.get(0).studentId + " " + BackendServer.state().attendance.get(0).stopId);
    }

    @Test
    public void nothingTickedOrNoStudents() throws Exception {
        // Opened before startRide, so the store holds no students for this screen.
        Attendence empty = Robolectric.buildActivity(Attendence.class).setup().get();
        waitFor(() -> empty.findViewById(R.id.noDataLayout).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, empty.findViewById(R.id.submitAttendence).getVisibility());
        assertNull(((ListView) empty.findViewById(R.id.pickupStudents)).getAdapter());

        startRide("9876543210", "pass123");
        Attendence screen = open();
        screen.findViewById(R.id.submitAttendence).performClick();
        waitFor(() -> "Please Select atleast one Student".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(screen.isFinishing());
        assertEquals(0, BackendServer.state().attendance.size());
    }
}
