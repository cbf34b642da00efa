/*
 * Shows a short server-check-failed toast using the owning callback's activity as context. Toast
 * needs a thread with a Looper, so this should run on the UI thread.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import android.widget.Toast;

import com.belnonex.mobile_phone.nxmail.R;

class ServerCheckFailedToast implements Runnable {
    final AccountReceiveCallback owner;
    
    ServerCheckFailedToast(AccountReceiveCallback accountreceivecallback) {
        owner = accountreceivecallback;
    }
    
    public void run() {
        Toast.makeText(owner.activity, R.string.server_check_failed_message, Toast.LENGTH_SHORT).show();
    }
}
