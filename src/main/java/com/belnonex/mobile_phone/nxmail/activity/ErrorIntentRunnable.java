/*
 * Unless the activity is finishing, asks OAuthHelper for a resolution intent for the error. If one
 * exists, it starts it for result code 1002 and marks auth as in progress.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import android.content.Intent;
import base.lib.app.core.OAuthHelper;

class ErrorIntentRunnable implements Runnable {

    final MailWriterActivity activity;
    final Throwable error;

    ErrorIntentRunnable(MailWriterActivity activity, Throwable error) {
        this.activity = activity;
        this.error = error;
    }

    @Override
    public void run() {
        if (activity.isFinishing()) {
            return;
        }
        Intent intent = OAuthHelper.getResolutionIntent(error);
        // A null intent means there is nothing to start, so authInProgress is left unchanged.
        if (intent != null) {
            activity.startActivityForResult(intent, 1002);
            activity.authInProgress = true;
        }
    }
}
