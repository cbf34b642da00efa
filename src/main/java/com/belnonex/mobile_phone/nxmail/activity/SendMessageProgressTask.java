/*
 * Timer task that refreshes the mail list for the send receiver. In check mode or folder mode it
 * also flags a pending update. The refresh uses the current screen adapter's message count, or 100
 * when that screen has no adapter.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import com.belnonex.mobile_phone.nxmail.adapter.MailListAdapter2;

import java.util.TimerTask;

class SendMessageProgressTask extends TimerTask {

    final MailListActivity.SendMessageReceiver receiver;

    SendMessageProgressTask(MailListActivity.SendMessageReceiver t) {
        receiver = t;
    }

    @Override
    public void run() {
        if (receiver.activity.inCheckMode || receiver.activity.isFolderMode) {
            receiver.activity.pendingUpdate = true;
        }
        MailListAdapter2 currentAdapter = receiver.activity.getAdapterAt(receiver.activity.scrollLayout.currentScreen);
        if (currentAdapter != null) {
            receiver.activity.updateMailList(currentAdapter.messages.size());
        } else {
            receiver.activity.updateMailList(100);
        }

    }
}
