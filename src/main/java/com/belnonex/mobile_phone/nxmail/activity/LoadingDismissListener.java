/*
 * Dismiss listener for the mail list's loading dialog; it takes no action.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import android.content.DialogInterface;

class LoadingDismissListener implements DialogInterface.OnDismissListener {

    LoadingDismissListener(MailListActivity activity) {

    }

    /**
     * Empty on purpose of the code shown: closing the dialog triggers nothing, and the constructor
     * ignores its activity argument.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {

    }
}
