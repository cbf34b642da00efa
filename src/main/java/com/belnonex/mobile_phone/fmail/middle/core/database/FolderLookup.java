/*
 * Reads and writes the IMAP folder records of one mail account across three SQLite databases: the
 * per-account database with folders_for_imap and the message tables, the common database with
 * sortrule and the integrated message tables, and the option database with folder_icons. Reads
 * build Folder objects from folders_for_imap and, for full listings, attach each folder's sort
 * rules and icon. The writers begin an immediate transaction on every database they change and
 * commit or roll back all of those transactions together. getFolder reads through
 * RecentEntryCache, and the update and delete paths remove cache entries so that later lookups
 * reread the rows.
 */
package com.belnonex.mobile_phone.fmail.middle.core.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import app.common.util.log.Logger;
import com.belnonex.mobile_phone.fmail.middle.core.db.model.Distribution;
import com.belnonex.mobile_phone.fmail.middle.core.db.model.Folder;
import com.belnonex.mobile_phone.fmail.middle.core.db.model.Icon;
import com.belnonex.mobile_phone.fmail.middle.core.database.DatabaseErrors;

/**
 * Holds only static methods and no fields. The only state shared between calls is RecentEntryCache
 * and the database helpers returned by MailDatabase.
 */
public class FolderLookup {

    /**
     * Inserts all folders in one transaction on the account database and returns their new ids in
     * input order. Every folder must have a non-null icon. Returns null when the helper is missing
     * or an insert reports -1; nothing is inserted in either case. Any throwable rolls back and is
     * rethrown, and a SQLException reaches the caller wrapped by DatabaseErrors. An empty list
     * returns an empty array.
     */
    public static long[] createFolders(long accountId, Folder[] folderList)
            throws DatabaseException {
        MailDatabaseHelper dbHelper = null;
        SQLiteDatabase userDatabase = null;

        try {
            // The helper is fetched before any transaction starts, so the null return leaves
            // nothing to roll back.
            dbHelper = MailDatabase.getDatabase(accountId);
            if (dbHelper == null) {
                Logger.error("createFolder : user db access error");
                return null;
            }
            userDatabase = dbHelper.getWritableDatabase();
            // One transaction spans every insert, so the folders are either committed together or,
            // after a failure, not committed at all.
            dbHelper.beginImmediateTransaction(userDatabase);

            long[] folderId;
            boolean isError = false;
            try {
                // Ids are written at the same index as their folder, so folderId[i] is the new row
                // id of folderList[i]. A null folderList throws here and goes through the rollback
                // below.
                folderId = new long[folderList.length];
                // A single ContentValues is reused for every row and cleared after each insert, so
                // one folder's keys never carry into the next.
                ContentValues folderValues = new ContentValues();

                long id;
                for (int index = 0; index < folderId.length; ++index) {
                    // visible is stored as 1 or 0 in foldertop_flg. getTopFolders,
                    // getTopFolderCount and getTopFolderByType filter on foldertop_flg = 1.
                    int folderTopFlg = 0;
                    if (folderList[index].visible == true) {
                        folderTopFlg = 1;
                    }

                    int fFlg = 0;
                    // sync is stored as 1 or 0. queryFolders reads it back as true only for
                    // exactly 1.
                    if (folderList[index].sync == true) {
                        fFlg = 1;
                    }
                    folderValues.put( "name", folderList[index].name );
                    // icon is dereferenced without a check. A folder with a null icon throws a
                    // NullPointerException, which the Throwable handler below rolls back and
                    // rethrows unwrapped.
                    folderValues.put( "icon", Long.valueOf(folderList[index].icon.id) );
                    folderValues.put( "folder_no", Integer.valueOf(folderList[index].number));
                    folderValues.put( "folder_type", Integer.valueOf(folderList[index].kind));
                    // A Boolean goes in here, while updateFolderInfo writes an Integer. Android
                    // binds a Boolean as 1 or 0, which are the values the readers compare against.
                    folderValues.put( "all_messages_flag", Boolean.valueOf(folderList[index].allMessages));
                    folderValues.put( "ringtone_path", folderList[index].ringtonePath);
                    folderValues.put( "foldertop_flg", Integer.valueOf(folderTopFlg));
                    folderValues.put( "sync", Integer.valueOf(fFlg));
                    folderValues.put( "uidvalidity", folderList[index].uidValidity );
                    folderValues.put( "server_total_messages_count", Integer.valueOf(folderList[index].serverTotal));
                    folderValues.put("server_unread_messages_count", Integer.valueOf(folderList[index].serverUnread));
                    // insertOrThrow raises SQLException on a constraint or I/O failure. That
                    // exception passes through the Throwable handler, which rolls back, and
                    // reaches the outer catch to be wrapped.
                    id = userDatabase.insertOrThrow( "folders_for_imap", null, folderValues );
                    if(id == -1){
                        // folder insert error
                        Logger.error("createFolder : error");
                        // The flag defers the rollback until after the loop, and breaking stops
                        // further inserts at the first failed row.
                        isError = true;
                        break;
                    }
                    folderId[index] = id;
                    // ContentValues clear
                    folderValues.clear();

                }
            } catch (Throwable ex) {
                // Rolling back before rethrowing keeps the transaction begun above from staying
                // open on the account database when any exception, checked or not, leaves the
                // loop.
                dbHelper.rollback(userDatabase);
                throw ex;
            }
            if (isError == true) {
                // Rows inserted before the failed one are discarded by this rollback, which
                // matches the null return.
                dbHelper.rollback(userDatabase);
                return null;
            }

            // Reached only when every folder was inserted. For an empty folderList the loop never
            // runs and an empty transaction is committed.
            dbHelper.commit(userDatabase);
            return folderId;
        } catch (SQLException ex) {

            // Catches SQLException from opening the database, from beginning or ending the
            // transaction, or rethrown from the insert loop.
            throw DatabaseErrors.wrap("createFolder : SQLException -->", ex, ex);
        }
    }

