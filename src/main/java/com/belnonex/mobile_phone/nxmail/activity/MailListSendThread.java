/*
 * Worker thread that groups the list's current mails by account and folder. For each group with
 * message ids, it asks the mail data manager to change the protect state to false, passing the
 * group's range and count. It then posts message 6 with a page range of 1 to 1 to the list
 * activity's handler.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import android.os.Message;

import com.belnonex.mobile_phone.nxmail.avatar.MailDataManager;

import java.util.ArrayList;

class MailListSendThread extends Thread {

    final MailListBarButtonListener owner;

    MailListSendThread(MailListBarButtonListener t) {
        owner = t;
    }

    @Override
    public void run() {
        MailListActivity activity = owner.activity;
        ArrayList groups = (ArrayList) activity.groupByAccountAndFolder(activity.currentMails, owner.activity.accounts);
        if (groups.size() > 0) {
            for (int i = 0; i < groups.size(); ++i) {
                long[] ids = owner.activity.toIdArray((MailListItemInfo) groups.get(i));
                // Groups whose id array is null or empty are skipped, but the final message is
                // still sent.
                if (ids != null && ids.length > 0) {
                    MailListItemInfo info = (MailListItemInfo) groups.get(i);
                    MailDataManager manager = MailDataManager.getInstance();
                    MailListActivity listActivity = owner.activity;
                    manager.changeProtectState(activity, info.rangeStart, info.rangeEnd, ids, info.count, false, listActivity.serviceCallback);
                }
            }
        }

        Message message = new Message();
        message.what = 6;
        message.obj = new PageRange(owner.activity, 1, 1, false);
        message.arg1 = 0;
        owner.activity.handler.sendMessage(message);

    }
}
