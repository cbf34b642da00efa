/*
 * Removes the managed dialog with the stored id when it is dismissed, so the next showDialog with
 * that id builds it afresh through onCreateDialog.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import android.content.DialogInterface;

/**
 * ダイアログ消去時にダイアログを破棄するリスナ
 */
class RemoveDialogOnDismissListener2 implements DialogInterface.OnDismissListener {
    final MailRecievePreferenceActivity activity;

    /** ダイアログ表示ID */
    final int dialogId;

    /**
     * コンストラクタ
     * 
     * @param dialogid ダイアログID
     */
    RemoveDialogOnDismissListener2(final MailRecievePreferenceActivity parent, final int dialogid) {
        this.activity = parent;
        this.dialogId = dialogid;
    }

    public void onDismiss(final DialogInterface dialog) {
        this.activity.removeDialog(this.dialogId);
    }

}
