/*
 * Receives a selection handle's drag start, moves and end, and controls showing and hiding;
 * SelectionHandleView calls onDragMoved with the point it computes from the touch.
 */
package com.belnonex.mobile_phone.fmail.middle.core.view;

import android.view.MotionEvent;
import android.view.ViewTreeObserver;

interface SelectionHandleListener extends ViewTreeObserver.OnTouchModeChangeListener {
    void hide();

    boolean isHandleShowing();

    void onDragEnded();

    void onDragMoved(SelectionHandleView handle, int x, int y);

    void onDragStarted();

    boolean onTouchEvent(MotionEvent motionEvent);

    void show();
}
