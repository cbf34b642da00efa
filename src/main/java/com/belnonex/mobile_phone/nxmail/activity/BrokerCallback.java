/*
 * Receives broker callbacks and forwards each to the activity's handler as message 3, with type
 * and uid carried in an IntPair. A type 29 callback also posts a notification built from the fetch
 * result. Any message 3 still queued is removed before the new one is sent, so only the latest
 * callback waits to be handled. Roaming callbacks are ignored.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import android.os.Message;

import com.belnonex.mobile_phone.fmail.middle.core.MailBrokerListener;
import com.belnonex.mobile_phone.fmail.middle.core.comm.ErrorInfo;
import com.belnonex.mobile_phone.fmail.middle.core.comm.FetchResult;
import com.belnonex.mobile_phone.fmail.middle.core.comm.SyncOptions;
import com.belnonex.mobile_phone.nxmail.util.NotificationCommonUtils;

/**
 * This class provides the call back from broker
 */
public class BrokerCallback implements MailBrokerListener {

    /**
     * The activity whose handler and application context every callback uses.
     */
    final FoldersNavigationBaseViewActivity activity;

    /**
     * Constructor
     *
     * @param activity the owning activity
     */
    protected BrokerCallback(FoldersNavigationBaseViewActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void mailBrokerCallback(int type, int uid, FetchResult fetchResult) {
        if (type == 17 || type == 29) {
            if (type == 29) {
                // Stays -1 when the fetch result carries no ErrorInfo.
                int errorNotificationCode = -1;
                ErrorInfo errorInfo = fetchResult.errorInfo;
                if (null != errorInfo) {
                    errorNotificationCode = errorInfo.getErrorCode();
                }
                NotificationCommonUtils.postNotification(activity.getApplicationContext(), type, false, uid, errorNotificationCode,
                        fetchResult.lastUid, fetchResult.firstUid, fetchResult.lastDate,
                        fetchResult.deletedCount, fetchResult.retryLimit, fetchResult.errorCode,
                        fetchResult.sortOrder, fetchResult.rangeStart, fetchResult.rangeEnd, fetchResult.uids,
                        fetchResult.sizes, fetchResult.flagList, fetchResult.dates);
            }
        }

        // post message
        Message msg = activity.handler.obtainMessage(3);
        // obtainMessage only builds msg and does not queue it, so removeMessages clears older code
        // 3 messages and leaves msg alone. Example: three quick callbacks before the handler runs
        // leave only the third pending.
        activity.handler.removeMessages(3); // remove previous messages
        IntPair pair = new IntPair();
        pair.first = type;
        pair.second = uid;
        msg.obj = pair;
        activity.handler.sendMessage(msg);
    }

    @Override
    public void checkRoamingCallback(SyncOptions mSyncOptions, long mSyncCallBack) {

    }
}
