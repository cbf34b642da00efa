/*
 * Scrolls a horizontal scroll view so the last child of its row layout starts at the left edge.
 * This only happens when the row is wider than the view.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

/**
 * Runnable That scroll a scrollview to its end, display the last path button.
 */
class ScrollToEndRunnable implements Runnable {

    final HorizontalScrollView scrollView;

    final LinearLayout layout;

    ScrollToEndRunnable(TemplateFileImportActivity activity, HorizontalScrollView scrollView, LinearLayout layout) {
        this.scrollView = scrollView;
        this.layout = layout;
    }

    @Override
    public void run() {

        if (scrollView != null && layout != null) {

            int lastChildWidth = 0;
            if (layout.getChildCount() > 0) {
                // The last child is read only when one exists; with no children the width stays 0.
                int lastChild = layout.getChildCount() - 1;
                lastChildWidth = layout.getChildAt(lastChild).getMeasuredWidth();
            }
            int layoutWidth = layout.getMeasuredWidth();
            // For example, a 900 px row with a 200 px last child gives x = 700, the last child's
            // left edge; the scroll view clamps any amount beyond its range.
            int x = layoutWidth - lastChildWidth;

            // Nothing scrolls when the row fits inside the view or when x is not positive.
            if (layoutWidth > scrollView.getMeasuredWidth() && x > 0) {
                scrollView.scrollTo(x, 0);
            }

        }

    }

}
