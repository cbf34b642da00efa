package com.belnonex.mobile_phone.fmail.middle.core.view.html;

class LineSpec {
    int index = -1;

    /**
     * Only the nesting level is kept; parentSpec is ignored.
     */
    LineSpec(HtmlToSpannedConverter parentSpec, int nestingLevel) {
        this.index = nestingLevel;
    }
}
