/*
 * Runs MailCoreFacade.isDatabaseAvailable on a background thread while a spinner dialog covers the
 * MailWriterActivity. Back on the UI thread, it closes the dialog and calls initialize with the
 * saved extras, then refreshPrivacyState. The availability result is discarded, and doInBackground
 * always returns 0.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;

import com.belnonex.mobile_phone.fmail.middle.core.MailCoreFacade;
import com.belnonex.mobile_phone.nxmail.R;
import android.app.ProgressDialog;

class DbConsistencyCheckTask extends AsyncTask<String, Integer, Long> implements
        DialogInterface.OnCancelListener {

    private ProgressDialog progressDialog = null;
    private final MailWriterActivity activity;
    private Bundle extras = null;

    public DbConsistencyCheckTask(final MailWriterActivity activity, Bundle extras) {
        super();
        this.activity = activity;
        this.extras = extras;
    }


    @Override
    protected void onPreExecute() {

        progressDialog = new ProgressDialog(activity,
                R.style.alertDialogstyle);
        progressDialog.setMessage(activity
                .getString(R.string.db_file_consistency_wait));
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setIndeterminate(true);
        progressDialog.setCanceledOnTouchOutside(false);
        // With both cancel options off, neither a touch outside nor the back key closes the
        // spinner before the check ends.
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    @Override
    protected Long doInBackground(String... params) {
        MailCoreFacade.isDatabaseAvailable(activity.getApplicationContext());
        return 0L;
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
    }

    @Override
    protected void onPostExecute(Long result) {

        if (null != progressDialog) {
            progressDialog.dismiss();
        }

        // initialize runs before refreshPrivacyState.
        activity.initialize(extras);

        activity.refreshPrivacyState();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // cancel(true) also interrupts the background thread if it is running, and onCancelled
        // then runs instead of onPostExecute, so initialize is skipped.
        cancel(true);
    }

    @Override
    protected void onCancelled() {
    }

}
