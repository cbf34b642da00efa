package com.belnonex.mobile_phone.nxmail.activity;

import android.content.DialogInterface;

/**
 * Brings the soft keyboard back in multi-window mode whenever the attached dialog is dismissed.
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
