/*
 * Robolectric tests of the login screen against the fake backend. A known phone number and
 * password open the direction screen, store both credentials in PreferenceHelper and cache the
 * upward and downward trips as JSON. A wrong password shows a toast and stores nothing.
 */
package com.bratador.DriverTraceSchoolBus.Activities;

import android.widget.EditText;

import com.bratador.DriverTraceSchoolBus.AppTestBase;
import com.bratador.DriverTraceSchoolBus.Container.PreferenceHelper;
import com.bratador.DriverTraceSchoolBus.R;
import com.bratador.DriverTraceSchoolBus.RoomDatabase.CustomSharedPreference.CustomSharedPreferenceHelper;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The driver logs in with phone number and password. */
public class DriverLoginTest extends AppTestBase {

    private static DriverLogin typeAndLogin(String phone, String password) {
        // Each call builds a fresh login screen, fills both fields and taps login; the reply
        // arrives asynchronously, so callers wait for it.
        DriverLogin login = Robolectric.buildActivity(DriverLogin.class).setup().get();
        ((EditText) login.findViewById(R.id.username)).setText(phone);
        ((EditText) login.findViewById(R.id.password)).setText(password);
        login.findViewById(R.id.login).performClick();
        return login;
    }

    @Test
    public void knownDriverIsStoredAndSeesDirectionScreen() throws Exception {
        DriverLogin login = typeAndLogin("9876543210", "pass123");
        // peek leaves the intent queued, so getNextStartedActivity below still returns it.
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        assertEquals(SelectBusDirection.class.getName(),
                shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertTrue(login.isFinishing());
        assertEquals("9876543210", PreferenceHelper.getInstance().getUsername());
        assertEquals("pass123", PreferenceHelper.getInstance().getPassword());
        CustomSharedPreferenceHelper cache = CustomSharedPreferenceHelper.getInstanceOfPrefHelper();
        // The trip cache may be written after the next screen has started, so the test waits for
        // both arrays before parsing them.
        waitFor(() -> cache.getUpwardTrips() != null && cache.getDownwardTrips() != null);
        JSONArray up = new JSONArray(cache.getUpwardTrips());
        JSONArray down = new JSONArray(cache.getDownwardTrips());
        assertEquals(2, up.length());
        // Cached entries keep their field names, such as DestUp and SourceDown, with times as
        // strings.
        assertEquals("08:15", up.getJSONObject(0).getString("DestUp"));
        assertEquals("14:45", down.getJSONObject(1).getString("SourceDown"));
    }

    @Test
    public void wrongPasswordShowsMessageAndStays() throws Exception {
        DriverLogin login = typeAndLogin("9876543210", "wrong");
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("Invalid phone number or password", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(login.isFinishing());
        // A failed login leaves the stored username null, so nothing from the attempt is kept.
        assertNull(PreferenceHelper.getInstance().getUsername());
    }
}
