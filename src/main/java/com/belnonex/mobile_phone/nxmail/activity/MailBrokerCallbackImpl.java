/*
 * Receives mail broker results for the mail list screen. Only result codes 21, 22, 27, 30 and 32
 * are acted on. For these, the code is stored in retryCount and a MailListBrokerResult is sent to
 * the activity's handler as message 11. Codes 30 and 32 first post a notification built from the
 * FetchResult. checkRoamingCallback does nothing.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import android.os.Message;

import com.belnonex.mobile_phone.fmail.middle.core.MailBrokerListener;
import com.belnonex.mobile_phone.fmail.middle.core.comm.ErrorInfo;
import com.belnonex.mobile_phone.fmail.middle.core.comm.FetchResult;
import com.belnonex.mobile_phone.fmail.middle.core.comm.SyncOptions;
import com.belnonex.mobile_phone.nxmail.util.NotificationCommonUtils;

class MailBrokerCallbackImpl implements MailBrokerListener {
    final MailListActivity activity;

    MailBrokerCallbackImpl(MailListActivity mailListActivity) {
        this.activity = mailListActivity;
    }

    public void checkRoamingCallback(SyncOptions syncOptions, long lastSyncTime) {
    }

    public void mailBrokerCallback(int resultCode, int actionType, FetchResult result) {
        // Any other result code returns without a message, so the handler never hears of it.
        if (resultCode == 22 || resultCode == 21 || resultCode == 27 || (resultCode == 30) || (resultCode == 32)) {
            // The notification takes the ErrorInfo's code, or -1 when the result carries no
            // ErrorInfo, plus the raw FetchResult fields.
            if ((resultCode == 32) || (resultCode == 30)) {
                ErrorInfo errorInfo = result.errorInfo;
                int errorCode = -1;
                if (errorInfo != null) {
                    errorCode = errorInfo.getErrorCode();
                }
                // result is dereferenced without a null check here and below, so a null
                // FetchResult with any of the five handled codes throws.
                NotificationCommonUtils.postNotification(this.activity, resultCode, false, actionType, errorCode, result.lastUid, result.firstUid, result.lastDate, result.deletedCount, result.retryLimit,result.errorCode, result.sortOrder, result.rangeStart, result.rangeEnd, result.uids, result.sizes, result.flagList, result.dates);
            }
            this.activity.retryCount = resultCode;
            Message message = Message.obtain();
            message.what = 11;
            // arg1 carries the activity's requestCount as it is when the callback runs.
            message.arg1 = this.activity.requestCount;
            MailListBrokerResult mailListItemInfo2 = new MailListBrokerResult(this.activity);
            mailListItemInfo2.resultCode = resultCode;
            mailListItemInfo2.actionType = actionType;
            long lastDate = result.lastDate;
            // Field names do not match their sources: folderId takes sortOrder, mailCount takes
            // deletedCount, ids takes the result's uids, and uids takes its dates.
            mailListItemInfo2.folderId = result.sortOrder;
            mailListItemInfo2.mailCount = result.deletedCount;
            mailListItemInfo2.ids = result.uids;
            mailListItemInfo2.uids = result.dates;
            mailListItemInfo2.info = result.errorInfo;
            message.obj = mailListItemInfo2;
            this.activity.handler.sendMessage(message);
        }
    }
}
