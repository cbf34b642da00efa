/*
 * When a dialog sees the back key, clears the need-cancel flag on the shared MailListActivity
 * instance, then returns false so the dialog still handles the key itself.
 */
package com.belnonex.mobile_phone.nxmail.util;

import android.content.DialogInterface;
import android.view.KeyEvent;

import com.belnonex.mobile_phone.nxmail.activity.MailListActivity;

final class BackKeyListener
    implements DialogInterface.OnKeyListener
{

    public boolean onKey(DialogInterface dialoginterface, int keyCode, KeyEvent keyevent)
    {
        if (keyCode == KeyEvent.KEYCODE_BACK)
            MailListActivity.instance.setNeedCancel(false);
        return false;
    }
}
