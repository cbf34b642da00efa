/*
 * Background loader for the mail list. It fetches the first page of messages, triggers new-arrival
 * handling while notifications are off, and posts the result to the given handler as what 15. The
 * loaded list travels in msg.obj, or null when the list is empty or loading failed, so the handler
 * must accept null. The message is sent in every case, including after an exception.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.belnonex.mobile_phone.nxmail.util.NotificationCommonUtils;

import java.util.List;

class MailListRefreshThread extends Thread {
    public Handler handler;
    private int pageSize = 0;
    final MailListActivity panel;

    public MailListRefreshThread(MailListActivity panel, Handler handler, int newPageSize) {
        this.panel = panel;
        this.handler = handler;
        // The page size never goes below 100: a request for 40 becomes 100, while 250 stays 250.
        if (newPageSize < 100) {
            this.pageSize = 100;
        } else {
            this.pageSize = newPageSize;
        }
    }

    @Override // java.lang.Thread, java.lang.Runnable
    public void run() {
        List savedList;
        Log.v("MailListActivity", "MailListRefreshThread");
        try {
            // With a non-empty selectedIds2 and a non-null allIds, messages are loaded by those
            // ids. Otherwise the list for the current scroll screen is loaded starting at page 1.
            if (this.panel.selectedIds2 != null && this.panel.selectedIds2.length > 0) {
                if (this.panel.allIds != null) {
                    savedList = this.panel.loadMessagesByIds(1, this.pageSize, this.panel.allIds);
                } else {
                    savedList = MailListActivity.loadMessageList(this.panel, this.panel.scrollLayout.currentScreen, 1, this.pageSize);
                }
            } else {
                savedList = MailListActivity.loadMessageList(this.panel, this.panel.scrollLayout.currentScreen, 1, this.pageSize);
            }
        } catch (Exception e) {
            savedList = null;
            Log.e("MailListActivity", "Fail to  getMessageInfo");
        }
        Message msg = new Message();
        if (savedList != null && savedList.size() > 0) {
            msg.obj = savedList;
        } else {
            msg.obj = null;
        }
        // hasNewArrivals receives savedList as loaded, not msg.obj.
        boolean hasNewArriveMsg = MailListActivity.hasNewArrivals(savedList);
        Log.d("MailListActivity", "hasNewArriveMsg" + hasNewArriveMsg + ";isAfterReceived=" + NotificationCommonUtils.notificationsEnabled);
        // The activity handles new messages itself only while notificationsEnabled is false.
        if (hasNewArriveMsg && !NotificationCommonUtils.notificationsEnabled) {
            this.panel.onNewMessagesArrived(savedList);
        }
        msg.what = 15;
        this.handler.sendMessage(msg);
    }
}
