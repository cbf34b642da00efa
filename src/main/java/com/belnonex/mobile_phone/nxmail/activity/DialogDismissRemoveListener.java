/*
 * On dismiss, removes the managed dialog with the stored id from the receive preference activity,
 * so the next showing builds it anew, then refreshes that activity's preferences.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import android.content.DialogInterface;

class DialogDismissRemoveListener implements DialogInterface.OnDismissListener {
    final MailRecievePreferenceActivity activity;
    final int dialogId;

    DialogDismissRemoveListener(final MailRecievePreferenceActivity activity, final int dialogId) {
        this.activity = activity;
        this.dialogId = dialogId;
    }

    @Override
    public void onDismiss(final DialogInterface dialog) {
        this.activity.removeDialog(this.dialogId);
        this.activity.refreshPreferences();
    }
}
