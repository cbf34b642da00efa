/*
 * Handles taps on the folder grid. A folder cell opens that folder's mail list, and the cell right
 * after the last folder offers to add a folder unless the folder limit is reached. Any later
 * position is ignored. The add-folder dialog is built once and stored on the activity for reuse.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import android.view.View;
import android.widget.AdapterView;

import com.belnonex.mobile_phone.nxmail.R;
import com.belnonex.mobile_phone.nxmail.util.MailUtil;
import android.app.AlertDialog;


class FoldersGridItemClickListener implements AdapterView.OnItemClickListener {
    final FoldersNavigationGridViewActivity activity;

    FoldersGridItemClickListener(FoldersNavigationGridViewActivity activity) {
        this.activity = activity;
    }

    //=================================================================================================
    // implement interface android.widget.AdapterView.OnItemClickListener
    /* (Non Javadoc)
     * @see android.widget.AdapterView.OnItemClickListener#onItemClick(android.widget.AdapterView, android.view.View, int, long)
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        // getListSize is the folder count, so folders sit at 0 to count-1. For example, with 5
        // folders, position 5 is the add cell and 6 or more do nothing.
        int contentType = activity.folderAdapter.getListSize();
        if (position > contentType) {
            return;
        }
        if (position == contentType) {

            // The item after the last folder opens the add-folder dialog
            if (!MailUtil.isFolderLimitReached(activity)) {
                // The stored dialog is reused when it exists, and show is skipped while it is
                // visible, so repeated taps do not stack dialogs.
                if (activity.addFolderDialog != null) {
                    if (!activity.addFolderDialog.isShowing()) {
                        activity.addFolderDialog.show();
                    }
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.alertDialogstyle);
                    builder.setTitle(R.string.add_folder_dialog_title);
                    // The choice among addFolderItems is handled by ProgramChoiceListener, which
                    // receives this listener as its owner.
                    builder.setItems(activity.addFolderItems, new ProgramChoiceListener(this));
                    activity.addFolderDialog = builder.create();
                    activity.addFolderDialog.show();
                }
            }
        } else {
            // The grid position is passed on unchanged to pick the folder.
            activity.goToMailListActivity(position);
        }
    }
}
