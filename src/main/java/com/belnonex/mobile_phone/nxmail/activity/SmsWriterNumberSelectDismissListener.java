/*
 * Brings the keyboard back through SMSWriterActivity.showKeyboard whenever the dialog is
 * dismissed, whether by a selection or by cancelling, since cancelling a dialog also dismisses it.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import android.content.DialogInterface;

class SmsWriterNumberSelectDismissListener implements android.content.DialogInterface.OnDismissListener {
    final SMSWriterActivity activity;
    
    SmsWriterNumberSelectDismissListener(SMSWriterActivity smswriteractivity) {
        activity = smswriteractivity;
    }
    
    public void onDismiss(DialogInterface dialog) {
        SMSWriterActivity.showKeyboard(activity);
    }
}
