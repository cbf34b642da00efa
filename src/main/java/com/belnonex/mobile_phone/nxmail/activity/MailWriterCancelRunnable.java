/*
 * Resets the writer's send state to 0, closes the static progress dialog if it is showing, and
 * then shows a cancellation notice with an OK button.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import com.belnonex.mobile_phone.nxmail.R;
import android.app.AlertDialog;

class MailWriterCancelRunnable implements Runnable {
    final MailWriterActivity activity;
    
    MailWriterCancelRunnable(MailWriterActivity mailwriteractivity) {
        activity = mailwriteractivity;
    }
    
    @Override
	public void run() {
        MailWriterActivity.setSendState(activity, 0);
        if (MailWriterActivity.progressDialog != null && MailWriterActivity.progressDialog.isShowing()) {
            MailWriterActivity.progressDialog.dismiss();
        }
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity,R.style.alertDialogstyle);
        alertDialogBuilder.setTitle(R.string.dlg_title_confirm);
        alertDialogBuilder.setMessage(R.string.background_receive_dialog_canceled_message);
        alertDialogBuilder.setCancelable(true);
        alertDialogBuilder.setPositiveButton(R.string.ok_action_button_caption, null);

		// Android throws a BadTokenException when a dialog is shown for an activity whose window
		// is gone, so the notice is skipped while the activity is finishing.
		if (!activity.isFinishing()){
			alertDialogBuilder.show();
		} 
    }
}
