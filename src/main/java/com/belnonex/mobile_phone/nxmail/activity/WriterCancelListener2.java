package com.belnonex.mobile_phone.nxmail.activity;

import android.content.DialogInterface;

/**
 * ダイアログのキャンセル時に動作するリスナ
 */
class WriterCancelListener2 implements DialogInterface.OnCancelListener {

    final MailWriterActivity activity;

    WriterCancelListener2(final MailWriterActivity parent) {
        this.activity = parent;
    }

    public void onCancel(final DialogInterface dialog) {
        // sendState is static, so the reset to 0 applies across writer instances.
        MailWriterActivity.sendState = 0;
        this.activity.finish();
    }

}
