package com.belnonex.mobile_phone.nxmail.activity;

import android.content.DialogInterface;

class SMSWriterNoopListener implements DialogInterface.OnClickListener {
    SMSWriterNoopListener(SMSWriterActivity activity) {

    }

    /**
     * Listener with an empty onClick. Closing the dialog is left to the dialog itself.
     */
    public void onClick(DialogInterface dialog, int which) {

    }
}
