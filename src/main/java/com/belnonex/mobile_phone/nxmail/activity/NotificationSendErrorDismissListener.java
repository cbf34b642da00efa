/*
 * When the send error dialog closes, it is first removed from the activity's open dialogs, so the
 * activity's check for remaining dialogs no longer counts it.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import android.content.DialogInterface;

class NotificationSendErrorDismissListener implements DialogInterface.OnDismissListener {
    final NotificationDialogActivity activity;

    NotificationSendErrorDismissListener(NotificationDialogActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss(final DialogInterface dialog) {
        this.activity.openDialogs.remove(this.activity.sendErrorDialog);
        this.activity.finishIfNoDialogs();
    }
}
