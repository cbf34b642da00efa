/*
 * When a dialog receives the back key, on press or release alike, clears the mail list's
 * isAnimating flag. Returning false leaves the key unconsumed, so the dialog still handles it as
 * usual.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import android.content.DialogInterface;
import android.view.KeyEvent;

class MailListKeyListener implements DialogInterface.OnKeyListener {
    MailListKeyListener(MailListActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if(keyCode == KeyEvent.KEYCODE_BACK) {
            this.activity.isAnimating = false;
        }

        return false;
    }

    final MailListActivity activity;
}
