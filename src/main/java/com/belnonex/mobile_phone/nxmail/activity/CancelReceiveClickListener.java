/*
 * Dialog button handler that cancels all mail receiving in progress and clears notification 1.
 * When READ_PHONE_STATE is not granted, notification 1 is also cancelled before the try block, so
 * it is gone even if cancelAll throws. A MailException from the block is logged and not passed on.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import android.Manifest;
import android.content.DialogInterface;
import android.util.Log;

import com.belnonex.mobile_phone.fmail.middle.core.MailCoreFacade;
import com.belnonex.mobile_phone.fmail.middle.core.MailException;
import com.belnonex.mobile_phone.nxmail.util.NotificationCommonUtils;
import com.belnonex.mobile_phone.nxmail.util.permission.PermissionUtils;

class CancelReceiveClickListener implements DialogInterface.OnClickListener {
    final NotificationDialogActivity activity;
    final long time;

    CancelReceiveClickListener(NotificationDialogActivity notificationDialogActivity, long time) {
        this.activity = notificationDialogActivity;
        this.time = time;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        // This permission check runs outside the try, so its notification cancel does not depend
        // on cancelAll succeeding.
        if (!PermissionUtils.hasPermissions(this.activity, new String[]{Manifest.permission.READ_PHONE_STATE})) {
            NotificationCommonUtils.cancelNotificationWithoutRingVibrate2(this.activity, 1);
        }
        try {
            // keeps the catch clause valid: the call below does not declare the exception
            if (false) {
                throw (MailException) null;
            }
            // cancelAll runs on the application context. The notification below is cleared only if
            // cancelAll returns without throwing.
            MailCoreFacade.cancelAll(this.activity.getApplicationContext());
            NotificationCommonUtils.cancelNotificationWithoutRingVibrate2(this.activity, 1);
            Log.d("NotificationDialogActivity", "called cancel receive");
        } catch (MailException e) {
            Log.e("NotificationDialogActivity", "during cancel receiving", e);
        }
    }
}
