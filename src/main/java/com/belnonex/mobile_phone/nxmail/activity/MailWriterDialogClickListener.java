/*
 * Dialog button listener for the mail writer that clears its isDirty flag, whichever button was
 * pressed.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import android.content.DialogInterface;

class MailWriterDialogClickListener implements DialogInterface.OnClickListener
{
	final MailWriterActivity activity;

	MailWriterDialogClickListener(MailWriterActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		activity.isDirty = false;
	}
}
