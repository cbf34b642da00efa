/*
 * Stores mail filters and their conditions in SQLite and turns a filter's conditions into SQL that
 * selects its messages from integrate_recv_messages. Filters and conditions live in the common
 * database, icons in folder_icons of the option database, linked by the filter's icon_id, which is
 * -1 without an icon. Reads load a filter row, then its conditions in set_number order, then its
 * icon. Message queries wrap the derived table from getFilterTableSql with sorting from
 * getSortStr, paging and optional thread grouping. The static appContext, set by the constructor,
 * is read by updateFilter and by condition kinds 15 and 16.
 */
package com.belnonex.mobile_phone.fmail.middle.core.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;
import android.os.CancellationSignal;
import android.util.Pair;

import com.belnonex.mobile_phone.fmail.middle.core.charset.ContactLookupCache;
import com.belnonex.mobile_phone.fmail.middle.core.charset.PrivacyModeHelper;
import com.belnonex.mobile_phone.fmail.middle.core.db.model.Extra;
import com.belnonex.mobile_phone.fmail.middle.core.db.model.FilterCondition;
import com.belnonex.mobile_phone.fmail.middle.core.db.model.Filter;
import com.belnonex.mobile_phone.fmail.middle.core.db.model.Icon;
import com.belnonex.mobile_phone.fmail.middle.core.db.model.SortCondition;
import app.common.util.log.Logger;

import java.util.ArrayList;
import com.belnonex.mobile_phone.fmail.middle.core.database.SqlLike;
import com.belnonex.mobile_phone.fmail.middle.core.database.DatabaseErrors;
import common.util.text.builder.StringBuilderUtil;

/**
 * The single-filter reads, getFilterTableSql and the condition builder are static and need no
 * instance, but getFilterConditionStr still reads appContext, which only the constructor assigns;
 * until one instance is built, kinds 15 and 16 pass null to ContactLookupCache.
 */
public class FilterDatabase {
    /**
     * One Context shared by all instances and by the static methods; each construction overwrites
     * it with the latest argument.
     */
    private static Context appContext;
    /**
     * SQL picked by position, so the order is a contract with the methods: 0 inserts a filter
     * (createFilter), 1 inserts one condition row (insertFilterConditionInfo), 3 rewrites a filter
     * row (updateFilter), 4 deletes a filter (deleteFilterInfo), 5 deletes a filter's own
     * conditions, 6 and 7 insert and delete a folder_icons row, 8 deletes every condition that
     * references a filter and 9 does the same but keeps kind 30. Adding a string anywhere but the
     * end shifts every later index. Placeholders are numbered from 1 in the order written here.
     */
    private final String[] sqlStatements = new String[]{"INSERT INTO filters (filter_name, filter_number, account_id,open_state, reference_state, secret_state, auto_not_display_flag, expiration_date, auto_delete_flag, mail_arrive_notify, add_message_display_flag, icon_id, color) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?)", "INSERT INTO filter_condition (filter_id, set_number, filter_kind, condition_address, condition_string, condition_kind_flag, logic_kind, reference_filter_id) VALUES (?,?,?,?,?,?,?,?)", "UPDATE filters SET view_name=? WHERE filter_id=?", "UPDATE filters SET filter_name=?, filter_number=?, open_state=?, reference_state=?, secret_state=?, auto_not_display_flag=?, expiration_date=?, auto_delete_flag=?, mail_arrive_notify=?, add_message_display_flag=?, icon_id=?, color=? WHERE filter_id=?", "DELETE FROM filters WHERE filter_id=?", "DELETE FROM filter_condition WHERE filter_id=?", "insert into folder_icons (name, path) values (?, ?)", "delete from folder_icons where folder_icon_id=?", "DELETE FROM filter_condition WHERE reference_filter_id=?", "DELETE FROM filter_condition WHERE reference_filter_id=? and filter_kind !=?"};

    public FilterDatabase(Context context) {
        appContext = context;
    }

