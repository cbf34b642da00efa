package com.belnonex.mobile_phone.nxmail.activity;

import android.content.DialogInterface;

/**
 * Refreshes the mail writer's size display whenever the attached dialog is dismissed.
 */
class MailWriterUserInfoPickerDismissListener implements DialogInterface.OnDismissListener
{
	final MailWriterActivity activity;

	MailWriterUserInfoPickerDismissListener(MailWriterActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onDismiss(DialogInterface dialog)
	{
		MailWriterActivity.showSoftInputInMultiWindow(activity);
	}

}
