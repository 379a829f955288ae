/*
 * An Android sync adapter. On every sync pass it only starts the shared DataSyncManager. The
 * framework calls onPerformSync on the adapter's background thread. The Volley completion and
 * error callbacks are empty, so this class does nothing with request results itself.
 */
package com.bratador.DriverTraceSchoolBus.Sync;

import android.accounts.Account;
import android.content.AbstractThreadedSyncAdapter;
import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.Context;
import android.content.SyncResult;
import android.os.Bundle;

import com.android.volley.VolleyError;
import com.bratador.DriverTraceSchoolBus.Container.PreferenceHelper;
import com.bratador.DriverTraceSchoolBus.Interfaces.AsyncTaskCompleteListener;
import com.bratador.DriverTraceSchoolBus.Managers.DataSyncManager;

public class SyncAdapter extends AbstractThreadedSyncAdapter implements AsyncTaskCompleteListener {

    private static final String FEED_URL = "http://android-developers.blogspot.com/atom.xml";

    private static final int NET_CONNECT_TIMEOUT_MILLIS = 15000;

    private static final int NET_READ_TIMEOUT_MILLIS = 10000;

    public static final String TAG = "SyncAdapter";
    Context context;
    PreferenceHelper preferenceHelper;
    private final ContentResolver mContentResolver;
    private String mAddressOutput;

    public SyncAdapter(Context context, boolean autoInitialize) {
        super(context, autoInitialize);
        this.context=context;
        mContentResolver = context.getContentResolver();
    }

    /**
     * allowParallelSyncs is passed to the framework base class. It lets syncs for different
     * accounts run at the same time.
     */
    public SyncAdapter(
            Context context, boolean autoInitialize, boolean allowParallelSyncs) {
        super(context, autoInitialize, allowParallelSyncs);
        mContentResolver = context.getContentResolver();
        this.context=context;

    }

    /**
     * The account, extras, authority, provider and syncResult are all ignored. So every trigger,
     * whether a manual refresh or a periodic run, ends in the same startSync call, and no stats or
     * errors are written back to syncResult.
     */
    @Override
    public void onPerformSync(Account account, Bundle extras, String authority,
                              ContentProviderClient provider, SyncResult syncResult) {
        DataSyncManager.getDataSyncManager().startSync();
    }
    /**
     * Both listener callbacks have empty bodies. Completed or failed requests routed to this
     * object are simply dropped.
     */
    @Override
    public void onTaskCompleted(String result,int requestCode, String serviceCode, String data,Object object) {
    }

    @Override
    public void onError(int requestCode, VolleyError error, Object data) {

    }
}
