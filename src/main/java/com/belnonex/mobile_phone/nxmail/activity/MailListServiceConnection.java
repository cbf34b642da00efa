/*
 * Links MailListActivity to a bound service. On connection the binder becomes
 * activity.commCallback and commListener is registered on it. On disconnection commCallback is
 * cleared, so code that uses it must check for null.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.belnonex.mobile_phone.fmail.middle.core.comm.ResultCommunicationStub;

class MailListServiceConnection implements ServiceConnection {
	private final MailListActivity activity;

	MailListServiceConnection(MailListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {

		activity.commCallback = ResultCommunicationStub.asInterface(service);
		// A RemoteException while registering is caught and dropped, which leaves commCallback set
		// with no listener registered.
		try {
			activity.commCallback.addCallback(activity.commListener);
		} catch (RemoteException e) {
		}
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		activity.commCallback = null;
	}
}
