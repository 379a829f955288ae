/*
 * A bound service whose binder comes from one SyncAdapter shared by every instance through a
 * static field. The adapter is built once, under a lock, from the application context.
 */
package com.bratador.DriverTraceSchoolBus.Sync;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Hands the system the SyncAdapter that runs the data sync.
 */
public class SyncService extends Service {
    private static SyncAdapter syncAdapter;
    private static final Object lock = new Object();

    @Override
    public void onCreate() {
        synchronized (lock) {
            if (syncAdapter == null) {
                syncAdapter = new SyncAdapter(getApplicationContext(), true);
            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Relies on onCreate having run first, which Android does before any bind.
        return syncAdapter.getSyncAdapterBinder();
    }
}
