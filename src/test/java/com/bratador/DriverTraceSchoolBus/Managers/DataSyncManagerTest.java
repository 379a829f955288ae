/*
 * Checks the upload of points kept offline: at app start a scheduled job sends each stored trip's
 * rows and then that trip's path summary, and a sync run through SyncAdapter sends rows left
 * behind by a failed attempt. Rows are written straight through the Room DAOs using the row
 * helper, and the points the backend received are compared as an ordered "tripId latitude" list
 * built by points. The second test adds a request-finished listener to the app's request queue, so
 * it knows when a failing upload attempt is over before checking that the row is still stored.
 */
package com.bratador.DriverTraceSchoolBus.Managers;

import android.content.ContentResolver;
import android.content.SyncResult;
import android.os.Bundle;

import com.bratador.DriverTraceSchoolBus.App.AppController;
import com.bratador.DriverTraceSchoolBus.AppTestBase;
import com.bratador.DriverTraceSchoolBus.Container.PreferenceHelper;
import com.bratador.DriverTraceSchoolBus.RoomDatabase.DaoInterfaces.OfflineDataDao;
import com.bratador.DriverTraceSchoolBus.RoomDatabase.Entity.OfflineData;
import com.bratador.DriverTraceSchoolBus.RoomDatabase.Entity.RoutePath;
import com.bratador.DriverTraceSchoolBus.RoomDatabase.RDatabase;
import com.bratador.DriverTraceSchoolBus.Sync.GenericAccountService;
import com.bratador.DriverTraceSchoolBus.Sync.SyncAdapter;
import com.bratador.DriverTraceSchoolBus.Sync.SyncProvider;
import com.bratador.DriverTraceSchoolBus.Sync.SyncUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowContentResolver;

import java.util.concurrent.atomic.AtomicInteger;

import backend.BackendServer;
import backend.BackendState;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Sync rules: one upload per earlier trip under its own ids, rows deleted only once acknowledged. */
public class DataSyncManagerTest extends AppTestBase {
    private final RDatabase db = RDatabase.getDatabase(AppController.getContext());
    private final OfflineDataDao offline = db.getOfflineDataDao();

    @Test
    public void appStartSendsEachEarlierTripInItsOwnBatchThenItsPathSummary() throws Exception {
        // Two rows of trip 7 are stored around one of trip 8, to show that uploads group the rows
        // by trip.
        offline.saveOfflineData(row("7", "101", 12.1, "2026-01-05 08:00:00.000"));
        offline.saveOfflineData(row("8", "102", 12.2, "2026-01-05 09:00:00.000"));
        offline.saveOfflineData(row("7", "101", 12.3, "2026-01-05 08:01:00.000"));
        RoutePath path = new RoutePath();
        path.setLatitude(12.1);
        path.setLongitude(77.5);
        path.setTime("2026-01-05 08:00:00.000");
        path.setAccuracy("5.0");
        path.setTripId("7");
        db.getRoutePathDao().saveRoutePath(path);

        // the job JobSchedulerManager added at app start runs at once
        waitFor(() -> BackendServer.state().pathSummaries.size() == 2 && db.getRoutePathDao().getRoutePathByTripId("7").isEmpty());
        BackendState state = BackendServer.state();
        // Trip 7's two points arrive together before trip 8's, and within trip 7 the 08:00 point
        // comes before the 08:01 one.
        assertEquals("7 12.1,7 12.3,8 12.2", points(state));
        assertTrue(offline.getPendingLocationUpdate().isEmpty());
        // Both summaries belong to trip 7, the one trip with a route path row.
        assertEquals(7, state.pathSummaries.get(0).tripId);
        // The first summary lists the single stored path point.
        assertEquals(1, state.pathSummaries.get(0).path.size());
        assertEquals(7, state.pathSummaries.get(1).tripId);
    }

    @Test
    public void rowsStayUntilTheBackendAcknowledgesThemAndGoOnce() throws Exception {
        // Counts finished requests on the app's request queue, so the test knows when the failing
        // upload attempt is over.
        final AtomicInteger finished = new AtomicInteger();
        AppController.getInstance().getRequestQueue().addRequestFinishedListener(r -> finished.incrementAndGet());
        BackendServer.setDown(true);
        offline.saveOfflineData(row("7", "101", 12.1, "2026-01-05 08:00:00.000"));
        // Waits for one finished request, the failed upload, after which the row must still be
        // stored.
        waitFor(() -> finished.get() == 1);
        assertEquals(1, offline.getOfflineDataByTripId("7").size());

        // a ride runs now, and one of its points failed after that pass
        PreferenceHelper prefs = PreferenceHelper.getInstance();
        prefs.setTripRunning(true);
        prefs.putTripId("8");
        prefs.putCurrentRouteId("101");
        // prefs.timestamp() stamps the row with the app's own time format.
        offline.saveOfflineData(row("8", "101", 12.2, prefs.timestamp()));
        // Waits until the wall clock's second has moved past the one in which the row was stored,
        // so the row's time is strictly earlier than any time taken from here on.
        final long stored = System.currentTimeMillis() / 1000;
        waitFor(() -> System.currentTimeMillis() / 1000 > stored);
        BackendServer.setDown(false);

        // app start requested a sync; from the next start on, a periodic one is added too
        assertTrue(ShadowContentResolver.getStatus(GenericAccountService.GetAccount(), SyncProvider.AUTHORITY).syncRequests > 0);
        SyncUtils.CreateSyncAccount(AppController.getContext());
        // CreateSyncAccount registers a periodic sync every 600 seconds, that is ten minutes.
        assertEquals(600, ContentResolver.getPeriodicSyncs(GenericAccountService.GetAccount(), SyncProvider.AUTHORITY).get(0).period);
        // the requested sync runs
        new SyncAdapter(AppController.getContext(), true).onPerformSync(GenericAccountService.GetAccount(), new Bundle(),
                SyncProvider.AUTHORITY, null, new SyncResult());
        // The rows are deleted only once acknowledged, so an empty pending list means both uploads
        // went through.
        waitFor(() -> offline.getPendingLocationUpdate().isEmpty());
        // Trip 8's point, from the trip still running, reaches the backend before trip 7's, and
        // each point appears once.
        assertEquals("8 12.2,7 12.1", points(BackendServer.state()));
    }

    /** A stored point of a trip, as LocationProcessor keeps one whose send failed. */
    public static OfflineData row(String tripId, String routeId, double latitude, String time) {
        // Longitude is fixed at 77.5, so rows differ only by trip, route, latitude and time.
        OfflineData data = new OfflineData();
        data.setLatitude(latitude);
        data.setLongitude(77.5);
        data.setTime(time);
        data.setTripId(tripId);
        data.setRouteId(routeId);
        return data;
    }

    /** The points the backend stored, each as "tripId latitude". */
    public static String points(BackendState state) {
        StringBuilder s = new StringBuilder();
        for (BackendState.BulkPoint p : state.bulkPoints) {
            // A comma goes in front of every entry but the first.
            s.append(s.length() > 0 ? "," : "").append(p.tripId).append(' ').append(p.Latitude);
        }
        return s.toString();
    }
}
