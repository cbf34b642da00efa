/*
 * Dialog choice listener for the receive preference screen. It stores the chosen index on the
 * activity and applies the sync mode that calcSyncMode derives from it.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import android.content.DialogInterface;

class MailReceivePreferenceClickListener  implements DialogInterface.OnClickListener
{

	final MailRecievePreferenceActivity activity;

	MailReceivePreferenceClickListener(MailRecievePreferenceActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		activity.selectedIndex = which;
		activity.setSyncMode(activity.calcSyncMode(activity.selectedIndex));
	}
}
