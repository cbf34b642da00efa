/*
 * Handles mail broker callbacks for the account settings screen; only event type 4 is acted on,
 * and roaming checks do nothing. For that event it reads the error code, using -1 when no
 * ErrorInfo is present. It either closes the progress dialog or passes code 132 to the activity's
 * handler as what 3. It then posts a notification from the fetch result and sets secret mode from
 * the account id.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import android.os.Message;

import com.belnonex.mobile_phone.fmail.middle.core.MailBrokerListener;
import com.belnonex.mobile_phone.fmail.middle.core.comm.ErrorInfo;
import com.belnonex.mobile_phone.fmail.middle.core.comm.FetchResult;
import com.belnonex.mobile_phone.fmail.middle.core.comm.SyncOptions;
import com.belnonex.mobile_phone.nxmail.util.MailCommonUtil;
import com.belnonex.mobile_phone.nxmail.util.NotificationCommonUtils;

/**
 * アカウント受信
 */
class ReceiveCallback
        implements MailBrokerListener
{
    final AccountSetPreferenceActivity activity;

    ReceiveCallback(AccountSetPreferenceActivity accountsetpreferenceactivity)
    {
        super();
        activity = accountsetpreferenceactivity;
    }

    @Override
    public void checkRoamingCallback(SyncOptions options, long accountId)
    {

    }

    @Override
    public void mailBrokerCallback(int eventType, int accountId,
            FetchResult fetchResult)
    {
        if (eventType == 4)
        {
            int errorCode = -1;
            ErrorInfo errorInfo = fetchResult.errorInfo;
            if (errorInfo != null)
                errorCode = errorInfo.getErrorCode();
            // For any code but 132 the dialog is closed first. If checkConnectionState then
            // returns false, the method ends without posting a notification or touching secret
            // mode.
            if (errorCode != 132)
            {
                activity.progressDialog.dismiss();
                if (!activity.checkConnectionState())
                    return;
            } else
            {
                // For code 132 the handler is told first, and the dialog stays open until the
                // dismiss after the notification.
                Message message = new Message();
                message.what = 3;
                activity.handler.sendMessage(message);
            }
            NotificationCommonUtils.postNotification
                    (activity, eventType, false, accountId, errorCode,
                    fetchResult.lastUid, fetchResult.firstUid, fetchResult.lastDate,
                    fetchResult.deletedCount, fetchResult.retryLimit,
                    fetchResult.errorCode, fetchResult.sortOrder, fetchResult.rangeStart,
                    fetchResult.rangeEnd, fetchResult.uids, fetchResult.sizes,
                    fetchResult.flagList, fetchResult.dates);
            activity.progressDialog.dismiss();
            // Secret mode by account id: 0 turns it on with 7, -1 and 5 turn it off with -1, and
            // any other id returns without a change. Example: accountId 5 passes both inner tests
            // without returning and falls through to setSecretMode(false, -1).
            if (accountId != -1)
            {
                if (accountId != 0)
                {
                    if (accountId != 5) {
                        return;
                    }
                } else
                {
                    MailCommonUtil.setSecretMode(true, 7);
                    return;
                }
            }
            MailCommonUtil.setSecretMode(false, -1);
            return;
        }
    }
}
