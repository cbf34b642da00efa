/*
 * When the result dialog is cancelled, resets the static send state to 0 and finishes the writer;
 * the static field outlives this activity instance.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import android.content.DialogInterface;

/**
 * ダイアログのキャンセル時に動作するリスナ
 */
class ReservationResultCancelListener implements DialogInterface.OnCancelListener {

    final MailWriterActivity activity;

    ReservationResultCancelListener(final MailWriterActivity parent) {
        this.activity = parent;
    }

    public void onCancel(final DialogInterface dialog) {
        MailWriterActivity.sendState = 0;
        this.activity.finish();
    }

}
