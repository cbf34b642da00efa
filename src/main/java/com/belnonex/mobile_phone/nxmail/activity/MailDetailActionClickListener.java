/*
 * Handles a choice in the mail detail action dialog: item 0 selects export mode 0 and any other
 * item selects mode 1. The dialog is dismissed first. The export starts only if canCopyToPath
 * accepts the backup storage path.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import android.content.DialogInterface;

import com.belnonex.mobile_phone.fmail.middle.core.charset.SettingsStore;
import com.belnonex.mobile_phone.nxmail.util.MailUtil;

class MailDetailActionClickListener implements DialogInterface.OnClickListener {

    final MailDetailActivity activity;

    MailDetailActionClickListener(MailDetailActivity t) {
        activity = t;
    }

    public void onClick(DialogInterface dialog, int which) {
        int mode;
        if (which == 0) {
            mode = 0;
        } else {
            mode = 1;
        }
        activity.mAlertDialog.dismiss();
        boolean canCopy = MailUtil.canCopyToPath(SettingsStore.getBackupFileStoragePath(), true, activity);
        if (!canCopy) {
            return;
        }
        activity.mMailDetailControl.startExport(activity, mode, activity.mMessageInfo);

    }
}
