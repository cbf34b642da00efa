/*
 * Destroys the held HtmlWebView when run, swallowing any exception from destroy; the
 * SMSDetailActivity argument is not stored.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import com.belnonex.mobile_phone.fmail.middle.core.view.HtmlWebView;

class ViewDestroyRunnable implements Runnable {
    final HtmlWebView view;

    ViewDestroyRunnable(SMSDetailActivity sMSDetailActivity, HtmlWebView htmlWebView) {
        this.view = htmlWebView;
    }

    public void run() {
        try {
            this.view.destroy();
        } catch (Exception e) {
        }
    }
}
