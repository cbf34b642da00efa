/*
 * Activity that lists a mail's image attachments so the user can pick some and save them to the
 * account's attachment storage folder. onCreate checks permissions, reads the account, folder and
 * message ids from the intent, shows a blocking progress dialog and starts a PictureSaveThread
 * bound to this activity; the list, adapter and the attachedFiles selection are shared fields that
 * the save button state and saveAttachments read. Saving first checks that the destination is
 * usable and has room for every selected file, then runs MailPictureSaveTask on the thread pool.
 * createSaveFilePath picks a free file name by adding a numbered suffix. onResume checks
 * permissions again and closes the screen when privacy mode hides the message's addresses;
 * onDestroy recycles cached bitmaps.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.StatFs;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.belnonex.mobile_phone.fjbrightjar.widget.FjAbMenuItemView;
import com.belnonex.mobile_phone.fmail.middle.core.AddressInfo;
import com.belnonex.mobile_phone.fmail.middle.core.AttachedFileInfo;
import com.belnonex.mobile_phone.fmail.middle.core.IdInfo;
import com.belnonex.mobile_phone.fmail.middle.core.charset.SettingsStore;
import com.belnonex.mobile_phone.fmail.middle.core.charset.PrivacyModeHelper;
import com.belnonex.mobile_phone.fmail.middle.core.MailCoreFacade;
import com.belnonex.mobile_phone.fmail.middle.core.MailException;
import com.belnonex.mobile_phone.fmail.middle.core.MessageInfo;
import com.belnonex.mobile_phone.nxmail.R;
import com.belnonex.mobile_phone.nxmail.privacy.PrivacySettings;
import com.belnonex.mobile_phone.nxmail.util.MailCommonUtil;
import com.belnonex.mobile_phone.nxmail.util.MailUtil;
import com.belnonex.mobile_phone.nxmail.util.permission.PermissionUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import android.app.ProgressDialog;
import lib.ui.common.widget.ListFooterUtil;

/**
 * 画像保存画面<br>
 */
public class MailPictureSaveActivity extends Activity {
    /** 添付ファイル一覧 */
    ArrayList pendingAttachments = null;
    /** 添付ファイルリスト */
    ArrayList attachedFiles = null;
    /** リストView */
    ListView pictureListView = null;
    /** 閉じるボタン */
    private Button cancelButton = null;
    /** 保存ボタン */
    Button saveButton = null;
    /** アクションバー */
    private ActionBar actionBar = null;
    /** 画像キャッシュ */
    MailPictureSaveAdapter imageCache = null;
    /** 通信中ダイアログ */
    ProgressDialog progressDialog = null;
    /** 全選択メニュー */
    FjAbMenuItemView selectAllMenuItem;
    /** 空リスト表示 */
    View listEmptyView;

    /** アカウントID */
    long accountId = 0;
    /** フォルダID */
    long folderId = 0;
    /** メッセージID */
    long messageId = 0;
    /** メッセージ状態 */
    int messageState = 0;

    /** Handler */
    Handler handler = new PictureSaveHandler(this);

    /** 送信元 */
    private String fromAddress = null;
    /** フォルダ分類 */
    private long folderKind = -1L;

    /*
     * 全件選択済みか判定
     */
    boolean isAllSelected() {
        // True only when the checked count equals the attachment count and there is at least one
        // attachment, so 3 checked of 3 gives true while 0 of 0 gives false.
        return imageCache.checkedItems.size() >= imageCache.attachments.size()
                && imageCache.checkedItems.size() == imageCache.attachments.size()
                && imageCache.attachments.size() > 0;
    }

    /*
     * 保存ボタンの活性状態を更新
     */
    void updateSaveButtonState() {
        // A null or empty selection disables the button; one or more selected files enables it.
        ArrayList attachedFiles = this.attachedFiles;
        if (attachedFiles != null && attachedFiles.size() > 0) {
            saveButton.setEnabled(true);
        } else {
            saveButton.setEnabled(false);
        }
    }

