/*
 * Keeps mCurrent as the single source of the value and rewrites the text field from it through
 * updateView after each change. Button clicks step through changeCurrent, while typed text is read
 * back through validateInput and getSelectedPos, either when a button is clicked or when the field
 * loses focus. Text that resolves to an out-of-range value is dropped. Changes made by the buttons
 * or by typing store the old value in mPrevious and pass both values to the listener; setCurrent
 * and setRange change the value without notifying it.
 */
package com.belnonex.mobile_phone.nxmail.view;

import android.content.Context;
import android.os.Handler;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belnonex.mobile_phone.nxmail.R;

/**
 * Number picker with an increment button, an input field and a decrement button. A click steps
 * the current value by one, wrapping at the ends of the range; a long press repeats the step every
 * mSpeed milliseconds until the button is released (RepeatRunnable, NumberPickerButton).
 */
public class NumberPicker extends LinearLayout implements View.OnClickListener,
        View.OnLongClickListener, View.OnFocusChangeListener {

    static final char[] DIGIT_CHARACTERS = new char[] {
            '0', '1', '2', '3', '4', '5', '6', '7', '8', '9'
    };

    /**
     * Created on the looper of the thread that builds the view; long presses post mRunnable to it.
     */
    final Handler mHandler;
    private final Runnable mRunnable = new RepeatRunnable(this);
    private final EditText mText;
    final InputFilter mNumberInputFilter;

    String[] mDisplayedValues;
    int minValue;
    int maxValue;
    int mCurrent;
    int mPrevious;
    private OnPickerValueChangedListener mListener;
    /**
     * Interval in milliseconds between repeated steps during a long press; setSpeed changes it.
     */
    long mSpeed = 300;

    /**
     * Set by onLongClick and cleared by stopIncrement or stopDecrement.
     */
    boolean mIncrementing;
    boolean mDecrementing;

    private final NumberPickerButton mIncrementButton;
    private final NumberPickerButton mDecrementButton;

    public NumberPicker(Context context) {
        this(context, null);
    }

    public NumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.number_picker, this, true);
        mHandler = new Handler();
        InputFilter inputFilter = new PickerInputFilter(this);
        mNumberInputFilter = new NumberPickerInputFilter(this);
        mIncrementButton = (NumberPickerButton) findViewById(R.id.increment);
        mIncrementButton.setOnClickListener(this);
        mIncrementButton.setOnLongClickListener(this);
        mIncrementButton.setPicker(this);
        mDecrementButton = (NumberPickerButton) findViewById(R.id.decrement);
        mDecrementButton.setOnClickListener(this);
        mDecrementButton.setOnLongClickListener(this);
        mDecrementButton.setPicker(this);

        mText = (EditText) findViewById(R.id.timepicker_input);
        mText.setOnFocusChangeListener(this);
        mText.setFilters(new InputFilter[] { inputFilter });
        // Numeric keyboard by default; setRange switches to text input when displayed values are
        // given.
        mText.setRawInputType(InputType.TYPE_CLASS_NUMBER);

        // Pushes a disabled state that is already set on this view down to the buttons and the
        // text field, which only the setEnabled override updates.
        if (!isEnabled()) {
            setEnabled(false);
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        mIncrementButton.setEnabled(enabled);
        mDecrementButton.setEnabled(enabled);
        mText.setEnabled(enabled);
    }

    public void setOnChangeListener(OnPickerValueChangedListener listener) {
        mListener = listener;
    }

    public void setRange(int start, int end) {
        setRange(start, end, null);
    }

    /**
     * Sets the range; displayedValues, when given, are shown instead of the numbers (one per
     * value from start to end).
     */
    public void setRange(int start, int end, String[] displayedValues) {
        mDisplayedValues = displayedValues;
        minValue = start;
        maxValue = end;
        // The value resets to start without a listener call. displayedValues needs at least end -
        // start + 1 entries, because updateView reads mDisplayedValues[mCurrent - minValue].
        mCurrent = start;
        updateView();
        if (displayedValues != null) {
            // Allow text entry rather than strictly numeric entry.
            mText.setRawInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        }
    }

    public void setCurrent(int current) {
        // There is no range check here. With displayed values set, current must lie within
        // minValue..maxValue for the array lookup in updateView.
        mCurrent = current;
        updateView();
    }

    public int getCurrent() {
        return mCurrent;
    }

    public void setSpeed(long speed) {
        mSpeed = speed;
    }

    @Override
    public void onClick(View v) {
        // Typed text is committed first, so the step starts from what the user entered rather than
        // from an older mCurrent.
        validateInput(mText);
        if (!mText.hasFocus()) {
            mText.requestFocus();
        }
        if (R.id.increment == v.getId()) {
            changeCurrent(mCurrent + 1);
        } else if (R.id.decrement == v.getId()) {
            changeCurrent(mCurrent - 1);
        }
    }

    /** Steps to current, wrapping past either end of the range to the other end. */
    void changeCurrent(int current) {
        // Example: with range 1..12, stepping up from 12 gives 13, which wraps to 1; stepping down
        // from 1 gives 0, which wraps to 12.
        if (current > maxValue) {
            current = minValue;
        } else if (current < minValue) {
            current = maxValue;
        }
        // mPrevious is saved before mCurrent is overwritten, because notifyChange reports both
        // values.
        mPrevious = mCurrent;
        mCurrent = current;
        notifyChange();
        updateView();
    }

    private void notifyChange() {
        if (mListener != null) {
            mListener.onValueChanged(this, mPrevious, mCurrent);
        }
    }

    private void updateView() {
        if (mDisplayedValues == null) {
            mText.setText(String.valueOf(mCurrent));
        } else {
            mText.setText(mDisplayedValues[mCurrent - minValue]);
        }
        // Puts the cursor after the text.
        mText.setSelection(mText.getText().length());
    }

    private void validateCurrentView(CharSequence str) {
        int val = getSelectedPos(str.toString());
        // Out-of-range input is ignored. With range 0..59, typing 75 leaves mCurrent as it was,
        // and updateView below puts the current value back in the field.
        if ((val >= minValue) && (val <= maxValue)) {
            if (mCurrent != val) {
                mPrevious = mCurrent;
                mCurrent = val;
                notifyChange();
            }
        }
        updateView();
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (!hasFocus) {
            validateInput(v);
        }
    }

    private void validateInput(View v) {
        String str = String.valueOf(((TextView) v).getText());
        // An empty field gives no value to read, so the current value is shown again.
        if ("".equals(str)) {
            updateView();
        } else {
            validateCurrentView(str);
        }
    }

    @Override
    public boolean onLongClick(View v) {
        // If the field had focus, clearing it runs onFocusChange, which commits the typed text
        // before repeating starts.
        mText.clearFocus();
        if (R.id.increment == v.getId()) {
            mIncrementing = true;
            mHandler.post(mRunnable);
        } else if (R.id.decrement == v.getId()) {
            mDecrementing = true;
            mHandler.post(mRunnable);
        }
        // Returning true consumes the long press, so no extra click step follows when the button
        // is released.
        return true;
    }

    public void stopIncrement() {
        mIncrementing = false;
    }

    public void stopDecrement() {
        mDecrementing = false;
    }

    /** The value typed: a number, or the first displayed value the text begins. */
    int getSelectedPos(String text) {
        // Text that is not a number falls back to minValue, which validateCurrentView accepts as
        // in range.
        if (mDisplayedValues == null) {
            try {
                return Integer.parseInt(text);
            } catch (NumberFormatException e) {
                return minValue;
            }
        }
        // This is a case-insensitive prefix match where the first entry wins: with
        // {"Jan","Feb","Mar"} and minValue 1, "fe" returns 2. Text that matches no entry is then
        // tried as a number.
        for (int i = 0; i < mDisplayedValues.length; i++) {
            text = text.toLowerCase();
            if (mDisplayedValues[i].toLowerCase().startsWith(text)) {
                return minValue + i;
            }
        }
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            return minValue;
        }
    }
}
