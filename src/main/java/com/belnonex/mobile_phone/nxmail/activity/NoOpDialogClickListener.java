/*
 * Dialog button handler for the receive preference screen that does nothing when pressed; the
 * activity is not kept.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import android.content.DialogInterface;

class NoOpDialogClickListener implements DialogInterface.OnClickListener {

    NoOpDialogClickListener(MailRecievePreferenceActivity activity) {
    }

    public void onClick(DialogInterface dialog, int which) {
        // do nothing

    }
}
