/*
 * Shows the import progress dialog only while the import task is still running and the dialog
 * exists, so a task that has already finished when this runs leaves no dialog on screen.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import android.os.AsyncTask;
import android.util.Log;

class MailImportProgressRunnable implements Runnable {
    final MailImportTask task;

    MailImportProgressRunnable(MailImportTask mailImportTask) {
        this.task = mailImportTask;
    }

    @Override
    public void run() {
        Log.e("===============>", "01");
        if (this.task.activity.importTask.getStatus() == AsyncTask.Status.RUNNING && this.task.activity.progressDialog != null) {
            Log.e("===============>", "02");
            this.task.activity.progressDialog.show();
        }
    }
}
