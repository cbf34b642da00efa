package com.belnonex.mobile_phone.nxmail.activity;

import android.widget.Toast;

import com.belnonex.mobile_phone.nxmail.R;

class GoogleAuthErrorToastRunnable implements Runnable {
    final AccountReceiveCallback holder;

    GoogleAuthErrorToastRunnable(final AccountReceiveCallback holder) {
        this.holder = holder;
    }

    /**
     * This is a Runnable so the toast can be posted to a Looper thread.
     */
    @Override
    public void run() {
        Toast.makeText(this.holder.activity, R.string.google_account_authentication_error, Toast.LENGTH_SHORT).show();
    }
}
