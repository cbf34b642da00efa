/*
 * Receives page-load and link events from a WebView and forwards them to the listener of the
 * HtmlWebView it belongs to. onPageFinished reports which load finished, based on the view's
 * pendingLoadType, and then resets that field. shouldOverrideUrlLoading handles tel, http, https
 * and mailto links itself and hands each one to the listener. A tel number is normalised before it
 * is passed on.
 */
package com.belnonex.mobile_phone.fmail.middle.core.view;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;

/**
 * Sets up link and click handling for a custom web client.
 *
 */
public class WebLinkClickHandler extends WebViewClient {

    /** Prefix of telephone links. */
    private static final String TAG_TEL = "tel:";

    /** Prefix of http links. */
    private static final String TAG_HTTP = "http://";

    /** Prefix of https links. */
    private static final String TAG_HTTPS = "https://";

    /** Prefix of mail links. */
    private static final String TAG_MAILTO = "mailto:";

    /** The web view box. */
    final HtmlWebView webViewBox;

    /**
     * Instantiates a new web link click handler.
     *
     * @param view the view
     */
    public WebLinkClickHandler(HtmlWebView view) {
        this.webViewBox = view;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);

        // A blank page leaves pendingLoadType untouched, so the pending callback still fires for
        // the next real page.
        if (url.equals("about:blank")) {
            return;
        }

        // Type 1 reports a preview, 2 a detail view and 3 network images. Any other value sends no
        // callback.
        switch (this.webViewBox.pendingLoadType) {
        case 1:
            if (null != this.webViewBox.listener) {
                this.webViewBox.listener.onFinishCreatingPreview(true);
            }
            break;

        case 2:
            if (null != this.webViewBox.listener) {
                this.webViewBox.listener.onFinishCreatingDetail(true);
            }
            break;

        case 3:
            if (null != this.webViewBox.listener) {
                this.webViewBox.listener.onFinishLoadingNetworkImg(true);
            }
            break;

        default:
            break;
        }
        // Reset after each real page, so a later page finish does not repeat the same callback.
        this.webViewBox.pendingLoadType = 0;
    }

    /**
     * Prefixes are matched ignoring case, and the URL must be longer than the prefix. For example,
     * a bare "tel:" falls through and returns false. Each matched scheme returns true, even when
     * there is no listener.
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // check tel:
        if ((url.length() > TAG_TEL.length())
                && (url.substring(0, TAG_TEL.length()).equalsIgnoreCase(TAG_TEL))) {
            if (null != this.webViewBox.listener) {
                final String pathPhone = url.substring(TAG_TEL.length(),
                        url.length());
                // These are the Unicode fullwidth digits zero to nine, the fullwidth asterisk, the
                // fullwidth number sign and the fullwidth plus sign.
                final char zeroCode = "\uFF10".charAt(0);
                final char nineCode = "\uFF19".charAt(0);
                final char asteriskCode = "\uFF0A".charAt(0);
                final char yazujirushiCode = "\uFF03".charAt(0);
                final char plusCode = "\uFF0B".charAt(0);
                String decodedPathPhone = pathPhone;
                // An encoded escape byte marks ISO-2022-JP text. Percent-decoding it as ISO-8859-1
                // keeps every byte one-to-one, and those bytes are then reread as ISO-2022-JP. Any
                // decoding failure falls back to the raw text.
                if (pathPhone.lastIndexOf("%1B") != -1) {
                    try {
                        decodedPathPhone = URLDecoder.decode(pathPhone,
                                "ISO-8859-1");
                        decodedPathPhone = new String(
                                decodedPathPhone.getBytes("ISO-8859-1"),
                                "ISO-2022-JP");
                    } catch (UnsupportedEncodingException e) {
                        decodedPathPhone = pathPhone;
                    } catch (IllegalArgumentException e) {
                        decodedPathPhone = pathPhone;
                    }
                } else {
                    try {
                        // The one-argument decode uses the platform default charset.
                        decodedPathPhone = URLDecoder.decode(pathPhone);
                    } catch (IllegalArgumentException e) {
                        decodedPathPhone = pathPhone;
                    }
                }
                final int len = decodedPathPhone.length();
                final StringBuffer buffer = new StringBuffer(len);
                char charAt = ' ';
                // Fullwidth digits and symbols become their ASCII forms. ASCII digits, '*', '#',
                // '+' and spaces are kept, and every other character is dropped. For example,
                // "０３-1234" becomes "031234".
                for (int i = 0; i < len; i++) {
                    charAt = decodedPathPhone.charAt(i);
                    if ((zeroCode <= charAt) && (charAt <= nineCode)) {
                        buffer.append((char) (charAt - zeroCode + '0'));
                    } else if (charAt == asteriskCode) {
                        buffer.append('*');
                    } else if (charAt == yazujirushiCode) {
                        buffer.append('#');
                    } else if (charAt == plusCode) {
                        buffer.append('+');
                    } else if (('0' <= charAt) && (charAt <= '9')) {
                        buffer.append(charAt);
                    } else if (charAt == '*') {
                        buffer.append(charAt);
                    } else if (charAt == '#') {
                        buffer.append(charAt);
                    } else if (charAt == '+') {
                        buffer.append(charAt);
                    } else if (charAt == ' ') {
                        buffer.append(charAt);
                    }

                }
                // The cleaned number is form-encoded again, so "03 #1" reaches the listener as
                // "03+%231".
                this.webViewBox.listener.onTelTagClicked(URLEncoder.encode(buffer.toString()));
            }
            return true;
        }

        // check http:
        else if ((url.length() > TAG_HTTP.length())
                && (url.substring(0, TAG_HTTP.length()).equalsIgnoreCase(TAG_HTTP))) {
            if (null != this.webViewBox.listener) {
                this.webViewBox.listener.onHttpTagClicked(url);
            }
            return true;
        }

        // check https:
        else if ((url.length() > TAG_HTTPS.length())
                && (url.substring(0, TAG_HTTPS.length()).equalsIgnoreCase(TAG_HTTPS))) {
            if (null != this.webViewBox.listener) {
                this.webViewBox.listener.onHttpsTagClicked(url);
            }
            return true;
        }

        // check mailto:
        else if ((url.length() > TAG_MAILTO.length())
                && (url.substring(0, TAG_MAILTO.length()).equalsIgnoreCase(TAG_MAILTO))) {
            if (null != this.webViewBox.listener) {
                final String pathEmail = url.substring(TAG_MAILTO.length(),
                        url.length());
                // Only the prefix is removed; the address part is passed on as it stands, without
                // decoding.
                this.webViewBox.listener.onMailToTagClicked(pathEmail);
            }
            return true;
        }

        // no other top-level tags are addressed
        return false;
    }

}
