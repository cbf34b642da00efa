/*
 * Runnable that destroys the preview activity's WebView and swallows any exception the destroy
 * call throws.
 */
package com.belnonex.mobile_phone.nxmail.activity;

class PreviewDestroyRunnable implements Runnable {
    final MailWriterPreviewActivity activity;

    PreviewDestroyRunnable(MailWriterPreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        try {
            activity.webView.destroy();
        } catch (Exception e) {
        }
    }
}
