/*
 * Closes the history screen on any click of the attached view by finishing MailHistoryActivity.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import android.view.View;

class MailHistoryCloseListener implements View.OnClickListener{
	private final MailHistoryActivity activity;

	MailHistoryCloseListener(MailHistoryActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}

}
