/*
 * When the new-mail popup is dismissed, drops it from the activity's open dialogs, turns the
 * shared notificationsEnabled flag off, and lets the activity finish if no dialog remains.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import android.content.DialogInterface;

import com.belnonex.mobile_phone.nxmail.util.NotificationCommonUtils;

/** @hide */
class NotificationNewMailPopupDismissListener implements DialogInterface.OnDismissListener {
    final NotificationDialogActivity activity;

    NotificationNewMailPopupDismissListener(NotificationDialogActivity notificationdialogactivity)
    {
        super();
        activity = notificationdialogactivity;
    }

    public void onDismiss(DialogInterface dialoginterface)
    {
        // The popup must be removed before finishIfNoDialogs runs, so that it is no longer counted
        // as open.
        activity.openDialogs.remove(activity.newMailPopupDialog);
        NotificationCommonUtils.notificationsEnabled = false;
        activity.finishIfNoDialogs();
    }
}
