/*
 * Closes the send-account setting screen when the attached view is clicked, by finishing the
 * activity; nothing is saved or checked here.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import android.view.View;

/**
 * クリック時にアクティビティを終了するリスナ
 */
class MailSettingAccountSendCloseListener implements View.OnClickListener {

    final MailSettingAccountSendActivity activity;

    MailSettingAccountSendCloseListener(final MailSettingAccountSendActivity parent, final SendAccountItemSelectedListener listener) {
        this.activity = parent;
    }

    public void onClick(final View view) {

        this.activity.finish();
    }
}
