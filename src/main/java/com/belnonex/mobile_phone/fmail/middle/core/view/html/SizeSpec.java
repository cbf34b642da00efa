/*
 * Bundles an AbsoluteSizeSpan with its float size and the start and end offsets it covers; the
 * converter argument is not kept.
 */
package com.belnonex.mobile_phone.fmail.middle.core.view.html;

import com.belnonex.mobile_phone.fmail.middle.core.view.text.style.AbsoluteSizeSpan;

class SizeSpec {
    int end = -1;
    int start = -1;
    float size = 0.0f;
    AbsoluteSizeSpan sizeSpan = null;

    SizeSpec(HtmlToSpannedConverter parentSpec, AbsoluteSizeSpan sizeSpan, float after, int paragraphStart, int lastIndex) {
        this.sizeSpan = sizeSpan;
        this.size = after;
        this.start = paragraphStart;
        this.end = lastIndex;
    }
}
