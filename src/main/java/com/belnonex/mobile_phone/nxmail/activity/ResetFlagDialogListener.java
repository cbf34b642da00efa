/*
 * Clears the list activity's isAnimating flag whichever dialog button is pressed; the button index
 * is ignored.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import android.content.DialogInterface;

class ResetFlagDialogListener implements DialogInterface.OnClickListener {
    final MailListActivity activity;

    ResetFlagDialogListener(MailListActivity mailListActivity) {
        this.activity = mailListActivity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        this.activity.isAnimating = false;
    }
}
