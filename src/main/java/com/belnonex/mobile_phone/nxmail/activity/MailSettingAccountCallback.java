/*
 * Mail broker listener for the account-setting completion screen, reacting only to callbacks from
 * source 4. It maps the error code to handler messages and posts a notification carrying the fetch
 * result's fields. It then sets the secret mode by caller id. When the account's receiving
 * interval is -5, it starts a thread running SetIdleRunnable. Roaming checks are ignored.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import android.os.Message;
import android.util.Log;

import com.belnonex.mobile_phone.fmail.middle.core.MailBrokerListener;
import com.belnonex.mobile_phone.fmail.middle.core.comm.FetchResult;
import com.belnonex.mobile_phone.fmail.middle.core.comm.SyncOptions;
import com.belnonex.mobile_phone.fmail.middle.core.charset.SettingsStore;
import com.belnonex.mobile_phone.nxmail.util.MailCommonUtil;
import com.belnonex.mobile_phone.nxmail.util.NotificationCommonUtils;

public class MailSettingAccountCallback implements MailBrokerListener {
    final MailSettingAccountCompleteActivity activity;

    protected MailSettingAccountCallback(MailSettingAccountCompleteActivity t) {
        activity = t;
    }

    public void mailBrokerCallback(int sourceId, int callerId, FetchResult result) {
        Message msg;
        if (sourceId == 4) {
            int errorCode;
            // Without error info the code is -1, which sends no message and is only logged.
            if (result.errorInfo != null) {
                errorCode = result.errorInfo.getErrorCode();
            } else {
                errorCode = -1;
            }
            // Code 132 sends message 4 and code 103 sends message 5, while any other code is only
            // logged.
            if (errorCode == 132) {
                msg = new Message();
                msg.what = 4;
                activity.handler.sendMessage(msg);
            } else if (errorCode == 103) {
                msg = new Message();
                msg.what = 5;
                activity.handler.sendMessage(msg);
            } else {
                Log.d("MailSettingAccountCompleteActivity", "errorCode = " + errorCode);
            }
            NotificationCommonUtils.postNotification(activity, sourceId, false, callerId, errorCode, result.lastUid,
                    result.firstUid, result.lastDate, result.deletedCount, result.retryLimit, result.errorCode,
                    result.sortOrder, result.rangeStart, result.rangeEnd, result.uids, result.sizes, result.flagList,
                    result.dates);

            // Caller 0 turns secret mode on and stops. Callers -1 and 5 turn it off and go on to
            // the interval check. Any other caller stops here with nothing changed.
            if (callerId != -1) {
                if (callerId == 0) {
                    MailCommonUtil.setSecretMode(true, 0);
                    return;
                }
                if (callerId != 5) {
                    return;
                }
            }

            MailCommonUtil.setSecretMode(false, -1);
            int interval = SettingsStore.getAutomaticReceivingInterval(activity.accountId);
            if (interval == -5) {
                Thread t = new Thread(new SetIdleRunnable(this));
                t.start();
            }
        }

    }

    public void checkRoamingCallback(SyncOptions opts, long stopTime) {

    }

}
