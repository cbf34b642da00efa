/*
 * Confirm handler for the storage chooser. If the box is checked, secondary_internal_chooser is
 * stored as true in SettingsStore. The activity's useDownloadDir is then called either way.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import android.content.DialogInterface;
import android.widget.CheckBox;

import com.belnonex.mobile_phone.fmail.middle.core.charset.SettingsStore;

class SDcardChoseDialogClickListener implements DialogInterface.OnClickListener {
	final SDcardChoseActivity activity;
	final CheckBox checkBox;

	SDcardChoseDialogClickListener(SDcardChoseActivity activity, CheckBox checkBox) {
		this.activity = activity;
		this.checkBox = checkBox;
	}

	public void onClick(DialogInterface dialog, int id) {
		// An unchecked box leaves any earlier stored value unchanged.
		if (this.checkBox.isChecked()) {
			SettingsStore.setBoolean("secondary_internal_chooser", true);
		}
		this.activity.useDownloadDir();
	}
}
