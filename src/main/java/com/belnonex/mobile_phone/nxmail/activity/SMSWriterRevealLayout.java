/*
 * Layout that intercepts every touch inside it and sends each event to both a reveal view and a
 * zoom gesture detector built for the SMS writer.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import com.belnonex.mobile_phone.nxmail.view.RevealView;

class SMSWriterRevealLayout extends LinearLayout {
    private GestureDetector gestureDetector = null;
    private RevealView revealView = null;

    public SMSWriterRevealLayout(SMSWriterActivity activity, Context context, RevealView revealView) {
        super(context);
        this.revealView = revealView;
        // Unlike the mail writer layout, this detector always receives events and uses the
        // activity itself as its context.
        this.gestureDetector = new GestureDetector(activity, new SMSWriterZoomGestureListener(activity, revealView));
    }

    public boolean onTouchEvent(MotionEvent event) {
        this.revealView.onTouchEvent(event);
        this.gestureDetector.onTouchEvent(event);
        return true;
    }

    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return true;
    }
}
