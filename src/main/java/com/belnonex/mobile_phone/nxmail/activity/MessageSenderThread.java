/*
 * Runs on its own thread only to send a message with what 16 to the given handler, which handles
 * it on that handler's looper thread.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import android.os.Handler;
import android.os.Message;

class MessageSenderThread extends Thread {

	public Handler handler;

	MessageSenderThread(MailListActivity activity, Handler handler) {
		this.handler = handler;
	}

	@Override
	public void run() {
		Message msg = new Message();
		msg.what = 16;
		handler.sendMessage(msg);
	}
}
