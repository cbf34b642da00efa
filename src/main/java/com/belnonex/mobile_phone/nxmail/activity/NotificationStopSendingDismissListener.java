/*
 * When the stop-sending dialog is dismissed, removes it from the activity's open dialogs and lets
 * the activity finish if no dialogs remain open.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import android.content.DialogInterface;

class NotificationStopSendingDismissListener
implements DialogInterface.OnDismissListener
{

	NotificationStopSendingDismissListener(NotificationDialogActivity notificationdialogactivity)
	{
		activity = notificationdialogactivity;
	}

	@Override
	public void onDismiss(DialogInterface dialoginterface)
	{
		activity.openDialogs.remove(activity.stopSendingDialog);
		activity.finishIfNoDialogs();
	}

	final NotificationDialogActivity activity;
}
