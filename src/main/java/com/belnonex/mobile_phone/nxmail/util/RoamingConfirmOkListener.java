package com.belnonex.mobile_phone.nxmail.util;

import android.content.DialogInterface;
import android.widget.CheckBox;

import com.belnonex.mobile_phone.fmail.middle.core.charset.SettingsStore;
import com.belnonex.mobile_phone.fmail.middle.core.comm.SyncOptions;

/**
 * OK on the roaming confirmation: the held request goes ahead. A ticked box turns the roaming
 * confirmation off for this account.
 */
final class RoamingConfirmOkListener implements DialogInterface.OnClickListener {
    final SyncOptions callback;
    final CheckBox checkBox;
    final long accountId;

    RoamingConfirmOkListener(SyncOptions callback, CheckBox checkBox, long accountId) {
        this.callback = callback;
        this.checkBox = checkBox;
        this.accountId = accountId;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (checkBox.isChecked()) {
            SettingsStore.setReceiveDialogShowingWhileRoaming(accountId, false);
        }
        callback.dispatch(true);
    }
}
