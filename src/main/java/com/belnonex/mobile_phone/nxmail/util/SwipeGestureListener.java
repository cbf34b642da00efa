/*
 * Gesture listener that ignores every gesture except a fling, which it reports as handled only for
 * a long, fast downward move. The constructor does not keep its context.
 */
package com.belnonex.mobile_phone.nxmail.util;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;

public class SwipeGestureListener extends GestureDetector.SimpleOnGestureListener
{

    public SwipeGestureListener(Context context)
    {
    }

    public boolean onDoubleTap(MotionEvent motionevent)
    {
        return false;
    }

    public boolean onDoubleTapEvent(MotionEvent motionevent)
    {
        return false;
    }

    public boolean onDown(MotionEvent motionevent)
    {
        return false;
    }

    // reports a fast downward swipe
    public boolean onFling(MotionEvent down, MotionEvent up, float velocityX, float velocityY)
    {
        // Either event may be null, which simply gives false.
        if(down == null || up == null)
            return false;
        // Needs more than 200 px of downward travel and a vertical speed above 200 px/s, of either
        // sign. Example: y going from 100 to 350 with velocityY -300 gives true; y going from 100
        // to 250 gives false.
        return up.getY() - down.getY() > 200F && Math.abs(velocityY) > 200F;
    }

    public void onLongPress(MotionEvent motionevent)
    {
    }

    public boolean onScroll(MotionEvent down, MotionEvent move, float distanceX, float distanceY)
    {
        return false;
    }

    public void onShowPress(MotionEvent motionevent)
    {
    }

    public boolean onSingleTapConfirmed(MotionEvent motionevent)
    {
        return false;
    }

    public boolean onSingleTapUp(MotionEvent motionevent)
    {
        return false;
    }
}
