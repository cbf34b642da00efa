package com.belnonex.mobile_phone.nxmail.view;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.belnonex.mobile_phone.fmail.middle.core.view.EditCallback;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;

class BodyWebViewClient extends WebViewClient {

    BodyWebViewClient(RevealView revealView, RevealDismissListener revealDismissListener) {

        this.revealView = revealView;
    }

    /**
     * This client reads and writes the owner's package-visible fields: the listener, the load
     * flags and the network-image flag.
     */
    final RevealView revealView;

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // clearContents loads about:blank, so returning here stops an empty page from setting the
        // load-finished flag or injecting the script.
        if (url.equals("about:blank")) return;

        EditCallback editListener = revealView.mEditListener;

        // The flag is cleared after reporting, so a later page load does not report the same image
        // load again.
        if (revealView.isLoadingNetworkImg && revealView.mBodyViewListener != null) {
            revealView.mBodyViewListener.onFinishLoadingNetworkImg(true);
            revealView.isLoadingNetworkImg = false;
        }

        // Either this line or setIntelligentSearchResult may run second; whichever finds the other
        // flag already set starts the injection, and loadJsSentenceWrap stops a second injection.
        revealView.mIsLoadFinished = true;
        if (revealView.mIntelligentSearchIsDone) {
            revealView.loadJsSentenceWrap();
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Prefixes are compared case-insensitively; length > 4 needs at least one character after
        // "tel:", so a bare "tel:" falls through to the last branch and returns false.
        if (url.length() > 4 && url.substring(0, 4).equalsIgnoreCase("tel:")) {
            if (revealView.mBodyViewListener != null) {
                String telNo = url.substring(4, url.length());


                // WebkitBrowser送来的文字是unicode的全角  必须转换成半角
                char startZeroZenkaku = '０';
                char endZeroZenkaku = '９';
                char asterisk_zenkaku = '＊';
                char numberMark_zenkaku = '＃';
                char plus_zenkaku = '＋';


                // %1B is the escaped ESC byte that ISO-2022-JP shift sequences begin with; when it
                // is present, escapes are decoded byte for byte as ISO-8859-1 and the bytes are
                // then read as ISO-2022-JP.
                int indexInput = telNo.lastIndexOf("%1B");


                String decodedString;
                if(indexInput != -1){
                    // If decoding fails, the exception is swallowed and telNo keeps its
                    // still-encoded value for the filter below.
                    try {
                        decodedString = URLDecoder.decode(telNo,"ISO-8859-1");
                        telNo = new String( decodedString.getBytes("ISO-8859-1"),"ISO-2022-JP" );
                    } catch (UnsupportedEncodingException e) {
                    } catch (IllegalArgumentException e) {
                    }
                }else{
                    try {
                        // The one-argument decode uses the platform default charset and turns a
                        // literal '+' into a space, which the filter then drops; a plus sign
                        // survives only as %2B or in full-width form.
                        telNo = URLDecoder.decode(telNo);
                    } catch (IllegalArgumentException e) {
                    }
                }
                int len = telNo.length();
                int i;

                StringBuffer stringBuff = new StringBuffer(len);
                // Keeps only digits, '*', '#' and '+', in ASCII or full-width form, mapping
                // full-width to ASCII and dropping everything else; e.g. "０３-1234＃" becomes
                // "031234#".
                for (i = 0; i < len; i++) {
                    char ch = telNo.charAt(i);
                     if (ch >= startZeroZenkaku && ch <= endZeroZenkaku) {
                         // Full-width digits are contiguous, so the offset from '０' gives the
                         // digit value; e.g. '３' minus '０' is 3, giving '3'.
                         ch = (char) (ch - startZeroZenkaku + '0');
                         stringBuff.append(ch);
                     } else if (ch == asterisk_zenkaku) { // *
                         stringBuff.append('*');
                     } else if (ch == numberMark_zenkaku) {// #
                         stringBuff.append('#');
                     } else if (ch == plus_zenkaku) {// +
                         stringBuff.append('+');
                     }else if (ch >= '0' && ch <= '9'){
                         stringBuff.append(ch);
                     }else if (ch == '*'){ //*
                         stringBuff.append(ch);
                     }else if (ch == '#'){// #
                         stringBuff.append(ch);
                     }else if (ch == '+'){// +
                         stringBuff.append(ch);
                     }

                }
                telNo = stringBuff.toString();

                // Re-encoding means '#' and '+' reach the listener as %23 and %2B, while digits
                // and '*' are unchanged; e.g. "+81#" becomes "%2B81%23".
                telNo = URLEncoder.encode(telNo);

                revealView.mBodyViewListener.onTelTagClicked(telNo);

            }
            // True is returned even without a listener, so the WebView never follows a tel: link
            // itself.
            return true;
        } else if (url.length() > 7 && url.substring(0, 7).equalsIgnoreCase("http://")) {
            if (revealView.mBodyViewListener != null) {
                revealView.mBodyViewListener.onHttpTagClicked(url);
            }
            return true;

        } else if (url.length() > 8 && url.substring(0, 8).equalsIgnoreCase("https://")) {

            if (revealView.mBodyViewListener != null) {
                revealView.mBodyViewListener.onHttpsTagClicked(url);
            }
            return true;

        } else if (url.length() > 7 && url.substring(0, 7).equalsIgnoreCase("mailto:")) {
            if (revealView.mBodyViewListener != null) {
                // Everything after "mailto:" is passed on unchanged, including any query such as
                // ?subject=.
                String mailTo = url.substring(7, url.length());
                revealView.mBodyViewListener.onMailToTagClicked(mailTo);
            }
            return true;
        } else {
            // Any other scheme returns false, and the WebView loads it as usual.
            return false;
        }

    }
}
