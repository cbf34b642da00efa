/*
 * Dialog button handler that cancels the dialog, so any OnCancelListener on that dialog runs as
 * well.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import android.content.DialogInterface;

class MailWriterCancelDialogListener implements DialogInterface.OnClickListener {

    MailWriterCancelDialogListener(MailWriterActivity mailWriterActivity) {
    }

    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
