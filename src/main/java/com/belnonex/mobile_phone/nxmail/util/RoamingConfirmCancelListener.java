package com.belnonex.mobile_phone.nxmail.util;

import android.content.DialogInterface;

import com.belnonex.mobile_phone.fmail.middle.core.comm.SyncOptions;

/**
 * Cancel, back or a touch outside the roaming confirmation: the held request is dropped, never
 * dispatched.
 */
final class RoamingConfirmCancelListener
        implements DialogInterface.OnClickListener, DialogInterface.OnCancelListener {
    final SyncOptions callback;

    RoamingConfirmCancelListener(SyncOptions callback) {
        this.callback = callback;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
    }
}
