/*
 * One of several dismiss listeners that share the activity's openDialogs set.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import android.content.DialogInterface;

/**
 * 送信キャンセル確認ダイアログが閉じたら、開いているダイアログの組から外し、他に無ければ画面を終える。
 */
class NotificationDialogDismissListener implements DialogInterface.OnDismissListener {
    final NotificationDialogActivity activity;

    NotificationDialogDismissListener(NotificationDialogActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Removal comes before finishIfNoDialogs, so the dialog now closing is not counted as
        // still open.
        activity.openDialogs.remove(activity.cancelSendDialog);
        activity.finishIfNoDialogs();
    }
}
