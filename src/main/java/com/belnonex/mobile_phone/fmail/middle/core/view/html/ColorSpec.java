package com.belnonex.mobile_phone.fmail.middle.core.view.html;

import com.belnonex.mobile_phone.fmail.middle.core.view.text.style.ForegroundColorSpan;

class ColorSpec {
    ForegroundColorSpan colorSpan = null;
    int end = -1;
    int start = -1;
    int color = -1;

    /**
     * i is the colour, minTile the start and lastFlag the end of the coloured range; parentSpec is
     * dropped.
     */
    ColorSpec(HtmlToSpannedConverter parentSpec, ForegroundColorSpan change, int color, int minTile, int lastFlag) {
        this.colorSpan = change;
        this.color = color;
        this.start = minTile;
        this.end = lastFlag;
    }
}
