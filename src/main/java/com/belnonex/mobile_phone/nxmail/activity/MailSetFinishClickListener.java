/*
 * Closes the mail settings preference screen by finishing its activity when the view is clicked.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import android.view.View;

class MailSetFinishClickListener implements View.OnClickListener {

    final MailSetPreferenceActivity activity;

    MailSetFinishClickListener(MailSetPreferenceActivity t2) {
        activity = t2;
    }

    public void onClick(View view) {
        activity.finish();
    }
}
