/*
 * Click listener that closes MailOtherSetPreferenceActivity by calling finish on it, for any
 * clicked view.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import android.view.View;

class MailOtherSetPreferenceCloseListener implements View.OnClickListener {
    final MailOtherSetPreferenceActivity activity;

    MailOtherSetPreferenceCloseListener(MailOtherSetPreferenceActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        this.activity.finish();
    }
}
