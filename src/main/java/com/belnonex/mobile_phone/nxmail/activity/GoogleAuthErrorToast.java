/*
 * When run, shows a short toast with the Google account authentication error message, using the
 * activity held by the given SendAccountCallback as context.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import android.widget.Toast;

import com.belnonex.mobile_phone.nxmail.R;

class GoogleAuthErrorToast implements Runnable {

    private final SendAccountCallback callback;

    GoogleAuthErrorToast(final SendAccountCallback callback) {
        super();
        this.callback = callback;
    }

    @Override
    public void run() {
        Toast.makeText(callback.activity,
                R.string.google_account_authentication_error,
                Toast.LENGTH_SHORT).show();
    }

}
