/*
 * Runs on the shared timer 100 ms after a cancel with little movement. It sends message 2 with the
 * row position, the adapter's clickCount and the row view to the adapter's handler.
 */
package com.belnonex.mobile_phone.nxmail.adapter;

import android.os.Message;

import java.util.TimerTask;

/**
 *单击
 * 
 */
class SingleTapTimerTask extends TimerTask {
	final MailListTouchListener touchListener;

	SingleTapTimerTask(MailListTouchListener mailListTouchListener) {
		super();
		this.touchListener = mailListTouchListener;
	}

	public void run() {
		Message message = new Message();
		message.what = 2;
		message.arg1 = this.touchListener.position;
		message.arg2 = this.touchListener.mailListAdapter.clickCount;
		message.obj = this.touchListener.itemHolder.itemView;
		this.touchListener.mailListAdapter.handler.sendMessage(message);
	}
}
