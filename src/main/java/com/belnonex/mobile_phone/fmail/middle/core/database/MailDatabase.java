/*
 * Holds one process-wide instance that owns helpers for a common DB, an option DB, a consistency
 * DB and one DB per account. Synchronized static getters hand these helpers out and return null
 * until initialize has built the instance. initialize opens the three fixed DBs, settles any
 * account deletion left pending in shared preferences, then opens every account DB. During that
 * open it also re-marks history entries when the privacy flag is on, and rewrites account icon
 * names once. Account helpers are cached by file name until closeDatabase removes and closes them.
 * deleteDustMessages empties each account's trash and then runs VACUUM on the affected DBs.
 */
package com.belnonex.mobile_phone.fmail.middle.core.database;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.SQLException;
import android.util.Log;

import com.belnonex.mobile_phone.fmail.middle.core.AccountInfo;
import com.belnonex.mobile_phone.fmail.middle.core.InitializeResult;
import com.belnonex.mobile_phone.fmail.middle.core.MailCoreFacade;
import com.belnonex.mobile_phone.fmail.middle.core.MailException;
import com.belnonex.mobile_phone.fmail.middle.core.MailHistoryInfo;
import com.belnonex.mobile_phone.fmail.middle.core.charset.PrivacyModeHelper;
import com.belnonex.mobile_phone.fmail.middle.core.charset.SettingsStore;
import com.belnonex.mobile_phone.fmail.middle.core.db.model.Account;
import com.belnonex.mobile_phone.fmail.middle.core.db.model.Folder;
import com.belnonex.mobile_phone.fmail.middle.core.db.model.MessageRecord;
import com.belnonex.mobile_phone.fmail.middle.core.comm.remote.ResultCommunicationClient;
import com.belnonex.mobile_phone.fmail.middle.core.db.model.Sync;

import java.util.WeakHashMap;

import common.android.contact.provider.block.BlockedContactChecker;
import app.common.util.log.Logger;
import com.belnonex.mobile_phone.fmail.middle.core.database.DatabaseErrors;

public class MailDatabase {
    /**
     * Fixed file names for the three shared DBs. initialize puts sDBDirectory in front of each to
     * build the names that also serve as cache keys.
     */
    private static final String BOTTOM_DBNAME = "common.db";
    private static final String MAIL_DBNAME = "option.db";
    private static final String CONSISTENCY_DBNAME = "consistency.db";
    /**
     * Schema version passed to every helper this class creates, for the fixed DBs and the
     * per-account DBs alike.
     */
    private static final int DB_VERSION = 11;

    /**
     * Set to the empty string on each initialize, so the three names below end up as the bare file
     * names.
     */
    static String sDBDirectory;
    /**
     * The single instance. It is null before initialize, and it is reset to null when opening
     * fails, so every static getter then returns null.
     */
    private static MailDatabase sMailDatabase = null;
    /**
     * True once openDatabases has returned inside initialize. getOrOpenDatabase hands out no
     * helper while it is false, and a true value makes a later initialize skip reopening.
     */
    private static boolean sSuccess = false;
    /**
     * Written only by setReady and read only by isReady. Nothing else in this class looks at it.
     */
    private static boolean sReady = false;

    /**
     * Rebuilt from the fixed names on each initialize, and null before the first call. The same
     * strings are the keys of the three fixed helpers in databaseHelperList.
     */
    static String sBotdbName;
    static String sOptdbName;
    static String sCncdbName;

    private Context context = null;
    /**
     * 共通DB
     */
    private MailDatabaseHelper bottomHelper = null;
    /**
     * オプションDB
     */
    private MailDatabaseHelper optionHelper = null;
    /**
     * 整合性保持用DB
     */
    private MailDatabaseHelper consistencyHelper = null;
    
    /**
     * Helper cache keyed by DB name or path, shared by the fixed DBs and the per-account DBs. It
     * is created in openDatabases, so getOrOpenDatabase and closeDatabase assume that method has
     * run.
     */
    private WeakHashMap databaseHelperList = null;
    
    /**
     * モバイルDBアクセス担当クラスを生成する。
     * 
     * @param context
     *            コンテキスト
     */
    private MailDatabase(Context context) {
        this.context = context;
    }

