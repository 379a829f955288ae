/*
 * Routes incoming FCM data messages by their NotificationType field. StartRide and EndRide pass
 * the message, title, time and request id to RideNotificationProcessor. "SOS CoolDown"
 * re-registers the SOS listener, but only while a trip is running and only if the notification is
 * recent. Any other type is ignored.
 */
package com.bratador.DriverTraceSchoolBus.Services;

import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.bratador.DriverTraceSchoolBus.App.AppController;
import com.bratador.DriverTraceSchoolBus.Container.PreferenceHelper;
import com.bratador.DriverTraceSchoolBus.Utils.TimeUtils;

public class FcmNotificationService extends FirebaseMessagingService {

    private static final String TAG = "FcmNotificationService";

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        Log.e(TAG, "&&&onMessageReceived " + remoteMessage.getData().toString());
        // A message without NotificationType yields null, so the equalsIgnoreCase call below
        // throws.
        String NotificationType = remoteMessage.getData().get("NotificationType");
        if (NotificationType.equalsIgnoreCase("StartRide") || NotificationType.equalsIgnoreCase("EndRide")) {
            String response = remoteMessage.getData().get("NotificationMessage");
            String title = remoteMessage.getData().get("NotificationTitle");
            String time = remoteMessage.getData().get("NotificationTime");
            String requestId = remoteMessage.getData().get("RequestId");
            // The processor is built for its side effects; the instance is not kept.
            new RideNotificationProcessor(FcmNotificationService.this, response, title, time, requestId, NotificationType);
        } else {
            if (NotificationType.equalsIgnoreCase("SOS CoolDown")) {
                String notificationTime = remoteMessage.getData().get("NotificationTime");
                processEnableSos(notificationTime);
            }
        }
    }

    private void processEnableSos(String notificationTime) {
        // NotificationTime must be a numeric string; anything else throws NumberFormatException.
        long notificationDate = Long.parseLong(notificationTime);
        long cuurentLong = TimeUtils.getCurrentUTCTime();
        // For example, a time 120000 ms old gives a diff of 120000, which is under 300000, so the
        // listener is processed. A time in the future gives a negative diff, which also passes.
        long diff = cuurentLong - notificationDate;
        // only react to notifications younger than five minutes
        if (diff < 300000L) {
            Log.e(TAG, "Difference ---> " + diff);
            if (PreferenceHelper.getInstance().isTripRunning()) {
                AppController.getInstance().updateRegisterSosListener();
            }
        }
    }
}
