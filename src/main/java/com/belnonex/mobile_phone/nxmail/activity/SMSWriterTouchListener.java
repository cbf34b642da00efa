/*
 * Touch listener on the SMS body that works only while the shared static touchState is idle (-1)
 * or 111. On a press it disables long-click and posts message 111 after 1.5 seconds. On release it
 * restores long-click, and both release and an outside touch reset the state to -1.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import android.os.Message;
import android.view.MotionEvent;
import android.view.View;

class SMSWriterTouchListener implements View.OnTouchListener
{
	final SMSWriterActivity activity;

	SMSWriterTouchListener(SMSWriterActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event)
	{
		if ((SMSWriterActivity.touchState == -1) || (SMSWriterActivity.touchState == 111))
		{
			SMSWriterActivity.touchState = 111;
			if (event.getAction() == MotionEvent.ACTION_DOWN)
			{
				activity.bodyEdit.setLongClickable(false);
				Message mess = new Message();
				mess.what = 111;
				activity.uiHandler.sendMessageDelayed(mess, 1500);
			}
			else if (event.getAction() == MotionEvent.ACTION_UP)
			{
				SMSWriterActivity.touchState = -1;
				activity.bodyEdit.setLongClickable(true);
			}
			else if (event.getAction() == MotionEvent.ACTION_OUTSIDE)
			{
				SMSWriterActivity.touchState = -1;
			}
			// Every path returns false, so the event always goes on to the view's own touch
			// handling.
			return false;
		}

		return false;
	}
}
