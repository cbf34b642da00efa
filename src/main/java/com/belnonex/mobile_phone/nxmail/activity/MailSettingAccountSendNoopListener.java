/*
 * Dialog button handler whose click does nothing; the activity passed in is not kept.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import android.content.DialogInterface;

class MailSettingAccountSendNoopListener implements DialogInterface.OnClickListener {
    MailSettingAccountSendNoopListener(MailSettingAccountSendActivity activity) {
    }

    public void onClick(DialogInterface dialog, int which) {

    }
}
