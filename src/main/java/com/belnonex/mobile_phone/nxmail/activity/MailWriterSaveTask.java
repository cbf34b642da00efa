package com.belnonex.mobile_phone.nxmail.activity;

import android.os.AsyncTask;

/**
 * Checks the OAuth token of the outgoing server off the UI thread before sending; sends only when
 * checkOAuthToken allows it (its error paths post their own dialogs).
 */
class MailWriterSaveTask extends AsyncTask<Integer, Void, Boolean> {
    final MailWriterActivity activity;

    MailWriterSaveTask(MailWriterActivity activity) {
        this.activity = activity;
    }

    @Override
    protected Boolean doInBackground(Integer... params) {
        return Boolean.valueOf(MailWriterActivity.checkOAuthToken(activity));
    }

    @Override
    protected void onPostExecute(Boolean canSend) {
        activity.isSending2 = false;
        if (canSend.booleanValue()) {
            activity.doSend();
        }
    }
}
