/*
 * Shows a reading progress dialog while the contacts data is not loaded yet. The check on
 * loadingDialog keeps a second dialog from stacking when this runnable runs more than once. Once
 * dataLoaded is true, nothing is shown.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import com.belnonex.mobile_phone.nxmail.R;
import com.belnonex.mobile_phone.nxmail.util.MailUtil;

class ShowReadingDialogRunnable implements Runnable {

    final FolderEditorContactsActivity activity;

    ShowReadingDialogRunnable(FolderEditorContactsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (!activity.dataLoaded
                && (activity.loadingDialog == null || !activity.loadingDialog.isShowing())) {
            String title = activity.getString(R.string.folder_edit_reading);
            String msg = activity.getString(R.string.folder_edit_reading_wait);
            activity.loadingDialog = MailUtil.showProgressDialog(activity, title, msg, true);
        }
    }
}
