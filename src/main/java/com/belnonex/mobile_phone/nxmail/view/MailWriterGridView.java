/*
 * A GridView that replaces the height spec with a very large AT_MOST limit, so it reports the
 * height of all its rows and can sit inside a scrolling parent.
 */
package com.belnonex.mobile_phone.nxmail.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class MailWriterGridView extends GridView {

    public MailWriterGridView(Context context) {
        super(context);
    }

    public MailWriterGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MailWriterGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    // measures the full height so that the grid does not scroll by itself
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width spec is passed on unchanged. Only the height limit is replaced.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(
                536870911, MeasureSpec.AT_MOST));
    }
}
