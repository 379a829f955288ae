/*
 * Registers the app's sync account with Android and schedules the sync adapter for it.
 * CreateSyncAccount reads a setup_complete flag from the default shared preferences and tries to
 * add the account. On every call it requests an immediate expedited sync. Only when the account
 * already exists and setup was already marked complete does it also register the periodic sync.
 * The account comes from GenericAccountService and the authority from SyncProvider.
 */
package com.bratador.DriverTraceSchoolBus.Sync;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;

public class SyncUtils {

    /**
     * The period is in seconds, as addPeriodicSync expects: 10 * 60 = 600 s, or ten minutes.
     */
    private static final long SYNC_FREQUENCY = 10 * 60 ;
    private static final String PREF_SETUP_COMPLETE = "setup_complete";
    private static ContentResolver contentResolver;
    public static void CreateSyncAccount(Context context) {
        Log.e("Account","trying to create account");
        SharedPreferences sharedPreferences =
                PreferenceManager.getDefaultSharedPreferences(context);
        boolean setupComplete = sharedPreferences.getBoolean(PREF_SETUP_COMPLETE, false);
        contentResolver=context.getContentResolver();
        Account account = GenericAccountService.GetAccount();

        AccountManager accountManager =
                (AccountManager) context.getSystemService(Context.ACCOUNT_SERVICE);

        // addAccountExplicitly returns false when the account can't be added, for example when it
        // already exists. On first launch the add succeeds, so the else branch syncs once and sets
        // the flag. On a later launch the add returns false and the flag is true, so it syncs and
        // registers the periodic schedule. A failed add with the flag still false also takes the
        // else branch.
        if (!accountManager.addAccountExplicitly(account,null,null) && setupComplete) {
            TriggerRefresh();
            startPerodicSync(context);
        } else {
            TriggerRefresh();
            SharedPreferences preferences =
                    PreferenceManager.getDefaultSharedPreferences(context);
            preferences.edit().putBoolean(PREF_SETUP_COMPLETE, true).apply();
        }
    }

    private static void startPerodicSync(Context context)
    {

        if(context!=null) {
            contentResolver=context.getContentResolver();

            // The same account, authority and extras already have a schedule, so this call updates
            // that schedule's period instead of adding a second one.
            ContentResolver.addPeriodicSync(GenericAccountService.GetAccount(), SyncProvider.AUTHORITY, new Bundle(), SYNC_FREQUENCY);
        }
    }

    private static void TriggerRefresh() {
        Log.e("Account","Sync data");
        Bundle b = new Bundle();
        // MANUAL makes the framework ignore backoff and the user's auto-sync setting. EXPEDITED
        // puts the request at the front of the sync queue.
        b.putBoolean(
                ContentResolver.SYNC_EXTRAS_MANUAL, true);
        b.putBoolean(
                ContentResolver.SYNC_EXTRAS_EXPEDITED, true);
        ContentResolver.requestSync(GenericAccountService.GetAccount(), SyncProvider.AUTHORITY, b);
    }
}
