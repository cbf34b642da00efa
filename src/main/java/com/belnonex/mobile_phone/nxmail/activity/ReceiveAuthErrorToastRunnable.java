/*
 * Keeps only its AccountReceiveCallback; the activity that shows the toast is read through it each
 * time run executes.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import android.widget.Toast;

import com.belnonex.mobile_phone.nxmail.R;

/**
 * Shows the authentication-error toast.
 */
class ReceiveAuthErrorToastRunnable implements Runnable {
    final AccountReceiveCallback owner;

    ReceiveAuthErrorToastRunnable(AccountReceiveCallback parent) {
        this.owner = parent;
    }

    public void run() {
        // A short toast, the same length as the server-check failure toasts.
        Toast.makeText(this.owner.activity, R.string.google_account_authentication_error, Toast.LENGTH_SHORT).show();
    }
}
