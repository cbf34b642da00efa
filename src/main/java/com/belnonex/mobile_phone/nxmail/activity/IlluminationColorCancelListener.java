/*
 * Dialog button listener that cancels the dialog it was clicked in; the activity argument is not
 * stored.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import android.content.DialogInterface;

class IlluminationColorCancelListener implements DialogInterface.OnClickListener {
	
	IlluminationColorCancelListener(AccountSetPreferenceActivity activity) {
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}
}
