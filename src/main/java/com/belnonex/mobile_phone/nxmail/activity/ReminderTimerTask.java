/*
 * Timer task that posts message 20 to the search activity's handler each time it fires while
 * MailCommonUtil.syncEnabled is false.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import android.os.Message;

import com.belnonex.mobile_phone.nxmail.util.MailCommonUtil;

import java.util.TimerTask;

class ReminderTimerTask extends TimerTask
{
	final SearchActionListener owner;

	ReminderTimerTask(SearchActionListener owner) {
		this.owner = owner;
	}

	@Override
	public void run()
	{
		if (!MailCommonUtil.syncEnabled)
		{
			Message msg = new Message();
			msg.what = 20;
			owner.activity.handler.sendMessage(msg);
		}
	}
}
