/*
 * Show listener that hands the dialog that was just shown to the mail writer's keepDialogShowing
 * method.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import android.content.DialogInterface;

class MailWriterShowListener implements DialogInterface.OnShowListener
{
	final MailWriterActivity activity;

	MailWriterShowListener(MailWriterActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onShow(DialogInterface dialog)
	{
		activity.keepDialogShowing(dialog);
	}

}
