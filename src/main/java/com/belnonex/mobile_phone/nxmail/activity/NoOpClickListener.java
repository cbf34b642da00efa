package com.belnonex.mobile_phone.nxmail.activity;

import android.content.DialogInterface;

/**
 * Button handler that does nothing. The activity argument is not kept.
 */
class NoOpClickListener implements DialogInterface.OnClickListener {
    NoOpClickListener(SMSWriterActivity activity) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
