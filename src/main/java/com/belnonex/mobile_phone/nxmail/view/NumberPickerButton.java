/*
 * An image button for the increment or decrement control of a NumberPicker. When a touch or
 * trackball press ends or is cancelled, or DPAD_CENTER or ENTER is released, the button tells its
 * picker to stop stepping. The button's view id, R.id.increment or R.id.decrement, decides which
 * stop call is made. setPicker must be called before any of these events arrive, and each event is
 * still passed on to ImageButton afterwards.
 */
package com.belnonex.mobile_phone.nxmail.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.ImageButton;

import com.belnonex.mobile_phone.nxmail.R;

public class NumberPickerButton extends ImageButton {

    private NumberPicker mPicker;

    public NumberPickerButton(final Context context, final AttributeSet attrs,
                              final int defStyle) {
        super(context, attrs, defStyle);
    }

    public NumberPickerButton(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public NumberPickerButton(final Context context) {
        super(context);
    }

    public void setPicker(NumberPicker picker) {
        this.mPicker = picker;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_CENTER:
            case KeyEvent.KEYCODE_ENTER:
                // This is the last statement, so no break is needed. Other keys go straight to the
                // superclass.
                performStep();
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Both up and cancel stop the picker, so a cancelled press ends stepping just as a
        // completed one does.
        if (event.getAction() == MotionEvent.ACTION_CANCEL
                || event.getAction() == MotionEvent.ACTION_UP) {
            performStep();
        }
        return super.onTouchEvent(event);
    }

    @Override
    public boolean onTrackballEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_CANCEL
                || event.getAction() == MotionEvent.ACTION_UP) {
            performStep();
        }
        return super.onTrackballEvent(event);
    }

    private void performStep() {
        // For any id other than increment or decrement, this method does nothing.
        if (R.id.increment == this.getId()) {
            this.mPicker.stopIncrement();
        } else if (R.id.decrement == this.getId()) {
            this.mPicker.stopDecrement();
        }
    }
}
