package com.belnonex.mobile_phone.nxmail.viewfactory;

import android.webkit.JavascriptInterface;

import com.belnonex.mobile_phone.fmail.middle.core.view.HtmlWebView;

/**
 * Exposed to page script so the page can report its content width and the view can fit it to the
 * screen.
 */
class MailDetailViewFactory$JavaScriptInterface
{
     final MailDetailViewFactory mFactory;
     HtmlWebView mBodyView;
     
    public MailDetailViewFactory$JavaScriptInterface(MailDetailViewFactory factory, HtmlWebView webView) {
        mFactory = factory;
        mBodyView = webView;
    }

    @JavascriptInterface
    public void getContentWidth(String width) {
         if(width != null) { 
        	 // Text that is not a number throws NumberFormatException inside the script call.
        	 final int htmlWidth = Integer.parseInt(width);
        	 mFactory.mHandler.post(
                new Runnable()
                {
                    
                    public void run()
                    {
                       
                         // The scale is a percentage, truncated. For example, a 720 px screen with
                         // a 960 px page gives 75. A width of 0 gives float infinity, which casts
                         // to Integer.MAX_VALUE.
                         int scaler = (int)(((float) mFactory.mWindowManager.getDefaultDisplay().getWidth()/htmlWidth)*100);
                            
                            mBodyView.setInitialScale(scaler);
                   }       
                }
                );   
        }
    }

}
