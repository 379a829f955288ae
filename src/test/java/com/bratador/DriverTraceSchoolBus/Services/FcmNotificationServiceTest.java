/*
 * Runs the SOS flow of the ride screen against BackendServer, then feeds FcmNotificationService
 * "SOS CoolDown" intents to see when the button is enabled again. confirmSos clicks the SOS view
 * and the positive button of the latest AlertDialog. coolDown starts the service with a send time
 * and idles the main looper so its effects land before the next assertion. assertSos checks the
 * button's drawable resource and whether it is clickable. The state under test is
 * PreferenceHelper's SOS-sent and trip-running flags, so a recreated activity must show the same
 * state as the one it replaces.
 */
package com.bratador.DriverTraceSchoolBus.Services;

import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ImageView;

import com.bratador.DriverTraceSchoolBus.Activities.BusMapRoute;
import com.bratador.DriverTraceSchoolBus.AppTestBase;
import com.bratador.DriverTraceSchoolBus.Container.PreferenceHelper;
import com.bratador.DriverTraceSchoolBus.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;
import backend.BackendState;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** SOS from the ride screen, and the "SOS CoolDown" push that re-enables it. */
public class FcmNotificationServiceTest extends AppTestBase {

    @Test
    public void sosIsSentAndCoolDownPushReenablesIt() throws Exception {
        ActivityController<BusMapRoute> controller = startRide("9876543210", "pass123");
        gpsFix(18.5074, 73.8077, 10, 0);
        confirmSos(controller.get());
        // The SOS request is answered off the main thread, so the test waits for a toast before
        // reading BackendServer's recorded events.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        BackendState.Sos sos = BackendServer.state().sosEvents.get(0);
        assertEquals("9876543210", sos.phone);
        // The coordinates arrive as the form strings the app posted, matching the fix given above.
        assertEquals("18.5074", sos.latitude);
        assertEquals("73.8077", sos.longitude);
        assertEquals(controller.get().getString(R.string.sos_sent), ShadowToast.getTextOfLatestToast());
        // After recreate the icon is still disabled and the button unclickable, so the state is
        // rebuilt from what was stored, not just kept in the old view.
        assertSos(controller.recreate().get(), R.drawable.sosina, false);

        // Sent one minute ago, well inside the five-minute window.
        coolDown(System.currentTimeMillis() - 60000);
        // The activity already on screen is updated by the push, not only a newly created one.
        assertSos(controller.get(), R.drawable.sos, true);
        assertSos(controller.recreate().get(), R.drawable.sos, true);
    }

    @Test
    public void sosWithoutAFixOrThatFailsAsksToTryAgain() throws Exception {
        BusMapRoute ride = startRide("9876543210", "pass123").get();
        // No fix has been given yet, so this first SOS fails with the plain retry toast.
        confirmSos(ride);
        waitFor(() -> "Try Again..".equals(ShadowToast.getTextOfLatestToast()));
        gpsFix(18.5074, 73.8077, 10, 0);
        // Now there is a fix, but the server answers 503, so a different failure toast appears and
        // the button stays enabled.
        BackendServer.setDown(true);
        confirmSos(ride);
        waitFor(() -> "SOS not sent, Try Again..".equals(ShadowToast.getTextOfLatestToast()));
        assertSos(ride, R.drawable.sos, true);
    }

    @Test
    public void onlyCoolDownsUnderFiveMinutesOldDuringARideCount() {
        PreferenceHelper.getInstance().setSosSent(true);
        PreferenceHelper.getInstance().setTripRunning(true);
        // 301 s old is just past 300 s, so the flag stays set; 299 s old, below, clears it.
        coolDown(System.currentTimeMillis() - 301000);
        assertTrue(PreferenceHelper.getInstance().getSosSent());
        coolDown(System.currentTimeMillis() - 299000);
        assertFalse(PreferenceHelper.getInstance().getSosSent());

        PreferenceHelper.getInstance().setSosSent(true);
        PreferenceHelper.getInstance().setTripRunning(false);
        // A fresh push with no trip running leaves the flag set, so both a recent push and a
        // running trip are needed.
        coolDown(System.currentTimeMillis());
        assertTrue(PreferenceHelper.getInstance().getSosSent());
    }

    /** The driver taps SOS and confirms it. */
    private static void confirmSos(BusMapRoute ride) {
        ride.findViewById(R.id.sos).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    private static void coolDown(long sentAt) {
        Intent push = new Intent(RuntimeEnvironment.getApplication(), FcmNotificationService.class)
                .putExtra("NotificationType", "SOS CoolDown").putExtra("NotificationTime", String.valueOf(sentAt));
        Robolectric.buildService(FcmNotificationService.class, push).create().startCommand(0, 1);
        // Idling runs the main-thread work the service posted, so callers can assert straight
        // after coolDown returns.
        shadowOf(getMainLooper()).idle();
    }

    private static void assertSos(BusMapRoute ride, int image, boolean clickable) {
        // getCreatedFromResId gives the resource the drawable was loaded from, so images are
        // compared by resource id.
        assertEquals(image, shadowOf(((ImageView) ride.findViewById(R.id.sosImage)).getDrawable()).getCreatedFromResId());
        View sos = ride.findViewById(R.id.sos);
        assertEquals(clickable, sos.isClickable());
    }
}
