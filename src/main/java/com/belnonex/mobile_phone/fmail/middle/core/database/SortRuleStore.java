/*
 * Keeps mail sort rules in the sortrule table of the common database, mirrors a per-folder
 * sortrule_flag in each account's own database, and applies the rules to stored messages. Adding,
 * updating and deleting rules run inside one immediate transaction on the common database plus one
 * transaction per account database they touch. These are committed together on success or rolled
 * back together on failure. A folder's flag is set to 1 when a rule targets it and cleared to 0
 * once a count query finds no rule left for that account and folder. querySortRules and
 * getSortRuleCount serve reads, and distributeMessage uses querySortRules to rewrite folder_id on
 * matching messages while polling the shared PopMessageStore.cancelled flag between rules.
 */
package com.belnonex.mobile_phone.fmail.middle.core.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;
import android.util.Pair;

import com.belnonex.mobile_phone.fmail.middle.core.charset.ContactLookupCache;
import com.belnonex.mobile_phone.fmail.middle.core.db.model.Distribution;
import app.common.util.log.Logger;

import java.util.HashMap;
import com.belnonex.mobile_phone.fmail.middle.core.database.DatabaseErrors;

/**
 * Keeps no connection or transaction between calls: each method fetches its database helpers from
 * MailDatabase and keeps any per-account transaction map local to that call.
 */
public class SortRuleStore {
    /**
     * SQL texts picked by position: 0 inserts a rule, 1 deletes one by id, folder and account, 2
     * rewrites every column of one rule by id, and 3 and 4 set or clear folders.sortrule_flag.
     * Methods index this array directly, so reordering it changes which statement each method
     * runs, and the placeholder order here fixes the bind indexes used below.
     */
    private final String[] sqlStatements = new String[] {
        "insert into sortrule (folder_id, account_id, sortrule_condition, class, folder_kind, "
            + "order_number) values (?,?,?,?,?,?)",
        "delete from sortrule where sortrule_id=? and folder_id=? and account_id=?",
        "update sortrule set folder_id=?, account_id=?, sortrule_condition=?, class=?, "
            + "folder_kind=?, order_number=? where sortrule_id=?",
        "update folders set sortrule_flag=1 where folder_id=?",
        "update folders set sortrule_flag=0 where folder_id=?"
    };
    
    /**
     * Used only by distributeMessage, to resolve a group condition into email addresses.
     */
    private Context context;
    
    public SortRuleStore(Context aContext) {
        context = aContext;
    }
    
