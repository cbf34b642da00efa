/*
 * Click listener that closes the receive account settings screen by finishing the activity it
 * holds.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import android.view.View;

class MailSettingAccountReceiveFinishListener implements View.OnClickListener

{
	final MailSettingAccountRecieveActivity activity;

	MailSettingAccountReceiveFinishListener(MailSettingAccountRecieveActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(View view)
	{
		activity.finish();
	}

}
