/*
 * Item click handler for the folder navigation list, in which one extra row after the folder rows
 * adds a folder. A folder row opens the mail list at its position. The extra row shows the
 * add-folder dialog, building it on first use and reusing it afterwards.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import android.view.View;
import android.widget.AdapterView;

import com.belnonex.mobile_phone.nxmail.R;
import com.belnonex.mobile_phone.nxmail.util.MailUtil;
import android.app.AlertDialog;

class FoldersNavigationItemClickListener implements AdapterView.OnItemClickListener {


    final FoldersNavigationListViewActivity activity;

    FoldersNavigationItemClickListener(FoldersNavigationListViewActivity activity) {

        this.activity = activity;
    }

    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // フォルダ数を超える位置は処理なし
        int count = activity.folderAdapter.getListSize();
        // Positions past the extra row are ignored; with 3 folders, rows 0 to 2 open folders and
        // row 3 adds one.
        if (position > count) {
            return;
        }
        // 最後の項目はフォルダ追加
        if (position == activity.folderAdapter.getListSize()) {
            // Nothing is shown once the folder limit is reached.
            if (!MailUtil.isFolderLimitReached(activity)) {
                if (activity.addFolderDialog != null) {
                    if (!activity.addFolderDialog.isShowing()) {
                        activity.addFolderDialog.show();
                    }
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(
                            activity, R.style.alertDialogstyle);
                    builder.setTitle(R.string.add_folder_dialog_title);

                    builder
                            .setItems(activity.addFolderItems, new FolderEditorChoiceListener(this));
                    activity.addFolderDialog = builder.create();
                    activity.addFolderDialog.show();

                }
            }
        } else {

            activity.goToMailListActivity(position);

        }
    }
}
