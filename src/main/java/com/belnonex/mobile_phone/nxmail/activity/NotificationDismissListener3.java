package com.belnonex.mobile_phone.nxmail.activity;

import android.content.DialogInterface;

class NotificationDismissListener3 implements android.content.DialogInterface.OnDismissListener {
    final NotificationDialogActivity activity;
    
    NotificationDismissListener3(NotificationDialogActivity notificationdialogactivity) {
        activity = notificationdialogactivity;
    }
    
    /**
     * Drops the roaming dialog from the open set first, so finishIfNoDialogs sees it as gone.
     */
    public void onDismiss(DialogInterface dialog) {
        activity.openDialogs.remove(activity.roamingDialog);
        activity.finishIfNoDialogs();
    }
}
