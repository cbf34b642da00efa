/*
 * Does nothing on click: the constructor discards its argument and onClick is empty, so the button
 * only closes the dialog.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import android.content.DialogInterface;

class EmptyAccountDialogListener implements DialogInterface.OnClickListener {

	EmptyAccountDialogListener(AccountSetPreferenceActivity accountsetpreferenceactivity) {
		super();
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {

	}

}
