package com.belnonex.mobile_phone.nxmail.activity;

import android.view.View;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;

import com.belnonex.mobile_phone.nxmail.R;
import com.belnonex.mobile_phone.nxmail.adapter.FileListAdapter;
import com.belnonex.mobile_phone.nxmail.filewrap.FileHolder;
import com.belnonex.mobile_phone.nxmail.model.FileState;

/**
 * File chooser item click: a directory is opened, and any other file has its selection flag
 * toggled.
 */
class TemplateFileChooserItemClickListener implements AdapterView.OnItemClickListener {
    TemplateFileChooserItemClickListener(TemplateFileImportActivity fileChooserActivity) {
        this.activity = fileChooserActivity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Items that are not FileState are ignored.
        if (parent.getItemAtPosition(position) instanceof FileState) {
            FileState fileState = (FileState) parent.getItemAtPosition(position);
            if (fileState.getFile().isDirectory()) {
                FileHolder fileHolder = this.activity.getCurrentPathEntry();
                // After a directory is opened, the menu goes back to "select all" and allSelected
                // to false. This is skipped if the menu item has not been created yet.
                activity.loadDirectory(fileState.getFile(), new FileChooserDirectoryEnteredCallback(activity, fileHolder));
                if (activity.selectAllItem != null) {
                    activity.selectAllItem.setLabel(activity.getText(R.string.actionbar_menu_selectall));
                    activity.allSelected = false;
                    return;
                }
                return;
            }
            // With a HeaderViewListAdapter, the inner adapter is cast to FileListAdapter and must
            // be one. With any other adapter type, the flag is left unchanged.
            if (parent.getAdapter() instanceof FileListAdapter) {
                fileState.setFlag(!fileState.isFlag());
                ((FileListAdapter) parent.getAdapter()).notifyDataSetChanged();
            } else if (parent.getAdapter() instanceof HeaderViewListAdapter) {
                fileState.setFlag(!fileState.isFlag());
                ((FileListAdapter) ((HeaderViewListAdapter) parent.getAdapter()).getWrappedAdapter()).notifyDataSetChanged();
            }
            // Menu title and allSelected follow whether every file is now flagged, e.g. the last
            // unflagged file being tapped switches the title to deselect-all.
            if (activity.selectAllItem != null) {
                if (activity.areAllItemsChecked()) {
                    activity.selectAllItem.setLabel(activity.getText(R.string.actionbar_menu_disselectall));
                    activity.allSelected = true;
                    return;
                } else {
                    activity.selectAllItem.setLabel(activity.getText(R.string.actionbar_menu_selectall));
                    activity.allSelected = false;
                    return;
                }
            }
            return;
        }
    }

    final TemplateFileImportActivity activity;
}
