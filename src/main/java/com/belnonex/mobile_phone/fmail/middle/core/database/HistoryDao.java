/*
 * Reads and writes the receive, send and search history tables of the option database returned by
 * MailDatabase.getOptionDatabase(). Each public method calls one private worker and turns an
 * android SQLException into a DatabaseException through DatabaseErrors.wrap. Each worker fetches
 * the helper and database itself and returns false or null when either is missing. Writes begin an
 * immediate transaction on the helper and finish it with the helper's commit or rollback. History
 * rows are returned as Schedule objects and search rows as SearchHistory objects; the accountId
 * parameters are not used in any query.
 */
package com.belnonex.mobile_phone.fmail.middle.core.database;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import java.util.Date;
import app.common.util.log.Logger;
import com.belnonex.mobile_phone.fmail.middle.core.charset.PrivacyModeHelper;
import com.belnonex.mobile_phone.fmail.middle.core.db.model.Schedule;
import com.belnonex.mobile_phone.fmail.middle.core.db.model.SearchHistory;
import com.belnonex.mobile_phone.fmail.middle.core.database.DatabaseErrors;

public class HistoryDao {
    /**
     * Type codes that pick recv_history (0) or send_history (1); deleteAllHistory and
     * updateHistoryInfo send every value other than HISTORY_RECEIVE to send_history.
     */
    private static final int HISTORY_RECEIVE = 0;
    private static final int HISTORY_SEND = 1;

    private Context context;
    /**
     * SQL templates chosen by array index: deleteHistory uses 2 and 3, insertSearchHistory uses 4
     * and 6, and querySearchHistory extends 6 with its own where, order and limit clauses, so
     * reordering this array changes which statement those methods run.
     */
    private final String[] sqlStatements = {
            "insert into recv_history (recv_date, address, account_id, address_view) values (?,?,?,?)",
            "insert into send_history (send_date, address, account_id, address_view) values (?,?,?,?)",
            "delete from recv_history where recv_history_id=?",
            "delete from send_history where send_history_id=?",
            "insert into search_history (search_key_word, folder_id, folder_type) values (?,?,?)",
            "delete from search_history where search_history_id=?",
            "select search_history_id, search_key_word, folder_id, folder_type FROM search_history"
    };

    public HistoryDao(Context context) {
        this.context = context;
    }

    /**
     * A null ids array deletes every receive row, while a non-null one deletes only the listed
     * ids. An empty array returns true without opening the database.
     */
    public boolean deleteReceiveHistory(long accountId, long[] ids) throws DatabaseException {

        try {
            if (ids == null) {
                return deleteAllHistory(HISTORY_RECEIVE);
            } else {
                return deleteHistory(ids, HISTORY_RECEIVE);
            }
        } catch (SQLException e) {
            throw DatabaseErrors.wrap("deleteReceiveHistory SQLException : ", e, e);
        }
    }

    /**
     * Same contract as deleteReceiveHistory, applied to send_history.
     */
    public boolean deleteSendHistory(long accountId, long[] ids) throws DatabaseException {

        try {
            if (ids == null) {
                return deleteAllHistory(HISTORY_SEND);
            } else {
                return deleteHistory(ids, HISTORY_SEND);
            }
        } catch (SQLException e) {
            throw DatabaseErrors.wrap("deleteSendHistory SQLException : ", e, e);
        }
    }

    /**
     * Privacy-filtered variant: rows flagged with a non-zero ex_integer are hidden only when
     * isPrivacyMode is true, PrivacyModeHelper is enabled and the device reports privacy mode.
     */
    public Schedule[] getReceiveHistory(long accountId, int offset, int size,boolean isPrivacyMode) throws DatabaseException {

        try {
            return queryHistoryFiltered(context, offset, size, HISTORY_RECEIVE, isPrivacyMode);
        } catch (SQLException e) {
            throw DatabaseErrors.wrap("getReceiveHistory SQLException : ", e, e);
        }
    }

    public Schedule[] getSendHistory(long accountId, int offset, int size,boolean isPrivacyMode) throws DatabaseException {
        try {
            return queryHistoryFiltered(context, offset, size, HISTORY_SEND,isPrivacyMode);
        } catch (SQLException e) {
            throw DatabaseErrors.wrap("getSendHistory SQLException : ", e, e);
        }
    }

