/*
 * Forwards the clicked file index through two levels of owner listeners to the activity's
 * sdImportSelectFiles.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import android.content.DialogInterface;

class ImportFileClickListener implements DialogInterface.OnClickListener {
    final ImportTargetFolderClickListener owner;

    ImportFileClickListener(ImportTargetFolderClickListener folderSelectClickListener) {
        this.owner = folderSelectClickListener;
    }

    public void onClick(DialogInterface dialog, int which) {
        this.owner.owner.activity.sdImportSelectFiles(which);
    }
}
