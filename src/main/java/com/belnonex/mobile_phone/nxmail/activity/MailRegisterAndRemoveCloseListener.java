/*
 * Finishes MailRegisterAndRemoveActivity on any click, holding only the activity reference passed
 * in at construction and setting no result of its own.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import android.view.View;

/**
 * Closes the register/remove screen on click, with no confirmation.
 */
class MailRegisterAndRemoveCloseListener implements View.OnClickListener {

    final MailRegisterAndRemoveActivity activity;

    MailRegisterAndRemoveCloseListener(MailRegisterAndRemoveActivity mailregisterandremoveactivity) {
		activity = mailregisterandremoveactivity;
	}

	@Override
    public void onClick(View v) {
        activity.finish();

    }

}
