package com.belnonex.mobile_phone.nxmail.view;

import android.widget.PopupWindow;

/**
 * Dismiss listener that does nothing.
 */
class RevealDismissListener implements PopupWindow.OnDismissListener {

    /**
     * Constructor
     * 
     * @param revealView
     *            RevealView
     */
    RevealDismissListener(RevealView revealView) {
    }

    /**
     * Does nothing on dismiss; the constructor argument is not kept.
     */
    @Override
    public void onDismiss() {
    }
}
