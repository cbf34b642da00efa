/*
 * Runnable for MailWriterActivity that closes the shared static progress dialog and resets the
 * send state to 0. It then shows a send-completed dialog whose confirm button goes to
 * WriterDialogOkListener and whose cancel goes to SendCompleteCancelListener.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import android.content.Context;
import android.content.DialogInterface;

import com.belnonex.mobile_phone.nxmail.R;
import android.app.AlertDialog;


class SendCompleteRunnable implements Runnable
{
    final MailWriterActivity activity;
    
    SendCompleteRunnable(final MailWriterActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void run() {
        // dismiss is guarded because it can throw. setSendState runs only if dismiss succeeds.
        if (MailWriterActivity.progressDialog != null && MailWriterActivity.progressDialog.isShowing()) {
            try {
                MailWriterActivity.progressDialog.dismiss();
                MailWriterActivity.setSendState(this.activity, 0);
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The dialog is built even while the activity is finishing, but it is only shown when the
        // activity is not finishing.
        final AlertDialog.Builder builder = new AlertDialog.Builder((Context)this.activity, R.style.alertDialogstyle);
        builder.setCancelable(true);
        builder.setTitle(this.activity.getString(R.string.mailwriter_sendmail));
        builder.setMessage(this.activity.getString(R.string.status_bar_ticker_send_completed));
        builder.setPositiveButton(this.activity.getString(R.string.mailwriter_switch_yes), (DialogInterface.OnClickListener)new WriterDialogOkListener(this));
        builder.setOnCancelListener((DialogInterface.OnCancelListener)new SendCompleteCancelListener(this));
        if (!this.activity.isFinishing()) {
            builder.show();
            // sendState becomes 4 only after the dialog is shown; if the activity is finishing,
            // sendState keeps its previous value.
            MailWriterActivity.sendState = 4;
        }
    }
}
