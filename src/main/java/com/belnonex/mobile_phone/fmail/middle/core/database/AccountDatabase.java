/*
 * Keeps mail account records consistent across three SQLite stores: the common database (accounts,
 * servers, filters, sort rules, integrated message tables), the option database (folder icons,
 * signatures, send and receive history), and one mail database file per account. Multi-step writes
 * begin immediate transactions on the common and option databases, then commit both or roll both
 * back in a finally block, depending on a flag set just before the successful return. Reads go
 * through queryAccountInfos, which joins each account to its receive server, fetches send servers
 * in a second query, and keeps the result in ResultCache. createAccount, setAccountInfo,
 * setAccountOrderNumber and the delete paths clear that cache first, so later reads query the
 * database again. Deletion removes rows, then attachment, body and eml files, then the per-account
 * database file, with a pending-delete mark kept in MailDatabase until the commit.
 */
package com.belnonex.mobile_phone.fmail.middle.core.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import com.belnonex.mobile_phone.fmail.middle.core.db.model.Account;
import com.belnonex.mobile_phone.fmail.middle.core.db.model.Filter;
import com.belnonex.mobile_phone.fmail.middle.core.db.model.Server;
import com.belnonex.mobile_phone.fmail.middle.core.db.model.Signature;

import app.common.util.log.Logger;

import java.io.File;
import java.util.HashMap;
import com.belnonex.mobile_phone.fmail.middle.core.database.DatabaseErrors;

/**
 * Holds only static methods and one constant; the only state shared between calls is ResultCache
 * and the database helpers handed out by MailDatabase.
 */
public class AccountDatabase {
    /**
     * Indexed by the boolean flag: element 0 clears new_arrival_exist_flag and element 1 sets it,
     * and account_id is bound to the single parameter.
     */
    private static final String[] NEW_ARRIVAL_FLAG_SQL = {"UPDATE accounts SET new_arrival_exist_flag=0 WHERE account_id=?", 
            "UPDATE accounts SET new_arrival_exist_flag=1 WHERE account_id=?"};

    static {
        new HashMap<>();
    }

    /**
     * Inserts the receive server, the send server, an optional folder icon and then the account
     * row, which refers to the server and icon ids. It fills in dbfile_name and order_number and
     * creates the mail tables in the account's own database. Returns the new account_id, or -1
     * when a helper is unavailable or an insert reports -1. SQLException is thrown as the
     * exception built by DatabaseErrors.wrap.
     */
    public static long createAccount(String accountName, Account account) throws DatabaseException {
        // Read before the cache is cleared, so a stored count can be used; with two accounts this
        // gives 3. The value is replaced at the later UPDATE by a fresh count taken after the
        // insert, which is also 3 in that case.
        int orderNumber = getAccountInfoListCount() + 1;
        // Clears cached lists and the count so that readers see the new account.
        ResultCache.clear();
        try {
            MailDatabaseHelper commonAccess = MailDatabase.getCommonDatabase();
            if (commonAccess == null) {
                Logger.error("createAccount : common db access error");
                return -1L;
            }
            SQLiteDatabase commonDB = commonAccess.getWritableDatabase();
            // The common transaction starts before the option helper is fetched, so a missing
            // option helper must roll it back here; the try/finally below has not been entered
            // yet.
            commonAccess.beginImmediateTransaction(commonDB);
            MailDatabaseHelper optionAccess = MailDatabase.getOptionDatabase();
            if (optionAccess == null) {
                Logger.error("createAccount : option db access error");
                commonAccess.rollback(commonDB);
                return -1L;
            }
            SQLiteDatabase optionDB = optionAccess.getWritableDatabase();
            optionAccess.beginImmediateTransaction(optionDB);
            // Set only right before the successful return, so every early -1 return and every
            // exception inside the try leaves it false, and the finally block rolls back both
            // databases.
            boolean commit = false;
            try {
                ContentValues cv = new ContentValues();
                int protocol = account.receiveServer.protocol;
                cv.put("protocol", Integer.valueOf(protocol));
                cv.put("server_name", account.receiveServer.serverName);
                // portNumber is held as a string; a non-numeric value makes parseInt throw
                // NumberFormatException, which the SQLException handler does not catch, though the
                // finally block still rolls back.
                cv.put("portnum", Integer.valueOf(Integer.parseInt(account.receiveServer.portNumber)));
                cv.put("user_name", account.receiveServer.userName);
                cv.put("password", account.receiveServer.password);
                cv.put("domain", account.receiveServer.address);
                cv.put("imap_prefix", account.receiveServer.prefix);
                cv.put("security", Integer.valueOf(account.receiveServer.security));
                cv.put("imap_idle", Integer.valueOf(MailStore.booleanToInt(account.receiveServer.useIdle)));
                cv.put("login_flag", Integer.valueOf(MailStore.booleanToInt(account.receiveServer.useLogin)));
                cv.put("authentication", Integer.valueOf(account.receiveServer.authentication));
                long recvServerId = commonDB.insertOrThrow("servers", null, cv);
                if (recvServerId == -1L) {
                    Logger.error("createAccount : recvServer insert error");
                    return -1L;
                }
                cv.clear();
                cv.put("protocol", Integer.valueOf(account.sendServer.protocol));
                cv.put("server_name", account.sendServer.serverName);
                cv.put("portnum", Integer.valueOf(Integer.parseInt(account.sendServer.portNumber)));
                cv.put("user_name", account.sendServer.userName);
                cv.put("password", account.sendServer.password);
                cv.put("domain", account.sendServer.address);
                cv.put("imap_prefix", account.sendServer.prefix);
                cv.put("security", Integer.valueOf(account.sendServer.security));
                cv.put("imap_idle", Integer.valueOf(MailStore.booleanToInt(account.sendServer.useIdle)));
                cv.put("login_flag", Integer.valueOf(MailStore.booleanToInt(account.sendServer.useLogin)));
                cv.put("authentication", Integer.valueOf(account.sendServer.authentication));
                long sendServerId = commonDB.insertOrThrow("servers", null, cv);
                if (sendServerId == -1L) {
                    return -1L;
                }
                // Keeps a single default account: any account holding priority 1 is demoted before
                // the new row is stored with priority 1 or 0 from booleanToInt.
                if (account.defaultAccount) {
                    commonDB.execSQL("UPDATE accounts SET priority = 0 WHERE priority = 1");
                }
                long iconId;
                // The icon row lives in the option database. Without an icon, icon_id is stored as
                // -1, which is the value canDeleteAccount later uses in its folder_icons delete.
                if (account.icon != null) {
                    cv.clear();
                    cv.put("name", account.icon.name);
                    cv.put("path", account.icon.fileName);
                    iconId = optionDB.insertOrThrow("folder_icons", null, cv);
                    if (iconId == -1L) {
                        return -1L;
                    }
                } else {
                    iconId = -1L;
                }
                cv.clear();
                cv.put("account_name", accountName);
                cv.put("user_name", account.displayName);
                cv.put("mail_address", account.address);
                cv.put("recv_server_id", Long.valueOf(recvServerId));
                cv.put("send_server_id", Long.valueOf(sendServerId));
                cv.put("priority", Integer.valueOf(MailStore.booleanToInt(account.defaultAccount)));
                // Stored empty because the per-account file name is derived from account_id, which
                // exists only after this insert. The UPDATE below fills it in.
                cv.put("dbfile_name", "");
                cv.put("order_number", Integer.valueOf(orderNumber));
                cv.put("carrier_account", Integer.valueOf(account.carrierAccount ? 1 : 0));
                cv.put("new_arrival_exist_flag", Integer.valueOf(0));
                cv.put("icon_id", Long.valueOf(iconId));
                long accountId = commonDB.insertOrThrow("accounts", null, cv);
                if (accountId == -1L) {
                    return -1L;
                }
                // The name comes from the new id. The count now includes the new row, so a third
                // account gets order_number 3. A count of -1 means the COUNT query returned no
                // row.
                String dbFileName = MailDatabaseHelper.personalDbFileName(accountId);
                int accountCount = countAccounts(commonDB);
                if (accountCount == -1) {
                    return -1L;
                }
                commonDB.execSQL(new StringBuffer().append("UPDATE accounts")
                        .append(" SET dbfile_name = '").append(dbFileName).append("',order_number = ")
                        .append(accountCount).append(" WHERE account_id = ").append(accountId).toString());
                // The per-account database is not covered by the common or option transactions. A
                // receive protocol of 1 creates the IMAP table set; any other value creates the
                // POP set.
                MailDatabaseHelper mailAccess = MailDatabase.getDatabase(accountId);
                SQLiteDatabase mailDB = mailAccess.getWritableDatabase();
                if (protocol == 1) {
                    mailAccess.createImapTables(mailDB);
                } else {
                    mailAccess.createPopTables(mailDB);
                }
                commit = true;
                return accountId;
            } finally {
                if (commit) {
                    // The two databases are committed one after the other, each on its own, common
                    // first and then option.
                    commonAccess.commit(commonDB);
                    optionAccess.commit(optionDB);
                } else {
                    commonAccess.rollback(commonDB);
                    optionAccess.rollback(optionDB);
                }
            }
        } catch (SQLException exception) {
            throw DatabaseErrors.wrap("createAccount : SQLException -->", exception, exception);
        }
    }

