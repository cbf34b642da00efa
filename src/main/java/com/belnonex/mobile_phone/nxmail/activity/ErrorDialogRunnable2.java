package com.belnonex.mobile_phone.nxmail.activity;

import android.app.Dialog;
import android.widget.Toast;

import com.belnonex.mobile_phone.nxmail.R;
import base.lib.app.core.OAuthHelper;

/**
 * Reports a failed account server check with a dialog built from the error, or with a toast when
 * no dialog is built.
 */
class ErrorDialogRunnable2 implements Runnable
{
	final SendAccountCallback owner;
	final Throwable error;

	ErrorDialogRunnable2(SendAccountCallback owner, Throwable error)
	{
		this.owner = owner;
		this.error = error;
	}

	@Override
	public void run()
	{
		// ignore callback if activity is already finished
		if (owner.activity.isFinishing()) return;

		Dialog dialog = OAuthHelper.createErrorDialog(error, owner.activity, 1002);
		// Without a dialog for this error, a short toast is the only report.
		if (dialog != null)
		{
			dialog.setOnDismissListener(new SendAccountErrorDismissListener(this));
			dialog.show();
		}
		else
		{
			Toast.makeText(owner.activity, R.string.server_check_failed_message, Toast.LENGTH_SHORT).show();
		}
	}

}
