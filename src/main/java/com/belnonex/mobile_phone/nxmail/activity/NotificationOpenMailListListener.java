/*
 * On a click of its dialog button, sets the shared MailConstants.useSecureConnection flag and
 * opens the mail list in a new task. The folder position 0 is passed under the extra key
 * folder_postion, so that exact spelling is the key a reader must use.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import android.content.DialogInterface;
import android.content.Intent;

import com.belnonex.mobile_phone.nxmail.util.MailConstants;

class NotificationOpenMailListListener implements DialogInterface.OnClickListener
{
    /**
     *通知
     */
    final NotificationDialogActivity activity;
    
    NotificationOpenMailListListener(NotificationDialogActivity notificationdialogactivity)
    {
        super();
        activity = notificationdialogactivity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which)
    {
        MailConstants.useSecureConnection = true;
        Intent intMailListActivity = new Intent(activity, MailListActivity.class);
        intMailListActivity.putExtra("folder_postion", 0);
        intMailListActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intMailListActivity);
    }
}
