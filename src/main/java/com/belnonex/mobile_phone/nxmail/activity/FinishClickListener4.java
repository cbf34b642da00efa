package com.belnonex.mobile_phone.nxmail.activity;

import android.view.View;

/**
 * Closes the register/remove screen on click, with no confirmation.
 */
class FinishClickListener4 implements View.OnClickListener {

    final MailRegisterAndRemoveActivity activity;

    FinishClickListener4(MailRegisterAndRemoveActivity mailregisterandremoveactivity) {
		activity = mailregisterandremoveactivity;
	}

	@Override
    public void onClick(View v) {
        activity.finish();

    }

}
