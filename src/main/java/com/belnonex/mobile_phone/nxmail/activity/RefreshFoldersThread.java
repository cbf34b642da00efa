package com.belnonex.mobile_phone.nxmail.activity;

import com.belnonex.mobile_phone.nxmail.util.MailCommonUtil;

import java.util.ArrayList;

class RefreshFoldersThread extends Thread {
    /**
     * Finishes a folder list load. Unless it returns early, it dismisses the activity's progress
     * dialog and posts FolderLoadTaskRunnable, with the list size, to the activity's handler.
     */
    final FoldersNavigationBaseViewActivity activity;
    final ArrayList list;

    RefreshFoldersThread(FoldersNavigationBaseViewActivity folderBaseViewActivity, ArrayList arrayList) {
        this.activity = folderBaseViewActivity;
        this.list = arrayList;
    }

    public void run() {
        final int size = this.list.size();
        // Example: sdcardChecked false, multi-window true and no dialog means the new state is
        // stored and nothing is posted.
        if (MailCommonUtil.sdcardChecked != this.activity.isInMultiWindowMode() && this.activity.progressDialog == null) {
            MailCommonUtil.sdcardChecked = this.activity.isInMultiWindowMode();
            return;
        } else if (this.activity.progressDialog != null && this.activity.progressDialog.isShowing()) {
            // If dismiss throws, the exception is printed and progressDialog keeps its reference,
            // because the null assignment is skipped.
            try {
                this.activity.progressDialog.dismiss();
                this.activity.progressDialog = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        this.activity.handler.post(new FolderLoadTaskRunnable(this, this.activity, size));
    }
}
