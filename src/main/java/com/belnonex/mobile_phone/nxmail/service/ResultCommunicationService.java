/*
 * Bound service that returns a ResultCommunicationBinder built around itself as its IBinder.
 * callbackList is package-visible so that the binder can register remote callbacks, which
 * RemoteCallbackList drops when their process dies. postNotification is a static helper that uses
 * the service's context to post notifications for an account.
 */
package com.belnonex.mobile_phone.nxmail.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteCallbackList;
import android.util.Log;

import com.belnonex.mobile_phone.fmail.middle.core.charset.SettingsStore;
import com.belnonex.mobile_phone.fmail.middle.core.comm.IResultCommunicationCallback;
import com.belnonex.mobile_phone.fmail.middle.core.comm.ResultCommunicationStub;
import com.belnonex.mobile_phone.nxmail.app.MailApplicationState;

public class ResultCommunicationService extends Service {

	final RemoteCallbackList<IResultCommunicationCallback> callbackList = new RemoteCallbackList<IResultCommunicationCallback>();
	
	private final ResultCommunicationStub binder = new ResultCommunicationBinder(this);

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}
	
	@Override
	public boolean onUnbind(Intent intent) {
		Log.v("ResultCommunicationService","onUnbind");
		return super.onUnbind(intent);
	}

	// posts the notification with a blinking LED when notifying is enabled for the account
	static void postNotification(ResultCommunicationService service, int notificationId, long accountId, Notification notification) {
		MailApplicationState.getInstance();
		// If illumination is disabled for the account, nothing is posted at all.
		if (SettingsStore.getIlluminationEnabled(accountId)) {
			NotificationManager nMgr = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
			// The LED is on for 500 ms and off for 2000 ms. On Android 8 and later, notification
			// channels decide the lights instead of these fields.
			notification.ledOnMS = 500;
			notification.ledOffMS = 2000;
			nMgr.notify(notificationId, notification);
		}
	}
}
