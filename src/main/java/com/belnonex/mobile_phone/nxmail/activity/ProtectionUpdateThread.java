/*
 * Thread that flips the protection state of the mails currently selected in the list activity. It
 * decides whether to protect or unprotect, groups the mails by account and folder, and calls
 * changeProtectState once per group that has ids. It then sends message 6, holding a PageRange and
 * this thread's index, to the activity's handler.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import android.os.Message;

import com.belnonex.mobile_phone.fmail.middle.core.MessageInfo;
import com.belnonex.mobile_phone.nxmail.avatar.MailDataManager;

import java.util.ArrayList;

class ProtectionUpdateThread extends Thread {
    final int index;
    final MailListBarButtonListener owner;

    ProtectionUpdateThread(MailListBarButtonListener owner, int index) {
        this.owner = owner;
        this.index = index;
    }

    public void run() {
        // Example: states [true, false] give protect; [true, true] give unprotect; an empty
        // selection gives protect, since it contains no true.
        ArrayList arrayList = new ArrayList();
        for (int i = 0; i < this.owner.activity.currentMails.size(); i++) {
            arrayList.add(Boolean.valueOf(this.owner.activity.currentMails.get(i).isProtection()));
        }
        // Protect unless every selected mail is already protected
        boolean protect = !arrayList.contains(true) || arrayList.contains(false);
        MailListActivity mailListActivity = this.owner.activity;
        ArrayList groupByAccountAndFolder = (ArrayList) mailListActivity.groupByAccountAndFolder(mailListActivity.currentMails, mailListActivity.accounts);
        if (groupByAccountAndFolder.size() > 0) {
            for (int i = 0; i < groupByAccountAndFolder.size(); i++) {
                long[] ids = mailListActivity.toIdArray((MailListItemInfo) groupByAccountAndFolder.get(i));
                // Groups that yield a null or empty id array are skipped.
                if (ids != null && ids.length > 0) {
                    // Each call uses that group's own rangeStart, rangeEnd and count, with the
                    // activity's serviceCallback.
                    MailDataManager.getInstance().changeProtectState(mailListActivity, ((MailListItemInfo) groupByAccountAndFolder.get(i)).rangeStart, ((MailListItemInfo) groupByAccountAndFolder.get(i)).rangeEnd, ids, ((MailListItemInfo) groupByAccountAndFolder.get(i)).count, protect, mailListActivity.serviceCallback);
                }
            }
        }
        // Sent even when no group was changed, so the activity is always told the work has
        // finished.
        Message message = new Message();
        message.what = 6;
        message.obj = new PageRange(this.owner.activity, 1, 1, false);
        message.arg1 = this.index;
        this.owner.activity.handler.sendMessage(message);
    }
}
