/*
 * Layout that intercepts every touch inside it and routes it to a reveal view. When
 * MailUtil.hasExtraFilters is true, the touch also goes to a zoom gesture detector.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import com.belnonex.mobile_phone.nxmail.util.MailUtil;
import com.belnonex.mobile_phone.nxmail.view.RevealView;

class MailWriterRevealLayout extends LinearLayout {
    private GestureDetector gestureDetector = null;
    private RevealView revealView = null;

    public MailWriterRevealLayout(MailWriterActivity activity, Context context, RevealView revealView) {
        super(context);
        this.revealView = revealView;
        // The detector uses the application context, and its listener receives the same reveal
        // view.
        this.gestureDetector = new GestureDetector(activity.getApplicationContext(), new MailWriterZoomGestureListener(activity, revealView));
    }

    public boolean onTouchEvent(MotionEvent event) {
        this.revealView.onTouchEvent(event);
        if (MailUtil.hasExtraFilters()) {
            this.gestureDetector.onTouchEvent(event);
        }
        return true;
    }

    /**
     * Returning true takes all touches away from child views, so they arrive at onTouchEvent here.
     */
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return true;
    }
}
