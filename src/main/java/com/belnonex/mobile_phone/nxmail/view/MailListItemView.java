/*
 * A LinearLayout row that offers each touch to the gesture detector set through
 * setGestureDetector, then passes the event to the normal LinearLayout handling, turning a cancel
 * into an up.
 */
package com.belnonex.mobile_phone.nxmail.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.LinearLayout;

public class MailListItemView extends LinearLayout {

    private GestureDetector gestureDetector = null;

    public void setGestureDetector(GestureDetector gestureDetector) {
        this.gestureDetector = gestureDetector;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // setGestureDetector must be called before the first touch. Whatever the detector returns,
        // the event still reaches the superclass.
        if (gestureDetector.onTouchEvent(event)) {
            return super.onTouchEvent(event);
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                event.getY();
                break;
            case MotionEvent.ACTION_CANCEL:
                // a cancel is passed on as an up event
                MotionEvent e = MotionEvent.obtain(event);
                // The copy from obtain leaves the original cancel event untouched while the
                // superclass sees an up.
                e.setAction(MotionEvent.ACTION_UP);
                return super.onTouchEvent(e);
        }
        return super.onTouchEvent(event);

    }

    public MailListItemView(Context context) {
        super(context);
    }

    public MailListItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
