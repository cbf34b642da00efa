/*
 * On click, clears the static MailWriterActivity.sendState to 0 and then finishes the composer.
 * The reset comes first because the field outlives the activity instance.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import android.content.DialogInterface;

class ExitOnConfirmListener implements
		android.content.DialogInterface.OnClickListener {

	final MailWriterActivity activity;

	ExitOnConfirmListener(MailWriterActivity activity) {
		super();
		this.activity = activity;
	}

	public void onClick(DialogInterface dialog, int which) {
		MailWriterActivity.sendState = 0;
		activity.finish();
	}
}
