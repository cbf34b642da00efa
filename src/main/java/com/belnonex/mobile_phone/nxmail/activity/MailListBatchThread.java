/*
 * Background thread that applies filter conditions to each mail in the activity's current list,
 * one at a time. After each mail it posts progress to the activity's handler as message 4,
 * carrying a PageRange and the caller's argument. Scrolling stops the loop early with a final
 * message flagged as paused.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import android.os.Message;

import com.belnonex.mobile_phone.fmail.middle.core.FilterInfo;
import com.belnonex.mobile_phone.nxmail.avatar.MailDataManager;

import java.util.ArrayList;

class MailListBatchThread extends Thread {

    final int messageArg;

    final MailListActivity activity;

    MailListBatchThread(MailListActivity activity, int messageArg) {
        this.activity = activity;
        this.messageArg = messageArg;
    }

    @Override
    public void run() {
        int count = activity.currentMails.size();
        for (int i = 0; i < count; i++) {
            if (activity.isScrolling) {
                // 暫停読み取り
                Message message = new Message();
                message.what = 4;
                // With 10 mails, a pause at index 3 reports 4 of 10, with that mail not yet
                // processed.
                message.obj = new PageRange(activity, count, i + 1, true);
                message.arg1 = messageArg;
                activity.handler.sendMessage(message);
                return;
            }

            ArrayList<String> list = new ArrayList<String>();
            list.add(String.valueOf(activity.currentMails.get(i).getIntegrateIndex()));
            FilterInfo filterInfo = MailDataManager.getInstance().getFilterInfoById(activity, activity.mailList.get(activity.scrollLayout.currentScreen).getId());
            MailDataManager.getInstance().updateFilterConditions(activity, list, null, filterInfo, false, 0);


            Message message = new Message();
            message.what = 4;
            message.obj = new PageRange(activity, count, i + 1, false);
            message.arg1 = messageArg;
            activity.handler.sendMessage(message);


        }
    }
}
