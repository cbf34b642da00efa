package com.belnonex.mobile_phone.fmail.middle.core.view.html;

import com.belnonex.mobile_phone.fmail.middle.core.view.text.style.ForegroundColorSpan;

class ColorSpec {
    ForegroundColorSpan colorSpan = null;
    int end = -1;
    int start = -1;
    int flag = -1;

    /**
     * i becomes start, minTile becomes end and lastFlag becomes flag; parentSpec and marker are
     * dropped.
     */
    ColorSpec(HtmlToSpannedConverter parentSpec, ForegroundColorSpan change, int i, int minTile, int lastFlag, HtmlMarker marker) {
        this.colorSpan = change;
        this.start = i;
        this.end = minTile;
        this.flag = lastFlag;
    }
}
