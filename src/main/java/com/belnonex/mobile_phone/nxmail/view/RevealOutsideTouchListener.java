/*
 * Closes the given PopupWindow on a touch outside it and consumes that event; other events return
 * false. The RevealView argument is not kept.
 */
package com.belnonex.mobile_phone.nxmail.view;

import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;

class RevealOutsideTouchListener implements View.OnTouchListener {
    final PopupWindow window;

    RevealOutsideTouchListener(RevealView revealView, PopupWindow window) {
        this.window = window;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
            window.dismiss();
            return true;
        }
        return false;
    }
}
