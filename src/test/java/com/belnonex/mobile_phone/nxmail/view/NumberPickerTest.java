/*
 * Drives NumberPicker through its own child views under Robolectric: the increment and decrement
 * buttons, the check on text typed into its input, and a picker whose values show as names.
 * Results are read back from getCurrent(), from the input's text and from the (old, new) pairs
 * that a listener records.
 */
package com.belnonex.mobile_phone.nxmail.view;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.widget.EditText;

import com.belnonex.mobile_phone.nxmail.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NumberPickerTest {

    /**
     * The picker starts at the lower bound. In the first test, one increment on the range 1..3
     * gives 2.
     */
    private NumberPicker picker(int min, int max) {
        NumberPicker picker = new NumberPicker(RuntimeEnvironment.getApplication());
        picker.setRange(min, max);
        return picker;
    }

    @Test
    public void buttonsStepTheValueWrapAtTheEndsAndTellTheListener() {
        NumberPicker picker = picker(1, 3);
        final List<int[]> changes = new ArrayList<>();
        picker.setOnChangeListener((p, oldVal, newVal) -> changes.add(new int[] { oldVal, newVal }));

        picker.findViewById(R.id.increment).performClick();
        assertEquals(2, picker.getCurrent());
        // From 2, two more increments give 3 and then wrap past the upper bound back to 1.
        picker.findViewById(R.id.increment).performClick();
        picker.findViewById(R.id.increment).performClick();
        assertEquals(1, picker.getCurrent());
        // A decrement at the lower bound wraps to the upper one, from 1 to 3, and the input then
        // shows 3.
        picker.findViewById(R.id.decrement).performClick();
        assertEquals(3, picker.getCurrent());
        assertEquals("3", ((EditText) picker.findViewById(R.id.timepicker_input)).getText().toString());

        // Four clicks give four listener calls, and the wrap counts as one of them. The last pair
        // is (1, 3), with the old value first.
        assertEquals(4, changes.size());
        assertEquals(1, changes.get(3)[0]);
        assertEquals(3, changes.get(3)[1]);
    }

    @Test
    public void typedTextOutsideTheRangeIsRefused() {
        NumberPicker picker = picker(1, 12);
        EditText input = (EditText) picker.findViewById(R.id.timepicker_input);
        // The input is cleared first so that each append is judged on the whole text. With the
        // range 1..12, the 5 of "15" is refused because 15 is over the maximum, "10" is kept, and
        // "100" is refused again.
        input.setText("");
        input.append("1");
        input.append("5");
        assertEquals("1", input.getText().toString());
        input.append("0");
        assertEquals("10", input.getText().toString());
        input.append("0");
        assertEquals("10", input.getText().toString());
    }

    @Test
    public void displayedValuesAcceptOnlyATypedPrefixOfOne() {
        NumberPicker picker = new NumberPicker(RuntimeEnvironment.getApplication());
        picker.setRange(0, 2, new String[] { "Mon", "Tue", "Wed" });
        EditText input = (EditText) picker.findViewById(R.id.timepicker_input);
        assertEquals("Mon", input.getText().toString());
        input.setText("");
        // Only text that begins one of the names is kept. "x" begins none and is dropped. "t" is
        // kept even though only "Tue" begins with it, and there in upper case.
        input.append("x");
        assertEquals("", input.getText().toString());
        input.append("t");
        assertEquals("t", input.getText().toString());
    }
}