    /**
     * Deletes the account and its files through canDeleteAccount, with transactionFlag true so the
     * account and server rows go too. It then renumbers the remaining accounts 1..n in their
     * current order_number order. For example, order numbers 1, 2, 3 with the second deleted
     * become 1, 2. Returns false when nothing was deleted, true when no accounts remain, and
     * otherwise the result of the renumbering.
     */
    public static boolean deleteAccount(Context context, String accountName) throws DatabaseException {
        ResultCache.clear();
        boolean result;
        try {
            result = canDeleteAccount(context, accountName, true);
        } catch (SQLException exception) {
            throw DatabaseErrors.wrap("deleteAccount : SQLException -->", exception, exception);
        }
        if (result) {
            try {
                Account[] accounts = getAccountInfoListByOrderNumber();
                // A null list means no account rows remain, or the common database was
                // unavailable; either way there is nothing to renumber.
                if (accounts == null) {
                    return true;
                }
                result = setAccountOrderNumber(accounts);
            } catch (DatabaseException mdbe) {
                Logger.error("deleteAccount : update OrderNumber -->" + mdbe);
                throw new DatabaseException(mdbe);
            }
        }
        return result;
    }

    /**
     * Returns the count held in ResultCache when it is zero or more; a negative stored value means
     * no count is held. Returns 0 without caching anything when the common helper is unavailable.
     */
    public static int getAccountInfoListCount() throws DatabaseException {
        int count;
        int iCount = ResultCache.getStoredValue();
        if (iCount >= 0) {
            return ResultCache.getStoredValue();
        }
        try {
            MailDatabaseHelper commonAccess = MailDatabase.getCommonDatabase();
            if (commonAccess == null) {
                Logger.error("getAccountInfoListCount : common db access error");
                count = 0;
            } else {
                SQLiteDatabase db = commonAccess.getReadableDatabase();
                count = countAccounts(db);
                ResultCache.setStoredValue(count);
            }
        } catch (SQLException exception) {
            throw DatabaseErrors.wrap("getAccountInfoListCount : SQLException -->", exception, exception);
        }
        return count;
    }

