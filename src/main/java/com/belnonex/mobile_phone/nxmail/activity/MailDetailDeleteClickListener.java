/*
 * Confirm-button handler that passes the activity's mMessageInfo to deleteMail and then dismisses
 * the dialog.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import android.content.DialogInterface;

class MailDetailDeleteClickListener implements DialogInterface.OnClickListener {
    final MailDetailActivity activity;

    MailDetailDeleteClickListener(MailDetailActivity mailDetailActivity) {
        this.activity = mailDetailActivity;
    }

    public void onClick(DialogInterface d, int id) {
        this.activity.deleteMail(this.activity.mMessageInfo);
        // Dismissal waits until deleteMail returns.
        d.dismiss();
    }
}
