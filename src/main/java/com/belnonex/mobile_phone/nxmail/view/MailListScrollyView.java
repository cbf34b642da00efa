/*
 * A horizontal scroll view whose own onTouchEvent skips the superclass and returns false, so it
 * consumes none of the touches that reach it.
 */
package com.belnonex.mobile_phone.nxmail.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

public class MailListScrollyView extends HorizontalScrollView {
    public MailListScrollyView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return false;
    }
}
