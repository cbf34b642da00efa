/*
 * A ScrollView whose touch scrolling can be switched off through the public scrollEnabled flag.
 * Touches are also skipped while more than one pointer is down. The remaining touches go to
 * ScrollView, and an IllegalArgumentException thrown there is logged and reported as an unconsumed
 * event.
 */
package com.belnonex.mobile_phone.nxmail.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class MailWriterScrollView extends ScrollView {
    public MailWriterScrollView(Context context) {
        super(context);
    }

    public MailWriterScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MailWriterScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * This flag is read on every touch. Set it to false to ignore touches, or to true (the
     * default) to scroll normally.
     */
    public boolean scrollEnabled = true;

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Returning false for multi-touch leaves two-finger gestures unconsumed here.
        if(!scrollEnabled || ev.getPointerCount()>1)
            return false;
        try{
            return super.onTouchEvent(ev);
        }catch (IllegalArgumentException e) {
            e.printStackTrace();
            Log.e("IllegalArgumentException", "error");
        }
        return false;
    }

}
