/*
 * Confirm-dialog listener that calls saveMail with true on the writer activity, whichever button
 * index is reported.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import android.content.DialogInterface;

class MailWriterConfirmClickListener implements android.content.DialogInterface.OnClickListener {
    final MailWriterActivity activity;
    MailWriterConfirmClickListener(MailWriterActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.saveMail(true);
    }
}
