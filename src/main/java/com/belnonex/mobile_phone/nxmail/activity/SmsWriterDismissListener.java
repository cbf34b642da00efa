package com.belnonex.mobile_phone.nxmail.activity;

import android.content.DialogInterface;

class SmsWriterDismissListener implements DialogInterface.OnDismissListener {

    final SMSWriterActivity activity;
    SmsWriterDismissListener(SMSWriterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Shows the keypad again on every dismissal, whatever closed the dialog.
        SMSWriterActivity.showKeyboard(activity);

    }

}
