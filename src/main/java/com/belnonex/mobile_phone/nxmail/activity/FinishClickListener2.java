package com.belnonex.mobile_phone.nxmail.activity;

import android.view.View;

/**
 * Finishes the account setting activity on any click.
 */
class FinishClickListener2 implements View.OnClickListener {
    private final MailSettingAccountActivity activity;

    FinishClickListener2(final MailSettingAccountActivity activity) {
        super();
        this.activity = activity;

    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