    /**
     * Accepts at most 100 entries; a larger array yields null without touching the table.
     */
    public long[] addSearchHistory(SearchHistory[] histories) throws DatabaseException {
        try {
            return insertSearchHistory(histories);
        } catch (SQLException e) {
            throw DatabaseErrors.wrap("addSearchHistory SQLException : ", e, e);
        }
    }

    /**
     * The folder pair selects rows, with is_local_folder mapped to folder_type 0 for local and 1
     * otherwise; results come newest first.
     */
    public SearchHistory[] getSearchHistory(long folderId, boolean is_local_folder, int offset, int size) throws DatabaseException {
        try {
            return querySearchHistory(folderId, is_local_folder, offset, size);
        } catch (SQLException e) {
            throw DatabaseErrors.wrap("getReceiveHistory SQLException : ", e, e);
        }
    }

    /**
     * Writes 1 or 0 into ex_integer for one row, and the history queries filter on that column.
     * Returns false when the option database is unavailable and true after commit. An SQLException
     * is logged, rolled back and rethrown unwrapped, because this method has no DatabaseException
     * wrapper.
     */
    public boolean updateHistoryInfo(int historyType, long historyId, boolean bIsPrivacyModeMessage){
        String tablename = "";
        if (historyType == HISTORY_RECEIVE){
            tablename = "recv_history";
        } else {
            tablename = "send_history";
        }
        final MailDatabaseHelper ohelper = MailDatabase.getOptionDatabase();
        if (ohelper == null) {
            Logger.error("option db access error");
            return false;
        }
        final SQLiteDatabase mDb = ohelper.getWritableDatabase();
        if (mDb == null) {
            Logger.error("option db access error");
            return false;
        }
        // Only numeric values are concatenated, so no quoting is needed. Example: receive, id 42,
        // true gives "Update recv_history set ex_integer=1 where  recv_history_id = 42".
        StringBuffer query = new StringBuffer();
        query.append("Update ");
        query.append(tablename);
        query.append(" set ex_integer=");
        query.append(bIsPrivacyModeMessage ? 1 : 0);
        query.append(" where ");
        if (historyType == HISTORY_RECEIVE ) {
            query.append(" recv_history_id = ");
        } else {
            query.append(" send_history_id = ");
        }
        query.append(historyId);
        // The inner catch only logs. The outer catch rolls back on any throwable, so commit is
        // reached only when both the begin and execSQL steps succeed.
        try {
            try {
                ohelper.beginImmediateTransaction(mDb);
                mDb.execSQL(query.toString());
            } catch (SQLException e) {
                Logger.error("updateHistoryInfo SQLException : " + e);
                throw e;
            }
        } catch (Throwable e) {
            ohelper.rollback(mDb);
            throw e;
        }
        ohelper.commit(mDb);
        return true;
    }

    /**
     * Unfiltered variant. When PrivacyModeHelper is enabled it keeps only rows whose ex_integer is
     * NULL, so rows marked 0 by updateHistoryInfo are dropped here but kept by the filtered
     * variant.
     */
    public Schedule[] getSendHistory(long accountId, int offset, int size) throws DatabaseException {
        try {
            return queryHistory(offset, size, HISTORY_SEND);
        } catch (SQLException e) {
            throw DatabaseErrors.wrap("getSendHistory SQLException : ", e, e);
        }
    }

    public Schedule[] getReceiveHistory(long accountId, int offset, int size) throws DatabaseException {
        try {
            return queryHistory(offset, size, HISTORY_RECEIVE);
        } catch (SQLException e) {
            throw DatabaseErrors.wrap("getReceiveHistory SQLException : ", e, e);
        }
    }

