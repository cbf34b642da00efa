package com.belnonex.mobile_phone.nxmail.activity;

import android.content.DialogInterface;
import android.view.KeyEvent;

class MailListNoOpKeyListener implements DialogInterface.OnKeyListener {
    MailListNoOpKeyListener(MailListActivity mailListActivity) {
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Every key, including Back, returns false, so the dialog's default key handling always
        // applies.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                break;
            default:
                return false;
        }
        return false;
    }
}
