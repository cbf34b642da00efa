package com.belnonex.mobile_phone.nxmail.layout;

/**
 * TRACKING while dragged, FLYING after a fling, ANIMATING during a settle, READY at rest.
 */
public enum PanelState {
    ABOUT_TO_ANIMATE,
    ANIMATING,
    READY,
    TRACKING,
    FLYING
}
