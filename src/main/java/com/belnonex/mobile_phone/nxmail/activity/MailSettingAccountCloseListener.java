/*
 * Finishes MailSettingAccountActivity when clicked; it holds only the activity reference given at
 * construction and does nothing else.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import android.view.View;

/**
 * Finishes the account setting activity on any click.
 */
class MailSettingAccountCloseListener implements View.OnClickListener {
    private final MailSettingAccountActivity activity;

    MailSettingAccountCloseListener(final MailSettingAccountActivity activity) {
        super();
        this.activity = activity;

    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
