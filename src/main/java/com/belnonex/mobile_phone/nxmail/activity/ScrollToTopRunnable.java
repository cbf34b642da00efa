/*
 * Scrolls SignSetActivity's scrollView back to its top when run; fullScroll also moves focus to
 * the top view when it can take focus.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import android.view.View;

class ScrollToTopRunnable implements Runnable {
    final SignSetActivity activity;

    ScrollToTopRunnable(SignSetActivity signSetActivity) {
        this.activity = signSetActivity;
    }

    public void run() {
        // FOCUS_UP scrolls the view to its top.
        this.activity.scrollView.fullScroll(View.FOCUS_UP);
    }
}