    /**
     * Overwrites each folder's row in folders_for_imap, matched by folder.id. When the folder
     * carries an icon, it also rewrites that icon's name and path in folder_icons. When a folder's
     * allMessages differs from the stored value, the change is copied to the integrated table in
     * the common database. All three databases share one outcome: the first missing row or
     * exception rolls all of them back, and otherwise all three commit. Returns false on a missing
     * helper or a missing row, and turns a SQLiteException into DatabaseException.
     */
    public static boolean updateFolderInfo(long accountId, Folder[] folderList)
            throws DatabaseException {
        long folderId = -1;
        SQLiteDatabase commonDatabase = null;
        MailDatabaseHelper commonDbHelper = null;
        SQLiteDatabase optionDatabase = null;
        MailDatabaseHelper optionDbHelper = null;
        SQLiteDatabase userDatabase = null;
        MailDatabaseHelper userDbHelper = null;

        try {
            // All three helpers and writable databases are obtained before any transaction begins,
            // so each early false return leaves no transaction open.
            commonDbHelper = MailDatabase.getCommonDatabase();
            if (commonDbHelper == null) {
                Logger.error("common db access error");
                return false;
            }
            commonDatabase = commonDbHelper.getWritableDatabase();

            optionDbHelper = MailDatabase.getOptionDatabase();
            if (optionDbHelper == null) {
                Logger.error("option db access error");
                return false;
            }
            optionDatabase = optionDbHelper.getWritableDatabase();

            userDbHelper = MailDatabase.getDatabase(accountId);
            if (userDbHelper == null) {
                Logger.error("updateFolderInfo : user db access error");
                return false;
            }
            userDatabase = userDbHelper.getWritableDatabase();

            // Transactions begin in the order common, option, user, and every exit after this
            // point ends all three.
            commonDbHelper.beginImmediateTransaction(commonDatabase);
            optionDbHelper.beginImmediateTransaction(optionDatabase);
            userDbHelper.beginImmediateTransaction(userDatabase);
            StringBuffer queryBuffer = new StringBuffer();
            ContentValues folderValues = new ContentValues();
            boolean isError = false;

            try {
                for (int index = 0; index < folderList.length; ++index) {
                    // Icon updates are skipped for folders without an icon. The icon id is
                    // appended to the SQL text, while name and fileName are bound as arguments.
                    if (folderList[index].icon != null) {
                        queryBuffer.setLength(0);
                        queryBuffer.append("UPDATE folder_icons");
                        queryBuffer.append(" SET name = ?, path = ?");
                        queryBuffer.append(" WHERE folder_icon_id = ");
                        queryBuffer.append(folderList[index].icon.id);
                        String queryString = queryBuffer.toString();
                        optionDatabase.execSQL(queryString, new Object[] {
                                folderList[index].icon.name,
                                folderList[index].icon.fileName });
                    }

                    folderId = folderList[index].id;

                    // The stored state is read before the row is overwritten so that
                    // updateAllMessagesFlag can compare the old and new allMessages. It may come
                    // from RecentEntryCache. If the row is missing this is null, but the update
                    // below then matches zero rows and breaks before the null is used.
                    Folder folderInfo = getFolder(accountId, folderId);

                    // folder table update
                    folderValues.put( "name", folderList[index].name );
                    // Without an icon the key is absent, so the update leaves the stored icon
                    // column as it was.
                    if( folderList[index].icon != null) {
                    	           folderValues.put( "icon", Long.valueOf(folderList[index].icon.id) );
                    }
                    folderValues.put( "folder_type", Integer.valueOf(folderList[index].kind) );
                    // Booleans become 1 or 0 here, the same values the readers test for.
                    folderValues.put( "all_messages_flag", Integer.valueOf(folderList[index].allMessages ? 1 : 0) );
                    folderValues.put( "folder_no", Integer.valueOf(folderList[index].number) );
                    folderValues.put( "sync",  Integer.valueOf(folderList[index].sync ? 1 : 0) );
                    folderValues.put( "foldertop_flg", Integer.valueOf(MailStore.booleanToInt(folderList[index].visible)) );
                    folderValues.put( "ringtone_path", folderList[index].ringtonePath );
                    folderValues.put( "uidvalidity", folderList[index].uidValidity );
                    folderValues.put( "server_total_messages_count" , Integer.valueOf(folderList[index].serverTotal));
                    folderValues.put( "server_unread_messages_count", Integer.valueOf(folderList[index].serverUnread));
                    // rowNum counts the rows changed, and zero means no row had this folder_id.
                    long rowNum = userDatabase.update(
                              "folders_for_imap",
                              folderValues,
                              "folder_id = ?",
                              new String[] { String.valueOf(folderId) });
                    if(rowNum <= 0){
                        // folder update error
                        Logger.error("updateFolderInfo : update error");
                        isError = true;
                        // Stops at the first missing folder. Rows updated in earlier iterations
                        // are undone by the rollback after the loop.
                        break;
                    }

                    // Runs only after the row update succeeded and inside the common-database
                    // transaction, so its change commits or rolls back with the rest.
                    updateAllMessagesFlag(commonDatabase, folderInfo,
                                          folderList[index]);

                    // ContentValues clear
                    folderValues.clear();
                }
            } catch (Throwable ex) {
                // Any throwable, including a NullPointerException, rolls back all three
                // transactions before propagating. A SQLiteException is then wrapped by the catch
                // below, while other exceptions leave unwrapped.
                optionDbHelper.rollback(optionDatabase);
                commonDbHelper.rollback(commonDatabase);
                userDbHelper.rollback(userDatabase);
                throw ex;
            }

            if (isError) {
                optionDbHelper.rollback(optionDatabase);
                commonDbHelper.rollback(commonDatabase);
                userDbHelper.rollback(userDatabase);
                return false;
            }

            // Commits run only on full success, in the order option, common, user.
            optionDbHelper.commit(optionDatabase);
            commonDbHelper.commit(commonDatabase);
            userDbHelper.commit(userDatabase);
            return true;
        } catch (SQLiteException ex) {
            Logger.error("updateFolderInfo : SQLiteException -->" + ex);
            throw new DatabaseException(ex);
        } finally {
            // Runs on every exit, including the early false returns and exceptions, so the
            // account's cached Folder entries are handed to RecentEntryCache.removeEntriesFor
            // after any attempt.
            RecentEntryCache.removeEntriesFor(accountId);
        }
    }

