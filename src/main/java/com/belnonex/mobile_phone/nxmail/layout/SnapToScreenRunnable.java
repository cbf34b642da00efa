package com.belnonex.mobile_phone.nxmail.layout;

/**
 * Jumps without animation to currentScreen's offset, using the values read when it runs.
 */
class SnapToScreenRunnable implements Runnable {
    final ScrollLayout scrollLayout;

    SnapToScreenRunnable(ScrollLayout scrollLayout) {
        super();
        this.scrollLayout = scrollLayout;
    }

    @Override
    public void run() {
        this.scrollLayout.scrollTo(this.scrollLayout.currentScreen * this.scrollLayout.getWidth(), 0);
    }
}
