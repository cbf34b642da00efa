/*
 * On the OK button of the send-complete dialog, schedules the delayed refresh and then sets the
 * writer's send state back to 0.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import android.content.DialogInterface;

class WriterDialogOkListener implements DialogInterface.OnClickListener {
    final SendCompleteRunnable outer;

    WriterDialogOkListener(SendCompleteRunnable sendCompleteRunnable) {
        this.outer = sendCompleteRunnable;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        this.outer.activity.postDelayedRefresh();
        MailWriterActivity.setSendState(this.outer.activity, 0);
    }
}