    /**
     * Inserts each rule and flags its target folder, returning the row id of the last insert. It
     * returns -1 for an empty array, an unavailable database, or a last insert that reported -1. A
     * rule whose insert reports -1 is skipped without touching any folder flag. Example: rules for
     * accounts 1, 2 and 1 open two account transactions, reuse account 1's for the third rule,
     * then commit accounts 1 and 2 before the common database.
     */
    public long addSortRules(Distribution[] mailSortrule)
    throws DatabaseException {
        long accId = -1;
        long folId = -1;
        int sortId = 0;
        int sortClass = 0;
        int folKind = 0;
        String szCondition = "";
        SQLiteDatabase commonDb;
        SQLiteDatabase userDb;
        MailDatabaseHelper userDatabase;
        MailDatabaseHelper commonDatabase = MailDatabase.getCommonDatabase();
        // These early returns happen before any transaction is begun, so nothing needs rolling
        // back.
        if (commonDatabase == null) {
            Logger.error("common db access error");
            return -1;
        }

        commonDb = commonDatabase.getWritableDatabase();
        if (commonDb == null) {
            return -1;
        }

        long rtResult = -1;
        final int nCt = mailSortrule.length;
        String szInsertSortRule = sqlStatements[0];
        String szUpdateFolders = null;
        SQLiteStatement statement;
        // Maps an account id to its helper and its writable database whose transaction is still
        // open; every exit path walks this map to commit or roll back each entry.
        HashMap<Long, Pair<MailDatabaseHelper, SQLiteDatabase>> hashDatabase =
            new HashMap<Long, Pair<MailDatabaseHelper, SQLiteDatabase>>();
        Pair<MailDatabaseHelper, SQLiteDatabase> pair;
        long uResult = -1;

        // Covers all inserts in the batch, and is committed only after every account database in
        // the map has been committed.
        commonDatabase.beginImmediateTransaction(commonDb);
        try {
            for (int i = 0; i < nCt; i++) {
                accId = mailSortrule[i].accountId;
                folId = mailSortrule[i].folderId;
                sortId = mailSortrule[i].priorityNumber;
                sortClass = mailSortrule[i].distributionKind;
                folKind = mailSortrule[i].folderKind;
                szCondition = mailSortrule[i].conditionString;
                // Compiled again for every rule; the six parameters follow the column order of
                // sqlStatements[0], with class, folder_kind and order_number bound as strings.
                statement = commonDb.compileStatement(szInsertSortRule);
                statement.bindLong(1, folId);
                statement.bindLong(2, accId);
                statement.bindString(3, szCondition);
                statement.bindString(4, String.valueOf(sortClass));
                statement.bindString(5, String.valueOf(folKind));
                statement.bindString(6, String.valueOf(sortId));
                rtResult = statement.executeInsert();
                // The folder flag is touched only when the insert itself succeeded.
                if (rtResult != -1) {
                    szUpdateFolders = sqlStatements[3];
                    if (hashDatabase.containsKey(mailSortrule[i].accountId) == false) {
                        userDatabase =
                            MailDatabase.getDatabase(mailSortrule[i].accountId);
                        // Failing to open an account database aborts the whole batch: transactions
                        // already begun on other accounts and on the common database are rolled
                        // back, and -1 is returned instead of an exception.
                        if (userDatabase == null) {
                            for(Pair<MailDatabaseHelper, SQLiteDatabase> p
                                : hashDatabase.values()) {
                               p.first.rollback(p.second);
                            }

                            commonDatabase.rollback(commonDb);
                            return -1;
                        }

                        userDb = userDatabase.getWritableDatabase();
                        if (userDb == null) {
                            for(Pair<MailDatabaseHelper, SQLiteDatabase> p
                                : hashDatabase.values()) {
                               p.first.rollback(p.second);
                            }

                            commonDatabase.rollback(commonDb);
                            return -1;
                        }
                        // Begun as soon as the database is opened, so later rules for the same
                        // account reuse this transaction through the map.
                        userDatabase.beginImmediateTransaction(userDb);
                        pair =
                           new Pair<MailDatabaseHelper, SQLiteDatabase>(userDatabase,
                                                                        userDb);
                        hashDatabase.put(mailSortrule[i].accountId, pair);
                    } else {
                        pair = hashDatabase.get(accId);
                    }

                    statement = pair.second.compileStatement(szUpdateFolders);
                    statement.bindLong(1, folId);
                    // Runs the flag UPDATE through executeInsert; a negative result is thrown so
                    // the catch below rolls back every database.
                    uResult = statement.executeInsert();
                    if (uResult < 0) {
                        throw new SQLException("upresult err :" + i);
                    }
                }
            }

            // Account databases commit first and the common database last.
            for(Pair<MailDatabaseHelper, SQLiteDatabase> p
                : hashDatabase.values()) {
               p.first.commit(p.second);
            }

            commonDatabase.commit(commonDb);
        } catch (SQLException e) {
            Logger.error("addSortRule SQLException : " + e);
            for(Pair<MailDatabaseHelper, SQLiteDatabase> p
                : hashDatabase.values()) {
               p.first.rollback(p.second);
            }

            commonDatabase.rollback(commonDb);
            throw new DatabaseException(e);
        }

        return rtResult;
    }

