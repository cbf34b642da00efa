/*
 * Runnable that handles an error reported to an account preference callback. It launches the
 * error's resolution screen with request code 1002 and marks the activity busy. When OAuthHelper
 * finds no resolution, it posts message 103 to the activity's handler instead.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import android.content.Intent;
import android.os.Message;
import base.lib.app.core.OAuthHelper;

class ActivityStartRunnable implements Runnable
{
	final AccountSetPreferenceCallback owner;
	final Throwable error;

	ActivityStartRunnable(AccountSetPreferenceCallback owner, Throwable error) {
		this.owner = owner;
		this.error = error;
	}

	@Override
	public void run()
	{
		// ignore callback if activity is already finished
		if (owner.activity.isFinishing()) return;

		Intent intent = OAuthHelper.getResolutionIntent(error);
		if (intent != null)
		{
			owner.activity.startActivityForResult(intent, 1002);
			owner.activity.busy = true;
		}
		else
		{
			Message message = new Message();
			message.what = 103;
			owner.activity.handler.sendMessage(message);
		}
	}

}
