/*
 * On click, closes the auto-setting screen when any of isAddKtai or isAddDocomo is set or
 * receiveAuthType is 4. Otherwise it moves on to the receive settings.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import android.content.DialogInterface;

class MailAutoSettingBackListener implements DialogInterface.OnClickListener {

	final MailAutoSettingActivity activity;

	MailAutoSettingBackListener(MailAutoSettingActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (activity.isAddKtai || activity.isAddDocomo || activity.receiveAuthType == 4) {
			activity.finish();
		} else {
			activity.launchReceiveSettings();
		}
	}

}
