/*
 * Forwards only ACTION_SCROLL events and reports them as handled only when the scroll view is
 * found and consumes them. Any other event returns false, so the view's own handling proceeds.
 */
package com.belnonex.mobile_phone.nxmail.viewfactory;

import android.view.MotionEvent;
import android.view.View;

import com.belnonex.mobile_phone.nxmail.R;

/**
 * Wheel scrolls over the body go to the detail page's scroll view, which holds the body.
 */
class GenericMotionListener implements View.OnGenericMotionListener {
    final MailDetailViewFactory factory;
    private final View detailView;

    GenericMotionListener(MailDetailViewFactory factory, View detailView) {
        this.factory = factory;
        this.detailView = detailView;
    }

    @Override
    public boolean onGenericMotion(View view, MotionEvent event) {
        if (event.getAction() != MotionEvent.ACTION_SCROLL) {
            return false;
        }
        // Looked up on each event, so a missing view leaves the event unhandled.
        View scrollView = detailView.findViewById(R.id.maildetail_SV);
        return scrollView != null && scrollView.dispatchGenericMotionEvent(event);
    }
}
