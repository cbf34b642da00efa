package com.belnonex.mobile_phone.fmail.middle.core.view.html;

class IndexedPlacement extends LineSpec {
    int mode = -1;

    /**
     * tile goes to mode and index to the inherited index.
     */
    IndexedPlacement(HtmlToSpannedConverter parentSpec, int tile, int index) {
        super(parentSpec, index);
        this.mode = tile;
    }
}
