/*
 * Backs up and restores the app's databases, files and shared_prefs directories as a single
 * nxmail.zip, and is driven by another component through ContentProvider calls. Reading the file
 * through openFile stops the mail and reservation services and waits for sending or background
 * work to finish, then builds the zip with zipBackup and restarts the services. Opening in "w"
 * mode gives an empty zip to write into. An update whose URI ends in "success" then moves the live
 * directories to *_org, unpacks the zip and copies device-local files back from *_org. The static
 * flags and the cancelled switch are shared between these calls, and checkAndRecover uses the zip
 * and *_org leftovers to roll back or finish after an interrupted restore.
 */
package com.belnonex.mobile_phone.nxmail.provider;

import android.app.ActivityManager;
import android.app.NotificationChannel;
import android.app.NotificationChannelGroup;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.util.Log;

import com.belnonex.mobile_phone.fmail.middle.core.comm.MailBroker;
import com.belnonex.mobile_phone.fmail.middle.core.comm.mail.store.ImapIdlePool;
import com.belnonex.mobile_phone.fmail.middle.core.comm.service.MailService;
import com.belnonex.mobile_phone.nxmail.activity.TempActivity;
import com.belnonex.mobile_phone.nxmail.reservesend.ReservationReceiver;
import com.belnonex.mobile_phone.nxmail.reservesend.ReservationService;
import com.belnonex.mobile_phone.nxmail.util.permission.PermissionUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;
import app.common.util.text.StoragePaths;
import common.util.text.builder.StringBuilderUtil;

public class DataFileProvider extends ContentProvider {
    private static final String TAG = "DataFileProvider";

    /**
     * Names kept out of the backup, joined by slashes and tested with String.contains on a file
     * name, so any name that occurs as a substring of this string matches (for example
     * "EmailProvider.db").
     */
    private static final String BACKUP_EXCLUDE_FILES = "EmailProvider.db/EmailProvider.db-journal/EmailProviderBody.db/EmailProviderBody.db-journal/MailAppProvider.xml/AndroidMain.Main.xml/UnifiedEmail.xml/com.belnonex.mobile_phone.nxmail_preferences.xml/deviceName";
    private static final String BACKUP_ACCOUNT_FOLDER_PREFIX = "Account";

    /**
     * IS_CREATING_ZIP is true only while openFile's read path runs zipBackup. BACKUPING is true
     * from the start of that path until the backup ends or times out. onCreate resets both flags.
     */
    public static boolean IS_CREATING_ZIP;
    public static boolean BACKUPING;

    /**
     * Set by update for any URI that ends in neither "success" nor "check", and cleared at the
     * start of each read backup. The wait loops in openFile and the entry loop in zipBackup poll
     * it so they can stop early.
     */
    private static boolean cancelled;

    /** The path of the suffix under the app's data directory. */
    private String dataPath(String suffix) {
        return StoragePaths.getDataDirPath(getContext()) + suffix;
    }

    /**
     * Deletes depth-first, because File.delete fails on a non-empty directory. If listFiles
     * returns null it tries to delete the entry directly. Individual delete failures are ignored.
     */
    private void deleteRecursive(String path){
        File f = new File(path);
        if(!f.exists()){
            return;
        }
        if(f.isFile()){
            f.delete();
            return;
        }
        File[] files = f.listFiles();
        if(files == null) {
            f.delete();
            return;
        }
        for(int i=0;i< files.length;i++){
            deleteRecursive(files[i].getAbsolutePath());
        }
        f.delete();
    }

    /**
     * Returns the files under path that belong in a backup. A file is skipped if its name is in
     * BACKUP_EXCLUDE_FILES, if it contains both "Account" and "@", if it contains both "Folder"
     * and "@", or if its path has a "/body/" segment. It is the exact complement of
     * collectBackupFiles.
     */
    private ArrayList collectOtherFiles(String path){
        ArrayList list = new ArrayList();
        File f = new File(path);
        if(!f.exists()){
            return list;
        }
        if(f.isFile()){
            if (!BACKUP_EXCLUDE_FILES.contains(f.getName())
                    && !(f.getName().contains(BACKUP_ACCOUNT_FOLDER_PREFIX) && f.getName().contains("@"))
                    && !(f.getName().contains("Folder") && f.getName().contains("@"))
                    && !path.contains("/body/")) {
                list.add(path);
            }
         } else{
            File[] files = f.listFiles();
            if(files != null) {
                for(int i = 0; i<files.length;i++){
                    list.addAll(collectOtherFiles(files[i].getAbsolutePath()));
                }
            }
        }
        return list;
    }

