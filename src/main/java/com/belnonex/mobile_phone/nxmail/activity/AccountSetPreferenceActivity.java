/*
 * Shows and edits the settings of one mail account: its name, sender name, reply-to and address,
 * icon, automatic receive interval, sending character code, default-sender flag, server-mail
 * deletion, folder selection and per-account notification options. onCreate reads the account id
 * from the intent extras, loads the AccountInfo through MailCoreFacade, binds every preference to
 * this activity as its listener, and fills the summaries from SettingsStore. onPreferenceClick
 * opens the dialogs and sub-activities, and separate listener and runnable classes call back into
 * the static helpers here, which write through SettingsStore or MailCoreFacade.updateAccount.
 * Folder sync and foreground receive show a KeyBackDialog spinner and report problems as Handler
 * messages that handleMessage turns into toasts or dialogs. Choosing a custom icon runs through
 * onActivityResult as gallery pick, then crop, then decode into the icon dialog.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import android.Manifest;
import android.app.ActionBar;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.CheckBoxPreference;
import android.preference.DialogPreference;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.belnonex.mobile_phone.fmail.middle.core.AccountInfo;
import com.belnonex.mobile_phone.fmail.middle.core.FolderInfo;
import com.belnonex.mobile_phone.fmail.middle.core.IconInfo;
import com.belnonex.mobile_phone.fmail.middle.core.MailBrokerListener;
import com.belnonex.mobile_phone.fmail.middle.core.charset.SettingsStore;
import com.belnonex.mobile_phone.fmail.middle.core.MailCoreFacade;
import com.belnonex.mobile_phone.fmail.middle.core.MailException;
import com.belnonex.mobile_phone.fmail.middle.core.ServerInfo;
import com.belnonex.mobile_phone.fmail.middle.core.comm.FetchResult;
import com.belnonex.mobile_phone.fmail.middle.core.comm.SyncOptions;
import com.belnonex.mobile_phone.nxmail.R;
import com.belnonex.mobile_phone.nxmail.adapter.IconGridAdapter;
import com.belnonex.mobile_phone.nxmail.avatar.MailDataManager;
import com.belnonex.mobile_phone.nxmail.preference.AccountSetTimePreference;
import com.belnonex.mobile_phone.nxmail.preference.CustomEditTextPreference;
import com.belnonex.mobile_phone.nxmail.provider.MailProvider;
import com.belnonex.mobile_phone.nxmail.l.PreferenceDialogListener;
import com.belnonex.mobile_phone.nxmail.l.PreferenceToggleListener;
import com.belnonex.mobile_phone.nxmail.util.AddressFormatValidator;
import com.belnonex.mobile_phone.nxmail.util.AddressLengthValidator;
import com.belnonex.mobile_phone.nxmail.util.ByteLengthLimitWatcher;
import com.belnonex.mobile_phone.nxmail.util.FileActionCallback;
import com.belnonex.mobile_phone.nxmail.util.MailCommonUtil;
import com.belnonex.mobile_phone.nxmail.util.MailUtil;
import com.belnonex.mobile_phone.nxmail.util.permission.PermissionUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Timer;
import app.common.util.text.StoragePaths;
import lib.ui.common.widget.ListFooterUtil;

public class AccountSetPreferenceActivity extends PreferenceActivity
        implements Preference.OnPreferenceChangeListener, CompoundButton.OnCheckedChangeListener,
        Preference.OnPreferenceClickListener, MailBrokerListener,
        PreferenceDialogListener, PreferenceToggleListener, Handler.Callback,
        FileActionCallback {

    Preference accountNamePreference;

    EditTextPreference sendMailNamePreference;

    Preference sendingCodePreference;

    Preference intervalPreference;

    Preference imagePreference;

    /**
     * Opened on the same file name that onCreate gives the preference manager, so values stored by
     * the preferences from the XML resource and the values read through this object come from one
     * store.
     */
    private SharedPreferences accountSettingsPrefs;

    private String intervalText;

    /**
     * Set in onCreate to one of the two send_character_code entries and then used only as the
     * summary text of the sending-code preference.
     */
    private String sendingCode;

    /**
     * Read from the preference store only when the account has no custom icon file, so it stays
     * null whenever the icon is a file path.
     */
    private String accountImage;

    private Preference defaultFromPreference;

    private CheckBoxPreference defaultFromCheckBox;

    private CheckBoxPreference deleteCheckBox;

    private Preference folderPreference; // フォルダ選択

    private Preference sendImagePreference;

    private Preference receiveImagePreference;

    private Preference notificationPreference;

    private GridView iconGridView = null;

    Button changeButton = null;

    ImageView iconImageView = null;

    private LinearLayout iconContainer = null;

    String displayName;

    String accountName;

    /**
     * Stays -1 if the intent carries no extras, because onCreate assigns it only inside the bundle
     * check; every SettingsStore and MailCoreFacade call in this class is keyed by it.
     */
    long accountId = -1;

    /**
     * Takes three forms in this class: a drawable resource name, the decimal text of a drawable
     * resource id after a failed file load in onCreate, or a file path; hasCustomIconFile and the
     * icon dialog tell the path form apart by the presence of a slash.
     */
    String iconName = null;

    private String accountDisplayName = null;

    /**
     * Loaded in onCreate and loaded again in each onResume, so changes made by the server setting
     * activities started from here are seen when the user returns; onResume keeps the previous
     * object if the reload throws.
     */
    AccountInfo accountInfo = null;

    /**
     * Shared by the icon, interval, sending-code and edit-text dialogs; the icon, interval and
     * sending-code branches check it first and open nothing new while it is showing, so only one
     * of those dialogs is up at a time.
     */
    AlertDialog currentDialog;

    /**
     * Points at temp.jpg in the picture folder; set when the crop is started and read back when
     * the crop returns, so it must survive between the two results.
     */
    private Uri pictureTempUri;

    Bitmap pictureBitmap = null;

    private BitmapDrawable pictureDrawable = null;

    /**
     * True while the icon is a picture from a file rather than a preset drawable; it decides
     * whether the icon dialog shows the preview image and which caption the change button gets.
     */
    boolean hasCustomPicture = false;

    /**
     * Cached copy of SettingsStore's default account id, narrowed to int; onPreferenceChange
     * compares it with accountId to refuse turning the default flag off on the default account.
     */
    private int defaultAccountId = -1;

    /**
     * Filled only when the icon dialog opens, with one ten-name array under a key per domain
     * group; selectPresetIcon reads the same key, so the dialog must have run for the current
     * address before a grid position can be applied.
     */
    Map iconOptionsByDomain = new HashMap();

    Handler handler = null;

    String replyToAddress = "";

    /**
     * Holds the checked row of whichever single-choice dialog was built last: the interval list or
     * the two-entry sending-code list.
     */
    int intervalIndex = 0;

    // Gmail系のIMAP接続の場合true（同期間隔リストを切り替える）
    boolean gmailIntervalMode = false;

    /**
     * Once set by an authentication value of 4 on either server it is never cleared, so the
     * address preference stays disabled for the life of the activity.
     */
    boolean addressLocked = false;

    /**
     * While true, the back key, the action bar home item and touch events are consumed; the
     * application-authentication result resets it to false.
     */
    boolean busy = false;

    private Preference voicePreference = null;

    private CheckBoxPreference shakePreference = null;

    Preference decoratePreference = null;

    /**
     * Index into illumination_color_list_entries for the colour dialog, refreshed from
     * SettingsStore each time that dialog opens.
     */
    int illuminationColorIndex = 0;

    /**
     * At most one pending timer; both the preview and the cancel helper cancel the old one before
     * dropping it.
     */
    Timer notificationTimer = null;

    /**
     * The single spinner used for folder sync and foreground receive; a new one is created only
     * when none is showing, and handleMessage dismisses it on error messages.
     */
    KeyBackDialog progressDialog = null;

    MailBrokerListener progressListener = null;

    /**
     * Static, so the last preview notification id survives a new instance of the activity; -1
     * means no preview has been posted yet.
     */
    static int lastNotificationId = -1;

    /**
     * Removes the current light preview and stops its timer; lastNotificationId is left as it is,
     * so the next preview still alternates away from it.
     */
    static void cancelIlluminationNotification(AccountSetPreferenceActivity activity) {
        ((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(lastNotificationId);
        Timer timer = activity.notificationTimer;
        if (timer != null) {
            timer.cancel();
            activity.notificationTimer = null;
        }
    }

    /**
     * Returns the file that a new custom picture should be written to, creating it when needed.
     */
    static File createAccountPictureFile(AccountSetPreferenceActivity activity) {
        String basePath = activity.getFilesDir() + "/accountPicture/picture";
        StringBuffer buffer = new StringBuffer();
        File file;
        // An account that already has a custom icon path reuses that same file, so the new picture
        // overwrites the old one instead of leaving it behind.
        if (activity.hasCustomIconFile()) {
            file = new File(activity.iconName);
        } else {
            File dir = new File(activity.getFilesDir() + "/accountPicture/");
            if (!dir.exists()) {
                dir.mkdirs();
            }
            // Numbering starts at 1 and moves up until a name is free; with picture1.png and
            // picture2.png present, the loop stops at picture3.png.
            int number = 0;
            // 未使用の連番ファイル名を探す
            do {
                buffer.delete(0, buffer.length());
                number++;
                buffer.append(basePath);
                buffer.append(number);
                buffer.append(".png");
                file = new File(buffer.toString());
            } while (file.exists());
            // A failure to create the file is only logged, and the File object is still returned
            // to the caller.
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return file;
    }

    /**
     * Opens the folder setting screen only when the account's folder list contains a folder of
     * kind 5; otherwise it posts message 1, which handleMessage shows as the open-failed toast.
     */
    static void openFolderSettingIfAvailable(AccountSetPreferenceActivity activity) {
        AccountInfo info = MailDataManager.getInstance().getAccountInfoById(activity, activity.accountId);
        Iterator iterator = MailDataManager.getInstance().getFoldersForAccount(activity, info, 0, 100).iterator();
        boolean found;
        while (true) {
            if (!iterator.hasNext()) {
                found = false;
                break;
            }
            // Stops at the first match, so found is true as soon as one folder of kind 5 turns up
            // and false when the list runs out.
            if (((FolderInfo) iterator.next()).getKind() == 5) {
                found = true;
                break;
            }
        }
        // The folder screen is started for result with request code 0 and receives the account id
        // as a long extra.
        if (found) {
            Intent intent = new Intent(activity, FolderSettingShowActivity.class);
            intent.putExtra("AccountId", activity.accountId);
            activity.startActivityForResult(intent, 0);
        } else {
            // Sent through the Handler so the toast is shown from the main thread even if this
            // helper runs on a worker thread.
            Message message = new Message();
            message.what = 1;
            activity.handler.sendMessage(message);
        }
    }

    @Override
    public void checkRoamingCallback(SyncOptions options, long accountId) {
        MailUtil.showRoamingConfirmDialog(getApplicationContext(), this.accountId, options);
    }

    @Override
    public boolean handleMessage(Message message) {
        switch (message.what) {
            case 0:
                if (null != progressDialog && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                MailUtil.showShortToastRes(getApplicationContext(),
                        R.string.background_receive_dialog_canceled_message);
                break;
            case 2:
                if (null != progressDialog && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                MailUtil.showShortToastRes(getApplicationContext(),
                        R.string.msg_already_sending_for_update_list);
                break;
            case 3:
                if (null != progressDialog && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                MailUtil.showShortToastRes(getApplicationContext(),
                        R.string.msg_already_sync_for_update_list);
                break;
            case 4:
                if (null != progressDialog && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                MailUtil.showShortToastRes(getApplicationContext(),
                        R.string.msg_already_recieving_for_update_list);
                break;
            case 8:
                MailUtil.showShortToastRes(getApplicationContext(),
                        R.string.account_set_preference_mail_address_null_warn_title);
                break;
            case 103:
                if (null != progressDialog && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                MailUtil.showShortToastRes(getApplicationContext(),
                        R.string.dlg_msg_authentication_error);
                break;
            // Unlike the other dismissing cases, this one calls dismiss without checking that
            // progressDialog exists or is showing.
            case 900:
                progressDialog.dismiss();
                // Google Account Authentication error
                MailUtil.showShortToastRes(getApplicationContext(),
                        R.string.google_account_authentication_error);
                break;
            // Messages 6 and 7 come from checkConnectionState for network states 1 and 2; they
            // share one error dialog and differ only in its message text.
            case 6:
            case 7: {

                AlertDialog.Builder adb = new AlertDialog.Builder(
                        AccountSetPreferenceActivity.this,
                        R.style.alertDialogstyle);
                adb.setTitle(getString(R.string.dlg_title_communication_error));
                adb.setPositiveButton(getString(R.string.ok), new CommunicationErrorOkListener(this));
                switch (message.what) {
                    case 6:

                        adb.setMessage(getString(R.string.failed_communication_airplane));
                        break;
                    case 7:

                        adb
                                .setMessage(getString(R.string.failed_communication_outside_range));
                }
                // The dialog is not shown while the activity is finishing, since there would be no
                // window left to attach it to.
                if (!isFinishing()) {
                    adb.create().show();
                }
            }
            break;
            case 1:
                // オープン失敗
                MailUtil.showShortToastRes(getApplicationContext(),
                        R.string.toast_open_failed);
                break;
        }
        // Returning false lets the Handler also pass the message to its own handleMessage, which
        // does nothing for a plain Handler.
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        boolean bParentReturn = false;
        switch (requestCode) {
            // Request 1002 is handled on its own: bParentReturn makes the method return right
            // after the switch, so none of the later branches run for it.
            case 1002:
                // アプリケーション認証
                bParentReturn = true;
                busy = false;
                if (resultCode == RESULT_OK) {
                    if (data == null) {
                        // アプリケーション認証エラー
                        MailUtil.showShortToastRes(getApplicationContext(),
                                R.string.google_account_authentication_error);
                    } else {
                        Log.i("AccountSetPreferenceActivity", "Application Authentication OK");
                        // After a successful authentication the folder preference click is
                        // replayed, which checks the connection and starts the account sync again.
                        onPreferenceClick(folderPreference);
                    }
                } else if (resultCode == RESULT_CANCELED) {
                    // 認証キャンセルは何もしない
                } else {
                    // アプリケーション認証エラー
                    MailUtil.showShortToastRes(getApplicationContext(),
                            R.string.google_account_authentication_error);
                }
                break;
        }
        // Because of this early return, super.onActivityResult is not called for request 1002.
        if (bParentReturn) {
            return;
        }

        // Result code 169 is checked for any request code; with no network it returns at once
        // after checkConnectionState has posted message 6 or 7.
        if (resultCode == 169) {
            if (!checkConnectionState()) {
                return;
            }

            progressDialog = new KeyBackDialog(this, this,
                    R.style.alertDialogstyle);

            progressDialog
                    .setMode(2);
            progressDialog
                    .setTitle(getString(R.string.complete_progressDialog_title));
            progressDialog
                    .setMessage(getString(R.string.setting_complete_wait_send));
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setCancelable(true);
            progressDialog.setButton(getString(R.string.cancel),
                    new AccountSetCancelListener(this, null));
            progressDialog.show();
            progressDialog.setCanceledOnTouchOutside(false);
            progressListener = new ReceiveCallback(this);
            try {

                // An intent without a folderIds array, or with an empty one, only closes the
                // spinner and starts no receive.
                long[] folderIds = null;
                if (data != null) {
                    folderIds = data.getLongArrayExtra("folderIds");
                }
                if (folderIds == null || folderIds.length == 0) {
                    progressDialog.dismiss();
                }else {
                    // The foreground-receive flag is set before syncFolderMessages so the sync
                    // sees it; ReceiveCallback, stored in progressListener, gets the progress of
                    // this receive.
                    SettingsStore.setManualReceiveInForeground(true);
                    // 新着メールの受信を行います。
                    MailCoreFacade.syncFolderMessages(getApplicationContext(), accountId, folderIds,
                            progressListener);
                    MailUtil.showShortToastRes(getApplicationContext(),
                            R.string.autoreceivemail_success);
                }
            } catch (MailException e) {
                MailUtil.showShortToastRes(getApplicationContext(),
                        R.string.autoreceivemail_failed);
                e.printStackTrace();
            }
        }
        // Both a cancelled result and a missing intent end here, so the gallery, crop and ringtone
        // branches below can rely on a non-null data.
        if (resultCode == RESULT_CANCELED) {
            return;
        }
        if (data == null) {
            return;
        }
        // Request 34 is the gallery pick started by openGalleryPicker; the chosen image is passed
        // on to the crop activity, whose result comes back as request 35.
        if (requestCode == 34) {
            Uri uri = data.getData();
            Intent intent = new Intent("com.android.camera.action.CROP");
            intent.setDataAndType(uri, "image/*");// mUri是已存在的Uri
            // 设置裁剪
            intent.putExtra("crop", "true");
            // aspectX aspectY 是宽高的比例
            intent.putExtra("aspectX", 1);
            intent.putExtra("aspectY", 1);
            // outputX outputY 是裁剪图片宽高
            intent.putExtra("outputX", 64);
            intent.putExtra("outputY", 64);
            // return-data is false, so the cropped picture is read from the EXTRA_OUTPUT file
            // below instead of from the result intent.
            intent.putExtra("return-data", false);
            File f = null;
            // Android 11 and above use a Pictures subfolder; older versions use accountPicture
            // directly under the same base path; the folder is created when missing.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) { // Android 11
                f = new File(StoragePaths.appendPath(new StringBuilder(), "/Pictures/nxmail/accountPicture/"));
            }  else { // Android 10以下
                f = new File(StoragePaths.appendPath(new StringBuilder(), "/accountPicture/"));
            }
            if (!f.exists()) {
                f.mkdirs();
            }
            // Kept in a field because the crop result that reads this file arrives in a later
            // onActivityResult call.
            pictureTempUri = Uri.fromFile(new File(f, "temp.jpg"));
            intent.putExtra(MediaStore.EXTRA_OUTPUT, pictureTempUri);
            intent.putExtra("outputFormat",
                    Bitmap.CompressFormat.JPEG.toString());
            startActivityForResult(intent,
                    35);
        }

        // Decodes the cropped file only when WRITE_EXTERNAL_STORAGE is granted and a temp Uri
        // exists; otherwise the dialog is left unchanged.
        if (requestCode == 35) {
            int hasExternalStoragePermission = checkSelfPermission(
                    Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (pictureTempUri != null) {
                if (hasExternalStoragePermission == PackageManager.PERMISSION_GRANTED) {
                    ContentResolver cr = getContentResolver();
                    try (InputStream in = cr.openInputStream(pictureTempUri)) {
                        pictureBitmap = BitmapFactory
                                .decodeStream(in);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    Bitmap newIconMarker = BitmapFactory.decodeResource(getResources(),
                            R.drawable.account_ic_on_other_01);
                    // The decoded picture is scaled to the pixel size of the
                    // account_ic_on_other_01 drawable, so a custom icon matches the preset icons
                    // in size.
                    pictureBitmap = MailCommonUtil.scaleBitmap(pictureBitmap,
                            newIconMarker.getWidth(), newIconMarker.getHeight());
                    pictureDrawable = new BitmapDrawable(getResources(),
                            pictureBitmap);
                    iconImageView.setImageDrawable(pictureDrawable);
                    // Only the dialog preview and hasCustomPicture change here; no file name is
                    // written to the account in this branch.
                    hasCustomPicture = true;
                    iconImageView.setVisibility(View.VISIBLE);
                    changeButton.setText(getString(R.string.complete_changeBtn));
                }
            } 
        }

        // 着信音選択からの戻り
        if (requestCode == 234) {
            // Determine whether a ringtone, "None" or "Default" was selected
            Uri pickedUri = data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
            // A null pick is stored as the SHOW_SILENT text, which updateRingtoneSummary and the
            // ringtone click branch both treat as silent.
            if (pickedUri == null) {
                pickedUri = Uri.parse("android.intent.extra.ringtone.SHOW_SILENT");
            }

            // Update UI
            updateRingtoneSummary(pickedUri);

            // Save the string representation of the picked ringtone
            SettingsStore.setRingtoneUri(accountId,pickedUri.toString());
            // On the ringtone path super.onActivityResult is called here and once more below.
            super.onActivityResult(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        ActionBar actionBar = getActionBar();
        boolean isPortrait = MailCommonUtil.isLandscape((Context) this);
        MailUtil.applyActionBarTitleSize(this, actionBar, isPortrait);
        if (currentDialog != null && currentDialog.isShowing()) {
            Resources resources = getResources();
            int paddingLeft = resources
                    .getDimensionPixelSize(R.dimen.account_icon_dialog_icon_left_margin);
            Log.v("AccountSetPreferenceActivity", "paddingLeft=" + paddingLeft);
            if (iconContainer != null) {
                iconContainer.setPadding(paddingLeft, 0, 0, 0);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without the required permissions the permission setting screen is started and this
        // activity finishes before any preference is inflated.
        if (!PermissionUtils.hasPermissions(this, PermissionUtils.requiredPermissions)) {
            Intent intent = new Intent(getApplicationContext(),
                    PermissionSettingActivity.class);
            startActivity(intent);
            finish();
            return;
        }
        setContentView(R.layout.fjb_preference_list_content);
        ListFooterUtil.addFooterView(this, getListView(), null);
        // Set before addPreferencesFromResource so the preferences inflated from XML store their
        // values in the same named file that accountSettingsPrefs opens below.
        getPreferenceManager().setSharedPreferencesName(getString(R.string.accountsetpreference_accountset));
        addPreferencesFromResource(R.xml.account_set_preference);
        MailUtil.clearPreferenceListPadding(this);
        handler = new Handler(this);

        {
            // All extras are read only when a bundle is present; without one, accountId stays -1
            // and accountName and iconName stay null.
            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                accountName = bundle.getString("AccountName"); //アカウント名
                // AccountId is read as an int and widened to the long field.
                accountId = bundle.getInt("AccountId");
                iconName = bundle.getString("accountIcon");
                if (bundle.getString("accountdisplayname") != null) {
                    accountDisplayName = bundle.getString("accountdisplayname"); //自分の名前
                } else {
                    accountDisplayName = getString(R.string.accountsetpreference_name_is_null);
                }
            }
        }

        // 電話状態の権限チェック
        int hasExternalStoragePermission = checkSelfPermission(Manifest.permission.READ_PHONE_STATE);
        // Without READ_PHONE_STATE the whole process exits through System.exit instead of
        // finishing this activity.
        if (hasExternalStoragePermission == PackageManager.PERMISSION_GRANTED) {
        } else {
            // 権限がなければアプリを終了する
            System.exit(0);
        }

        // A failed account load shows a toast and finishes, so the rest of onCreate can use
        // accountInfo without a null check.
        try {
            accountInfo = MailCoreFacade.getAccountInfoById(this, accountId);
        } catch (MailException e) {
            MailUtil.showShortToastRes(getApplicationContext(),
                    R.string.toast_getaccountinfo);
            e.printStackTrace();
            finish();
            return;
        }
        //受信、送信サーバのどちらかの認証方式が4の場合はアドレス変更不可とする
        if (accountInfo.getIncomingServer().getAuthentication() == 4
                || accountInfo.getOutgoingServer().getAuthentication() == 4) {
            // An authentication value of 4 on either the incoming or the outgoing server locks the
            // address, and disableAddressIfLocked then greys out the address preference.
            addressLocked = true;
        }

        // intervalText falls back to the accountsetpreference_account_setting_add string, which is
        // never empty; later only an empty stored value changes the interval summary.
        accountSettingsPrefs = getSharedPreferences(getString(R.string.accountsetpreference_accountset), MODE_PRIVATE);
        displayName = accountDisplayName;
        intervalText = accountSettingsPrefs.getString(getString(R.string.accountsetpreference_account_interval),
                getString(R.string.accountsetpreference_account_setting_add));
        // accountImage is read only for accounts without a custom icon file, so for a file-based
        // icon it stays null.
        if (!hasCustomIconFile()) {
            accountImage = accountSettingsPrefs.getString(getString(R.string.accountsetpreference_account_image),
                    iconName);
        }

        // Account Name Preference
        accountNamePreference = findPreference("account_name");
        ((CustomEditTextPreference) accountNamePreference).setDialogLayoutResource(R.layout.edittext_preference_dialog);
        this.sendMailNamePreference = (EditTextPreference) findPreference(getString(R.string.accountsetpreference_sendmail_name));
        ((CustomEditTextPreference) sendMailNamePreference).setDialogLayoutResource(R.layout.edittext_preference_dialog);
        imagePreference = findPreference(getString(R.string.accountsetpreference_account_imagechange));
        intervalPreference = findPreference(getString(R.string.accountsetpreference_account_interval));
        sendingCodePreference = findPreference("sending_code_key");
        defaultFromPreference = findPreference(getString(R.string.accountsetpreference_accountset_default_from));
        receiveImagePreference = findPreference(getString(R.string.accountsetpreference_account_imagechangereceive));
        sendImagePreference = findPreference(getString(R.string.accountsetpreference_account_imagechangesend));
        defaultFromCheckBox = (CheckBoxPreference) findPreference(getString(R.string.accountsetpreference_accountset_default_from));
        defaultFromCheckBox.setTitle(R.string.account_set_preference_mailcheckbox_first_title);
        defaultFromCheckBox.setSummary(R.string.account_set_preference_mailcheckbox_first_summary);
        deleteCheckBox = (CheckBoxPreference) findPreference(getString(R.string.accountsetpreference_account_delete));
        deleteCheckBox.setTitle(R.string.account_set_preference_mailcheckbox_sencond_title);
        deleteCheckBox.setSummary(R.string.account_set_preference_mailcheckbox_sencond_summary);
        folderPreference = findPreference(getString(R.string.pref_folder));
        // 処理中は選択できないようにする
        folderPreference.setShouldDisableView(true);
        folderPreference.setEnabled(true);
        EditTextPreference replyToPreference = (EditTextPreference) findPreference("preference_key_replyto");
        replyToPreference.setSummary(getReplyToSummary());
        replyToPreference.setOnPreferenceClickListener(this);
        replyToPreference.setDialogLayoutResource(R.layout.preference_dialog_edittext);
        {
            // replyToAddress becomes empty when no reply-to is set, and the current summary text
            // otherwise; the reply-to dialog pre-fills its field from it.
            replyToAddress = getReplyToSummary().equals(
                    getString(R.string.preference_replyto_setting_no)) ? ""
                    : replyToPreference.getSummary().toString();
        }
        EditTextPreference mailPreference = (EditTextPreference) findPreference("preference_key_mail_address");
        mailPreference.setSummary(accountInfo.getAddress() == null ? "" : accountInfo.getAddress());
        mailPreference.setOnPreferenceClickListener(this);
        mailPreference.setDialogLayoutResource(R.layout.preferrence_mail_address_dialog);
        // Runs after the address preference is set up, so a locked address shows the current value
        // but cannot be opened.
        disableAddressIfLocked();
        PreferenceScreen preferenceScreen = getPreferenceScreen();
        // The folder preference is removed for protocol value 0, so the folder branch of
        // onPreferenceClick can only fire for other protocols.
        if (accountInfo.getIncomingServer().getProtocol() == 0) {
            if (getString(R.string.pref_folder).equals(folderPreference.getKey())) {
                preferenceScreen.removePreference(folderPreference);
            }
        }
        // The key is compared with the same resource string it was looked up with, so the deletion
        // checkbox is taken off the screen; onPreferenceChange and onResume still work on the
        // object.
        if (getString(R.string.accountsetpreference_account_delete).equals(deleteCheckBox.getKey())) {
            preferenceScreen.removePreference(deleteCheckBox);
        }

        // リングトーン
        voicePreference = findPreference(getString(R.string.maildetail_setting_voice_Str));

        // バイブレーション
        shakePreference = (CheckBoxPreference) findPreference(getString(R.string.maildetail_setting_shake_Str));

        decoratePreference = findPreference(getString(R.string.maildetail_setting_decorate_Str));

        decoratePreference.setOnPreferenceClickListener(this);
        voicePreference.setOnPreferenceClickListener(this);
        shakePreference.setOnPreferenceClickListener(this);
        // Androidのアカウント別通知の設定
        notificationPreference = findPreference("account_notification_settings");
        notificationPreference.setOnPreferenceClickListener(this);

        // The ringtone, vibration and illumination preferences are removed from the screen after
        // their listeners are set; their summaries and checked state are still set below.
        preferenceScreen.removePreference(voicePreference);
        preferenceScreen.removePreference(shakePreference);
        preferenceScreen.removePreference(decoratePreference);

        getResources().getStringArray(R.array.mail_set_shake_arr);

        // バイブレーション
        int vibrateFlag = SettingsStore
                .getVibrationMode(accountId);
        // アラーム音
        String alarm = SettingsStore
                .getRingtoneUri(accountId);
        // The stored ringtone text is parsed straight into a Uri; the SHOW_SILENT text selects the
        // silent summary.
        updateRingtoneSummary(Uri.parse(alarm));
        Log.e("vibrationMode", "" + vibrateFlag);
        if (vibrateFlag > 0) {
            shakePreference.setChecked(true);
        } else {
            shakePreference.setChecked(false);
        }

        // getIlluminationColorIndex returns 0 when illumination is off, so the first entry text is
        // shown as the summary in that case.
        int colorIndex = getIlluminationColorIndex();
        String[] illuminationColorArray = getResources().getStringArray(
                R.array.illumination_color_list_entries);
        String illuminationColor = illuminationColorArray[colorIndex];
        decoratePreference.setSummary(illuminationColor);

        imagePreference.setOnPreferenceClickListener(this);
        intervalPreference.setOnPreferenceClickListener(this);
        sendingCodePreference.setOnPreferenceClickListener(this);
        defaultFromPreference.setOnPreferenceChangeListener(this);
        accountNamePreference.setOnPreferenceClickListener(this);
        this.sendMailNamePreference.setOnPreferenceClickListener(this);
        receiveImagePreference.setOnPreferenceClickListener(this);
        sendImagePreference.setOnPreferenceClickListener(this);
        defaultFromCheckBox.setOnPreferenceChangeListener(this);
        deleteCheckBox.setOnPreferenceChangeListener(this);
        folderPreference.setOnPreferenceClickListener(this);

        // interval_setting
        int interval = SettingsStore
                .getAutomaticReceivingInterval(accountId);

        // Summary and IMAP idle setting follow the stored interval: 0 keeps idle off with the zero
        // text, 1 to 59 is shown in minutes, a negative value turns idle on with a 300 second
        // refresh, and 60 or more is shown in hours.
        String accountIntervalSummary = null;

        if (interval == 0) {
            SettingsStore.setImapIdleSetting(accountId, false);
            accountIntervalSummary = String
                    .format(getString(R.string.accountsetpreference_interval_zero));
        } else if (0 < interval && interval < 60) {
            SettingsStore.setImapIdleSetting(accountId, false);
            accountIntervalSummary = String.format(
                    getString(R.string.accountsetpreference_interval_minite),
                    String.valueOf(interval));
        } else if (interval < 0) {
            // 60 * 5 gives the same 300 second refresh that applyIntervalSetting stores for a
            // negative interval.
            SettingsStore.setImapIdleSetting(accountId, true);
            SettingsStore.setImapIdleRefreshTime(accountId, 60 * 5);
            accountIntervalSummary = String.format(
                    getString(R.string.accountsetpreference_interval_push));
        } else {
            SettingsStore.setImapIdleSetting(accountId, false);
            // Integer division turns minutes into whole hours, so 120 shows as 2 and 90 shows as
            // 1.
            accountIntervalSummary = String.format(
                    getString(R.string.accountsetpreference_interval_hour),
                    String.valueOf(interval / (60)));
        }

        // accountname_setting
        if ("".equals(accountName)) {
            accountNamePreference.setSummary(getString(R.string.accountsetpreference_name_is_null));
        } else {
            // プリファランスでアカウント名を設定する。
            accountNamePreference.setSummary(accountName);
        }

        // nickname(senderName)設定
        sendMailNamePreference.setSummary(displayName);

        // imagechange_setting
        if ("".equals(String.valueOf(accountImage))) {
            // Reached only when accountImage is the empty string; a null accountImage becomes the
            // text "null" through String.valueOf and takes the else branch.
            int id = getResources().getIdentifier(iconName, "drawable",
                    getPackageName());
            imagePreference.setIcon(id);
        } else {
            String domain = accountInfo.getAddress().toString()
                    .substring(
                            accountInfo.getAddress().toString().lastIndexOf("@") + 1);
            // A custom icon file is decoded and set as the preference icon; any failure while
            // opening or decoding drops back to the preset icon for the domain.
            if (hasCustomIconFile()) {
                hasCustomPicture = true;
                Uri mUri = Uri.fromFile(new File(iconName));
                ContentResolver cr = this.getContentResolver();
                try {
                    InputStream is = cr.openInputStream(mUri);
                    Bitmap pic = BitmapFactory.decodeStream(is);
                    BitmapDrawable mBitmap = new BitmapDrawable(getResources(), pic);
                    imagePreference.setIcon(mBitmap);
                    is.close();
                } catch (Exception e) {
                    // The fallback clears hasCustomPicture and stores the drawable id as decimal
                    // text in iconName, so the icon dialog later treats the account as having a
                    // preset icon.
                    hasCustomPicture = false;
                    int iconId;
                    if (domain.equals("gmail.com")) {
                        iconId = R.drawable.account_ic_on_gmail_01;
                    } else if (domain.equals("yahoo.co.jp")) {
                        iconId = R.drawable.account_ic_on_yahoo_01;
                    } else if (domain.equals("hotmail.co.jp")
                            || domain.equals("hotmail.com")
                            || domain.equals("live.jp")) {
                        iconId = R.drawable.account_ic_on_hotmail_01;
                    } else if (domain.equals("nifty.com")) {
                        iconId = R.drawable.account_ic_on_nifty;
                    } else if (domain.equals("docomo.ne.jp")) {
                        iconId = R.drawable.account_ic_on_docomo_01;
                    } else {
                        iconId = R.drawable.account_ic_on_other_01;
                    }
                    iconName = String.valueOf(iconId);
                    imagePreference.setIcon(iconId);
                    e.printStackTrace();
                }
            } else {
                // For a preset icon the resource is found by name and iconName is set back to the
                // resource entry name, so it is a plain drawable name after this line.
                hasCustomPicture = false;
                int id = getResources().getIdentifier(iconName, "drawable",
                        getPackageName());
                imagePreference.setIcon(id);
                iconName = getResources().getResourceEntryName(id);
            }
        }

        // 同期間隔
        if ("".equals(intervalText)) {
            // The interval summary computed above is used only when the stored interval text is
            // not empty.
            intervalPreference.setSummary(getString(R.string.accountsetpreference_account_setting_add));
        } else {
            intervalPreference.setSummary(accountIntervalSummary);
        }

        // sending_code_setting
        int code = SettingsStore
                .getSendingCharacterCode(accountId);
        // Stored code 0 shows entry 1 of send_character_code, and any other code shows entry 0;
        // the sending-code dialog and saveSendingCharacterCode use the same mapping.
        if (code == 0) {
            sendingCode = getResources().getStringArray(
                    R.array.send_character_code)[1];
        } else {
            sendingCode = getResources().getStringArray(
                    R.array.send_character_code)[0];
        }
        if ("".equals(sendingCode)) {
            sendingCodePreference.setSummary(getString(R.string.mailsetting_sending_code_summary));
        } else {
            sendingCodePreference.setSummary(sendingCode);
        }

        // check_to_preference
        defaultAccountId = (int) SettingsStore.getDefaultAccountId();

        // The checkbox shows whether this account is the current default sender.
        if (accountId == defaultAccountId) {
            defaultFromCheckBox.setChecked(true);
        } else {
            defaultFromCheckBox.setChecked(false);
        }

        // ActionBar対応(コールバック登録)
        ActionBar ab = getActionBar();
        // The action bar gets the app title style, the account setup title and a home listener
        // that closes this screen.
        MailUtil.setupActionBarTitle(this, ab);
        MailUtil.showBarTitle(ab, getString(R.string.mail_account_setup_title));
        MailUtil.setHomeClickListener(ab, new AccountSetPreferenceCloseListener(this));
    }

    @Override
    protected void onDestroy() {
        // Clears the shared pending-request flag so that a later screen can ask for permissions
        // again.
        PermissionUtils.permissionRequestPending = false;
        super.onDestroy();
        if (currentDialog != null && currentDialog.isShowing()) {
            currentDialog.dismiss();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(keyCode == KeyEvent.KEYCODE_BACK && busy) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // ActionBarのHome（戻る）が押下された際は戻るボタン押下と等価にする
        if (item.getItemId() == android.R.id.home) {
            if (busy) {
                return true;
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPreferenceChange(final Preference preference,
            final Object newValue) {
        final String key = preference.getKey();
        // The two name keys fall through to return true without extra work here; their values are
        // saved by the dialog button listeners set in onPreferenceClick.
        if ("account_name".equals(key) || "sendmail_name".equals(key)) {

        } else if ("account_default_from".equals(key)) {
            Boolean checked = (Boolean) newValue;
            // default変更不可
            if (defaultAccountId == accountId) {
                // The default account cannot turn its own flag off: the box is forced back on, the
                // id is written again and the change is refused.
                defaultFromCheckBox.setChecked(true);
                SettingsStore.setDefaultAccountId(accountId);
                MailUtil.showShortToastRes(getApplicationContext(),
                        R.string.account_set_show_no_switch);
                return false;
            }
            // Checking the box makes this account the default and refreshes the cached
            // defaultAccountId from SettingsStore.
            if (checked) {
                SettingsStore.setDefaultAccountId(accountId);
                MailUtil.showShortToastRes(getApplicationContext(),
                        R.string.account_set_show_switch);
                defaultAccountId = (int) SettingsStore.getDefaultAccountId();
            } else {
                // Unchecking on a non-default account writes -1 as the default id.
                SettingsStore.setDefaultAccountId(-1L);
            }

        } else if ("account_delete".equals(key)) {
            // The new checked state is stored as the server-mail removal setting for this account.
            final boolean checked = ((Boolean) newValue);
            SettingsStore.setRemovingServerMail(accountId, checked);
        }
        return true;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        String key = preference.getKey();
        // アイコン選択画面
        if ("account_imagechange".equals(key)) {
            // The icon dialog is built from a fresh layout each time, and the fields for its grid,
            // button, preview and container are replaced with the new views.
            if (currentDialog == null || !currentDialog.isShowing()) {
                AlertDialog.Builder b = new AlertDialog.Builder(
                        AccountSetPreferenceActivity.this,
                        R.style.alertDialogstyle);
                b.setTitle(R.string.accountsetpreference_title);
                View convertView = getLayoutInflater().inflate(
                        R.layout.maildialog_preference, null);

                iconGridView = (GridView) convertView
                        .findViewById(R.id.maildialog_gv);
                changeButton = (Button) convertView
                        .findViewById(R.id.maildialog_bt);

                iconImageView = (ImageView) convertView
                        .findViewById(R.id.maildialog_iv);
                iconContainer = (LinearLayout) convertView
                        .findViewById(R.id.maildialog_iv_ll);
                changeButton.setOnClickListener(new StoragePermissionClickListener(this));

                // The preview shows the current preference icon only when hasCustomPicture is true
                // and iconName is a path; otherwise it is hidden and the button gets the add
                // caption.
                if (hasCustomPicture) {
                    if (iconName != null && iconName.contains("/")) {
                        iconImageView.setImageDrawable((imagePreference
                                .getIcon()));
                        iconImageView.setVisibility(View.VISIBLE);
                        iconImageView.setSelected(true);
                        changeButton
                                .setText(getString(R.string.complete_changeBtn));
                    }
                } else {
                    iconImageView.setVisibility(View.GONE);

                    changeButton.setText(getString(R.string.account_add));
                }

                iconImageView.setOnClickListener(new IconSaveClickListener(this));

                // The address domain picks one of five ten-icon sets and stores it in
                // iconOptionsByDomain; the three listed mail domains that share one set are all
                // stored under a single key.
                String domain = accountInfo.getAddress().toString()
                        .substring(
                                accountInfo.getAddress().toString().lastIndexOf("@") + 1);

                IconGridAdapter mIconAdapter;
                if (domain.equals("gmail.com")) {
                    iconOptionsByDomain
                            .put("gmail.com",
                                    new String[] { "account_ic_on_gmail_01",
                                            "account_ic_on_gmail_02",
                                            "account_ic_on_gmail_03",
                                            "account_ic_on_gmail_04",
                                            "account_ic_on_gmail_05",
                                            "account_ic_on_gmail_06",
                                            "account_ic_on_gmail_07",
                                            "account_ic_on_gmail_08",
                                            "account_ic_on_gmail_09",
                                            "account_ic_on_gmail_10" });
                    mIconAdapter = new IconGridAdapter(
                            AccountSetPreferenceActivity.this,
                            (String[]) iconOptionsByDomain.get("gmail.com"),
                            iconName);
                } else if (domain.equals("yahoo.co.jp")) {
                    iconOptionsByDomain
                            .put("yahoo.co.jp",
                                    new String[] {
                                            "account_ic_on_yahoo_01",
                                            "account_ic_on_yahoo_02",
                                            "account_ic_on_yahoo_03",
                                            "account_ic_on_yahoo_04",
                                            "account_ic_on_yahoo_05",
                                            "account_ic_on_yahoo_06",
                                            "account_ic_on_yahoo_07",
                                            "account_ic_on_yahoo_08",
                                            "account_ic_on_yahoo_09",
                                            "account_ic_on_yahoo_10" });
                    mIconAdapter = new IconGridAdapter(
                            AccountSetPreferenceActivity.this,
                            (String[]) iconOptionsByDomain.get("yahoo.co.jp"),
                            iconName);
                } else if (domain.equals("hotmail.co.jp")
                        || domain.equals("hotmail.com")
                        || domain.equals("live.jp")) {
                    iconOptionsByDomain
                            .put("hotmail.co.jp",
                                    new String[] {
                                            "account_ic_on_hotmail_01",
                                            "account_ic_on_hotmail_02",
                                            "account_ic_on_hotmail_03",
                                            "account_ic_on_hotmail_04",
                                            "account_ic_on_hotmail_05",
                                            "account_ic_on_hotmail_06",
                                            "account_ic_on_hotmail_07",
                                            "account_ic_on_hotmail_08",
                                            "account_ic_on_hotmail_09",
                                            "account_ic_on_hotmail_10" });
                    mIconAdapter = new IconGridAdapter(
                            AccountSetPreferenceActivity.this,
                            (String[]) iconOptionsByDomain
                                    .get("hotmail.co.jp"), iconName);
                } else if (domain.equals("nifty.com")) {
                    iconOptionsByDomain.put("nifty.com", new String[] {
                            "account_ic_on_nifty",
                            "account_ic_on_other_02",
                            "account_ic_on_other_03",
                            "account_ic_on_other_04",
                            "account_ic_on_other_05",
                            "account_ic_on_other_06",
                            "account_ic_on_other_07",
                            "account_ic_on_other_08",
                            "account_ic_on_other_09",
                            "account_ic_on_other_10" });
                    mIconAdapter = new IconGridAdapter(
                            AccountSetPreferenceActivity.this,
                            (String[]) iconOptionsByDomain.get("nifty.com"),
                            iconName);
                } else if (domain.equals("docomo.ne.jp")) {
                    iconOptionsByDomain.put("docomo.ne.jp", new String[] {
                            "account_ic_on_docomo_01",
                            "account_ic_on_docomo_02",
                            "account_ic_on_docomo_03",
                            "account_ic_on_docomo_04",
                            "account_ic_on_docomo_05",
                            "account_ic_on_docomo_06",
                            "account_ic_on_docomo_07",
                            "account_ic_on_docomo_08",
                            "account_ic_on_docomo_09",
                            "account_ic_on_docomo_10" });
                    mIconAdapter = new IconGridAdapter(
                            AccountSetPreferenceActivity.this,
                            (String[]) iconOptionsByDomain.get("docomo.ne.jp"),
                            iconName);
                } else {
                    iconOptionsByDomain.put("other", new String[] {
                            "account_ic_on_other_01",
                            "account_ic_on_other_02",
                            "account_ic_on_other_03",
                            "account_ic_on_other_04",
                            "account_ic_on_other_05",
                            "account_ic_on_other_06",
                            "account_ic_on_other_07",
                            "account_ic_on_other_08",
                            "account_ic_on_other_09",
                            "account_ic_on_other_10" });
                    mIconAdapter = new IconGridAdapter(
                            AccountSetPreferenceActivity.this,
                            (String[]) iconOptionsByDomain.get("other"),
                            iconName);
                }

                // The grid listeners are separate classes built with this activity;
                // selectPresetIcon is the static helper that applies a chosen grid position.
                iconGridView.setAdapter(mIconAdapter);
                iconGridView
                        .setOnItemLongClickListener(new AccountSetItemLongClickListener(this));
                iconGridView
                        .setOnItemSelectedListener(new AccountSetItemSelectedListener(this));
                iconGridView.setOnItemClickListener(new AccountSetPreferenceItemClickListener(this));

                // Custom dialog using alert dialog
                b.setView(convertView);

                // Stored in currentDialog so later clicks, onConfigurationChanged and onDestroy
                // can see that it is showing.
                currentDialog = b.create();
                currentDialog.show();
            }

        } else if ("account_imagechangereceive".equals(key)) {
            // The receive and send server screens are started with the account id, address,
            // password and protocol of the chosen server, and with RootActivity 1.
            ServerInfo receiveServerInfo = accountInfo.getIncomingServer();
            Intent intent = new Intent();
            intent.setClass(AccountSetPreferenceActivity.this,
                    MailSettingAccountRecieveActivity.class);
            intent.putExtra("RootActivity", 1);
            intent.putExtra("AccountId", accountId);
            intent.putExtra("MailAddress", accountInfo.getAddress());
            intent.putExtra("Password",
                    receiveServerInfo.getPassword());
            intent.putExtra("Protocol",
                    receiveServerInfo.getProtocol());
            startActivity(intent);
        } else if ("account_imagechangesend".equals(key)) {
            ServerInfo sendServerInfo = accountInfo.getOutgoingServer();
            Intent intent = new Intent();
            intent.setClass(AccountSetPreferenceActivity.this,
                    MailSettingAccountSendActivity.class);
            intent.putExtra("RootActivity", 1);
            intent.putExtra("AccountId", accountId);
            intent.putExtra("MailAddress", accountInfo.getAddress());
            intent.putExtra("Password", sendServerInfo.getPassword());
            intent.putExtra("Protocol",
                    sendServerInfo.getProtocol());
            startActivity(intent);
        }
        // 受信するフォルダ設定
        else if (getString(R.string.pref_folder).equals(key)) {
            // Stops when there is no network; checkConnectionState has already posted the error
            // message.
            if (!checkConnectionState()) {
                return true;
            }
            // A second click while the spinner is showing starts no second sync.
            if(progressDialog == null || !progressDialog.isShowing()) {
                progressDialog = new KeyBackDialog(this, this,
                        R.style.alertDialogstyle);

                progressDialog
                        .setMode(1);
                progressDialog
                        .setTitle(getString(R.string.complete_progressDialog_title));
                progressDialog
                        .setMessage(getString(R.string.setting_complete_wait_send));
                progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                progressDialog.setCancelable(true);
                progressDialog.setButton(getString(R.string.cancel),
                        new CancelSyncClickListener(this, null));
                progressDialog.show();
                progressDialog.setCanceledOnTouchOutside(false);

                //同期指示 Start
                progressListener = new AccountSetPreferenceCallback(this);
                // AccountSetPreferenceCallback receives the sync progress; if syncAccount throws,
                // the spinner is closed and the failed toast shown.
                try {
                    MailCoreFacade.syncAccount(getApplicationContext(), accountId,
                            progressListener);
                } catch (MailException e) {
                    //エラー表示
                    progressDialog.dismiss();
                    MailUtil.showShortToastRes(getApplicationContext(),
                            R.string.autoreceivemail_failed);
                    e.printStackTrace();
                }
                ////同期指示 End
            }
        } else if ("account_name".equals(key)) {
            // The dialog comes from the preference itself, the text field is pre-filled with the
            // stored account name, and the positive button gets AccountNameClickListener.
            currentDialog = (AlertDialog) ((CustomEditTextPreference) preference)
                    .getDialog();

            EditText mEditText = (EditText) currentDialog
                    .findViewById(R.id.edit);
            mEditText.setText(accountInfo.getName());
            mEditText.requestFocus();
            currentDialog.setCanceledOnTouchOutside(false);
            currentDialog.getButton(DialogInterface.BUTTON_POSITIVE)
                    .setOnClickListener(new AccountNameClickListener(this, mEditText));

            // The account name is limited to 50 bytes here and the sender name below to 64;
            // RequiredTextWatcher is attached only to the account name.
            mEditText.addTextChangedListener(new ByteLengthLimitWatcher(
                    50));
            mEditText.addTextChangedListener(new RequiredTextWatcher(this, mEditText));
        } else if ("sendmail_name".equals(key)) {
            currentDialog = (AlertDialog) ((CustomEditTextPreference) preference)
                    .getDialog();
            EditText mEditText = (EditText) currentDialog
                    .findViewById(R.id.edit);
            mEditText.setText(accountInfo.getDisplayName());

            // The sender name field is pre-filled with the account's display name and gets only
            // the byte limit, with no required-text watcher.
            mEditText.addTextChangedListener(new ByteLengthLimitWatcher(64));

            mEditText.requestFocus();
            currentDialog.setCanceledOnTouchOutside(false);
            currentDialog.getButton(DialogInterface.BUTTON_POSITIVE)
                    .setOnClickListener(new AccountDisplayNameClickListener(this, mEditText));
        }
        // 返信先アドレス
        else if ("preference_key_replyto".contains(key)) {
            // The reply-to and address branches test with contains, so any key that is a part of
            // the literal text also matches; the checks on mEditText skip the pre-fill when the
            // layout has no such field.
            final CustomEditTextPreference preferenceDialog = (CustomEditTextPreference) preference;
            currentDialog = (AlertDialog) preferenceDialog.getDialog();
            EditText mEditText = (EditText) currentDialog
                    .findViewById(R.id.reply_to);

            if (null != mEditText) {
                mEditText.setText(replyToAddress);
            }
            if (null != mEditText) {
                mEditText.requestFocus();
            }
            currentDialog.setCanceledOnTouchOutside(false);
            currentDialog.getButton(DialogInterface.BUTTON_POSITIVE)
                    .setOnClickListener(
                            new AccountSettingClickListener(this, mEditText,
                                    preferenceDialog));

        } else  if ("account_interval".equals(key)) {
            // Decides which pair of interval arrays to show; the mode is kept in gmailIntervalMode
            // for getIntervalEntry and getIntervalValue to read when a row is chosen.
            String mMail = accountInfo.getAddress();
            String domain = mMail.substring(mMail.lastIndexOf("@") + 1);
            String server = accountInfo.getIncomingServer().getServerName();
            MailProvider mailProvider = MailProvider.loadProviderIfEnabled(this);
            // 提供元ドメインが条件を満たす場合もGmailと同じ扱いにする
            boolean push = (mailProvider != null && domain.equals(mailProvider.getDomain()) &&mailProvider.isImapIdleFlag());
            // The alternate interval list applies when the domain or incoming server name matches
            // the fixed values, or when the enabled provider's domain matches and its IMAP idle
            // flag is set, and then only for protocol value 1.
            boolean saveIsGmailInterval = (domain.equals("gmail.com")
                    || server.equals("imap.spmode.ne.jp") || push);

            gmailIntervalMode = false;

            if (saveIsGmailInterval) {
                boolean protocol_IMAP = accountInfo.getIncomingServer().getProtocol() == 1;
                if (protocol_IMAP) {
                    gmailIntervalMode = true;
                } else {
                    gmailIntervalMode = false;
                }
            } else {
                gmailIntervalMode = false;
            }
            // The stored interval is matched against the value strings to find the row to
            // pre-select.
            int oldInterval = SettingsStore.getAutomaticReceivingInterval(accountId);

            String[] intervalID;
            if (!gmailIntervalMode) {
                intervalID = getResources().getStringArray(R.array.account_set_interval_values);
            } else {
                intervalID = getResources().getStringArray(
                        R.array.gmail_account_set_interval_values);
            }
            // With values 0, 15, 30 and 60 and a stored 30, the loop stops at row 2; a stored 45
            // runs past the end and falls back to row 0.
            int i = 0;
            for (i = 0; i < intervalID.length; i++) {
                if (oldInterval == Integer.valueOf(intervalID[i]).intValue()) {
                    break;
                }
            }
            // 見つからない場合は先頭を選択する
            if (i >= intervalID.length) {
                i = 0;
            }
            intervalIndex = i;

            int entryID;
            if (!gmailIntervalMode) {
                entryID = R.array.account_set_interval_entries;
            } else {
                entryID = R.array.gmail_account_set_interval_entries;
            }
            // The mode and index above are already updated when a showing dialog makes this branch
            // return without opening another one.
            if (currentDialog != null && currentDialog.isShowing()) {
                return false;
            }
            AlertDialog.Builder mAlertDialog = new AlertDialog.Builder(
                    AccountSetPreferenceActivity.this, R.style.alertDialogstyle);
            // intervalIndexのインデックス位置にフォーカスがくるようにする。
            mAlertDialog.setTitle(R.string.account_set_preference_listPreference_title);
            // AccountSetDialogClickListener gets the chosen row and applies it through the static
            // getIntervalValue and applyInterval helpers.
            mAlertDialog.setSingleChoiceItems(entryID, intervalIndex, new AccountSetDialogClickListener(this));
            mAlertDialog.setNegativeButton(getString(R.string.cancel),
                    new AccountSetIntervalCancelListener(this));
            currentDialog = mAlertDialog.create();
            currentDialog.show();
        } else  if ("preference_key_mail_address".contains(key)) {
            final CustomEditTextPreference preferenceDialog = (CustomEditTextPreference) preference;
            currentDialog = (AlertDialog) preferenceDialog.getDialog();
            EditText mEditText = (EditText) currentDialog
                    .findViewById(R.id.mail_address_edit);

            if (null != mEditText) {
                mEditText.setText(accountInfo.getAddress());
            }

            if (null != mEditText) {
                mEditText.requestFocus();
            }
            currentDialog.setCanceledOnTouchOutside(false);
            currentDialog.getButton(DialogInterface.BUTTON_POSITIVE)
                    .setOnClickListener(
                            new AddressConfirmClickListener(this, mEditText,
                                    preferenceDialog));

            // 送信時文字コード
        } else if ("sending_code_key".equals(key)) {
            // Entry 0 is checked for any non-zero stored code and entry 1 for code 0, so
            // saveSendingCharacterCode maps row 1 back to 0.
            int codeType = SettingsStore
                    .getSendingCharacterCode(accountId);
            intervalIndex = (codeType != 0) ? 0
                    : 1;
            if (currentDialog == null || !currentDialog.isShowing()) {
                AlertDialog.Builder mAdbDialog = new AlertDialog.Builder(
                        AccountSetPreferenceActivity.this, R.style.alertDialogstyle);
                mAdbDialog.setTitle(R.string.mailsetting_sending_code);
                mAdbDialog.setSingleChoiceItems(R.array.send_character_code, intervalIndex,
                        new CharacterCodeClickListener(this));
                mAdbDialog.setNegativeButton(getString(R.string.cancel),
                        new IlluminationColorClickListener(this));
                currentDialog = mAdbDialog.create();
                currentDialog.show();
            }
        }
        // リングトーン
        else if (key.equals(getString(R.string.maildetail_setting_voice_Str))) {
            Intent alarmIntent = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
            alarmIntent.putExtra(RingtoneManager.EXTRA_RINGTONE_TITLE, getString(R.string.maildetail_setting_voice_Str));
            alarmIntent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_DEFAULT, true);
            alarmIntent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_SILENT, true);
            Uri uri1 = Settings.System.DEFAULT_NOTIFICATION_URI;
            alarmIntent.putExtra(RingtoneManager.EXTRA_RINGTONE_DEFAULT_URI, uri1);
            alarmIntent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_NOTIFICATION);

            String alarm = SettingsStore
                    .getRingtoneUri(accountId);
            // A stored silent setting is passed as a null existing Uri so the picker shows nothing
            // chosen; any other text is parsed as the current ringtone.
            if (alarm.equals("android.intent.extra.ringtone.SHOW_SILENT")) {
                alarmIntent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, (Uri) null);
            } else {
                alarmIntent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, Uri.parse(alarm));
            }

            startActivityForResult(alarmIntent, 234);
        }
        // バイブレーション
        else if (key.equals(getString(R.string.maildetail_setting_shake_Str))) {
            // The checkbox has already toggled when this listener runs, so its new state is stored
            // as vibration mode 1 or 0.
            if (shakePreference.isChecked()) {
                SettingsStore.setVibrationMode(accountId,
                        1);
            } else {
                SettingsStore.setVibrationMode(accountId,
                        0);
            }
        }
        // イルミネーションカラー
        else if (key.equals(getString(R.string.maildetail_setting_decorate_Str))) {
            final AlertDialog.Builder b = new AlertDialog.Builder(
                    AccountSetPreferenceActivity.this, R.style.alertDialogstyle);

            // The colour dialog opens on the row of the stored colour; the row listener, the OK
            // and cancel buttons and the dismiss listener are all separate classes.
            illuminationColorIndex = getIlluminationColorIndex();

            b.setTitle(R.string.maildetail_setting_decorate_Str);
            b.setSingleChoiceItems(R.array.illumination_color_list_entries, illuminationColorIndex,
                    new AccountSetChoiceClickListener(this));
            b.setPositiveButton(
                    getString(R.string.ok_action_button_caption),
                    new EmptyAccountDialogListener(this));
            b.setNegativeButton(getString(R.string.cancel),
                    new IlluminationColorCancelListener(this));
            b.setOnDismissListener(new AccountSetDismissListener(this));
            b.show();

        } else if (key.equals("account_notification_settings")) {
            // Androidのアカウント別通知の設定
            Intent intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            // Opens the system notification settings for this app's package.
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, getPackageName());
            startActivity(intent);
        }
        // False lets the preference carry out its default click handling as well, such as opening
        // its own dialog.
        return false;
    }

    /**
     * パーミッションのリクエスト結果による分岐.
     *
     * @param requestCode
     *            付与をリクエストしたパーミッションのリクエストコード
     * @param permissions
     *            リクエストしたパーミッション
     * @param grantResults
     *            付与されたか否か(許可された場合PERMISSION_GRANTED, PERMISSION_DENIED)
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        // Request 5 with the first permission granted opens the gallery picker; a denial shows the
        // app settings dialog.
        if (requestCode == 5 && grantResults.length > 0) {
            // パーミッションが許可された
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                openGalleryPicker();
            } else {
                // パーミッションが拒否された時の処理
                PermissionUtils.showAppSettingsDialog(this, this);
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The backup dialog check comes before the permission check, so it runs even when this
        // activity is about to finish.
        PermissionUtils.showBackupDialog(this);

        if (!PermissionUtils.hasPermissions(this, PermissionUtils.requiredPermissions)) {
            Intent intent = new Intent(getApplicationContext(),
                    PermissionSettingActivity.class);
            startActivity(intent);
            finish();
            return;
        }

        // A failed reload only shows a toast and keeps the accountInfo from before.
        try {
            accountInfo = MailCoreFacade.getAccountInfoById(this, accountId);
        } catch (MailException e) {
            MailUtil.showShortToastRes(getApplicationContext(),
                    R.string.toast_getaccountinfo);
            e.printStackTrace();
        }
        //受信、送信サーバのどちらかの認証方式が4の場合はアドレス変更不可とする
        if(accountInfo.getIncomingServer().getAuthentication() == 4
                || accountInfo.getOutgoingServer().getAuthentication() == 4){
            // The lock is only ever turned on here, never off.
            addressLocked = true;
            disableAddressIfLocked();
        }
        // 削除設定
        deleteCheckBox.setChecked(SettingsStore
                .getRemovingServerMail(accountId));
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        if (busy) {
            // return true:(他のファンクションに伝搬しない)
            // return false:(伝搬する)
            return true;
        }
        return false;
    }

    /**
     * Runs AccountSettingRunnable on a new plain thread, so that work is not done on the main
     * thread.
     */
    static void startAccountSettingThread(AccountSetPreferenceActivity activity) {
        new Thread(new AccountSettingRunnable(activity)).start();
    }

    /**
     * Returns true only when both the format check and the length check pass; each failure reaches
     * onFailed, which shows its message as a toast.
     */
    static boolean isValidMailAddress(AccountSetPreferenceActivity activity, String address) {
        String title = activity.getString(R.string.email_address_check_title);
        String formatError = activity.getString(R.string.invalid_email_address_error);
        // The length check runs only when the format check passes. Both validators report through
        // this activity's onFailed.
        boolean formatValid = new AddressFormatValidator(address, title, formatError, activity, activity).validate();
        boolean valid = false;
        if (formatValid) {
            String lengthTitle = activity.getString(R.string.email_address_check_title);
            String lengthError = activity.getString(R.string.oversized_email_address_error);
            if (new AddressLengthValidator(address, lengthTitle, lengthError, activity, activity).validate()) {
                valid = true;
            }
        }
        return valid;
    }

    /**
     * Static helpers taking the activity as an argument give the separate listener and runnable
     * classes a way to reach its private methods and fields.
     */
    static void applyIconFileName(AccountSetPreferenceActivity activity, String fileName) {
        activity.saveIconFileName(fileName);
    }

    static void applyInterval(AccountSetPreferenceActivity activity, int interval) {
        activity.applyIntervalSetting(interval);
    }

    /**
     * Converts a sending-code dialog row into the stored code, where row 1 gives 0 and any other
     * row gives 1, and writes it only when it differs from the current value.
     */
    static void saveSendingCharacterCode(AccountSetPreferenceActivity activity, int index) {
        int current = SettingsStore.getSendingCharacterCode(activity.accountId);
        int code = 1;
        if (index == 1) {
            code = 0;
        }
        if (code != current) {
            SettingsStore.setSendingCharacterCode(activity.accountId, code);
        }
    }

    /**
     * Applies a preset icon chosen in the grid: deletes a custom icon file, sets the preference
     * icon and iconName from the domain's array, resets the dialog and saves the new name to the
     * account.
     */
    static void selectPresetIcon(AccountSetPreferenceActivity activity, int position) {
        // The old custom picture file is deleted only if it exists; a failure is only logged.
        if (activity.hasCustomIconFile()) {
            File file = new File(activity.iconName);
            if (file.exists()) {
                try {
                    file.delete();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // The domain test matches the one in the icon dialog, so position indexes the same array
        // the grid displayed; that array must already be in iconOptionsByDomain.
        String domain = activity.accountInfo.getAddress().toString()
                .substring(activity.accountInfo.getAddress().toString().lastIndexOf("@") + 1);
        if (domain.equals("gmail.com")) {
            int id = activity.getResources()
                    .getIdentifier(((String[]) activity.iconOptionsByDomain.get("gmail.com"))[position], "drawable",
                            activity.getPackageName());
            activity.imagePreference.setIcon(id);
            activity.iconName = ((String[]) activity.iconOptionsByDomain.get("gmail.com"))[position];
        } else if (domain.equals("yahoo.co.jp")) {
            int id = activity.getResources()
                    .getIdentifier(((String[]) activity.iconOptionsByDomain.get("yahoo.co.jp"))[position], "drawable",
                            activity.getPackageName());
            activity.imagePreference.setIcon(id);
            activity.iconName = ((String[]) activity.iconOptionsByDomain.get("yahoo.co.jp"))[position];
        } else if (!domain.equals("hotmail.co.jp") && !domain.equals("hotmail.com") && !domain.equals("live.jp")) {
            if (domain.equals("nifty.com")) {
                int id = activity.getResources()
                        .getIdentifier(((String[]) activity.iconOptionsByDomain.get("nifty.com"))[position], "drawable",
                                activity.getPackageName());
                activity.imagePreference.setIcon(id);
                activity.iconName = ((String[]) activity.iconOptionsByDomain.get("nifty.com"))[position];
            } else if (domain.equals("docomo.ne.jp")) {
                int id = activity.getResources()
                        .getIdentifier(((String[]) activity.iconOptionsByDomain.get("docomo.ne.jp"))[position], "drawable",
                                activity.getPackageName());
                activity.imagePreference.setIcon(id);
                activity.iconName = ((String[]) activity.iconOptionsByDomain.get("docomo.ne.jp"))[position];
            } else {
                int id = activity.getResources()
                        .getIdentifier(((String[]) activity.iconOptionsByDomain.get("other"))[position], "drawable",
                                activity.getPackageName());
                activity.imagePreference.setIcon(id);
                activity.iconName = ((String[]) activity.iconOptionsByDomain.get("other"))[position];
            }
        } else {
            // The three domains that share one icon set all read the array stored under the
            // hotmail.co.jp key.
            int id = activity.getResources()
                    .getIdentifier(((String[]) activity.iconOptionsByDomain.get("hotmail.co.jp"))[position], "drawable",
                            activity.getPackageName());
            activity.imagePreference.setIcon(id);
            activity.iconName = ((String[]) activity.iconOptionsByDomain.get("hotmail.co.jp"))[position];
        }
        // The dialog views are reset to the no-picture state before the dialog is dismissed, so
        // the next open starts from a preset icon.
        activity.hasCustomPicture = false;
        activity.iconImageView.setVisibility(View.GONE);
        activity.changeButton.setText(activity.getString(R.string.account_add));
        activity.currentDialog.dismiss();
        // The drawable name, not a path, is saved to the account, so hasCustomIconFile becomes
        // false after the update.
        activity.saveIconFileName(activity.iconName);
    }

    /**
     * Reads the entry text of a row from the same array pair the interval dialog used; index must
     * come from that dialog.
     */
    static String getIntervalEntry(AccountSetPreferenceActivity activity, int index) {
        return (!activity.gmailIntervalMode
                ? activity.getResources().getStringArray(R.array.account_set_interval_entries)
                : activity.getResources().getStringArray(R.array.gmail_account_set_interval_entries))[index];
    }

    /**
     * Parses the value string of a row into minutes from the array matching gmailIntervalMode;
     * with a negative value applyIntervalSetting turns IMAP idle on.
     */
    static int getIntervalValue(AccountSetPreferenceActivity activity, int index) {
        return Integer.valueOf((!activity.gmailIntervalMode
                ? activity.getResources().getStringArray(R.array.account_set_interval_values)
                : activity.getResources().getStringArray(R.array.gmail_account_set_interval_values))[index]);
    }

    /**
     * Returns 0 when illumination is off; otherwise the position of the stored colour in
     * illumination_color_list_values.
     */
    private int getIlluminationColorIndex() {
        int indexOf;
        if (SettingsStore.getIlluminationEnabled(accountId)) {
            int color = SettingsStore.getIlluminationColor(accountId);
            // The colour is written as lowercase hex without leading zeros, so 0xff00ff00 looks
            // for ff00ff00; indexOf gives -1 when that text is not in the list.
            indexOf = Arrays.asList(getResources()
                    .getStringArray(R.array.illumination_color_list_values))
                    .indexOf(Integer.toHexString(color));
        } else {
            indexOf = 0;
        }
        return indexOf;
    }

    /**
     * Returns false and posts message 6 for network state 1 or message 7 for state 2; any other
     * state counts as connected.
     */
    final boolean checkConnectionState() {
        int state = MailUtil.getNetworkState(this);
        if (state == 1) {
            Message message = new Message();
            message.what = 6;
            handler.sendMessage(message);
            return false;
        }
        if (state == 2) {
            Message message = new Message();
            message.what = 7;
            handler.sendMessage(message);
            return false;
        }
        return true;
    }

    /**
     * Starts the image picker with request code 34; if no app can handle it, a toast is shown
     * instead.
     */
    final void openGalleryPicker() {
        Intent intent = new Intent(Intent.ACTION_PICK, null);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        try {
            startActivityForResult(intent, 34);
        } catch (ActivityNotFoundException e) {
            MailUtil.showShortToast((Context) this,
                    getString(R.string.gallery_not_installed));
        }
    }

    /**
     * A slash anywhere in the icon file name is what marks a custom picture path; an account
     * without IconInfo counts as having none.
     */
    final boolean hasCustomIconFile() {
        if (accountInfo.getIconInfo() != null) {
            return accountInfo.getIconInfo().getFileName().contains("/");
        }
        return false;
    }

    /**
     * Updates the file name in the existing IconInfo and writes the whole account through
     * MailCoreFacade; a failed update is only logged and the in-memory account keeps the new name.
     */
    private void saveIconFileName(String fileName) {
        IconInfo iconInfo = accountInfo.getIconInfo();
        iconInfo.setFileName(fileName);
        accountInfo.setIconInfo(iconInfo);
        try {
            MailCoreFacade.updateAccount(this, accountInfo);
        } catch (MailException e) {
            e.printStackTrace();
        }
    }

    /**
     * Disables the address preference and paints its whole title grey, but only when addressLocked
     * is set.
     */
    private void disableAddressIfLocked() {
        if (addressLocked) {
            EditTextPreference preference = (EditTextPreference) findPreference("preference_key_mail_address");
            preference.setEnabled(false);
            SpannableString title = new SpannableString(preference.getTitle());
            title.setSpan(new ForegroundColorSpan(Color.GRAY), 0, title.length(), 0);
            preference.setTitle(title);
        }
    }

    /**
     * Parses the hex colour text as a long and narrows it to int, so ff00ff00 becomes the negative
     * ARGB value 0xff00ff00 that a colour needs.
     */
    static int getIlluminationColorValue(AccountSetPreferenceActivity activity, int index) {
        return (int) Long.parseLong(activity.getResources()
                .getStringArray(R.array.illumination_color_list_values)[index], 16);
    }

    /**
     * Writes a new interval only when it changes the stored state, then starts
     * IntervalApplyRunnable on a new thread with the new interval.
     */
    private void applyIntervalSetting(int interval) {
        boolean idle = SettingsStore.getImapIdleSetting(accountId);
        int current = SettingsStore.getAutomaticReceivingInterval(accountId);
        boolean isChanged;
        // For 0 or more the change test is idle being on or a different stored value; for a
        // negative value it is idle being off. A stored 15 with idle off and a new 15 changes
        // nothing; a new -1 with idle on changes nothing.
        if (interval >= 0 ? idle || current != interval : interval < 0 && !idle) {
            isChanged = true;
        } else {
            isChanged = false;
        }
        Log.v("AccountSetPreferenceActivity", "isChanged=" + isChanged);
        if (!isChanged) {
            return;
        }
        // Positive values turn automatic receive on at that interval; negative values turn idle on
        // with a 300 second refresh and automatic receive off; 0 turns both off. The value itself
        // is stored in every case.
        if (interval > 0) {
            SettingsStore.setImapIdleSetting(accountId, false);
            SettingsStore.setAutomaticReceiving(accountId, true);
            SettingsStore.setAutomaticReceivingInterval(accountId, interval);
        } else if (interval < 0) {
            SettingsStore.setImapIdleSetting(accountId, true);
            SettingsStore.setImapIdleRefreshTime(accountId, 300);
            SettingsStore.setAutomaticReceiving(accountId, false);
            SettingsStore.setAutomaticReceivingInterval(accountId, interval);
        } else {
            SettingsStore.setImapIdleSetting(accountId, false);
            SettingsStore.setAutomaticReceiving(accountId, false);
            SettingsStore.setAutomaticReceivingInterval(accountId, interval);
        }
        new Thread(new IntervalApplyRunnable(this, interval)).start();
    }

    /**
     * Shows a color preview on the notification light for 10 seconds. The preview is a
     * notification, and AccountSetTimerTask ends it when the timer fires.
     */
    static void showIlluminationPreview(AccountSetPreferenceActivity activity, int color) {
        // A preview still waiting on its timer is stopped first, so each new colour gets the full
        // 10 seconds.
        Timer timer = activity.notificationTimer;
        if (timer != null) {
            timer.cancel();
            activity.notificationTimer = null;
        }
        // setLights with 1 ms on and 0 ms off asks for a steady light rather than a blinking one.
        Notification notification = new Notification.Builder(activity).setLights(color, 1, 0).build();
        notification.flags |= Notification.FLAG_SHOW_LIGHTS;
        NotificationManager notificationManager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        // The id alternates between 11 and 12: 11 is used unless the last preview was 11.
        int lastId = lastNotificationId;
        // 直前の通知と異なるIDを交互に使う
        int newId = 11;
        if (lastId == 11) {
            newId = 12;
        }
        // The app's targetSdkVersion is set to 20 for the notify call only and restored right
        // after it.
        int targetSdkVersion = activity.getApplicationInfo().targetSdkVersion;
        activity.getApplicationInfo().targetSdkVersion = 20;
        notificationManager.notify(newId, notification);
        activity.getApplicationInfo().targetSdkVersion = targetSdkVersion;
        (activity.notificationTimer = new Timer(true)).schedule(new AccountSetTimerTask(activity), 10000L);
        // The previous preview is cancelled only after the new one is posted.
        int previousId = lastNotificationId;
        if (previousId != -1) {
            notificationManager.cancel(previousId);
        }
        // Remembered so that the next preview and cancelIlluminationNotification know which id to
        // cancel.
        lastNotificationId = newId;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
    }

    @Override
    public void onPreferenceToggled(
            DialogPreference preference, boolean positiveResult) {
        if ("account_interval".equals(preference.getKey())) {
            AccountSetTimePreference timePreference = (AccountSetTimePreference) preference;
            timePreference.setSummary(timePreference.getEntry());
            applyIntervalSetting(Integer.valueOf(timePreference.getValue())
                    .intValue());
        }
    }

    @Override
    public void onBuildDialog(DialogPreference preference, AlertDialog.Builder builder) {
        if ("account_interval".equals(preference.getKey())) {
            AccountSetTimePreference timePreference = (AccountSetTimePreference) preference;
            timePreference.setValue(String
                    .valueOf(SettingsStore
                            .getAutomaticReceivingInterval(accountId)));
        }
    }

    /**
     * Returns the reply-to address when the reply-to setting is the text "1" and the no-reply-to
     * string otherwise, passed through MailUtil.escapePercent.
     */
    protected String getReplyToSummary() {
        String answer = "1".equals(SettingsStore
                .getReplyTo(accountId)) ? SettingsStore
                .getReplyToAddress(accountId) : getString(R.string.preference_replyto_setting_no);
        return MailUtil.escapePercent(answer);
    }

    @Override
    public final void onFailed(final String args0, final String args1) {
        MailUtil.showShortToast(getApplicationContext(), args1);
    }

    /**
     * Returns what PermissionUtils.requestPermission returns for this activity, permission and
     * request code.
     */
    static boolean checkAndRequestPermission(AccountSetPreferenceActivity activity, String permission,
            int requestCode) {
        return PermissionUtils.requestPermission(activity, permission, requestCode);
    }

    /**
     * Sets the ringtone summary: the silent text for SHOW_SILENT, the preset text for a default
     * Uri, the ringtone title otherwise, or no summary if the ringtone cannot be loaded.
     */
    private void updateRingtoneSummary(Uri ringtoneUri) {
        boolean silent = ringtoneUri
                .equals(Uri.parse("android.intent.extra.ringtone.SHOW_SILENT"));
        String summary = null;
        if (silent) {
            summary = getString(R.string.ringtone_silent);
        } else {
            Ringtone ringtone = null;
            try {
                ringtone = RingtoneManager.getRingtone(this, ringtoneUri);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // getRingtone may fail or return null; in either case the summary is set to null.
            if (ringtone != null) {
                if (RingtoneManager.isDefault(ringtoneUri)) {
                    summary = getString(R.string.ringtone_preset);
                } else {
                    summary = ringtone.getTitle(this);
                }
            }
        }
        voicePreference.setSummary(summary);
    }

    @Override
    public void mailBrokerCallback(int requestType, int statusCode,
            FetchResult result) {

    }

}
