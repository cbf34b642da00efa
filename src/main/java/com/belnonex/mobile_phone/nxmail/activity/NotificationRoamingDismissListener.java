/*
 * When the roaming dialog is dismissed, removes it from the activity's open dialogs and lets the
 * activity finish if none remain.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import android.content.DialogInterface;

class NotificationRoamingDismissListener implements android.content.DialogInterface.OnDismissListener {
    final NotificationDialogActivity activity;
    
    NotificationRoamingDismissListener(NotificationDialogActivity notificationdialogactivity) {
        activity = notificationdialogactivity;
    }
    
    public void onDismiss(DialogInterface dialog) {
        // The removal must come first so that finishIfNoDialogs sees the updated collection.
        activity.openDialogs.remove(activity.roamingDialog);
        activity.finishIfNoDialogs();
    }
}
