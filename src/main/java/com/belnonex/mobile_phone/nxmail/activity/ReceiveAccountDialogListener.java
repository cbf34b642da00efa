/*
 * Clicks on this dialog change nothing; the constructor receives an activity but does not keep it.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import android.content.DialogInterface;

class ReceiveAccountDialogListener implements DialogInterface.OnClickListener {

    ReceiveAccountDialogListener(
            final MailSettingAccountRecieveActivity activity) {
        super();
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {

    }
}
