package com.belnonex.mobile_phone.nxmail.viewfactory;

import android.webkit.WebView;

import com.belnonex.mobile_phone.fmail.middle.core.view.HtmlWebView;
import com.belnonex.mobile_phone.fmail.middle.core.view.WebLinkClickHandler;

/**
 * The body view's client: links and load reports as WebLinkClickHandler does them; when a page
 * has loaded, it asks for its content width to go to the "HTMLOUT" JavaScriptInterface, which fits
 * the view to the screen. The body view keeps JavaScript off, so there the request does not run.
 */
class BodyWebViewClient extends WebLinkClickHandler {
    final MailDetailViewFactory factory;
    private final HtmlWebView bodyView;

    BodyWebViewClient(MailDetailViewFactory factory, HtmlWebView view, HtmlWebView bodyView) {
        super(view);
        this.factory = factory;
        this.bodyView = bodyView;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        if (!"about:blank".equals(url)) {
            bodyView.loadUrl("javascript:window.HTMLOUT.getContentWidth(String(document.documentElement.scrollWidth));");
        }
    }
}
