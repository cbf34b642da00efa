/*
 * When the dialog is cancelled, calls dispatch(false) on the SyncOptions given at construction.
 */
package com.belnonex.mobile_phone.nxmail.util;

import android.content.DialogInterface;

import com.belnonex.mobile_phone.fmail.middle.core.comm.SyncOptions;

final class CancelListener implements DialogInterface.OnCancelListener {
    final SyncOptions listener;

    CancelListener(SyncOptions syncOptions) {
        this.listener = syncOptions;
    }

    @Override
    public void onCancel(DialogInterface dialogInterface) {
        this.listener.dispatch(false);
    }
}
