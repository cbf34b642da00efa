/*
 * Shows the import progress dialog only while the parent's import task is still running and the
 * dialog exists, so a delayed post after the task ends shows nothing.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import android.os.AsyncTask;
import android.util.Log;

class ProgressDialogShowRunnable implements Runnable {
    final ImportMailTask holder;

    ProgressDialogShowRunnable(final ImportMailTask holder) {
        this.holder = holder;
    }

    @Override
    public void run() {
        Log.e("===============>" , "01");
        if (this.holder.parentActivity.importTask.getStatus() == AsyncTask.Status.RUNNING && this.holder.parentActivity.progressDialog != null) {
            Log.e("===============>" , "02");
            this.holder.parentActivity.progressDialog.show();
        }
    }
}
