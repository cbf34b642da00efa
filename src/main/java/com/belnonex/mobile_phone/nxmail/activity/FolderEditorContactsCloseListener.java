/*
 * Click listener that forwards every click, whatever the view, to the FolderEditorContactsActivity
 * supplied at construction.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import android.view.View;

class FolderEditorContactsCloseListener implements View.OnClickListener {
    final FolderEditorContactsActivity activity;

    FolderEditorContactsCloseListener(FolderEditorContactsActivity folderEditorContactsActivity) {
        this.activity = folderEditorContactsActivity;
    }

    @Override
    public void onClick(View view) {
        // Closing is left to the activity's exitActivity.
        this.activity.exitActivity();
    }
}
