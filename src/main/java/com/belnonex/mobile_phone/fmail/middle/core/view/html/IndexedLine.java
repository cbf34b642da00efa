package com.belnonex.mobile_phone.fmail.middle.core.view.html;

class IndexedLine extends LineSpec {
    int slot = -1;

    /**
     * what goes to slot and start to the inherited index.
     */
    IndexedLine(HtmlToSpannedConverter parentSpec, int what, int start) {
        super(parentSpec, start);
        this.slot = what;
    }
}
