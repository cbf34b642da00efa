/*
 * Confirm-button listener that starts a sync through MailCoreFacade.syncWithMode with the stored
 * type and two ids. If the checkbox is ticked, it also turns off the receive dialog while roaming
 * for the stored account. A sync failure is logged and does not stop the checkbox step.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import android.content.DialogInterface;
import android.util.Log;
import android.widget.CheckBox;

import com.belnonex.mobile_phone.fmail.middle.core.MailCoreFacade;
import com.belnonex.mobile_phone.fmail.middle.core.MailException;
import com.belnonex.mobile_phone.fmail.middle.core.charset.SettingsStore;

class RoamingConfirmClickListener implements DialogInterface.OnClickListener {
    final NotificationDialogActivity activity;
    final CheckBox checkBox;
    /**
     * startTime is filled from the lAccountid argument and endTime from lFolderId. They are passed
     * to syncWithMode in that order.
     */
    final long endTime;
    final long startTime;
    final int type;

    RoamingConfirmClickListener(NotificationDialogActivity activity, int nType, long lAccountid, long lFolderId, CheckBox checkbox) {
        this.activity = activity;
        this.type = nType;
        this.startTime = lAccountid;
        this.endTime = lFolderId;
        this.checkBox = checkbox;
    }

    public void onClick(DialogInterface dialog, int which) {
        try {
            if (false) {
                throw (MailException) null;
            }
            MailCoreFacade.syncWithMode(this.activity.getApplicationContext(), this.type, this.startTime, this.endTime);
        } catch (MailException e) {
            Log.e("NotificationDialogActivity", "during confirm roaming", e);
        }
        if (this.checkBox.isChecked()) {
            // The setting is keyed by startTime, which holds the account id passed in.
            SettingsStore.setReceiveDialogShowingWhileRoaming(this.startTime, false);
        }
    }
}
