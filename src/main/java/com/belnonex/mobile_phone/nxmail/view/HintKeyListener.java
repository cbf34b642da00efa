/*
 * On the back key, sets the SMS hint dialog's showing flag back to true, then returns false so the
 * key is not consumed and the dialog's default back handling still runs.
 */
package com.belnonex.mobile_phone.nxmail.view;

import android.content.DialogInterface;
import android.view.KeyEvent;

/**
 * SMSヒントダイアログのキーリスナー
 */
class HintKeyListener implements DialogInterface.OnKeyListener {

    final SmsHintDialog owner;

    HintKeyListener(SmsHintDialog p) {
        owner = p;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // バックキーの場合
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            owner.setDialogShowing(dialog, true);
        }
        return false;
    }

}
