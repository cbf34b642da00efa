/*
 * Hands the account manager an authenticator that refuses every request. Five operations return an
 * unsupported-operation error bundle, the feature check reports false, and no token label is
 * given. The service gives out a binder only for the authenticator bind action.
 */
package com.belnonex.mobile_phone.email.service;

import android.accounts.AbstractAccountAuthenticator;
import android.accounts.Account;
import android.accounts.AccountAuthenticatorResponse;
import android.accounts.AccountManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

/**
 * Account-manager authenticator for the shared-mail account types. Accounts of these types are
 * made by the mail module's own setup; the system "add account" and token requests are refused,
 * since no Exchange sign-in is held here.
 */
public class AuthenticatorService extends Service {

    static class Authenticator extends AbstractAccountAuthenticator {
        Authenticator(Context context) {
            super(context);
        }

        /**
         * This is the shared error reply: the account manager passes the code and message back to
         * the caller instead of a result.
         */
        private static Bundle unsupported() {
            Bundle b = new Bundle();
            b.putInt(AccountManager.KEY_ERROR_CODE, AccountManager.ERROR_CODE_UNSUPPORTED_OPERATION);
            b.putString(AccountManager.KEY_ERROR_MESSAGE, "unsupported");
            return b;
        }

        @Override
        public Bundle addAccount(AccountAuthenticatorResponse response, String accountType,
                String authTokenType, String[] requiredFeatures, Bundle options) {
            return unsupported();
        }

        @Override
        public Bundle confirmCredentials(AccountAuthenticatorResponse response, Account account,
                Bundle options) {
            return unsupported();
        }

        @Override
        public Bundle editProperties(AccountAuthenticatorResponse response, String accountType) {
            return unsupported();
        }

        @Override
        public Bundle getAuthToken(AccountAuthenticatorResponse response, Account account,
                String authTokenType, Bundle loginOptions) {
            return unsupported();
        }

        @Override
        public String getAuthTokenLabel(String authTokenType) {
            // Null means no label for any token type.
            return null;
        }

        @Override
        public Bundle hasFeatures(AccountAuthenticatorResponse response, Account account,
                String[] features) {
            // Feature queries get a normal result bundle rather than an error, so they complete,
            // with the account reporting no features.
            Bundle b = new Bundle();
            b.putBoolean(AccountManager.KEY_BOOLEAN_RESULT, false);
            return b;
        }

        @Override
        public Bundle updateCredentials(AccountAuthenticatorResponse response, Account account,
                String authTokenType, Bundle loginOptions) {
            return unsupported();
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Other bind intents get null, so the service cannot be bound for anything else. Each
        // matching bind builds a new Authenticator.
        if (AccountManager.ACTION_AUTHENTICATOR_INTENT.equals(intent.getAction())) {
            return new Authenticator(this).getIBinder();
        }
        return null;
    }
}