    /**
     * Counts a folder's messages whose imap_del_flag and imap_del_flag_search are both 0, in the
     * message table picked from the folder's folder_type. Returns -1 when the account helper is
     * missing or no folder has this id. For example, a folder of type 2 is counted in
     * nosend_messages_for_imap.
     */
    public static int countMessages(long accountId, long folderId)
            throws DatabaseException {
        SQLiteDatabase userDatabase = null;
        Cursor userCursor = null;
        Cursor cursor = null;
        String dbTableName = "";
        int totalNumber = -1;

        try {
            MailDatabaseHelper dbHelper = MailDatabase.getDatabase(accountId);

            if (dbHelper == null) {
                Logger.error("user db access error");
                return -1;
            }

            userDatabase = dbHelper.getReadableDatabase();
            StringBuffer queryBuffer = new StringBuffer();

            queryBuffer.append("SELECT");
            queryBuffer.append(" folder_type");
            queryBuffer.append(" FROM folders_for_imap");
            queryBuffer.append(" WHERE folder_id = ");
            queryBuffer.append(folderId);
            String queryString = queryBuffer.toString();
            boolean isFind = false;
            int folderType = 0;

            userCursor = userDatabase.rawQuery(queryString, null);

            // The cursor is closed here as soon as the lookup misses, and the finally block closes
            // it again.
            if (userCursor.moveToFirst()) {
                folderType = userCursor.getInt(0);
                isFind = true;
            } else {
                userCursor.close();
                Logger.error("no folder");
            }

            if (!isFind) {
                return totalNumber;
            }

            // message table of the folder type
            switch (folderType) {
            // Types 5 and 0 both count in recv_messages_for_imap. Types 1, 2 and 4 select the
            // sent, unsent and dust tables.
            case 5:
                dbTableName = "recv_messages_for_imap";
                break;

            case 1:
                dbTableName = "send_messages_for_imap";
                break;

            case 2:
                dbTableName = "nosend_messages_for_imap";
                break;

            case 4:
                dbTableName = "dust_messages_for_imap";
                break;

            case 0:
                dbTableName = "recv_messages_for_imap";
                break;

            default:
                break;
            }

            queryBuffer.setLength(0);
            queryBuffer.append("SELECT");
            queryBuffer.append(" COUNT(message_id)");
            queryBuffer.append(" FROM ");
            queryBuffer.append(dbTableName);
            queryBuffer.append(" WHERE folder_id = ");
            queryBuffer.append(folderId);
            queryBuffer.append(" AND imap_del_flag = 0 AND imap_del_flag_search = 0");
            queryString = queryBuffer.toString();
            cursor = userDatabase.rawQuery(queryString, null);

            // COUNT without GROUP BY yields exactly one row, so this replaces the -1 with the
            // count, which may be 0.
            if (cursor.moveToFirst()) {
                totalNumber = cursor.getInt(0);
            }
            cursor.close();
        } catch (SQLException ex) {
            // A SQLException from either query is wrapped, and the finally block still closes both
            // cursors.
            throw DatabaseErrors.wrap("SQLException : ", ex, ex);
        } finally {
            if (cursor != null) {
                cursor.close();
            }

            if (userCursor != null) {
                userCursor.close();
            }
        }

        return totalNumber;
    }

    /**
     * Deletes every message stored for the folder, first from the per-account message table and
     * then from the common database's integrated table, and finally deletes the folder row itself.
     * The folder's kind, read through getFolder, chooses both tables. Returns false when a helper
     * is missing or the folder is not found, and true otherwise. A SQLException rolls back both
     * databases and is rethrown as DatabaseException.
     */
    public static boolean deleteFolder(Context context, long accountId, long folderId)
            throws DatabaseException {
        SQLiteDatabase userDatabase = null;
        MailDatabaseHelper userDbHelper = null;
        SQLiteDatabase commonDatabase = null;
        MailDatabaseHelper commonDbHelper = null;
        Cursor cursor = null;
        String dbTableName = "";
        boolean isDust = false;
        boolean isError = false;

        // Helpers are fetched outside the try, so these returns skip the finally block and its
        // cache removal.
        commonDbHelper = MailDatabase.getCommonDatabase();
        if (commonDbHelper == null) {
            Logger.error("common db access error");
            return false;
        }
        userDbHelper = MailDatabase.getDatabase(accountId);
        if (userDbHelper == null) {
            Logger.error("user db access error");
            return false;
        }

        try {
            commonDatabase = commonDbHelper.getWritableDatabase();
            userDatabase = userDbHelper.getWritableDatabase();

            // getFolder may answer from RecentEntryCache, and only its kind is used here.
            Folder folderInfo = getFolder(accountId, folderId);
            if (folderInfo == null) {
                Logger.error("deleteFolder Not Found folder");
                return false;
            }

            // message table of the folder type
            switch (folderInfo.kind) {
            case 5:
                dbTableName = "recv_messages_for_imap";
                break;

            case 1:
                dbTableName = "send_messages_for_imap";
                break;

            case 2:
                dbTableName = "nosend_messages_for_imap";
                break;

            case 4:
                dbTableName = "dust_messages_for_imap";
                // Only the dust table sets isDust, which is passed on to MailStore.deleteMessages.
                isDust = true;
                break;

            case 0:
                dbTableName = "recv_messages_for_imap";
                break;

            default:
                break;
            }

            // Transactions begin only after the folder and its table are known, common before
            // user.
            commonDbHelper.beginImmediateTransaction(commonDatabase);
            userDbHelper.beginImmediateTransaction(userDatabase);

            StringBuffer queryBuffer = new StringBuffer();
            queryBuffer.append("SELECT");
            queryBuffer.append(" message_id ");
            queryBuffer.append(" FROM " + dbTableName);
            queryBuffer.append(" WHERE folder_id = ");
            queryBuffer.append(folderId);
            cursor = userDatabase.rawQuery(queryBuffer.toString(), null);

            // delete the folder's messages before the folder itself
            long[] messageIds = new long[cursor.getCount()];
            // With no messages the delete calls are skipped and only the folder row is removed.
            if (!cursor.moveToFirst()) {
                Logger.error("deleteFolder() : Delete Message none");
            } else {
                int index = 0;
                do {
                    messageIds[index] = cursor.getLong(0);
                    index++;
                } while (cursor.moveToNext());
                cursor.close();
                // Messages are deleted before the folder row: the per-account copies first, then
                // the integrated copies in the common database, both inside the open transactions.
                MailStore.deleteMessages(context, userDatabase, dbTableName,
                        accountId, messageIds, isDust, true,
                        folderInfo.kind, true, true);
                MailStore.deleteMessagesByIds(commonDatabase,
                        MailStore.getIntegrateTableName(folderInfo.kind),
                        accountId, folderInfo.kind, messageIds);
            }

            queryBuffer.setLength(0);
            queryBuffer.append("DELETE FROM folders_for_imap");
            queryBuffer.append(" WHERE folder_id = ");
            queryBuffer.append(folderId);
            // The folder row is deleted last, after its messages, within the user transaction.
            userDatabase.execSQL(queryBuffer.toString());
        } catch (SQLException ex) {
            // Setting isError before rethrowing is what makes the finally block roll back instead
            // of commit.
            isError = true;
            Logger.error("deleteFolder SQLException : " + ex);
            throw new DatabaseException(ex);
        } finally {
            // The finally block decides the outcome: rollback when a SQLException was caught,
            // otherwise commit. Commit runs common before user, and rollback runs user first.
            if (isError) {
                userDbHelper.rollback(userDatabase);
                commonDbHelper.rollback(commonDatabase);
            }
            else {
                commonDbHelper.commit(commonDatabase);
                userDbHelper.commit(userDatabase);
            }

            if (cursor != null) {
                cursor.close();
            }
            // The folder's cache entry is passed to RecentEntryCache.removeEntry on every path
            // that reached the try, including failures.
            RecentEntryCache.removeEntry(accountId, folderId);
        }

        return true;
    }

