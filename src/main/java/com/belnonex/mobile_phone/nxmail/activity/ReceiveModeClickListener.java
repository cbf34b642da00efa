/*
 * Handles a choice in the receive-mode dialog. The dialog is cancelled first. Choice 1 opens the
 * activity's dialog 1. Choice 0 stores "1" through SettingsStore.setTimeCallNotification, but only
 * when it differs from the activity's selectedIndex.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import android.content.DialogInterface;

import com.belnonex.mobile_phone.fmail.middle.core.charset.SettingsStore;

class ReceiveModeClickListener implements DialogInterface.OnClickListener {

    final MailRecievePreferenceActivity activity;

    ReceiveModeClickListener(MailRecievePreferenceActivity mailrecievepreferenceactivity)
    {
        super();
        activity = mailrecievepreferenceactivity;
    }

    @Override
    public void onClick(DialogInterface dialoginterface, int which)
    {
        dialoginterface.cancel();
        if(which == 1)
            activity.showDialog(1);
        else
        if(which == 0 && activity.selectedIndex != which)
        {
            SettingsStore.setTimeCallNotification("1");
            return;
        }
    }
}
