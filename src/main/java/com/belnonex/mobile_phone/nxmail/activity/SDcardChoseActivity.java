/*
 * Lets the user pick where mail files go, internal storage or an external SD card, and returns the
 * chosen directory to the caller as "current_location" with a "choose_sdcard" flag. The caller
 * passes a string resource id as "choose_files", which selects the subfolder, and a "rootpath". Up
 * to Android 10 the internal button hands off to TemplateFileImportActivity and relays its result.
 * From Android 11 on, and for the SD card button, a confirmation dialog is shown unless a stored
 * flag skips it, and useDownloadDir or useAppDataDir builds the path. Without the required
 * permissions the screen redirects to PermissionSettingActivity, both on create and on each
 * resume.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.belnonex.mobile_phone.fmail.middle.core.charset.SettingsStore;
import com.belnonex.mobile_phone.nxmail.R;
import com.belnonex.mobile_phone.nxmail.util.MailUtil;
import com.belnonex.mobile_phone.nxmail.util.permission.PermissionUtils;

import java.io.File;
import android.app.AlertDialog;

public class SDcardChoseActivity extends Activity implements View.OnClickListener {
    private Button mPrimarySDcardBtn = null;
    private Button mSecondarySDcardBtn = null;
    /**
     * Root path from the caller, passed unchanged to TemplateFileImportActivity.
     */
    private String mRootPath = null;
    /**
     * String resource id telling what the directory is for, such as attachments, template backup
     * or backup; it is 0 when the extra is absent, which matches none of them and falls to the
     * default subfolder.
     */
    private int mChooseType;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 4 matches the TemplateFileImportActivity launch in onClick. The chosen path goes
        // straight back to this activity's caller, with choose_sdcard set to false. If the chooser
        // is cancelled, this screen stays open.
        if (requestCode == 4) {
            if (resultCode == RESULT_OK) {
                Intent intent = new Intent();
                intent.putExtra("current_location",
                        data.getStringExtra("current_location"));
                intent.putExtra("choose_sdcard", false);
                setResult(RESULT_OK, intent);
                finish();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.primary_sdcard_btn:
                // Up to Android 10 (API 29) the chooser activity browses storage itself, and
                // request code 4 ties its result to onActivityResult.
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q) {

                    Intent intent = new Intent(SDcardChoseActivity.this, TemplateFileImportActivity.class);
                    intent.putExtra("selection_mode", 1);
                    intent.putExtra("choose_files", mChooseType);
                    intent.putExtra("switch_sdcard", false);
                    Log.d("ExampleMailApp", "path  " + mRootPath);
                    intent.putExtra("rootpath", mRootPath);
                    startActivityForResult(intent, 4);
                } else {
                    int i = R.layout.re_dialog;
                    // From Android 11 on, a dialog asks first. Once the flag is set, the dialog is
                    // skipped and the Download directory is used at once. The listener gets the
                    // checkbox so it can act on its state.
                    if (!SettingsStore.getFlag("secondary_internal_chooser")) {
                        View dialogview = LayoutInflater.from(this).inflate(i, null);
                        TextView re_textview = (TextView) dialogview.findViewById(R.id.re_textview);
                        CheckBox checkbox = (CheckBox) dialogview.findViewById(R.id.re_checkbox);
                        re_textview.setText(R.string.set_internal_storage_message);
                        checkbox.setText(R.string.sdcard_dialog_checkbox);

                        AlertDialog.Builder adbuilder = new AlertDialog.Builder(
                                this, R.style.alertDialogstyle);
                        adbuilder.setTitle(R.string.sdcard_path_choose_str);
                        adbuilder.setView(dialogview);
                        adbuilder.setCancelable(true);
                        adbuilder.setPositiveButton(
                                R.string.ok, new SDcardChoseDialogClickListener(SDcardChoseActivity.this, checkbox));
                        adbuilder.show();
                    } else {
                        //Android 11 case
                        useDownloadDir();
                    }
                }

                break;
            case R.id.secondary_sdcard_btn:
                // Same pattern for the card: the dialog shows until the flag is set, and after
                // that useAppDataDir runs directly.
                if (!SettingsStore.getFlag("secondary_sdcard_chooser")) {
                    int i = R.layout.re_dialog;
                    View dialogview = LayoutInflater.from(this).inflate(i, null);
                    TextView re_textview = (TextView) dialogview.findViewById(R.id.re_textview);
                    CheckBox checkbox = (CheckBox) dialogview.findViewById(R.id.re_checkbox);
                    //Android 11 case
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        if (mChooseType == R.string.mail_other_set_accessory_Str) {
                            re_textview.setText(R.string.set_sdcard_storage_message);
                        }else {
                            re_textview.setText(R.string.sdcard_dialog_content);
                        }
                    }else {
                        re_textview.setText(R.string.sdcard_dialog_content);
                    }
                    checkbox.setText(R.string.sdcard_dialog_checkbox);

                    AlertDialog.Builder adbuilder = new AlertDialog.Builder(
                            this, R.style.alertDialogstyle);
                    adbuilder.setTitle(R.string.sdcard_path_choose_str);
                    adbuilder.setView(dialogview);
                    adbuilder.setCancelable(true);
                    adbuilder.setPositiveButton(
                            R.string.ok, new SdcardChoiceClickListener(SDcardChoseActivity.this, checkbox));
                    adbuilder.show();
                } else {
                    useAppDataDir();

                }

                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without every required permission the screen is never laid out: it launches the
        // permission screen and closes.
        if (!PermissionUtils.hasPermissions(this, PermissionUtils.requiredPermissions)) {
            startActivity(new Intent(getApplicationContext(), PermissionSettingActivity.class));
            finish();
        }else {
            setContentView(R.layout.sdcard_chose);
            mPrimarySDcardBtn = (Button) findViewById(R.id.primary_sdcard_btn);
            mPrimarySDcardBtn.setOnClickListener(this);
            mSecondarySDcardBtn = (Button) findViewById(R.id.secondary_sdcard_btn);
            mSecondarySDcardBtn.setOnClickListener(this);

            // The SD button can be used only while an external card is mounted, and this is
            // checked once, here.
            if (!MailUtil.isExternalSdMounted(this)) {
                mSecondarySDcardBtn.setEnabled(false);
            }

            mChooseType = getIntent().getIntExtra("choose_files", 0);
            mRootPath = getIntent().getStringExtra("rootpath");

            ActionBar actionBar = getActionBar();
            // Without an action bar only the title setup is skipped; both buttons are already
            // wired.
            if (null == actionBar) {

                return;
            }

            MailUtil.setupActionBarTitle(this, actionBar);
            MailUtil.showBarTitle(actionBar,
                    this.getString(R.string.sdcard_path_choose_str));
            MailUtil.setHomeClickListener(actionBar, new SdCardChoseFinishListener(this));
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // When a permission is denied, the app settings dialog is offered; the super call runs in
        // either case.
        if(!PermissionUtils.checkGrantResults(requestCode,grantResults)){
            PermissionUtils.showAppSettingsDialog(this, this);
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
    @Override
    protected void onResume() {
        super.onResume();

        PermissionUtils.showBackupDialog(this);

        // Checked again on each resume, so revoking a permission while the screen is in the
        // background closes it.
        if (!PermissionUtils.hasPermissions(this, PermissionUtils.requiredPermissions)) {
            startActivity(new Intent(getApplicationContext(), PermissionSettingActivity.class));
            finish();
        }
    }

    /**
     * Builds <sd card>/Android/data/com.belnonex.mobile_phone.nxmail/<sub>. For example,
     * attachments give .../Download, backup gives .../backup, and any other type gives .../files.
     * If no card is mounted, it finishes without calling setResult.
     */
    final void useAppDataDir() {
        if (MailUtil.isExternalSdMounted(this)) {
            String primarySd = MailUtil.getExternalSdCardPath(this);

            String packageName = "/Android/data/com.belnonex.mobile_phone.nxmail";

            String defaultPath = primarySd + packageName;
            File defaultFile = new File(defaultPath);
            // getExternalFilesDir creates the app's external files directory as a side effect; its
            // return value is not used here.
            if (!defaultFile.exists()) {
                getExternalFilesDir(null);
            }

            String fileName = "/files";
            if (mChooseType == R.string.mail_other_set_accessory_Str) {
                fileName = "/Download";
            }else if(mChooseType == R.string.mail_other_set_template_backup_Str) {
                fileName = "/backup/template";
            }else if(mChooseType == R.string.mail_other_set_backup_Str) {
                fileName = "/backup";
            }

            String newPath = defaultPath + fileName;
            // On Android 11 and later attachments skip the app data folder, so the attachment type
            // gives primarySd + "/Download" instead of defaultPath + "/Download".
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                if (mChooseType == R.string.mail_other_set_accessory_Str) {
                    newPath = primarySd + fileName;
                }
            }
            File newFile = new File(newPath);
            if (!newFile.exists()) {
                newFile.mkdirs();
            }

            // choose_sdcard true tells the caller the path is on the external card; useDownloadDir
            // and the import chooser path report false.
            Intent intent = new Intent();
            intent.putExtra("current_location", newPath);
            intent.putExtra("choose_sdcard", true);
            setResult(RESULT_OK, intent);
            Log.d("ExampleMailApp","getExternalFilesDir "+getExternalFilesDir(null));
        }

        // Finishing without setResult leaves the caller with RESULT_CANCELED.
        finish();
        return;
    }

    /**
     * Builds a path under the shared storage Download folder and always returns it with RESULT_OK
     * and choose_sdcard false. For example, the backup type gives
     * <storage>/Download/nxmail_backup/mail, while attachments get the Download folder itself
     * because fileName stays empty.
     */
    final void useDownloadDir(){
        String primarySd = Environment.getExternalStorageDirectory().toString();
        String packageName = "/Download";

        String defaultPath = primarySd + packageName;
        File defaultFile = new File(defaultPath);
        if (!defaultFile.exists()){
            getExternalFilesDir(null);
        }
        String fileName = "";
        if (mChooseType == R.string.mail_other_set_accessory_Str) {
            fileName = "";
        }else if(mChooseType == R.string.mail_other_set_template_backup_Str) {
            fileName = "/nxmail_backup/template";
        }else if(mChooseType == R.string.mail_other_set_backup_Str) {
            fileName = "/nxmail_backup/mail";
        }else {
            fileName = "/nxmail_backup/files";
        }
        String newPath = defaultPath + fileName;
        File newFile = new File(newPath);
        // mkdirs creates every missing parent, so nxmail_backup and its subfolder appear in one
        // call.
        if (!newFile.exists()){
            newFile.mkdirs();
        }

        Intent intent = new Intent();
        intent.putExtra("current_location", newPath);
        intent.putExtra("choose_sdcard", false);
        setResult(RESULT_OK,intent);
        Log.d("ExampleMailApp","getExternalFilesDir "+getExternalFilesDir(null));
        finish();
    }
}
