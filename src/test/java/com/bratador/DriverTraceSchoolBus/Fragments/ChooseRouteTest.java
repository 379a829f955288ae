package com.bratador.DriverTraceSchoolBus.Fragments;

import android.app.ProgressDialog;
import android.support.v7.widget.RecyclerView;

import com.bratador.DriverTraceSchoolBus.Activities.SelectBusDirection;
import com.bratador.DriverTraceSchoolBus.AppTestBase;
import com.bratador.DriverTraceSchoolBus.Container.PreferenceHelper;
import com.bratador.DriverTraceSchoolBus.R;
import com.bratador.DriverTraceSchoolBus.RoomDatabase.CustomSharedPreference.CustomSharedPreferenceHelper;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.atomic.AtomicBoolean;

import needle.Needle;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The route list draws and caches only a code "1" reply that holds both lists with all their keys. */
public class ChooseRouteTest extends AppTestBase {

    /** The cache is written on Needle's one background thread: wait until what is queued there has run. */
    private static void drainCacheWrites() throws Exception {
        AtomicBoolean done = new AtomicBoolean();
        Needle.onBackgroundThread().withThreadPoolSize(1).execute(() -> done.set(true));
        waitFor(done::get);
    }

    @Test
    public void refusedOrIncompleteRepliesDrawNothing() throws Exception {
        CustomSharedPreferenceHelper cache = CustomSharedPreferenceHelper.getInstanceOfPrefHelper();
        cache.putUpwardTrips("[]");
        PreferenceHelper.getInstance().putUsername("9876543210");
        PreferenceHelper.getInstance().putPassword("changed");
        SelectBusDirection select = Robolectric.buildActivity(SelectBusDirection.class).setup().get();
        select.findViewById(R.id.toSchool).performClick();
        shadowOf(getMainLooper()).idle();
        ChooseRoute fragment = (ChooseRoute) select.getFragmentManager().findFragmentById(R.id.routeContainer);
        RecyclerView list = select.findViewById(R.id.list);
        ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
        // The backend refuses the stored password: code "0".
        waitFor(() -> !dialog.isShowing());
        drainCacheWrites();
        assertNull(list.getAdapter());
        assertEquals("[]", cache.getUpwardTrips());

        String up = "\"upwardTrips\":[{\"routeId\":\"7\",\"routeName\":\"Hill Line\"}]";
        fragment.onTaskCompleted("{\"code\":\"1\"," + up + "}", 1, null, null, null);
        drainCacheWrites();
        assertNull(list.getAdapter());
        assertEquals("[]", cache.getUpwardTrips());

        // Both lists are cached, but a route without its DestUp time leaves the list undrawn.
        fragment.onTaskCompleted("{\"code\":\"1\"," + up + ",\"downwardTrips\":[]}", 1, null, null, null);
        drainCacheWrites();
        assertNull(list.getAdapter());
        assertEquals("[]", cache.getDownwardTrips());
        assertEquals("Hill Line", new JSONArray(cache.getUpwardTrips()).getJSONObject(0).getString("routeName"));
    }
}
