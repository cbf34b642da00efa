/*
 * Shows a short toast with the Google account authentication error text, using the activity held
 * by the given SendAccountCallback as the toast's context.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import android.widget.Toast;

import com.belnonex.mobile_phone.nxmail.R;

class AuthErrorToastRunnable implements Runnable {

    final SendAccountCallback callback;

    AuthErrorToastRunnable(SendAccountCallback sendaccountcallback)
    {
        super();
        callback = sendaccountcallback;
    }

    @Override
    public void run()
    {
        // This must run on a thread with a Looper.
        Toast.makeText(callback.activity, R.string.google_account_authentication_error, Toast.LENGTH_SHORT).show();
    }
}