    /**
     * Deletes the given ids one by one with a single compiled statement inside one transaction. A
     * failure on any id undoes the earlier deletes in the same call.
     */
    private boolean deleteHistory(long[] ids, int type) {

        if (type != HISTORY_RECEIVE && type != HISTORY_SEND) {
            return false;
        }

        // An empty array returns true before the database is opened.
        final int delcount = ids.length;
        if (delcount <= 0) {
            return true;
        }

        final MailDatabaseHelper ohelper = MailDatabase.getOptionDatabase();
        if (ohelper == null) {
            Logger.error("option db access error");
            return false;
        }

        final SQLiteDatabase mDb = ohelper.getWritableDatabase();
        if (mDb == null) {
            return false;
        }

        String query;

        if (type == HISTORY_RECEIVE) {
            query = sqlStatements[2];
        } else {
            query = sqlStatements[3];

        }

        ohelper.beginImmediateTransaction(mDb);
        try {
            final SQLiteStatement stmt = mDb.compileStatement(query.toString());

            long retVal = 0;

            for (int i = 0; i < delcount; i++) {
                stmt.clearBindings();
                // The id is bound as text; SQLite compares it against the integer id column by its
                // usual type affinity.
                stmt.bindString(1, String.valueOf(ids[i]));

                // The compiled delete runs through executeInsert; a negative return rolls back all
                // deletes of this call and returns false.
                retVal = stmt.executeInsert();
                if (retVal < 0) {
                    ohelper.rollback(mDb);
                    return false;
                }
            }
            ohelper.commit(mDb);
        } catch (SQLException e) {
            Logger.error("deleteHistory SQLException : " + e);
            ohelper.rollback(mDb);
            throw e;
        }
        return true;
    }

    /**
     * Removes every row of the chosen table in one transaction.
     */
    private boolean deleteAllHistory(int type) {

        final MailDatabaseHelper ohelper = MailDatabase.getOptionDatabase();
        if (ohelper == null) {
            Logger.error("option db access error");
            return false;
        }

        final SQLiteDatabase mDb = ohelper.getWritableDatabase();
        if (mDb == null) {
            return false;
        }

        String tablename;
        if (type == HISTORY_RECEIVE) {
            tablename = "recv_history";
        } else {
            tablename = "send_history";

        }

        ohelper.beginImmediateTransaction(mDb);
        try {
            try {
                // Passing null as the where clause to delete removes all rows. Commit sits inside
                // the try, so a failing commit also reaches the rollback below.
                mDb.delete(tablename, null, null);
                ohelper.commit(mDb);
            } catch (SQLException e) {
                Logger.error("deleteAllHistory SQLException : " + e);
                throw e;
            }
        } catch (Throwable e) {
            ohelper.rollback(mDb);
            throw e;
        }
        return true;
    }

