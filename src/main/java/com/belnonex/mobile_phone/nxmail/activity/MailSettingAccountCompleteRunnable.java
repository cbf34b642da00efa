/*
 * Posted task that sends an empty message with what = 0 to the activity's handler, which handles
 * it on the handler's own thread.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import android.os.Message;

class MailSettingAccountCompleteRunnable implements Runnable {
	final MailSettingAccountCompleteActivity activity;

	MailSettingAccountCompleteRunnable(MailSettingAccountCompleteActivity activity) {
		this.activity = activity;
	}

	public void run() {
		Message msg = new Message();
		msg.what = 0;
		this.activity.handler.sendMessage(msg);
	}
}
