/*
 * Runnable that shows a short toast with the server check failure message, using the activity held
 * by the send account callback.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import android.widget.Toast;

import com.belnonex.mobile_phone.nxmail.R;

class ServerCheckFailedRunnable implements Runnable {
    final SendAccountCallback host;

    ServerCheckFailedRunnable(SendAccountCallback callback) {
        host = callback;
    }

    public void run() {
        Toast.makeText(host.activity, R.string.server_check_failed_message, android.widget.Toast.LENGTH_SHORT).show();
    }
}