    /**
     * Rewrites existing rules by id, possibly moving them to another account or folder, and keeps
     * both folders' flags consistent. Returns true only when the last update's result is
     * non-negative, so an empty array commits and returns false. Example: rule 5 moves from
     * account 1 folder 10 to account 2 folder 20. The row is rewritten, folder 20 in account 2
     * gets flag 1, and if account 1 folder 10 now has 0 rules its flag becomes 0.
     */
    public boolean setSortRules(Distribution[] mailSortrule)
            throws DatabaseException {
        Distribution sorttbl;
        long accId;
        long folId;
        int sortId, sortFolKind, sortClass;
        String szCondition;
        String szUpdateSortRule;
        MailDatabaseHelper userDatabase;
        Pair<MailDatabaseHelper, SQLiteDatabase> pair;
        String szUpdateFolders;
        SQLiteStatement statement;
        SQLiteStatement upstate;
        long rtResult = -1;
        int count;
        Cursor cur = null;
        Cursor sortcur = null;

        MailDatabaseHelper commonDatabase = MailDatabase.getCommonDatabase();
        if (commonDatabase == null) {
            Logger.error("common db access error");
            return false;
        }

        SQLiteDatabase commonDb = commonDatabase.getWritableDatabase();
        if (commonDb == null) {
            return false;
        }

        final int nCt = mailSortrule.length;
        long lResult2 = -1;
        HashMap<Long, Pair<MailDatabaseHelper, SQLiteDatabase>> hashDatabase =
            new HashMap<Long, Pair<MailDatabaseHelper, SQLiteDatabase>>();
        long uResult = -1;
        // One immediate transaction on the common database spans every rule update.
        commonDatabase.beginImmediateTransaction(commonDb);

        try {
            // The inner try turns SQLException into DatabaseException. The outer catch then closes
            // cursors, rolls back everything and rethrows, so either kind of exception ends with
            // all transactions undone.
            try {
                szUpdateSortRule = sqlStatements[2];
                // Reusing one compiled statement works because all seven parameters are rebound on
                // each iteration, so no value from the previous rule carries over.
                statement = commonDb.compileStatement(szUpdateSortRule);
                // コンパイルは一度しか行わない。
                for (int i = 0; i < nCt; i++) {
                    sorttbl = mailSortrule[i];
                    lResult2 = sorttbl.id;
                    accId = sorttbl.accountId;
                    folId = sorttbl.folderId;
                    sortId = sorttbl.priorityNumber;
                    szCondition = sorttbl.conditionString;
                    sortClass = sorttbl.distributionKind;
                    sortFolKind = sorttbl.folderKind;

                    // 該当ID情報を検索する
                    cur = commonDb.rawQuery("SELECT account_id,folder_id FROM sortrule "
                                         + "WHERE sortrule_id=?",
                                            new String[]{String.valueOf(lResult2)});
                    // The rule's current account and folder are read before the update so the old
                    // folder can be checked for remaining rules afterwards.
                    if (cur != null) {
                        long nAccId = 0;
                        long nFolId = 0;
                        // A missing rule id is not thrown: open transactions are rolled back and
                        // false is returned.
                        if (cur.moveToFirst()) {
                            nAccId = cur.getInt(0);
                            nFolId = cur.getInt(1);
                            cur.close();
                        } else {
                               // データは取得できなかった
                            Logger.error("account_id,folder_id data not found");
                            cur.close();

                            for(Pair<MailDatabaseHelper, SQLiteDatabase> p
                                    : hashDatabase.values()) {
                                p.first.rollback(p.second);
                            }

                            commonDatabase.rollback(commonDb);
                            return false;
                        }

                        statement.bindLong(1, folId);
                        statement.bindLong(2, accId);
                        statement.bindString(3, szCondition);
                        statement.bindString(4, String.valueOf(sortClass));
                        statement.bindString(5, String.valueOf(sortFolKind));
                        statement.bindString(6, String.valueOf(sortId));
                        statement.bindLong(7, lResult2);
                        // executeInsert runs the UPDATE here; a negative result is thrown as an
                        // error naming the array index.
                        rtResult = statement.executeInsert();
                        if (rtResult < 0) {
                            throw new SQLException("executeInsert err :" + i);
                        }

                        // The new account's transaction is opened and cached the same way as in
                        // addSortRules.
                        if (hashDatabase.containsKey(accId) == false) {
                            userDatabase = MailDatabase.getDatabase(accId);
                            if (userDatabase == null) {
                                for(Pair<MailDatabaseHelper, SQLiteDatabase> p
                                        : hashDatabase.values()) {
                                    p.first.rollback(p.second);
                                }

                                commonDatabase.rollback(commonDb);
                                return false;
                            }

                            SQLiteDatabase userDb = userDatabase.getWritableDatabase();
                            if (userDb == null) {
                                for(Pair<MailDatabaseHelper, SQLiteDatabase> p
                                        : hashDatabase.values()) {
                                    p.first.rollback(p.second);
                                }

                                commonDatabase.rollback(commonDb);
                                return false;
                            }

                            userDatabase.beginImmediateTransaction(userDb);
                            pair =
                                   new Pair<MailDatabaseHelper, SQLiteDatabase>(userDatabase,
                                                                                userDb);
                            hashDatabase.put(accId, pair);
                        } else {
                            pair = hashDatabase.get(accId);
                        }

                        szUpdateFolders = sqlStatements[3];
                        upstate = pair.second.compileStatement(szUpdateFolders);
                        upstate.bindLong(1, folId);
                        // Flags the rule's new folder in the new account's database.
                        uResult = upstate.executeInsert();
                        if (uResult < 0) {
                            throw new SQLException("upresult err :" + i);
                        }

                        // Holds the clear-flag statement for use only when the old folder turns
                        // out empty.
                        szUpdateFolders = sqlStatements[4];
                        // Counted after the update, so a moved rule no longer counts toward its
                        // old folder. If the rule stayed in the same folder, the count includes it
                        // and is at least 1.
                        sortcur =
                            commonDb.rawQuery("SELECT COUNT(sortrule_id) FROM sortrule "
                                           + "WHERE account_id=? AND folder_id=?",
                                              new String[] {String.valueOf(nAccId),
                                                            String.valueOf(nFolId)});
                        if (sortcur != null) {
                            if (sortcur.moveToFirst() != false) {
                                count = sortcur.getInt(0);
                                sortcur.close();
                            } else {
                                Logger.error("get folder_id count error");
                                sortcur.close();

                                for(Pair<MailDatabaseHelper, SQLiteDatabase> p
                                        : hashDatabase.values()) {
                                    p.first.rollback(p.second);
                                }

                                commonDatabase.rollback(commonDb);
                                return false;
                            }
                        } else {
                            throw new SQLException("cursor err :" + i);
                        }

                        // 移動元フォルダに振り分けルールが残っていなければフラグを落とす
                        if (count == 0) {
                            // The old account may differ from the new one, so its transaction is
                            // looked up or opened on its own; when both are equal the cached pair
                            // is reused.
                            if (hashDatabase.containsKey(nAccId) == false) {
                                userDatabase = MailDatabase.getDatabase(nAccId);
                                if (userDatabase == null) {
                                    for(Pair<MailDatabaseHelper, SQLiteDatabase> p
                                            : hashDatabase.values()) {
                                        p.first.rollback(p.second);
                                    }

                                    commonDatabase.rollback(commonDb);
                                    return false;
                                }

                                SQLiteDatabase userDb = userDatabase.getWritableDatabase();
                                if (userDb == null) {
                                    for(Pair<MailDatabaseHelper, SQLiteDatabase> p
                                                : hashDatabase.values()) {
                                       p.first.rollback(p.second);
                                    }

                                    commonDatabase.rollback(commonDb);
                                    return false;
                                }

                                userDatabase.beginImmediateTransaction(userDb);
                                pair = new Pair<MailDatabaseHelper, SQLiteDatabase>(
                                                               userDatabase, userDb);
                                hashDatabase.put(nAccId, pair);
                            } else {
                                pair = hashDatabase.get(nAccId);
                            }

                            upstate =
                                pair.second.compileStatement(szUpdateFolders);
                            upstate.bindLong(1, nFolId);
                            uResult = upstate.executeInsert();
                            if (uResult < 0) {
                                throw new SQLException("upresult err :" + i);
                            }
                        }
                    } else {
                        // cursorが不正
                        throw new SQLException("cursor err :" + i);
                    }
                }

                for(Pair<MailDatabaseHelper, SQLiteDatabase> p
                        : hashDatabase.values()) {
                    p.first.commit(p.second);
                }

                commonDatabase.commit(commonDb);
                // Reflects only the last rule's update result, since any earlier failure would
                // already have thrown.
                return rtResult >= 0;
            } catch (SQLException e) {
                Logger.error("setSortRule SQLException : " + e);
                throw new DatabaseException(e);
            }
        } catch (Throwable e) {
            if (sortcur != null) {
                sortcur.close();
            }

            if (cur != null) {
                cur.close();
            }

            for(Pair<MailDatabaseHelper, SQLiteDatabase> p
                    : hashDatabase.values()) {
                p.first.rollback(p.second);
            }
            commonDatabase.rollback(commonDb);
            throw e;
        }
    }

