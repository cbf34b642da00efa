/*
 * Consumes back-key events whose repeat count is zero, so a single press never reaches the dialog.
 * Auto-repeated events (count 1, 2, ...) return false and pass on.
 */
package com.belnonex.mobile_phone.nxmail.util;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class BackKeyRepeatListener
    implements DialogInterface.OnKeyListener
{

    public boolean onKey(DialogInterface dialoginterface, int keyCode, KeyEvent keyevent)
    {
        if (keyCode == KeyEvent.KEYCODE_BACK)
            return keyevent.getRepeatCount() == 0;
        else
            return false;
    }
}
