package com.belnonex.mobile_phone.nxmail.activity;

import android.os.Message;
import android.view.MotionEvent;
import android.view.View;

/**
 * Touch listener of the number field: the twin of SMSWriterTouchListener, tracking the touch under
 * request 112 and handing message 112 to the handler 1500 ms after the press.
 */
class SMSWriterNumberTouchListener implements View.OnTouchListener
{
	final SMSWriterActivity activity;

	SMSWriterNumberTouchListener(SMSWriterActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event)
	{
		if ((SMSWriterActivity.touchState == -1) || (SMSWriterActivity.touchState == 112))
		{
			SMSWriterActivity.touchState = 112;
			if (event.getAction() == MotionEvent.ACTION_DOWN)
			{
				Message mess = new Message();
				mess.what = 112;
				activity.uiHandler.sendMessageDelayed(mess, 1500);
			}
			else if (event.getAction() == MotionEvent.ACTION_UP
					|| event.getAction() == MotionEvent.ACTION_OUTSIDE)
			{
				SMSWriterActivity.touchState = -1;
			}
		}
		return false;
	}
}
