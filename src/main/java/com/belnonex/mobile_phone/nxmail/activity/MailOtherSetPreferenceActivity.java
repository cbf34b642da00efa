/*
 * Runs the "other" mail settings screen. In onCreate, four check boxes and three storage locations
 * (attachments, mail backup and template backup) are loaded from SettingsStore, and all seven rows
 * share one click listener. A location picked on another screen comes back through
 * onActivityResult, where request codes 1, 2 and 3 select the attachment, mail backup and template
 * location; the new path is shown as the summary and saved to SettingsStore.
 * showInternalStorageDialog asks for confirmation, and resetDefaultStoragePath then points a
 * location at a folder under the Download directory of external storage, creating that folder if
 * needed.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Environment;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.belnonex.mobile_phone.fmail.middle.core.charset.SettingsStore;
import com.belnonex.mobile_phone.nxmail.R;
import com.belnonex.mobile_phone.nxmail.util.MailCommonUtil;
import com.belnonex.mobile_phone.nxmail.util.MailUtil;
import com.belnonex.mobile_phone.nxmail.util.permission.PermissionUtils;

import java.io.File;
import android.app.AlertDialog;
import lib.ui.common.widget.ListFooterUtil;

/**
 * 首选项(其他)画面的更新处理Class
 */
public class MailOtherSetPreferenceActivity extends PreferenceActivity {

    /**
     * Fallback location used in onActivityResult when the returned extras have no
     * "current_location".
     */
    String defaultLocation = null;
    Preference accessoryPreference = null;
    Preference backupPreference = null;
    Preference templateBackupPreference = null;
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        Preference pref = null;
        String currentLocation = null;

        // Acts only on RESULT_OK; any other result, or a request code other than 1 to 3, leaves
        // the settings as they are.
        switch (requestCode) {
        // 附件保存位置
        case 1:
            if (resultCode == RESULT_OK) {

                pref = findPreference(getString(R.string.mail_other_set_accessory_Str));
                currentLocation = data.getExtras().getString("current_location", defaultLocation);
                pref.setSummary(currentLocation);
                // The same -1 is passed when this path is read back in onCreate.
                SettingsStore.setAttachedFileStoragePath(-1, currentLocation);
            }
            break;
        // 邮件备份位置
        case 2:

            if (resultCode == RESULT_OK) {

                pref = findPreference(getString(R.string.mail_other_set_backup_Str));
                currentLocation = data.getExtras().getString("current_location", defaultLocation);
                pref.setSummary(currentLocation);

                // For the mail backup the screen also records whether the SD card was chosen, in a
                // private preferences file, defaulting to false; commit writes it synchronously
                // before the path is saved.
                boolean isSDCardChoose = data.getExtras().getBoolean("choose_sdcard", false);
                SharedPreferences preference = getSharedPreferences("is_sdcard_choose", Context.MODE_PRIVATE);
                Editor editor = preference.edit();
                editor.putBoolean("isSDCardChoose", isSDCardChoose);
                editor.commit();

                SettingsStore.setBackupFileStoragePath(currentLocation);
            }
            break;
        // 模板备份位置
        case 3:
            if (resultCode == RESULT_OK) {
                pref = findPreference(getString(R.string.mail_other_set_template_backup_Str));
                currentLocation = data.getExtras().getString("current_location", defaultLocation);
                pref.setSummary(currentLocation);
                SettingsStore.setTemplateStoragePath(currentLocation);
            }
            break;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Resizes the action bar title to suit the orientation after the change.
        boolean landscape = MailCommonUtil.isLandscape((Context) this);
        ActionBar actionBar = getActionBar();
        MailUtil.applyActionBarTitleSize(this, actionBar, landscape);
    }

    @SuppressWarnings("deprecation")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without the required permissions the screen hands over to PermissionSettingActivity and
        // returns before any preference is loaded.
        if (!PermissionUtils.hasPermissions(this, PermissionUtils.requiredPermissions)) {
            startActivity(new Intent(this.getApplicationContext(), PermissionSettingActivity.class));
            finish();
            return;
        }

        setContentView(R.layout.fjb_preference_list_content);

        ListFooterUtil.addFooterView(this, getListView(), null);

        addPreferencesFromResource(R.xml.mail_set_other_preference);

        MailUtil.clearPreferenceListPadding(this);

        // One listener instance is attached to all seven rows further down.
        Preference.OnPreferenceClickListener clickListner = new MailOtherSetPreferenceClickListener(this);

        CheckBoxPreference reply = (CheckBoxPreference) findPreference(getString(R.string.mail_other_set_reply_Str));
        CheckBoxPreference seeReply = (CheckBoxPreference) findPreference(getString(R.string.mail_other_set_seereply_Str));
        // 非主用户时更改Mail看回执的标题
        if (!MailUtil.isOwnerUser(MailOtherSetPreferenceActivity.this)) {
            seeReply.setTitle(R.string.mail_other_set_mail_seereply_Str);
        }
        CheckBoxPreference study = (CheckBoxPreference) findPreference(getString(R.string.mail_other_set_study_Str));
        accessoryPreference = findPreference(getString(R.string.mail_other_set_accessory_Str));
        backupPreference = findPreference(getString(R.string.mail_other_set_backup_Str));
        CheckBoxPreference transmitDialog = (CheckBoxPreference) findPreference(getString(R.string.mail_other_set_transmitdialog_Str));
        //templateStoragePath
        templateBackupPreference = findPreference(getString(R.string.mail_other_set_template_backup_Str));

