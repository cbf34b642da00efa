/*
 * Clears the list activity's dialogShowing flag on any button press, so the activity treats the
 * dialog as closed.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import android.content.DialogInterface;

class MailListClickListener implements android.content.DialogInterface.OnClickListener {
    final MailListActivity activity;
    
    MailListClickListener(MailListActivity maillistactivity) {
        activity = maillistactivity;
    }
    
    public void onClick(DialogInterface dialog, int which) {
        activity.dialogShowing = false;
    }
}
