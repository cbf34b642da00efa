/*
 * Runs the activity's folder sync and only after syncFolders returns posts message code 3 to the
 * activity's handler, so the handler never sees that code before the sync ends.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import android.os.Message;

class AccountCompleteFinishRunnable implements Runnable
{
    
    AccountCompleteFinishRunnable(MailSettingAccountCompleteActivity activity)
    {
        this.activity = activity;
    }
    
    public void run()
    {
        activity.syncFolders();
        Message msg = new Message();
        msg.what = 3;
        activity.handler.sendMessage(msg);
    }
    
    final MailSettingAccountCompleteActivity activity;
    
}
