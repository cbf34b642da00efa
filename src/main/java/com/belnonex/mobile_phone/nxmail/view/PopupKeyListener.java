/*
 * Key listener on popup content that closes the popup when the menu key or key code 32 goes down,
 * consuming only those presses; key releases and other keys pass through.
 */
package com.belnonex.mobile_phone.nxmail.view;

import android.view.KeyEvent;
import android.view.View;

class PopupKeyListener implements View.OnKeyListener {
    final PopupBase popup;

    PopupKeyListener(PopupBase basePopup, PopupOutsideTouchListener unused) {
        popup = basePopup;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        boolean result = false;
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (KeyEvent.KEYCODE_MENU == keyCode || 32 == keyCode) {
                popup.popupWindow.dismiss();
                result = true;
            }
        }
        return result;
    }
}
