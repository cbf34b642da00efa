/*
 * Loads up to 100 entries for the filter query at one position of layout.items on a background
 * thread, then posts them to replyHandler as a what=2 message, the code that ScrollLayoutHandler
 * handles in its case 2. Account type 0 with folder type 16 reads the SMS list and broadcasts a
 * widget update. Other type-0 queries page messages by state, and non-zero types page by the
 * query's id. Either kind narrows the query when MailListActivity has checked ids. An empty result
 * or a failure is sent as a null obj.
 */
package com.belnonex.mobile_phone.nxmail.layout;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.belnonex.mobile_phone.fmail.middle.core.SortInfo;
import com.belnonex.mobile_phone.nxmail.activity.MailListActivity;
import com.belnonex.mobile_phone.nxmail.avatar.MailDataManager;
import com.belnonex.mobile_phone.nxmail.model.FilterQuery;

import java.util.ArrayList;
import java.util.List;
import app.common.util.log.Logger;

class MessageInfoLoader extends Thread {
    final ScrollLayout layout;
    private int accountType = 0;
    private int folderType = 0;
    private int position = 0;
    private int requestId = 0;
    public Handler replyHandler;

    public MessageInfoLoader(ScrollLayout layout, Handler reply, int requestId, int position) {
        this.layout = layout;
        this.replyHandler = reply;
        this.position = position;
        // Type and state are read once here and later decide both which query run() makes and
        // which list it sends back, while the queries themselves read the item again at run time.
        this.accountType = ((FilterQuery) layout.items.get(position)).getType();
        this.folderType = ((FilterQuery) layout.items.get(this.position)).getState();
        this.requestId = requestId;
    }

    @Override
    public void run() {
        List msgInfos = null;
        List smsInfos = null;
        try {
            // A null entry is sent to the catch block below, so the reply goes out with a null obj
            // instead of the thread dying.
            if (((FilterQuery) layout.items.get(this.position)) == null) {
                throw new NullPointerException();
            } else if (this.accountType != 0 || this.folderType != 16) {
                if (this.accountType == 0) {
                    if (((FilterQuery) layout.items.get(this.position)).getState() == 4) {
                        Logger.init(layout.context);
                    }
                    // Checked folder ids alone are enough to take this branch, but only
                    // getCheckedIds() is passed on to the query.
                    if (MailListActivity.instance.getCheckedIds().length > 0 || MailListActivity.instance.getCheckedFolderIds().length > 0) {
                        msgInfos = MailDataManager.getInstance().getMessagesByAccountIds(layout.context, ((FilterQuery) layout.items.get(this.position)).getState(), 1, 100, MailListActivity.instance.getCheckedIds());
                    } else {
                        msgInfos = MailDataManager.getInstance().getMessagePage(layout.context, ((FilterQuery) layout.items.get(this.position)).getState(), 1, 100);
                    }
                } else {
                    SortInfo sortInfo = new SortInfo(0, 1);
                    if (MailListActivity.instance.getCheckedIds().length > 0 || MailListActivity.instance.getCheckedFolderIds().length > 0) {
                        if (MailListActivity.instance.getCheckedIds().length > 0) {
                            msgInfos = MailDataManager.getInstance().getMessageListInFolders(layout.context, ((FilterQuery) layout.items.get(this.position)).getId(), false, false, 1, 100, sortInfo, MailListActivity.instance.getCheckedIds());
                        } else {
                            // With only folder ids checked, the result is an empty list, which
                            // becomes a null obj in the reply.
                            msgInfos = new ArrayList<>();
                        }
                    } else {
                        msgInfos = MailDataManager.getInstance().getMessageList(layout.context, ((FilterQuery) layout.items.get(this.position)).getId(), false, false, 1, 100, sortInfo);
                    }
                }
            } else {
                // Asks for page 1 with 100 items, the same window the mail queries use.
                smsInfos = MailDataManager.getInstance().getSmsList(layout.context, 1, 100);
                Intent intent = new Intent("com.belnonex.mobile_phone.fmail.ACTION_UPDATE_SMS_WIDGET_DATA");
                intent.setClassName("com.belnonex.mobile_phone.nxmail", "com.belnonex.mobile_phone.nxmail.widget.FMailWidgetProvider");
                this.layout.context.sendBroadcast(intent);
            }
        } catch (Exception e) {
            Log.e("AcmeMail", "Fail to  getMessageInfo");
            e.printStackTrace();
            // Only msgInfos is cleared here, so for the SMS branch the reply still depends on
            // smsInfos.
            msgInfos = null;
        }
        if (this.folderType == 2) {
            MailDataManager.getInstance().removeSendingMails(msgInfos);
        }
        Message msg = new Message();
        // This is the same test as the first branch, so each reply carries the list that branch
        // filled. Empty lists are sent as null, so the receiver has a single "nothing found"
        // value.
        if (this.accountType != 0 || this.folderType != 16) {
            if (msgInfos != null && msgInfos.size() > 0) {
                msg.obj = msgInfos;
            } else {
                msg.obj = null;
            }
        } else if (smsInfos == null || smsInfos.size() <= 0) {
            msg.obj = null;
        } else {
            msg.obj = smsInfos;
        }
        // Position and requestId are passed back unchanged so the receiver can tell which screen
        // and which request this reply belongs to.
        msg.arg1 = this.position;
        msg.arg2 = this.requestId;
        msg.what = 2;
        this.replyHandler.sendMessage(msg);
    }
}
