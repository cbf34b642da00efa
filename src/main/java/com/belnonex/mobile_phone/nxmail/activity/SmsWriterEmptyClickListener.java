/*
 * Dialog button handler that does nothing on click and ignores the activity passed to it.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import android.content.DialogInterface;

class SmsWriterEmptyClickListener implements DialogInterface.OnClickListener {
	SmsWriterEmptyClickListener(SMSWriterActivity sMSWriterActivity) {
	}

	public void onClick(DialogInterface dialog, int which) {
	}
}