    /* (非 Javadoc)
     * @see android.app.Activity#onConfigurationChanged(android.content.res.Configuration)
     */
    @Override
    public void onConfigurationChanged(Configuration newconfig) {
        super.onConfigurationChanged(newconfig);
        // The flag holds the result of the landscape check and is passed on so the action bar
        // title size follows the new orientation.
        boolean isPortraiteMode = MailCommonUtil.isLandscape(this);
        MailUtil.applyActionBarTitleSize(this, getActionBar(), isPortraiteMode);
    }

    /* (非 Javadoc)
     * @see android.app.Activity#onCreate(android.os.Bundle)
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before any layout is set: if a required permission is missing the user is sent to
        // the permission screen and the return skips all view and thread setup.
        if (!PermissionUtils.hasPermissions(this, PermissionUtils.requiredPermissions)) {
            startActivity(new Intent(getApplicationContext(), PermissionSettingActivity.class));
            finish();
            return;
        }
        /* 画像保存一覧画面表示 */
        setContentView(R.layout.mail_detail_picture_save);

        /* 画像保存ListView */
        pictureListView = (ListView) findViewById(R.id.mailpicture_save_listview);
        // The footer view that the helper adds to the list is kept as the empty-list view.
        listEmptyView = ListFooterUtil.addFooterView(this, pictureListView, null);
        // 保存ボタン
        saveButton = (Button) findViewById(R.id.mailpicture_save_decide);
        // Starts disabled; it becomes usable only through updateSaveButtonState once files are
        // selected.
        saveButton.setEnabled(false);
        // 閉じるボタン
        cancelButton = (Button) findViewById(R.id.mailpicture_save_cancel);
        cancelButton.setOnClickListener(new PictureSaveCloseListener(this));
        saveButton.setOnClickListener(new PictureSaveClickListener(this, null));

