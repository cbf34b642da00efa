package com.belnonex.mobile_phone.nxmail.activity;

import android.content.DialogInterface;

class NotificationDismissListener4 implements DialogInterface.OnDismissListener {
    final NotificationDialogActivity activity;

    NotificationDismissListener4(NotificationDialogActivity notificationDialogActivity) {
        this.activity = notificationDialogActivity;
    }

    public void onDismiss(DialogInterface arg0) {
        // The dialog is removed before the check, so it is not counted among the open dialogs.
        this.activity.openDialogs.remove(this.activity.stopReceivingDialog);
        this.activity.finishIfNoDialogs();
    }
}
