/*
 * Closes the folder show-preference screen by finishing the activity it was given when the view is
 * tapped.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import android.view.View;

class ActivityFinishClickListener implements View.OnClickListener {

    final MailFolderSetShowPreferenceActivity activity;

    ActivityFinishClickListener(MailFolderSetShowPreferenceActivity t) {
        activity = t;
    }

    public void onClick(View view) {
        activity.finish();
    }
}
