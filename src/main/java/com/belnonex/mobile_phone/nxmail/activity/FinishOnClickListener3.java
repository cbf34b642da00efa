package com.belnonex.mobile_phone.nxmail.activity;

import android.view.View;

/**
 * Closes the preference screen when the view is clicked.
 */
class FinishOnClickListener3 implements View.OnClickListener {
    final MailOtherSetPreferenceActivity activity;

    FinishOnClickListener3(MailOtherSetPreferenceActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        this.activity.finish();
    }
}