    /**
     * モバイルDBアクセス担当クラス > 初期化処理<br>
     * <br>
     * 
     * @param context
     *            コンテキスト
     * @param result
     *            呼び出し結果
     * @return 初期化結果（判定フラグ）
     * @throws DatabaseException
     *             データベース例外
     */
    public static synchronized boolean initialize(Context context, InitializeResult result) throws DatabaseException {
        System.out.println("core : MailDatabase initialize");

        // The flag is set to true before the null-context check, so a caller that gets false for a
        // missing context still finds true in the holder. Later it is overwritten with the
        // client's connection state.
        if (result != null) {
            result.setFlag(true);
        }
        if (context == null) {
            return false;
        }

        // Read before anything changes. If an earlier call already opened the DBs, the open block
        // is skipped and only the communication-client step below runs again.
        boolean alreadyOpened = sSuccess;

        sDBDirectory = "";

        sBotdbName = sDBDirectory + BOTTOM_DBNAME;
        sOptdbName = sDBDirectory + MAIL_DBNAME;
        sCncdbName = sDBDirectory + CONSISTENCY_DBNAME;

        Logger.debug("initialize : sMailDatabase = " + sMailDatabase);
        // The instance is built only when neither a successful open nor an existing instance is on
        // record.
        if (!alreadyOpened && sMailDatabase == null) {
            sMailDatabase = new MailDatabase(context);
            try {
                // openDatabases rethrows an SQLException when any fixed DB fails to open, and the
                // catch below handles it.
                sMailDatabase.openDatabases();
                sSuccess = true;
                Logger.debug("initialize : sSuccess = " + sSuccess);
                if (!sSuccess) {
                    sMailDatabase = null;
                }
                // Each account's helper is fetched, which creates and caches it, and is then
                // opened for reading. Account DBs therefore open during initialize, and a failure
                // here aborts it like a fixed-DB failure would.
                Account[] account = AccountDatabase.getAccountInfoList();
                MailDatabaseHelper accountDatabase = null;
                if (account != null) {
                    for (int i = 0, len = account.length; i < len; i++) {
                        accountDatabase = MailDatabase.getDatabase(account[i].id);
                        accountDatabase.getReadableDatabase();
                    }
                }
            } catch (Exception e) {
                // Any exception, from the fixed DBs or from an account DB, drops the instance and
                // clears sSuccess so a later initialize starts over. The cause is wrapped by
                // DatabaseException(Throwable), which sets its code from the cause's type.
                Logger.debug("initialize catch : sMailDatabase = " + sMailDatabase);
                sMailDatabase = null;
                sSuccess = false;
                throw new DatabaseException(e);
            }
        }

        // With no result holder the client is asked to bind. With a holder, the client is not
        // bound here; the holder only learns whether the client is already connected.
        if (result == null) {
            ResultCommunicationClient.getInstance(context).bind();
        } else {
            result.setFlag(ResultCommunicationClient.getInstance(context).isConnected());
        }

        // Reports whether the DBs are open, not whether the client is connected.
        return sSuccess;
    }

    /**
     * モバイルDBアクセス担当クラス > 初期化処理<br>
     * 
     * @param context
     *            コンテキスト
     * @return 初期化結果（判定フラグ）
     * @throws DatabaseException
     *             データベース例外
     */
    public static synchronized boolean initialize(Context context) throws DatabaseException {
        // Passing a null holder makes initialize bind the communication client instead of
        // reporting its state.
        return initialize(context, null);
    }

    /**
     * Turns the account id into its personal DB file name and returns the cached helper or a newly
     * made one. Returns null when no instance exists.
     */
    public static synchronized MailDatabaseHelper getDatabase(long accountId) {
        if (sMailDatabase != null) {
            return sMailDatabase.getOrOpenDatabase(MailDatabaseHelper.personalDbFileName(accountId));
        } else {
            return null;
        }
    }

    /**
     * Hands out the helper opened during initialize, or null when no instance exists.
     */
    public static synchronized MailDatabaseHelper getConsistencyDatabase() {
        if (sMailDatabase != null) {
            return sMailDatabase.consistencyHelper;
        } else {
            return null;
        }
    }