    /**
     * Returns one page of folders whose foldertop_flg is 1, ordered by folder_no and then
     * folder_type, each with its sort rules and icon from queryFolders. offset is 1-based: offset
     * 1 with limit 20 gives OFFSET 0 and rows 1 to 20, and offset 21 gives rows 21 to 40. Returns
     * null when a helper is missing or when the page has no rows.
     */
    public static Folder[] getTopFolders(long accountId, int offset, int limit)
            throws DatabaseException {
        try {
            MailDatabaseHelper commonDbHelper = MailDatabase
                                                .getCommonDatabase();
            if (commonDbHelper == null) {
                Logger.error("common db access error");
                return null;
            }
            MailDatabaseHelper optionDbHelper = MailDatabase
                                                .getOptionDatabase();
            if (optionDbHelper == null) {
                Logger.error("option db access error");
                return null;
            }
            MailDatabaseHelper userDbHelper = MailDatabase
                                              .getDatabase(accountId);
            if (userDbHelper == null) {
                Logger.error("user db access error");
                return null;
            }

            StringBuffer queryBuffer = new StringBuffer();
            queryBuffer.append("SELECT");
            queryBuffer.append(" folder_id,name,icon,");
            queryBuffer.append(" folder_type,folder_no,sync,foldertop_flg,ringtone_path,uidvalidity,all_messages_flag,server_total_messages_count,server_unread_messages_count");
            queryBuffer.append(" FROM folders_for_imap");
            queryBuffer.append(" WHERE foldertop_flg = 1");
            queryBuffer
            .append(" ORDER BY folder_no ASC, folder_type ASC");
            queryBuffer.append(" LIMIT ");
            queryBuffer.append(limit);
            queryBuffer.append(" OFFSET ");
            // SQLite treats a negative OFFSET as zero, so offset 0 behaves like offset 1.
            queryBuffer.append(offset - 1);

            String queryString = queryBuffer.toString();

            Folder[] folderList = queryFolders(userDbHelper
                                               .getReadableDatabase(), commonDbHelper
                                               .getReadableDatabase(), optionDbHelper
                                               .getReadableDatabase(), queryString, accountId);
            // queryFolders returns null rather than an empty array when nothing matches, so an
            // empty page also arrives here.
            if (folderList == null) {
                Logger.error("getFolderInfoByName getConditionFolderList error");
                return null;
            }

            return folderList;
        } catch (SQLException ex) {
            throw DatabaseErrors.wrap("getTopFolderList SQLException : ", ex, ex);
        }
    }

    /**
     * Uses the same paging and ordering as getTopFolders but over every folder, with no
     * foldertop_flg filter. Helpers are checked outside the try, so only failures during the query
     * are wrapped.
     */
    public static Folder[] getAllFolders(long accountId, int offset, int limit)
            throws DatabaseException {
        MailDatabaseHelper commonDbHelper;
        commonDbHelper = MailDatabase.getCommonDatabase();

        if (commonDbHelper == null) {
            Logger.error("common db access error");
            return null;
        }

        MailDatabaseHelper optionDbHelper = MailDatabase
                                            .getOptionDatabase();
        if (optionDbHelper == null) {
            Logger.error("option db access error");
            return null;
        }

        MailDatabaseHelper userDbHelper = MailDatabase
                                          .getDatabase(accountId);
        if (userDbHelper == null) {
            Logger.error("user db access error");
            return null;
        }

        try {
            StringBuffer queryBuffer = new StringBuffer();
            queryBuffer.append("SELECT");
            queryBuffer.append(" folder_id,name,icon,");
            queryBuffer.append(" folder_type,folder_no,sync,foldertop_flg,ringtone_path,uidvalidity,all_messages_flag,server_total_messages_count,server_unread_messages_count");
            queryBuffer.append(" FROM folders_for_imap");
            queryBuffer
            .append(" ORDER BY folder_no ASC, folder_type ASC");
            queryBuffer.append(" LIMIT ");
            queryBuffer.append(limit);
            queryBuffer.append(" OFFSET ");
            queryBuffer.append(offset - 1);
            String queryString = queryBuffer.toString();

            Folder[] folderList = queryFolders(userDbHelper
                                               .getReadableDatabase(), commonDbHelper
                                               .getReadableDatabase(), optionDbHelper
                                               .getReadableDatabase(), queryString, accountId);
            // Null here means the page held no folders.
            if (folderList == null) {
                Logger.error("getAllFolderList getConditionFolderList error");
                return null;
            }

            return folderList;
        } catch (SQLException ex) {
            throw DatabaseErrors.wrap("getAllFolderList SQLException : ", ex, ex);
        }
    }

    /**
     * Counts folders with foldertop_flg = 1, the same rows getTopFolders pages through. Returns -1
     * when the helper is missing or the count row is absent.
     */
    public static int getTopFolderCount(long accountId) throws DatabaseException {
        try {
            StringBuffer queryBuffer = new StringBuffer();
            queryBuffer.append("SELECT");
            queryBuffer.append(" COUNT(folder_id)");
            queryBuffer.append(" FROM folders_for_imap");
            queryBuffer.append(" WHERE foldertop_flg = 1");

            String queryString = queryBuffer.toString();
            int totalFolderNum = getFolderCount(accountId, queryString);
            // getFolderCount reports failure only as -1, and this check turns any negative result
            // into -1.
            if (totalFolderNum < 0) {
                Logger.error("getTopFolderListCount getFolderCount error ");
                totalFolderNum = -1;
            }

            return totalFolderNum;
        } catch (SQLException ex) {
            throw DatabaseErrors.wrap("getTopFolderListCount SQLException : ", ex, ex);
        }
    }

    /**
     * Returns a lightweight Folder for one id, answering from RecentEntryCache when it holds the
     * entry. Only kind, name, number, allMessages and the two server counts are read. Icon, sort
     * rules, sync, visible, ringtone path and uidValidity are not filled; getFolderInfo reads
     * those. Declares no checked exception, so a SQLException from the query propagates as is.
     */
    public static Folder getFolder(long accountId, long folderId) {
        Folder folderInfo = RecentEntryCache.findEntry(accountId, folderId);
        if (folderInfo != null) {
            return folderInfo;
        }

        MailDatabaseHelper dbHelper = MailDatabase.getDatabase(accountId);
        if (dbHelper == null) {
            Logger.error("user db access error");
            return null;
        }

        SQLiteDatabase userDatabase = dbHelper.getReadableDatabase();
        StringBuffer queryBuffer = new StringBuffer();

        queryBuffer
        .append("SELECT folder_type, name, folder_no, all_messages_flag,server_total_messages_count,server_unread_messages_count");
        queryBuffer.append(" FROM folders_for_imap");
        queryBuffer.append(" WHERE folder_id = ");
        queryBuffer.append(folderId);
        String queryString = queryBuffer.toString();
        Cursor userCursor = userDatabase.rawQuery(queryString, null);

        folderInfo = null;
        if (userCursor != null) {
            if (userCursor.moveToFirst()) {
                folderInfo = new Folder();
                folderInfo.accountId = accountId;
                folderInfo.id = folderId;
                folderInfo.kind = userCursor.getInt(0);
                folderInfo.name = userCursor.getString(1);
                folderInfo.number = userCursor.getInt(2);
                // allMessages is true only for a stored 1.
                folderInfo.allMessages = userCursor.getInt(3) == 1;
                folderInfo.serverTotal = userCursor.getInt(4);
                folderInfo.serverUnread = userCursor.getInt(5);
            }
            userCursor.close();
        }

        // The result is handed to the cache even when no row was found and it is null.
        RecentEntryCache.addEntry(folderInfo);

        return folderInfo;
    }

