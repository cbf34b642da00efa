/*
 * Handles the first-level choice in the template backup/restore dialog. Item 0 starts a backup: on
 * Android 11 and later, when an external SD card is mounted, it opens a second dialog to pick
 * internal storage or SD card; otherwise it starts a backup to location 0 directly. Item 1 starts
 * a restore. The second dialog's clicks are handled by TemplateSettingClickListener, which is
 * given this listener so it can reach the same activity.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import android.content.DialogInterface;
import android.os.Build;

import com.belnonex.mobile_phone.nxmail.R;
import com.belnonex.mobile_phone.nxmail.util.MailUtil;
import android.app.AlertDialog;

class BackupTypeDialogListener implements DialogInterface.OnClickListener {

    /** テンプレート設定画面のActivity */
    final TemplateSettingActivity activity;

    /**
     * コンストラクタ
     * 
     * @param activity
     *            テンプレート設定画面のActivity
     */
    BackupTypeDialogListener(TemplateSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

        // which is the index of the tapped row: 0 is backup, 1 is restore, and any other value
        // does nothing.
        switch (which) {

        // 1番目の項目
        case 0: {

            // Android 11以上でSDカードを選択できる場合
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R
                    && MailUtil.isExternalSdMounted(activity)) {

                // バックアップ先選択ダイアログを表示
                String[] cs = new String[]{
                        activity.getResources().getString(
                                R.string.internal_storage_str),
                        activity.getResources().getString(
                                R.string.sdcard_storage_str),};

                // AlertDialog.Builderを作る
                AlertDialog.Builder ab = new AlertDialog.Builder(activity,
                        R.style.alertDialogstyle);

                // ダイアログの表示設定
                ab.setTitle(R.string.select_backup_template_dialog_title);
                // The array order fixes the indices the nested listener receives: internal storage
                // is 0 and SD card is 1.
                ab.setItems(cs, new TemplateSettingClickListener(this));

                ab.show();
            } else {

                // Without the SD-card choice, backup goes straight to location 0, so no second
                // dialog appears.
                activity.startBackup(0);
            }
            break;
        }

        // 2番目の項目
        case 1: {

            // Restore has no location choice at this level and starts at once.
            activity.startRestore();
            break;
        }
        // Any index other than 0 or 1 falls through without action.
        default:
            break;
        }
    }
}
