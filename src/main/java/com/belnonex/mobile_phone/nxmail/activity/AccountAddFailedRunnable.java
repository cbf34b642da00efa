/*
 * Shows a short toast saying that adding the Google account on the device failed, using the held
 * activity as the toast's context.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import android.widget.Toast;

import com.belnonex.mobile_phone.nxmail.R;

class AccountAddFailedRunnable implements Runnable {
    final AccountAddActivity activity;

    AccountAddFailedRunnable(AccountAddActivity accountAddActivity) {
        this.activity = accountAddActivity;
    }

    public void run() {
        Toast.makeText(this.activity, R.string.device_google_account_add_failed, Toast.LENGTH_SHORT).show();
    }
}
