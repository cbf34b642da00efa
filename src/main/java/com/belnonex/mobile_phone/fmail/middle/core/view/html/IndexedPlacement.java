package com.belnonex.mobile_phone.fmail.middle.core.view.html;

class IndexedPlacement extends LineSpec {
    int slot = -1;

    /**
     * tile goes to slot and index to the inherited index; marker is dropped.
     */
    IndexedPlacement(HtmlToSpannedConverter parentSpec, int tile, int index, HtmlMarker marker) {
        super(parentSpec, index, null);
        this.slot = tile;
    }
}