    /**
     * Uses the same four tests as collectOtherFiles but keeps only the files that match one of
     * them. restoreAll uses it to carry these device-local files across a restore.
     */
    private ArrayList collectBackupFiles(String path){
        ArrayList list = new ArrayList();
        File f = new File(path);
        if(!f.exists()){
            return list;
        }
        if(f.isFile()){
            if(BACKUP_EXCLUDE_FILES.contains(f.getName())
                || (f.getName().contains(BACKUP_ACCOUNT_FOLDER_PREFIX) && f.getName().contains("@"))
                || (f.getName().contains("Folder") && f.getName().contains("@"))
                || path.contains("/body/")) {
                list.add(path);
            }
        } else{
            File[] files = f.listFiles();
            if(files != null) {
                for(int i = 0; i<files.length;i++){
                    list.addAll(collectBackupFiles(files[i].getAbsolutePath()));
                }
            }
        }
        return list;
    }

    @Override
    public boolean onCreate() {
        // restartService runs first so that service components left disabled by a backup
        // interrupted before its own restart are enabled again. The disabled state persists in
        // PackageManager across process restarts.
        Log.d(TAG, "onCreate");
        restartService(this.getContext());
        BACKUPING = false;
        IS_CREATING_ZIP = false;
        // Cleans up or rolls back any half-finished restore found on disk.
        checkAndRecover();
        return false;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        final File nxmailZip = new File(dataPath("/nxmail.zip"));
        // Read mode builds a fresh backup, and the caller then reads the finished zip through the
        // returned descriptor.
        if ("r".equals(mode)) {
            // backup
            cancelled = false;
            BACKUPING = true;

            // 停止所有业务服务
            stopService(this.getContext());

            // 判斷程式在前景的話要處理
            ActivityManager activityManager = (ActivityManager) this.getContext().getSystemService(this.getContext().ACTIVITY_SERVICE);
            // importance 100 is RunningAppProcessInfo.IMPORTANCE_FOREGROUND. The processState
            // field is read by reflection; if the lookup or read fails, processState stays -1 and
            // no activity is launched.
            List<ActivityManager.RunningAppProcessInfo> procList = activityManager.getRunningAppProcesses();
            for(ActivityManager.RunningAppProcessInfo appProcess : procList){
                if(appProcess.processName.equals(this.getContext().getPackageName()) && appProcess.importance == 100){
                    int processState = -1;
                    Field processStateField = null;
                    try {
                        processStateField = ActivityManager.RunningAppProcessInfo.class.getDeclaredField("processState");
                    }catch(Exception e){
                        e.printStackTrace();
                    }
                    try {
                        processState = processStateField.getInt(appProcess);
                    }catch(Exception e){
                        e.printStackTrace();
                    }

                    // 2: 最上層前景 (PROCESS_STATE_TOP)
                    if(2 == processState){
                        Intent intent = new Intent(this.getContext(), TempActivity.class);
                        intent.putExtra("CONFIRM_TYPE", 60);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        this.getContext().startActivity(intent);
                    }
                }
            }

            // waitedLimitedTime is 1000 * 60 * 20 = 1,200,000 ms. With one-second sleeps this
            // gives at most 1,200 polls of isBusy before giving up, fewer if cancelled is set.
            Boolean sendingOrUpdating = MailBroker.getInstance(this.getContext()).isBusy();
            Log.i(TAG,"DataFileProvider#openFile()sendingOrUpdating-----" + sendingOrUpdating);
            long waitedTime = 0L;   // 已等待時間
            long waitedLimitedTime = 1000L * 60 * 20;   // 等待限制時間 20M
            if(sendingOrUpdating){
                // queue mode 等待指令執行
                while (sendingOrUpdating && waitedTime < waitedLimitedTime && !cancelled) {
                    try {
                        // 等待中
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    sendingOrUpdating = MailBroker.getInstance(this.getContext()).isBusy();
                    waitedTime = waitedTime + 1000L;
                }
                // Busy is read again after the loop so that a loop left through cancel or timeout
                // is judged on current state. Only a still-busy broker aborts the backup.
                sendingOrUpdating = MailBroker.getInstance(this.getContext()).isBusy();
                Log.i(TAG,"DataFileProvider#openFile()waitedTime-----" + waitedTime + ";sendingOrUpdating" + sendingOrUpdating);
                if(sendingOrUpdating){
                    // 大於等待限制時間還是備份中，則逾時中斷備份處理
                    BACKUPING = false;
                    restartService(this.getContext());
                    // ContentProvider's default openFile throws FileNotFoundException, so the
                    // caller receives that exception instead of a descriptor.
                    return super.openFile(uri, mode);
                }
            }

            // 等待三秒
            for (int i = 0; i < 3; i++) {
                if (cancelled) {
                    break;
                }
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            Log.e(TAG,"join-S");
            // 等待其他線程執行中
            Set<Thread> list = Thread.getAllStackTraces().keySet();
            if(list != null) {
                Iterator<Thread> i = list.iterator();
                while (i.hasNext()) {
                    Thread t = i.next();
                    if (t == null) continue;
                    StackTraceElement[] stes = t.getStackTrace();
                    if(stes == null) continue;
                    for (int j = 0; j < stes.length; j++) {
                        if(t.getClass().getName().contains("com.belnonex.mobile_phone.")
                                || stes[j].toString().contains(".doInBackground")) {
                            Log.e(TAG,t.getClass().getName());
                            Log.e(TAG,stes[j].toString());
                            try {
                                while (t.isAlive() && !cancelled) {
                                    t.join(1000);
                                }
                                break;
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
                Log.e(TAG,"join-E");
            }

            // zipBackup deletes any earlier zip first and leaves no zip behind if it is cancelled
            // or fails. In that case the exists check below is false and the method falls through
            // to super.openFile.
            IS_CREATING_ZIP = true;
            zipBackup(nxmailZip);
            IS_CREATING_ZIP = false;
            BACKUPING = false;

            // 备份对话框消失
            if (PermissionUtils.backupDialog != null && PermissionUtils.backupDialog.isShowing()) {
                try {
                    PermissionUtils.backupDialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // restartService
            restartService(this.getContext());

            // 備份完成廣播通知
            Intent backend = new Intent("com.belnonex.mobile_phone.nxmail.FUJITSU_BACKUP_END");
            backend.setClass(this.getContext(), ReservationReceiver.class);
            this.getContext().sendBroadcast(backend);

            if (nxmailZip.exists()) {
                return ParcelFileDescriptor.open(nxmailZip, ParcelFileDescriptor.MODE_READ_ONLY);
            }
        } else if ("w".equals(mode)) {
            // Write mode hands the caller an empty nxmail.zip to fill with a backup for a later
            // restore. If an old zip cannot be deleted or a new one cannot be created, the default
            // openFile exception is thrown.
            if (nxmailZip.exists()) {
                if (!nxmailZip.delete()) {
                    return super.openFile(uri, mode);
                }
            }
            try {
                nxmailZip.getParentFile().mkdirs();
                nxmailZip.createNewFile();
            } catch (Exception e) {
                return super.openFile(uri, mode);
            }
            return ParcelFileDescriptor.open(nxmailZip, ParcelFileDescriptor.MODE_READ_ONLY | ParcelFileDescriptor.MODE_WRITE_ONLY);
        }
        return super.openFile(uri, mode);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        {
            final File nxmailZip = new File(dataPath("/nxmail.zip"));
            // Builds the zip without stopping services or setting BACKUPING, and reports only its
            // size. The size is 0 when no zip exists afterwards, for example after a cancel or a
            // failure.
            zipBackup(nxmailZip);
            MatrixCursor query = new MatrixCursor(new String[] {"FileSize"});
            query.addRow(new Object[]{nxmailZip.exists() ? nxmailZip.length() : 0L});
            return query;

        }
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    /**
     * Returns both service components to their manifest-default enabled state, undoing
     * stopService, and asks MailService to reschedule. It then resets the IMAP idle pool's
     * lifeCycle counter to 0 before resuming and starting it again.
     */
    public void restartService(Context context){
        PackageManager pm =  context.getPackageManager();
        ComponentName componentName = new ComponentName("com.belnonex.mobile_phone.nxmail","com.belnonex.mobile_phone.fmail.middle.core.comm.service.MailService");
        pm.setComponentEnabledSetting(componentName, PackageManager.COMPONENT_ENABLED_STATE_DEFAULT, PackageManager.DONT_KILL_APP);
        ComponentName componentName2 = new ComponentName("com.belnonex.mobile_phone.nxmail","com.belnonex.mobile_phone.nxmail.reservesend.ReservationService");
        pm.setComponentEnabledSetting(componentName2, PackageManager.COMPONENT_ENABLED_STATE_DEFAULT, PackageManager.DONT_KILL_APP);
        MailService.actionReschedule(getContext());
        //resume service
        ImapIdlePool imapIdlePool = ImapIdlePool.getInstance(context);
        imapIdlePool.lifeCycle = 0;
        imapIdlePool.resume();
        imapIdlePool.start(false,true);
    }

    /**
     * Stops the running services first and then disables their components. DONT_KILL_APP keeps
     * this process alive while the component state changes.
     */
    public void stopService(Context context){
        PackageManager pm =  context.getPackageManager();

        Intent mailService = new Intent(context,MailService.class);
        context.stopService(mailService);
        Intent reservationService = new Intent(context,ReservationService.class);
        context.stopService(reservationService);

        ComponentName componentName = new ComponentName("com.belnonex.mobile_phone.nxmail","com.belnonex.mobile_phone.fmail.middle.core.comm.service.MailService");
        pm.setComponentEnabledSetting(componentName,PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
        ComponentName componentName2 = new ComponentName("com.belnonex.mobile_phone.nxmail","com.belnonex.mobile_phone.nxmail.reservesend.ReservationService");
        pm.setComponentEnabledSetting(componentName2,PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {

        final File nxmailZip = new File(dataPath("/nxmail.zip"));
        // The restore runs in a fixed order so that checkAndRecover can read progress from what is
        // left on disk. Live directories move to *_org, the zip is unpacked, local files are
        // copied back, the zip is deleted, and finally the *_org directories are removed.
        if(uri.toString().endsWith("success")) {
            /** 新地址*/
            String newDatabases = dataPath("/databases/");
            String newFiles = dataPath("/files/");
            String newSharedPref = dataPath("/shared_prefs/");
            /** 旧地址*/
            String oldDatabases = dataPath("/databases_org/");
            String oldFiles = dataPath("/files_org/");
            String oldSharedPref = dataPath("/shared_prefs_org/");
            // The && chain short-circuits, so a failed move skips the remaining moves. moveDir
            // counts a missing source directory as success.
            if (!(moveDir(newDatabases, oldDatabases) && moveDir(newFiles, oldFiles) && moveDir(newSharedPref, oldSharedPref))) {
                Log.d(TAG,"renameFile ERR");
                return -1;
            }
            try {
                // The zip is unpacked into the now-empty live directory paths.
                if (!unzip(nxmailZip)) {
                    Log.d(TAG, "extractZip ERR");
                    return -1;
                }
                // Device-local files never go into a backup, so they are copied back from the
                // *_org copies of this device's own data.
                if (!restoreAll()) {
                    Log.d(TAG, "exchangeRestore ERR");
                    return -1;
                }
                // The zip is deleted before cleanData. If the process stops in between, only *_org
                // remains, and checkAndRecover treats that as a finished restore that just needs
                // cleanup.
                if (!nxmailZip.delete()) {
                    Log.d(TAG, "delete  zip ERR");
                    return -1;
                }
                if (!cleanData()) {
                    Log.d(TAG, "cleanData ERR");
                    return -1;
                }

                // 还原成功后删除channel
                NotificationManager notificationManager = (NotificationManager)this.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
                // Channel groups and channels are deleted only when at least one group exists. The
                // channel list is read before the groups are deleted.
                if(notificationManager.getNotificationChannelGroups().size() > 0) {
                    List<NotificationChannelGroup> notificationChannelGroups = notificationManager.getNotificationChannelGroups();
                    List<NotificationChannel> notificationChannels = notificationManager.getNotificationChannels();
                    for(int i = 0;i < notificationChannelGroups.size();i++){
                        notificationManager.deleteNotificationChannelGroup(notificationChannelGroups.get(i).getId());
                    }
                    for(int i = 0;i < notificationChannels.size();i++){
                        notificationManager.deleteNotificationChannel(notificationChannels.get(i).getId());
                    }
                }

                return 1;
            }catch (Exception e){
                e.printStackTrace();
                Log.d(TAG, "Exception ERR");
                return -1;
            }

        } else if (uri.toString().endsWith("check")) {
            return checkAndRecover()? 1:-1;
        } else {
            // 取消还原
            cancelled = true;
            Log.d(TAG,"update cancel");
            return 1;
        }
    }

    /**
     * Infers restore progress from two markers: any *_org directory and nxmail.zip. Zip alone
     * means a zip was delivered but never restored, so it is deleted. Zip plus *_org means the
     * restore stopped partway, so each *_org directory is moved back over its live directory and
     * the zip is deleted. *_org alone means the restore finished, so the leftovers are removed.
     * Neither marker means there is nothing to do.
     */
    private boolean checkAndRecover() {
        String prefix = "/";
        ArrayList<String> files = new ArrayList<>();
        {
            // A null listing means the data directory cannot be read or does not exist, and this
            // counts as success.
            File[] lists = new File(dataPath("")).listFiles();
            if (lists == null) {
                // 未导入过数据
                return true;
            }
            for(int i = 0; i<lists.length;i++){
                if(lists[i].isDirectory()) {
                    // Each top-level directory is recorded as "/name/", matching the form of the
                    // literals checked below.
                    files.add(StringBuilderUtil.create(prefix).append(lists[i].getName()).append("/").toString());
                }
            }
        }

        boolean existOrg = files.contains("/databases_org/") ||
                files.contains("/files_org/") ||
                files.contains("/shared_prefs_org/");
        boolean existZip = (new File(dataPath("/nxmail.zip")).exists());

        Log.d(TAG,"EXIST_ORG ----" + existOrg);
        Log.d(TAG,"EXIST_ZIP ----" + existZip);

        if (!existZip && !existOrg) {
            // 新安裝前
            return true;
        }
        /**
         * 异常时进行恢复<br/>
         * 0.后缀为"_org"的文件夹存在为标志<br/>
         *
         * 1。zip文件存在，再存在_org文件夹的情况下，说明还原处理尚未完成，继续进行还原<br/>
         * 2。只有zip文件存在的情况下，说明zip包被放入，但是还原处理未进行，删除zip<br/>
         * 3。两个都不存在时，属于或者新安装前或者正常还原处理成功结束时<br/>
         */
        if (existZip && !existOrg) {
            // 2。只有zip文件存在的情况下，说明zip包被放入，但是还原处理未进行，删除zip
            boolean result = (new File(dataPath("/nxmail.zip")).delete());
            return result;

        } else if (existZip && existOrg) {
            // 1。zip文件存在，再存在_org文件夹的情况下，说明还原处理尚未完成，继续进行还原
            File newDatabases = new File(dataPath("/databases_org/"));
            File newFiles = new File(dataPath("/files_org/"));
            File newSharedPref = new File(dataPath("/shared_prefs_org/"));
            if(newDatabases.exists()){
                if(!moveDir(dataPath("/databases_org/"),dataPath("/databases/"))){
                    return false;
                }
            }
            if(newFiles.exists()){
                if(!moveDir(dataPath("/files_org/"),dataPath("/files/"))){
                    return false;
                }
            }
            if(newSharedPref.exists()){
                if(!moveDir(dataPath("/shared_prefs_org/"),dataPath("/shared_prefs/"))){
                    return false;
                }
            }

            // end
            boolean result = (new File(dataPath("/nxmail.zip")).delete());

            return result;

        } else if (!existZip && existOrg) {
            // 数据恢复成功，需清理残留
            return cleanData();

        } else {
            // 不可能发生
            return false;
        }
    }

    /**
     * Replaces desPath with srcPath by rename. It creates desPath's parent if needed and deletes
     * any existing desPath first, because a rename onto an existing directory would fail. The
     * result is the rename's own success flag.
     */
    private boolean moveDir(String srcPath, String desPath) {
        File srcFolder = new File(srcPath);
        if (!srcFolder.exists()) {
            return true;
        }
        File desFolder = new File(desPath);
        if (!desFolder.getParentFile().exists()) {
            desFolder.getParentFile().mkdirs();
        }
        deleteRecursive(desPath);
        return srcFolder.renameTo(new File(desPath));
    }

    /**
     * Copies each device-local file from the three *_org trees into the same relative place under
     * the live directories. For example, a matching file under databases_org goes to the same name
     * under databases. It stops at the first failed copy.
     */
    private boolean restoreAll() {
        ArrayList al = collectBackupFiles(dataPath("/databases_org/"));
        for(int i = 0;i< al.size();i++){
            if(!copyFile((String)al.get(i),((String)al.get(i)).replace("/databases_org/", "/databases/"))) {
                return false;
            }
        }
        al = collectBackupFiles(dataPath("/files_org/"));
        for(int i = 0;i< al.size();i++){
            if(!copyFile((String)al.get(i),((String)al.get(i)).replace("/files_org/", "/files/"))) {
                return false;
            }
        }
        al = collectBackupFiles(dataPath("/shared_prefs_org/"));
        for(int i = 0;i< al.size();i++){
            if(!copyFile((String)al.get(i),((String)al.get(i)).replace("/shared_prefs_org/", "/shared_prefs/"))) {
                return false;
            }
        }
        return true;
    }


    private boolean cleanData() {
        /**
         * 只保留以下儲存資料的目錄，包含目錄下之檔案、資料夾
         *     databases
         *     files
         *     shared_pref
         */
        File f = new File(dataPath(""));
        // Returns false when the data directory is missing or unreadable.
        if (!f.exists()) return false;
        File[] files = f.listFiles();
        if(files == null) {
            return false;
        }
        for (int i = 0; i < files.length; i++){
            // Deletes every top-level entry except the databases, files and shared_prefs
            // directories, compared by absolute path. This removes the *_org directories among
            // others.
            if (!files[i].getAbsolutePath().equals(new File(dataPath("/databases/")).getAbsolutePath())
                    && !files[i].getAbsolutePath().equals(new File(dataPath("/files/")).getAbsolutePath())
                    && !files[i].getAbsolutePath().equals(new File(dataPath("/shared_prefs/")).getAbsolutePath())) {
                deleteRecursive(files[i].getAbsolutePath());
            }
        }
        // Checks what is left. Any remaining entry whose name is not a substring of "/databases/",
        // "/files/", "/shared_prefs/" or "/lib/" makes the result false. A remaining lib entry is
        // therefore accepted.
        File[] checkFiles = f.listFiles();
        if (checkFiles != null) {
            for (File file : checkFiles) {
                if (!"/databases/".contains(file.getName()) && !"/files/".contains(file.getName())
                        && !"/shared_prefs/".contains(file.getName()) && !"/lib/".contains(file.getName())) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Writes every file chosen by collectOtherFiles from databases, shared_prefs and files into
     * dst as separate zip entries. Before each file it checks cancelled; on cancel it deletes dst
     * and stops. On any exception it deletes the partial zip, and the finally block still closes
     * the streams.
     */
    private void zipBackup(File dst) {
        if(dst.exists()) {
            dst.delete();
        }
        /**
         * 把目标地址的所有文件inputstream一个一个读取，output到新的outputstream
         * 取消时中断zip并删除zip文件。
         */
        ArrayList allFiles = new ArrayList();
        allFiles.addAll(collectOtherFiles(dataPath("/databases/")));
        allFiles.addAll(collectOtherFiles(dataPath("/shared_prefs/")));
        allFiles.addAll(collectOtherFiles(dataPath("/files/")));

        BufferedInputStream fi = null;
        ZipOutputStream zo= null;
        try {
            zo= new ZipOutputStream(new BufferedOutputStream(new
                    FileOutputStream(dst)));
            for(int i= 0;i< allFiles.size();i++){
                File f = null;
                f=new File((String) allFiles.get(i));
                if(!cancelled){
                    if(f.exists()){
                        if(f.isFile()){
                            fi=new BufferedInputStream(new FileInputStream(f));
                            // 获取当前文件的所在的父目录。即app的当前目录
                            ZipEntry ze = new ZipEntry(f.getParentFile().getAbsolutePath().replace(dataPath("/"),"")+File.separator+f.getName());
                            zo.putNextEntry(ze);
                            // The buffer is sized to the file's available byte count. For an empty
                            // file that count is 0, read returns 0, and the entry is written with
                            // no content.
                            byte[] by = new byte[fi.available()];
                            int c = 0;
                            while ((c = fi.read(by))>0) {
                                zo.write(by,0,c);
                            }
                            fi.close();
                        }
                    }
                } else {
                    // 中断zip
                    dst.delete();
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (dst.exists()) {
                dst.delete();
            }
            return;
        }
        finally{
            try {
                if (fi != null) fi.close();
                zo.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Uses ZipInputStream only to walk the entry names and ZipFile to read each entry's bytes. It
     * returns false if any entry fails.
     */
    private boolean unzip(File src) {
        ZipFile zipFile = null;
        ZipInputStream zi = null;
        BufferedInputStream bfi = null;
        BufferedOutputStream bfo = null;
        try {

            zipFile = new ZipFile(src);
            zi = new ZipInputStream(new BufferedInputStream(new FileInputStream(src)));
            ZipEntry ze = null;
                while((ze = zi.getNextEntry())!= null){
                    File outFile = new File(dataPath("/"+ze.getName()));
                    // Only the zip's own parent directory, the data directory, may receive output.
                    // An entry whose canonical path falls outside it raises SecurityException,
                    // which the catch below turns into false.
                    if (!outFile.getCanonicalPath().startsWith(src.getParentFile().getCanonicalPath())) {
                        throw new SecurityException("unzip error : anomalous path");
                    }
                    if (!outFile.getParentFile().exists()) {
                        outFile.getParentFile().mkdirs();
                    }

                    // An existing file is opened with FileOutputStream and so overwritten, while a
                    // missing one is created first.
                    if (!outFile.exists() && !outFile.createNewFile()) {
                        return false;
                    }

                    bfi = new BufferedInputStream(zipFile.getInputStream(ze));
                    bfo = new BufferedOutputStream(new FileOutputStream(outFile));
                    byte[] data = new byte[1024];
                    int c = 0;
                    while ((c = bfi.read(data)) > 0) {
                        bfo.write(data, 0, c);
                    }
                    bfo.close();
                }
            {
                // After all entries are written, files/template is created if the archive did not
                // supply it. File collapses the doubled slash.
                File f = new File(dataPath("/files//template"));
                if(!f.exists()){
                    f.mkdirs();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }finally{
            try {
                if (zipFile != null) zipFile.close();
                zi.close();
                bfi.close();
                bfo.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return true;
    }

    /**
     * Creates the destination's parent directories if needed and overwrites any existing
     * destination. It copies in 1 KB chunks and returns false on any I/O exception.
     */
    private boolean copyFile(String srcPath, String desPath) {
        File desFile = new File(desPath);
        if (!desFile.getParentFile().exists()) {
            if (!desFile.getParentFile().mkdirs()) {
                return false;
            }
        }
        InputStream fi = null;
        OutputStream fo = null;
        try{
            fi = new FileInputStream(srcPath);
            fo = new FileOutputStream(desPath);
            byte[] buffer = new byte[1024];
            int c = 0;
            while ((c = fi.read(buffer)) > 0) {
                fo.write(buffer, 0, c);
            }
        }catch(Exception e){
            e.printStackTrace();
            return false;
        }finally{
            try {
                fi.close();
                fo.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return true;
    }

}
