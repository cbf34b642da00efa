/*
 * Dialog item handler that passes the chosen server address string on to the activity's mail
 * account setup.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import android.content.DialogInterface;

class AccountAddDialogListener implements DialogInterface.OnClickListener {

    final AccountAddActivity activity;
    final String[] items;

    AccountAddDialogListener(AccountAddActivity activity, String[] items) {
        this.activity = activity;
        this.items = items;
    }

    public void onClick(DialogInterface dialog, int which) {

        // which indexes items directly, so the dialog rows must follow this array's order.
        String serverAddress = items[which];
        activity.goToMailSettingAccount(serverAddress);

    }
}
