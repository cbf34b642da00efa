/*
 * Dialog click listener that takes no action; the SMSWriterActivity passed in is discarded.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import android.content.DialogInterface;

class NoOpSmsClickListener implements DialogInterface.OnClickListener {
    NoOpSmsClickListener(SMSWriterActivity sMSWriterActivity) {
    }

    public void onClick(DialogInterface dialogInterface, int which) {
    }
}
