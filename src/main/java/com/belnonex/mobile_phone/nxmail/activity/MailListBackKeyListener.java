package com.belnonex.mobile_phone.nxmail.activity;

import android.content.DialogInterface;
import android.view.KeyEvent;

class MailListBackKeyListener implements DialogInterface.OnKeyListener
{
    final MailListActivity activity;
    
    MailListBackKeyListener(final MailListActivity activity) {
        this.activity = activity;
    }
    
    /**
     * Acts on the back key. Returning false lets the dialog still handle every key.
     */
    public boolean onKey(final DialogInterface arg0, final int arg1, final KeyEvent event) {
        if (arg1 == KeyEvent.KEYCODE_BACK) {
            this.activity.isAnimating = false;
        }
        return false;
    }
}
