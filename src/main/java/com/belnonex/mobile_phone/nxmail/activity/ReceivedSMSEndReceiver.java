package com.belnonex.mobile_phone.nxmail.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * On ACTION_RECEVIE_SMS_END a newly received SMS shifts the list positions, so the current
 * position is re-synchronized with the SMS on the shown page.
 */
class ReceivedSMSEndReceiver extends BroadcastReceiver {
    final SMSDetailActivity activity;

    ReceivedSMSEndReceiver(SMSDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if ("com.belnonex.mobile_phone.fmail.ACTION_RECEVIE_SMS_END".equals(intent.getAction())
                && SMSDetailActivity.checkSmsCountIncreased(activity)) {
            synchronized (activity.lock) {
                activity.resetPosition();
            }
        }
    }
}