        // Without extras the activity finishes and no loader thread is created, though the action
        // bar setup below still runs.
        Bundle extras = getIntent().getExtras();
        Thread getAttachedFileThread = null;
        if (extras != null) {
            /* プログレスバー画面表示 */
            if (progressDialog != null) {
                progressDialog = null;
            }
            // The dialog cannot be closed by a touch outside or by back, so it stays up until code
            // dismisses it; onDestroy dismisses it if it is still showing.
            progressDialog = new ProgressDialog(this, R.style.alertDialogstyle);
            progressDialog.setMessage(getString(R.string.waitanimview_text));
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setCancelable(false);
            progressDialog.show();

            // Absent keys give 0 from getLong and getInt and null from getString, so a missing
            // FOLDER_KIND becomes 0 rather than the field's -1 default.
            accountId = extras.getLong("accountId");
            folderId = extras.getLong("folderId");
            messageId = extras.getLong("messageId");
            messageState = extras.getInt("MESSAGE_STATE");
            fromAddress = extras.getString("fromAddress");
            folderKind = extras.getLong("FOLDER_KIND");

            // Created only after the ids are stored in fields, so the thread sees them when it
            // runs.
            getAttachedFileThread = new PictureSaveThread(this);
        } else {
            finish();
        }
        if (getAttachedFileThread != null) {
            getAttachedFileThread.start();
        }
        // アクションバー
        actionBar = getActionBar();
        MailUtil.setupActionBarTitle(this, actionBar);
        MailUtil.showBarTitle(actionBar, getString(R.string.maildetail_menu_inline_object_save_str));
        MailUtil.setHomeClickListener(actionBar, new PictureSaveCloseListener(this));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // 全選択
        selectAllMenuItem = MailUtil.addCustomMenuItem(this, menu, 1, 0, R.string.actionbar_menu_selectall,
                R.drawable.ic_menu_all_select, true);
        // Tapping the select-all item is handled by SelectAllClickListener, which is given this
        // activity.
        selectAllMenuItem.setOnClickListener(new SelectAllClickListener(this, null));
        return super.onCreateOptionsMenu(menu);
    }

    /* (non-Javadoc)
     * @see android.app.Activity#onDestroy()
     */
    @Override
    protected void onDestroy() {
        // Clears the shared pending-request flag so a later screen can ask for permissions again.
        PermissionUtils.permissionRequestPending = false;
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        // imageCache is null when onCreate returned early, so the recycling is skipped.
        if (imageCache != null) {
            // キャッシュのbitmapを解放
            recycleBitmaps(imageCache.getThumbnailCache());
            recycleBitmaps(imageCache.getIconCache());
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    /* (非 Javadoc)
     * @see android.app.Activity#onPause()
     */
    @Override
    protected void onPause() {
        super.onPause();
    }

    /*
     * 添付ファイル保存
     */
    final void saveAttachments() {
        ArrayList attachedFiles = this.attachedFiles;
        // The destination depends on the account, so each account can save to its own folder.
        String filelocapath = SettingsStore.getAttachedFileStoragePath(this.accountId);
        // An unusable path and a lack of free space both end in the same toast and return without
        // saving.
        if (MailUtil.canCopyToPath(filelocapath, false, this)) {
            // 容量チェック
            String sdcardDir = filelocapath;
            // Compares the total size of the selected files with the free space at the
            // destination.
            boolean isEnoughSize = checkSdcardSize(attachedFiles, sdcardDir);
            if (!isEnoughSize) {
                // 保存不可時
                MailUtil.showShortToastRes(this,
                        R.string.toast_err_msg_sd_copy);
                return;
            }
        } else {
            // 保存先が使用できない時
            MailUtil.showShortToastRes(this,
                    R.string.toast_err_msg_sd_copy);
            return;
        }
        // 保存先指定
        String sdcardDir = SettingsStore.getAttachedFileStoragePath(this.accountId);
        // The thread pool executor lets this task run alongside other AsyncTasks instead of
        // waiting in the default serial queue.
        new MailPictureSaveTask(this, this, attachedFiles, sdcardDir, messageId).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                (Void[]) null);
    }

    /*
     * SDカードの空き容量チェック
     */
    private boolean checkSdcardSize(ArrayList attachedFiles, String sdcardPath) {
        // 空き容量チェックの結果
        boolean determinResult = false;
        // SDカードの状態確認
        String sdcardStateChk = Environment.getExternalStorageState();
        // Free space is checked only when external storage is mounted; otherwise the result stays
        // false.
        boolean sdcardExitsChk = sdcardStateChk.equals(Environment.MEDIA_MOUNTED) ? true : false;
        if (sdcardExitsChk) {
            // SDカードが差し込まれている場合
            // 保存ディレクトリの指定
            File nestDirectoryFile = new File(sdcardPath);
            // StatFs needs an existing path, so the folder is created first when it is absent; a
            // failed mkdirs leaves the result false.
            if (nestDirectoryFile.exists() || nestDirectoryFile.mkdirs()) {
                // SDカードの容量を取得
                StatFs statSdCard = new StatFs(sdcardPath);
                // SDカードの空き容量を取得
                int blockSize = statSdCard.getBlockSize();
                // The product blockSize * blockCount is computed as long because blockCount is
                // long; for example 4096-byte blocks with 1000 free blocks allow 4,096,000 bytes.
                long blockCount = statSdCard.getFreeBlocks();

                // 保存グループの合計サイズを取得
                long totalSize = 0;
                // Each file path is filePath and fileName joined with no separator, so filePath
                // has to end in one; a file that does not exist adds 0 to the total.
                for (int sizeCount = 0; sizeCount < attachedFiles.size(); sizeCount++) {
                    // 保存グループ内のファイル実体
                    StringBuffer copyFilePathStringBuffer = new StringBuffer();
                    AttachedFileInfo copyFileInfo = (AttachedFileInfo) attachedFiles.get(sizeCount);
                    copyFilePathStringBuffer.append(copyFileInfo.getFilePath()).append(
                            copyFileInfo.getFileName());
                    File copyFileFile = new File(copyFilePathStringBuffer.toString());

                    // Files that exactly fill the free space still pass, since the check uses
                    // less-than-or-equal.
                    totalSize = totalSize + copyFileFile.length();
                }

                // 保存グループ合計サイズとSDカードの空き容量を比較
                if (totalSize <= (blockSize * blockCount)) {
                    // ファイルサイズ＜SDカード空き容量→保存
                    determinResult = true;
                } else {
                    // ファイルサイズ＞SDカード空き容量→未保存
                    Log.v("test", "checkSdcardSize():size ok?false");
                    // Too little space logs the result and returns false, so the caller shows its
                    // toast.
                    determinResult = false;
                }
            } else {
                Log.v("test", "checkSdcardSize():mkdirs?false");
            }
        } else {
            Log.v("test", "checkSdcardSize():sdCardExist?false");
        }
        return determinResult;
    }

    /*
     * 保存先ファイルパス作成（同名ファイルが存在する場合は連番を付与）
     */
    static String createSaveFilePath(AttachedFileInfo fileInfo, long messageId, String saveDir) {
        // The candidate path is saveDir, a slash and the display name; it is returned unchanged
        // when no file of that name exists.
        StringBuilder dirPath = new StringBuilder().append(saveDir).append("/");
        // Only the part after the last slash is kept, so the name cannot point into a subfolder of
        // saveDir.
        String displayName = lastPathSegment(fileInfo.getDisplayName());
        String filePath = dirPath.toString() + displayName;
        File file;
        try {
            file = new File(filePath);
        } catch (Exception e) {
            return null;
        }
        // A name clash makes the name split into base and extension so a number can be put between
        // them.
        if (file.exists()) {
            // [0]:ファイル名本体 [1]:拡張子
            String[] nameParts = new String[2];
            if (displayName != null && displayName.length() > 0) {
                int lastIndexOf = displayName.lastIndexOf('.');
                // The dot must not be the last character: "photo.jpg" splits into "photo" and
                // "jpg", while "photo." stays whole with no extension.
                if (lastIndexOf > -1 && lastIndexOf < displayName.length() - 1) {
                    nameParts[0] = displayName.substring(0, lastIndexOf);
                    nameParts[1] = displayName.substring(lastIndexOf + 1);
                } else {
                    nameParts[0] = displayName;
                }
                // 連番付与後もファイル名が255バイトに収まるよう本体を切り詰める
                int overBytes = displayName.getBytes().length + 6 - 255;
                if (overBytes > 0) {
                    // Walks back at most overBytes characters and cuts at the first point where
                    // the removed tail reaches overBytes bytes, so multi-byte characters are never
                    // split; with 3-byte characters one character is removed.
                    for (int index = nameParts[0].length() - 1; index > nameParts[0].length() - overBytes - 1; index--) {
                        if (nameParts[0].substring(index).getBytes().length >= overBytes) {
                            nameParts[0] = nameParts[0].substring(0, index);
                            break;
                        }
                    }
                }
            }
            // Tries suffixes from 00000 upward: if "photo.jpg" and "photo_00000.jpg" exist, the
            // loop stops at "photo_00001.jpg".
            for (int count = 0; count < 99999L; count++) {
                filePath = dirPath.toString() + nameParts[0].toString() + "_"
                        + String.format("%05d", Integer.valueOf(count));
                // The extension is appended again only when the name had one.
                if (nameParts[1] != null) {
                    filePath = new StringBuilder().append(filePath).append(".").append(nameParts[1].toString())
                            .toString();
                }
                File numberedFile;
                try {
                    numberedFile = new File(filePath);
                } catch (Exception e) {
                    return null;
                }
                // The first name that does not exist ends the search and becomes the result.
                if (!numberedFile.exists()) {
                    break;
                }
            }
        }
        return filePath;
    }

    /*
     * ファイル名からディレクトリ部分を除去
     */
    private static String lastPathSegment(String name) {
        if (name == null) {
            return null;
        }
        // With no slash, lastIndexOf gives -1 and the whole name is kept; "a/b/c.png" becomes
        // "c.png".
        return name.substring(name.lastIndexOf('/') + 1);
    }

    /**
     * Bitmapリサイクル処理
     * @param bitmaps  ハッシュマップのbitmapデータ
     */
    private void recycleBitmaps(HashMap bitmaps) {
        // A null or empty map is left alone.
        if (bitmaps != null && bitmaps.size() > 0) {
            Set bitmapKeys = bitmaps.keySet();
            Iterator bitmapIte = bitmapKeys.iterator();
            while (bitmapIte.hasNext()) {
                Integer curKey = (Integer) bitmapIte.next();
                // The int key is boxed back to Integer, so it finds the same entry as curKey.
                Bitmap strValue = (Bitmap) bitmaps.get(curKey.intValue());
                // bitmapを解放
                if (strValue != null && !strValue.isRecycled()) {
                    // Bitmaps already recycled are skipped, since recycle is only needed once.
                    strValue.recycle();
                }
            }
            // Clearing the map after recycling keeps recycled bitmaps from being handed out again.
            bitmaps.clear();
        }
    }

    /*
     * パーミッション確認
     */
    boolean checkPermission(String permission, int requestCode) {
        // Delegates to PermissionUtils with this activity, so the answer comes back through
        // onRequestPermissionsResult.
        return PermissionUtils.requestPermission(this, permission, requestCode);
    }

    /* (非 Javadoc)
     * @see android.app.Activity#onRequestPermissionsResult(int, java.lang.String[], int[])
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only request code 5 is handled; an empty result array, as from a cancelled request, does
        // nothing.
        if (requestCode == 5 && grantResults.length > 0) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Granting the permission retries the save that was waiting on it.
                saveAttachments();
            } else {
                PermissionUtils.showAppSettingsDialog(this, this);
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onResume() {
        // Permissions are checked again on each resume because they may have been revoked while
        // the screen was in the background.
        PermissionUtils.showBackupDialog(this);
        if (!PermissionUtils.hasPermissions(this, PermissionUtils.requiredPermissions)) {
            startActivity(new Intent(getApplicationContext(), PermissionSettingActivity.class));
            finish();
            // super.onResume is still called before the early return, since Android requires it in
            // every path.
            super.onResume();
            return;
        }

        // 再開時、プライバシーモードの確認
        boolean checker = PrivacySettings.isPrivacyOffAndContactsOn(getApplicationContext());
        // The secret-address check runs only when privacy mode is enabled and the settings check
        // passes.
        if (PrivacyModeHelper.enabled && checker) {
            boolean isSecretFlg = false;
            List secretMails = PrivacyModeHelper.getSecretEmails(this);
            // For folder kinds 1 and 12 every address of the message is compared; for all other
            // kinds only the sender address is compared.
            if (folderKind == 1 || folderKind == 12) {
                IdInfo idInfo = new IdInfo(accountId, folderId, messageId);
                MessageInfo messageInfo = null;
                try {
                    // If the message cannot be read, the error is printed, no addresses are
                    // compared and the screen stays open.
                    messageInfo = MailCoreFacade.getMessageInfo(this, idInfo);
                } catch (MailException e) {
                    e.printStackTrace();
                }
                AddressInfo[] addrInfos = null;
                if (messageInfo != null) {
                    // 宛先一覧を取得する
                    addrInfos = messageInfo.getAddressArray();
                }
                if (addrInfos != null) {
                    for (int toIndex = 0; toIndex < addrInfos.length; toIndex++) {
                        AddressInfo toInfo = addrInfos[toIndex];
                        String mailAddr = toInfo.getRealAddress();
                        if (secretMails.contains(mailAddr)) {
                            isSecretFlg = true;
                            break;
                        }
                    }
                }
            } else {
                String mailAddr = fromAddress;
                if (secretMails.contains(mailAddr)) {
                    isSecretFlg = true;
                }
            }
            if (isSecretFlg) {
                // A message that involves a secret address closes this screen.
                finish();
            }
        }

        super.onResume();
    }
}
