/*
 * Decides where the app opens at launch and sends the user there. onCreate runs its gates in
 * order: a device-model check that ends in a closing dialog, then the LowMemoryControl error and
 * warning checks, then either a StartupDbConsistencyCheckTask or the runtime permission request.
 * runStartupChecks is reached in three ways: from onCreate when the permissions are already held,
 * from a granted permission result, and from the low-memory warning click, which bypasses the
 * permission request. It may show a one-time SMS dialog; otherwise it updates storage paths
 * through setupBackupPaths and calls openInitialScreen, which starts the chosen screen and
 * finishes this activity.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.SystemClock;

import com.belnonex.mobile_phone.email.utility.ExchangeUtility;
import com.belnonex.mobile_phone.email2.ui.MailActivityEmail;
import com.belnonex.mobile_phone.fmail.middle.core.MailCoreFacade;
import com.belnonex.mobile_phone.fmail.middle.core.charset.SettingsStore;
import com.belnonex.mobile_phone.fmail.middle.core.comm.service.MailService;
import com.belnonex.mobile_phone.nxmail.R;
import com.belnonex.mobile_phone.nxmail.util.DeviceModelChecks;
import com.belnonex.mobile_phone.nxmail.util.LowMemoryCallback;
import com.belnonex.mobile_phone.nxmail.util.LowMemoryControl;
import com.belnonex.mobile_phone.nxmail.util.MailUtil;
import com.belnonex.mobile_phone.nxmail.util.permission.PermissionUtils;

import java.io.File;
import android.app.AlertDialog;

public class MainDispatchActivity extends Activity implements LowMemoryCallback{

    /* 端末対応 */
    private AlertDialog deviceDisabledDialog;
    /**
     * Keeps this instance from starting the task twice. It is set only on the branch where
     * MailCoreFacade.isSupported() is false, and it is never reset here.
     */
    StartupDbConsistencyCheckTask startupTask = null;
    /**
     * Held so that onDestroy can dismiss the dialog if it is still showing, and so that
     * runStartupChecks can replace an earlier one.
     */
    private AlertDialog smsNotSupportDialog = null;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        /* 端末対応 start */
        if(!DeviceModelChecks.isModelGroupTwo){
            /**
             * 無効端末の場合は警告終了ダイアログを表示して終了
             */
            if (deviceDisabledDialog != null) {
                // 警告終了ダイアログが表示されていなければ表示
                if (!deviceDisabledDialog.isShowing()) {
                    deviceDisabledDialog.show();
                }
            } else {
                // 警告終了ダイアログを表示
                final AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.alertDialogstyle);

                // タイトルを設定
                builder.setTitle(R.string.check_enabled_device_title);
                // メッセージを設定
                builder.setMessage(R.string.check_enabled_device_text);
                // 終了ボタンを設定
                builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, final int which) {
                        dialog.dismiss();
                        finish();
                    }
                });
                /**
                 * 戻るキー、その他での非表示・キャンセルは不可
                 */
                deviceDisabledDialog = builder.create();
                deviceDisabledDialog.setCancelable(false);
                deviceDisabledDialog.setCanceledOnTouchOutside(false);
                deviceDisabledDialog.show();
            }
            // Returning here skips the memory, permission and startup checks. The activity stays
            // up only to host this dialog until its OK button finishes it.
            return;
        }
        /* 端末対応 end */

        //メモリ不足時の処理
        if( LowMemoryControl.getInstance(this).checkMemoryError(this, true) == false ){//メモリー不足でエラーダイアログ表示
            // A false result from checkMemoryError means the error dialog is up. Startup stops
            // here, and onLowMemoryErrDialogClick below does nothing, so this launch goes no
            // further.
            return;
        }

        // This is exact equality with FLAG_ACTIVITY_NEW_TASK, not a bit test, so an intent that
        // carries any other flag alongside it does not match.
        if(MainDispatchActivity.this.getIntent().getFlags() == Intent.FLAG_ACTIVITY_NEW_TASK){
            LowMemoryControl.getInstance(MainDispatchActivity.this).resetState();
        }

        // The listener is registered before checkMemoryWarn, so a click on the warning dialog can
        // reach onLowMemoryWarnDialogClick on this activity and resume startup.
        LowMemoryControl.getInstance(MainDispatchActivity.this).setListener(this);//メモリ不足時のコールバック設定
        LowMemoryControl.getInstance(MainDispatchActivity.this).resetState();
        if( LowMemoryControl.getInstance(MainDispatchActivity.this).checkMemoryWarn(MainDispatchActivity.this) == false){
            // A false result leaves the warning dialog showing, and startup continues later from
            // onLowMemoryWarnDialogClick.
            return;
        }

        // When MailCoreFacade is not supported, startup is handed to StartupDbConsistencyCheckTask
        // and no permission request is made. Otherwise request code 1 ties the request to the case
        // 1 branch of onRequestPermissionsResult.
        if (!MailCoreFacade.isSupported()) {
            //初回起動のチェックを行う
            if (startupTask == null) {
                startupTask = new StartupDbConsistencyCheckTask(this);
                startupTask.execute();
            }
        } else {
            // パーミッションのチェック
            // 必要なものが許可されていなければダイアログ表示/リクエスト
            if (PermissionUtils.requestPermissions(this, PermissionUtils.requiredPermissions,
                    1)) { // パーミッションの確認
                // 必要なパーミッションが全て許可されていたら初期チェックに進む
                runStartupChecks();
            }
        }

    }
    @Override
    protected void onDestroy() {
        // Detaches this activity from the LowMemoryControl instance so that its callbacks no
        // longer reach a destroyed activity.
        LowMemoryControl.getInstance(MainDispatchActivity.this).clearListener();

        // Resets the shared pending-request flag in PermissionUtils, the same flag that
        // PermissionSettingActivity clears in its onCreate.
        PermissionUtils.permissionRequestPending = false;
        // A dialog still showing is dismissed here so that it does not stay attached to the window
        // of a destroyed activity.
        if (smsNotSupportDialog != null && smsNotSupportDialog.isShowing()) {
            smsNotSupportDialog.dismiss();
            smsNotSupportDialog = null;
        }

        super.onDestroy();
    }

    @Override
    public void onLowMemoryWarnDialogClick() {
        // A click on the memory-warning dialog resumes startup directly at runStartupChecks,
        // without the MailCoreFacade branch or the permission request from onCreate.
        runStartupChecks();
    }
    @Override
    public void onLowMemoryWarn() {
        //メモリ警告表示直後に呼ばれる
    }
    @Override
    public void onLowMemoryErrDialogClick() {
        //メモリエラーダイアログの「閉じる」ボタンが押された
    }
    @Override
    public void onLowMemoryErr() {
        //メモリエラーが発生して、ダイアログを表示した
    }

    /* パーミッション対応 start */
    @Override
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults ){
        // The flag starts true, so a null or empty grantResults array is handled as all granted.
        // The loop stops at the first denied entry.
        boolean checkGrantFlag = true;
        if (grantResults != null && grantResults.length > 0) {
            for (int aCount = 0; aCount < grantResults.length; aCount++) {
                if (grantResults[aCount] != PackageManager.PERMISSION_GRANTED) {
                    checkGrantFlag = false;
                    break;
                }
            }
        }
        // Only request code 1, the code used in onCreate, is acted on. Other codes fall through to
        // the super call.
        switch (requestCode) {
            case 1:
                //許可されたか確認
                if (checkGrantFlag) {
                    // 許可された場合はチェックを開始
                    runStartupChecks();
                    // 許可された場合のみウィジェットを最新化
                    final Intent updateWidgetIntent = new Intent("com.belnonex.mobile_phone.fmail.ACTION_UPDATE_WIDGET");
                    // The explicit component sends the widget update broadcast only to
                    // FMailWidgetProvider in this package.
                    updateWidgetIntent.setClassName("com.belnonex.mobile_phone.nxmail", "com.belnonex.mobile_phone.nxmail.widget.FMailWidgetProvider");
                    sendBroadcast(updateWidgetIntent);

                    // MailServiceを起動してAlarmの登録を行う
                    Intent mailServiceIntent = new Intent();
                    mailServiceIntent.setClass(MainDispatchActivity.this, MailService.class);
                    mailServiceIntent.setAction("com.belnonex.mobile_phone.fmail.middle.intent.action.MAIL_SERVICE_REFRESH_SET");
                    // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent for this
                    // service action. A repeated grant therefore updates it instead of creating
                    // another, and setting the alarm again replaces the earlier one.
                    PendingIntent pendingIntent = PendingIntent.getService(MainDispatchActivity.this, 0, mailServiceIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                    AlarmManager alarmManager = (AlarmManager) getApplicationContext().getSystemService(Activity.ALARM_SERVICE);
                    long now = SystemClock.elapsedRealtime();
                    long checkTime = now + 1000L;
                    // ELAPSED_REALTIME counts from boot and does not wake the device. With
                    // checkTime 1000 ms after now, the service receives the refresh-set action
                    // about one second later, or when the device next wakes.
                    alarmManager.set(AlarmManager.ELAPSED_REALTIME, checkTime, pendingIntent);
                } else {
                    // 許可されていない場合はダイアログ表示
                    PermissionUtils.showAppSettingsDialog(this, this);
                }
                break;

            default:
                break;
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
    /* パーミッション対応 end */

    @Override
    protected void onResume() {
        // タブレット以外は縦画面に固定する
        if (!MailUtil.isTablet(this)) {
            // Portrait is set only when it differs, and before
            // super.onResume, so phones resume in portrait.
            if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }
        super.onResume();
    }

    // バックアップファイルパスの初期設定を行う
    final void setupBackupPaths() {
        // Runs only on API 30 (Android 11) and above; on older versions the stored paths are left
        // unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // < android 11 以前からアップグレードしたときはアップグレード前のパスを記憶しておく
            if (SettingsStore.getFirstStartApp(true)) {
                // < リプライ文、バックアップファイルパス、添付ファイルの既定のパスの待避
                SettingsStore.setTemplateStoragePathOld(SettingsStore.getTemplateStoragePath());
                SettingsStore.setBackupFileStoragePathOld(SettingsStore.getBackupFileStoragePath());
                SettingsStore.setAttachedFileStoragePathOld(-1, SettingsStore.getAttachedFileStoragePath(-1));
                // < 初回起動フラグをクリアする
                SettingsStore.setFirstStartApp(false);
            }
            // The /Download suffix is added before the existence test, so the test checks that
            // folder rather than the card root.
            String sdCardPath = MailUtil.getExternalSdCardPath(this);
            sdCardPath += "/Download";
            String internalPath = Environment.getExternalStorageDirectory().toString();
            File fileSd = new File(sdCardPath);
            File fileInternal = new File(internalPath);
            // < フォルダが無いときはアプリ用の外部フォルダを作成
            if(!fileSd.exists() || !fileInternal.exists()) {
                // getExternalFilesDir(null) is called for its side effect of creating the
                // app-specific external directory; the returned path is not kept.
                getExternalFilesDir(null);
            }
            // contains is a substring test, so any stored path that includes the internal storage
            // root at any position is rewritten to the fixed Download subfolder.
            if(SettingsStore.getTemplateStoragePath().contains(internalPath)) {
                // < Downloadに変更
                SettingsStore.setTemplateStoragePath(internalPath + "/Download/nxmail_backup/template");
            }
            if(SettingsStore.getBackupFileStoragePath().contains(internalPath)) {
                // < Downloadに変更
                SettingsStore.setBackupFileStoragePath(internalPath + "/Download/nxmail_backup/mail");
            }
            if(SettingsStore.getAttachedFileStoragePath(-1).contains(internalPath)) {
                // < Downloadに変更
                SettingsStore.setAttachedFileStoragePath(-1, internalPath + "/Download");
            }
            else {
                // < "/Android/" の位置が１以上なら、その手前のパス配下のDownloadに変更
                String pth = SettingsStore.getAttachedFileStoragePath(-1);
                // For example, '/storage/XXXX-XXXX/Android/data/pkg/files' has '/Android/' at
                // position 18 and becomes '/storage/XXXX-XXXX/Download'. A position of 0 or -1
                // leaves the path unchanged.
                int Pos = pth.indexOf("/Android/");
                if (Pos >= 1) {
                    pth = pth.substring(0, Pos) + "/Download";
                    SettingsStore.setAttachedFileStoragePath(-1, pth);
                }
            }
        }
    }

    // 初期チェック完了 初期画面を開く
    final void openInitialScreen() {
        /* ログイン => メール一覧 */
        Intent intent = new Intent();
        // An account counts as present when hasExtraFilters() is true or an Exchange account
        // exists; otherwise the account-add screen is opened.
        if (MailUtil.hasExtraFilters() || ExchangeUtility.exchangeAccountExists(this)) {
            if("0:17".equals(SettingsStore.getDefaultFolderId())){
                //プロテクトボックスを開く
                intent = MailActivityEmail.actionViewMailListIntent(this);
            }else{
                // isAccountIn ends true when the default folder should open straight in
                // MailListActivity, and false when a folder navigation screen should open instead.
                boolean isAccountIn = false;
                // デフォルトフォルダが表示対象ならメール一覧、そうでなければフォルダ一覧を開く
                String[] defIds = SettingsStore.getDefaultFolderId().split(":");
                // The default folder id has the form 'kind:id', and any other shape keeps
                // isAccountIn false. Both parts must be integers, because parseInt throws on
                // anything else.
                if(defIds.length == 2){
                    int kind = Integer.parseInt(defIds[0]);
                    int id = Integer.parseInt(defIds[1]);
                    switch(kind){
                        case 0:
                            // Mark folders 8, 9 and 10 open in the list only when their display
                            // flag is on and the mark count exceeds their position. For example,
                            // '0:9' with a mark count of 1 fails cnt > 1 and goes to folder
                            // navigation.
                            int cnt = SettingsStore.getMarkCount();
                            switch(id){
                                case 16:
                                    break;
                                case 8:
                                    if( SettingsStore.getMark1FolderDisplay() && (cnt > 0) )
                                        isAccountIn = true;
                                    break;
                                case 9:
                                    if( SettingsStore.getMark2FolderDisplay() && (cnt > 1) )
                                        isAccountIn = true;
                                    break;
                                case 10:
                                    if( SettingsStore.getMark3FolderDisplay() && (cnt > 2) )
                                        isAccountIn = true;
                                    break;
                                case 11:
                                case 12:
                                    isAccountIn = SettingsStore.getProtectedFolderDisplay();
                                    break;
                                // Any other kind-0 id opens the list, while id 16 above keeps
                                // isAccountIn false.
                                default:
                                    isAccountIn = true;
                            }
                            break;
                        // For kind 1, id 1 depends on its display setting and every other id opens
                        // the list. Kinds other than 0 and 1 keep isAccountIn false.
                        case 1:
                            if( id == 1 )
                                isAccountIn = SettingsStore.getUnloginFolderDisplay();
                            else
                                isAccountIn = true;
                            break;
                        default:
                    }
                }
                if(isAccountIn == false){
                    // Layout mode 0 picks the grid navigation screen and mode 1 the list
                    // navigation screen.
                    switch(SettingsStore.getFolderLayoutMode()){
                        case 0:
                            intent = FoldersNavigationGridViewActivity.createIntent(this);
                            break;
                        case 1:
                            intent = FoldersNavigationListViewActivity.createIntent(this);
                            break;
                        default:
                            break;
                    }
                }else{
                    //リストで表示
                    intent.setClass(this, MailListActivity.class);
                }
            }
        }else{
            /* アカウント追加 */
            PackageManager pm = getPackageManager();
            try {
                PackageInfo pi = pm.getPackageInfo(getPackageName(), PackageManager.GET_ACTIVITIES);
                // The package's long version code is cast to int and compared with 5. Only above
                // that does a getIconId(0) result of 0 trigger initTimeCallNotification.
                if((int) pi.getLongVersionCode() > 5){
                    if ( SettingsStore.getIconId(0) == 0 ) {
                        SettingsStore.initTimeCallNotification();
                    }
                }
            } catch (PackageManager.NameNotFoundException e) {
                // A lookup failure on this app's own package is only printed, and the account-add
                // screen still opens.
                e.printStackTrace();
            }
            intent.setClass(this, AccountAddActivity.class);
        }
        // One screen is started, with the starting guide on top of it until the guide's Finish,
        // and this dispatcher finishes.
        startActivity(intent);
        if (SettingsStore.getStartGuide()) {
            startActivity(new Intent(this, StartingGuideActivity.class));
        }

        // Finishする
        finish();
    }

    // 初期チェックを行う
    final void runStartupChecks() {
        // When an SMS condition filter is present, its mode is reset to 0 before any screen opens.
        if (MailUtil.hasSmsConditionFilter(this)) {
            MailUtil.setSmsConditionMode(this, 0);
        }
        SettingsStore.isUnsupported();

        // The privacy check runs on its own thread and is started on every call, whichever branch
        // is taken below.
        PrivacyCheckThread pct = new PrivacyCheckThread(this);
        pct.start();

        // With the privacy policy setting true, paths are set up and the initial screen opens
        // immediately, with no dialog.
        if (SettingsStore.getPrivacyPolicy()) {
            setupBackupPaths();
            openInitialScreen();
        } else {
            // Otherwise the SMS dialog is shown only while the stored shown-flag is false. Once it
            // has been shown, startup proceeds as in the accepted branch.
            if (!MailUtil.isSmsDialogShown(this)) {
                if (smsNotSupportDialog != null && smsNotSupportDialog.isShowing()) {
                    smsNotSupportDialog.dismiss();
                }
                smsNotSupportDialog = null;

                // 非対応端末の場合は警告ダイアログを表示
                if (smsNotSupportDialog != null) {
                    // 警告ダイアログが表示されていなければ表示
                    if (!smsNotSupportDialog.isShowing()) {
                        smsNotSupportDialog.show();
                    }
                } else {
                    // 警告ダイアログを表示
                    final AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.alertDialogstyle);

                    // タイトルを設定
                    builder.setTitle(R.string.smsNotSupportDialogTitle);
                    // メッセージを設定
                    builder.setMessage(R.string.smsNotSupportDialogMessage);
                    // 終了ボタンを設定
                    builder.setPositiveButton(R.string.smsNotSupportDialogButton, new MainDispatchDialogListener(this));
                    builder.setOnDismissListener(new SmsNotSupportCancelListener(this));
                    smsNotSupportDialog = builder.create();
                    smsNotSupportDialog.show();
                }
                // The flag is set as soon as the dialog is shown, before any button press, so a
                // later runStartupChecks skips the dialog. Continuing from the dialog is left to
                // its click and dismiss listeners.
                MailUtil.setSmsDialogShown(this, true);
            } else {
                setupBackupPaths();
                openInitialScreen();
            }
        }
    }
}
