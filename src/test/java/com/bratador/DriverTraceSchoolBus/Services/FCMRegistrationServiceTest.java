/*
 * Runs a push-token refresh through FCMRegistrationService and the DeviceDtlsSyncService it
 * starts, then checks what PreferenceHelper stores and what BackendServer receives. refreshToken
 * runs the sync service straight away, so permissions, the device id and, where wanted, the
 * username must be set before it is called. With a username, the map stored under that phone
 * number must carry the token, IMEI, app version, OS release and a LoginIp key. Without a
 * username, the token is still stored but no request may be left queued.
 */
package com.bratador.DriverTraceSchoolBus.Services;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.bratador.DriverTraceSchoolBus.AppTestBase;
import com.bratador.DriverTraceSchoolBus.Container.PreferenceHelper;
import com.google.firebase.iid.FirebaseInstanceId;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A refreshed push token is stored and the device details sent once the driver has logged in. */
public class FCMRegistrationServiceTest extends AppTestBase {

    /** Firebase refreshes the token by starting the service; the phone then runs the service it starts. */
    private static void refreshToken() {
        Application app = RuntimeEnvironment.getApplication();
        // Robolectric records services started from another service but does not run them, so the
        // next started service is taken and handled by hand as an IntentService.
        Robolectric.buildService(FCMRegistrationService.class).create().startCommand(0, 1);
        Intent sync = shadowOf(app).getNextStartedService();
        // Fails here if the refresh started anything other than the device-details sync first.
        assertEquals(DeviceDtlsSyncService.class.getName(), sync.getComponent().getClassName());
        Robolectric.buildIntentService(DeviceDtlsSyncService.class, sync).create().handleIntent();
    }

    @Test
    public void tokenRefreshSendsDeviceDetailsOfLoggedInDriver() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        grantAllPermissions();
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("356938035643809");
        PreferenceHelper.getInstance().putUsername("9876543210");
        refreshToken();
        String token = FirebaseInstanceId.getInstance().getToken();
        assertEquals(token, PreferenceHelper.getInstance().getGcmToken());
        Map<String, Map<String, String>> devices = BackendServer.state().devices;
        // The upload is answered on another thread, so the map is polled; BackendServer files each
        // device under the DriverPhone value of the posted JSON.
        waitFor(() -> devices.containsKey("9876543210"));
        Map<String, String> device = devices.get("9876543210");
        assertEquals(token, device.get("DeviceToken"));
        assertEquals("356938035643809", device.get("IMEI"));
        assertEquals("1.0", device.get("AppVersion"));
        assertEquals(Build.VERSION.RELEASE, device.get("OSVersion"));
        assertTrue(device.containsKey("LoginIp"));
    }

    @Test
    public void tokenRefreshBeforeLoginStoresTokenAndSendsNothing() {
        grantAllPermissions();
        shadowOf((TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE))
                .setDeviceId("356938035643809");
        refreshToken();
        assertEquals(FirebaseInstanceId.getInstance().getToken(), PreferenceHelper.getInstance().getGcmToken());
        // pending counts requests still on the app's request queue, so 0 shows nothing was sent
        // before login.
        assertEquals(0, RideNotificationProcessorTest.pending());
    }
}
