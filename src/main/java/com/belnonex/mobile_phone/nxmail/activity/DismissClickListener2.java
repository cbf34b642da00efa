package com.belnonex.mobile_phone.nxmail.activity;

import android.content.DialogInterface;

/**
 * Closes the dialog on any button, with no other effect.
 */
class DismissClickListener2 implements DialogInterface.OnClickListener {
    DismissClickListener2(AccountSetPreferenceActivity activity) {
    }

    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
