package com.belnonex.mobile_phone.nxmail.activity;

import android.os.Handler;
import android.os.Message;

/**
 * Delayed work of the SMS writer: what 1 re-enables the send item once the screen has settled.
 * Other codes are ignored.
 */
class SmsWriterDelayHandler extends Handler
{
	final SMSWriterActivity activity;

	SmsWriterDelayHandler(SMSWriterActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg)
	{
		super.handleMessage(msg);
		if (msg.what == 1)
		{
			activity.sendMenuView.setEnabled(true);
		}
	}
}
