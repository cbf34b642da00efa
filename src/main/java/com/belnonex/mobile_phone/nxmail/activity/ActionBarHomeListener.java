package com.belnonex.mobile_phone.nxmail.activity;

import android.view.View;

/**
 * The action bar's home button of the writer: leaves the screen as the back key does.
 */
class ActionBarHomeListener implements View.OnClickListener {
    final MailWriterActivity activity;

    ActionBarHomeListener(MailWriterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onBackPressed();
    }
}
