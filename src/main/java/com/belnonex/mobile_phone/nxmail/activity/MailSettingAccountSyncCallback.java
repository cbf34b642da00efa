/*
 * Reacts only to broker events for session id 3. Notify type 5 schedules a DismissProgressRunnable
 * on the activity's handler after one second. Notify type -1 sends message 3 to the handler,
 * unless the error code is 501, which is only logged. Roaming checks are ignored.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import android.os.Message;
import android.util.Log;

import com.belnonex.mobile_phone.fmail.middle.core.MailBrokerListener;
import com.belnonex.mobile_phone.fmail.middle.core.comm.FetchResult;
import com.belnonex.mobile_phone.fmail.middle.core.comm.SyncOptions;

class MailSettingAccountSyncCallback implements MailBrokerListener {
    final MailSettingAccountCompleteActivity activity;
    
    MailSettingAccountSyncCallback(MailSettingAccountCompleteActivity mailsettingaccountcompleteactivity) {
        activity = mailsettingaccountcompleteactivity;
    }
    
    public void mailBrokerCallback(int sid, int notifyType, FetchResult fetchResult) {
        if (sid == 3)
        {
            if (notifyType == 5) 
            {
                activity.handler.postDelayed(new DismissProgressRunnable(this), 1000);
            }
            else if(notifyType == -1)
            {
                // fetchResult and its errorInfo are read only on the -1 path, so both must be
                // non-null for that notification.
                int errCode = fetchResult.errorInfo.getErrorCode();
                if (errCode == 501) 
                {
                    Log.d("MailSettingAccountCompleteActivity", "errCode = ErrorCode.USER_CANCEL");
                }
                else 
                {
                    Message msg = new Message();
                    msg.what = 3;
                    activity.handler.sendMessage(msg);
                }
                
            }
        }
    }
    
    @Override
    public void checkRoamingCallback(SyncOptions syncoptions, long l) {
        //do nothing
    }
}
