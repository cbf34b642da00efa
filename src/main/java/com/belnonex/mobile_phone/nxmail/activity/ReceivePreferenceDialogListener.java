/*
 * Clicks on this dialog change nothing; the constructor receives an activity but does not keep it.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import android.content.DialogInterface;

class ReceivePreferenceDialogListener implements DialogInterface.OnClickListener {

    ReceivePreferenceDialogListener(final MailRecievePreferenceActivity activity) {
        super();
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {

    }
}
