/*
 * Brings the soft keyboard back through SMSWriterActivity.showKeyboard whenever the cancel dialog
 * closes, whether by a button, the back key or cancel.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import android.content.DialogInterface;

/** @hide */
class SmsWriterCancelDialogDismissListener implements DialogInterface.OnDismissListener {
    final SMSWriterActivity activity;

    SmsWriterCancelDialogDismissListener(SMSWriterActivity smswriteractivity)
    {
        super();
        activity = smswriteractivity;
    }

    public void onDismiss(DialogInterface dialoginterface)
    {
        SMSWriterActivity.showKeyboard(activity);
    }
}
