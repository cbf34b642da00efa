/*
 * Although its name says dismiss, this is a dialog click handler; any click sets the list
 * activity's isAnimating to false.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import android.content.DialogInterface;

class MailListDismissListener implements DialogInterface.OnClickListener {
	final MailListActivity activity;

	MailListDismissListener(MailListActivity activity) {
		this.activity = activity;
	}

	public void onClick(DialogInterface dialog, int which) {
		this.activity.isAnimating = false;
	}
}
