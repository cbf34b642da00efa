/*
 * Brings the soft keyboard back for the SMS writer once the no-number dialog is dismissed, by
 * calling its static showKeyboard helper.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import android.content.DialogInterface;

/**
 * ダイアログ消去時に動作するリスナ
 */
class SmsWriterNoNumberDismissListener implements DialogInterface.OnDismissListener {

    final SMSWriterActivity activity;

    SmsWriterNoNumberDismissListener(final SMSWriterActivity parent) {
        this.activity = parent;
    }

    public void onDismiss(final DialogInterface dialog) {
        SMSWriterActivity.showKeyboard(this.activity);
    }
}
