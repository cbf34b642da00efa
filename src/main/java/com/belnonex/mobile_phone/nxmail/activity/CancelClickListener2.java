package com.belnonex.mobile_phone.nxmail.activity;

import android.content.DialogInterface;

class CancelClickListener2 implements DialogInterface.OnClickListener {
	
	CancelClickListener2(AccountSetPreferenceActivity activity) {
	}
	
	/**
	 * cancel, unlike dismiss, also runs any cancel listener set on the dialog.
	 */
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}
}
