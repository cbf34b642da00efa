/*
 * Click handler that closes the information screen by finishing its activity, with no other state
 * change.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import android.view.View;

class MailSetInformationCloseListener implements View.OnClickListener {

    final MailSetInformationActivity activity;

    MailSetInformationCloseListener(MailSetInformationActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {

        activity.finish();
    }
}
