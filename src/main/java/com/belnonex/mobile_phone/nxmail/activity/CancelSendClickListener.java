/*
 * Asks the mail core to cancel all sending through cancelAll2. For send types 2 and 6 it then
 * clears the matching notification without ring or vibration. A MailException is logged and not
 * rethrown.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import android.content.DialogInterface;
import android.util.Log;

import com.belnonex.mobile_phone.fmail.middle.core.MailCoreFacade;
import com.belnonex.mobile_phone.fmail.middle.core.MailException;
import com.belnonex.mobile_phone.nxmail.util.NotificationCommonUtils;

class CancelSendClickListener implements DialogInterface.OnClickListener {

    final NotificationDialogActivity activity;
    final long notificationTime;

    CancelSendClickListener(NotificationDialogActivity activity, long notificationTime) {
        this.activity = activity;
        this.notificationTime = notificationTime;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        try {
            MailCoreFacade.cancelAll2(activity.getApplicationContext());
            // For other send types the notification is left in place.
            if (activity.sendType == 2 || activity.sendType == 6) {
                NotificationCommonUtils.cancelNotificationWithoutRingVibrate2(activity, activity.sendType);
            }
            Log.d("NotificationDialogActivity", "called cancel send");
        }
        catch (MailException ex) {
            // When cancelAll2 throws, the notification step is skipped as well.
            Log.e("NotificationDialogActivity", "during cancel sending", ex);
        }
    }
}
