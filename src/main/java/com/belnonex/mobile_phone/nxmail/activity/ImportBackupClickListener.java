/*
 * Whichever dialog button is pressed, sets activity.backupPath to the backup storage path from
 * SettingsStore and only then starts importBackupMail, so the path is in place before the import
 * begins.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import android.content.DialogInterface;

import com.belnonex.mobile_phone.fmail.middle.core.charset.SettingsStore;

class ImportBackupClickListener implements DialogInterface.OnClickListener {
    ImportBackupClickListener(FoldersNavigationBaseViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.activity.backupPath = SettingsStore.getBackupFileStoragePath();
        this.activity.importBackupMail();
    }

    final FoldersNavigationBaseViewActivity activity;
}
