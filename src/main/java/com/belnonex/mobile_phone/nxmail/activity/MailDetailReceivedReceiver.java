package com.belnonex.mobile_phone.nxmail.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * ACTION_NEW_MSG_RECEVIED while a mail is shown: new mail shifts the list, so the pages beside
 * the shown mail are rebuilt from its new position.
 */
class MailDetailReceivedReceiver extends BroadcastReceiver {
    final MailDetailActivity activity;

    MailDetailReceivedReceiver(MailDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!activity.isInitComplete || activity.mViewList.size() == 0) {
            return;
        }
        activity.initNewReceivedFlag = true;
        activity.initTwoSides();
    }
}
