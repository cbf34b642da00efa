/*
 * Runs the mail database availability check in the background at startup, behind a spinner the
 * user cannot cancel. It then dismisses the spinner and continues with the activity's
 * runStartupChecks on the UI thread. The check's own return value is not used, so the flow
 * continues the same way whatever it reports.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import android.content.DialogInterface;
import android.os.AsyncTask;

import com.belnonex.mobile_phone.fmail.middle.core.MailCoreFacade;
import com.belnonex.mobile_phone.nxmail.R;
import android.app.ProgressDialog;


/**
 * 郵件データベース整合性檢查
 *
 */
class StartupDbConsistencyCheckTask extends AsyncTask implements DialogInterface.OnCancelListener {
    private final MainDispatchActivity activity;
    private ProgressDialog progressDialog = null;

    StartupDbConsistencyCheckTask(MainDispatchActivity activity) {
        this.activity = activity;
    }

    @Override
    protected void onPreExecute() {
        // The spinner is built here on the UI thread, before doInBackground starts.
        progressDialog = new ProgressDialog(
                activity, R.style.alertDialogstyle);
        progressDialog.setMessage(activity.getString(R.string.db_file_consistency_wait));
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setIndeterminate(true);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // cancel(true) interrupts the background work. A cancelled task runs onCancelled instead
        // of onPostExecute, so runStartupChecks is then skipped.
        cancel(true);
    }

    @Override
    protected void onCancelled() {
    }

    @Override
    protected Object doInBackground(Object[] params) {
        MailCoreFacade.isDatabaseAvailable(activity.getApplicationContext());
        // The value must box to Long because onPostExecute casts it to Long; a plain 0 would box
        // to Integer and fail that cast.
        return (long) 0;
    }

    @Override
    protected void onProgressUpdate(Object[] values) {
        Integer[] progress = (Integer[]) values;
    }

    @Override
    protected void onPostExecute(Object result) {
        Long resultAccountId = (Long) result;
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        activity.runStartupChecks();
    }


}
