/*
 * Whenever a dialog closes, by any route, this asks the mail writer to show the soft input through
 * its multi-window helper.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import android.content.DialogInterface;

class MailWriterDismissListener implements DialogInterface.OnDismissListener {
    final MailWriterActivity activity;

    MailWriterDismissListener(MailWriterActivity mailWriterActivity) {
        this.activity = mailWriterActivity;
    }

    public void onDismiss(DialogInterface dialog) {
        MailWriterActivity.showSoftInputInMultiWindow(this.activity);
    }
}
