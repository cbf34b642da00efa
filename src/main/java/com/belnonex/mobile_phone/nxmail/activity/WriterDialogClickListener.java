/*
 * Resets all intelligence state in the mail writer when any dialog button is pressed; the button
 * index is ignored.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import android.content.DialogInterface;

class WriterDialogClickListener implements DialogInterface.OnClickListener {
    final MailWriterActivity activity;
    WriterDialogClickListener(MailWriterActivity activity) {
        this.activity= activity;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.resetIntelligenceAll();
    }

}
