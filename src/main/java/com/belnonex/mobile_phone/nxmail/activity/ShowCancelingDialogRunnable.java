package com.belnonex.mobile_phone.nxmail.activity;

import com.belnonex.mobile_phone.nxmail.R;
import android.app.ProgressDialog;


/**
 * Replaces the shared sending dialog with a non-cancelable "canceling" dialog, all under the
 * activity's lock.
 */
class ShowCancelingDialogRunnable implements Runnable {
    final MailWriterActivity activity;

    ShowCancelingDialogRunnable(MailWriterActivity writerPanel) {
        this.activity = writerPanel;
    }

    @Override // java.lang.Runnable
    public void run() {
        synchronized (this.activity.sendingDialogLock) {
            // A dialog that exists but is not showing is replaced without being dismissed.
            if (MailWriterActivity.sendingDialog != null && MailWriterActivity.sendingDialog.isShowing()) {
                MailWriterActivity.sendingDialog.dismiss();
                MailWriterActivity.sendingDialogState = 0;
            }
            MailWriterActivity.sendingDialog = new ProgressDialog(this.activity, R.style.alertDialogstyle);
            MailWriterActivity.sendingDialog.setCanceledOnTouchOutside(false);
            MailWriterActivity.sendingDialog.setTitle(R.string.mailwriter_sendmail);
            MailWriterActivity.sendingDialog.setMessage(this.activity.getString(R.string.mailwriter_dialog_canceling));
            MailWriterActivity.sendingDialog.setProgressStyle(0);
            MailWriterActivity.sendingDialog.setCancelable(false);
            MailWriterActivity.sendingDialog.show();
            // The state becomes 3 only after show() returns.
            MailWriterActivity.sendingDialogState = 3;
        }
    }
}
