/*
 * Shows an attention dialog with the restore limit message, using the trash move thread's activity
 * as its context; its OK button runs ResetFlagClickListener with this runnable.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import android.app.AlertDialog;
import com.belnonex.mobile_phone.nxmail.R;

class ShowRestoreLimitDialogRunnable implements Runnable {
    final TrashMoveThread owner;

    ShowRestoreLimitDialogRunnable(TrashMoveThread trashMoveThread) {
        this.owner = trashMoveThread;
    }

    public void run() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this.owner.activity, R.style.alertDialogstyle);
        builder.setTitle(R.string.dlg_title_attention);
        builder.setMessage(R.string.maillist_view_restore_more_than_5000);
        // Because the dialog is cancelable, Back can close it without the OK listener ever
        // running.
        builder.setCancelable(true);
        builder.setPositiveButton(R.string.ok_action_button_caption, new ResetFlagClickListener(this));
        builder.create().show();
    }
}
