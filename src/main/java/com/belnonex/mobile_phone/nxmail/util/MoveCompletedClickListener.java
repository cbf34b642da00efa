/*
 * Handles OK on the move-completed dialog: runs the task's post-processing callback if one is set,
 * then dismisses the dialog held in MailCommonUtil.sdcardInfoDialog and clears that static field.
 */
package com.belnonex.mobile_phone.nxmail.util;

import android.content.DialogInterface;

class MoveCompletedClickListener implements DialogInterface.OnClickListener {

    final FileMoveTask owner;
    MoveCompletedClickListener(FileMoveTask task) {
        this.owner = task;
    }

    @Override
    public void onClick(DialogInterface _dlg, int which) {

            // ポスト処理実行
            if (owner.listener != null) {
                owner.listener.perform();
            }
            MailCommonUtil.sdcardInfoDialog.dismiss();
            MailCommonUtil.sdcardInfoDialog = null;
    }
}