    /**
     * Deletes the given rule ids, all within one account and folder, and clears that folder's flag
     * once no rule remains there. Returns true only if the last id's delete result was
     * non-negative, so an empty array or a last delete reporting -1 yields false.
     */
    public boolean deleteSortRules(long accById, long folderId,
                                   long[] sortIds) throws DatabaseException {
        Cursor sortcur = null;

        MailDatabaseHelper commonDatabase = MailDatabase.getCommonDatabase();
        if (commonDatabase == null) {
            Logger.error("common db access error");
            return false;
        }

        SQLiteDatabase commonDb = commonDatabase.getWritableDatabase();
        if (commonDb == null) {
            return false;
        }

        // All four handles are obtained before either transaction begins, so these early false
        // returns need no rollback.
        MailDatabaseHelper userDatabase = MailDatabase.getDatabase(accById);
        if (userDatabase == null) {
            return false;
        }

        SQLiteDatabase userDb = userDatabase.getWritableDatabase();
        if (userDb == null) {
            return false;
        }

        long result = -1;
        final int nCt = sortIds.length;
        // The common transaction begins before the account transaction.
        commonDatabase.beginImmediateTransaction(commonDb);
        userDatabase.beginImmediateTransaction(userDb);

        try {
            String szUpdateFolders = sqlStatements[1];
            SQLiteStatement statement =
                commonDb.compileStatement(szUpdateFolders);
            // Folder and account are bound once and stay bound across executions; only the rule id
            // at index 1 is rebound in each iteration.
            statement.bindLong(2, folderId);
            statement.bindLong(3, accById);

            String szUpdateNoSortrule = sqlStatements[4];
            SQLiteStatement upstate = userDb.compileStatement(szUpdateNoSortrule);

            for (int i = 0; i < nCt; i++) {
                statement.bindLong(1, sortIds[i]);
                result = statement.executeInsert();
                // A delete reporting -1 skips the count and flag steps for that id.
                if (result != -1) {
                    int count = 0;
                    // Counted after each delete within the same transaction, so the count already
                    // excludes the rules removed so far.
                    sortcur =
                        commonDb.rawQuery("SELECT COUNT(sortrule_id) "
                                                   + "FROM sortrule "
                                               + "WHERE account_id=? "
                                                   + "AND folder_id=?",
                                      new String[]{String.valueOf(accById),
                                                   String.valueOf(folderId)});
                    if (sortcur != null) {
                        sortcur.moveToFirst();
                        count = sortcur.getInt(0);
                        sortcur.close();
                    } else {
                        // cursorが不正
                        throw new SQLException("cursor err :" + i);
                    }

                    if (count == 0) {
                        upstate.bindLong(1, folderId);
                        long uResult = upstate.executeInsert();

                        if (uResult < 0) {
                            throw new SQLException("upresult err :" + i);
                       }
                    }
                }
            }

            // The common database commits first here, unlike in addSortRules and setSortRules.
            commonDatabase.commit(commonDb);
            userDatabase.commit(userDb);
        } catch (SQLException e) {
            Logger.error("deleteSortRule SQLException : " + e);
            userDatabase.rollback(userDb);
            commonDatabase.rollback(commonDb);
            throw new DatabaseException(e);
        } finally {
            // Covers an exception thrown between rawQuery and close inside the loop.
            if (sortcur != null) {
                sortcur.close();
            }
        }

        return result >= 0 ? true : false;
    }

