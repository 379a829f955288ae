package com.bratador.DriverTraceSchoolBus.BroadcastReceiver;

import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;

import com.bratador.DriverTraceSchoolBus.Container.PreferenceHelper;
import com.bratador.DriverTraceSchoolBus.Services.DataSyncService;

/**
 * Broadcast when the ride screen stops: keeps the CPU awake while a ride runs (released at ride
 * end) and starts the data sync when it has not run for a while.
 */
public class SimpleWakefulReceiver extends android.content.BroadcastReceiver {
    public static PowerManager.WakeLock wakeLock;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!PreferenceHelper.getInstance().isTripRunning()) {
            return;
        }
        if (wakeLock == null || !wakeLock.isHeld()) {
            PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "DriverTrace:ride");
            wakeLock.acquire();
        }
        if (DataSyncService.isServiceLongRunning()) {
            context.startService(new Intent(context, DataSyncService.class));
        }
    }
}
