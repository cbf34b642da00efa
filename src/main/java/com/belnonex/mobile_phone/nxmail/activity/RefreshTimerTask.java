/*
 * On each timer tick, posts message 20 to the list activity's handler unless sync is enabled. The
 * task runs on the timer's thread, and the handler moves the work onto its own thread.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import android.os.Message;

import com.belnonex.mobile_phone.nxmail.util.MailCommonUtil;

import java.util.TimerTask;

class RefreshTimerTask extends TimerTask {

    final MailListActivity activity;

    RefreshTimerTask(MailListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (!MailCommonUtil.syncEnabled) {
            Message message = new Message();
            message.what = 20;
            activity.handler.sendMessage(message);
        }
    }
}