    /**
     * Counts the rules for one account and folder by writing both numeric ids straight into the
     * SQL text. Returns -1 when the common database can't be opened, and passes a query error
     * through DatabaseErrors.wrap.
     */
    public int getFolderSortRuleCount(long accId, long folderId) throws DatabaseException {
        int result;
        StringBuffer buff = new StringBuffer(
                "SELECT COUNT(sortrule_id) FROM sortrule where account_id=")
                .append(accId)
                .append(" and folder_id=")
                .append(folderId);

        try {
            result = getSortRuleCount(buff.toString());
        } catch (SQLException e) {
            throw DatabaseErrors.wrap("getFolderSortRuleCount SQLException : ", e, e);
        }

        return result;
    }

    /**
     * Queries the sortrule table with the caller's where clause, arguments and ordering, and maps
     * the seven columns into Distribution objects in the listed order. Returns null when the
     * database is unavailable or no row matches, never an empty array. A SQLException is logged
     * and rethrown unwrapped.
     */
    private Distribution[] querySortRules(String selection,
                                          String[] selectionArgs,
                                          String orderBy) {
        Cursor sortcur = null;
        Distribution[] sortRule = null;

        SQLiteOpenHelper commonDatabase = MailDatabase.getCommonDatabase();
        if (commonDatabase == null) {
            Logger.error("common db access error");
            return sortRule;
        }

        SQLiteDatabase commonDb = commonDatabase.getReadableDatabase();
        if (commonDb == null) {
            return sortRule;
        }

        try {
            sortcur =
                commonDb.query("sortrule", new String[] {
                               "sortrule_id", "folder_id", "account_id",
                               "sortrule_condition", "class", "folder_kind",
                               "order_number" }, selection, selectionArgs,
                               null, null, orderBy);
            // moveToFirst puts the cursor on row 0, and the loop advances once per element, so
            // exactly getCount rows are read.
            if ((sortcur != null) && (sortcur.moveToFirst() != false)) {
                final int nCt = sortcur.getCount();
                sortRule = new Distribution[nCt];

                for (int i = 0; i < nCt; i++) {
                    sortRule[i] = new Distribution();
                    sortRule[i].id = sortcur.getInt(0);
                    sortRule[i].folderId = sortcur.getInt(1);
                    sortRule[i].accountId = sortcur.getInt(2);
                    sortRule[i].conditionString = sortcur.getString(3);
                    sortRule[i].distributionKind = sortcur.getInt(4);
                    sortRule[i].folderKind = sortcur.getInt(5);
                    sortRule[i].priorityNumber = sortcur.getInt(6);
                    sortcur.moveToNext();
                }
            }
        } catch (SQLException e) {
            Logger.error("getSortRule SQLException : " + e);
            throw e;
        } finally {
            if (sortcur != null) {
                sortcur.close();
            }
        }

        return sortRule;
    }

