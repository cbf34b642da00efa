/*
 * Click handler that asks the receive history activity to disable its menu and finish; it keeps
 * the activity and nothing else.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import android.view.View;

class FolderEditorReceiveHistoryClickListener implements View.OnClickListener {
    /**
     * GUIとData
     */
    final FolderEditorReceiveHistoryActivity activity;

    FolderEditorReceiveHistoryClickListener(FolderEditorReceiveHistoryActivity folderEditorReceiveHistoryActivity) {
        this.activity = folderEditorReceiveHistoryActivity;
    }

    public void onClick(View v) {

        activity.disableMenuAndFinish();
    }
}
