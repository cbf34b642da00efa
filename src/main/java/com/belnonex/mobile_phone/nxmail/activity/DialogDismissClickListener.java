/*
 * Dialog button listener that only dismisses the dialog it was clicked on; the MailWriterActivity
 * passed in is not kept.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import android.content.DialogInterface;

class DialogDismissClickListener implements DialogInterface.OnClickListener {
    DialogDismissClickListener(MailWriterActivity mailWriterActivity) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
