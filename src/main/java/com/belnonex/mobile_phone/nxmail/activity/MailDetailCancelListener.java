/*
 * Dialog button handler that only cancels its dialog; the activity passed to the constructor is
 * not kept.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import android.content.DialogInterface;

class MailDetailCancelListener implements DialogInterface.OnClickListener {

    MailDetailCancelListener(MailDetailActivity activity) {

    }

    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
