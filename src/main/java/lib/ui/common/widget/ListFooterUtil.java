package lib.ui.common.widget;

import android.content.Context;
import android.view.View;
import android.widget.ListView;

/**
 * Ends a list with an empty, non-selectable footer row, so the divider under the last entry is
 * drawn.
 */
public class ListFooterUtil {

    /**
     * Adds an empty footer view carrying the given data to the list and returns it (for a later
     * removeFooterView).
     */
    public static View addFooterView(Context context, ListView listView, Object data) {
        View footer = new View(context);
        listView.addFooterView(footer, data, false);
        return footer;
    }
}
