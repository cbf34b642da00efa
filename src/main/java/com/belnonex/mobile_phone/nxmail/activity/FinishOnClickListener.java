/*
 * Click listener that finishes the settings activity it was built with, whatever view was clicked.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import android.view.View;

class FinishOnClickListener implements View.OnClickListener {
    final MailSetActivity activity;
    FinishOnClickListener(MailSetActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
