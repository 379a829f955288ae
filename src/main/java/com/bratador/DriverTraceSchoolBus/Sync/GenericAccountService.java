/*
 * A bound service that gives the system the binder of a minimal account authenticator. The
 * authenticator is built in onCreate, which Android runs before onBind, so the binder exists by
 * the time it is asked for. GetAccount builds the account from the two constants. Apart from
 * addAccount and confirmCredentials, which answer null, every authenticator call throws
 * UnsupportedOperationException.
 */
package com.bratador.DriverTraceSchoolBus.Sync;

import android.accounts.AbstractAccountAuthenticator;
import android.accounts.Account;
import android.accounts.AccountAuthenticatorResponse;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

/**
 * Holds the app's sync account; its authenticator lets the system add the account and does
 * nothing more.
 */
public class GenericAccountService extends Service {
    public static final String ACCOUNT_NAME = "DriverTrace";
    public static final String ACCOUNT_TYPE = "com.bratador.DriverTraceSchoolBus.account";
    /**
     * Set once per service instance in onCreate and read only by onBind.
     */
    private Authenticator authenticator;

    /**
     * Returns a new object on every call; android.accounts.Account compares by name and type, so
     * every result names the same account.
     */
    public static Account GetAccount() {
        return new Account(ACCOUNT_NAME, ACCOUNT_TYPE);
    }

    @Override
    public void onCreate() {
        authenticator = new Authenticator(this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return authenticator.getIBinder();
    }

    public static class Authenticator extends AbstractAccountAuthenticator {
        public Authenticator(Context context) {
            super(context);
        }

        @Override
        public Bundle editProperties(AccountAuthenticatorResponse response, String accountType) {
            throw new UnsupportedOperationException();
        }

        /**
         * A null Bundle hands the caller no result and no screen to show.
         */
        @Override
        public Bundle addAccount(AccountAuthenticatorResponse response, String accountType, String authTokenType,
                                 String[] requiredFeatures, Bundle options) {
            return null;
        }

        /**
         * Null here likewise asks for no credential check.
         */
        @Override
        public Bundle confirmCredentials(AccountAuthenticatorResponse response, Account account, Bundle options) {
            return null;
        }

        @Override
        public Bundle getAuthToken(AccountAuthenticatorResponse response, Account account, String authTokenType,
                                   Bundle options) {
            throw new UnsupportedOperationException();
        }

        @Override
        public String getAuthTokenLabel(String authTokenType) {
            throw new UnsupportedOperationException();
        }

        @Override
        public Bundle updateCredentials(AccountAuthenticatorResponse response, Account account, String authTokenType,
                                        Bundle options) {
            throw new UnsupportedOperationException();
        }

        @Override
        public Bundle hasFeatures(AccountAuthenticatorResponse response, Account account, String[] features) {
            throw new UnsupportedOperationException();
        }
    }
}
