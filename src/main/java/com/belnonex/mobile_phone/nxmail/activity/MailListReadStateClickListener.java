/*
 * Applies the read state in flag to the activity's current mail selection when the dialog button
 * is clicked, whichever button index was pressed.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import android.content.DialogInterface;

class MailListReadStateClickListener implements DialogInterface.OnClickListener {

    final MailListActivity activity;
    final boolean flag;

    MailListReadStateClickListener(MailListActivity activity, boolean flag) {
        this.activity = activity;
        this.flag = flag;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.setReadState(flag, activity.currentMails);
    }
}
