package com.belnonex.mobile_phone.nxmail.layout;

/**
 * Callbacks named for the two resting ends of a Panel.
 */
public interface PanelStateListener {
    void onPanelOpened(Panel panel);

    void onPanelClosed(Panel panel);
}
