/*
 * Sends message 5 to the mail list adapter's handler, with the touched row view as obj and the row
 * position as arg1. MailListTouchListener posts this 50 ms after a release.
 */
package com.belnonex.mobile_phone.nxmail.adapter;

import android.os.Message;

class ItemSelectRunnable implements Runnable {
	final MailListTouchListener touchListener;

	ItemSelectRunnable(MailListTouchListener mailListTouchListener) {
		this.touchListener = mailListTouchListener;
	}

	public void run() {
		Message message = new Message();
		message.what = 5;
		message.obj = this.touchListener.itemHolder.itemView;
		message.arg1 = this.touchListener.position;
		this.touchListener.mailListAdapter.handler.sendMessage(message);
	}
}
