/*
 * Checks that the colour picker adapter skips the first entry of the arrays it is given and keeps
 * one selected row. Four-entry colour and outline arrays give three rows, and the constructor's
 * index marks the first selected row. The test then builds every row once and calls select on the
 * adapter without rebuilding them. This proves that select updates the frames of rows it already
 * handed out.
 */
package com.belnonex.mobile_phone.nxmail.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;
import android.widget.FrameLayout;

import com.belnonex.mobile_phone.nxmail.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ColorPickerAdapterTest {

    @Test
    public void showsColoursAfterTheFirstEntryAndMovesTheMarkToTheChosenOne() {
        Application app = RuntimeEnvironment.getApplication();
        int[] colours = { 0, R.drawable.btn_check_check_on, R.drawable.btn_check_check_off, R.drawable.btn_check_exclude };
        int[] outlines = { 0, R.drawable.temp_shadow_bg, R.drawable.temp_thumbnail, R.drawable.chat_bg };
        // The constructor takes the colour and outline arrays together with the row to mark at
        // first, which here is row 1.
        ColorPickerAdapter adapter = new ColorPickerAdapter(app, colours, outlines, 1);
        // The count is one less than the array length: four entries minus the skipped first one
        // gives 3.
        assertEquals(3, adapter.getCount());
        // Position 1 maps to colours[2], so getItem shifts each position by one to step over the
        // leading entry.
        assertEquals(R.drawable.btn_check_check_off, ((Integer) adapter.getItem(1)).intValue());

        FrameLayout parent = new FrameLayout(app);
        View[] rows = new View[3];
        for (int i = 0; i < 3; i++) {
            // Rows are built with no convertView, so each call inflates a new row, and the adapter
            // must track all three.
            rows[i] = adapter.getView(i, null, parent);
        }
        assertTrue(frame(rows[1]).isSelected());
        assertFalse(frame(rows[2]).isSelected());

        // No getView call follows, so the selected flags below can only change if the adapter
        // reaches rows it has already returned.
        adapter.select(2);
        assertTrue(frame(rows[2]).isSelected());
        assertFalse(frame(rows[1]).isSelected());
    }

    /**
     * Returns the frame inside a row that carries the selected state.
     */
    private static View frame(View row) {
        return row.findViewById(R.id.foldereditor_folderPicture);
    }
}
