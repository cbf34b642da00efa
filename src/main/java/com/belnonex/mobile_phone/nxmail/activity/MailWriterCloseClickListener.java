/*
 * Dialog button handler that closes the mail writer by finishing the activity, whichever button
 * was pressed.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import android.content.DialogInterface;

class MailWriterCloseClickListener implements DialogInterface.OnClickListener {

    final MailWriterActivity activity;

    MailWriterCloseClickListener(MailWriterActivity t) {
        activity = t;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.finish();

    }
}
