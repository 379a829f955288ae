/*
 * Tests the launcher screen. With every permission granted, it waits about two seconds, opens
 * either the login screen or a stored ride screen, and finishes itself. A denied permission or no
 * network instead shows a dialog whose OK button finishes it. The preferences set before the
 * activity is built decide which screen opens.
 */
package com.bratador.DriverTraceSchoolBus.Activities;

import android.app.AlertDialog;
import android.content.pm.PackageManager;

import com.bratador.DriverTraceSchoolBus.AppTestBase;
import com.bratador.DriverTraceSchoolBus.Container.PreferenceHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The launcher's permission gate and connectivity check, then the login screen. */
public class SplashScreenTest extends AppTestBase {

    @Test
    public void opensLoginAfterTwoSecondsAndCloses() {
        grantAllPermissions();
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        // The 1900 ms idle followed by 200 more brackets the delay. Nothing has started by 1.9 s,
        // and the login intent exists by 2.1 s.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1900));
        assertNull(shadowOf(splash).getNextStartedActivity());
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(DriverLogin.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void storedRideScreenReopensOnlyWhileItsTripRuns() {
        grantAllPermissions();
        // The stored screen name and the running flag are both set. The second half clears only
        // the flag and expects login instead.
        PreferenceHelper.getInstance().setCurrentState(BusMapRoute.class.getName());
        PreferenceHelper.getInstance().setTripRunning(true);
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(2100));
        assertEquals(BusMapRoute.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());

        PreferenceHelper.getInstance().setTripRunning(false); // the ride ended meanwhile
        splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(2100));
        assertEquals(DriverLogin.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
        // Once the stored ride screen is passed over because its trip stopped running, the saved
        // state is cleared as well.
        assertEquals("", PreferenceHelper.getInstance().getLastState());
    }

    @Test
    public void refusedPermissionShowsExitDialog() {
        ActivityController<SplashScreen> controller = Robolectric.buildActivity(SplashScreen.class).setup();
        SplashScreen splash = controller.get();
        // The permissions the screen asked for during setup are read back, so the result array
        // matches the request in length and order.
        String[] asked = shadowOf(splash).getLastRequestedPermission().requestedPermissions;
        int[] results = new int[asked.length];
        // Only the first entry is denied; the rest stay 0, which is PERMISSION_GRANTED. One
        // refusal is enough for the exit dialog.
        results[0] = PackageManager.PERMISSION_DENIED;
        splash.onRequestPermissionsResult(100, asked, results);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("All Permission are required to run the application,Exiting from application",
                shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertTrue(splash.isFinishing());
    }

    @Test
    public void offlineDialogOkClosesSplash() {
        grantAllPermissions();
        goOffline();
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        // The offline dialog is already showing once setup returns, and the splash stays open
        // until OK is pressed.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("No Internet Connection", shadowOf(dialog).getTitle().toString());
        assertFalse(splash.isFinishing());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertTrue(splash.isFinishing());
    }
}
