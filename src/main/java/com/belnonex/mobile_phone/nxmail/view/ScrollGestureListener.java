/*
 * Gesture listener for the mail detail scroll view. A double tap toggles the web view zoom in or
 * out, but only when MailUtil.hasExtraFilters() holds. Flings are never consumed.
 */
package com.belnonex.mobile_phone.nxmail.view;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.belnonex.mobile_phone.nxmail.util.MailUtil;

class ScrollGestureListener extends GestureDetector.SimpleOnGestureListener {
    final MailDetailScrollView scrollView;

    ScrollGestureListener(MailDetailScrollView scrollArg, ScrollTouchListener unused) {
        scrollView = scrollArg;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        if (!(Math.abs(velocityY) > 300.0F) && Math.abs(e1.getY() - e2.getY()) > 300.0F) {
        }
        // Always returns false whatever the velocities, so the fling is left to other handlers.
        return false;
    }

    @Override
    public boolean onDoubleTap(MotionEvent event) {
        if (MailUtil.hasExtraFilters()) {
            scrollView.zoomIndex++;

            // switch between Zoom levels
            if (scrollView.zoomIndex % 2 == 1) {
                scrollView.webView.zoomIn();
            }

            else if (scrollView.zoomIndex % 2 == 0) {
                scrollView.webView.zoomOut();
            }

            scrollView.resetZoomController();
        }
        // The double tap is reported handled even when zoom is unavailable.
        return true;

    }

}
