/*
 * When the send-complete dialog is cancelled, the writer schedules a delayed refresh and resets
 * its send state to 0.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import android.content.DialogInterface;

class SendCompleteCancelListener implements DialogInterface.OnCancelListener {
    final SendCompleteRunnable owner;

    SendCompleteCancelListener(SendCompleteRunnable sendCompleteRunnable) {
        this.owner = sendCompleteRunnable;
    }

    public void onCancel(DialogInterface dialog) {
        this.owner.activity.postDelayedRefresh();
        MailWriterActivity.setSendState(this.owner.activity, 0);
    }
}
