package com.belnonex.mobile_phone.nxmail.activity;

/**
 * The folder home's import dialogs: ImportTargetFolderClickListener (the target folder) and
 * ImportFileClickListener (the storage) reach the screen through it.
 */
class FolderImportDialogListener {
    final FoldersNavigationBaseViewActivity activity;

    FolderImportDialogListener(FoldersNavigationBaseViewActivity activity) {
        this.activity = activity;
    }
}
