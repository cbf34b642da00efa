/*
 * Dismisses the communication-error dialog when its button is clicked; the activity passed to the
 * constructor is not stored.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import android.content.DialogInterface;

class CommunicationErrorOkListener implements DialogInterface.OnClickListener {
    CommunicationErrorOkListener(AccountSetPreferenceActivity accountSetPreferenceActivity) {
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }
}
