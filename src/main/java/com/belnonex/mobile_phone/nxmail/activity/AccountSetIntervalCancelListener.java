/*
 * Dialog button listener that only dismisses the dialog it is attached to, whatever button index
 * is passed.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import android.content.DialogInterface;

class AccountSetIntervalCancelListener implements DialogInterface.OnClickListener {
    AccountSetIntervalCancelListener(AccountSetPreferenceActivity activity) {
    }

    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
