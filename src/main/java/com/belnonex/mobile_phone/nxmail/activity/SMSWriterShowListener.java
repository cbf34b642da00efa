/*
 * Once the dialog is shown, passes it to the SMS writer activity's keepDialogShowing helper, so
 * that setup runs only after the dialog is on screen.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import android.content.DialogInterface;

class SMSWriterShowListener implements DialogInterface.OnShowListener {
    final SMSWriterActivity activity;

    SMSWriterShowListener(final SMSWriterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onShow(final DialogInterface dialogInterface) {
        SMSWriterActivity.keepDialogShowing(this.activity, dialogInterface);
    }
}
