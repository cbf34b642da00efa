/*
 * Replaces the writer's shared static progress dialog with a new sending spinner that cannot be
 * cancelled. Under the activity's lock it first dismisses any showing dialog and resets sendState
 * to 0, then builds and shows the new dialog and sets sendState to 2.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import com.belnonex.mobile_phone.nxmail.R;
import android.app.ProgressDialog;
import android.content.DialogInterface;


class SendProgressDialogRunnable implements Runnable {
    final MailWriterActivity activity;

    SendProgressDialogRunnable(final MailWriterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // The lock keeps the dismiss, the rebuild and the state changes from interleaving with
        // other code that holds the same lock.
        synchronized (this.activity.lock) {
            if (MailWriterActivity.progressDialog != null && MailWriterActivity.progressDialog.isShowing()) {
                try {
                    MailWriterActivity.progressDialog.dismiss();
                    MailWriterActivity.sendState = 0;
                }
                catch (Exception error) {
                    error.printStackTrace();
                }
            }
            MailWriterActivity.progressDialog = new ProgressDialog(this.activity, R.style.alertDialogstyle);
            MailWriterActivity.progressDialog.setCanceledOnTouchOutside(false);
            MailWriterActivity.progressDialog.setTitle(this.activity.getString(R.string.mailwriter_sendmail));
            MailWriterActivity.progressDialog.setMessage(this.activity.getString(R.string.status_bar_ticker_send_start));
            MailWriterActivity.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            // With cancel disabled, the positive button is the only way out the user has.
            MailWriterActivity.progressDialog.setCancelable(false);
            MailWriterActivity.progressDialog.setButton(DialogInterface.BUTTON_POSITIVE, this.activity.getString(R.string.mailwriter_switch_no), new WriterConfirmClickListener(this));
            MailWriterActivity.progressDialog.show();
            MailWriterActivity.sendState = 2;
        }
    }
}
