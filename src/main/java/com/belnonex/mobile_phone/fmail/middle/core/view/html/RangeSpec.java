/*
 * Records a start and end offset pair; the converter argument passed in is discarded.
 */
package com.belnonex.mobile_phone.fmail.middle.core.view.html;

class RangeSpec {
    int end = -1;
    int start = -1;

    RangeSpec(HtmlToSpannedConverter parentSpec, int paragraphStart, int lastIndex) {
        this.start = paragraphStart;
        this.end = lastIndex;
    }
}
