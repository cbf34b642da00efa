/*
 * Finishes the owning send-settings activity when the view is clicked.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import android.view.View;

class CloseSendClickListener implements View.OnClickListener {

    final MailSettingAccountSendActivity activity;

    CloseSendClickListener(MailSettingAccountSendActivity activity, SendAccountItemSelectedListener listener) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
        activity.finish();
    }
}