    /**
     * Runs three steps in one transaction. First it trims the table so that old rows plus new rows
     * stay at no more than 100. Then it deletes rows whose keyword matches any new entry, and
     * finally it inserts the new rows. Returns their row ids in input order, or null on too many
     * entries, a missing database or a failed insert.
     */
    private long[] insertSearchHistory(SearchHistory[] history) {

        long mseekey;
        String sql = "";
        final int inscount = history.length;

        if (inscount > 100) {
            Logger.error("insertSearchHistory:search history count over step");
            return null;
        }

        final MailDatabaseHelper ohelper = MailDatabase.getOptionDatabase();
        if (ohelper == null) {
            Logger.error("option db access error");
            return null;
        }

        final SQLiteDatabase mDb = ohelper.getWritableDatabase();

        if (mDb == null) {
            return null;
        }
        // The select has no ORDER BY, so trimming removes rows in whatever order the cursor
        // returns them.
        String query = sqlStatements[6];
        long[] result_seek_key = null;
        ohelper.beginImmediateTransaction(mDb);
        try {

            final Cursor outCursor = mDb.rawQuery(query.toString(), null);

            if (outCursor == null) {
                return null;
            }

            int table_Cont = 0;
            // moveToFirst is false for an empty table, and then nothing needs trimming.
            if (outCursor.moveToFirst()) {
                table_Cont = outCursor.getCount();
                StringBuffer strSQL = new StringBuffer();
                // at most 100 entries are kept: make room by dropping the first rows
                if (inscount == 100) {

                    // With exactly 100 new entries the whole table is cleared, because every kept
                    // row would push the total over the cap.
                    strSQL.setLength(0);
                    strSQL.append("DELETE FROM search_history");
                    sql = strSQL.toString();
                    mDb.execSQL(sql);
                } else {

                    // Example: 95 stored plus 10 new gives delcou 5, so the first five cursor rows
                    // are deleted and 90 + 10 = 100 remain. Since inscount is below 100 here,
                    // delcou is always smaller than table_Cont and the cursor never walks past its
                    // last row.
                    if (table_Cont + inscount > 100) {
                        int delcou = table_Cont + inscount - 100;
                        // The do-while is safe to enter because the check above guarantees delcou
                        // is at least 1.
                        do {
                            mseekey = outCursor.getLong(0);
                            strSQL.setLength(0);
                            strSQL.append("DELETE FROM search_history WHERE search_history_id = ");
                            strSQL.append(mseekey);
                            sql = strSQL.toString();
                            mDb.execSQL(sql);
                            outCursor.moveToNext();
                            delcou--;
                        } while (delcou > 0);
                    }

                }

            }
            outCursor.close();
        } catch (SQLException e) {
            Logger.error("insertSearchHistory 1 SQLException : " + e);
            ohelper.rollback(mDb);
            throw e;
        }
        // The duplicate delete runs after trimming, so the table can end up with fewer than 100
        // rows.
        try {
            StringBuffer strSQL = new StringBuffer();
            String[] keywords = new String[history.length];

            // remove existing entries with the same keywords before inserting
            strSQL.append("DELETE FROM search_history");
            // Builds one DELETE with an OR of bound parameters, one per entry. Example: two
            // entries give "DELETE FROM search_history where search_key_word = ? or
            // search_key_word = ?".
            for (int i = 0; i < history.length; i++) {
                if (i == 0) {
                    strSQL.append(" where ");
                } else {
                    strSQL.append(" or ");
                }
                strSQL.append("search_key_word = ?");
                keywords[i] = history[i].title;
            }
            sql = strSQL.toString();
            // With no entries the DELETE has no where clause and would empty the table.
            if (inscount > 0) {
                mDb.execSQL(sql, keywords);
            }
        } catch (SQLException e) {
            Logger.error("insertSearchHistory 2 SQLException : " + e);
            ohelper.rollback(mDb);
            throw e;
        }

        // Slot i receives the row id of history[i].
        result_seek_key = new long[inscount];
        sql = sqlStatements[4];

        try {
            final SQLiteStatement stmt = mDb.compileStatement(sql.toString());
            long retVal = 0;
            String keyword = null;
            long optional1;
            long optional2;

            for (int i = 0; i < inscount; i++) {
                stmt.clearBindings();
                keyword = history[i].title;
                optional1 = history[i].time;
                optional2 = history[i].order;

                stmt.bindString(1, keyword);
                // time is stored in the folder_id column and order in folder_type.
                // querySearchHistory filters on those same columns and reads them back into time
                // and order.
                stmt.bindString(2, String.valueOf(optional1));
                stmt.bindString(3, String.valueOf(optional2));
                // executeInsert returns the new row id. A negative value rolls back the trim, the
                // duplicate delete and the earlier inserts, then returns null.
                retVal = stmt.executeInsert();
                if (retVal < 0) {
                    ohelper.rollback(mDb);
                    return null;
                }
                result_seek_key[i] = retVal;
            }
            ohelper.commit(mDb);
        } catch (SQLException e) {
            Logger.error("insertSearchHistory 3 SQLException : " + e);
            ohelper.rollback(mDb);
            throw e;
        }
        return result_seek_key;
    }

