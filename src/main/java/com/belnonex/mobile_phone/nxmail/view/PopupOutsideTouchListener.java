/*
 * Touch interceptor that closes the popup on a touch outside its window and consumes that event;
 * other touches return false and are handled normally.
 */
package com.belnonex.mobile_phone.nxmail.view;

import android.view.MotionEvent;
import android.view.View;

class PopupOutsideTouchListener implements View.OnTouchListener {
    final PopupBase popup;

    PopupOutsideTouchListener(PopupBase basePopup) {
        popup = basePopup;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
            popup.popupWindow.dismiss();
            return true;
        }
        return false;
    }
}
