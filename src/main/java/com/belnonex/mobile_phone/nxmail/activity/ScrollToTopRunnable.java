package com.belnonex.mobile_phone.nxmail.activity;

class ScrollToTopRunnable implements Runnable {
    final SignSetActivity activity;

    ScrollToTopRunnable(SignSetActivity signSetActivity) {
        this.activity = signSetActivity;
    }

    public void run() {
        // 33 is View.FOCUS_UP, which scrolls the view to its top.
        this.activity.scrollView.fullScroll(33);
    }
}
