/*
 * Click listener that closes the mail mark settings screen by finishing the activity given at
 * construction.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import android.view.View;

class MailMarkSetCloseListener implements View.OnClickListener
{
	final MailMarkSetActivity activity;

	MailMarkSetCloseListener(MailMarkSetActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(View v)
	{
		// Close screen
		activity.finish();
	}
}
