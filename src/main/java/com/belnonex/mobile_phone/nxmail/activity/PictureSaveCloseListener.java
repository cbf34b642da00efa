/*
 * Click listener that finishes the MailPictureSaveActivity it was built with when its view is
 * clicked.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import android.view.View;

class PictureSaveCloseListener implements View.OnClickListener
{
    final MailPictureSaveActivity activity;
    
    PictureSaveCloseListener(final MailPictureSaveActivity w) {
        this.activity = w;
    }
    
    @Override
    public void onClick(final View v) {
        this.activity.finish();
    }
}
