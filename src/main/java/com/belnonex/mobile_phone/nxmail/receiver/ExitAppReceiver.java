/*
 * Broadcast receiver that forwards the ACTION_EXIT_APP broadcast to the ExitListener given through
 * setOnReceiveListener.
 */
package com.belnonex.mobile_phone.nxmail.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ExitAppReceiver extends BroadcastReceiver {
	// Actions
	public static final String ACTION_EXIT_APP = "com.belnonex.mobile_phone.fmail.EXIT_APP";

	private ExitListener listener;

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (action.equals(ACTION_EXIT_APP)) {
		    // listener is used without a null check, so setOnReceiveListener must be called before
		    // this receiver can get the broadcast.
		    listener.onExit();
		}
	}

	public void setOnReceiveListener(ExitListener l) {
		listener = l;
	}
}