    /**
     * Copies a changed allMessages value to the integrated table in the common database, for this
     * account's rows of the folder. Unchanged values cause no write. The table comes from the
     * incoming folder's kind, and the account and folder ids come from the incoming folder's own
     * fields. Called by updateFolderInfo inside its common-database transaction. For example,
     * stored false, incoming true and kind 5 set all_messages_flag = 1 in
     * MailStore.getIntegrateTableName(5) for that account_id and folder_id.
     */
    private static void updateAllMessagesFlag(SQLiteDatabase commonDatabase,
            Folder folderInfoOld, Folder folderInfoFromServer) {
        if (folderInfoOld.allMessages == folderInfoFromServer.allMessages) {
            return;
        }

        StringBuffer queryBuffer = new StringBuffer();
        queryBuffer.append("UPDATE ");
        queryBuffer.append(MailStore
                           .getIntegrateTableName(folderInfoFromServer.kind));
        queryBuffer.append(" SET all_messages_flag = ");
        queryBuffer.append(folderInfoFromServer.allMessages ? 1 : 0);
        queryBuffer.append(" WHERE account_id = ");
        queryBuffer.append(folderInfoFromServer.accountId);
        queryBuffer.append(" AND folder_id = ");
        queryBuffer.append(folderInfoFromServer.id);

        String queryString = queryBuffer.toString();
        commonDatabase.execSQL(queryString);
    }

    /**
     * Counts every folder row of the account. Returns -1 on a missing helper or an absent count
     * row.
     */
    public static int getAllFolderCount(long accountId) throws DatabaseException {
        try {
            StringBuffer queryBuffer = new StringBuffer();
            queryBuffer.append("SELECT COUNT(folder_id) FROM folders_for_imap");

            String queryString = queryBuffer.toString();
            int totalFolderNum = getFolderCount(accountId, queryString);
            if (totalFolderNum < 0) {
                Logger.error("getAllFolderListCount getFolderCount error ");
                totalFolderNum = -1;
            }

            return totalFolderNum;
        } catch (SQLException ex) {
            throw DatabaseErrors.wrap("getAllFolderListCount SQLException : ", ex, ex);
        }
    }

    /**
     * Reads one folder with all its fields, its sort rules from sortrule in the common database
     * and its icon from folder_icons in the option database. It bypasses RecentEntryCache. Returns
     * null when a helper is missing or no folder has this id.
     */
    public static Folder getFolderInfo(long accountId, long folderId)
            throws DatabaseException {
        SQLiteDatabase userDatabase = null;
        SQLiteDatabase commonDatabase = null;
        SQLiteDatabase optionDatabase = null;
        Cursor userCursor = null;
        Cursor commonCursor = null;
        Cursor optionCursor = null;
        Folder folderInfo = null;

        try {
            MailDatabaseHelper commonDbHelper = MailDatabase
                                                .getCommonDatabase();
            if (commonDbHelper == null) {
                Logger.error("common db access error");
                return null;
            }

            MailDatabaseHelper optionDbHelper = MailDatabase
                                                .getOptionDatabase();
            if (optionDbHelper == null) {
                Logger.error("option db access error");
                return null;
            }

            MailDatabaseHelper userDbHelper = MailDatabase
                                              .getDatabase(accountId);
            if (userDbHelper == null) {
                Logger.error("user db access error");
                return null;
            }

            userDatabase = userDbHelper.getReadableDatabase();
            commonDatabase = commonDbHelper.getReadableDatabase();
            optionDatabase = optionDbHelper.getReadableDatabase();

            StringBuffer queryBuffer = new StringBuffer();
            queryBuffer.append("SELECT");
            queryBuffer
            .append(" name,icon,folder_type,folder_no,sync,foldertop_flg,ringtone_path,uidvalidity,all_messages_flag,server_total_messages_count,server_unread_messages_count");
            queryBuffer.append(" FROM folders_for_imap");
            queryBuffer.append(" WHERE folder_id = ");
            queryBuffer.append(folderId);

            String queryString = queryBuffer.toString();
            folderInfo = null;

            userCursor = userDatabase.rawQuery(queryString, null);
            if (userCursor.moveToFirst()) {
                Distribution[] distribution = null;
                queryBuffer.setLength(0);
                queryBuffer.append("SELECT");
                queryBuffer
                .append(" sortrule_id,class,sortrule_condition,order_number,folder_kind");
                queryBuffer.append(" FROM sortrule");
                queryBuffer.append(" WHERE account_id = ");
                queryBuffer.append(accountId);
                queryBuffer.append(" AND folder_id = ");
                queryBuffer.append(folderId);

                queryString = queryBuffer.toString();
                commonCursor = commonDatabase.rawQuery(queryString, null);
                // distribution stays null, not empty, when the folder has no sort rules.
                if (commonCursor.moveToFirst()) {
                    int arayLength = commonCursor.getCount();
                    distribution = new Distribution[arayLength];

                    int index = 0;
                    do {
                        Distribution info = new Distribution();
                        info.id = commonCursor.getLong(0);
                        info.accountId = accountId;
                        info.folderId = folderId;
                        info.distributionKind = commonCursor.getInt(1);
                        info.conditionString = commonCursor.getString(2);
                        info.priorityNumber = commonCursor.getInt(3);
                        info.folderKind = commonCursor.getInt(4);
                        distribution[index] = info;
                        index++;
                    } while (commonCursor.moveToNext());
                }

                // The icon column holds a folder_icons id. With no matching icon row, iconInfo
                // stays null.
                long icon = userCursor.getLong(1);
                Icon iconInfo = null;
                queryBuffer.setLength(0);
                queryBuffer
                .append("SELECT name,path FROM folder_icons WHERE folder_icon_id = ");
                queryBuffer.append(icon);

                queryString = queryBuffer.toString();
                optionCursor = optionDatabase.rawQuery(queryString, null);
                if (optionCursor.moveToFirst()) {
                    iconInfo = new Icon();
                    iconInfo.id = icon;
                    iconInfo.name = optionCursor.getString(0);
                    iconInfo.fileName = optionCursor.getString(1);
                }

                String folderName = userCursor.getString(0);
                int folderType = userCursor.getInt(2);
                int folderNo = userCursor.getInt(3);
                byte sync = 0;
                // Here any nonzero sync or foldertop_flg counts as true, while allMessages below
                // needs exactly 1. queryFolders needs exactly 1 for all three.
                if (userCursor.getInt(4) != 0) {
                    sync = 1;
                }

                // Column positions follow the SELECT above: 6 is ringtone_path, 7 is uidvalidity,
                // 8 is all_messages_flag, and 9 and 10 are the server counts.
                String uidValidity = userCursor.getString(7);
                String ringtonePath = userCursor.getString(6);
                byte topFolderFlag = 0;
                if (userCursor.getInt(5) != 0) {
                    topFolderFlag = 1;
                }
                int allMessages = userCursor.getInt(8);
                folderInfo = new Folder();
                folderInfo.accountId = accountId;
                folderInfo.id = folderId;
                folderInfo.kind = folderType;
                folderInfo.name = folderName;
                folderInfo.number = folderNo;
                folderInfo.icon = iconInfo;
                folderInfo.distributions = distribution;
                folderInfo.ringtonePath = ringtonePath;
                folderInfo.visible = (topFolderFlag == 1) ? true : false;
                folderInfo.sync = (sync == 1) ? true : false;
                folderInfo.uidValidity = uidValidity;
                folderInfo.allMessages = (allMessages == 1) ? true : false;

                folderInfo.serverTotal = userCursor.getInt(9);
                folderInfo.serverUnread = userCursor.getInt(10);

            }

        } catch (SQLException ex) {
            throw DatabaseErrors.wrap("SQLException : ", ex, ex);
        } finally {
            // All three cursors are closed here on both normal and exceptional exit.
            if (userCursor != null) {
                userCursor.close();
            }
            if (commonCursor != null) {
                commonCursor.close();
            }
            if (optionCursor != null) {
                optionCursor.close();
            }
        }

        return folderInfo;
    }