    /**
     * Not synchronized; it only reads the flag last set by setReady.
     */
    public static boolean isReady() {
        return sReady;
    }

    /**
     * Same contract as getConsistencyDatabase, for the option DB.
     */
    public static synchronized MailDatabaseHelper getOptionDatabase() {
        if (sMailDatabase != null) {
            return sMailDatabase.optionHelper;
        }
        return null;
    }

    /**
     * Null until the first initialize, because only initialize sets the name.
     */
    public static String getOptionDbName() {
        return sOptdbName;
    }

    /**
     * モバイルDBアクセス担当クラス > データベースオープン処理<br>
     * 共通DB、オプションDB、整合性保持用DBをオープンし、
     * プライバシー設定とアカウントアイコン名を更新する。
     */
    private synchronized boolean openDatabases() {
        // A fresh cache on every call, so no helpers from an earlier attempt carry over.
        databaseHelperList = new WeakHashMap();
        try {
            bottomHelper = new MailDatabaseHelper(context, sBotdbName, null, DB_VERSION);
            optionHelper = new MailDatabaseHelper(context, sOptdbName, null, DB_VERSION);
            consistencyHelper = new MailDatabaseHelper(context, sCncdbName, null, DB_VERSION);
            
            // Runs after the three helpers exist but before any of them is opened, so a pending
            // account deletion is settled first.
            clearPendingAccountDeletion();
            
            // Opening each DB for reading here makes an open failure show up as an SQLException
            // inside initialize instead of at first use.
            bottomHelper.getReadableDatabase();
            optionHelper.getReadableDatabase();
            consistencyHelper.getReadableDatabase();
        } catch (SQLException sqlException) {
            // Every helper reference and the cache are dropped, so the instance keeps nothing
            // half-built. The exception is then rethrown for initialize to wrap.
            if (bottomHelper != null) {
                bottomHelper = null;
            }
            if (optionHelper != null) {
                optionHelper = null;
            }
            if (consistencyHelper != null) {
                consistencyHelper = null;
            }
            if (databaseHelperList != null) {
                databaseHelperList = null;
            }
            throw sqlException;
        }
        // Registered only after all three DBs opened. Looking up these names through
        // getOrOpenDatabase then returns the same helpers as the dedicated getters.
        databaseHelperList.put(sBotdbName, bottomHelper);
        databaseHelperList.put(sOptdbName, optionHelper);
        databaseHelperList.put(sCncdbName, consistencyHelper);
        // With the privacy flag on, each history entry of kind 0 and then of kind 1 gets attribute
        // flag true or false according to whether its address is blocked. Kind-1 addresses are
        // normalized before the lookup. This runs on every open. A MailException is only printed
        // and ends the rest of the pass.
        if (PrivacyModeHelper.enabled) {
            try {
                MailHistoryInfo[] hist = MailCoreFacade.getMailHistory(context, -1, 0);
                if (hist != null) {
                    Log.v("Privacy", "initialize rece_history is " + hist.length);
                    for (int i = 0, countI = hist.length; i < countI; i++) {
                        if (BlockedContactChecker.isBlocked(context.getContentResolver(), hist[i].getAddress())) {
                            MailCoreFacade.updateMailAttribute(context, hist[i].getId(), 0, true);
                        } else {
                            MailCoreFacade.updateMailAttribute(context, hist[i].getId(), 0, false);
                        }
                    }
                }
                hist = MailCoreFacade.getMailHistory(context, -1, 1);
                if (hist != null) {
                    Log.v("Privacy", "initialize send_history is " + hist.length);
                    for (int i = 0, countI = hist.length; i < countI; i++) {
                        if (BlockedContactChecker.isBlocked(context.getContentResolver(),
                                PrivacyModeHelper.normalizeAddress(hist[i].getAddress()))) {
                            MailCoreFacade.updateMailAttribute(context, hist[i].getId(), 1, true);
                        } else {
                            MailCoreFacade.updateMailAttribute(context, hist[i].getId(), 1, false);
                        }
                    }
                }
            } catch (MailException e) {
                e.printStackTrace();
            }
        }

        // The icon rewrite runs while the stored flag is false. The flag is set after the try,
        // even when a MailException cut the pass short, so the rewrite is attempted once.
        if (!SettingsStore.getSettingUpdateIconFlag()) {
            try {
                final AccountInfo[] AccountInfoList = MailCoreFacade.getAllAccounts(context); 

                if (null != AccountInfoList) {
                    for (int a = 0; a < AccountInfoList.length; a++) {
                        // Labels that contain a slash are left untouched; only slash-free labels
                        // go through the comparisons below.
                        String iconlabel = AccountInfoList[a].getIconInfo().getFileName();
                        // リソースIDで保存されたアイコン名をリソース名に置き換える
                        if (!iconlabel.contains("/")){

                            // Each hex literal is parsed to an int and compared with the label as
                            // decimal text. The checks are separate ifs rather than else-ifs, so
                            // every one is evaluated, and at most one can match because the
                            // literals differ.
                            if (String.valueOf(Integer.parseInt("7f020033",16)).equals(iconlabel)){
                                AccountInfoList[a].getIconInfo().setFileName("account_ic_on_gmail_01");
                            }
                            if (String.valueOf(Integer.parseInt("7f020034",16)).equals(iconlabel)){
                                AccountInfoList[a].getIconInfo().setFileName("account_ic_on_gmail_02");
                            }
                            if (String.valueOf(Integer.parseInt("7f020035",16)).equals(iconlabel)){
                                AccountInfoList[a].getIconInfo().setFileName("account_ic_on_gmail_03");
                            }
                            if (String.valueOf(Integer.parseInt("7f020036",16)).equals(iconlabel)){
                                AccountInfoList[a].getIconInfo().setFileName("account_ic_on_gmail_04");
                            }
                            if (String.valueOf(Integer.parseInt("7f020037",16)).equals(iconlabel)){
                                AccountInfoList[a].getIconInfo().setFileName("account_ic_on_gmail_05");
                            }
                            if (String.valueOf(Integer.parseInt("7f020038",16)).equals(iconlabel)){
                                AccountInfoList[a].getIconInfo().setFileName("account_ic_on_gmail_06");
                            }
                            if (String.valueOf(Integer.parseInt("7f020039",16)).equals(iconlabel)){
                                AccountInfoList[a].getIconInfo().setFileName("account_ic_on_gmail_07");
                            }
                            if (String.valueOf(Integer.parseInt("7f02003a",16)).equals(iconlabel)){
                                AccountInfoList[a].getIconInfo().setFileName("account_ic_on_gmail_08");
                            }
                            if (String.valueOf(Integer.parseInt("7f02003b",16)).equals(iconlabel)){
                                AccountInfoList[a].getIconInfo().setFileName("account_ic_on_gmail_09");
                            }
                            if (String.valueOf(Integer.parseInt("7f02003c",16)).equals(iconlabel)){
                                AccountInfoList[a].getIconInfo().setFileName("account_ic_on_gmail_10");
                            }
                            if (String.valueOf(Integer.parseInt("7f02003d",16)).equals(iconlabel)){
                                AccountInfoList[a].getIconInfo().setFileName("account_ic_on_hotmail_01");
                            }
                            if (String.valueOf(Integer.parseInt("7f02003e",16)).equals(iconlabel)){
                                AccountInfoList[a].getIconInfo().setFileName("account_ic_on_hotmail_02");
                            }
                            if (String.valueOf(Integer.parseInt("7f02003f",16)).equals(iconlabel)){
                                AccountInfoList[a].getIconInfo().setFileName("account_ic_on_hotmail_03");
                            }
                            if (String.valueOf(Integer.parseInt("7f020040",16)).equals(iconlabel)){
                                AccountInfoList[a].getIconInfo().setFileName("account_ic_on_hotmail_04");
                            }
                            if (String.valueOf(Integer.parseInt("7f020041",16)).equals(iconlabel)){
                                AccountInfoList[a].getIconInfo().setFileName("account_ic_on_hotmail_05");
                            }
                            if (String.valueOf(Integer.parseInt("7f020042",16)).equals(iconlabel)){
                                AccountInfoList[a].getIconInfo().setFileName("account_ic_on_hotmail_06");
                            }
                            if (String.valueOf(Integer.parseInt("7f020043",16)).equals(iconlabel)){
                                AccountInfoList[a].getIconInfo().setFileName("account_ic_on_hotmail_07");
                            }
                            if (String.valueOf(Integer.parseInt("7f020044",16)).equals(iconlabel)){
                                AccountInfoList[a].getIconInfo().setFileName("account_ic_on_hotmail_08");
                            }
                            if (String.valueOf(Integer.parseInt("7f020045",16)).equals(iconlabel)){
                                AccountInfoList[a].getIconInfo().setFileName("account_ic_on_hotmail_09");
                            }
                            if (String.valueOf(Integer.parseInt("7f020046",16)).equals(iconlabel)){
                                AccountInfoList[a].getIconInfo().setFileName("account_ic_on_hotmail_10");
                            }
                            if (String.valueOf(Integer.parseInt("7f020047",16)).equals(iconlabel)){
                                AccountInfoList[a].getIconInfo().setFileName("account_ic_on_nifty");
                            }
                            if (String.valueOf(Integer.parseInt("7f020048",16)).equals(iconlabel)){
                                AccountInfoList[a].getIconInfo().setFileName("account_ic_on_other_01");
                            }
                            if (String.valueOf(Integer.parseInt("7f020049",16)).equals(iconlabel)){
                                AccountInfoList[a].getIconInfo().setFileName("account_ic_on_other_02");
                            }
                            if (String.valueOf(Integer.parseInt("7f02004a",16)).equals(iconlabel)){
                                AccountInfoList[a].getIconInfo().setFileName("account_ic_on_other_03");
                            }
                            if (String.valueOf(Integer.parseInt("7f02004b",16)).equals(iconlabel)){
                                AccountInfoList[a].getIconInfo().setFileName("account_ic_on_other_04");
                            }
                            if (String.valueOf(Integer.parseInt("7f02004c",16)).equals(iconlabel)){
                                AccountInfoList[a].getIconInfo().setFileName("account_ic_on_other_05");
                            }
                            if (String.valueOf(Integer.parseInt("7f02004d",16)).equals(iconlabel)){
                                AccountInfoList[a].getIconInfo().setFileName("account_ic_on_other_06");
                            }
                            if (String.valueOf(Integer.parseInt("7f02004e",16)).equals(iconlabel)){
                                AccountInfoList[a].getIconInfo().setFileName("account_ic_on_other_07");
                            }
                            if (String.valueOf(Integer.parseInt("7f02004f",16)).equals(iconlabel)){
                                AccountInfoList[a].getIconInfo().setFileName("account_ic_on_other_08");
                            }
                            if (String.valueOf(Integer.parseInt("7f020050",16)).equals(iconlabel)){
                                AccountInfoList[a].getIconInfo().setFileName("account_ic_on_other_09");
                            }
                            if (String.valueOf(Integer.parseInt("7f020051",16)).equals(iconlabel)){
                                AccountInfoList[a].getIconInfo().setFileName("account_ic_on_other_10");
                            }
                            if (String.valueOf(Integer.parseInt("7f020052",16)).equals(iconlabel)){
                                AccountInfoList[a].getIconInfo().setFileName("account_ic_on_softbank");
                            }
                            if (String.valueOf(Integer.parseInt("7f020053",16)).equals(iconlabel)){
                                AccountInfoList[a].getIconInfo().setFileName("account_ic_on_softbank_sms");
                            }
                            if (String.valueOf(Integer.parseInt("7f020054",16)).equals(iconlabel)){
                                AccountInfoList[a].getIconInfo().setFileName("account_ic_on_yahoo_01");
                            }
                            if (String.valueOf(Integer.parseInt("7f020055",16)).equals(iconlabel)){
                                AccountInfoList[a].getIconInfo().setFileName("account_ic_on_yahoo_02");
                            }
                            if (String.valueOf(Integer.parseInt("7f020056",16)).equals(iconlabel)){
                                AccountInfoList[a].getIconInfo().setFileName("account_ic_on_yahoo_03");
                            }
                            if (String.valueOf(Integer.parseInt("7f020057",16)).equals(iconlabel)){
                                AccountInfoList[a].getIconInfo().setFileName("account_ic_on_yahoo_04");
                            }
                            if (String.valueOf(Integer.parseInt("7f020058",16)).equals(iconlabel)){
                                AccountInfoList[a].getIconInfo().setFileName("account_ic_on_yahoo_05");
                            }
                            if (String.valueOf(Integer.parseInt("7f020059",16)).equals(iconlabel)){
                                AccountInfoList[a].getIconInfo().setFileName("account_ic_on_yahoo_06");
                            }
                            if (String.valueOf(Integer.parseInt("7f02005a",16)).equals(iconlabel)){
                                AccountInfoList[a].getIconInfo().setFileName("account_ic_on_yahoo_07");
                            }
                            if (String.valueOf(Integer.parseInt("7f02005b",16)).equals(iconlabel)){
                                AccountInfoList[a].getIconInfo().setFileName("account_ic_on_yahoo_08");
                            }
                            if (String.valueOf(Integer.parseInt("7f02005c",16)).equals(iconlabel)){
                                AccountInfoList[a].getIconInfo().setFileName("account_ic_on_yahoo_09");
                            }
                            if (String.valueOf(Integer.parseInt("7f02005d",16)).equals(iconlabel)){
                                AccountInfoList[a].getIconInfo().setFileName("account_ic_on_yahoo_10");
                            }
                            // The account is saved for every slash-free label, whether or not any
                            // literal matched.
                            MailCoreFacade.updateAccount(context, AccountInfoList[a]);
                        }
                    }
                }
            } catch(MailException e){
                e.printStackTrace();
            }
            SettingsStore.setSettingUpdateIconFlag(true);
        }
        // Returns true on every normal return. An open failure leaves through the rethrown
        // SQLException instead, and initialize does not use this value.
        return true;
    }

