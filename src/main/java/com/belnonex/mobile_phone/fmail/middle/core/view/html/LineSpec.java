package com.belnonex.mobile_phone.fmail.middle.core.view.html;

class LineSpec {
    int index = -1;

    /**
     * Only the nesting level is kept; parentSpec and marker are ignored.
     */
    LineSpec(HtmlToSpannedConverter parentSpec, int nestingLevel, HtmlMarker marker) {
        this.index = nestingLevel;
    }
}
