package com.belnonex.mobile_phone.nxmail.activity;

import android.content.Intent;

import lib.base.ui.common.Logger;

class ErrorIntentRunnable implements Runnable {

    final MailWriterActivity activity;
    final Throwable error;

    ErrorIntentRunnable(MailWriterActivity activity, Throwable error) {
        this.activity = activity;
        this.error = error;
    }

    @Override
    public void run() {
        // Does nothing once the activity is finishing. authInProgress is set only when an error
        // screen is launched, with result code 1002.
        if (activity.isFinishing()) {
            return;
        }
        Intent intent = Logger.createErrorIntent(error);
        if (intent != null) {
            activity.startActivityForResult(intent, 1002);
            activity.authInProgress = true;
        }
    }
}