    /**
     * Same lookup as getDatabase(long), but the caller's path is used directly as the cache key.
     */
    public static synchronized MailDatabaseHelper getDatabase(String path) {
        if (sMailDatabase != null) {
            return sMailDatabase.getOrOpenDatabase(path);
        } else {
            return null;
        }
    }
    
    public static synchronized MailDatabaseHelper getCommonDatabase() {
        if (sMailDatabase != null) {
            return sMailDatabase.bottomHelper;
        } else {
            return null;
        }
    }

    /**
     * Returns null until an open has succeeded. Otherwise it reuses the helper cached under
     * exactly this key, or creates one, caches it and returns it without opening it here.
     */
    private MailDatabaseHelper getOrOpenDatabase(String path) {
        MailDatabaseHelper helper;
        if (!sSuccess) {
            return null;
        }
        if (databaseHelperList.containsKey(path)) {
            helper = (MailDatabaseHelper) databaseHelperList.get(path);
        } else {
            helper = new MailDatabaseHelper(context, path, null, DB_VERSION);
            databaseHelperList.put(path, helper);
        }
        return helper;
    }
    
    /* package */
    static synchronized void closeDatabase(long account_id) {
        // Delegates to the instance, so initialize must have set it first.
        sMailDatabase.closeDatabaseById(account_id);
    }
       
