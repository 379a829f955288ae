/*
 * Checks that location rows saved to the offline table while BackendServer answers 503 are later
 * uploaded by DataSyncService and then deleted. The first test stores two fixes during one ride
 * with the server down, starts a second ride, stops the ride screen and runs the service that
 * stopping started. The second test adds rows directly, one before and one after an earlier sync
 * pass, and starts the service itself. Both tests compare BackendServer's recorded points, as
 * formatted by DataSyncManagerTest.points, with the expected trip and latitude pairs. nextSecond
 * keeps storing and uploading in different seconds, because an upload only deletes rows from
 * before the second it starts in.
 */
package com.bratador.DriverTraceSchoolBus.Services;

import android.content.Intent;
import android.location.Location;
import android.os.Looper;

import com.bratador.DriverTraceSchoolBus.Activities.BusMapRoute;
import com.bratador.DriverTraceSchoolBus.App.AppController;
import com.bratador.DriverTraceSchoolBus.AppTestBase;
import com.bratador.DriverTraceSchoolBus.Container.PreferenceHelper;
import com.bratador.DriverTraceSchoolBus.DataProcessors.LocationProcessor;
import com.bratador.DriverTraceSchoolBus.Managers.DataSyncManager;
import com.bratador.DriverTraceSchoolBus.RoomDatabase.DaoInterfaces.OfflineDataDao;
import com.bratador.DriverTraceSchoolBus.RoomDatabase.RDatabase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;

import backend.BackendServer;

import static com.bratador.DriverTraceSchoolBus.Managers.DataSyncManagerTest.points;
import static com.bratador.DriverTraceSchoolBus.Managers.DataSyncManagerTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Points stored while the backend was down reach it later, under their own trip. */
public class DataSyncServiceTest extends AppTestBase {
    /**
     * Opened on the app context, the same database the location pipeline writes to, so the waits
     * below see rows as they are stored.
     */
    private final OfflineDataDao offline = RDatabase.getDatabase(AppController.getContext()).getOfflineDataDao();

    @Test
    public void earlierRidesPointsGoUnderTheirOwnTripWhenTheRideScreenStops() throws Exception {
        // The field is static, so its value survives between tests in one JVM and has to be set
        // through reflection before the first ride.
        Field started = DataSyncService.class.getDeclaredField("serviceStartTime");
        started.setAccessible(true);
        started.setLong(null, 0); // as in a fresh process: the service has not run yet
        startRide("9876543210", "pass123");
        BackendServer.setDown(true);
        LocationProcessor.getLocationProcessor().processLocation(fix(12.9716, 77.5946));
        LocationProcessor.getLocationProcessor().processLocation(fix(12.9750, 77.5990));
        // Both fixes are stored under trip id 1; the write happens in the background, so the test
        // polls instead of asserting at once.
        waitFor(() -> offline.getOfflineDataByTripId("1").size() == 2);
        BackendServer.setDown(false);
        // Starting a second ride makes the stored points belong to an earlier trip rather than the
        // current one.
        ActivityController<BusMapRoute> nextRide = startRide("9876543210", "pass123");
        nextSecond();

        // Pausing and stopping the ride screen is what starts DataSyncService; the loop below
        // skips any other started services until it finds that one.
        nextRide.pause().stop();
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent;
        do {
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        } while (intent != null && !intent.getComponent().getClassName().equals(DataSyncService.class.getName()));
        // A null here means DataSyncService was never started.
        assertNotNull(intent);
        // Robolectric only records started services, so the test builds DataSyncService from the
        // captured intent and calls onStartCommand itself.
        final DataSyncService service = Robolectric.buildService(DataSyncService.class, intent).create().startCommand(0, 1).get();

        waitFor(() -> shadowOf(service).isStoppedBySelf());
        assertTrue(offline.getOfflineDataByTripId("1").isEmpty());
        // Each point prints as trip id and latitude; 12.9750 prints as 12.975 because it is stored
        // as a double.
        assertEquals("1 12.9716,1 12.975", points(BackendServer.state()));
    }

    @Test
    public void rowsStoredAfterAnEarlierSyncPassAreDeletedOnceSent() throws Exception {
        // Trip 7, route 101, latitude 12.1, stamped at a fixed time long before the test runs.
        offline.saveOfflineData(row("7", "101", 12.1, "2026-01-05 08:00:00.000"));
        // the sync JobSchedulerManager runs at app start sends trip 7, deletes its rows, finds no more
        waitFor(() -> DataSyncManager.getDataSyncManager().isPublishingTripSummary);
        assertTrue(offline.getPendingLocationUpdate().isEmpty());
        // Stamped with the current time, so nextSecond is needed; without it the upload could
        // start in the same second and leave this row in place.
        offline.saveOfflineData(row("8", "102", 12.2, PreferenceHelper.getInstance().timestamp()));
        nextSecond();

        Robolectric.buildService(DataSyncService.class).create().startCommand(0, 1);
        waitFor(() -> offline.getPendingLocationUpdate().isEmpty());
        // Both trips reach the server in the order they were stored, even though trip 8's row was
        // added after the first pass finished.
        assertEquals("7 12.1,8 12.2", points(BackendServer.state()));
    }

    /** An upload deletes the rows stored before the second it starts in. */
    private static void nextSecond() throws Exception {
        // Whole seconds since the epoch; the wait returns once the clock moves into the next
        // second, at most about one second later.
        final long now = System.currentTimeMillis() / 1000;
        waitFor(() -> System.currentTimeMillis() / 1000 > now);
    }

    private static Location fix(double latitude, double longitude) {
        Location location = new Location("gps");
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setAccuracy(10);
        return location;
    }
}
