/*
 * Touch listener for the mail detail scroll view. It feeds every event to the zoom gesture
 * detector. On finger down, when MailUtil.hasExtraFilters() holds, it first creates the zoom popup
 * if needed and shows it. The view's own touch handling then runs.
 */
package com.belnonex.mobile_phone.nxmail.view;

import android.view.MotionEvent;
import android.view.View;

import com.belnonex.mobile_phone.nxmail.contacts.ZoomPopup;
import com.belnonex.mobile_phone.nxmail.util.MailUtil;

class ScrollTouchListener implements View.OnTouchListener {
    final MailDetailScrollView scrollView;

    ScrollTouchListener(MailDetailScrollView scrollArg) {
        scrollView = scrollArg;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {

        scrollView.zoomDetector.onTouchEvent(event);

        if (MailUtil.hasExtraFilters() && event.getAction() == MotionEvent.ACTION_DOWN) {
            if (scrollView.zoomController == null) {
                // Built on the first qualifying touch and stored on the scroll view, so later
                // touches reuse the same controller and callback.
                scrollView.zoomController = new ZoomPopup(scrollView.context, scrollView.webView);
                scrollView.zoomController.setListener(new ZoomCallbackAdapter(scrollView, null));
            }

            // show the zoom controls
            if (!scrollView.zoomController.isPopupShowing()) {
                scrollView.zoomController.setPopupVisible(true);
            }

        }

        return v.onTouchEvent(event);
    }
}
