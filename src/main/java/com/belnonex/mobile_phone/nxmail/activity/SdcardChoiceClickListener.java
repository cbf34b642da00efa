/*
 * Whichever dialog button is pressed, stores "secondary_sdcard_chooser" as true in SettingsStore
 * when the checkbox is ticked, then calls useAppDataDir regardless of the checkbox. An unticked
 * box leaves the setting unchanged rather than writing false.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import android.content.DialogInterface;
import android.widget.CheckBox;

import com.belnonex.mobile_phone.fmail.middle.core.charset.SettingsStore;

class SdcardChoiceClickListener implements DialogInterface.OnClickListener {
    SdcardChoiceClickListener(SDcardChoseActivity activity, CheckBox checkBox) {
        this.activity = activity;
        this.checkBox = checkBox;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if(this.checkBox.isChecked()) {
            SettingsStore.setBoolean("secondary_sdcard_chooser", true);
        }

        this.activity.useAppDataDir();
    }

    final SDcardChoseActivity activity;
    final CheckBox checkBox;
}
