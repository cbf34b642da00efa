/*
 * Maps the picked row of the folder type dialog to a type, row 0 to 0 and any other row to 1, then
 * opens the folder select dialog.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import android.content.DialogInterface;

class ImportFolderTypeClickListener implements DialogInterface.OnClickListener {
    final FoldersNavigationBaseViewActivity activity;

    ImportFolderTypeClickListener(final FoldersNavigationBaseViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(final DialogInterface dialogInterface, final int n) {
        this.activity.folderType = ((n != 0) ? 1 : 0);
        this.activity.showFolderSelectDialog();
    }
}
