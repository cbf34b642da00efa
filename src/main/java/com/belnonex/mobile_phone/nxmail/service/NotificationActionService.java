/*
 * Handles notification action intents on the worker thread of an IntentService. When
 * "cancelNotification" is set, it only records the id in a shared cache. Otherwise it cancels the
 * notification with the given id and, if just one notification of that group remains, cancels that
 * one too. It then updates the message's notify state through the mail facade. Only when that
 * reports a removal does it broadcast a deletion, refresh the widget and recount new mail.
 */
package com.belnonex.mobile_phone.nxmail.service;

import android.app.IntentService;
import android.app.NotificationManager;
import android.content.Intent;
import android.service.notification.StatusBarNotification;

import com.belnonex.mobile_phone.fmail.middle.core.MailCoreFacade;
import com.belnonex.mobile_phone.fmail.middle.core.MailException;
import com.belnonex.mobile_phone.nxmail.privacy.NewMailCountNotifier;
import com.belnonex.mobile_phone.nxmail.util.MailConstants;
import com.belnonex.mobile_phone.nxmail.util.NotificationCommonUtils;

public class NotificationActionService extends IntentService {

public NotificationActionService() {
	super("NotificationActionService");
}

@Override
protected void onHandleIntent(Intent intent) {
	boolean cancelNotification = intent.getBooleanExtra("cancelNotification", false);
	if(cancelNotification){
		// The same "mInfoId" key is read as an int here and as a long in the other branch.
		int mInfoId = intent.getIntExtra("mInfoId", -1);
		NotificationCommonUtils.notificationCache.put(mInfoId, MailConstants.enabledFlag);
	}else{
	long mInfoAccountId = intent.getLongExtra("mInfoAccountId", -1);
	long folderId = intent.getLongExtra("mInfoFolderId", -1);
	
	long mInfoId = intent.getLongExtra("mInfoId", -1);

	int id = intent.getIntExtra(MailConstants.notificationIdKey, -1);
	NotificationManager nMgr = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
	// Finds the first active notification with the requested id and keeps its group key before
	// cancelling it. If no notification matches, ls stays null and the group step is skipped.
	StatusBarNotification[] statusBarNotification = nMgr.getActiveNotifications();
	int statusLength = statusBarNotification.length;
	String ls = null;
	for (int j = 0; j < statusLength; j++) {
		StatusBarNotification sNotification = statusBarNotification[j];
		if (sNotification.getId() == id) {
			ls = sNotification.getGroupKey();
			nMgr.cancel(id);
			break;
		}
	}

	if (ls != null) {
		int countIsOne = 0;
		int currentId = 0;
		// The list is re-read after the cancel. For example, if a group key is shared by one
		// remaining entry, countIsOne is 1 and that entry is cancelled as well; with two or more,
		// nothing more is cancelled.
		StatusBarNotification[] nList = nMgr.getActiveNotifications();

		for (StatusBarNotification gNotification : nList) {
			if (gNotification.getGroupKey().equals(ls)) {
				countIsOne++;
				currentId = gNotification.getId();
			}
		}

		if (countIsOne == 1) {
			nMgr.cancel(currentId);
		}
	}
	
	
    // Stays false if the facade throws, so no broadcasts are sent in that case.
    boolean hasRemoved = false;
	try {
		hasRemoved = MailCoreFacade.updateMessagesNotifyAll(this,
				        mInfoAccountId, folderId,new long[]{mInfoId}, null);
	} catch (MailException e) {
		e.printStackTrace();
	}
	 
     if(hasRemoved){
		Intent messageDeleteIntent = new Intent("com.belnonex.mobile_phone.fmail.ACTION_NOTIFY_DEL");
		sendBroadcast(messageDeleteIntent);
		Intent widgetIntent = new Intent("com.belnonex.mobile_phone.fmail.ACTION_UPDATE_WIDGET");
		// An explicit component is set so the widget update reaches only this provider class.
		widgetIntent.setClassName("com.belnonex.mobile_phone.nxmail",
				"com.belnonex.mobile_phone.nxmail.widget.FMailWidgetProvider");
		sendBroadcast(widgetIntent);
		
		NewMailCountNotifier.refreshNewMailCountSilently(getApplicationContext());
		
      }
	}
}
}
