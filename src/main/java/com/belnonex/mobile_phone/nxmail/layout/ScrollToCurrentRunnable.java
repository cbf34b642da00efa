package com.belnonex.mobile_phone.nxmail.layout;

/**
 * Same jump as SnapToScreenRunnable, with currentScreen and width read at run time.
 */
class ScrollToCurrentRunnable implements Runnable {
    final ScrollLayout scrollLayout;

    ScrollToCurrentRunnable(ScrollLayout scrollLayout) {
        super();
        this.scrollLayout = scrollLayout;
    }

    @Override
    public void run() {
        this.scrollLayout.scrollTo(this.scrollLayout.currentScreen * this.scrollLayout.getWidth(), 0);
    }
}