        // Check states are taken from SettingsStore each time the screen is created.
        reply.setChecked(SettingsStore.getReplyReference());
        seeReply.setChecked(SettingsStore.getSeeReplyToMail());
        study.setChecked(SettingsStore.getFolderAutoStudy());
        transmitDialog.setChecked(SettingsStore.getTransmitDialogNotify());

        // An empty attachment path shows external storage plus "/Download/" as the summary; that
        // default is only displayed, not saved.
        String accessoryPath = SettingsStore.getAttachedFileStoragePath(-1).toString().trim();
        if ((accessoryPath != null) && !accessoryPath.equals("")) {
            accessoryPreference.setSummary(accessoryPath);
        } else {
            String defaultLocation = Environment.getExternalStorageDirectory().toString() + "/Download/";
            accessoryPreference.setSummary(defaultLocation);
        }

        String backupPath = SettingsStore.getBackupFileStoragePath().toString().trim();
        if ((backupPath != null) && !backupPath.equals("")) {
            backupPreference.setSummary(backupPath);
        } else {
            // Empty backup and template paths show a fixed string resource instead of a path.
            backupPreference.setSummary(R.string.mail_backup_address);
        }

        String templatePath = SettingsStore.getTemplateStoragePath().toString().trim();
        if ((templatePath != null) && !templatePath.equals("")) {
            templateBackupPreference.setSummary(templatePath);
        } else {
            templateBackupPreference.setSummary(R.string.template_backup_default_address);
        }

        reply.setOnPreferenceClickListener(clickListner);
        seeReply.setOnPreferenceClickListener(clickListner);
        study.setOnPreferenceClickListener(clickListner);
        accessoryPreference.setOnPreferenceClickListener(clickListner);
        backupPreference.setOnPreferenceClickListener(clickListner);
        transmitDialog.setOnPreferenceClickListener(clickListner);
        templateBackupPreference.setOnPreferenceClickListener(clickListner);

        ActionBar actionBar = getActionBar();
        MailUtil.setupActionBarTitle(this, actionBar);
        MailUtil.showBarTitle(actionBar, getString(R.string.mail_other_set_title_Str));
        MailUtil.setHomeClickListener(actionBar, new MailOtherSetPreferenceCloseListener(this));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        PermissionUtils.showBackupDialog(this);
        // Permissions are checked again on each resume, after the backup dialog is offered, so
        // losing them while away closes this screen.
        if (!PermissionUtils.hasPermissions(this, PermissionUtils.requiredPermissions)) {
            startActivity(new Intent(this.getApplicationContext(),
                    PermissionSettingActivity.class));
            finish();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * 显示设置为内部存储的确认对话框
     */
    void showInternalStorageDialog(String key) {
        // Reuses the re_dialog layout with its checkbox hidden. OK passes the same preference key
        // on to MailOtherSetClickListener.
        View view = LayoutInflater.from(this).inflate(R.layout.re_dialog, null);
        TextView messageView = (TextView) view.findViewById(R.id.re_textview);
        ((CheckBox) view.findViewById(R.id.re_checkbox)).setVisibility(View.GONE);
        messageView.setText(R.string.set_internal_storage_message);
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.alertDialogstyle);
        builder.setTitle(R.string.sdcard_path_choose_str);
        builder.setView(view);
        // The dialog can be cancelled, which leaves the location unchanged.
        builder.setCancelable(true);
        builder.setPositiveButton(R.string.ok, new MailOtherSetClickListener(this, key));
        builder.show();
    }

    /**
     * 将保存位置设置为内部存储下的默认路径
     */
    void resetDefaultStoragePath(String key) {
        // Every default location lives under the Download folder of external storage. For example,
        // the mail backup becomes ".../Download/nxmail_backup/mail", and the attachment location
        // is Download itself.
        String downloadPath = Environment.getExternalStorageDirectory().toString() + "/Download";
        if (!new File(downloadPath).exists()) {
            getExternalFilesDir(null);
        }
        String subPath;
        if (key.equals(getString(R.string.mail_other_set_accessory_Str))) {
            subPath = "";
        } else if (key.equals(getString(R.string.mail_other_set_template_backup_Str))) {
            subPath = "/nxmail_backup/template";
        } else if (key.equals(getString(R.string.mail_other_set_backup_Str))) {
            subPath = "/nxmail_backup/mail";
        } else {
            // A key other than the three locations gets "/nxmail_backup/files"; its folder and
            // summary are set, but nothing is saved.
            subPath = "/nxmail_backup/files";
        }
        String storagePath = downloadPath + subPath;
        File storageDir = new File(storagePath);
        if (!storageDir.exists()) {
            // mkdirs also creates missing parent folders such as nxmail_backup.
            storageDir.mkdirs();
        }
        // The summary is updated before the path is saved; findPreference must find a row for the
        // key.
        findPreference(key).setSummary(storagePath);
        if (key.equals(getString(R.string.mail_other_set_accessory_Str))) {
            SettingsStore.setAttachedFileStoragePath(-1, storagePath);
        } else if (key.equals(getString(R.string.mail_other_set_template_backup_Str))) {
            SettingsStore.setTemplateStoragePath(storagePath);
        } else if (key.equals(getString(R.string.mail_other_set_backup_Str))) {
            SettingsStore.setBackupFileStoragePath(storagePath);
        }
    }
}
