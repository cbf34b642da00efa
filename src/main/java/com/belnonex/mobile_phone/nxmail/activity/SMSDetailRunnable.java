/*
 * Shows the SMS detail loading dialog unless dialogDismissed is set. The flag test and the show
 * both happen while dialogLock is held.
 */
package com.belnonex.mobile_phone.nxmail.activity;

class SMSDetailRunnable implements Runnable
{
	final SMSDetailActivity activity;

	SMSDetailRunnable(SMSDetailActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void run()
	{
		synchronized (activity.dialogLock)
		{
			if (!activity.dialogDismissed)
			{
				SMSDetailActivity.showLoadingDialog(activity);
			}
		}
	}
}