    /**
     * Runs a single-value COUNT query and returns its first column. -1 means the database or the
     * cursor was unavailable, and a cursor with no row is thrown as SQLException.
     */
    private int getSortRuleCount(String szSQL) {
        int res = -1;
        Cursor sortcur = null;

        SQLiteOpenHelper commonDatabase = MailDatabase.getCommonDatabase();
        if (commonDatabase == null) {
            Logger.error("common db access error");
            return res;
        }

        SQLiteDatabase commonDb = commonDatabase.getReadableDatabase();
        if (commonDb == null) {
            return res;
        }

        try {
            sortcur = commonDb.rawQuery(szSQL , null);
            if (sortcur != null) {
                if (sortcur.moveToFirst() != false) {
                    res = sortcur.getInt(0);
                } else {
                    // データが不正
                    throw new SQLException("SortRule get count err");
                }
            }
        } catch (SQLException e) {
            Logger.error("getSortRuleCount SQLException : " + e);
            throw e;
        } finally {
            if (sortcur != null) {
                sortcur.close();
            }
        }

        return res;
    }

    /**
     * Moves stored messages of one account into folders by applying each of its rules for the
     * given folder kind as a direct UPDATE of folder_id. Rules run in descending order_number, so
     * when several match one message the lowest order_number is written last and wins. For
     * example, rules 3 to folder A and 1 to folder B both matching give folder B. A cancel seen
     * between rules rolls back every move and still returns true.
     */
    public boolean distributeMessage(long userId, int folderKind) throws DatabaseException {
        MailDatabaseHelper userDatabase = MailDatabase.getDatabase(userId);
        if (userDatabase == null) {
            Logger.error("user db access error");
            return false;
        }

        SQLiteDatabase userDb = userDatabase.getWritableDatabase();
        if (userDb == null) {
            return false;
        }
        // Cleared before starting, so a cancel request left over from earlier work doesn't abort
        // this run; the flag is polled after each rule.
        PopMessageStore.cancelled = false;

        // 対象フォルダが受信メールか送信メールかで処理を分ける
        String tableName = (folderKind == 0)
                ? "recv_messages"
                : "send_messages";

        try {
            try {
                Distribution[] distri = querySortRules("account_id=? AND folder_kind=?",
                               new String[] {String.valueOf(userId), String.valueOf(folderKind) },
                                                        "order_number DESC");
                // No matching rule means there is nothing to move, and no transaction has been
                // opened yet.
                if (distri == null) {
                    return true;
                }

                // Begun only after the rules are read, so all moves of this run commit or roll
                // back together.
                userDatabase.beginImmediateTransaction(userDb);
                ContentValues values = new ContentValues();
                String[] folAddress;
                int nCt2;
                StringBuffer buff = new StringBuffer();
                String[] wArgs = null;
                for (int i = 0, nCt = distri.length; i < nCt; i++) {
                    values.clear();
                    buff.setLength(0);
                    wArgs = null;
                    folAddress = null;
                    values.put("folder_id", distri[i].folderId);
                    // Kind 0 matches the condition as a substring of subject; LIKE still treats %
                    // and _ inside the condition as wildcards.
                    if (distri[i].distributionKind == 0) {
                        buff.append("subject LIKE '%' || ? || '%'");
                        wArgs = new String[]{distri[i].conditionString};
                    } else if (distri[i].distributionKind == 1) {
                        buff.append("from_address=?");
                        wArgs = new String[]{distri[i].conditionString};
                    } else {
                        // Any other kind treats the condition as a contact group name and builds
                        // one OR'd substring match on from_address per email in the group. For
                        // example, two emails give two LIKE terms joined by OR, with the emails
                        // bound in order as arguments.
                        folAddress = ContactLookupCache.getEmailsInGroup(context, distri[i].conditionString);
                        if ((folAddress != null) && ((nCt2 = folAddress.length) != 0)) {
                            for (int j = 0; j < nCt2; j++) {
                                if (j > 0) {
                                    buff.append(" OR");
                                }
                                buff.append(" from_address LIKE '%' || ? || '%'");
                            }
                            wArgs = folAddress;
                        }
                    }
                    // The clause is empty only for a group with no emails; that rule is skipped
                    // rather than updating every row.
                    if (buff.length() != 0) {
                        userDb.update(tableName, values, buff.toString(), wArgs);
                    }
                    // The flag is reset before rolling back so the next run starts uncancelled.
                    if (PopMessageStore.cancelled) {
                        PopMessageStore.cancelled = false;
                        userDatabase.rollback(userDb);
                        return true;
                    }
                }

                userDatabase.commit(userDb);
            } catch (SQLException e) {
                Logger.error("distributeMessage SQLException : " + e);
                PopMessageStore.cancelled = false;
                throw new DatabaseException(e);
            }
        } catch (Throwable e) {
            userDatabase.rollback(userDb);
            throw e;
        }

        return true;
    }
}
