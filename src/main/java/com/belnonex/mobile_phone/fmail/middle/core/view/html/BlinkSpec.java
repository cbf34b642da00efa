/*
 * Holds a BlinkSpan with the start and end offsets it covers; the converter argument is not
 * stored.
 */
package com.belnonex.mobile_phone.fmail.middle.core.view.html;

import com.belnonex.mobile_phone.fmail.middle.core.view.text.style.BlinkSpan;

class BlinkSpec {
    int end = -1;
    int start = -1;
    BlinkSpan span = null;

    BlinkSpec(HtmlToSpannedConverter parentSpec, BlinkSpan change, int what, int minTile) {
        this.span = change;
        this.start = what;
        this.end = minTile;
    }
}
