package com.belnonex.mobile_phone.fmail.middle.core.view.text.style;

import android.text.style.LeadingMarginSpan;

/**
 * インデント幅を持つマージンSpan。
 */
public interface IndentSpan extends LeadingMarginSpan, BaseMarker {

    /**
     * Returns the number of pixels of indentation
     * to be used for this span.
     */
    public int getIndent();
}
