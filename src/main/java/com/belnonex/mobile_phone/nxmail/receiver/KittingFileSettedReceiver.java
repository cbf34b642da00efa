/*
 * Broadcast receiver that, for the ADD_NXMAIL_ACCOUNT action, hands the "account_filepath" extra
 * to MailUtil.saveAccountSettingsFilePath2.
 */
package com.belnonex.mobile_phone.nxmail.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.belnonex.mobile_phone.nxmail.util.MailUtil;

public class KittingFileSettedReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if ("com.belnonex.mobile_phone.kitting.intent.action.ADD_NXMAIL_ACCOUNT"
				.equals(intent.getAction())) {
			Log.v("KittingFileSettedReceiver",
					"action=" + intent.getAction());
			// getStringExtra returns null when the extra is absent, and that null is passed on
			// unchanged.
			String accountSettingsFilePath = intent
					.getStringExtra("account_filepath");
			MailUtil.saveAccountSettingsFilePath2(context,
					accountSettingsFilePath);
		}
	}
}
