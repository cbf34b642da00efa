/*
 * Updates the picture save screen on the handler's thread once loading reports done.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import android.os.Handler;
import android.os.Message;

class PictureSaveHandler extends Handler {
    final MailPictureSaveActivity activity;

    PictureSaveHandler(MailPictureSaveActivity activity) {
        this.activity = activity;
    }

    public void handleMessage(Message mesg) {
        super.handleMessage(mesg);
        // Only what == 0 is acted on. Other codes pass to the base handler and change nothing.
        if (mesg.what == 0) {
            if (this.activity.progressDialog != null && this.activity.progressDialog.isShowing()) {
                this.activity.progressDialog.dismiss();
            }
            if (this.activity.imageCache != null) {
                this.activity.pictureListView.setAdapter(this.activity.imageCache);
                if (this.activity.imageCache.getCount() == 0 && this.activity.listEmptyView != null) {
                    // When the cache has no items, the footer held in listEmptyView is removed and
                    // the field set to null, so later messages skip this step.
                    this.activity.pictureListView.removeFooterView(this.activity.listEmptyView);
                    this.activity.listEmptyView = null;
                }
            }
            // Runs after the adapter is set so the button state reflects the loaded list.
            this.activity.updateSaveButtonState();
        }
    }
}