    /**
     * Counts a folder's undeleted messages whose read_state matches read (1 for true, 0 for false)
     * in the table picked by folder_type, as in countMessages. Unlike countMessages, it returns 0,
     * not -1, when the helper is missing or the folder is absent, so those cases look like an
     * empty folder.
     */
    public static int countMessagesByRead(long accountId, long folderId, boolean read)
            throws DatabaseException {
        SQLiteDatabase userDatabase = null;
        Cursor userCursor = null;
        Cursor cursor = null;
        String dbTableName = "";
        int totalNumber = 0;

        try {
            MailDatabaseHelper dbHelper = MailDatabase.getDatabase(accountId);

            if (dbHelper == null) {
                Logger.error("user db access error");
                return 0;
            }

            userDatabase = dbHelper.getReadableDatabase();
            StringBuffer queryBuffer = new StringBuffer();

            queryBuffer.append("SELECT");
            queryBuffer.append(" folder_type");
            queryBuffer.append(" FROM folders_for_imap");
            queryBuffer.append(" WHERE folder_id = ");
            queryBuffer.append(folderId);
            String queryString = queryBuffer.toString();
            boolean isFind = false;
            int folderType = 0;

            userCursor = userDatabase.rawQuery(queryString, null);

            if (userCursor.moveToFirst()) {
                folderType = userCursor.getInt(0);
                isFind = true;
            } else {
                userCursor.close();
                Logger.error("no folder");
            }

            if (!isFind) {
                return totalNumber;
            }

            // message table of the folder type
            switch (folderType) {
            // Uses the same type-to-table mapping as countMessages and deleteFolder.
            case 5:
                dbTableName = "recv_messages_for_imap";
                break;

            case 1:
                dbTableName = "send_messages_for_imap";
                break;

            case 2:
                dbTableName = "nosend_messages_for_imap";
                break;

            case 4:
                dbTableName = "dust_messages_for_imap";
                break;

            case 0:
                dbTableName = "recv_messages_for_imap";
                break;

            default:
                break;
            }

            // For example, read true appends read_state = 1, so only messages marked read are
            // counted.
            int readValue = read ? 1 : 0;

            queryBuffer.setLength(0);
            queryBuffer.append("SELECT");
            queryBuffer.append(" COUNT(message_id)");
            queryBuffer.append(" FROM ");
            queryBuffer.append(dbTableName);
            queryBuffer.append(" WHERE folder_id = ");
            queryBuffer.append(folderId);
            queryBuffer.append(" AND imap_del_flag = 0 AND imap_del_flag_search = 0");
            queryBuffer.append(" AND read_state = ");
            queryBuffer.append(readValue);
            queryString = queryBuffer.toString();
            cursor = userDatabase.rawQuery(queryString, null);

            if (cursor.moveToFirst()) {
                totalNumber = cursor.getInt(0);
            }
        } catch (SQLException ex) {
            throw DatabaseErrors.wrap("SQLException : ", ex, ex);
        } finally {
            if (cursor != null) {
                cursor.close();
            }

            if (userCursor != null) {
                userCursor.close();
            }
        }

        return totalNumber;
    }

