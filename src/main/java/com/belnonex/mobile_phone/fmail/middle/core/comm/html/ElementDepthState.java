package com.belnonex.mobile_phone.fmail.middle.core.comm.html;

/**
 * How deep the received-mail conversion is inside the elements that change its output.
 */
class ElementDepthState {
    int bodyDepth;
    int headDepth;
    int titleDepth;
    int anchorDepth;
    int objectDepth;
    int styleDepth;
    /** Whether a head element (with the style block) has been written. */
    boolean headWritten;

    ElementDepthState(EmptyHolder unused) {
    }
}
