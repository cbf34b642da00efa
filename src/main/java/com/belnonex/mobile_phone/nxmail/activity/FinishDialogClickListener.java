/*
 * Finishes the MainDispatchActivity when any dialog button is pressed; the which index is ignored,
 * so every button behaves the same.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import android.content.DialogInterface;

class FinishDialogClickListener implements DialogInterface.OnClickListener {
    private final MainDispatchActivity activity;

    FinishDialogClickListener(final MainDispatchActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        this.activity.finish();
    }
}
