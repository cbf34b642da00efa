/*
 * Dialog button handler for the SMS detail screen that does nothing; the activity is not kept.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import android.content.DialogInterface;

class SmsDetailNoOpClickListener implements DialogInterface.OnClickListener {

    SmsDetailNoOpClickListener(SMSDetailActivity t) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

    }
}