    public static String getCommonDbName() {
        return sBotdbName;
    }
    
    /* package */
    synchronized void closeDatabaseById(long account_id) { 
        // Uses the same file-name mapping as getDatabase(long), so it finds the helper that call
        // cached.
        String databaseFileName = MailDatabaseHelper.personalDbFileName(account_id);
        closeDatabase(databaseFileName);
    }
    
    /* package */
    synchronized void closeDatabase(String databaseFileName) { 
        // Unknown names are ignored. The helper is removed from the cache before it is closed, so
        // the next lookup of this name builds a new helper.
        if (databaseHelperList.containsKey(databaseFileName)) {
            MailDatabaseHelper helper = (MailDatabaseHelper) databaseHelperList.remove(databaseFileName);
            helper.close();
        }
    }
    
    /**
     * VACUUMを実行する
     * @param dbHelper データベースヘルパー
     * @return
     *  true:成功、false:失敗
     * @throws DatabaseException
     *  データベースエラー
     */
    private static boolean vacuumDatabase(MailDatabaseHelper dbHelper) throws DatabaseException {
        // A null helper gives false rather than an exception. SQL errors come back as the
        // DatabaseException built by DatabaseErrors. The callers below ignore the return value.
        try {
            if (dbHelper == null) {
                Logger.error("executeVacuum : db access error");
                return false;
            }

            // VACUUM is a standard SQLite statement that rebuilds the database file and gives back
            // the space that deleted rows leave behind.
            String sqlQuery = "VACUUM";
            dbHelper.getWritableDatabase().execSQL(sqlQuery);
            return true;

        } catch (SQLException sqlException) {
            throw DatabaseErrors.wrap("executeVacuum : SQLException -->", sqlException, sqlException);
        }
    }

