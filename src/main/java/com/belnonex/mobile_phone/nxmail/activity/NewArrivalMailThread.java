/*
 * Background thread that flips the read state of the mail list activity's current mails, group by
 * group, and lowers the pending new-mail count by the number of new arrivals among them. It then
 * refreshes the notification and privacy-mode counters. Finally it posts message 5 with a one-page
 * range and the total count to the activity's handler.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import android.os.Message;
import android.util.Log;

import com.belnonex.mobile_phone.fmail.middle.core.charset.PrivacyModeHelper;
import com.belnonex.mobile_phone.fmail.middle.core.charset.SettingsStore;
import com.belnonex.mobile_phone.nxmail.avatar.MailDataManager;
import com.belnonex.mobile_phone.nxmail.privacy.NewMailCountNotifier;
import com.belnonex.mobile_phone.nxmail.privacy.PrivacySettings;
import com.belnonex.mobile_phone.nxmail.util.NotificationCommonUtils;

import java.util.ArrayList;

class NewArrivalMailThread extends Thread {
    final MailListBarButtonListener holder;

    NewArrivalMailThread(MailListBarButtonListener holder) {
        this.holder = holder;

    }

    public void run() {
        int newArriveMailCount = 0;

        // change mails read state
        ArrayList<Boolean> readStateList = new ArrayList<Boolean>();
        // Collects each mail's read flag and counts the new-arrival mails in one pass.
        final int currentMailCount = holder.activity.currentMails.size();
        for (int i = 0; i < currentMailCount; i++) {
            readStateList.add(holder.activity.currentMails.get(i).isRead());
            if (holder.activity.currentMails.get(i).isNewArrivalFlg()) {
                newArriveMailCount++;
            }
        }
        // 如果没有未读邮件默认一律设置为未读
        boolean isRead = !readStateList.contains(true) || readStateList.contains(false);


        //整理目前的邮件，按照Account，folder建组
        final MailListActivity ownerActivity = holder.activity;
        ArrayList<MailListItemInfo> groups = (ArrayList<MailListItemInfo>) ownerActivity.
                groupByAccountAndFolder(
                        ownerActivity.currentMails,
                        ownerActivity.accounts);

        //提取Mail的ID，进行修改已读状态
        if (groups.size() > 0) {
            for (int i = 0; i < groups.size(); i++) {
                long[] mids = ownerActivity
                        .toIdArray(groups.get(i));
                if (mids != null && mids.length > 0) {

                    MailDataManager.getInstance().changeReadState(ownerActivity, groups.get(i).rangeStart,
                            groups.get(i).rangeEnd, mids,
                            isRead, true, ownerActivity.serviceCallback);
                }

            }
        }


        Log.v("MailListActivity", "newArriveMailCount=" + newArriveMailCount);

        MailListActivity ma = holder.activity;

        if (PrivacyModeHelper.enabled) {
            NewMailCountNotifier.refreshBatteryIconFromCount(ma);
        }


        Log.v("MailListActivity", "before---sCurrentNewArrivedMailCount="
                + NotificationCommonUtils.pendingCount);

        // Clamped at zero: with 2 pending and 5 new arrivals it becomes 0, not -3.
        NotificationCommonUtils.pendingCount = NotificationCommonUtils.pendingCount - newArriveMailCount;

        if (NotificationCommonUtils.pendingCount < 0) {
            NotificationCommonUtils.pendingCount = 0;
        }

        Log.v("MailListActivity", "after---sCurrentNewArrivedMailCount="
                + NotificationCommonUtils.pendingCount);


        if (NotificationCommonUtils.notificationsEnabled) {
            NotificationCommonUtils.refreshAccountCounts("MailListActivity", ma);
        }

        // 隐私模式
        if (PrivacyModeHelper.enabled) {
            // After a completed communication, all counters reset when isPrivacyModeOff is false
            // or when the received and privacy counts match. Otherwise the received count takes
            // the privacy count and the completion flag stays 1.
            if (SettingsStore.getCommunicatingComplete() == 1) {
                if (!PrivacySettings.isPrivacyModeOff(ma)) {
                    SettingsStore.setCurrentReceivedCount(0);
                    SettingsStore.setCurrentPrivacyCount(0);
                    SettingsStore.setCommunicatingComplete(0);
                } else {
                    if (SettingsStore.getCurrentReceivedCount() == SettingsStore
                            .getCurrentPrivacyCount()) {
                        SettingsStore.setCurrentReceivedCount(0);
                        SettingsStore.setCurrentPrivacyCount(0);
                        SettingsStore.setCommunicatingComplete(0);
                    } else {
                        SettingsStore.setCurrentReceivedCount(SettingsStore.getCurrentPrivacyCount());
                    }
                }
            }

        }

        Message message = new Message();
        message.what = 5;
        // Both range ends are 1, and arg1 carries the activity's total count.
        int startPos2 = 1;
        int lastPos = 1;

        message.obj = new PageRange(holder.activity, startPos2, lastPos, false);
        message.arg1 = holder.activity.totalCount;
        holder.activity.handler.sendMessage(message);

    }
}
