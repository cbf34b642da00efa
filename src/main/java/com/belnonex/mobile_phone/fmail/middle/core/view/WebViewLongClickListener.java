/*
 * Consumes long clicks on a WebView while the owning HtmlWebView's autoLoad is off, which
 * suppresses the default long-click handling; for any other view it returns false and the long
 * click carries on normally.
 */
package com.belnonex.mobile_phone.fmail.middle.core.view;

import android.view.View;
import android.webkit.WebView;

class WebViewLongClickListener implements View.OnLongClickListener {

    final HtmlWebView owner;

    WebViewLongClickListener(HtmlWebView webView) {
        owner = webView;
    }

    @Override
    public boolean onLongClick(View v) {
        if (v instanceof WebView) {
            return !owner.autoLoad;
        }

        return false;
    }
}
