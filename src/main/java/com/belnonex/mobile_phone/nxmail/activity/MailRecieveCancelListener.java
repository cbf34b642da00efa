/*
 * When its dialog is cancelled, cancels the activity's pending task if there is one, then removes
 * the dialog using the id given at construction.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import android.content.DialogInterface;

class MailRecieveCancelListener implements android.content.DialogInterface.OnCancelListener {
    final MailRecievePreferenceActivity activity;
    final int dialogId;
    
    MailRecieveCancelListener(MailRecievePreferenceActivity mailreceivepreferenceactivity, int dialogId) {
        activity = mailreceivepreferenceactivity;
        this.dialogId = dialogId;
    }
    
    public void onCancel(DialogInterface dialog) {
        if (activity.pendingTask != null) {
            activity.pendingTask.cancel();
            // Clearing the field stops a later cancel from cancelling the same task again.
            activity.pendingTask = null;
        }
        activity.removeDialog(dialogId);
    }
}
