/*
 * ViewPager whose paging can be switched off with setSwipeEnabled; while it is off, the pager
 * neither intercepts nor consumes touches.
 */
package com.belnonex.mobile_phone.nxmail.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager whose swiping can be turned off
 *
 */
public class MailDetailViewPager extends ViewPager
{
    private boolean swipeEnabled = true;

    public MailDetailViewPager(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public void setSwipeEnabled(boolean enabled)
    {
        this.swipeEnabled = enabled;
    }

    // Override the two methods below
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event)
    {
        // Only handle swiping when enabled
        if (swipeEnabled)
        {
            return super.onInterceptTouchEvent(event);
        }

        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        // Only handle swiping when enabled
        if (swipeEnabled)
        {
            try
            {
                // An IllegalArgumentException from the pager's touch handling is printed, and the
                // event is reported as unconsumed.
                return super.onTouchEvent(event);
            }
            catch (IllegalArgumentException e)
            {
                e.printStackTrace();
            }
        }

        return false;
    }
}
