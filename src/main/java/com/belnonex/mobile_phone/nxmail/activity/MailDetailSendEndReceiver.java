package com.belnonex.mobile_phone.nxmail.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * ACTION_SEND_END while a mail is shown: a sent mail may join the shown list, so the pages beside
 * the shown mail are rebuilt from its new position.
 */
class MailDetailSendEndReceiver extends BroadcastReceiver {
    final MailDetailActivity activity;

    MailDetailSendEndReceiver(MailDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!activity.isInitComplete || activity.mViewList.size() == 0) {
            return;
        }
        activity.initNewSendFlag = true;
        activity.initTwoSides();
    }
}