    /**
     * Updates the account row found by its current accountName, which may be renamed to
     * account.name. It also updates the icon row, and both server rows by their serverId, all
     * inside one pair of transactions. Returns false and rolls back when a helper is missing or an
     * update returns a negative count.
     */
    public static boolean setAccountInfo(String accountName, Account account) throws DatabaseException {
        ResultCache.clear();
        try {
            MailDatabaseHelper commonAccess = MailDatabase.getCommonDatabase();
            if (commonAccess == null) {
                Logger.error("setAccountInfo : common db access error");
                return false;
            }
            SQLiteDatabase commonDB = commonAccess.getWritableDatabase();
            commonAccess.beginImmediateTransaction(commonDB);
            MailDatabaseHelper optionAccess = MailDatabase.getOptionDatabase();
            if (optionAccess == null) {
                Logger.error("setAccountInfo : option db access error");
                commonAccess.rollback(commonDB);
                return false;
            }
            SQLiteDatabase optionDB = optionAccess.getWritableDatabase();
            optionAccess.beginImmediateTransaction(optionDB);
            boolean commit = false;
            try {
                StringBuffer buffer = new StringBuffer();
                int priority = 0;
                // The same single-default rule as in createAccount: the old default is demoted
                // before this row gets priority 1.
                if (account.defaultAccount) {
                    buffer.setLength(0);
                    commonDB.execSQL(buffer.append("UPDATE accounts SET ").append("priority = 0").append(" WHERE priority = 1").toString());
                    priority = 1;
                }
                ContentValues cv = new ContentValues();
                cv.put("account_name", account.name);
                cv.put("user_name", account.displayName);
                cv.put("mail_address", account.address);
                cv.put("priority", priority);
                cv.put("carrier_account", Integer.valueOf((account.carrierAccount ? 1 : 0)));
                // account.icon must not be null here. The icon id stored for account.id must equal
                // account.icon.id; on a mismatch only an error is logged, icon_id and the
                // folder_icons row are left as they are, and the rest of the update still runs.
                long original_icon = getIconId(account.id, 0);
                if (original_icon != account.icon.id) {
                    Logger.error("setAccountInfo : icons table update error:wrong icon_id");
                } else {
                    cv.put("icon_id", Long.valueOf(account.icon.id));
                }
                // update returns the number of rows it changed, and only a negative result counts
                // as failure. When no account has that name, 0 rows change and the method goes on.
                if (commonDB.update("accounts", cv, "account_name = ?", new String[]{accountName}) < 0) {
                    Logger.error("setAccountInfo : account update error");
                    return false;
                }
                if (original_icon == account.icon.id) {
                    long folder_icon_id = account.icon.id;
                    cv.clear();
                    cv.put("name", account.icon.name);
                    cv.put("path", account.icon.fileName);
                    if (optionDB.update("folder_icons", cv, "folder_icon_id = ?", new String[]{String.valueOf(folder_icon_id)}) < 0) {
                        Logger.error("setAccountInfo : icons table update error");
                        return false;
                    }
                }
                // Receive at index 0, send at index 1. Each is matched by the serverId that
                // queryAccountInfos filled in, so the Account passed in should come from one of
                // the read methods.
                Server[] servers = new Server[]{account.receiveServer, account.sendServer};
                for (int i = 0; i < 2; i++) {
                    cv.clear();
                    cv.put("protocol", servers[i].protocol);
                    cv.put("server_name", servers[i].serverName);
                    cv.put("portnum", Integer.valueOf(Integer.parseInt(servers[i].portNumber)));
                    cv.put("user_name", servers[i].userName);
                    cv.put("password", servers[i].password);
                    cv.put("domain", servers[i].address);
                    cv.put("imap_prefix", servers[i].prefix);
                    cv.put("security", servers[i].security);
                    cv.put("imap_idle", MailStore.booleanToInt(servers[i].useIdle));
                    cv.put("login_flag", MailStore.booleanToInt(servers[i].useLogin));
                    cv.put("authentication", servers[i].authentication);
                    if (commonDB.update("servers", cv, "server_id = ?", new String[]{String.valueOf(servers[i].serverId)}) < 0) {
                        Logger.error("setAccountInfo : sever update error");
                        return false;
                    }
                }
                commit = true;
                return true;
            } finally {
                if (commit) {
                    commonAccess.commit(commonDB);
                    optionAccess.commit(optionDB);
                } else {
                    commonAccess.rollback(commonDB);
                    optionAccess.rollback(optionDB);
                }
            }
        } catch (SQLException exception) {
            throw DatabaseErrors.wrap("setAccountInfo : SQLException -->", exception, exception);
        }
    }

    /**
     * Sorted by order_number, as deleteAccount needs for renumbering. Returns null when there are
     * no accounts.
     */
    public static Account[] getAccountInfoListByOrderNumber() throws DatabaseException {
        Account[] queryAccountInfos;
        try {
            queryAccountInfos = queryAccountInfos(null, null, "order_number ASC");
        } catch (SQLException exception) {
            throw DatabaseErrors.wrap("getAccountInfoListByOrderNumber : SQLException -->", exception, exception);
        }
        return queryAccountInfos;
    }