    /**
     * Returns null both when the database is missing and when no row matches, never an empty
     * array.
     */
    private SearchHistory[] querySearchHistory(long folderId, boolean is_local_folder, int offset, int size) {

        SearchHistory[] result = null;

        final MailDatabaseHelper ohelper = MailDatabase.getOptionDatabase();
        if (ohelper == null) {
            Logger.error("option db access error");
            return null;
        }

        final SQLiteDatabase mDb = ohelper.getReadableDatabase();
        if (mDb == null) {
            return null;
        }

        StringBuffer strSQL = new StringBuffer();
        String query = sqlStatements[6];
        int rs_cont = 0;

        strSQL.append(query);
        strSQL.append(" where folder_id = ");
        strSQL.append(String.valueOf(folderId));
        strSQL.append(" and folder_type = ");
        strSQL.append(String.valueOf(is_local_folder ? 0 : 1));
        // Newest first by row id; LIMIT size and OFFSET offset page through the rows, so offset 20
        // with size 10 returns the 21st to 30th newest.
        strSQL.append(" ORDER BY search_history_id DESC ");
        strSQL.append(" LIMIT ");
        strSQL.append(String.valueOf(size));
        strSQL.append(" OFFSET ");
        strSQL.append(String.valueOf(offset));

        Cursor cursor = null;

        try {
            cursor = mDb.rawQuery(strSQL.toString(), null);

            if (cursor == null) {
                return null;
            }

            if (cursor.moveToFirst()) {
                rs_cont = cursor.getCount();
                result = new SearchHistory[rs_cont];
                long id = 0;
                String title = null;
                long time = 0;
                long order = 0;
                for (int i = 0; i < rs_cont; i++) {
                    id = cursor.getLong(0);
                    title = cursor.getString(1);
                    // time and order are read with getInt and then widened to long.
                    time = cursor.getInt(2);
                    order = cursor.getInt(3);

                    result[i] = new SearchHistory();
                    result[i].id = id;
                    result[i].title = title;
                    result[i].time = time;
                    result[i].order = order;
                    cursor.moveToNext();
                }
            }
        } catch (SQLException e) {
            Logger.error("getSearchHistory SQLException : " + e);
            throw e;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    /**
     * The context is used only for the privacy-mode check. Rows are ordered newest date first,
     * with equal dates ordered by ascending id, then paged by LIMIT and OFFSET; an empty result
     * yields null.
     */
    private Schedule[] queryHistoryFiltered(Context context,int offset, int size, int type,boolean isFilter) {
        Schedule[] result = null;

        if (type != HISTORY_RECEIVE && type != HISTORY_SEND) {
            return null;
        }

        final MailDatabaseHelper ohelper = MailDatabase.getOptionDatabase();
        if (ohelper == null) {
            Logger.error("option db access error");
            return null;
        }

        final SQLiteDatabase mDb = ohelper.getReadableDatabase();
        if (mDb == null) {
            return null;
        }

        String tablename;
        if (type == HISTORY_RECEIVE) {
            tablename = "recv_history";
        } else {
            tablename = "send_history";

        }

        boolean isPrivacyMode = false;
        // The device's privacy state is queried only when PrivacyModeHelper is enabled; otherwise
        // it stays false and the filter below is skipped.
        if (PrivacyModeHelper.enabled)
            isPrivacyMode = PrivacyModeHelper.isPrivacyMode(context);
        StringBuffer strSQL = new StringBuffer();
        strSQL.append("SELECT ");
        Cursor cursor = null;

        if (type == HISTORY_RECEIVE) {
            strSQL.append("recv_history_id, recv_date, address, account_id, address_view, ex_integer FROM ");
            strSQL.append(tablename);
            // Keeps rows never flagged (NULL) or flagged 0, which hides entries marked 1 by
            // updateHistoryInfo.
            if (PrivacyModeHelper.enabled && isFilter && isPrivacyMode)
            strSQL.append(" where (ex_integer = 0 or ex_integer is NULL) ");
            strSQL.append(" ORDER BY recv_date DESC,recv_history_id ASC ");
        } else {
            strSQL.append("send_history_id, send_date, address, account_id, address_view, ex_integer FROM ");
            strSQL.append(tablename);
            if (PrivacyModeHelper.enabled && isFilter && isPrivacyMode)
            strSQL.append(" where (ex_integer = 0 or ex_integer is NULL) ");
            strSQL.append(" ORDER BY send_date DESC,send_history_id ASC ");
        }
        strSQL.append(" LIMIT ");
        strSQL.append(String.valueOf(size));
        strSQL.append(" OFFSET ");
        strSQL.append(String.valueOf(offset));

        try {
            cursor = mDb.rawQuery(strSQL.toString(), null);

            if (cursor == null) {
                return null;
            }

            if (cursor.moveToFirst()) {
                int rs_cont = cursor.getCount();
                result = new Schedule[rs_cont];

                long id;
                String title;
                String body;
                long date;
                long accountId;
                int kind;
                for (int i = 0; i < rs_cont; i++) {
                    // Column mapping: address goes to title, address_view to body, ex_integer to
                    // kind, and account_id to timestamp. The stored date is passed to Date as
                    // milliseconds since the epoch.
                    id = cursor.getLong(0);
                    date = cursor.getLong(1);
                    title = cursor.getString(2);
                    body = cursor.getString(4);
                    accountId = cursor.getLong(3);
                    kind = cursor.getInt(5);

                    result[i] = new Schedule();
                    // The row id is narrowed to int for Schedule.id.
                    result[i].id = (int) id;
                    result[i].date = new Date(date);
                    result[i].title = title;
                    result[i].body = body;
                    result[i].kind = kind;
                    result[i].timestamp = accountId;
                    cursor.moveToNext();
                }
            }
        } catch (SQLException e) {
            Logger.error("getHistory SQLException : " + e);
            throw e;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return result;
    }

    /**
     * Same query and row mapping as queryHistoryFiltered, but with a fixed privacy rule and no
     * device check.
     */
    private Schedule[] queryHistory(int offset, int size, int type) {
        Schedule[] result = null;

        if (type != HISTORY_RECEIVE && type != HISTORY_SEND) {
            return null;
        }

        final MailDatabaseHelper ohelper = MailDatabase.getOptionDatabase();
        if (ohelper == null) {
            Logger.error("option db access error");
            return null;
        }

        final SQLiteDatabase mDb = ohelper.getReadableDatabase();
        if (mDb == null) {
            return null;
        }
        String tablename;
        if (type == HISTORY_RECEIVE) {
            tablename = "recv_history";
        } else {
            tablename = "send_history";

        }
        StringBuffer strSQL = new StringBuffer();
        strSQL.append("SELECT ");
        Cursor cursor = null;

        if (type == HISTORY_RECEIVE) {
            strSQL.append("recv_history_id, recv_date, address, account_id, address_view, ex_integer FROM ");
            strSQL.append(tablename);
            // Applied whenever PrivacyModeHelper is enabled, so any row with ex_integer set, even
            // to 0, is excluded.
            if (PrivacyModeHelper.enabled)
            strSQL.append(" where (ex_integer is NULL) ");
            strSQL.append(" ORDER BY recv_date DESC,recv_history_id ASC ");
        } else {
            strSQL.append("send_history_id, send_date, address, account_id, address_view, ex_integer FROM ");
            strSQL.append(tablename);
            if (PrivacyModeHelper.enabled)
            strSQL.append(" where (ex_integer is NULL) ");
            strSQL.append(" ORDER BY send_date DESC,send_history_id ASC ");
        }
        strSQL.append(" LIMIT ");
        strSQL.append(String.valueOf(size));
        strSQL.append(" OFFSET ");
        strSQL.append(String.valueOf(offset));

        try {
            cursor = mDb.rawQuery(strSQL.toString(), null);

            if (cursor == null) {
                return null;
            }

            if (cursor.moveToFirst()) {
                int rs_cont = cursor.getCount();
                result = new Schedule[rs_cont];

                long id;
                String title;
                String body;
                long date;
                long accountId;
                int kind;
                for (int i = 0; i < rs_cont; i++) {
                    id = cursor.getLong(0);
                    date = cursor.getLong(1);
                    title = cursor.getString(2);
                    body = cursor.getString(4);
                    accountId = cursor.getLong(3);
                    kind = cursor.getInt(5);

                    result[i] = new Schedule();
                    // The narrowing to int matches queryHistoryFiltered, so ids from both queries
                    // compare the same way.
                    result[i].id = (int) id;
                    result[i].date = new Date(date);
                    result[i].title = title;
                    result[i].body = body;
                    result[i].kind = kind;
                    result[i].timestamp = accountId;
                    cursor.moveToNext();
                }
            }
        } catch (SQLException e) {
            Logger.error("getHistory SQLException : " + e);
            throw e;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return result;
    }

}
