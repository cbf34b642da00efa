/*
 * Dismiss listener that asks the mail writer to show the soft keyboard again in multi-window mode
 * once its dialog closes.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import android.content.DialogInterface;

class MailWriterDismissHandler implements DialogInterface.OnDismissListener
{
	final MailWriterActivity activity;

	MailWriterDismissHandler(MailWriterActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onDismiss(DialogInterface dialog)
	{
		MailWriterActivity.showSoftInputInMultiWindow(activity);
	}

}
