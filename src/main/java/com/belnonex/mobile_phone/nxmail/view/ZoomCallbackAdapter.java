/*
 * Connects the zoom popup's callbacks to the detail view. onDone zooms the web view in and onReset
 * zooms out, each only when the web view can, and both then reset the zoom controller. A state
 * change to shown also resets it.
 */
package com.belnonex.mobile_phone.nxmail.view;

import com.belnonex.mobile_phone.nxmail.contacts.StateListener;

class ZoomCallbackAdapter implements StateListener {
    final MailDetailScrollView scrollView;

    ZoomCallbackAdapter(MailDetailScrollView scrollArg, ScrollTouchListener unused) {
        scrollView = scrollArg;
    }

    @Override
    public void onStateChanged(boolean show) {
        if (show) {
            scrollView.resetZoomController();
        }
    }

    @Override
    public void onDone() {
        if (scrollView.webView.canZoomIn()) {
            scrollView.webView.zoomIn();
        }
        scrollView.resetZoomController();
    }

    @Override
    public void onReset() {
        if (scrollView.webView.canZoomOut()) {
            scrollView.webView.zoomOut();
        }
        scrollView.resetZoomController();
    }
}
