/*
 * On any button, first dispatches true to the SyncOptions callback. Then, if the checkbox is
 * ticked, it stores false for showing the receive dialog while roaming, keyed by this account id.
 */
package com.belnonex.mobile_phone.nxmail.util;

import android.content.DialogInterface;
import android.widget.CheckBox;

import com.belnonex.mobile_phone.fmail.middle.core.comm.SyncOptions;
import com.belnonex.mobile_phone.fmail.middle.core.charset.SettingsStore;

final class RememberChoiceClickListener
    implements DialogInterface.OnClickListener
{

    final SyncOptions callback;
    final CheckBox rememberBox;
    final long accountId;

    RememberChoiceClickListener(SyncOptions syncoptions, CheckBox checkbox, long accountId)
    {
        callback = syncoptions;
        rememberBox = checkbox;
        this.accountId = accountId;
    }

    public void onClick(DialogInterface dialoginterface, int which)
    {
        callback.dispatch(true);
        // The checkbox is read at click time, so a tick made just before pressing the button
        // counts.
        if (rememberBox.isChecked())
            SettingsStore.setReceiveDialogShowingWhileRoaming(accountId, false);
    }
}
