/*
 * Dialog button handler that saves the mail being written by calling saveMail with true, whichever
 * button index it is given.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import android.content.DialogInterface;

class WriterOkClickListener implements DialogInterface.OnClickListener {
    final MailWriterActivity activity;

    WriterOkClickListener(final MailWriterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(final DialogInterface dialogInterface, final int n) {
        this.activity.saveMail(true);
    }
}
