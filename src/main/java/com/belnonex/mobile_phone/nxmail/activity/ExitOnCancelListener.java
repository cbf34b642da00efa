/*
 * When the dialog is cancelled, sends the activity's whole task to the background and then
 * finishes the activity, so nothing stays on screen.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import android.content.DialogInterface;

class ExitOnCancelListener implements DialogInterface.OnCancelListener {

	final ToHosuuOshiraseDialogActivity activity;

	ExitOnCancelListener(ToHosuuOshiraseDialogActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		activity.moveTaskToBack(true);
		activity.finish();
	}
}
