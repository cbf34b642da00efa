/*
 * Dialog button listener that only clears isAnimating on the activity reached through the owning
 * runnable's own owner.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import android.content.DialogInterface;

class ResetFlagClickListener implements DialogInterface.OnClickListener {
    final ShowRestoreLimitDialogRunnable owner;

    ResetFlagClickListener(ShowRestoreLimitDialogRunnable owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        owner.owner.activity.isAnimating = false;
    }

}
