/*
 * On a dialog button click, saves the checkbox choice and then runs the optional callback. A
 * checked box stores setSdcardFileMoved(true). An unchecked box leaves the stored value as it was
 * and never sets it back to false. The callback runs in both cases when one was given.
 */
package com.belnonex.mobile_phone.nxmail.util;

import android.content.DialogInterface;
import android.widget.CheckBox;

import com.belnonex.mobile_phone.fmail.middle.core.charset.SettingsStore;
import com.belnonex.mobile_phone.nxmail.contacts.ActionCallback;

final class RememberChoiceListener implements DialogInterface.OnClickListener {
    final CheckBox checkBox;
    final ActionCallback listener;

    RememberChoiceListener(CheckBox checkBox, ActionCallback actionCallback) {
        this.checkBox = checkBox;
        this.listener = actionCallback;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        if (this.checkBox.isChecked()) {
            SettingsStore.setSdcardFileMoved(true);
        }
        ActionCallback actionCallback = this.listener;
        if (actionCallback != null) {
            actionCallback.perform();
        }
    }
}
