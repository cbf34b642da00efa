package com.belnonex.mobile_phone.nxmail.activity;

import android.content.Intent;
import android.widget.Toast;

import com.belnonex.mobile_phone.nxmail.R;
import base.lib.app.core.OAuthHelper;

class ServerCheckActivityRunnable implements Runnable
{
	final SendAccountCallback owner;
	final Throwable error;

	ServerCheckActivityRunnable(SendAccountCallback owner, Throwable error)
	{
		this.owner = owner;
		this.error = error;
	}

	@Override
	public void run()
	{
		// ignore callback if activity is already finished
		if (owner.activity.isFinishing()) return;

		// An error with a resolution intent starts it with request code 1002 and sets
		// isBusy; otherwise a short toast reports the failed server check.
		Intent intent = OAuthHelper.getResolutionIntent(error);
		if (intent != null)
		{
			owner.activity.startActivityForResult(intent, 1002);
			owner.activity.isBusy = true;
		}
		else
		{
			Toast.makeText(owner.activity, R.string.server_check_failed_message, Toast.LENGTH_SHORT).show();
		}
	}

}
