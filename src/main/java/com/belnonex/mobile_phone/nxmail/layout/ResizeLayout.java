/*
 * RelativeLayout that forwards each size change, new and old width and height, to an optional
 * ScrollBoundsListener after the superclass has handled it.
 */
package com.belnonex.mobile_phone.nxmail.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class ResizeLayout extends RelativeLayout {

    private ScrollBoundsListener listener;

    public ResizeLayout(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public ResizeLayout(final Context context) {
        super(context);
    }

    public void setBoundsListener(final ScrollBoundsListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onSizeChanged(final int w, final int h, final int oldw, final int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // With no listener set through setBoundsListener, size changes are simply not reported.
        if (listener != null) {
            this.listener.onBoundsChanged(w, h, oldw, oldh);
        }
    }
}