    /**
     * Deletes the account named accountName inside its own pair of transactions. transactionFlag
     * is passed on to deleteAccountRecord; when it is false the accounts and server rows are kept.
     * Returns false with a rollback when the account is not found, record deletion fails, or the
     * database file cannot be deleted. Returns true with a commit when the per-account file is
     * already gone or everything was removed.
     */
    private static boolean canDeleteAccount(Context context, String accountName, boolean transactionFlag) throws DatabaseException {
        ResultCache.clear();
        MailDatabaseHelper commonAccess = MailDatabase.getCommonDatabase();
        if (commonAccess == null) {
            Logger.error("canDeleteAccount : common db access error");
            return false;
        }
        MailDatabaseHelper optionAccess = MailDatabase.getOptionDatabase();
        if (optionAccess == null) {
            Logger.error("canDeleteAccount : option db access error");
            return false;
        }
        SQLiteDatabase commonDB = commonAccess.getWritableDatabase();
        SQLiteDatabase optionDB = optionAccess.getWritableDatabase();
        // Both transactions are rolled back unless the deletion got far enough to be kept
        boolean rollback = true;
        Cursor accountCursor = null;
        Cursor fileCursor = null;
        Cursor messageCursor = null;
        try {
            // Begun inside the try, so the finally block ends both transactions on every path
            // after this point.
            commonAccess.beginImmediateTransaction(commonDB);
            optionAccess.beginImmediateTransaction(optionDB);
            StringBuffer buffer = new StringBuffer();
            buffer.append("SELECT");
            buffer.append(" account_id,protocol,");
            buffer.append(" recv_server_id,send_server_id");
            buffer.append(", icon_id ");
            buffer.append(" FROM accounts INNER JOIN servers");
            buffer.append(" ON accounts.recv_server_id = servers.server_id");
            buffer.append(" WHERE account_name = ?");
            // The inner join on recv_server_id means an account whose receive server row is gone
            // is reported as absent.
            accountCursor = commonDB.rawQuery(buffer.toString(), new String[]{accountName});
            if (!accountCursor.moveToFirst()) {
                Logger.error("canDeleteAccount : no account");
                return false;
            }
            long accountId = accountCursor.getLong(0);
            int protocol = accountCursor.getInt(1);
            long recvServerId = accountCursor.getLong(2);
            long sendServerId = accountCursor.getLong(3);
            long iconId = accountCursor.getLong(4);
            if (!deleteAccountRecord(context, commonDB, optionDB, accountId, recvServerId, sendServerId, transactionFlag)) {
                Logger.error("canDeleteAccount : deleteAccountRecord error");
                return false;
            }
            // Removes the account's icon from the option database. For an account created without
            // an icon, iconId is -1.
            buffer.setLength(0);
            buffer.append("DELETE FROM folder_icons");
            buffer.append(" WHERE");
            buffer.append(" folder_icon_id = ");
            buffer.append(iconId);
            optionDB.execSQL(buffer.toString());
            String dbFileName = MailDatabaseHelper.personalDbFileName(accountId);
            File file;
            // When a database directory is configured, the generated name is used directly as the
            // path. Otherwise Context.getDatabasePath resolves it under the app's database
            // directory.
            if (!MailDatabase.sDBDirectory.isEmpty()) {
                file = new File(dbFileName);
            } else {
                file = context.getDatabasePath(dbFileName);
            }
            // Without a mail database there are no files to remove, so the row deletions are
            // committed and the method reports success.
            if (!file.exists()) {
                rollback = false;
                Logger.error("canDeleteAccount : no DBFile");
                return true;
            }
            SQLiteDatabase mailDB = MailDatabase.getDatabase(accountId).getWritableDatabase();
            String[] attachmentTables = new String[2];
            // A protocol of 0 selects the POP attachment tables; any other value selects the
            // _for_imap ones.
            if (protocol == 0) {
                attachmentTables[0] = "attached_files";
                attachmentTables[1] = "dust_attached_files";
            } else {
                attachmentTables[0] = "attached_files_for_imap";
                attachmentTables[1] = "dust_attached_files_for_imap";
            }
            // The full path is file_path followed directly by file_name, so file_path must end
            // with a separator; for example "/dir/" and "a.jpg" give "/dir/a.jpg".
            StringBuffer filePath = new StringBuffer();
            for (int i = 0; i < 2; i++) {
                buffer.setLength(0);
                buffer.append("SELECT file_name,file_path");
                buffer.append(" FROM ");
                buffer.append(attachmentTables[i]);
                fileCursor = mailDB.rawQuery(buffer.toString(), null);
                if (fileCursor.moveToFirst()) {
                    do {
                        filePath.setLength(0);
                        filePath.append(fileCursor.getString(1));
                        filePath.append(fileCursor.getString(0));
                        // A file that cannot be deleted is only logged; deletion of the remaining
                        // files continues.
                        if (!new File(filePath.toString()).delete()) {
                            Logger.error("canDeleteAccount : attachedFile delete failed");
                        }
                    } while (fileCursor.moveToNext());
                }
                // Closed and set to null on each pass, so the finally block closes only a cursor
                // left open by an exception.
                fileCursor.close();
                fileCursor = null;
            }
            // The same protocol rule as for attachments: 0 selects the four POP message tables,
            // anything else the four IMAP tables.
            String[] messageTables = new String[4];
            if (protocol == 0) {
                messageTables[0] = "recv_messages";
                messageTables[1] = "send_messages";
                messageTables[2] = "nosend_messages";
                messageTables[3] = "dust_messages";
            } else {
                messageTables[0] = "recv_messages_for_imap";
                messageTables[1] = "send_messages_for_imap";
                messageTables[2] = "nosend_messages_for_imap";
                messageTables[3] = "dust_messages_for_imap";
            }
            StringBuffer bodyPath = new StringBuffer();
            for (int i = 0; i < 4; i++) {
                buffer.setLength(0);
                buffer.append("SELECT body_filename,eml_path");
                buffer.append(" FROM ");
                buffer.append(messageTables[i]);
                messageCursor = mailDB.rawQuery(buffer.toString(), null);
                if (messageCursor.moveToFirst()) {
                    do {
                        String bodyFileName = messageCursor.getString(0);
                        // A body file is optional; a null or empty body_filename is skipped. The
                        // eml path is deleted for every row.
                        if (bodyFileName != null && !bodyFileName.isEmpty()) {
                            bodyPath.setLength(0);
                            bodyPath.append(bodyFileName);
                            if (!new File(bodyPath.toString()).delete()) {
                                Logger.error("canDeleteAccount : bodyFile delete failed");
                            }
                        }
                        if (!new File(messageCursor.getString(1)).delete()) {
                            Logger.error("canDeleteAccount : emlFile delete failed");
                        }
                    } while (messageCursor.moveToNext());
                }
                messageCursor.close();
                messageCursor = null;
            }
            // If the database file cannot be deleted, the row deletions are rolled back;
            // attachment and message files removed above stay removed.
            if (!file.delete()) {
                Logger.error("canDeleteAccount : DBFile delete failed");
                return false;
            }
            // Marks the account as pending deletion before the finally block commits, and closes
            // its database helper. After both commits the mark is reset to an empty name.
            MailDatabase.setPendingDeleteAccount(context, accountName);
            MailDatabase.closeDatabase(accountId);
            rollback = false;
            return true;
        } finally {
            // The option database is ended before the common one, the reverse of the order used in
            // createAccount.
            if (rollback) {
                optionAccess.rollback(optionDB);
                commonAccess.rollback(commonDB);
            } else {
                optionAccess.commit(optionDB);
                commonAccess.commit(commonDB);
                MailDatabase.setPendingDeleteAccount(context, "");
            }
            if (accountCursor != null) {
                accountCursor.close();
            }
            if (fileCursor != null) {
                fileCursor.close();
            }
            if (messageCursor != null) {
                messageCursor.close();
            }
        }
    }

