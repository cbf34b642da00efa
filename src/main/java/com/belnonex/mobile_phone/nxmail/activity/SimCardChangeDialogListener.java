/*
 * Reused as a dialog click handler: it starts the mail list from the parent listener's activity,
 * then finishes that activity so the user cannot go back to it.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import android.content.DialogInterface;

class SimCardChangeDialogListener implements
		android.content.DialogInterface.OnClickListener {

	final SimUnsetClickListener parentListener;

	SimCardChangeDialogListener(SimUnsetClickListener parentListener) {
		super();
		this.parentListener = parentListener;
	}

	public void onClick(DialogInterface dialog, int which) {
		SimCardChangeActivity.startMailListActivity(parentListener.activity);
		parentListener.activity.finish();
	}
}