    /**
     * Adds update, which may be negative, to the folder's server_unread_messages_count on the
     * database the caller passes, clamping the result at 0. It starts no transaction, so the write
     * runs in whatever transaction the caller has open on that database. For example, stored 3
     * with update -5 gives -2 and writes 0, and stored 3 with update 2 writes 5.
     */
    public static void updateServerUnreadCount(SQLiteDatabase userDatabase,
                                        long folderId, int update) throws DatabaseException {
        StringBuffer queryBuffer = new StringBuffer();
        queryBuffer.append("SELECT server_unread_messages_count");
        queryBuffer.append(" FROM folders_for_imap");
        queryBuffer.append(" WHERE folder_id=");
        queryBuffer.append(folderId);

        String queryString = queryBuffer.toString();
        // This read is outside the try, so a SQLException here propagates unwrapped.
        Cursor cursor = userDatabase.rawQuery(queryString, null);

        int totalNumber = -1;
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                totalNumber = cursor.getInt(0);
            }
            cursor.close();
        }

        // check error
        if (totalNumber == -1) {
            // A missing row leaves -1 and returns without writing, and a stored value of -1 is
            // skipped the same way.
            return;
        }

        totalNumber += update;

        if (totalNumber < 0) {
            totalNumber = 0;
        }

        try {
            queryBuffer.setLength(0);
            queryBuffer
            .append("UPDATE folders_for_imap SET server_unread_messages_count = ");
            queryBuffer.append(totalNumber);
            queryBuffer.append(" WHERE folder_id=");
            queryBuffer.append(folderId);

            userDatabase.execSQL(queryBuffer.toString());
        } catch (SQLException ex) {
            throw DatabaseErrors.wrap("updateImapServerUnreadMessageCount : SQLException -->", ex, ex);
        }
    }

    /**
     * Returns one page of folders whose folder_type equals folderType, ordered by folder_no and
     * then name, using the same 1-based offset as getTopFolders. Returns null when a helper is
     * missing or the page is empty.
     */
    public static Folder[] getFolderListByKind(long accountId, int folderType,
                                        int offset, int limit) throws DatabaseException {
        MailDatabaseHelper commonDbHelper = MailDatabase.getCommonDatabase();
        if (commonDbHelper == null) {
            Logger.error("common db access error");
            return null;
        }

        MailDatabaseHelper optionDbHelper = MailDatabase.getOptionDatabase();
        if (optionDbHelper == null) {
            Logger.error("option db access error");
            return null;
        }

        MailDatabaseHelper userDbHelper = MailDatabase.getDatabase(accountId);
        if (userDbHelper == null) {
            Logger.error("user db access error");
            return null;
        }

        try {
            StringBuffer queryBuffer = new StringBuffer();
            queryBuffer.append("SELECT");
            queryBuffer.append(" folder_id,name,icon,");
            queryBuffer.append(" folder_type,folder_no,sync,foldertop_flg,ringtone_path,uidvalidity,all_messages_flag,server_total_messages_count,server_unread_messages_count");
            queryBuffer.append(" FROM folders_for_imap");
            queryBuffer.append(" WHERE folder_type=");
            queryBuffer.append(folderType);
            queryBuffer.append(" ORDER BY folder_no ASC, name ASC");
            queryBuffer.append(" LIMIT ");
            queryBuffer.append(limit);
            queryBuffer.append(" OFFSET ");
            queryBuffer.append(offset - 1);

            String queryString = queryBuffer.toString();

            Folder[] folderList = queryFolders(userDbHelper
                                               .getReadableDatabase(), commonDbHelper
                                               .getReadableDatabase(), optionDbHelper
                                               .getReadableDatabase(), queryString, accountId);
            if (folderList == null) {
                Logger
                .error("getFolderListByKind getConditionFolderList error");
                return null;
            }

            return folderList;
        } catch (SQLException ex) {
            throw DatabaseErrors.wrap("getFolderListByKind SQLException : ", ex, ex);
        }
    }

    /**
     * Sets uidvalidity on one folder row in its own transaction. Returns false when the helper is
     * missing or no row has this id, and true once the change commits.
     */
    public static boolean updateUidValidity(long accountId, long folderId,
                                     String uidValidity) throws DatabaseException {
        // The cache entry is passed to RecentEntryCache.removeEntry first, before the helper
        // check, so this happens even on a false return.
        RecentEntryCache.removeEntry(accountId, folderId);

        MailDatabaseHelper userDbHelper = MailDatabase.getDatabase(accountId);
        if (userDbHelper == null) {
            Logger.error("updateUidValidity : user db access error");
            return false;
        }

        SQLiteDatabase userDatabase = null;

        try {
            userDatabase = userDbHelper.getWritableDatabase();
            userDbHelper.beginImmediateTransaction(userDatabase);

            ContentValues values = new ContentValues();
            values.put("uidvalidity", uidValidity);

            long rowNum = userDatabase.update(
                              "folders_for_imap", values,
                              "folder_id = ?", new String[] { String
                                                              .valueOf(folderId) });

            // Zero rows changed means no folder has this id, so the empty transaction is rolled
            // back.
            if (rowNum <= 0) {
                // folder update error
                Logger.error("updateUidValidity : update error");
                userDbHelper.rollback(userDatabase);
                return false;
            } else {
                userDbHelper.commit(userDatabase);
                return true;
            }
        } catch (SQLiteException ex) {
            // userDatabase is null only if getWritableDatabase threw. In that case no transaction
            // was begun and the rollback is skipped.
            if (userDatabase != null) {
                userDbHelper.rollback(userDatabase);
            }
            Logger.error("updateUidValidity : SQLiteException -->" + ex);
            throw new DatabaseException(ex);
        }
    }

    /**
     * Returns the top folder (foldertop_flg = 1) of the given type with the lowest folder_no,
     * filled with the same fields as getFolder. Returns null when none exists or the helper is
     * missing. It neither reads nor fills RecentEntryCache.
     */
    static Folder getTopFolderByType(long accountId, int folderType) {
        MailDatabaseHelper dbHelper = MailDatabase.getDatabase(accountId);
        if (dbHelper == null) {
            Logger.error("user db access error");
            return null;
        }
        SQLiteDatabase userDatabase = dbHelper.getReadableDatabase();
        StringBuffer queryBuffer = new StringBuffer();

        // select only one top folder of the given type, the first by folder_no
        queryBuffer
        .append("SELECT folder_id, name, folder_no, all_messages_flag,server_total_messages_count,server_unread_messages_count");
        queryBuffer.append(" FROM folders_for_imap");
        queryBuffer.append(" WHERE foldertop_flg = 1 AND folder_type = ");
        queryBuffer.append(folderType);
        queryBuffer.append(" ORDER BY folder_no");
        queryBuffer.append(" LIMIT 1");
        String queryString = queryBuffer.toString();
        Cursor userCursor = userDatabase.rawQuery(queryString, null);
        Folder folderInfo = null;
        if (userCursor != null) {
            if (userCursor.moveToFirst()) {
                folderInfo = new Folder();
                folderInfo.accountId = accountId;
                folderInfo.id = userCursor.getLong(0);
                // kind is taken from the parameter, which the WHERE clause guarantees matches the
                // row.
                folderInfo.kind = folderType;
                folderInfo.name = userCursor.getString(1);
                folderInfo.number = userCursor.getInt(2);
                folderInfo.allMessages = userCursor.getInt(3) == 1;
                folderInfo.serverTotal = userCursor.getInt(4);
                folderInfo.serverUnread = userCursor.getInt(5);
            }
            userCursor.close();
        }

        return folderInfo;
    }

    /**
     * Runs the caller's folder SELECT on the account database and, for each row, one sortrule
     * query on the common database and one folder_icons query on the option database, so n folders
     * cost 1 + 2n queries. Returns null, not an empty array, when the SELECT yields no rows. A
     * SQLException is logged and rethrown for the public caller to wrap.
     */
    private static Folder[] queryFolders(SQLiteDatabase userDatabase,
                                         SQLiteDatabase commonDatabase, SQLiteDatabase optionDatabase,
                                         String queryString, long accountId) {
        Cursor userCursor = null;
        Cursor commonCursor = null;
        Cursor optionCursor = null;
        try {
            userCursor = userDatabase.rawQuery(queryString, null);

            Folder[] folderList = null;

            if (userCursor.moveToFirst()) {
                folderList = new Folder[userCursor.getCount()];

                StringBuffer queryBuffer = new StringBuffer();
                // Columns are located by name, so callers may list them in any order. The array is
                // sized by the column count and indexed up to 11, so the SELECT must return at
                // least twelve columns, including all twelve names. Every caller selects exactly
                // those twelve.
                int[] columnIdxs = new int[userCursor.getColumnCount()];
                columnIdxs[0] = userCursor.getColumnIndex("folder_id");
                columnIdxs[1] = userCursor.getColumnIndex("icon");
                columnIdxs[2] = userCursor.getColumnIndex("name");
                columnIdxs[3] = userCursor.getColumnIndex("folder_type");
                columnIdxs[4] = userCursor.getColumnIndex("folder_no");
                columnIdxs[5] = userCursor.getColumnIndex("sync");
                columnIdxs[6] = userCursor
                                .getColumnIndex("foldertop_flg");
                columnIdxs[7] = userCursor
                                .getColumnIndex("ringtone_path");
                columnIdxs[8] = userCursor.getColumnIndex("uidvalidity");
                columnIdxs[9] = userCursor
                                .getColumnIndex("all_messages_flag");
                columnIdxs[10] = userCursor
                                 .getColumnIndex("server_total_messages_count");
                columnIdxs[11] = userCursor
                                 .getColumnIndex("server_unread_messages_count");

                int index = 0;
                do {
                    long folderId = userCursor.getLong(columnIdxs[0]);

                    queryBuffer.setLength(0);
                    queryBuffer.append("select");
                    queryBuffer
                    .append(" sortrule_id,class,sortrule_condition,order_number,folder_kind");
                    queryBuffer.append(" from sortrule");
                    queryBuffer.append(" where account_id = ");
                    queryBuffer.append(accountId);
                    queryBuffer.append(" and folder_id = ");
                    queryBuffer.append(folderId);
                    queryString = queryBuffer.toString();
                    // commonCursor and optionCursor are closed in each iteration, and the finally
                    // block closes the last ones again if an exception interrupts the loop.
                    commonCursor = commonDatabase.rawQuery(queryString,
                                                           null);

                    Distribution[] distribution = null;
                    // Folders without sort rules get a null distributions array.
                    if (commonCursor.moveToFirst()) {
                        int arayLength = commonCursor.getCount();
                        distribution = new Distribution[arayLength];

                        int idx = 0;
                        do {
                            Distribution info = new Distribution();
                            info.id = commonCursor.getLong(0);
                            info.accountId = accountId;
                            info.folderId = folderId;
                            info.distributionKind = commonCursor.getInt(1);
                            info.conditionString = commonCursor.getString(2);
                            info.priorityNumber = commonCursor.getInt(3);
                            info.folderKind = commonCursor.getInt(4);
                            distribution[idx] = info;
                            idx++;
                        } while (commonCursor.moveToNext());
                    }
                    commonCursor.close();

                    // The icon column is a folder_icons id. A folder whose icon row is missing
                    // gets a null icon.
                    long icon = userCursor.getLong(columnIdxs[1]);
                    queryBuffer.setLength(0);
                    queryBuffer
                    .append("SELECT name,path FROM folder_icons WHERE folder_icon_id = ");
                    queryBuffer.append(icon);
                    queryString = queryBuffer.toString();
                    optionCursor = optionDatabase.rawQuery(queryString,
                                                           null);

                    Icon iconInfo = null;
                    if (optionCursor.moveToFirst()) {
                        iconInfo = new Icon();
                        iconInfo.id = icon;
                        iconInfo.name = optionCursor.getString(0);
                        iconInfo.fileName = optionCursor.getString(1);
                    }
                    optionCursor.close();

                    String folderName = userCursor.getString(columnIdxs[2]);
                    int folderType = userCursor.getInt(columnIdxs[3]);
                    int folderNo = userCursor.getInt(columnIdxs[4]);
                    int imapOnly = userCursor.getInt(columnIdxs[5]);
                    int allMessagesTop = userCursor
                                         .getInt(columnIdxs[6]);
                    String ringtonePath = userCursor
                                          .getString(columnIdxs[7]);
                    String uidValidity = userCursor
                                         .getString(columnIdxs[8]);
                    int allMessages = userCursor
                                      .getInt(columnIdxs[9]);

                    int serverTotalMessagesCount =
                    		userCursor.getInt(columnIdxs[10]);
                    int serverUnreadMessagesCount =
                    		userCursor.getInt(columnIdxs[11]);

                    Folder folderAra = new Folder();
                    folderAra.accountId = accountId;
                    folderAra.id = folderId;
                    folderAra.name = folderName;
                    folderAra.icon = iconInfo;
                    // state is set to 0 for every listed folder.
                    folderAra.state = 0;
                    folderAra.kind = folderType;
                    folderAra.allMessages = (allMessages == 1) ? true : false;

                    folderAra.number = folderNo;
                    folderAra.distributions = distribution;
                    folderAra.ringtonePath = ringtonePath;

                    // Here sync and visible are true only for a stored 1, unlike getFolderInfo,
                    // which accepts any nonzero value.
                    if (imapOnly == 1) {
                        folderAra.sync = true;
                    } else {
                        folderAra.sync = false;
                    }

                    if (allMessagesTop == 1) {
                        folderAra.visible = true;
                    } else {
                        folderAra.visible = false;
                    }

                    folderAra.uidValidity = uidValidity;

                    folderAra.serverTotal = serverTotalMessagesCount;
                    folderAra.serverUnread = serverUnreadMessagesCount;

                    // index follows the cursor position, so the array has no gaps.
                    folderList[index] = folderAra;
                    index++;
                } while (userCursor.moveToNext());
            }
            return folderList;
        } catch (SQLException ex) {
            Logger.error("getConditionFolderList SQLException : " + ex);
            throw ex;
        } finally {
            if (commonCursor != null) {
                commonCursor.close();
            }
            if (optionCursor != null) {
                optionCursor.close();
            }
            if (userCursor != null) {
                userCursor.close();
            }
        }
    }

    /**
     * Runs a single-value count query on the account database and returns its first column.
     * Returns -1 when the helper is missing or the query yields no row. A SQLException is logged
     * and rethrown unwrapped to the public count methods, which wrap it.
     */
    private static int getFolderCount(long accountId, String queryString) {
        SQLiteDatabase userDatabase = null;
        Cursor cursor = null;
        int totalNumber = -1;

        try {
            MailDatabaseHelper dbHelper = MailDatabase.getDatabase(accountId);
            if (dbHelper == null) {
                Logger.error("user db access error");
                return -1;
            }

            userDatabase = dbHelper.getReadableDatabase();
            cursor = userDatabase.rawQuery(queryString.toString(), null);

            if (cursor.moveToFirst()) {
                totalNumber = cursor.getInt(0);
            } else {
                Logger.error("getFolderCount : Data Not Found");
            }
        } catch (SQLException ex) {
            Logger.error("getFolderCount SQLException : " + ex);
            throw ex;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return totalNumber;
    }
}
