/*
 * Reacts to an FCM token refresh by fetching the new token and saving it in preferences. It then
 * starts DeviceDtlsSyncService, which reads that saved token and sends it with the device details.
 */
package com.bratador.DriverTraceSchoolBus.Services;

import android.content.Intent;
import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;
import com.bratador.DriverTraceSchoolBus.Container.PreferenceHelper;

public class FCMRegistrationService extends FirebaseInstanceIdService {


    @Override
    public void onTokenRefresh() {
        super.onTokenRefresh();
        registerGCM();
    }



    private void registerGCM() {
        String token = FirebaseInstanceId.getInstance().getToken();
        Log.e("GCMRegIntentService", "--------------------------------------------------------------------------------");
        Log.e("GCMRegIntentService", "token refreshed");
        Log.e("GCMRegIntentService", "--------------------------------------------------------------------------------");

        PreferenceHelper helper = new PreferenceHelper(getApplicationContext());
        // Saved before startService so that DeviceDtlsSyncService finds the new token in
        // preferences instead of asking Firebase again.
        helper.setGcmToken(token);
        Intent intent = new Intent(getApplicationContext(), DeviceDtlsSyncService.class);
        startService(intent);
    }
}
