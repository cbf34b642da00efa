/*
 * Dialog button handler that just cancels the dialog it belongs to; the activity argument is
 * ignored.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import android.content.DialogInterface;

class MailReceivePreferenceCancelListener implements DialogInterface.OnClickListener {

    MailReceivePreferenceCancelListener(MailRecievePreferenceActivity activity) {
    }

    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
