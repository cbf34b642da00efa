package com.belnonex.mobile_phone.nxmail.l;

import com.belnonex.mobile_phone.fmail.middle.core.view.HtmlWebView;

/**
 * Receives the body view once it has been created.
 */
public interface BodyViewListener {
    /**
     * Called with the created body view.
     *
     * @param bodyView BodyView.
     */
    public void createdBodyView(final HtmlWebView bodyView);
}
