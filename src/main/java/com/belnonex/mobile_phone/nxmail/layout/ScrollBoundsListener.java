package com.belnonex.mobile_phone.nxmail.layout;

/**
 * Receives four edge coordinates in left, top, right, bottom order.
 */
public interface ScrollBoundsListener {
    void onBoundsChanged(int left, int top, int right, int bottom);
}