    /**
     * アカウントごとにごみ箱のメールを完全削除し、各DBのVACUUMを実行する。
     * 
     * @param context
     *            コンテキスト
     * @return true:成功、false:失敗
     * @throws DatabaseException
     *             データベースエラー
     */
    public static boolean deleteDustMessages(Context context) throws DatabaseException {
        // アカウント数分ループ
        Account[] accountInfoList = AccountDatabase.getAccountInfoList();
        // With no accounts the method returns at once, and the common and option DBs are not
        // vacuumed either.
        if (accountInfoList == null) {
            return true;
        }
        for (int i = 0, len = accountInfoList.length; i < len; i++) {
            long accountId = accountInfoList[i].id;

            // プロトコル種別を取得
            int protocolType = accountInfoList[i].receiveServer.protocol;
            // 削除件数（-1：削除エラー）
            int deleteTrashNum = -1;
            // A failed folder delete leaves this labeled block early with deleteTrashNum still at
            // -1. The account is then treated as failed below.
            deleteTrash: {
                // Protocol 0 reads trash records through PopMessageStore and deletes them in one
                // call. Other protocols delete folder by folder through MessageStore.
                if (protocolType == 0) {
                    // ごみ箱対象メールの削除
                    PopMessageStore messageStore2 = new PopMessageStore(context);
                    MessageRecord[] record = messageStore2.getTrashMessages(accountId, 1, 1000);
                    // A null record list counts as zero deleted, which is success with no VACUUM.
                    if (record != null) {
                        int recordNum = record.length;
                        // Collects each record's message id into categoryId for the bulk delete.
                        long[] categoryId = new long[recordNum];
                        for (int j = 0; j < recordNum; j++) {
                            categoryId[j] = record[j].messageId;
                        }

                        // Success sets the count to the number of records. Failure leaves -1,
                        // which makes the method return false below.
                        boolean ret_del = messageStore2.deleteMessagesCompletely(accountId, 4, categoryId, true);
                        if (!ret_del) {
                            Logger.error("deleteAllDustMessage : deleteTrashCanInfo error");
                        } else {
                            deleteTrashNum = recordNum;
                        }
                    } else {
                        deleteTrashNum = 0;
                    }
                } else {
                    // アカウントに紐づくフォルダを取得
                    int totalDeleteCount = 0;
                    MessageStore messageStore = new MessageStore(context);
                    Folder[] folder = FolderLookup.getFolderListByKind(accountId, 4, 1, 50);

                    // 取得したフォルダ数分ループ
                    if (folder != null) {
                        for (int i_type = 0, countI_type = folder.length; i_type < countI_type; i_type++) {
                            // 対象フォルダ内の削除対象メールを取得
                            Sync[] msgList = messageStore.getMessageList(accountId, folder[i_type].id, 1, 1000);
                            if (msgList != null) {
                                // 取得したメールのID数分の配列を用意
                                int deleteMsgNum = msgList.length;
                                // An empty list adds zero. A failed delete jumps out of the block,
                                // so the running total is discarded and the count stays -1.
                                if (deleteMsgNum > 0) {
                                    // メールのID取り出し
                                    long[] messageId = new long[deleteMsgNum];
                                    for (int j = 0; j < deleteMsgNum; j++) {
                                        messageId[j] = msgList[j].messageId;
                                    }

                                    // メール削除APIの実行（完全削除）
                                    boolean ret_del = messageStore.deleteMessagesById(accountId, folder[i_type].id, messageId, true);
                                    if (!ret_del) {
                                        Logger.error("deleteDustMessage : deleteMessageCompletelyById error");
                                        break deleteTrash;
                                    }
                                }
                                totalDeleteCount += deleteMsgNum;
                            }
                        }

                        // For example, two trash folders holding 3 and 0 messages give a total of
                        // 3, which later triggers a VACUUM of the account DB.
                        deleteTrashNum = totalDeleteCount;
                    } else {
                        deleteTrashNum = 0;
                    }
                }
            }

            boolean ret;
            // A positive count vacuums the account DB, and zero skips it. -1 makes the method
            // return false right away, so later accounts and the shared DBs are left untouched.
            if (deleteTrashNum > 0) {
                MailDatabaseHelper databaseHelper = MailDatabase.getDatabase(accountId);

                // vacuumを実行
                vacuumDatabase(databaseHelper);
                ret = true;
            } else if (deleteTrashNum == 0) {
                ret = true;
            } else {
                Logger.error("deleteDustMessage : deleteAllDustMessage execute error");
                ret = false;
            }

            if (!ret ) {
                Logger.error("deleteDustMessage : deleteDustMessage error");
                return false;
            }
        }

        // vacuumを実行
        MailDatabaseHelper databaseHelper = MailDatabase.getCommonDatabase();
        // The shared DBs are vacuumed only after every account succeeded. Only the common and
        // option DBs are vacuumed here, not the consistency DB. An SQL error from any VACUUM
        // propagates as a DatabaseException.
        vacuumDatabase(databaseHelper);

        databaseHelper = MailDatabase.getOptionDatabase();
        vacuumDatabase(databaseHelper);

        return true;
    }

