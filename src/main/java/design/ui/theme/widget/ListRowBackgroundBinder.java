package design.ui.theme.widget;

import android.content.res.TypedArray;
import android.view.View;

import design.ui.theme.widget.item.ListRowTypes;

/**
 * Gives list rows the theme's look: an entry row without a background of its own gets the theme's
 * list selector as background, so it shows pressed and checked states.
 */
public class ListRowBackgroundBinder {

    public static void bindItem(int position, View row, int type) {
        if (row == null || type != ListRowTypes.TYPE_ENTRY || row.getBackground() != null) {
            return;
        }
        TypedArray a = row.getContext().obtainStyledAttributes(
                new int[] { android.R.attr.listChoiceBackgroundIndicator });
        try {
            row.setBackground(a.getDrawable(0));
        } finally {
            a.recycle();
        }
    }
}
