package com.belnonex.mobile_phone.nxmail.activity;

import com.belnonex.mobile_phone.nxmail.R;
import android.app.AlertDialog;


class AutoSendDialogRunnable implements Runnable{
	final MailWriterActivity activity;
    final boolean autoSend;
	final long startTime;
	final long endTime;

	AutoSendDialogRunnable(MailWriterActivity activity, boolean autoSend, long startTime, long endTime) {
		this.activity = activity;
        this.autoSend = autoSend;
		this.startTime = startTime;
		this.endTime = endTime;
	}

	@Override
	public void run() {
        // progressDialog2 is reused for the confirmation below, so any dialog it still shows is
        // dismissed first.
        if (activity.progressDialog2 != null  && activity.progressDialog2.isShowing()) {
            activity.progressDialog2.dismiss();
        }

        int promptId = R.string.confirm_auto_send_dialog_title;
        int msgId = R.string.auto_send_msg_to_send;
        // autoSend false selects the resend title and message.
        if (!autoSend) {
            promptId = R.string.confirm_auto_resend_dialog_title;
            msgId = R.string.auto_resend_msg_to_send;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.alertDialogstyle);
        builder.setTitle(promptId);
        builder.setMessage(msgId);

        builder.setPositiveButton(R.string.ok_action_button_caption,
                new ReserveSendClickListener(this));
        builder.setNegativeButton(R.string.cancel_action_button_caption,
                new AutoSendCancelListener2(this));
        // The back key and the negative button have separate listeners.
        builder.setOnCancelListener(new AutoSendCancelListener(this));

        activity.progressDialog2 = builder.create();

        // The dialog is always created and stored, but shown only while the activity is not
        // finishing.
        if (!activity.isFinishing()) {
            activity.progressDialog2.show();
        }
    }
}