    /**
     * モバイルDBアクセス担当クラス > 保留されたアカウント削除を処理する<br>
     * 保留中のアカウントがあれば整合性チェックを行い、保留状態をクリアする。
     */
    public void clearPendingAccountDeletion() {
        final Context mailDatabaseContext = context;
        // Without a context nothing is read and nothing is cleared.
        if (null == mailDatabaseContext) {
            return;
        }
        // The pending id is kept as text under DeleteAccount in the private DbStatus preferences.
        // A missing or empty value means nothing is pending.
        String accountId = mailDatabaseContext.getSharedPreferences("DbStatus", Context.MODE_PRIVATE).getString("DeleteAccount", "");
        if (accountId.isEmpty()) {
            return;
        }

        // アカウント削除の整合性チェック
        AccountDatabase.checkConsistence(context, accountId);
        // The entry is cleared only after the check returns. If the check throws, the id stays
        // pending and the next open tries it again.
        setPendingDeleteAccount(context, "");
	}

    /**
     * モバイルDBアクセス担当クラス > アカウント削除の準備をする<br>
     * コンテキストが有効でかつアカウント番号がnull、または空欄の場合はアカウントのクリア、
     * アカウント番号が設定されている場合は設定にそれを書き込む。
     * 
     * @param context
     *            コンテキスト
     * @param accountId
     *            アカウント番号
     */
    public static void setPendingDeleteAccount(Context context, String accountId) {
        if (null == context) {
            return;
        }
        // Null is stored as empty text, which clearPendingAccountDeletion reads as nothing
        // pending.
        if (null == accountId) {
            accountId = "";
        }

        SharedPreferences dbStatus = context.getSharedPreferences("DbStatus", Context.MODE_PRIVATE);
        SharedPreferences.Editor dbStatusEditor = dbStatus.edit();
        dbStatusEditor.putString("DeleteAccount", accountId);
        // commit writes synchronously, so the value is stored before this method returns.
        dbStatusEditor.commit();
    }
    
    public static void setReady(boolean ready) {
        // The only place sReady is written. There is no synchronization; isReady reads it
        // directly.
        MailDatabase.sReady = ready;
    }
}
