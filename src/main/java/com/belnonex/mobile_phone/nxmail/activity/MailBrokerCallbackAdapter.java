/*
 * Bridges mail broker callbacks to the mail list screen through the activity's handler. Roaming
 * checks are posted as a RoamingCheckRunnable. Fetch results with codes 17, 23, 29, 31 or 4 become
 * a what=1 message carrying a MailListBrokerResult, and every one of them except 17 first triggers
 * a mailbox update notification. All other result codes are dropped.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import android.os.Message;

import com.belnonex.mobile_phone.fmail.middle.core.MailBrokerListener;
import com.belnonex.mobile_phone.fmail.middle.core.comm.ErrorInfo;
import com.belnonex.mobile_phone.fmail.middle.core.comm.FetchResult;
import com.belnonex.mobile_phone.fmail.middle.core.comm.SyncOptions;
import com.belnonex.mobile_phone.nxmail.util.MailNotificationUtils;

class MailBrokerCallbackAdapter implements MailBrokerListener {
    final MailListActivity activity;

    MailBrokerCallbackAdapter(MailListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void checkRoamingCallback(SyncOptions syncOptions, long lastReceiveDate) {
        activity.handler.post(new RoamingCheckRunnable(this));
    }

    @Override
    public void mailBrokerCallback(int resultCode, int actionType, FetchResult fetchResult) {
        if (resultCode == 17 || resultCode == 23 || resultCode == 29 || resultCode == 31 || resultCode == 4) {
            if (resultCode == 23 || resultCode == 31 || resultCode == 29 || resultCode == 4) {
                ErrorInfo info = fetchResult.errorInfo;
                // A missing errorInfo is reported as error type -1.
                int lastReceiveErrorType = info != null ? info.getErrorCode() : -1;
                boolean isListMode = false;
                // unreadCount values 1, 2 and 4 turn the notification's list-mode flag on; any
                // other value leaves it off.
                if (activity.unreadCount == 4 || activity.unreadCount == 1 || activity.unreadCount == 2) {
                    isListMode = true;
                }
                MailNotificationUtils.notifyUpdateMailbox(activity, resultCode, false, actionType, lastReceiveErrorType, fetchResult.lastUid, fetchResult.firstUid, fetchResult.lastDate, fetchResult.deletedCount, fetchResult.retryLimit, fetchResult.errorCode, fetchResult.sortOrder, fetchResult.rangeStart, fetchResult.rangeEnd, fetchResult.uids, fetchResult.sizes, fetchResult.flagList, fetchResult.dates, isListMode);
            }
            // Stored for any of the five accepted codes, before the message is sent.
            activity.retryCount = resultCode;
            Message uiMessage = Message.obtain();
            uiMessage.what = 1;
            // arg1 carries unreadCount as it was when the callback arrived.
            uiMessage.arg1 = activity.unreadCount;
            MailListBrokerResult oMailListItemInfo = new MailListBrokerResult(activity);
            oMailListItemInfo.resultCode = resultCode;
            oMailListItemInfo.actionType = actionType;
            long lastReceivedDate = fetchResult.lastDate;
            // The result fields are filled crosswise from fetchResult: folderId from sortOrder,
            // mailCount from deletedCount, ids from uids and uids from dates.
            oMailListItemInfo.folderId = fetchResult.sortOrder;
            oMailListItemInfo.mailCount = fetchResult.deletedCount;
            oMailListItemInfo.ids = fetchResult.uids;
            oMailListItemInfo.uids = fetchResult.dates;
            oMailListItemInfo.info = fetchResult.errorInfo;
            uiMessage.obj = oMailListItemInfo;
            activity.handler.sendMessage(uiMessage);
        }
    }
}
