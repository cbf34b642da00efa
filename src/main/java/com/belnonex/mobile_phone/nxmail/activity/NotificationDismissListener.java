/*
 * When the receive-limit dialog is dismissed, it is removed from the open dialog list before
 * finishIfNoDialogs runs, so that check no longer counts it.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import android.content.DialogInterface;

/**
 * ダイアログ消去時に動作するリスナ
 */
class NotificationDismissListener implements DialogInterface.OnDismissListener {
    final NotificationDialogActivity activity;

    NotificationDismissListener(final NotificationDialogActivity parent) {
        this.activity = parent;
    }

    public void onDismiss(final DialogInterface dialog) {
        this.activity.openDialogs.remove(this.activity.receiveLimitDialog);
        this.activity.finishIfNoDialogs();
    }
}
