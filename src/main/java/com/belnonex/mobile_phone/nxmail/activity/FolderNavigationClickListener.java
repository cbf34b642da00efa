/*
 * Dialog button listener on the folder navigation screen. Whichever button is pressed, it asks the
 * MailDataManager singleton to cancel message receiving, passing the application context and -1L.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import android.content.DialogInterface;

import com.belnonex.mobile_phone.nxmail.avatar.MailDataManager;

class FolderNavigationClickListener implements DialogInterface.OnClickListener {
    final FoldersNavigationBaseViewActivity activity;

    FolderNavigationClickListener(FoldersNavigationBaseViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        MailDataManager.getInstance().cancelReceiveMessage(activity.getApplicationContext(), -1L);
    }
}
