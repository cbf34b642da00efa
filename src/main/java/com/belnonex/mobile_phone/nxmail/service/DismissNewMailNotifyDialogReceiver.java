/*
 * Closes the new-mail popups of the popup service when a broadcast with either of two actions
 * arrives. Only the two new-mail dialogs are closed; the service's other dialogs stay open.
 */
package com.belnonex.mobile_phone.nxmail.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

class DismissNewMailNotifyDialogReceiver
	extends BroadcastReceiver
{

	/**
	 * The service whose dialog fields are read and dismissed. It is set once in the constructor.
	 */
	final NewMailArrivePopWindowService service;

	@Override
	public void onReceive(Context context, Intent intent)
	{

		String s = intent.getAction();
		// A broadcast without an action is ignored before anything is logged.
		if (s == null)
		{
			return;
		} else
		{
			Log.v("NewMailArrivePopWindowService", (new StringBuilder())
					.append("onReceive").append(":action=").append(s)
					.toString());
		}

		if (s.equals("com.belnonex.mobile_phone.fmail.ACTION_DISMISS_NEW_MAIL_NOTIFY_DIALOG")
				|| s.equals("PHONE_STATE_IS_PHONING"))
		{
			// Each dialog is null until its show method first builds it, so both checks are
			// needed.
			if (service.mNewMailNotifyDialog != null
					&& service.mNewMailNotifyDialog.isShowing())
			{
				service.mNewMailNotifyDialog.dismiss();
			}
			if (service.mNewMailNotifyNoJumpDialog != null
					&& service.mNewMailNotifyNoJumpDialog.isShowing())
			{
				service.mNewMailNotifyNoJumpDialog.dismiss();
			}
		}
	}

	DismissNewMailNotifyDialogReceiver(
			NewMailArrivePopWindowService newmailarrivepopwindowservice)
	{
		super();
		service = newmailarrivepopwindowservice;
	}
}
