/*
 * Confirm-button handler that saves the flag and mode chosen on the garbage settings screen, then
 * dismisses the dialog and finishes the activity, in that order.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import android.content.DialogInterface;

class MailGarbageConfirmListener implements DialogInterface.OnClickListener
{
	final MailGarbageSetActivity activity;
	final boolean flag;
	final int mode;

	MailGarbageConfirmListener(MailGarbageSetActivity activity, boolean flag, int mode)
	{
		this.activity = activity;
		this.flag = flag;
		this.mode = mode;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.saveSettings(flag, mode);
		dialog.dismiss();
		activity.finish();
	}
}
