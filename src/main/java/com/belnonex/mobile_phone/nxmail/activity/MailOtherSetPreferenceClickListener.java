/*
 * Saves the "other settings" screen's checkbox options and opens the folder pickers for its
 * storage locations. Each of the four checkbox keys writes the box's checked state to
 * SettingsStore. Each of the three location keys first checks that storage is mounted, then takes
 * the current summary as the starting path. It opens the SD-card chooser when an external SD card
 * can be selected, the internal-storage dialog on Android 11 and later, or the file chooser on
 * older versions. Picker results come back with request codes 1, 2 and 3 for attachments, backup
 * and template backup.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import android.content.Intent;
import android.os.Build;
import android.preference.CheckBoxPreference;
import android.preference.Preference;

import com.belnonex.mobile_phone.fmail.middle.core.charset.SettingsStore;
import com.belnonex.mobile_phone.nxmail.R;
import com.belnonex.mobile_phone.nxmail.util.MailUtil;

class MailOtherSetPreferenceClickListener implements
        Preference.OnPreferenceClickListener {

    /**
     * Settings screen whose defaultLocation this listener sets before starting a picker, and whose
     * location preferences supply the starting paths.
     */
    final MailOtherSetPreferenceActivity activity;

    MailOtherSetPreferenceClickListener(MailOtherSetPreferenceActivity activity) {

        this.activity = activity;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {

        // The key is compared against each string resource in turn and the first match wins. A
        // CheckBoxPreference toggles itself before calling this listener, so isChecked() already
        // gives the new value.
        String preKey = preference.getKey();

        // リプライ時に元文の引用設定ボタンを押下時
        if (preference.getKey().equals(
                activity.getString(R.string.mail_other_set_reply_Str))) {
            // 設定を保存
            SettingsStore.setReplyReference(
                    ((CheckBoxPreference) activity
                            .findPreference(activity
                                    .getString(R.string.mail_other_set_reply_Str)))
                            .isChecked());
            // Changing the reply-quote option also resets the stored "replyreference_htmlconfirm"
            // flag to false.
            SettingsStore.setBoolean(
                    "replyreference_htmlconfirm",false);
        }

        // 送信メール表示時にリプライ元文を表示
        else if (preference.getKey().equals(
                activity.getString(R.string.mail_other_set_seereply_Str))) {
            // 設定を保存
            SettingsStore.setSeeReplyToMail(((CheckBoxPreference) activity
                    .findPreference(activity
                            .getString(R.string.mail_other_set_seereply_Str)))
                    .isChecked());
        }

        // 送信対象件数の通知選択
        else if (preference.getKey().equals(
                activity.getString(R.string.mail_other_set_transmitdialog_Str))) {
            // 設定を保存
            SettingsStore.setTransmitDialogNotify(((CheckBoxPreference) activity
                    .findPreference(activity
                            .getString(R.string.mail_other_set_transmitdialog_Str)))
                    .isChecked());
        }

        // 振り分け学習設定ボタンを押下時
        else if (preference.getKey().equals(
                activity.getString(R.string.mail_other_set_study_Str))) {
            // 設定を保存
            SettingsStore.setFolderAutoStudy(((CheckBoxPreference) activity
                    .findPreference(activity
                            .getString(R.string.mail_other_set_study_Str)))
                    .isChecked());
        }

        // 受信・送信ファイル保存先設定
        else if (preKey.equals(activity
                .getString(R.string.mail_other_set_accessory_Str))) {

            // ストレージが使用できない場合
            if (!MailUtil.checkSdCardMounted(activity)) {
                // Without mounted storage the click is consumed and nothing opens.
                return true;
            }

            // 初期保存先を設置
            activity.defaultLocation = activity.accessoryPreference.getSummary().toString();

            // SDカード選択画面を使用できる場合
            Intent intent;
            // The SD-card chooser is used only when an external card is mounted and selection is
            // allowed; the summary must be non-null for the toString() above.
            if ((MailUtil.isExternalSdMounted(
                    activity.getApplicationContext())
                    && MailUtil.isSdCardSelectable(activity))) {

                // SDcardChoseActivityを呼び出す
                intent = new Intent(activity, SDcardChoseActivity.class);
            } else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {

                // android 11対応
                activity.showInternalStorageDialog(preKey);
                // On this path showInternalStorageDialog handles the rest and no picker starts here.
                return true;
            } else {

                // FileChooserActivityを呼び出す
                intent = new Intent(activity, TemplateFileImportActivity.class);
            }
            // フォルダ選択パラメータを設定
            intent.putExtra("selection_mode",
                    1);

            // ファイルパスを設置
            intent.putExtra("rootpath", activity.defaultLocation);

            // "choose_files" carries the resource id, not its text, and lets the picker tell which
            // setting asked for it.
            intent.putExtra("choose_files",
                    R.string.mail_other_set_accessory_Str);
            // 選択画面を呼び出す
            activity.startActivityForResult(intent,
                    1);
        }

        // バックアップ・復元設定ボタンを押下時
        else if (preKey.equals(activity
                .getString(R.string.mail_other_set_backup_Str))) {

            // ストレージが使用できない場合
            if (!MailUtil.checkSdCardMounted(activity)) {
                // Same storage check as for attachments: nothing opens if storage is not mounted.
                return true;
            }

            // 初期保存先を設置
            activity.defaultLocation = activity.backupPreference.getSummary().toString();

            // SDカード選択画面を使用できる場合
            Intent intent;
            // Same three-way choice as for attachments, starting from the backup preference's
            // summary.
            if ((MailUtil.isExternalSdMounted(
                    activity.getApplicationContext())
                    && MailUtil.isSdCardSelectable(activity))) {

                // SDcardChoseActivityを呼び出す
                intent = new Intent(activity, SDcardChoseActivity.class);
            } else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.R){

                // android 11対応
                activity.showInternalStorageDialog(preKey);
                return true;
            } else {

                // FileChooserActivityを呼び出す
                intent = new Intent(activity, TemplateFileImportActivity.class);
            }
            // パラメータを設定
            intent.putExtra(
                    "choose_files",
                    R.string.mail_other_set_backup_Str);

            // フォルダ選択パラメータを設定
            intent.putExtra("selection_mode",
                    1);

            // ファイルパスを設置
            intent.putExtra("rootpath", activity.defaultLocation);
            // Request code 2 marks this result as the backup location.
            activity.startActivityForResult(intent,
                    2);
        }

        // テンプレートバックアップ・復元設定ボタンを押下時
        else if (preKey.equals(activity
                .getString(R.string.mail_other_set_template_backup_Str))) {

            // ストレージが使用できない場合
            if (!MailUtil.checkSdCardMounted(activity)) {
                // Template backup follows the same rule: no storage means no picker.
                return true;
            }

            // 初期保存先を設置
            activity.defaultLocation = activity.templateBackupPreference.getSummary().toString();

            // SDカード選択画面を使用できる場合
            Intent intent;
            // Same three-way choice, starting from the template-backup summary.
            if ((MailUtil.isExternalSdMounted(
                    activity.getApplicationContext())
                    && MailUtil.isSdCardSelectable(activity))) {

                // SDcardChoseActivityを呼び出す
                intent = new Intent(activity, SDcardChoseActivity.class);
            } else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.R){

                // android 11対応
                activity.showInternalStorageDialog(preKey);
                return true;
            } else {

                // FileChooserActivityを呼び出す
                intent = new Intent(activity, TemplateFileImportActivity.class);
            }

            // パラメータを設定
            intent.putExtra(
                    "choose_files",
                    R.string.mail_other_set_template_backup_Str);

            // フォルダ選択パラメータを設定
            intent.putExtra("selection_mode",
                    1);

            // ファイルパスを設置
            intent.putExtra("rootpath", activity.defaultLocation);
            // Request code 3 marks this result as the template-backup location.
            activity.startActivityForResult(intent,
                    3);
        }

        // Every path returns true, so the click is always reported as handled, including for
        // unmatched keys.
        return true;
    }
}
