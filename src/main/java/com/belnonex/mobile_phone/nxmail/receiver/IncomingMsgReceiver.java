/*
 * Broadcast receiver that turns three receive-end actions into onMessageReceived and the folder
 * unread-count action into onUnreadCountChanged on its listener. Any other action does nothing.
 */
package com.belnonex.mobile_phone.nxmail.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class IncomingMsgReceiver extends BroadcastReceiver {

	private IncomingMsgListener listener;

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (action.equals("com.belnonex.mobile_phone.fmail.ACTION_RECEVIE_SMS_END")
				|| action.equals("com.belnonex.mobile_phone.fmail.ACTION_RECEVIE_ONE_MSG_END")
				|| action.equals("com.belnonex.mobile_phone.fmail.ACTION_RECEVIE_MSG_END")) {
			// listener is used without a null check, so it must be set through
			// setOnReceiveListener before broadcasts arrive.
			listener.onMessageReceived();
		} else if (action
				.equals("com.belnonex.mobile_phone.fmail.ACTION_EXCHANGE_FOLDER_UNREAD_COUNT_CHANGE")) {
			listener.onUnreadCountChanged();
		}
	}

	public void setOnReceiveListener(IncomingMsgListener l) {
		listener = l;
	}
}
