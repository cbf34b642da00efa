/*
 * Confirms cancelling a send in progress. It schedules the canceling dialog, re-enables the save
 * and send menu items and calls MailCoreFacade.cancelAll2.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import android.content.DialogInterface;

import com.belnonex.mobile_phone.fmail.middle.core.MailCoreFacade;
import com.belnonex.mobile_phone.fmail.middle.core.MailException;

/**
 * プログレスが表示された時にキャンセル処理を行うストラテジオブジェクト
 * 中でShowCancelingDialogRunnableを呼び出す
 */
class WriterConfirmClickListener implements DialogInterface.OnClickListener {

    final SendProgressDialogRunnable owner;

    WriterConfirmClickListener(final SendProgressDialogRunnable parent) {
        this.owner = parent;
    }

    public void onClick(final DialogInterface dialog, final int which) {
        try {
            // The canceling dialog is queued with a 100 ms delay before the cancel call, so it is
            // posted even if that call throws. The menu items are re-enabled only when both exist.
            this.owner.activity.uiHandler.postDelayed(new ShowCancelingDialogRunnable(this.owner.activity), 100);
            if (this.owner.activity.saveMenuItem != null && this.owner.activity.sendMenuItem != null) {
                this.owner.activity.saveMenuItem.setEnabled(true);
                this.owner.activity.sendMenuItem.setEnabled(true);
            }
            MailCoreFacade.cancelAll2(this.owner.activity.getApplicationContext());
        } catch (MailException e) {
            e.printStackTrace();
        }
    }

}
