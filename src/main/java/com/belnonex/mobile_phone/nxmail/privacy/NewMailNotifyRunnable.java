/*
 * Walks the service's newArrivals array from last to first and posts a new-mail notification for
 * each message whose integrate index is not yet in notificationCache. For each such message it
 * stores the message, ids, intent and pending intent on the service, waits 400 ms, then notifies.
 * The loop index lives in the static PrivacyMailService.MessageNum, so any thread that sets it
 * negative ends the loop.
 */
package com.belnonex.mobile_phone.nxmail.privacy;

import android.app.PendingIntent;
import android.content.Intent;

import com.belnonex.mobile_phone.nxmail.R;
import com.belnonex.mobile_phone.nxmail.activity.MailListActivity;
import com.belnonex.mobile_phone.nxmail.util.NotificationCommonUtils;
import com.belnonex.mobile_phone.nxmail.util.MailNotificationUtils;

class NewMailNotifyRunnable implements Runnable {
    final PrivacyMailService service;

    NewMailNotifyRunnable(PrivacyMailService aService) {
        this.service = aService;
    }

    @Override // Runnable
    public void run() {
        this.service.context.getString(R.string.status_bar_title);
        int length = this.service.newArrivals.length;
        while (true) {
            // length begins as the array size and is then set to MessageNum, so the index falls by
            // one each pass. With three arrivals it visits 2, 1 and 0, then returns at -1.
            PrivacyMailService.MessageNum = length - 1;
            if (PrivacyMailService.MessageNum < 0) {
                return;
            }
            // Messages already in the cache are skipped, but the index still moves down.
            if (!NotificationCommonUtils.notificationCache.containsKey(this.service.newArrivals[PrivacyMailService.MessageNum].getIntegrateIndex())) {
                this.service.lastMessage = this.service.newArrivals[PrivacyMailService.MessageNum];
                if (this.service.lastMessage != null) {
                    this.service.lastMessageId = this.service.lastMessage.getId();
                    this.service.lastAccountId = this.service.lastMessage.getAccountId();
                }
                this.service.lastIntent = new Intent(this.service.context, MailListActivity.class);
                this.service.lastIntent.putExtra("TURN_TO_WHICH_ACTIVITY", 3);
                this.service.lastIntent.putExtra("messageId", this.service.lastMessageId);
                StringBuffer action = new StringBuffer();
                // A fresh action for each message keeps the PendingIntents apart. Otherwise
                // FLAG_UPDATE_CURRENT would overwrite the extras of an earlier notification's
                // intent.
                action.append(System.currentTimeMillis());
                this.service.lastIntent.setAction(action.toString());
                this.service.lastIntent.putExtra("accountId", this.service.lastAccountId);
                this.service.lastIntent.putExtra("from", 7);
                this.service.pendingIntent = PendingIntent.getActivity(this.service.context, 0, this.service.lastIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                this.service.updateEnabled = true;
                try {
                    Thread.sleep(400L);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // another thread may have cancelled the loop while sleeping
                if (PrivacyMailService.MessageNum < 0) {
                    return;
                }
                MailNotificationUtils.notifyNewMail(this.service.context, this.service.notifyIcon, "receive end", this.service.pendingIntent, this.service.pendingCount, this.service.lastAccountId, this.service.lastMessage);
            }
            length = PrivacyMailService.MessageNum;
        }
    }
}
