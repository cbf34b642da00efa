/*
 * Drops the stop-receiving dialog from the activity's open dialog list when it is dismissed.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import android.content.DialogInterface;

class NotificationStopReceivingDismissListener implements DialogInterface.OnDismissListener {
    final NotificationDialogActivity activity;

    NotificationStopReceivingDismissListener(NotificationDialogActivity notificationDialogActivity) {
        this.activity = notificationDialogActivity;
    }

    public void onDismiss(DialogInterface arg0) {
        // Removal comes first so finishIfNoDialogs no longer counts this dialog.
        this.activity.openDialogs.remove(this.activity.stopReceivingDialog);
        this.activity.finishIfNoDialogs();
    }
}
