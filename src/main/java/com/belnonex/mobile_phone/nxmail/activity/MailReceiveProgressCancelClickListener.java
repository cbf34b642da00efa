/*
 * Cancels the mail-receive progress dialog when its button is pressed, then clears the activity's
 * reference to it.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import android.content.DialogInterface;

class MailReceiveProgressCancelClickListener implements DialogInterface.OnClickListener {

    MailReceiveProgressCancelClickListener(MailRecievePreferenceActivity activity) {

        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        // ダイアログ撤去
        if (activity.progressDialog != null) {

            activity.progressDialog.cancel();
            // Clearing the field lets the null check above skip a second cancel if the button
            // fires again.
            activity.progressDialog = null;
        }
    }

    final MailRecievePreferenceActivity activity;
}