    /**
     * Loads the condition rows of one filter from filter_condition in set_number order, the order
     * insertFilterConditionInfo wrote them, and turns each into a FilterCondition. Returns null
     * when the common database helper or the cursor is missing and also when the filter has no
     * condition rows, never an empty array; getFilteringMessages treats that null as a failure.
     * SQLExceptions from the query or from reading rows are logged and rethrown as
     * DatabaseException.
     */
    public static FilterCondition[] getFilterConditionInfo(long filterId) throws DatabaseException {
        Cursor cursor;
        Filter filterInfo;
        try {
            SQLiteOpenHelper commonDatabase = MailDatabase.getCommonDatabase();
            if (commonDatabase == null) {
                Logger.error("getFilterConditionInfo : common db access error");
                return null;
            }
            SQLiteDatabase readableDatabase = commonDatabase.getReadableDatabase();
            filterInfo = new Filter();
            // Column order here fixes the cursor indices read below: 0 filter_kind, 1
            // condition_address, 2 condition_string, 3 condition_kind_flag (read into
            // messageStatus), 4 logic_kind, 5 reference_filter_id. filterId is bound as text.
            cursor = readableDatabase.query("filter_condition", new String[]{"filter_kind", "condition_address", "condition_string", "condition_kind_flag", "logic_kind", "reference_filter_id"}, "filter_id=?", new String[]{Long.toString(filterId)}, null, null, "set_number ASC");
        } catch (SQLException e) {
            Logger.error("getFilterConditionInfo SQLException :" + e);
            throw new DatabaseException(e);
        }
        // Separate try: the cursor exists from here on, so only this block's finally closes it,
        // whether rows are read, null is returned or an exception escapes.
        try {
            if (cursor == null) {
                Logger.error("getFilterConditionInfo get filterCondition infomation error");
                return null;
            }
            FilterCondition[] conditions = null;
            if (cursor.moveToFirst()) {
                // Array length comes from getCount, and the do-while fills one slot per row
                // starting at the first, so i stays inside the array.
                conditions = new FilterCondition[cursor.getCount()];
                int i = 0;
                do {
                    // Every condition is tied to the one blank Filter made above, not to the
                    // filter row itself.
                    conditions[i] = new FilterCondition(filterInfo);
                    conditions[i].filterKind = cursor.getInt(0);
                    String addressText = cursor.getString(1);
                    String keywordText = cursor.getString(2);
                    conditions[i].messageStatus = cursor.getInt(3);
                    conditions[i].logicKind = cursor.getInt(4);
                    conditions[i].referenceFilterId = cursor.getInt(5);
                    // Addresses are stored as one space-joined string by
                    // insertFilterConditionInfo; splitting on a single space restores the array,
                    // e.g. "a@x b@y" gives ["a@x", "b@y"]. A null or empty column leaves
                    // conditionAddresses as the new FilterCondition set it.
                    if (addressText != null && addressText.length() > 0) {
                        String[] split = addressText.split(" ");
                        for (int addressIndex = 0; addressIndex < split.length; addressIndex++) {
                            split[addressIndex] = split[addressIndex];
                        }
                        conditions[i].conditionAddresses = split;
                    }
                    // Keywords are joined with newlines on write, so they are split on newline:
                    // "red", newline, "blue" gives ["red", "blue"]. A keyword can therefore
                    // contain spaces, unlike an address entry, which would split at each space. A
                    // null or empty column leaves conditionStrings untouched.
                    if (keywordText != null && keywordText.length() > 0) {
                        String[] split = keywordText.split("\n");
                        for (int keywordIndex = 0; keywordIndex < split.length; keywordIndex++) {
                            split[keywordIndex] = split[keywordIndex];
                        }
                        conditions[i].conditionStrings = split;
                    }
                    i++;
                } while (cursor.moveToNext());
            }
            // Null when the cursor had no rows; otherwise one element per row.
            return conditions;
        } catch (SQLException e) {
            Logger.error("getFilterConditionInfo SQLException :" + e);
            throw new DatabaseException(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Loads one filter by filter_id, together with its conditions (a second query) and its icon
     * from the option database. Returns null when the helper or cursor is missing or no row
     * matches. account_id is copied into lastSync, which getFilterTableSql reads as the account to
     * restrict to, -1 meaning all accounts. Callers such as getFilterTableSql, deleteFilter and
     * updateReferenceFilterConditionInfo dereference the result without a null check, so they need
     * the id to exist.
     */
    public static Filter getFilterInfo(long filterId) throws DatabaseException {
        Cursor cursor;
        try {
            SQLiteOpenHelper commonDatabase = MailDatabase.getCommonDatabase();
            if (commonDatabase == null) {
                Logger.error("getFilterInfo : common db access error");
                return null;
            }
            SQLiteDatabase readableDatabase = commonDatabase.getReadableDatabase();
            // Column order differs from getFilterInfoArray and getFilterInfoByName: account_id
            // sits at index 4 here, so every later index is one higher than in those methods.
            cursor = readableDatabase.query("filters", new String[]{"filter_id", "filter_name", "filter_number", "open_state", "account_id", "reference_state", "secret_state", "auto_not_display_flag", "expiration_date", "auto_delete_flag", "mail_arrive_notify", "add_message_display_flag", "icon_id", "color"}, "filter_id = ?", new String[]{String.valueOf(filterId)}, null, null, null);
        } catch (SQLException e) {
            Logger.error("getFilterInfo SQLException :" + e);
            throw new DatabaseException(e);
        }
        try {
            if (cursor == null) {
                Logger.error("getFilterInfo get filter infomation error");
                return null;
            }
            Filter filterInfo = null;
            // Stays 0 when no row matched, so getIconInfo below still runs with id 0, and its
            // result is dropped because filterInfo is null.
            long iconId = 0;
            if (cursor.moveToFirst()) {
                filterInfo = new Filter();
                filterInfo.filterId = cursor.getLong(0);
                filterInfo.filterName = cursor.getString(1);
                filterInfo.filterNumber = cursor.getInt(2);
                // Opens a second cursor through getFilterConditionInfo while this one is still
                // open; conditions comes back null for a filter without condition rows.
                filterInfo.conditions = getFilterConditionInfo(filterId);
                // Flag columns are stored as integers and only exactly 1 reads as true, so 0, 2 or
                // -1 all read as false.
                filterInfo.open = cursor.getInt(3) == 1;
                filterInfo.lastSync = cursor.getInt(4);
                filterInfo.referenceFlag = cursor.getInt(5);
                filterInfo.privacy = cursor.getInt(6) == 1;
                filterInfo.autoNotDisplay = cursor.getInt(7) == 1;
                filterInfo.period = cursor.getInt(8);
                filterInfo.autoDelete = cursor.getInt(9) == 1;
                filterInfo.arriveNotify = cursor.getInt(10) == 1;
                filterInfo.addMessageDisplay = cursor.getInt(11) == 1;
                iconId = cursor.getLong(12);
                filterInfo.color = cursor.getInt(13);
            }
            // If no folder_icons row matches icon_id (for example -1, written for a filter without
            // an icon), icon stays as the new Filter had it.
            Icon iconInfo = getIconInfo(iconId);
            if (iconInfo != null && filterInfo != null) {
                filterInfo.icon = iconInfo;
            }
            return filterInfo;
        } catch (SQLException e) {
            Logger.error("getFilterInfo SQLException :" + e);
            throw new DatabaseException(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Returns a parenthesised subquery, for use after FROM, that selects the listed message
     * columns of the filter's messages. Rows need all_messages_flag 1, message_type 0 or 4 and,
     * when the filter's lastSync is not -1, that account_id; the clause from getFilterConditionStr
     * is ANDed on when not null. The filter must exist, since its Filter is dereferenced straight
     * away. Example: lastSync 3 with one include subject keyword gives roughly (SELECT ... WHERE
     * all_messages_flag=1 AND account_id=3 AND ( message_type=0 OR message_type=4) AND ( ( (
     * subject LIKE '%...%' ESCAPE ... ) ) ) ).
     */
    public static String getFilterTableSql(long filterId) throws DatabaseException {
        StringBuffer stringBuffer = new StringBuffer();
        try {
            Filter filterInfo = getFilterInfo(filterId);
            String filterConditionStr = getFilterConditionStr(filterInfo.conditions);
            stringBuffer.append("(SELECT ");
            stringBuffer.append(" message_id,message_type,from_address,to_address,cc_address,bcc_address,replyto_address,");
            stringBuffer.append(" from_address_view,to_address_view,cc_address_view,bcc_address_view,replyto_address_view,");
            stringBuffer.append(" subject,body_disp_outline,search_body,message_date,");
            stringBuffer.append(" protection_state,read_state,replay_state,forward_state,attached_file,normal_attached_file,");
            stringBuffer.append(" open_state,folder_id,uid,favorite,reference,size,content_type,");
            stringBuffer.append(" top_messageid,thread_data,messageid,account_id,protocol,get_state,");
            stringBuffer.append(" before_folder_id,all_messages_flag,blank_uids,integrate_id ");
            stringBuffer.append(" ,mark_flag_1,mark_flag_2,mark_flag_3,secret_state_1,secret_state_2,new_arrived_flag ");
            stringBuffer.append(" FROM integrate_recv_messages");
            stringBuffer.append(" WHERE all_messages_flag=1 ");
            // lastSync holds the account_id copied by getFilterInfo; -1 drops the account test so
            // the filter spans every account. The value is appended as a number, not bound.
            if (filterInfo.lastSync != -1) {
                stringBuffer.append(" AND account_id=");
                stringBuffer.append(filterInfo.lastSync);
            }
            stringBuffer.append(" AND ( message_type=");
            stringBuffer.append(0);
            stringBuffer.append(" OR message_type=");
            stringBuffer.append(4);
            stringBuffer.append(")");
            // Null means no usable condition (none stored, an unknown kind, or missing keyword or
            // address data), and the filter then matches every message that passes the tests
            // above.
            if (filterConditionStr != null) {
                stringBuffer.append(" AND ");
                stringBuffer.append(filterConditionStr);
            }
            stringBuffer.append(")");
        } catch (SQLException e) {
            throw DatabaseErrors.wrap("getFilterTableSql SQLException : ", e, e);
        }
        return stringBuffer.toString();
    }

    /**
     * Looks up one folder_icons row in the option database by id and returns it as an Icon with
     * id, name and path (into fileName). Returns null when the helper or cursor is missing or no
     * row matches, as for the -1 id stored for filters without an icon. An SQLException is logged
     * and rethrown as it is, not wrapped; it is unchecked, so the method declares nothing.
     */
    public static Icon getIconInfo(long iconId) {
        Icon folderIconInfo;
        Cursor query;
        try {
            SQLiteOpenHelper optionDatabase = MailDatabase.getOptionDatabase();
            folderIconInfo = null;
            if (optionDatabase == null) {
                Logger.error("getIconInfo : option db access error");
                return null;
            }
            query = optionDatabase.getReadableDatabase().query("folder_icons", new String[]{"folder_icon_id", "name", "path"}, "folder_icon_id=?", new String[]{Long.toString(iconId)}, null, null, null);
            if (query == null) {
                Logger.error("getIconInfo get icon infomation error");
                return null;
            }
            if (query.moveToFirst()) {
                folderIconInfo = new Icon();
                folderIconInfo.id = query.getLong(0);
                folderIconInfo.name = query.getString(1);
                folderIconInfo.fileName = query.getString(2);
            }
        } catch (SQLException e) {
            Logger.error("getIconInfo SQLException : " + e);
            e.printStackTrace();
            throw e;
        }
        query.close();
        return folderIconInfo;
    }

    /**
     * Inserts a batch of filters for one account and returns their new filter_ids in input order,
     * or null on any reported failure. Phase one inserts each non-null icon into folder_icons
     * inside one option-database transaction and commits it; phase two inserts the filter rows and
     * their conditions inside one common-database transaction. The phases commit separately, so
     * icons committed in phase one remain when phase two later returns null or throws.
     */
    public long[] createFilter(long accountId, Filter[] filterInfoArr) throws DatabaseException {
        MailDatabaseHelper optionDatabase = null;
        SQLiteDatabase optionDb = null;
        boolean iconsCommitted = false;
        try {
            optionDatabase = MailDatabase.getOptionDatabase();
            if (optionDatabase == null) {
                Logger.error("createFilter : option db access error");
                return null;
            }
            optionDb = optionDatabase.getWritableDatabase();
            // beginImmediateTransaction, commit and rollback come from MailDatabaseHelper; the
            // finally rolls back whenever iconsCommitted is still false, which covers both the
            // early return and the exception.
            optionDatabase.beginImmediateTransaction(optionDb);
            for (int i = 0; i < filterInfoArr.length; i++) {
                if (filterInfoArr[i].icon != null) {
                    SQLiteStatement compileStatement = optionDb.compileStatement(this.sqlStatements[6]);
                    compileStatement.clearBindings();
                    compileStatement.bindString(1, filterInfoArr[i].icon.name);
                    compileStatement.bindString(2, filterInfoArr[i].icon.fileName);
                    long executeInsert = compileStatement.executeInsert();
                    // executeInsert gives the new rowid or -1; a negative value ends the method
                    // with null, and the finally undoes the icons inserted earlier in this loop.
                    if (executeInsert < 0) {
                        Logger.error("createFilter : filter icon Info insert error");
                        return null;
                    }
                    // Writes the id into the caller's Icon, where the filter insert
                    // below reads it.
                    filterInfoArr[i].icon.id = executeInsert;
                }
            }
            optionDatabase.commit(optionDb);
            iconsCommitted = true;
        } catch (SQLException e) {
            Logger.error("createFilter SQLException : " + e);
            throw new DatabaseException(e);
        } finally {
            if (!iconsCommitted && optionDatabase != null) {
                optionDatabase.rollback(optionDb);
            }
        }

        // Phase two starts only after the icon commit, so every icon.id read below is already
        // final.
        MailDatabaseHelper commonDatabase = null;
        SQLiteDatabase writableDatabase = null;
        boolean committed = false;
        try {
            commonDatabase = MailDatabase.getCommonDatabase();
            if (commonDatabase == null) {
                Logger.error("createFilter : common db access error");
                return null;
            }
            writableDatabase = commonDatabase.getWritableDatabase();
            String insertSql = this.sqlStatements[0];
            String updateViewSql = this.sqlStatements[2];
            // Compiled once and reused for every filter; clearBindings resets all 13 parameters
            // before each row so no value carries over from the previous filter.
            SQLiteStatement compileStatement = writableDatabase.compileStatement(insertSql);
            commonDatabase.beginImmediateTransaction(writableDatabase);
            long[] filterIds = new long[filterInfoArr.length];
            for (int i = 0; i < filterInfoArr.length; i++) {
                compileStatement.clearBindings();
                compileStatement.bindString(1, filterInfoArr[i].filterName);
                // Numeric and boolean fields are bound as decimal strings, e.g. privacy true
                // becomes "1"; the readers take them back with getInt.
                compileStatement.bindString(2, String.valueOf(filterInfoArr[i].filterNumber));
                compileStatement.bindLong(3, accountId);
                compileStatement.bindLong(4, filterInfoArr[i].open ? 1 : 0);
                compileStatement.bindString(5, String.valueOf(filterInfoArr[i].referenceFlag));
                compileStatement.bindString(6, String.valueOf(filterInfoArr[i].privacy ? 1 : 0));
                compileStatement.bindString(7, String.valueOf(filterInfoArr[i].autoNotDisplay ? 1 : 0));
                compileStatement.bindString(8, String.valueOf(filterInfoArr[i].period));
                compileStatement.bindString(9, String.valueOf(filterInfoArr[i].autoDelete ? 1 : 0));
                compileStatement.bindString(10, String.valueOf(filterInfoArr[i].arriveNotify ? 1 : 0));
                compileStatement.bindString(11, String.valueOf(filterInfoArr[i].addMessageDisplay ? 1 : 0));
                if (filterInfoArr[i].icon == null) {
                    // -1 marks a filter without an icon; updateFilter tests icon ids against -1 in
                    // the same way.
                    compileStatement.bindLong(12, -1);
                } else {
                    compileStatement.bindLong(12, filterInfoArr[i].icon.id);
                }
                compileStatement.bindString(13, String.valueOf(filterInfoArr[i].color));
                long executeInsert = compileStatement.executeInsert();
                if (executeInsert < 0) {
                    Logger.error("createFilter : filter Info insert error");
                    return null;
                }
                // Recorded before the condition insert, but the array is only returned after the
                // final commit, so a caller never receives ids of rows that were rolled back.
                filterIds[i] = executeInsert;
                // insertFilterConditionInfo rejects a null conditions array. Each Filter needs
                // at least an empty array, or the whole batch rolls back.
                if (!insertFilterConditionInfo(writableDatabase, filterIds[i], filterInfoArr[i].conditions)) {
                    Logger.error("createFilter : filter condition Info insert error");
                    return null;
                }
            }
            commonDatabase.commit(writableDatabase);
            committed = true;
            return filterIds;
        } catch (SQLException e) {
            Logger.error("createFilter SQLException : " + e);
            throw new DatabaseException(e);
        } finally {
            if (!committed && commonDatabase != null) {
                commonDatabase.rollback(writableDatabase);
            }
        }
    }

    /**
     * Saves edits to existing filters: first reconciles each filter's icon outside any
     * transaction, then, in one common-database transaction, replaces each filter's conditions and
     * rewrites its row by filter_id. account_id is not part of the UPDATE, so accountId only
     * decides whether condition changes are pushed to filters that reference this one, which
     * happens when it is -1. Returns true after commit, false when the helper is missing or a
     * condition insert fails; that rollback does not cover the icon changes made before it.
     */
    public boolean updateFilter(long accountId, Filter[] filterInfoArr) throws DatabaseException {
        try {
            for (int i = 0; i < filterInfoArr.length; i++) {
                Icon folderIconInfo = filterInfoArr[i].icon;
                if (folderIconInfo != null) {
                    // Compares the stored icon id with the incoming Icon's id, both using -1 for
                    // none. Stored -1 with a new id adds an icon and takes the id FolderIconStore
                    // returns; a stored id with new -1 deletes the stored icon; equal ids update
                    // it in place; two different real ids are only logged and the new id is kept.
                    // Both -1 does nothing. Example: stored 7 and incoming -1 deletes icon 7 and
                    // the row is written with -1.
                    long oldIconId = AccountDatabase.getIconId(filterInfoArr[i].filterId, 1);
                    long newIconId = folderIconInfo.id;
                    if (oldIconId == -1 && newIconId > -1) {
                        newIconId = new FolderIconStore(appContext).addIconInfo(folderIconInfo);
                    } else if (oldIconId > -1 && newIconId == -1) {
                        new FolderIconStore(appContext).deleteIconInfo(oldIconId);
                    } else if (oldIconId > -1 && newIconId > -1) {
                        if (oldIconId == newIconId) {
                            new FolderIconStore(appContext).setIconInfo(folderIconInfo);
                        } else {
                            Logger.error("updateFilterInfo : icon_id before and after different");
                        }
                    }
                    // Written back into the caller's Icon so the UPDATE below binds the reconciled
                    // id.
                    filterInfoArr[i].icon.id = newIconId;
                }
            }
        } catch (SQLException e) {
            Logger.error("updateFilterInfo : filter icon Info update error" + e);
            throw new DatabaseException(e);
        }
        MailDatabaseHelper commonDatabase = null;
        SQLiteDatabase writableDatabase = null;
        boolean committed = false;
        try {
            commonDatabase = MailDatabase.getCommonDatabase();
            if (commonDatabase == null) {
                Logger.error("updateFilterInfo : common db access error");
                return false;
            }
            writableDatabase = commonDatabase.getWritableDatabase();
            SQLiteStatement compileStatement = writableDatabase.compileStatement(this.sqlStatements[3]);
            commonDatabase.beginImmediateTransaction(writableDatabase);
            for (int i = 0; i < filterInfoArr.length; i++) {
                // Delete-then-insert replaces the whole condition set, renumbering set_number from
                // 0 in the new array order.
                deleteFilterConditionInfo(writableDatabase, filterInfoArr[i].filterId);
                if (!insertFilterConditionInfo(writableDatabase, filterInfoArr[i].filterId, filterInfoArr[i].conditions)) {
                    Logger.error("updateFilterInfo : filter condition Info insert error");
                    return false;
                }
                // Runs only for accountId -1. Filters holding copies of this filter's conditions,
                // marked by reference_filter_id, get fresh copies; the call also sets
                // referenceFilterId on the elements of this conditions array.
                if (accountId == -1 && !updateReferenceFilterConditionInfo(writableDatabase, filterInfoArr[i].filterId, filterInfoArr[i].conditions)) {
                    Logger.error("updateFilterInfo : updateReferenceFilterConditionInfo error");
                    return false;
                }
                // Statement 3 takes the insert's fields minus account_id in the same order, with
                // filter_id last as parameter 13.
                compileStatement.clearBindings();
                compileStatement.bindString(1, filterInfoArr[i].filterName);
                compileStatement.bindString(2, String.valueOf(filterInfoArr[i].filterNumber));
                compileStatement.bindLong(3, filterInfoArr[i].open ? 1 : 0);
                compileStatement.bindString(4, String.valueOf(filterInfoArr[i].referenceFlag));
                compileStatement.bindString(5, String.valueOf(filterInfoArr[i].privacy ? 1 : 0));
                compileStatement.bindString(6, String.valueOf(filterInfoArr[i].autoNotDisplay ? 1 : 0));
                compileStatement.bindString(7, String.valueOf(filterInfoArr[i].period));
                compileStatement.bindString(8, String.valueOf(filterInfoArr[i].autoDelete ? 1 : 0));
                compileStatement.bindString(9, String.valueOf(filterInfoArr[i].arriveNotify ? 1 : 0));
                compileStatement.bindString(10, String.valueOf(filterInfoArr[i].addMessageDisplay ? 1 : 0));
                if (filterInfoArr[i].icon != null) {
                    compileStatement.bindLong(11, filterInfoArr[i].icon.id);
                } else {
                    compileStatement.bindLong(11, -1);
                }
                compileStatement.bindString(12, String.valueOf(filterInfoArr[i].color));
                compileStatement.bindLong(13, filterInfoArr[i].filterId);
                // A negative result is only logged; the loop goes on and the transaction still
                // commits.
                if (compileStatement.executeInsert() < 0) {
                    Logger.error("updateFilterInfo : filter Info update error");
                }
            }
            commonDatabase.commit(writableDatabase);
            committed = true;
            return true;
        } catch (SQLException e) {
            Logger.error("updateFilterInfo SQLException : " + e);
            throw new DatabaseException(e);
        } finally {
            if (!committed && commonDatabase != null) {
                commonDatabase.rollback(writableDatabase);
            }
        }
    }

    /**
     * Lists all filters of one account, ordered by filter_number then filter_id, with conditions
     * and icons. Returns null when there are none or the helper or cursor is missing. lastSync is
     * set to the accountId argument, not read from the row. Unlike getFilterInfo, icon is never
     * left null here: each row first gets a placeholder Icon holding only the stored id, replaced
     * by the full folder_icons row when one exists, so a filter without an icon carries an Icon
     * with id -1.
     */
    public Filter[] getFilterInfoArray(long accountId) throws DatabaseException {
        Cursor cursor;
        try {
            SQLiteOpenHelper commonDatabase = MailDatabase.getCommonDatabase();
            if (commonDatabase == null) {
                Logger.error("getFilterInfoArray : common db access error");
                return null;
            }
            SQLiteDatabase readableDatabase = commonDatabase.getReadableDatabase();
            cursor = readableDatabase.query("filters", new String[]{"filter_id", "filter_name", "filter_number", "open_state", "reference_state", "secret_state", "auto_not_display_flag", "expiration_date", "auto_delete_flag", "mail_arrive_notify", "add_message_display_flag", "icon_id", "color"}, "account_id = ?", new String[]{String.valueOf(accountId)}, null, null, " filter_number ASC, filter_id ASC ");
        } catch (SQLException e) {
            Logger.error("getFilterInfoArray SQLException :" + e);
            throw new DatabaseException(e);
        }
        try {
            if (cursor == null) {
                Logger.error("getFilterInfoArray get filter infomation error");
                return null;
            }
            Filter[] filterInfoArr = null;
            if (cursor.moveToFirst()) {
                filterInfoArr = new Filter[cursor.getCount()];
                int i = 0;
                do {
                    filterInfoArr[i] = new Filter();
                    filterInfoArr[i].filterId = cursor.getLong(0);
                    filterInfoArr[i].filterName = cursor.getString(1);
                    filterInfoArr[i].filterNumber = cursor.getInt(2);
                    filterInfoArr[i].conditions = getFilterConditionInfo(filterInfoArr[i].filterId);
                    filterInfoArr[i].open = cursor.getInt(3) == 1;
                    filterInfoArr[i].referenceFlag = cursor.getInt(4);
                    filterInfoArr[i].privacy = cursor.getInt(5) == 1;
                    filterInfoArr[i].autoNotDisplay = cursor.getInt(6) == 1;
                    filterInfoArr[i].period = cursor.getInt(7);
                    filterInfoArr[i].autoDelete = cursor.getInt(8) == 1;
                    filterInfoArr[i].arriveNotify = cursor.getInt(9) == 1;
                    filterInfoArr[i].addMessageDisplay = cursor.getInt(10) == 1;
                    Icon folderIconInfo = new Icon();
                    folderIconInfo.id = cursor.getLong(11);
                    filterInfoArr[i].icon = folderIconInfo;
                    filterInfoArr[i].color = cursor.getInt(12);
                    filterInfoArr[i].lastSync = accountId;
                    i++;
                } while (cursor.moveToNext());
            }
            // Icon lookups run after all rows are read, one option-database query per filter,
            // while the filters cursor stays open until the finally.
            if (filterInfoArr != null) {
                for (int i = 0; i < filterInfoArr.length; i++) {
                    Icon iconInfo = getIconInfo(filterInfoArr[i].icon.id);
                    if (iconInfo != null) {
                        filterInfoArr[i].icon = iconInfo;
                    }
                }
            }
            return filterInfoArr;
        } catch (SQLException e) {
            Logger.error("getFilterInfoArray SQLException :" + e);
            throw new DatabaseException(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Counts this account's filters. -1 reports every failure: no helper, no cursor, no row, or an
     * SQLException, which is logged and swallowed rather than thrown. accountId is concatenated as
     * a number, e.g. 5 gives ... WHERE account_id=5.
     */
    public int getFilterCount(long accountId) {
        Cursor cursor = null;
        try {
            SQLiteOpenHelper commonDatabase = MailDatabase.getCommonDatabase();
            if (commonDatabase == null) {
                Logger.error("getFilterCount : common db access error");
                return -1;
            }
            cursor = commonDatabase.getReadableDatabase().rawQuery(new StringBuffer().append("SELECT COUNT(filter_id) FROM filters WHERE account_id=").append(accountId).toString(), null);
            if (cursor == null) {
                return -1;
            }
            return cursor.moveToFirst() ? cursor.getInt(0) : -1;
        } catch (SQLException e) {
            Logger.error("getFilterCount SQLException : " + e);
            return -1;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Deletes filters by id together with their icons and every condition that references them.
     * Icon rows are deleted in an option-database transaction first, then deleteFilterInfo runs in
     * a common-database transaction; both commit only when deleteFilterInfo returns true, and the
     * finally rolls both back otherwise. Each id must exist, because the Filter from getFilterInfo
     * is dereferenced without a null check.
     */
    public boolean deleteFilter(long[] filterIds) throws DatabaseException {
        MailDatabaseHelper optionDatabase = null;
        MailDatabaseHelper commonDatabase = null;
        SQLiteDatabase optionDb = null;
        SQLiteDatabase commonDb = null;
        boolean committed = false;
        try {
            optionDatabase = MailDatabase.getOptionDatabase();
            if (optionDatabase == null) {
                Logger.error("deleteFilter : option db access error");
                return false;
            }
            optionDb = optionDatabase.getWritableDatabase();
            optionDatabase.beginImmediateTransaction(optionDb);
            SQLiteStatement compileStatement = optionDb.compileStatement(this.sqlStatements[7]);
            for (int i = 0; i < filterIds.length; i++) {
                Filter filterInfo = getFilterInfo(filterIds[i]);
                // Only a Filter carrying an Icon deletes a folder_icons row, by that Icon's id.
                if (filterInfo.icon != null) {
                    compileStatement.clearBindings();
                    compileStatement.bindLong(1, filterInfo.icon.id);
                    if (compileStatement.executeInsert() < 0) {
                        Logger.error("deleteFilter : filter icon Info delete error");
                    }
                }
            }
            // Opened while the option transaction is still open; an early return here still
            // reaches the finally, which rolls back the icon deletes.
            commonDatabase = MailDatabase.getCommonDatabase();
            if (commonDatabase == null) {
                Logger.error("deleteFilter : common db access error");
                return false;
            }
            commonDb = commonDatabase.getWritableDatabase();
            commonDatabase.beginImmediateTransaction(commonDb);
            // Common commits before option, and committed is set only after both, so an exception
            // from either commit sends the finally to call rollback on both helpers.
            if (deleteFilterInfo(commonDb, filterIds)) {
                commonDatabase.commit(commonDb);
                optionDatabase.commit(optionDb);
                committed = true;
                return true;
            }
            Logger.error("deleteFilter : deleteFilterInfo error");
            return false;
        } catch (SQLException e) {
            Logger.error("deleteFilter SQLException : " + e);
            throw new DatabaseException(e);
        } finally {
            if (!committed) {
                if (commonDatabase != null) {
                    commonDatabase.rollback(commonDb);
                }
                if (optionDatabase != null) {
                    optionDatabase.rollback(optionDb);
                }
            }
        }
    }

    /**
     * Removes every condition row owned by filterId with statement 5, run through executeInsert
     * whose result is ignored. Returns true whenever it does not throw; SQLExceptions come back
     * wrapped by DatabaseErrors.wrap. Rows in other filters that reference filterId are left
     * alone.
     */
    private boolean deleteFilterConditionInfo(SQLiteDatabase sQLiteDatabase, long filterId) throws DatabaseException {
        try {
            SQLiteStatement compileStatement = sQLiteDatabase.compileStatement(this.sqlStatements[5]);
            compileStatement.bindLong(1, filterId);
            compileStatement.executeInsert();
            return true;
        } catch (SQLException e) {
            throw DatabaseErrors.wrap("deleteFilterConditionInfo SQLException : ", e, e);
        }
    }

    /**
     * Pushes a filter's new conditions into the filters that reference it, i.e. have condition
     * rows whose reference_filter_id is filterId. It first recurses for each referring filter with
     * that filter's stored conditions, so filters that reference a referrer are handled before it,
     * then deletes the referencing rows except kind 30, then appends this filter's non-30
     * conditions to each referrer with referenceFilterId set to filterId. Example: filter 9 holds
     * rows with reference 5; updating 5 replaces those rows of 9 with copies of 5's new
     * conditions.
     */
    private boolean updateReferenceFilterConditionInfo(SQLiteDatabase sQLiteDatabase, long filterId, FilterCondition[] filterConditionArr) throws DatabaseException {
        // filterId is appended as a number; DISTINCT gives one id per referring filter however
        // many of its rows point here.
        StringBuffer stringBuffer = StringBuilderUtil.newBuffer("select distinct filter_id from filter_condition where reference_filter_id=").append(String.valueOf(filterId));
        try {
            Cursor rawQuery = sQLiteDatabase.rawQuery(stringBuffer.toString(), null);
            // No referring filter: nothing to update, and the cursor is closed before returning.
            if (rawQuery != null && !rawQuery.moveToFirst()) {
                rawQuery.close();
                return true;
            }
            if (rawQuery != null && rawQuery.moveToFirst()) {
                int count = rawQuery.getCount();
                long[] referringIds = new long[count];
                // Ids are collected and the cursor closed before the recursion, which runs its own
                // queries on the same database.
                for (int i = 0; i < count; i++) {
                    referringIds[i] = rawQuery.getLong(0);
                    rawQuery.moveToNext();
                }
                rawQuery.close();
                if (count == 0) {
                    return true;
                }
                for (int i = 0; i < count; i++) {
                    FilterCondition[] referringConditions = getFilterInfo(referringIds[i]).conditions;
                    updateReferenceFilterConditionInfo(sQLiteDatabase, referringIds[i], referringConditions);
                }
                deleteReferenceFilterConditionInfo(sQLiteDatabase, filterId, true);
                ArrayList<FilterCondition> arrayList = new ArrayList<>();
                // Kind 30 elements are skipped. The kept elements are the caller's own objects, so
                // setting referenceFilterId here also changes the array passed in; updateFilter
                // has already inserted the filter's own rows by then, so those keep their earlier
                // values.
                for (int i = 0; i < filterConditionArr.length; i++) {
                    if (filterConditionArr[i].filterKind != 30) {
                        filterConditionArr[i].referenceFilterId = (int) filterId;
                        arrayList.add(filterConditionArr[i]);
                    }
                }
                int size = arrayList.size();
                FilterCondition[] copiedConditions = new FilterCondition[size];
                for (int i = 0; i < size; i++) {
                    copiedConditions[i] = arrayList.get(i);
                }
                // The same copied array is appended to each referring filter, and
                // insertFilterConditionInfo numbers these rows' set_number from 0. A false result
                // stops here and reaches updateFilter, which then rolls back.
                for (int i = 0; i < count; i++) {
                    if (!insertFilterConditionInfo(sQLiteDatabase, referringIds[i], copiedConditions)) {
                        Logger.error("updateReferenceFilterConditionInfo : filter condition Info insert error");
                        return false;
                    }
                }
            }
            return true;
        } catch (SQLException e) {
            throw DatabaseErrors.wrap("updateReferenceFilterConditionInfo SQLException : ", e, e);
        }
    }

    /**
     * Public and opens no transaction: it works on the database passed in, inside whatever
     * transaction the caller opened, as deleteFilter does. Per id it removes the filter's own
     * conditions, then every condition in any filter that references it, kind 30 included, then
     * the filter row. Returns false at the first negative result from the row delete, leaving the
     * deletions already made to the caller's rollback.
     */
    public boolean deleteFilterInfo(SQLiteDatabase sQLiteDatabase, long[] filterIds) throws DatabaseException {
        try {
            SQLiteStatement compileStatement = sQLiteDatabase.compileStatement(this.sqlStatements[4]);
            for (int i = 0; i < filterIds.length; i++) {
                deleteFilterConditionInfo(sQLiteDatabase, filterIds[i]);
                deleteReferenceFilterConditionInfo(sQLiteDatabase, filterIds[i], false);
                compileStatement.clearBindings();
                compileStatement.bindLong(1, filterIds[i]);
                if (compileStatement.executeInsert() < 0) {
                    Logger.error("deleteFilter : filter Info delete error");
                    return false;
                }
            }
            return true;
        } catch (SQLException e) {
            throw DatabaseErrors.wrap("deleteFilter SQLException : ", e, e);
        }
    }

    /**
     * Same result shape as getFilterInfo but matched on filter_name; when several rows share the
     * name, only the first the query returns is used. lastSync is not set, because account_id is
     * not queried, and column indices follow getFilterInfoArray.
     */
    public Filter getFilterInfoByName(String filterName) throws DatabaseException {
        Cursor cursor;
        try {
            SQLiteOpenHelper commonDatabase = MailDatabase.getCommonDatabase();
            if (commonDatabase == null) {
                Logger.error("getFilterInfo : common db access error");
                return null;
            }
            SQLiteDatabase readableDatabase = commonDatabase.getReadableDatabase();
            cursor = readableDatabase.query("filters", new String[]{"filter_id", "filter_name", "filter_number", "open_state", "reference_state", "secret_state", "auto_not_display_flag", "expiration_date", "auto_delete_flag", "mail_arrive_notify", "add_message_display_flag", "icon_id", "color"}, "filter_name = ?", new String[]{String.valueOf(filterName)}, null, null, null);
        } catch (SQLException e) {
            Logger.error("getFilterInfo SQLException :" + e);
            throw new DatabaseException(e);
        }
        try {
            if (cursor == null) {
                Logger.error("getFilterInfo get filter infomation error");
                return null;
            }
            Filter filterInfo = null;
            // Stays 0 when no row matched; the icon lookup then still runs and its result is
            // discarded.
            long iconId = 0;
            if (cursor.moveToFirst()) {
                filterInfo = new Filter();
                filterInfo.filterId = cursor.getLong(0);
                filterInfo.filterName = cursor.getString(1);
                filterInfo.filterNumber = cursor.getInt(2);
                filterInfo.conditions = getFilterConditionInfo(filterInfo.filterId);
                filterInfo.open = cursor.getInt(3) == 1;
                filterInfo.referenceFlag = cursor.getInt(4);
                filterInfo.privacy = cursor.getInt(5) == 1;
                filterInfo.autoNotDisplay = cursor.getInt(6) == 1;
                filterInfo.period = cursor.getInt(7);
                filterInfo.autoDelete = cursor.getInt(8) == 1;
                filterInfo.arriveNotify = cursor.getInt(9) == 1;
                filterInfo.addMessageDisplay = cursor.getInt(10) == 1;
                iconId = cursor.getLong(11);
                filterInfo.color = cursor.getInt(12);
            }
            Icon iconInfo = getIconInfo(iconId);
            if (iconInfo != null && filterInfo != null) {
                filterInfo.icon = iconInfo;
            }
            return filterInfo;
        } catch (SQLException e) {
            Logger.error("getFilterInfo SQLException :" + e);
            throw new DatabaseException(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * The first condition of kind 2 to 9 decides the address column used for sort kind 1; other
     * kinds are skipped. Mapping: 2, 3 and 4 give 0 (from_address), 5 and 9 give 1 (to), 6 gives 2
     * (cc), 7 gives 3 (bcc), 8 gives 4 (replyto). Example: kinds [1, 6, 5] give 2. A null array
     * gives 0.
     */
    private int getFilterCategory(FilterCondition[] filterConditionArr) {
        int category = 0;
        for (int i = 0; filterConditionArr != null && i < filterConditionArr.length; i++) {
            int filterKind = filterConditionArr[i].filterKind;
            if (filterKind == 3 || filterKind == 4 || filterKind == 2) {
                break;
            }
            if (filterKind == 5 || filterKind == 9) {
                category = 1;
                break;
            }
            if (filterKind == 6) {
                category = 2;
                break;
            }
            if (filterKind == 7) {
                category = 3;
                break;
            }
            if (filterKind == 8) {
                category = 4;
                break;
            }
        }
        return category;
    }

    /**
     * Rewrites filter_number for several filters in one transaction. Each element must be a Pair
     * of filter id and an Integer number, e.g. Pair(4L, 0) and Pair(7L, 1) set filter 4 to 0 and
     * filter 7 to 1. If any update matches no row the method returns false and the finally rolls
     * back the earlier updates. An empty list commits nothing and returns true.
     */
    public boolean setFilterNumbers(ArrayList arrayList) throws DatabaseException {
        MailDatabaseHelper commonDatabase = null;
        SQLiteDatabase writableDatabase = null;
        boolean committed = false;
        try {
            commonDatabase = MailDatabase.getCommonDatabase();
            if (commonDatabase == null) {
                Logger.error("setFilterNumber : common db access error");
                return false;
            }
            writableDatabase = commonDatabase.getWritableDatabase();
            commonDatabase.beginImmediateTransaction(writableDatabase);
            ContentValues contentValues = new ContentValues();
            for (int i = 0; i < arrayList.size(); i++) {
                contentValues.clear();
                // Raw types: a second value that is not an Integer fails the cast with
                // ClassCastException, which is not caught here but still leads the finally to roll
                // back.
                Pair pair = (Pair) arrayList.get(i);
                contentValues.put("filter_number", (Integer) pair.second);
                // first is turned into text with String.valueOf and bound as the id.
                if (writableDatabase.update("filters", contentValues, "filter_id = ?", new String[]{String.valueOf(pair.first)}) <= 0) {
                    Logger.error("setFilterNumber : FilterNumber update error");
                    return false;
                }
            }
            commonDatabase.commit(writableDatabase);
            committed = true;
            return true;
        } catch (SQLException e) {
            Logger.error("setFilterNumber SQLException : " + e);
            throw new DatabaseException(e);
        } finally {
            if (!committed && commonDatabase != null) {
                commonDatabase.rollback(writableDatabase);
            }
        }
    }

    /**
     * Clears new_arrived_flag on every message the filter currently selects. It reads the
     * (account_id, message_id) pairs from the filter's derived table, then issues one UPDATE whose
     * WHERE lists every pair. With no matching messages it returns true without opening a write
     * transaction. In privacy mode, messages with either secret flag set keep their flag.
     */
    public boolean clearFilterNewArrivedFlag(Context context, long filterId) throws DatabaseException {
        StringBuffer stringBuffer = new StringBuffer();
        MailDatabaseHelper mailDatabaseHelper;
        try {
            // getFilterTableSql loads the filter and its conditions first, so a missing filter
            // fails here before any message query.
            String filterTableSql = getFilterTableSql(filterId);
            stringBuffer.append("SELECT account_id, message_id FROM ");
            stringBuffer.append(filterTableSql);
            mailDatabaseHelper = MailDatabase.getCommonDatabase();
            if (mailDatabaseHelper == null) {
                Logger.error("clearFilterNewArrivedFlag:common db access error");
                return false;
            }
            SQLiteDatabase readableDatabase = mailDatabaseHelper.getReadableDatabase();
            Cursor rawQuery = readableDatabase.rawQuery(stringBuffer.toString(), null);
            if (rawQuery == null) {
                Logger.error("clearFilterNewArrivedFlag:messagesCursor is null");
                return false;
            }
            stringBuffer.setLength(0);
            stringBuffer.append("UPDATE integrate_recv_messages ");
            stringBuffer.append(" SET new_arrived_flag = 0");
            StringBuffer whereBuffer = new StringBuffer();
            // Example: rows (1, 10) and (2, 20) give WHERE ((account_id = 1 AND message_id = 10)
            // OR (account_id = 2 AND message_id = 20)). The outer parentheses keep the privacy
            // test below ANDed with the whole OR list. Values are read with getString and inserted
            // unquoted.
            if (rawQuery.moveToFirst()) {
                whereBuffer.append(" WHERE ((");
                whereBuffer.append("account_id = " + rawQuery.getString(0));
                whereBuffer.append(" AND message_id = " + rawQuery.getString(1));
                whereBuffer.append(")");
                while (rawQuery.moveToNext()) {
                    whereBuffer.append(" OR ");
                    whereBuffer.append("(");
                    whereBuffer.append("account_id = " + rawQuery.getString(0));
                    whereBuffer.append(" AND message_id = " + rawQuery.getString(1));
                    whereBuffer.append(")");
                }
                whereBuffer.append(")");
            }
            rawQuery.close();
            // An empty WHERE means the cursor had no rows; returning here avoids an UPDATE without
            // WHERE, which would clear the flag on every row of the table.
            if (!whereBuffer.toString().equals("")) {
                stringBuffer.append(whereBuffer.toString());
            } else {
                return true;
            }
            // Both PrivacyModeHelper.enabled and isPrivacyMode(context) must be true; the context
            // is the argument, not appContext.
            if (PrivacyModeHelper.enabled && PrivacyModeHelper.isPrivacyMode(context)) {
                stringBuffer.append(" AND (secret_state_1=0 AND secret_state_2=0 )");
            }
        } catch (SQLException e) {
            throw DatabaseErrors.wrap("clearFilterNewArrivedFlag: SQLException : ", e, e);
        }
        SQLiteDatabase writableDatabase;
        try {
            writableDatabase = mailDatabaseHelper.getWritableDatabase();
            // The write transaction opens only after the read cursor is closed and the UPDATE text
            // is complete; the read ran on the readable database outside any transaction.
            mailDatabaseHelper.beginImmediateTransaction(writableDatabase);
        } catch (SQLException e) {
            Logger.error("clearFilterNewArrivedFlag: SQLException : " + e);
            throw new DatabaseException(e);
        }
        boolean executed = false;
        try {
            writableDatabase.execSQL(stringBuffer.toString());
            executed = true;
        } catch (SQLException e) {
            Logger.error("clearFilterNewArrivedFlag: SQLException : " + e);
            throw new DatabaseException(e);
        } finally {
            // Rollback runs only when execSQL threw; on success the commit below ends the
            // transaction.
            if (!executed) {
                mailDatabaseHelper.rollback(writableDatabase);
            }
        }
        mailDatabaseHelper.commit(writableDatabase);
        return true;
    }

    /**
     * Returns one page of the filter's messages as Extra rows. In flat mode it selects from the
     * filter's derived table, optionally narrowed to accountIds and hiding secret messages. In
     * thread mode it pages threads, i.e. top_messageid groups, and returns one representative row
     * per thread; hideSecret is applied only in flat mode. offset counts from 1. accountId only
     * decides, through allAccounts, whether completeThread may look across accounts. Returns null
     * on id arrays of different length, a filter with no condition rows, or a null query result.
     */
    public Extra[] getFilteringMessages(long accountId, long filterId, boolean threadMode, boolean completeThread, int offset, int limit, SortCondition sortCondition, long[] accountIds, long[] messageIds, boolean hideSecret) throws DatabaseException {
        if (accountIds != null && messageIds != null && accountIds.length != messageIds.length) {
            Logger.error("getFilteringMessage : accountIds.length != messageIds.length");
            return null;
        }
        try {
            boolean allAccounts = accountId == -1;
            // Null here also covers a filter that simply has no condition rows, so such a filter
            // yields null rather than its messages.
            FilterCondition[] filterConditions = getFilterConditionInfo(filterId);
            if (filterConditions == null) {
                Logger.error("getFilteringMessage : getFilterConditionInfo FAILED : " + filterId);
                return null;
            }
            // Picks the address column used when sorting by address (sort kind 1) from the first
            // address-type condition.
            int filterCategory = getFilterCategory(filterConditions);
            String filterTableSql = getFilterTableSql(filterId);
            StringBuffer stringBuffer = new StringBuffer();
            if (threadMode) {
                stringBuffer.append("SELECT * FROM integrate_recv_messages");
                stringBuffer.append(" AS A ");
                stringBuffer.append(" INNER JOIN ");
                stringBuffer.append(" (SELECT MIN(C.integrate_id) AS integrate_id_min");
                stringBuffer.append(" FROM ");
                stringBuffer.append(filterTableSql);
                stringBuffer.append(" AS C ");
                stringBuffer.append(" INNER JOIN ");
                // A thread's representative is the row with the largest
                // message_date+(5-message_type). With equal dates a type-0 row scores 5 more and a
                // type-4 row 1 more, so the type-0 row wins; the offset can also outrank a
                // slightly newer row, e.g. type 0 at 997 scores 1002 against type 4 at 1000
                // scoring 1001.
                stringBuffer.append(" (SELECT top_messageid, MAX(message_date+(5-message_type)) AS message_date_max ");
                stringBuffer.append(" FROM ");
                stringBuffer.append(filterTableSql);
                // With messageIds, entry i adds ( account_id = accountIds[i] AND message_id =
                // messageIds[i] ); without, only account_id = accountIds[i]; entries are ORed.
                // Example: accounts [1, 2] and messages [10, 20] give WHERE ( account_id = 1 AND
                // message_id = 10 ) OR ( account_id = 2 AND message_id = 20 ).
                if (accountIds != null && accountIds.length > 0) {
                    stringBuffer.append(" WHERE ");
                    for (int i = 0; i < accountIds.length; i++) {
                        if (i != 0) {
                            stringBuffer.append(" OR ");
                        }
                        if (messageIds != null) {
                            stringBuffer.append(" ( ");
                            stringBuffer.append("account_id = ");
                            stringBuffer.append(accountIds[i]);
                            stringBuffer.append(" AND ");
                            stringBuffer.append("message_id = ");
                            stringBuffer.append(messageIds[i]);
                            stringBuffer.append(" ) ");
                        } else {
                            stringBuffer.append("account_id = ");
                            stringBuffer.append(accountIds[i]);
                        }
                    }
                }
                // Paging applies to threads inside D, before the join back. OFFSET is offset - 1,
                // so offset 1 starts at the first thread and offset 21 with limit 20 gives the
                // second page. C joins each paged thread to its rows with the winning score,
                // MIN(integrate_id) keeps one row when several tie, and A then fetches that row's
                // full columns from integrate_recv_messages itself.
                stringBuffer.append(" GROUP BY top_messageid").append(" ORDER BY ").append(getSortStr(sortCondition, filterCategory, "message_date_max"))
                        .append(" LIMIT ").append(limit).append(" OFFSET ").append(offset - 1).append(") AS D ")
                        .append(" ON C.top_messageid = D.top_messageid ")
                        .append(" AND C.message_date+(5-C.message_type) = D.message_date_max ")
                        .append(" GROUP BY D.top_messageid, D.message_date_max").append(") AS B ")
                        .append(" ON A.integrate_id = B.integrate_id_min ").append(" ORDER BY ")
                        .append(getSortStr(sortCondition, filterCategory, "message_date"));
            } else {
                // Flat mode: the account list becomes one parenthesised OR group, e.g. accounts
                // [1, 2] give WHERE (account_id = 1 OR account_id = 2). messageIds is not used in
                // this branch.
                stringBuffer.append("SELECT * FROM ");
                stringBuffer.append(filterTableSql);
                if (accountIds != null && accountIds.length > 0) {
                    stringBuffer.append(" WHERE ");
                    int i = 0;
                    while (i < accountIds.length) {
                        if (i == 0) {
                            stringBuffer.append("(");
                        }
                        stringBuffer.append("account_id = ");
                        stringBuffer.append(accountIds[i]);
                        i++;
                        if (i < accountIds.length) {
                            stringBuffer.append(" OR ");
                        }
                        if (i == accountIds.length) {
                            stringBuffer.append(")");
                        }
                    }
                }
                // Adds WHERE when no account list was written, otherwise AND, so the secret test
                // is either the only WHERE clause or is joined to the account group.
                if (hideSecret) {
                    if (accountIds == null || accountIds.length == 0) {
                        stringBuffer.append(" WHERE ");
                        stringBuffer.append("(secret_state_1=0 AND secret_state_2=0) ");
                    } else {
                        stringBuffer.append(" AND (secret_state_1=0 AND secret_state_2=0) ");
                    }
                }
                // LIMIT and OFFSET work as in thread mode, but on single messages: offset 1 means
                // the first row.
                stringBuffer.append(" ORDER BY ").append(getSortStr(sortCondition, filterCategory, "message_date")).append(" LIMIT ").append(limit)
                        .append(" OFFSET ").append(offset - 1);
            }
            // queryIntegrateMessageInfos runs the SQL and maps rows to Extra; a null result is
            // passed on as null.
            Extra[] extraArr = IntegrateMessageDao.queryIntegrateMessageInfos(stringBuffer.toString(), 6);
            if (extraArr != null) {
                // completeThread replaces each representative with the newest message of its whole
                // thread, looked up outside the filter; see getCompleteThreadTopMessages.
                if (threadMode && completeThread) {
                    extraArr = getCompleteThreadTopMessages(extraArr, allAccounts);
                }
                return extraArr;
            }
            return null;
        } catch (SQLException e) {
            throw DatabaseErrors.wrap("getFilteringMessage SQLException : ", e, e);
        }
    }

    /**
     * Counts unread messages (read_state 0) in the filter's derived table or, in thread mode, the
     * distinct threads that hold at least one unread message. hideSecret also excludes rows with
     * either secret flag set. Returns -1 when the helper, the cursor or the result row is missing,
     * and throws DatabaseException on an SQLException.
     */
    public int getUnreadMessageCount(long filterId, boolean threadMode, boolean hideSecret) throws DatabaseException {
        Cursor cursor = null;
        try {
            SQLiteOpenHelper commonDatabase = MailDatabase.getCommonDatabase();
            if (commonDatabase == null) {
                Logger.error("getFilteringMessageCount : common db access error");
                return -1;
            }
            SQLiteDatabase readableDatabase = commonDatabase.getReadableDatabase();
            String filterTableSql = getFilterTableSql(filterId);
            StringBuffer stringBuffer = new StringBuffer();
            if (!threadMode) {
                stringBuffer.append("SELECT COUNT(message_id) FROM ");
                stringBuffer.append(filterTableSql);
            } else {
                stringBuffer.append("SELECT COUNT(DISTINCT top_messageid) FROM ");
                stringBuffer.append(filterTableSql);
            }
            // The WHERE follows the derived table directly, so read_state and the secret flags
            // refer to the subquery's columns.
            stringBuffer.append(" WHERE read_state = 0");
            if (hideSecret) {
                stringBuffer.append(" AND (secret_state_1=0 AND secret_state_2=0) ");
            }
            cursor = readableDatabase.rawQuery(stringBuffer.toString(), null);
            if (cursor == null) {
                Logger.error("getFilteringMessageCount get count error");
                return -1;
            }
            return cursor.moveToFirst() ? cursor.getInt(0) : -1;
        } catch (SQLException e) {
            Logger.error("getFilteringMessageCount SQLException : " + e);
            throw new DatabaseException(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Returns one page of the filter's messages with one status: 1 unread (read_state 0), 2
     * protection_state 1, 3 to 5 mark_flag_1 to 3, 6 and 7 secret_state_1 and 2, 8
     * new_arrived_flag 1; any other status returns null. In thread mode each row is joined with
     * its thread's best score from B and only rows reaching that score remain, so equal scores can
     * leave more than one row per thread. offset counts from 1, as in getFilteringMessages.
     */
    public Extra[] getFilteringMessagesByStatus(long accountId, long filterId, boolean threadMode, boolean completeThread, int status, int offset, int limit, SortCondition sortCondition, boolean hideSecret) throws DatabaseException {
        boolean allAccounts = false;
        if (accountId == -1) {
            allAccounts = true;
        }
        try {
            String sortStr;
            // A null conditions array gives category 0 (from_address), so unlike
            // getFilteringMessages a filter without condition rows is still queried.
            int filterCategory = getFilterCategory(getFilterConditionInfo(filterId));
            String filterTableSql = getFilterTableSql(filterId);
            StringBuffer stringBuffer = new StringBuffer();
            stringBuffer.append("SELECT * FROM ");
            stringBuffer.append(filterTableSql);
            // Thread mode sorts by message_date_max, the per-thread score column that exists only
            // after this join; flat mode sorts by message_date.
            if (threadMode) {
                stringBuffer.append(" AS A ");
                stringBuffer.append(" INNER JOIN ");
                stringBuffer.append(" (SELECT top_messageid, MAX(message_date+(5-message_type)) AS message_date_max ");
                stringBuffer.append(" FROM ");
                stringBuffer.append(filterTableSql);
                stringBuffer.append(" GROUP BY top_messageid) AS B ");
                stringBuffer.append(" ON A.top_messageid = B.top_messageid ");
                stringBuffer.append(" AND A.message_date+(5-A.message_type) = B.message_date_max ");
                sortStr = getSortStr(sortCondition, filterCategory, "message_date_max");
            } else {
                sortStr = getSortStr(sortCondition, filterCategory, "message_date");
            }
            // The status test follows the join, so in thread mode it applies to the chosen rows.
            // With hideSecret the secret flags are ANDed on, so statuses 6 and 7 then need a flag
            // to be both 1 and 0 and return no rows.
            switch (status) {
                case 1:
                    stringBuffer.append(" WHERE read_state = 0");
                    break;
                case 2:
                    stringBuffer.append(" WHERE protection_state = 1");
                    break;
                case 3:
                    stringBuffer.append(" WHERE mark_flag_1 = 1");
                    break;
                case 4:
                    stringBuffer.append(" WHERE mark_flag_2 = 1");
                    break;
                case 5:
                    stringBuffer.append(" WHERE mark_flag_3 = 1");
                    break;
                case 6:
                    stringBuffer.append(" WHERE secret_state_1 = 1");
                    break;
                case 7:
                    stringBuffer.append(" WHERE secret_state_2 = 1");
                    break;
                case 8:
                    stringBuffer.append(" WHERE new_arrived_flag = 1");
                    break;
                default:
                    Logger.error("Unknown Message Status : " + status);
                    return null;
            }
            if (hideSecret) {
                stringBuffer.append(" AND (secret_state_1=0 AND secret_state_2=0)");
            }
            Extra[] extraArr = IntegrateMessageDao.queryIntegrateMessageInfos(stringBuffer.append(" ORDER BY ").append(sortStr).append(" LIMIT ").append(limit).append(" OFFSET ")
                    .append(offset - 1).toString(), 6);
            // A null query result stays null; otherwise completeThread applies only together with
            // threadMode.
            return extraArr != null ? threadMode && completeThread ? getCompleteThreadTopMessages(extraArr, allAccounts) : extraArr : null;
        } catch (SQLException e) {
            throw DatabaseErrors.wrap("getFilteringMessage SQLException : ", e, e);
        }
    }

    /**
     * Builds the same SQL as getFilteringMessagesByStatus, but passes the CancellationSignal to
     * queryIntegrateMessageInfos so the caller can cancel the running query.
     */
    public Extra[] getFilteringMessagesByStatusCancellable(long accountId, long filterId, boolean threadMode, boolean completeThread, int status, int offset, int limit, SortCondition sortCondition, boolean hideSecret, CancellationSignal cancellationSignal) throws DatabaseException {
        boolean allAccounts = false;
        if (accountId == -1) {
            allAccounts = true;
        }
        try {
            String sortStr;
            int filterCategory = getFilterCategory(getFilterConditionInfo(filterId));
            String filterTableSql = getFilterTableSql(filterId);
            StringBuffer stringBuffer = new StringBuffer();
            stringBuffer.append("SELECT * FROM ");
            stringBuffer.append(filterTableSql);
            if (threadMode) {
                stringBuffer.append(" AS A ");
                stringBuffer.append(" INNER JOIN ");
                stringBuffer.append(" (SELECT top_messageid, MAX(message_date+(5-message_type)) AS message_date_max ");
                stringBuffer.append(" FROM ");
                stringBuffer.append(filterTableSql);
                stringBuffer.append(" GROUP BY top_messageid) AS B ");
                stringBuffer.append(" ON A.top_messageid = B.top_messageid ");
                stringBuffer.append(" AND A.message_date+(5-A.message_type) = B.message_date_max ");
                sortStr = getSortStr(sortCondition, filterCategory, "message_date_max");
            } else {
                sortStr = getSortStr(sortCondition, filterCategory, "message_date");
            }
            switch (status) {
                case 1:
                    stringBuffer.append(" WHERE read_state = 0");
                    break;
                case 2:
                    stringBuffer.append(" WHERE protection_state = 1");
                    break;
                case 3:
                    stringBuffer.append(" WHERE mark_flag_1 = 1");
                    break;
                case 4:
                    stringBuffer.append(" WHERE mark_flag_2 = 1");
                    break;
                case 5:
                    stringBuffer.append(" WHERE mark_flag_3 = 1");
                    break;
                case 6:
                    stringBuffer.append(" WHERE secret_state_1 = 1");
                    break;
                case 7:
                    stringBuffer.append(" WHERE secret_state_2 = 1");
                    break;
                case 8:
                    stringBuffer.append(" WHERE new_arrived_flag = 1");
                    break;
                default:
                    Logger.error("Unknown Message Status : " + status);
                    return null;
            }
            if (hideSecret) {
                stringBuffer.append(" AND (secret_state_1=0 AND secret_state_2=0)");
            }
            Extra[] extraArr = IntegrateMessageDao.queryIntegrateMessageInfos(stringBuffer.append(" ORDER BY ").append(sortStr).append(" LIMIT ").append(limit).append(" OFFSET ")
                    .append(offset - 1).toString(), 6, cancellationSignal);
            return extraArr != null ? threadMode && completeThread ? getCompleteThreadTopMessages(extraArr, allAccounts) : extraArr : null;
        } catch (SQLException e) {
            throw DatabaseErrors.wrap("getFilteringMessage SQLException : ", e, e);
        }
    }

    /**
     * Counts the filter's messages. Flat mode counts integrate_recv_messages rows directly,
     * restricted by the accountId argument (-1 for all) and the condition clause, without the
     * message_type test of getFilterTableSql; thread mode counts distinct top_messageid in the
     * derived table, which uses the filter's stored account instead. Returns -1 on a missing
     * helper or cursor and 0 when no row comes back.
     */
    public int getFilteringMessageTotal(long accountId, long filterId, boolean threadMode) throws DatabaseException {
        Cursor cursor = null;
        try {
            SQLiteOpenHelper commonDatabase = MailDatabase.getCommonDatabase();
            if (commonDatabase == null) {
                Logger.error("getFilteringMessageCount : common db access error");
                return -1;
            }
            SQLiteDatabase readableDatabase = commonDatabase.getReadableDatabase();
            // Built on both paths, so a missing filter fails here even in flat mode.
            String filterTableSql = getFilterTableSql(filterId);
            StringBuffer stringBuffer = new StringBuffer();
            int count = 0;
            if (!threadMode) {
                // Flat mode loads the filter again through getFilterInfo only to rebuild the
                // condition clause without the table wrapper.
                String filterConditionStr = getFilterConditionStr(getFilterInfo(filterId).conditions);
                stringBuffer.append("SELECT COUNT(ROWID) FROM integrate_recv_messages");
                stringBuffer.append(" WHERE all_messages_flag=1 ");
                if (accountId != -1) {
                    stringBuffer.append(" AND account_id=");
                    stringBuffer.append(accountId);
                }
                if (filterConditionStr != null) {
                    stringBuffer.append(" AND ");
                    stringBuffer.append(filterConditionStr);
                }
                cursor = readableDatabase.rawQuery(stringBuffer.toString(), null);
                if (cursor == null) {
                    Logger.error("getFilteringMessageCount get count error");
                    return -1;
                }
                if (cursor.moveToFirst()) {
                    count = cursor.getInt(0);
                }
                return count;
            }
            cursor = readableDatabase.rawQuery(stringBuffer.append("SELECT COUNT(DISTINCT top_messageid) FROM ")
                    .append(filterTableSql).toString(), null);
            if (cursor == null) {
                Logger.error("getFilteringMessageCount get count error");
                return -1;
            }
            if (cursor.moveToFirst()) {
                count = cursor.getInt(0);
            }
            return count;
        } catch (SQLException e) {
            Logger.error("getFilteringMessageCount SQLException : " + e);
            throw new DatabaseException(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Writes one filter_condition row per array element for filterId. Addresses are joined with
     * single spaces and keywords with newlines, e.g. ["a@x", "b@y"] is stored as "a@x b@y"; null
     * or empty arrays store NULL, which getFilterConditionInfo reads back as no array. Null input
     * returns false, while an empty array inserts nothing and returns true. A negative insert
     * result returns false, leaving rows already written to the caller's rollback.
     */
    private boolean insertFilterConditionInfo(SQLiteDatabase sQLiteDatabase, long filterId, FilterCondition[] filterConditionArr) throws DatabaseException {
        if (filterConditionArr == null) {
            Logger.error("insertFilterConditionInfo : filter condition is null");
            return false;
        }
        try {
            // Compiled per call on the caller's database, so the rows join the caller's
            // transaction.
            SQLiteStatement compileStatement = sQLiteDatabase.compileStatement(this.sqlStatements[1]);
            for (int i = 0; i < filterConditionArr.length; i++) {
                compileStatement.clearBindings();
                compileStatement.bindLong(1, filterId);
                // set_number is the array index, which getFilterConditionInfo orders by on read,
                // so the array order survives a round trip.
                compileStatement.bindString(2, String.valueOf(i));
                compileStatement.bindString(3, String.valueOf(filterConditionArr[i].filterKind));
                String[] addresses = filterConditionArr[i].conditionAddresses;
                String keywordText = "";
                if (addresses != null && addresses.length != 0) {
                    boolean first = true;
                    String addressText = "";
                    for (int k = 0; k < addresses.length; k++) {
                        if (first) {
                            addressText = addresses[k];
                            first = false;
                        } else {
                            addressText = addressText + " " + addresses[k];
                        }
                    }
                    compileStatement.bindString(4, addressText);
                } else {
                    compileStatement.bindNull(4);
                }
                String[] keywords = filterConditionArr[i].conditionStrings;
                if (keywords != null && keywords.length != 0) {
                    boolean first = true;
                    for (int k = 0; k < keywords.length; k++) {
                        if (first) {
                            keywordText = keywords[k];
                            first = false;
                        } else {
                            keywordText = keywordText + "\n" + keywords[k];
                        }
                    }
                    compileStatement.bindString(5, keywordText);
                } else {
                    compileStatement.bindNull(5);
                }
                // messageStatus goes into condition_kind_flag, and all numbers are bound as
                // decimal strings.
                compileStatement.bindString(6, String.valueOf(filterConditionArr[i].messageStatus));
                compileStatement.bindString(7, String.valueOf(filterConditionArr[i].logicKind));
                compileStatement.bindString(8, String.valueOf(filterConditionArr[i].referenceFilterId));
                if (compileStatement.executeInsert() < 0) {
                    Logger.error("insertFilterConditionInfo : filter condition Info insert error");
                    return false;
                }
            }
            return true;
        } catch (SQLException e) {
            throw DatabaseErrors.wrap("insertFilterConditionInfo SQLException : ", e, e);
        }
    }

    /**
     * Deletes condition rows in any filter whose reference_filter_id is filterId.
     * keepReferenceKind true uses statement 9, which spares rows of kind 30, bound as the second
     * parameter; false uses statement 8 and removes them all. updateReferenceFilterConditionInfo
     * passes true and deleteFilterInfo false. Returns true unless an SQLException is thrown,
     * wrapped by DatabaseErrors.wrap.
     */
    private boolean deleteReferenceFilterConditionInfo(SQLiteDatabase sQLiteDatabase, long filterId, boolean keepReferenceKind) throws DatabaseException {
        try {
            if (keepReferenceKind) {
                SQLiteStatement compileStatement = sQLiteDatabase.compileStatement(this.sqlStatements[9]);
                compileStatement.bindLong(1, filterId);
                compileStatement.bindLong(2, 30);
                compileStatement.executeInsert();
            } else {
                SQLiteStatement compileStatement2 = sQLiteDatabase.compileStatement(this.sqlStatements[8]);
                compileStatement2.bindLong(1, filterId);
                compileStatement2.executeInsert();
            }
            return true;
        } catch (SQLException e) {
            throw DatabaseErrors.wrap("deleteReferenceFilterConditionInfo SQLException : ", e, e);
        }
    }

    /**
     * Builds the WHERE fragment for a condition list, or null when there is nothing to add. A
     * first pass returns the never-matching clause early for kind 29 with logicKind 0, any kind
     * 31, or a lone kind 18 with logicKind 0, and notes whether include (logicKind not 0), exclude
     * (0) or kind 29 conditions occur. A second pass writes one clause per condition, joining each
     * to the text so far with its own conjunction; kind 32 closes a group, and groups are ANDed.
     * Null also comes from an unknown kind or a kind whose required data is null.
     */
    private static String getFilterConditionStr(FilterCondition[] filterConditionArr) {
        if (filterConditionArr != null && filterConditionArr.length > 0) {
            StringBuffer stringBuffer = new StringBuffer();
            StringBuffer groupBuffer = new StringBuffer();
            boolean hasExcludeCondition = false;
            boolean hasIncludeCondition = false;
            boolean hasMatchAllCondition = false;
            for (int index = 0; index < filterConditionArr.length; index++) {
                if (filterConditionArr[index].filterKind == 29) {
                    if (filterConditionArr[index].logicKind == 0) {
                        // a condition no message can satisfy
                        return "(message_id = 1 AND message_id != 1)";
                    }
                    hasMatchAllCondition = true;
                } else {
                    if (filterConditionArr[index].filterKind == 31) {
                        return "(message_id = 1 AND message_id != 1)";
                    }
                    if (filterConditionArr[index].filterKind == 18 && filterConditionArr[index].logicKind == 0 && filterConditionArr.length == 1) {
                        return "(message_id = 1 AND message_id != 1)";
                    }
                    // Kinds 30 and 32 write no clause of their own, so they count as neither
                    // include nor exclude.
                    if (filterConditionArr[index].filterKind != 30 && filterConditionArr[index].filterKind != 32) {
                        if (filterConditionArr[index].logicKind == 0) {
                            hasExcludeCondition = true;
                        } else {
                            hasIncludeCondition = true;
                        }
                    }
                }
            }
            boolean noClause = true;
            for (int index = 0; index < filterConditionArr.length; index++) {
                // Skipped here: kind 30, and kind 29 with logicKind 1. A list holding only such
                // conditions writes nothing, so noClause stays true and the method returns null,
                // which lets the filter match every message.
                if ((filterConditionArr[index].logicKind != 1 || filterConditionArr[index].filterKind != 29) && filterConditionArr[index].filterKind != 30) {
                    // Kind 32 moves what was built into groupBuffer and starts a new group: with
                    // nothing built yet it adds only " ( ", otherwise it closes the current group
                    // with " ) AND ( ". Example: [A, 32, B] ends roughly as ( (A) ) AND ( (B) ),
                    // and a leading 32 before A gives ( ( (A) ) ). The parenthesis closing the
                    // last group is added after the loop.
                    if (filterConditionArr[index].filterKind == 32) {
                        if (stringBuffer.length() == 0) {
                            stringBuffer.append(" ( ");
                        } else {
                            stringBuffer.append(" ) AND ( ");
                        }
                        groupBuffer.append(stringBuffer);
                        stringBuffer.setLength(0);
                    } else {
                        String conjunction;
                        String likeOperator;
                        String equalOperator;
                        String isOperator;
                        String inOperator;
                        // logicKind 0 negates the condition and ANDs its parts; any other value
                        // keeps it positive and ORs them. The same conjunction joins this
                        // condition to those before it. Example: subject keywords ["a", "b"] give
                        // subject LIKE '%a%' ... OR subject LIKE '%b%' ... for include, and
                        // subject NOT LIKE '%a%' ... AND subject NOT LIKE '%b%' ... for exclude.
                        if (filterConditionArr[index].logicKind == 0) {
                            conjunction = " AND ";
                            likeOperator = " NOT LIKE ";
                            equalOperator = " != ";
                            inOperator = " NOT IN ";
                            isOperator = " IS NOT ";
                        } else {
                            conjunction = " OR ";
                            likeOperator = " LIKE ";
                            equalOperator = " = ";
                            inOperator = " IN ";
                            isOperator = " IS ";
                        }
                        if (stringBuffer.length() != 0) {
                            stringBuffer.append(conjunction);
                        }
                        switch (filterConditionArr[index].filterKind) {
                            // Kinds 0 and 1 test top_messageid and subject for containment; each
                            // keyword goes through SqlLike.escape with carriage return as the
                            // escape character, matching the ESCAPE clause, and is wrapped in % on
                            // both sides.
                            case 0:
                                if (filterConditionArr[index].conditionStrings == null) {
                                    return null;
                                }
                                stringBuffer.append(" ( ");
                                for (int i = 0; i < filterConditionArr[index].conditionStrings.length; i++) {
                                    if (i != 0) {
                                        stringBuffer.append(conjunction);
                                    }
                                    StringBuilderUtil.appendAll(stringBuffer, " top_messageid ", likeOperator, " '%");
                                    stringBuffer.append(SqlLike.escape(filterConditionArr[index].conditionStrings[i], "\r"));
                                    stringBuffer.append("%' ESCAPE '\r'");
                                }
                                stringBuffer.append(" ) ");
                                break;
                            case 1:
                                if (filterConditionArr[index].conditionStrings == null) {
                                    return null;
                                }
                                stringBuffer.append(" ( ");
                                for (int i = 0; i < filterConditionArr[index].conditionStrings.length; i++) {
                                    if (i != 0) {
                                        stringBuffer.append(conjunction);
                                    }
                                    StringBuilderUtil.appendAll(stringBuffer, " subject ", likeOperator, " '%");
                                    stringBuffer.append(SqlLike.escape(filterConditionArr[index].conditionStrings[i], "\r"));
                                    stringBuffer.append("%' ESCAPE '\r'");
                                }
                                stringBuffer.append(" ) ");
                                break;
                            // Kind 2 tests each address against four columns: from_address
                            // exactly, with single quotes doubled, and to, cc and bcc by
                            // containment. Include gives (from = 'x' OR to LIKE '%x%' OR cc LIKE
                            // ... OR bcc LIKE ...); exclude gives the negation, with != and NOT
                            // LIKE joined by AND.
                            case 2:
                                if (filterConditionArr[index].conditionAddresses == null) {
                                    return null;
                                }
                                stringBuffer.append(" ( ");
                                for (int i = 0; i < filterConditionArr[index].conditionAddresses.length; i++) {
                                    if (i == 0) {
                                        stringBuffer.append(" ( ");
                                    } else {
                                        stringBuffer.append(conjunction + " ( ");
                                    }
                                    StringBuilderUtil.appendAll(stringBuffer, " from_address", equalOperator, "'");
                                    stringBuffer.append(String.valueOf(filterConditionArr[index].conditionAddresses[i]).replace("'", "''"));
                                    stringBuffer.append("'");
                                    stringBuffer.append(conjunction);
                                    stringBuffer.append(" to_address " + likeOperator + " '%");
                                    stringBuffer.append(SqlLike.escape(filterConditionArr[index].conditionAddresses[i], "\r"));
                                    stringBuffer.append("%'  ESCAPE '\r'");
                                    stringBuffer.append(conjunction);
                                    stringBuffer.append(" cc_address " + likeOperator + " '%");
                                    stringBuffer.append(SqlLike.escape(filterConditionArr[index].conditionAddresses[i], "\r"));
                                    stringBuffer.append("%'  ESCAPE '\r'");
                                    stringBuffer.append(conjunction);
                                    stringBuffer.append(" bcc_address " + likeOperator + " '%");
                                    stringBuffer.append(SqlLike.escape(filterConditionArr[index].conditionAddresses[i], "\r"));
                                    stringBuffer.append("%'  ESCAPE '\r'");
                                    stringBuffer.append(" ) ");
                                }
                                stringBuffer.append(" ) ");
                                break;
                            // Kind 3 puts no % around the value, so from_address or
                            // from_address_view must match the escaped text as a whole LIKE
                            // pattern; SQLite's LIKE ignores case for ASCII letters.
                            case 3:
                                if (filterConditionArr[index].conditionAddresses == null) {
                                    return null;
                                }
                                stringBuffer.append(" ( ");
                                for (int i = 0; i < filterConditionArr[index].conditionAddresses.length; i++) {
                                    if (i != 0) {
                                        stringBuffer.append(conjunction);
                                    }
                                    stringBuffer.append(" ( ");
                                    stringBuffer.append(" from_address" + likeOperator);
                                    stringBuffer.append("'");
                                    stringBuffer.append(SqlLike.escape(filterConditionArr[index].conditionAddresses[i], "\r"));
                                    stringBuffer.append("' ESCAPE '\r'");
                                    stringBuffer.append(conjunction);
                                    stringBuffer.append(" from_address_view" + likeOperator);
                                    stringBuffer.append("'");
                                    stringBuffer.append(SqlLike.escape(filterConditionArr[index].conditionAddresses[i], "\r"));
                                    stringBuffer.append("' ESCAPE '\r')");
                                }
                                stringBuffer.append(" ) ");
                                break;
                            case 4:
                                if (filterConditionArr[index].conditionAddresses == null) {
                                    return null;
                                }
                                stringBuffer.append(" ( ");
                                for (int i = 0; i < filterConditionArr[index].conditionAddresses.length; i++) {
                                    if (i != 0) {
                                        stringBuffer.append(conjunction);
                                    }
                                    int atIndex = filterConditionArr[index].conditionAddresses[i].indexOf("@");
                                    String domain = filterConditionArr[index].conditionAddresses[i].substring(atIndex + 1);
                                    StringBuilderUtil.appendAll(stringBuffer, " from_address ", likeOperator, " '%");
                                    stringBuffer.append(SqlLike.escape(domain, "\r"));
                                    stringBuffer.append("%' ESCAPE '\r'");
                                }
                                stringBuffer.append(" ) ");
                                break;
                            // Kind 5 tests from_address and from_address_view against both
                            // keywords and addresses, whichever arrays are present; null is
                            // returned only when both are null.
                            case 5:
                                if (filterConditionArr[index].conditionStrings == null && filterConditionArr[index].conditionAddresses == null) {
                                    return null;
                                }
                                stringBuffer.append(" ( ");
                                if (filterConditionArr[index].conditionStrings != null) {
                                    stringBuffer.append(" ( ");
                                    for (int i = 0; i < filterConditionArr[index].conditionStrings.length; i++) {
                                        if (i != 0) {
                                            stringBuffer.append(conjunction);
                                        }
                                        StringBuilderUtil.appendAll(stringBuffer, " from_address ", likeOperator, " '%");
                                        stringBuffer.append(SqlLike.escape(filterConditionArr[index].conditionStrings[i], "\r"));
                                        stringBuffer.append("%' ESCAPE '\r'");
                                        stringBuffer.append(conjunction);
                                        stringBuffer.append(" from_address_view " + likeOperator + " '%");
                                        stringBuffer.append(SqlLike.escape(filterConditionArr[index].conditionStrings[i], "\r"));
                                        stringBuffer.append("%' ESCAPE '\r'");
                                    }
                                    stringBuffer.append(" ) ");
                                }
                                if (filterConditionArr[index].conditionAddresses != null) {
                                    if (filterConditionArr[index].conditionStrings != null) {
                                        stringBuffer.append(conjunction);
                                    }
                                    stringBuffer.append(" ( ");
                                    for (int i = 0; i < filterConditionArr[index].conditionAddresses.length; i++) {
                                        if (i != 0) {
                                            stringBuffer.append(conjunction);
                                        }
                                        stringBuffer.append(" ( ");
                                        stringBuffer.append(" from_address " + likeOperator + " '%");
                                        stringBuffer.append(SqlLike.escape(filterConditionArr[index].conditionAddresses[i], "\r"));
                                        stringBuffer.append("%' ESCAPE '\r'");
                                        stringBuffer.append(conjunction);
                                        stringBuffer.append(" from_address_view " + likeOperator + " '%");
                                        stringBuffer.append(SqlLike.escape(filterConditionArr[index].conditionAddresses[i], "\r"));
                                        stringBuffer.append("%' ESCAPE '\r'");
                                        stringBuffer.append(" ) ");
                                    }
                                    stringBuffer.append(" ) ");
                                }
                                stringBuffer.append(" ) ");
                                break;
                            // Kinds 6, 7 and 8 each test one column, cc_address, bcc_address and
                            // replyto_address, for containment of each address.
                            case 6:
                                if (filterConditionArr[index].conditionAddresses == null) {
                                    return null;
                                }
                                stringBuffer.append(" ( ");
                                for (int i = 0; i < filterConditionArr[index].conditionAddresses.length; i++) {
                                    if (i != 0) {
                                        stringBuffer.append(conjunction);
                                    }
                                    StringBuilderUtil.appendAll(stringBuffer, " cc_address ", likeOperator, " '%");
                                    stringBuffer.append(SqlLike.escape(filterConditionArr[index].conditionAddresses[i], "\r"));
                                    stringBuffer.append("%' ESCAPE '\r'");
                                }
                                stringBuffer.append(" ) ");
                                break;
                            case 7:
                                if (filterConditionArr[index].conditionAddresses == null) {
                                    return null;
                                }
                                stringBuffer.append(" ( ");
                                for (int i = 0; i < filterConditionArr[index].conditionAddresses.length; i++) {
                                    if (i != 0) {
                                        stringBuffer.append(conjunction);
                                    }
                                    StringBuilderUtil.appendAll(stringBuffer, " bcc_address ", likeOperator, " '%");
                                    stringBuffer.append(SqlLike.escape(filterConditionArr[index].conditionAddresses[i], "\r"));
                                    stringBuffer.append("%' ESCAPE '\r'");
                                }
                                stringBuffer.append(" ) ");
                                break;
                            case 8:
                                if (filterConditionArr[index].conditionAddresses == null) {
                                    return null;
                                }
                                stringBuffer.append(" ( ");
                                for (int i = 0; i < filterConditionArr[index].conditionAddresses.length; i++) {
                                    if (i != 0) {
                                        stringBuffer.append(conjunction);
                                    }
                                    StringBuilderUtil.appendAll(stringBuffer, " replyto_address ", likeOperator, " '%");
                                    stringBuffer.append(SqlLike.escape(filterConditionArr[index].conditionAddresses[i], "\r"));
                                    stringBuffer.append("%' ESCAPE '\r'");
                                }
                                stringBuffer.append(" ) ");
                                break;
                            // Kind 9 tests to_address, cc_address and bcc_address for each
                            // address, joined by the condition's conjunction.
                            case 9:
                                if (filterConditionArr[index].conditionAddresses == null) {
                                    return null;
                                }
                                stringBuffer.append(" ( ");
                                for (int i = 0; i < filterConditionArr[index].conditionAddresses.length; i++) {
                                    if (i != 0) {
                                        stringBuffer.append(conjunction);
                                    }
                                    StringBuilderUtil.appendAll(stringBuffer, " to_address ", likeOperator, " '%");
                                    stringBuffer.append(SqlLike.escape(filterConditionArr[index].conditionAddresses[i], "\r"));
                                    stringBuffer.append("%' ESCAPE '\r'");
                                    stringBuffer.append(conjunction);
                                    stringBuffer.append(" cc_address " + likeOperator + " '%");
                                    stringBuffer.append(SqlLike.escape(filterConditionArr[index].conditionAddresses[i], "\r"));
                                    stringBuffer.append("%' ESCAPE '\r'");
                                    stringBuffer.append(conjunction);
                                    stringBuffer.append(" bcc_address " + likeOperator + " '%");
                                    stringBuffer.append(SqlLike.escape(filterConditionArr[index].conditionAddresses[i], "\r"));
                                    stringBuffer.append("%' ESCAPE '\r'");
                                }
                                stringBuffer.append(" ) ");
                                break;
                            // Kind 10 tests search_body for each keyword.
                            case 10:
                                if (filterConditionArr[index].conditionStrings == null) {
                                    return null;
                                }
                                stringBuffer.append(" ( ");
                                for (int i = 0; i < filterConditionArr[index].conditionStrings.length; i++) {
                                    if (i != 0) {
                                        stringBuffer.append(conjunction);
                                    }
                                    StringBuilderUtil.appendAll(stringBuffer, " search_body ", likeOperator, " '%");
                                    stringBuffer.append(SqlLike.escape(filterConditionArr[index].conditionStrings[i], "\r"));
                                    stringBuffer.append("%' ESCAPE '\r'");
                                }
                                stringBuffer.append(" ) ");
                                break;
                            // Kinds 11 to 14 compare one column with the condition's messageStatus
                            // number, = for include and != for exclude, e.g. read_state != 1.
                            case 11:
                                stringBuffer.append(" normal_attached_file" + equalOperator);
                                stringBuffer.append(filterConditionArr[index].messageStatus);
                                break;
                            case 12:
                                stringBuffer.append(" favorite" + equalOperator);
                                stringBuffer.append(filterConditionArr[index].messageStatus);
                                break;
                            case 13:
                                stringBuffer.append(" read_state" + equalOperator);
                                stringBuffer.append(filterConditionArr[index].messageStatus);
                                break;
                            case 14:
                                stringBuffer.append(" protection_state" + equalOperator);
                                stringBuffer.append(filterConditionArr[index].messageStatus);
                                break;
                            // Kind 15 matches senders found among all e-mails from
                            // ContactLookupCache, as an IN or NOT IN list with single quotes
                            // doubled. With no e-mails it falls back to from_address LIKE '%%',
                            // which any non-null from_address satisfies, or NOT LIKE '%%' for
                            // exclude.
                            case 15: {
                                String[] allEmails = ContactLookupCache.getAllEmails(appContext);
                                if (allEmails != null && allEmails.length != 0) {
                                    for (int i = 0; i < allEmails.length; i++) {
                                        if (i == 0) {
                                            StringBuilderUtil.appendAll(stringBuffer, " from_address ", inOperator, " ('");
                                        } else {
                                            stringBuffer.append(",'");
                                        }
                                        stringBuffer.append(String.valueOf(allEmails[i]).replace("'", "''"));
                                        stringBuffer.append("'");
                                    }
                                    stringBuffer.append(") ");
                                    break;
                                }
                                StringBuilderUtil.appendAll(stringBuffer, " from_address ", likeOperator, " '%%' ");
                                break;
                            }
                            // Kind 16 writes, per address entry, an IN list or, when the lookup
                            // gives nothing, from_address IS 'NULL' (IS NOT for exclude), a
                            // comparison with the text 'NULL'.
                            case 16:
                                if (filterConditionArr[index].conditionAddresses == null) {
                                    return null;
                                }
                                stringBuffer.append(" ( ");
                                for (int i = 0; i < filterConditionArr[index].conditionAddresses.length; i++) {
                                    if (i != 0) {
                                        stringBuffer.append(conjunction);
                                    }
                                    // For kind 16, each addresses entry is passed to
                                    // ContactLookupCache.getEmailsInGroup, and the e-mails it returns
                                    // form an IN list.
                                    String[] emailsInGroup = ContactLookupCache.getEmailsInGroup(appContext, filterConditionArr[index].conditionAddresses[i]);
                                    if (emailsInGroup != null && emailsInGroup.length != 0) {
                                        for (int k = 0; k < emailsInGroup.length; k++) {
                                            if (k == 0) {
                                                StringBuilderUtil.appendAll(stringBuffer, " from_address ", inOperator, " ('");
                                            } else {
                                                stringBuffer.append(",'");
                                            }
                                            stringBuffer.append(emailsInGroup[k].replaceAll("'", "''"));
                                            stringBuffer.append("'");
                                        }
                                        stringBuffer.append(") ");
                                    } else {
                                        StringBuilderUtil.appendAll(stringBuffer, " from_address ", isOperator, " 'NULL' ");
                                    }
                                }
                                stringBuffer.append(" ) ");
                                break;
                            // Kind 17 compares message_type with 3 and uses no condition data.
                            case 17:
                                stringBuffer.append(" message_type" + equalOperator);
                                stringBuffer.append(3);
                                break;
                            // Kind 18 lists conditionStrings as integrate_id values appended
                            // without quotes or escaping, so they must be numeric text; e.g. ["4",
                            // "9"] gives ( integrate_id IN ( 4, 9 )). An empty array appends
                            // nothing for this kind.
                            case 18: {
                                if (filterConditionArr[index].conditionStrings == null) {
                                    return null;
                                }
                                String[] integrateIds = filterConditionArr[index].conditionStrings;
                                if (integrateIds.length > 0) {
                                    StringBuilderUtil.appendAll(stringBuffer, "( integrate_id", inOperator, "( ");
                                    stringBuffer.append(integrateIds[0]);
                                    for (int i = 1; i < integrateIds.length; i++) {
                                        stringBuffer.append(", ");
                                        stringBuffer.append(integrateIds[i]);
                                    }
                                    stringBuffer.append(" )) ");
                                }
                                break;
                            }
                            // Kind 19 tests keywords against subject, from_address_view and
                            // from_address, and addresses against from_address and
                            // from_address_view; at least one of the two arrays must be non-null.
                            case 19:
                                if (filterConditionArr[index].conditionStrings == null && filterConditionArr[index].conditionAddresses == null) {
                                    return null;
                                }
                                if (filterConditionArr[index].conditionStrings != null) {
                                    stringBuffer.append(" ( ");
                                    for (int i = 0; i < filterConditionArr[index].conditionStrings.length; i++) {
                                        if (i != 0) {
                                            stringBuffer.append(conjunction);
                                        }
                                        String escaped = SqlLike.escape(filterConditionArr[index].conditionStrings[i], "\r");
                                        stringBuffer.append(" subject " + likeOperator + " '%");
                                        stringBuffer.append(escaped);
                                        stringBuffer.append("%'  ESCAPE '\r'");
                                        stringBuffer.append(conjunction);
                                        stringBuffer.append(" from_address_view " + likeOperator + " '%");
                                        stringBuffer.append(escaped);
                                        stringBuffer.append("%'  ESCAPE '\r'");
                                        stringBuffer.append(conjunction);
                                        stringBuffer.append(" from_address " + likeOperator + " '%");
                                        stringBuffer.append(escaped);
                                        stringBuffer.append("%'  ESCAPE '\r'");
                                    }
                                    stringBuffer.append(" )");
                                }
                                if (filterConditionArr[index].conditionAddresses != null) {
                                    if (filterConditionArr[index].conditionStrings != null) {
                                        stringBuffer.append(conjunction);
                                    }
                                    stringBuffer.append(" ( ");
                                    for (int i = 0; i < filterConditionArr[index].conditionAddresses.length; i++) {
                                        if (i != 0) {
                                            stringBuffer.append(conjunction);
                                        }
                                        StringBuilderUtil.appendAll(stringBuffer, " from_address ", likeOperator, " '%");
                                        stringBuffer.append(SqlLike.escape(filterConditionArr[index].conditionAddresses[i], "\r"));
                                        stringBuffer.append("%' ESCAPE '\r'");
                                        stringBuffer.append(conjunction);
                                        stringBuffer.append(" from_address_view " + likeOperator + " '%");
                                        stringBuffer.append(SqlLike.escape(filterConditionArr[index].conditionAddresses[i], "\r"));
                                        stringBuffer.append("%' ESCAPE '\r'");
                                    }
                                    stringBuffer.append(" ) ");
                                }
                                break;
                            // Kind 20 tests each keyword against subject and search_body.
                            case 20:
                                if (filterConditionArr[index].conditionStrings == null) {
                                    return null;
                                }
                                stringBuffer.append(" ( ");
                                for (int i = 0; i < filterConditionArr[index].conditionStrings.length; i++) {
                                    if (i != 0) {
                                        stringBuffer.append(conjunction);
                                    }
                                    String escaped = SqlLike.escape(filterConditionArr[index].conditionStrings[i], "\r");
                                    stringBuffer.append(" subject " + likeOperator + " '%");
                                    stringBuffer.append(escaped);
                                    stringBuffer.append("%'  ESCAPE '\r'");
                                    stringBuffer.append(conjunction);
                                    stringBuffer.append(" search_body " + likeOperator + " '%");
                                    stringBuffer.append(escaped);
                                    stringBuffer.append("%'  ESCAPE '\r'");
                                }
                                stringBuffer.append(" ) ");
                                break;
                            // Kind 22 writes the address group first, then keywords against
                            // search_body, from_address_view and from_address. There is no case
                            // for kind 21, which falls to default and returns null.
                            case 22:
                                if (filterConditionArr[index].conditionStrings == null && filterConditionArr[index].conditionAddresses == null) {
                                    return null;
                                }
                                if (filterConditionArr[index].conditionAddresses != null) {
                                    stringBuffer.append(" ( ");
                                    for (int i = 0; i < filterConditionArr[index].conditionAddresses.length; i++) {
                                        if (i != 0) {
                                            stringBuffer.append(conjunction);
                                        }
                                        StringBuilderUtil.appendAll(stringBuffer, " from_address ", likeOperator, " '%");
                                        stringBuffer.append(SqlLike.escape(filterConditionArr[index].conditionAddresses[i], "\r"));
                                        stringBuffer.append("%' ESCAPE '\r'");
                                        stringBuffer.append(conjunction);
                                        stringBuffer.append(" from_address_view " + likeOperator + " '%");
                                        stringBuffer.append(SqlLike.escape(filterConditionArr[index].conditionAddresses[i], "\r"));
                                        stringBuffer.append("%' ESCAPE '\r'");
                                    }
                                    stringBuffer.append(" ) ");
                                }
                                if (filterConditionArr[index].conditionStrings != null) {
                                    if (filterConditionArr[index].conditionAddresses != null) {
                                        stringBuffer.append(conjunction);
                                    }
                                    stringBuffer.append(" ( ");
                                    for (int i = 0; i < filterConditionArr[index].conditionStrings.length; i++) {
                                        if (i != 0) {
                                            stringBuffer.append(conjunction);
                                        }
                                        String escaped = SqlLike.escape(filterConditionArr[index].conditionStrings[i], "\r");
                                        stringBuffer.append(" search_body " + likeOperator + " '%");
                                        stringBuffer.append(escaped);
                                        stringBuffer.append("%'  ESCAPE '\r'");
                                        stringBuffer.append(conjunction);
                                        stringBuffer.append(" from_address_view " + likeOperator + " '%");
                                        stringBuffer.append(escaped);
                                        stringBuffer.append("%'  ESCAPE '\r'");
                                        stringBuffer.append(conjunction);
                                        stringBuffer.append(" from_address " + likeOperator + " '%");
                                        stringBuffer.append(escaped);
                                        stringBuffer.append("%'  ESCAPE '\r'");
                                    }
                                    stringBuffer.append(" )");
                                }
                                break;
                            // Kind 23 is kind 19 with search_body added to the keyword test.
                            case 23:
                                if (filterConditionArr[index].conditionStrings == null && filterConditionArr[index].conditionAddresses == null) {
                                    return null;
                                }
                                if (filterConditionArr[index].conditionStrings != null) {
                                    stringBuffer.append(" ( ");
                                    for (int i = 0; i < filterConditionArr[index].conditionStrings.length; i++) {
                                        if (i != 0) {
                                            stringBuffer.append(conjunction);
                                        }
                                        String escaped = SqlLike.escape(filterConditionArr[index].conditionStrings[i], "\r");
                                        stringBuffer.append(" subject " + likeOperator + " '%");
                                        stringBuffer.append(escaped);
                                        stringBuffer.append("%'  ESCAPE '\r'");
                                        stringBuffer.append(conjunction);
                                        stringBuffer.append(" search_body " + likeOperator + " '%");
                                        stringBuffer.append(escaped);
                                        stringBuffer.append("%'  ESCAPE '\r'");
                                        stringBuffer.append(conjunction);
                                        stringBuffer.append(" from_address_view " + likeOperator + " '%");
                                        stringBuffer.append(escaped);
                                        stringBuffer.append("%'  ESCAPE '\r'");
                                        stringBuffer.append(conjunction);
                                        stringBuffer.append(" from_address " + likeOperator + " '%");
                                        stringBuffer.append(escaped);
                                        stringBuffer.append("%'  ESCAPE '\r'");
                                    }
                                    stringBuffer.append(" ) ");
                                }
                                if (filterConditionArr[index].conditionAddresses != null) {
                                    if (filterConditionArr[index].conditionStrings != null) {
                                        stringBuffer.append(conjunction);
                                    }
                                    stringBuffer.append(" ( ");
                                    for (int i = 0; i < filterConditionArr[index].conditionAddresses.length; i++) {
                                        if (i != 0) {
                                            stringBuffer.append(conjunction);
                                        }
                                        StringBuilderUtil.appendAll(stringBuffer, " from_address ", likeOperator, " '%");
                                        stringBuffer.append(SqlLike.escape(filterConditionArr[index].conditionAddresses[i], "\r"));
                                        stringBuffer.append("%' ESCAPE '\r'");
                                        stringBuffer.append(conjunction);
                                        stringBuffer.append(" from_address_view " + likeOperator + " '%");
                                        stringBuffer.append(SqlLike.escape(filterConditionArr[index].conditionAddresses[i], "\r"));
                                        stringBuffer.append("%' ESCAPE '\r'");
                                    }
                                    stringBuffer.append(" ) ");
                                }
                                break;
                            // Kinds 24 to 28 test one flag against a fixed value: protection_state
                            // 1, read_state 0, mark_flag_1 to 3 equal to 1; exclude turns = into
                            // !=.
                            case 24:
                                StringBuilderUtil.appendAll(stringBuffer, " ( protection_state ", equalOperator, "1)");
                                break;
                            case 25:
                                StringBuilderUtil.appendAll(stringBuffer, " ( read_state ", equalOperator, "0)");
                                break;
                            case 26:
                                StringBuilderUtil.appendAll(stringBuffer, " ( mark_flag_1 ", equalOperator, "1)");
                                break;
                            case 27:
                                StringBuilderUtil.appendAll(stringBuffer, " ( mark_flag_2 ", equalOperator, "1)");
                                break;
                            case 28:
                                StringBuilderUtil.appendAll(stringBuffer, " ( mark_flag_3 ", equalOperator, "1)");
                                break;
                            // An unknown kind discards everything built so far: null means no
                            // clause at all, so the filter matches every message of its accounts.
                            default:
                                Logger.error("getFilterConditionStr FilterKind error");
                                return null;
                        }
                        // The whole text so far is wrapped after each condition, so conditions
                        // nest left to right. Example: include subject ["a", "b"] then exclude
                        // kind 13 with messageStatus 1 gives ( ( ( subject LIKE ... OR subject
                        // LIKE ... ) ) AND read_state != 1 ) before the final wrap.
                        stringBuffer.insert(0, " ( ");
                        stringBuffer.append(" ) ");
                        noClause = false;
                    }
                }
            }
            if (noClause) {
                return null;
            }
            // Reached only when clauses were written but no include, exclude or kind 29 flag was
            // set; the result then matches nothing.
            if (!hasIncludeCondition && !hasExcludeCondition && !hasMatchAllCondition) {
                return "(message_id = 1 AND message_id != 1)";
            }
            // Closes the group left open by the last kind 32.
            if (groupBuffer.length() != 0) {
                stringBuffer.append(" ) ");
            }
            // Finished groups come first, then the last group, all inside one outer pair of
            // parentheses.
            groupBuffer.append(stringBuffer);
            groupBuffer.insert(0, " ( ");
            return groupBuffer.append(" ) ").toString();
        }
        return null;
    }

    /**
     * Builds an ORDER BY list. sortKind 0 sorts by dateColumn, 1 by an address column chosen by
     * filterCategory, 2 by subject, 3 by size; orderKind 0 adds ASC and 1 DESC. Non-date sorts add
     * dateColumn DESC as a tie-break, e.g. sortKind 2, orderKind 0 and message_date give "subject
     * ASC, message_date DESC". Returns null for a null condition or an unknown kind.
     */
    private String getSortStr(SortCondition sortCondition, int filterCategory, String dateColumn) {
        StringBuffer stringBuffer = new StringBuffer();
        if (sortCondition == null) {
            Logger.error("getSortStr not setting SortInfo");
            return null;
        }
        boolean sortedByDate;
        switch (sortCondition.sortKind) {
            case 0:
                stringBuffer.append(dateColumn);
                sortedByDate = true;
                break;
            case 1:
                // Categories 1 to 4 pick to, cc, bcc and replyto; any other value sorts by
                // from_address.
                if (filterCategory == 1) {
                    stringBuffer.append("to_address");
                } else if (filterCategory == 2) {
                    stringBuffer.append("cc_address");
                } else if (filterCategory == 3) {
                    stringBuffer.append("bcc_address");
                } else if (filterCategory == 4) {
                    stringBuffer.append("replyto_address");
                } else {
                    stringBuffer.append("from_address");
                }
                sortedByDate = false;
                break;
            case 2:
                stringBuffer.append("subject");
                sortedByDate = false;
                break;
            case 3:
                stringBuffer.append("size");
                sortedByDate = false;
                break;
            default:
                Logger.error("getSortStr SortKind error");
                return null;
        }
        switch (sortCondition.orderKind) {
            case 0:
                stringBuffer.append(" ASC");
                break;
            case 1:
                stringBuffer.append(" DESC");
                break;
            default:
                return null;
        }
        if (!sortedByDate) {
            stringBuffer.append(", ");
            stringBuffer.append(dateColumn);
            stringBuffer.append(" DESC");
        }
        return stringBuffer.toString();
    }

    /**
     * Drops the view named view_ plus the filter id, e.g. view_12, on the database passed in. A
     * failure, including a view that does not exist, comes back as the exception from
     * DatabaseErrors.wrap.
     */
    void deleteView(SQLiteDatabase sQLiteDatabase, long filterId) throws DatabaseException {
        try {
            sQLiteDatabase.execSQL(new StringBuffer().append("DROP VIEW ").append("view_" + filterId).toString());
        } catch (SQLException e) {
            throw DatabaseErrors.wrap("deleteView SQLException : ", e, e);
        }
    }

    /**
     * For each Extra, finds the thread of that message and returns the thread's newest message in
     * its place, or the same object when it already is the newest. The lookup reads
     * integrate_recv_messages directly, so the result may be a message the filter does not select.
     * Returns null as soon as one lookup gives null.
     */
    private Extra[] getCompleteThreadTopMessages(Extra[] extraArr, boolean allAccounts) throws DatabaseException {
        try {
            int length = extraArr.length;
            Extra[] extraArr2 = new Extra[length];
            StringBuffer stringBuffer = new StringBuffer();
            // One query per input row, with the buffer reset each time; the result array keeps the
            // input order and length.
            for (int i = 0; i < length; i++) {
                stringBuffer.setLength(0);
                stringBuffer.append("SELECT * ");
                stringBuffer.append(" FROM integrate_recv_messages");
                stringBuffer.append(" WHERE top_messageid IN ");
                stringBuffer.append("(SELECT top_messageid FROM integrate_recv_messages");
                stringBuffer.append(" WHERE message_id=");
                stringBuffer.append(extraArr[i].messageId);
                stringBuffer.append("  AND account_id=");
                // deadline is matched against account_id here and in the comparison below,
                // alongside messageId and folderId.
                stringBuffer.append(extraArr[i].deadline);
                stringBuffer.append("  AND folder_id=");
                stringBuffer.append(extraArr[i].folderId);
                stringBuffer.append(") ");
                stringBuffer.append(" AND all_messages_flag=1");
                // Without allAccounts the thread is limited to the message's own account; with it,
                // thread members from other accounts may win.
                if (!allAccounts) {
                    stringBuffer.append(" AND account_id=");
                    stringBuffer.append(extraArr[i].deadline);
                }
                // Newest message_date wins and, on equal dates, the lower message_type, so at most
                // one row comes back.
                stringBuffer.append(" ORDER BY message_date DESC, message_type ASC LIMIT 1");
                Extra[] topMessages = IntegrateMessageDao.queryIntegrateMessageInfos(stringBuffer.toString(), 6);
                if (topMessages == null) {
                    Logger.error("getCompleteThreadTopMessage data not found");
                    return null;
                }
                // The input object is kept when messageId, folderId and deadline all match the top
                // row; otherwise the top row takes its place.
                if (extraArr[i].messageId == topMessages[0].messageId && extraArr[i].folderId == topMessages[0].folderId && extraArr[i].deadline == topMessages[0].deadline) {
                    extraArr2[i] = extraArr[i];
                } else {
                    extraArr2[i] = topMessages[0];
                }
            }
            return extraArr2;
        } catch (SQLException e) {
            throw DatabaseErrors.wrap("getCompleteThreadTopMessage SQLException : ", e, e);
        }
    }
}