    /**
     * Counts rows in accounts. Returns -1 only when the COUNT query yields no row; callers check
     * for -1.
     */
    private static int countAccounts(SQLiteDatabase db) {
        Cursor cursor = null;
        int ret = -1;
        try {
            cursor = db.rawQuery("SELECT COUNT(account_id) FROM accounts", null);
            if (cursor.moveToFirst()) {
                ret = cursor.getInt(0);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return ret;
    }

    /**
     * Takes the first element of the result for account_name; returns null when no account has
     * that name or the common database is unavailable.
     */
    public static Account getAccountInfo(String accountName) throws DatabaseException {
        Account accountInfo = null;
        try {
            Account[] array2 = queryAccountInfos("account_name = ?", new String[]{accountName}, null);
            if (array2 == null) {
            } else {
                accountInfo = array2[0];
            }
        } catch (SQLException exception) {
            throw DatabaseErrors.wrap("getAccountInfo : SQLException -->", exception, exception);
        }
        return accountInfo;
    }

    public static Account getAccountInfoById(long accountId) throws DatabaseException {
        Account accountInfo = null;
        try {
            Account[] array2 = queryAccountInfos("account_id = ?", new String[]{String.valueOf(accountId)}, null);
            if (array2 == null) {
            } else {
                accountInfo = array2[0];
            }
        } catch (SQLException exception) {
            // sneakyThrow is declared to return RuntimeException only so that it can stand after
            // throw; it throws the wrapped exception itself.
            throw sneakyThrow(DatabaseErrors.wrap("getAccountInfoById : SQLException -->", exception, exception));
        }
        return accountInfo;
    }

    /**
     * Lists every account in account_id order. The list is shared with the cache under the key
     * (null, null, "account_id ASC").
     */
    public static Account[] getAccountInfoList() throws DatabaseException {
        Account[] queryAccountInfos;
        try {
            queryAccountInfos = queryAccountInfos(null, null, "account_id ASC");
        } catch (SQLException exception) {
            throw DatabaseErrors.wrap("getAccountInfoList : SQLException -->", exception, exception);
        }
        return queryAccountInfos;
    }

    /**
     * Returns the cached array when ResultCache holds one for this selection, arguments and order.
     * Otherwise it reads accounts joined with their receive server, then reads the send servers in
     * a second query and attaches them by position. Returns null, without caching, when the helper
     * is missing, no account matches, or no send server row is found.
     */
    private static Account[] queryAccountInfos(String selection, String[] selectionArgs, String orderBy) {
        Account[] accountInfoCheck = ResultCache.find(selection, selectionArgs, orderBy);
        Logger.debug("getAccountInfoData : accountInfoArray = " + accountInfoCheck);
        if (accountInfoCheck != null) {
            return accountInfoCheck;
        }
        Cursor cursor = null;
        Cursor cursor2 = null;
        try {
            MailDatabaseHelper commonAccess = MailDatabase.getCommonDatabase();
            Logger.debug("getAccountInfoData : commonAccess = " + commonAccess);
            if (commonAccess == null) {
                Logger.error("getAccountInfoData : common db access error");
                return null;
            }
            SQLiteDatabase db = commonAccess.getReadableDatabase();
            // The last entry names two columns in one string, so icon_id is result column 19 and
            // order_number is column 20. Column 4 is send_server_id and column 7 is the receive
            // server's id.
            cursor = db.query("accounts INNER JOIN servers ON accounts.recv_server_id = servers.server_id", new String[]{"accounts.account_id", "accounts.account_name", "accounts.user_name", "accounts.mail_address", "accounts.send_server_id", "accounts.priority", "accounts.carrier_account", "servers.server_id", "servers.protocol", "servers.server_name", "servers.portnum", "servers.user_name", "servers.password", "servers.domain", "servers.login_flag", "servers.imap_prefix", "servers.security", "servers.imap_idle", "servers.authentication", "accounts.icon_id,order_number"}, selection, selectionArgs, null, null, orderBy);
            if (!cursor.moveToFirst()) {
                return null;
            }
            // Sized from the row count and filled in cursor order; the second query must return
            // its rows in the same order.
            accountInfoCheck = new Account[cursor.getCount()];
            int count = 0;
            long send_server_id;
            do {
                Account tmpAccount = new Account();
                long id = cursor.getLong(0);
                String nickname = cursor.getString(2);
                String name = cursor.getString(1);
                String address = cursor.getString(3);
                boolean defAccount = false;
                // Stored integers become booleans only when equal to 1; any other value reads as
                // false.
                if (cursor.getInt(5) == 1) {
                    defAccount = true;
                }
                boolean carrier = false;
                if (cursor.getInt(6) == 1) {
                    carrier = true;
                }
                Server receiveServer = new Server();
                receiveServer.serverId = cursor.getLong(7);
                receiveServer.protocol = cursor.getInt(8);
                receiveServer.serverName = cursor.getString(9);
                receiveServer.portNumber = String.valueOf(cursor.getInt(10));
                receiveServer.userName = cursor.getString(11);
                receiveServer.password = cursor.getString(12);
                receiveServer.address = cursor.getString(13);
                if (cursor.getInt(14) == 1) {
                    receiveServer.useLogin = true;
                } else {
                    receiveServer.useLogin = false;
                }
                receiveServer.prefix = cursor.getString(15);
                receiveServer.security = cursor.getInt(16);
                if (cursor.getInt(17) == 1) {
                    receiveServer.useIdle = true;
                } else {
                    receiveServer.useIdle = false;
                }
                receiveServer.authentication = cursor.getInt(18);
                long buff_id = cursor.getLong(19);
                int order = cursor.getInt(20);
                // Overwritten on every row, so after the loop it holds the last row's value. The
                // single-row branch below relies on this, which is correct when the selection
                // matches one account, as account_name or account_id lookups do.
                send_server_id = cursor.getLong(4);
                tmpAccount.id = id;
                tmpAccount.name = name;
                tmpAccount.displayName = nickname;
                tmpAccount.address = address;
                tmpAccount.defaultAccount = defAccount;
                tmpAccount.carrierAccount = carrier;
                tmpAccount.receiveServer = receiveServer;
                tmpAccount.iconId = buff_id;
                // The icon is looked up once per account through FilterDatabase, using the icon_id
                // read from this row.
                tmpAccount.icon = FilterDatabase.getIconInfo(buff_id);
                tmpAccount.orderNumber = order;
                accountInfoCheck[count] = tmpAccount;
                count++;
            } while (cursor.moveToNext());
            StringBuffer where = new StringBuffer();
            // Without a selection, send servers come from a join on send_server_id, using the same
            // ordering prefixed with the table name so rows line up by index. For example,
            // "order_number ASC" becomes "ORDER BY accounts.order_number ASC".
            if (selection == null) {
                where.append("SELECT");
                where.append(" servers.protocol,servers.server_name,");
                where.append("servers.portnum,servers.user_name,servers.password,servers.domain,");
                where.append("servers.login_flag,servers.imap_prefix,servers.security,");
                where.append("servers.imap_idle,servers.authentication,servers.server_id");
                where.append(" FROM accounts INNER JOIN servers");
                where.append(" ON accounts.send_server_id = servers.server_id ");
                if (orderBy != null) {
                    where.append("ORDER BY accounts.");
                    where.append(orderBy);
                }
            } else {
                where.append("SELECT");
                where.append(" protocol,server_name,portnum,user_name,password,domain,login_flag,");
                where.append("imap_prefix,security,imap_idle,authentication");
                where.append(" FROM servers WHERE server_id = ");
                where.append(send_server_id);
            }
            cursor2 = db.rawQuery(where.toString(), null);
            if (!cursor2.moveToFirst()) {
                return null;
            }
            int index = 0;
            do {
                Server sendServer = new Server();
                // Only the join query selects server_id, as column 11; the single-server query
                // does not, so its id is taken from send_server_id.
                if (selection == null) {
                    sendServer.serverId = cursor2.getLong(11);
                } else {
                    sendServer.serverId = send_server_id;
                }
                sendServer.protocol = cursor2.getInt(0);
                sendServer.serverName = cursor2.getString(1);
                sendServer.portNumber = String.valueOf(cursor2.getInt(2));
                sendServer.userName = cursor2.getString(3);
                sendServer.password = cursor2.getString(4);
                sendServer.address = cursor2.getString(5);
                if (cursor2.getInt(6) == 1) {
                    sendServer.useLogin = true;
                } else {
                    sendServer.useLogin = false;
                }
                sendServer.prefix = cursor2.getString(7);
                sendServer.security = cursor2.getInt(8);
                if (cursor2.getInt(9) == 1) {
                    sendServer.useIdle = true;
                } else {
                    sendServer.useIdle = false;
                }
                sendServer.authentication = cursor2.getInt(10);
                // Pairs send servers with accounts by index, which depends on both queries
                // returning rows in the same order.
                accountInfoCheck[index].sendServer = sendServer;
                index++;
            } while (cursor2.moveToNext());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (cursor2 != null) {
                cursor2.close();
            }
        }
        // Stored under the same key that find used above, so the next identical call is served
        // from the cache.
        ResultCache.put(selection, selectionArgs, orderBy, accountInfoCheck);
        return accountInfoCheck;
    }

    /**
     * Sets each account's order_number to its position plus one. Entries with id -1 are skipped
     * but still take up a position, so [A, B(id -1), C] gives A=1 and C=3. Every update must
     * change exactly one row, found by name; otherwise the method returns false and rolls back.
     */
    public static boolean setAccountOrderNumber(Account[] accounts) throws DatabaseException {
        ResultCache.clear();
        try {
            MailDatabaseHelper commonAccess = MailDatabase.getCommonDatabase();
            if (commonAccess == null) {
                Logger.error("setAccountOrderNumber : common db access error");
                return false;
            }
            SQLiteDatabase commonDB = commonAccess.getWritableDatabase();
            commonAccess.beginImmediateTransaction(commonDB);
            boolean commit = false;
            try {
                for (int count = 0; count < accounts.length; count++) {
                    if (accounts[count].id != -1) {
                        ContentValues cv = new ContentValues();
                        cv.put("order_number", Integer.valueOf(count + 1));
                        if (commonDB.update("accounts", cv, "account_name = ?", new String[]{accounts[count].name}) != 1) {
                            Logger.error("setAccountOrderNumber : account update error");
                            return false;
                        }
                    }
                }
                commit = true;
                return true;
            } finally {
                if (commit) {
                    commonAccess.commit(commonDB);
                } else {
                    commonAccess.rollback(commonDB);
                }
            }
        } catch (SQLException exception) {
            throw DatabaseErrors.wrap("setAccountOrderNumber : SQLException -->", exception, exception);
        }
    }

    /**
     * Sets or clears one account's new-arrival flag in its own transaction. It returns true only
     * after a commit, and false after a rollback when the helper is missing or the statement
     * result is negative. SQLException becomes DatabaseException, and any throwable rolls back
     * before being rethrown.
     */
    public static boolean setNewArrivalMailExist(long accountId, boolean flag) throws DatabaseException {
        MailDatabaseHelper helper = null;
        SQLiteDatabase db = null;
        try {
            try {
                helper = MailDatabase.getCommonDatabase();
                if (helper == null) {
                    Logger.error("setNewArrivalMailExist : common db access error");
                    if (helper != null) {
                        try {
                            helper.rollback(null);
                        } catch (Exception exception) {
                            Log.v("AccountDatabase", "setNewArrivalMailExist:rollback exception");
                        }
                    }
                    return false;
                }
                db = helper.getWritableDatabase();
                String sql = null;
                if (flag) {
                    sql = NEW_ARRIVAL_FLAG_SQL[1];
                } else {
                    sql = NEW_ARRIVAL_FLAG_SQL[0];
                }
                // Compiled before the transaction begins; the inner finally closes it on every
                // path.
                SQLiteStatement stmt = db.compileStatement(sql);
                try {
                    helper.beginImmediateTransaction(db);
                    stmt.bindLong(1, accountId);
                    // The result is compared with 0 and a negative value counts as failure.
                    // Failure falls through to the rollback after the outer try.
                    if (stmt.executeInsert() < ((long) 0)) {
                        Logger.error("setNewArrivalMailExist : update error");
                    } else {
                        helper.commit(db);
                        return true;
                    }
                } finally {
                    stmt.close();
                }
            } catch (SQLException exception3) {
                Logger.error("setNewArrivalMailExist SQLException : " + exception3);
                throw new DatabaseException(exception3);
            }
        } catch (Throwable th) {
            if (helper != null) {
                try {
                    helper.rollback(db);
                } catch (Exception exception) {
                    Log.v("AccountDatabase", "setNewArrivalMailExist:rollback exception");
                }
            }
            // Rethrowing th compiles under precise rethrow because the try can only throw
            // DatabaseException or unchecked exceptions.
            throw th;
        }
        try {
            helper.rollback(db);
        } catch (Exception exception2) {
            Log.v("AccountDatabase", "setNewArrivalMailExist:rollback exception");
        }
        return false;
    }

    /**
     * Removes the leftover records and the database file of the named account. Errors are logged
     * and never thrown. A null context, a missing helper or an unknown account name ends the
     * method without starting a transaction.
     */
    public static void checkConsistence(Context context, String accountName) {
        if (context == null) {
            return;
        }
        // Once both transactions are started they are committed, also after an error
        boolean result = false;
        MailDatabaseHelper commonAccess = null;
        MailDatabaseHelper optionAccess = null;
        SQLiteDatabase commDB = null;
        SQLiteDatabase optionDB = null;
        Cursor cursor = null;
        try {
            commonAccess = MailDatabase.getCommonDatabase();
            if (commonAccess == null) {
                Logger.error("checkConsistence : common db access error");
                return;
            }
            optionAccess = MailDatabase.getOptionDatabase();
            if (optionAccess == null) {
                Logger.error("checkConsistence : option db access error");
                return;
            }
            commDB = commonAccess.getWritableDatabase();
            optionDB = optionAccess.getWritableDatabase();
            StringBuffer buffer = new StringBuffer();
            buffer.append("SELECT");
            buffer.append(" account_id,recv_server_id,send_server_id,dbfile_name");
            buffer.append(" FROM accounts INNER JOIN servers");
            buffer.append(" ON accounts.recv_server_id = servers.server_id");
            buffer.append(" WHERE account_name = ?");
            cursor = commDB.rawQuery(buffer.toString(), new String[]{accountName});
            long accountId = -1;
            long redvServerId = -1;
            long sendServerId = -1;
            String fileName = null;
            // Only the first matching row is used. With no row, accountId stays -1 and nothing is
            // deleted.
            if (cursor != null && cursor.moveToFirst()) {
                accountId = cursor.getLong(0);
                redvServerId = cursor.getLong(1);
                sendServerId = cursor.getLong(2);
                fileName = cursor.getString(3);
            }
            if (accountId != -1) {
                commonAccess.beginImmediateTransaction(commDB);
                optionAccess.beginImmediateTransaction(optionDB);
                // Set as soon as both transactions begin, so the finally block commits whether or
                // not the deletion below throws.
                result = true;
                // The boolean result is ignored. With transactionFlag true, the account row and
                // both server rows are deleted together with the dependent rows.
                AccountDatabase.deleteAccountRecord(context, commDB, optionDB, accountId, redvServerId, sendServerId, true);
                // The stored dbfile_name is resolved as in canDeleteAccount, and a failed delete is
                // ignored.
                File file;
                // Uses the dbfile_name stored in the row rather than a name built from the id; the
                // path is resolved as in canDeleteAccount.
                if (!MailDatabase.sDBDirectory.isEmpty()) {
                    file = new File(fileName);
                } else {
                    file = context.getDatabasePath(fileName);
                }
                if (file.exists()) {
                    file.delete();
                }
                MailDatabase.closeDatabase(accountId);
            }
        } catch (SQLException sqle) {
            Logger.error("checkConsistence : SQLException -->" + sqle);
        } catch (DatabaseException mdbe) {
            Logger.error("checkConsistence : MailDatabaseException -->" + mdbe);
        } catch (SecurityException se) {
            Logger.error("checkConsistence : SecurityException -->" + se);
        } finally {
            if (result) {
                if (commonAccess != null) {
                    commonAccess.commit(commDB);
                }
                if (optionAccess != null) {
                    optionAccess.commit(optionDB);
                }
            }
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Deletes the rows that depend on an account inside transactions owned by the caller.
     * Signatures and history are removed from the option database; filters, sort rules and
     * integrated message rows from the common database. The server rows and the account row are
     * removed only when transactionFlag is true. Returns false when a signature or filter deletion
     * reports failure.
     */
    static boolean deleteAccountRecord(Context context, SQLiteDatabase commonDB, SQLiteDatabase optionDB, long accountId, long recvServerId, long sendServerId, boolean transactionFlag) throws DatabaseException {
        ResultCache.clear();
        try {
            SignatureDatabase signatureDB = new SignatureDatabase();
            Signature[] signatures = signatureDB.getSignatures(accountId);
            // A null signature array counts as zero signatures.
            int count = signatures != null ? signatures.length : 0;
            for (int i = 0; i < count; i++) {
                if (!signatureDB.deleteSignatureInfo(optionDB, signatures[i].messageId)) {
                    Logger.error("deleteAccountRecord : signature data delete error");
                    return false;
                }
            }
            // Both history statements are compiled, run and closed in sequence; an exception
            // between them skips their close calls.
            SQLiteStatement stmt = optionDB.compileStatement("DELETE FROM send_history WHERE account_id=?");
            SQLiteStatement stmt2 = optionDB.compileStatement("DELETE FROM recv_history WHERE account_id=?");
            stmt.bindLong(1, accountId);
            stmt.executeInsert();
            stmt2.bindLong(1, accountId);
            stmt2.executeInsert();
            stmt.close();
            stmt2.close();
            FilterDatabase filterDB = new FilterDatabase(context);
            // Filter ids are gathered into one array so that deleteFilterInfo removes them in a
            // single call on the common database.
            Filter[] filterInfoList = filterDB.getFilterInfoArray(accountId);
            if (filterInfoList != null) {
                count = filterInfoList.length;
                long[] filterIds = new long[count];
                for (int i = 0; i < count; i++) {
                    filterIds[i] = filterInfoList[i].filterId;
                }
                if (!filterDB.deleteFilterInfo(commonDB, filterIds)) {
                    Logger.error("deleteAccountRecord : filter data delete error");
                    return false;
                }
            }
            SQLiteStatement stmt3 = commonDB.compileStatement("DELETE FROM accounts WHERE account_id=?");
            SQLiteStatement stmt4 = commonDB.compileStatement("DELETE FROM sortrule WHERE account_id=?");
            SQLiteStatement stmt5 = commonDB.compileStatement("DELETE FROM integrate_recv_messages WHERE account_id=?");
            SQLiteStatement stmt6 = commonDB.compileStatement("DELETE FROM integrate_nosend_messages WHERE account_id=?");
            SQLiteStatement stmt7 = commonDB.compileStatement("DELETE FROM integrate_dust_messages WHERE account_id=?");
            SQLiteStatement stmt8 = commonDB.compileStatement("DELETE FROM servers WHERE server_id=?");
            try {
                stmt4.bindLong(1, accountId);
                stmt4.executeInsert();
                stmt5.bindLong(1, accountId);
                stmt5.executeInsert();
                stmt6.bindLong(1, accountId);
                stmt6.executeInsert();
                stmt7.bindLong(1, accountId);
                stmt7.executeInsert();
                // The send server, then the receive server, then the account row. clearBindings
                // resets the bound id before the same statement is reused.
                if (transactionFlag) {
                    stmt8.bindLong(1, sendServerId);
                    stmt8.executeInsert();
                    stmt8.clearBindings();
                    stmt8.bindLong(1, recvServerId);
                    stmt8.executeInsert();
                    stmt3.bindLong(1, accountId);
                    stmt3.executeInsert();
                }
            } finally {
                stmt3.close();
                stmt4.close();
                stmt5.close();
                stmt6.close();
                stmt7.close();
                stmt8.close();
            }
            return true;
        } catch (SQLException exception) {
            throw DatabaseErrors.wrap("deleteAccountRecord : SQLException -->", exception, exception);
        } catch (DatabaseException mdbe) {
            Logger.error("deleteAccountRecord : MailDatabaseException -->" + mdbe);
            throw mdbe;
        }
    }

    /**
     * A filterFlag of 1 reads filters.icon_id by filter_id; any other value reads accounts.icon_id
     * by account_id. For example, getIconId(5, 0) reads the icon of account 5. Returns -1 when the
     * helper is missing or no row matches.
     */
    public static long getIconId(long id, int filterFlag) throws DatabaseException {
        String table;
        String key;
        if (filterFlag == 1) {
            table = "filters";
            key = "filter_id";
        } else {
            table = "accounts";
            key = "account_id";
        }
        Cursor cursor = null;
        long iconId;
        try {
            SQLiteOpenHelper commonAccess = MailDatabase.getCommonDatabase();
            if (commonAccess == null) {
                Logger.error("getIconId : common db access error");
                return -1;
            }
            SQLiteDatabase readable_db = commonAccess.getReadableDatabase();
            cursor = readable_db.query(table, new String[]{"icon_id"}, key + " = ?", new String[]{String.valueOf(id)}, null, null, null);
            if (cursor.moveToFirst()) {
                iconId = cursor.getLong(0);
            } else {
                iconId = -1;
            }
        } catch (SQLException exception) {
            Logger.error("getIconId : SQLException -->" + exception);
            throw new DatabaseException(exception);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return iconId;
    }

    // Rethrows a checked exception from a method that does not declare it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so the original throwable is thrown unchanged and
        // the compiler does not require it to be declared.
        throw (T) thrown;
    }
}
