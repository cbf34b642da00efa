/*
 * Replaces MailWriterActivity's shared static progress dialog with a non-cancelable spinner that
 * shows the cancelling message, and sets sendState to 3 while that dialog is up.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import com.belnonex.mobile_phone.nxmail.R;
import android.app.ProgressDialog;


class ShowCancelingDialogRunnable implements Runnable {
    final MailWriterActivity activity;

    ShowCancelingDialogRunnable(MailWriterActivity writerPanel) {
        this.activity = writerPanel;
    }

    @Override // java.lang.Runnable
    public void run() {
        // Holding activity.lock keeps the dismiss-and-replace of the static dialog and the
        // sendState writes from interleaving with other code that locks the same object.
        synchronized (this.activity.lock) {
            if (MailWriterActivity.progressDialog != null && MailWriterActivity.progressDialog.isShowing()) {
                MailWriterActivity.progressDialog.dismiss();
                // sendState drops to 0 only when an older dialog was actually showing. It is set
                // to 3 again below.
                MailWriterActivity.sendState = 0;
            }
            MailWriterActivity.progressDialog = new ProgressDialog(this.activity, R.style.alertDialogstyle);
            MailWriterActivity.progressDialog.setCanceledOnTouchOutside(false);
            MailWriterActivity.progressDialog.setTitle(R.string.mailwriter_sendmail);
            MailWriterActivity.progressDialog.setMessage(this.activity.getString(R.string.mailwriter_dialog_canceling));
            MailWriterActivity.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            // Neither back nor an outside touch closes this dialog, so other code must dismiss it.
            MailWriterActivity.progressDialog.setCancelable(false);
            MailWriterActivity.progressDialog.show();
            MailWriterActivity.sendState = 3;
        }
    }
}
