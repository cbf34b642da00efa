/*
 * Ends the screen as soon as the auto-setting dialog is dismissed, reaching the activity through
 * the owning runnable's callback.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import android.content.DialogInterface;

class FinishOnDismissListener implements DialogInterface.OnDismissListener {

    /**
     * The activity is reached through the chain owner.callback.activity, so both links must be set
     * before the dialog can close.
     */
    final AutoSettingDialogRunnable owner;


    FinishOnDismissListener(AutoSettingDialogRunnable owner) {

        this.owner = owner;
    }

    /**
     * Fires on every dismissal, whether from a button, back key or a dismiss() call, so each of
     * these closes the screen.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        // ダイアログが閉じられたら画面を終了
        owner.callback.activity.finish();
    }
}
