/*
 * Finishes the activity reached through the error dialog's callback when the dialog is dismissed,
 * so closing the error also closes the screen.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import android.content.DialogInterface;

class DismissFinishListener implements DialogInterface.OnDismissListener
{
    final ShowErrorDialogRunnable owner;

    DismissFinishListener(ShowErrorDialogRunnable owner)
    {
        this.owner = owner;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        owner.callback.activity.finish();
    }
}
