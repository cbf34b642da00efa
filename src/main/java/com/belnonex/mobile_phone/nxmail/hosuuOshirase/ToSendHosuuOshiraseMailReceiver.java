/*
 * On boot completed, checks the stored mail flow state, may pass notification id 4 to
 * NotificationCommonUtils, and then resets the state, mail id and reservation id to -1. Other
 * actions are only logged.
 */
package com.belnonex.mobile_phone.nxmail.hosuuOshirase;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.belnonex.mobile_phone.nxmail.util.NotificationCommonUtils;

public class ToSendHosuuOshiraseMailReceiver extends BroadcastReceiver
{
    @Override
    public void onReceive(Context context, Intent intent)
    {
        String action = intent.getAction();
        if (action == null)
        {
            return;
        }
        Log.d("ToSendMailReceiver", " onReceive and action  = " + action + " data = "
                + intent.getData());
        if (action.equals(Intent.ACTION_BOOT_COMPLETED)) {
            int mailState = HosuuOshiraseStore.getMailState(context);
            Log.d("ToSendMailReceiver", "STATE AFTER BOOT COMPLETED----||" + mailState);
            // The range covers states 1 and 2, e.g. a flow stopped after saving the mail (state 2)
            // triggers id 4, while state 3, 4, 5 or -1 does not.
            if (mailState < ToSendHosuuOshiraseMailService.AUTO_SEND_MAILBOX_FULL && mailState >= ToSendHosuuOshiraseMailService.NOTIFY_TYPE_NETWORK_BAD) {
                NotificationCommonUtils.updateNotificationId(context, 4);
            }
            // Clearing the state makes the next mail data intent the service handles start a new
            // flow at its first step.
            HosuuOshiraseStore.setMailState(context, -1);
            HosuuOshiraseStore.setMailId(context, -1l);
            HosuuOshiraseStore.setReserveId(context, -1l);
        }
    }
}
