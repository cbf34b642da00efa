package com.belnonex.mobile_phone.fmail.middle.core.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import com.belnonex.mobile_phone.fmail.middle.core.comm.html.HtmlConvert;
import com.belnonex.mobile_phone.fmail.middle.core.charset.ContactCache2;
import com.belnonex.mobile_phone.fmail.middle.core.db.model.Extra;
import com.belnonex.mobile_phone.fmail.middle.core.db.model.Folder;
import com.belnonex.mobile_phone.fmail.middle.core.db.model.SearchCondition;
import com.belnonex.mobile_phone.fmail.middle.core.db.model.SortCondition;
import java.util.Date;
import lib.common.util.log.Logger;

// Copies message rows into the integrated message tables, deletes messages by date,
// and builds the filtered and sorted message queries.
public class MailStore {

    public static Extra[] queryMessages(Context context, long accountId,
            long filterId, SearchCondition searchCondition, int limit,
            int offset, SortCondition sortCondition, int systemFolderType,
            long[] additinalAccountList, boolean hideSecretMails)
            throws DatabaseException {
        boolean isFirst = true;
        StringBuffer buffer = new StringBuffer();
        String filterStr = null;
        // -1 means no filter table.
        if (filterId != -1) {
            filterStr = FilterDatabase.getFilterTableSql(filterId);
        }
        try {
            buffer.append("SELECT * ");
            buffer.append("FROM (");
            buffer.append("SELECT");
            buffer.append(" message_id,account_id,protocol,message_type,");
            buffer.append(" from_address, to_address,cc_address, bcc_address, replyto_address,");
            buffer.append(" from_address_view, to_address_view,cc_address_view, bcc_address_view,replyto_address_view,");
            buffer.append(" subject,body_disp_outline,message_date,size,");
            buffer.append(" protection_state,read_state,replay_state,forward_state,attached_file,normal_attached_file,");
            buffer.append(" open_state,uid,favorite,account_id,messageid,reference,search_body,");
            buffer.append(" content_type,folder_id,get_state,all_messages_flag,before_folder_id,");
            buffer.append(" mark_flag_1,mark_flag_2,mark_flag_3,secret_state_1,secret_state_2, ");
            // The result columns differ by folder type. new_arrived_flag is present only for types
            // 0, 4 and 14.
            if (systemFolderType == 0 || systemFolderType == 4
                    || systemFolderType == 14) {
                buffer.append(" new_arrived_flag, ");
            }
            buffer.append(" integrate_id ");
            // The branch order decides which source wins. Types 12 and 1 always read
            // integrate_recv_messages, even when a filter is given. Type 14 always reads filter
            // 1's table. Any other filterId is used only after those checks, ahead of the dust and
            // nosend tables.
            if (systemFolderType == 12 || systemFolderType == 1) {
                buffer.append(" FROM ");
                buffer.append("integrate_recv_messages");
            } else if (systemFolderType == 14) {
                buffer.append(" FROM ");
                buffer.append(FilterDatabase.getFilterTableSql(1L));
            } else if (filterStr != null) {
                buffer.append(" FROM " + filterStr + " ");
            } else if (systemFolderType == 4) {
                buffer.append(" FROM integrate_dust_messages");
            } else {
                if (systemFolderType == 2) {
                    buffer.append(" FROM integrate_nosend_messages");
                } else {
                    buffer.append(" FROM integrate_recv_messages");
                }
            }
            // isFirst stays true until a WHERE has been written.
            if (systemFolderType == 0) {
                buffer.append(" WHERE all_messages_flag = 1");
                isFirst = false;
            }
            // -1 means no restriction to one account.
            if (accountId != -1) {
                if (!isFirst) {
                    buffer.append(" AND ");
                } else {
                    isFirst = false;
                    buffer.append(" WHERE ");
                }
                buffer.append(" account_id = ");
                buffer.append(accountId);
            }
            // At this point a WHERE or AND has always been written, so the conditions appended
            // below can all start with AND.
            if (!isFirst) {
                buffer.append(" AND ");
            } else {
                buffer.append(" WHERE ");
            }
            switch (systemFolderType) {
                case 0:
                    buffer.append(" ( message_type=0");
                    buffer.append(" or message_type=4 ) ");
                    break;
                case 1:
                    buffer.append(" message_type=1");
                    break;
                case 8:
                    buffer.append(" mark_flag_1 = 1");
                    buffer.append(" AND ( message_type=0");
                    buffer.append(" or message_type=4 ) ");
                    break;
                case 9:
                    buffer.append(" mark_flag_2 = 1");
                    buffer.append(" AND ( message_type=0");
                    buffer.append(" or message_type=4 ) ");
                    break;
                case 10:
                    buffer.append(" mark_flag_3 = 1");
                    buffer.append(" AND ( message_type=0");
                    buffer.append(" or message_type=4 ) ");
                    break;
                case 11:
                    buffer.append(" protection_state = 1");
                    buffer.append(" AND ( message_type=0");
                    buffer.append(" or message_type=4 ) ");
                    break;
                case 12:
                    buffer.append(" protection_state = 1");
                    buffer.append(" AND message_type=1");
                    break;
                case 15:
                    buffer.append(" read_state = 0");
                    buffer.append(" AND ( message_type=0");
                    buffer.append(" or message_type=4 ) ");
                    break;
                default:
                    Logger.logWarning("SQL : Unknown folder type : " + systemFolderType);
                    break;
            }
            // This AND relies on the WHERE that is always written above.
            if (hideSecretMails) {
                buffer.append(" AND (secret_state_1 =0 AND secret_state_2 = 0) ");
            }
            // Extra accounts are joined by OR inside one group, and that group is combined by AND
            // with the account_id condition above. A non-null empty array still writes the
            // parentheses with no terms in them.
            if (additinalAccountList != null) {
                buffer.append(" AND ( ");
                for (int i = 0; i < additinalAccountList.length; i++) {
                    if (i != 0) {
                        buffer.append(" OR ");
                    }
                    buffer.append("account_id = ");
                    buffer.append(additinalAccountList[i]);
                }
                buffer.append(" ) ");
            }
            String sortStr = buildOrderByClause(sortCondition);
            if (sortStr != null) {
                buffer.append(" ORDER BY ");
                buffer.append(sortStr);
            }
            // OFFSET is written as offset - 1, so callers pass a 1-based start row. For example,
            // limit 20 and offset 21 give LIMIT 20 OFFSET 20, which is rows 21 to 40.
            buffer.append(" LIMIT ");
            buffer.append(limit);
            buffer.append(" OFFSET ");
            buffer.append(offset - 1);
            buffer.append(" ) ");
            // The search condition filters the already limited page of messages.
            String searchStr = buildFilterCondition(context, searchCondition);
            if (searchStr != null) {
                buffer.append("WHERE ");
                buffer.append(searchStr);
            }
            return IntegrateMessageDao.queryIntegrateMessageInfos(buffer.toString(), 6);
        } catch (SQLException sqlException) {
            Logger.logError("SQL : error -> " + sqlException);
            throw sqlException;
        }
    }

    /**
     * Builds the outer WHERE body from three groups joined by AND: text search, state flags and
     * date range. Returns null when no group applies. searchCondition is dereferenced without a
     * check, so it must not be null.
     */
    static String buildFilterCondition(Context context,
            SearchCondition searchCondition) {
        boolean isFirst = false;
        StringBuffer searchBuffer = new StringBuffer();
        String[] searchStrings = searchCondition.searchStrings;
        boolean searchOctains = false;
        // The text group is skipped when there are no search strings or searchTarget is 0.
        if (!(searchStrings == null || searchCondition.searchStrings.length == 0 || searchCondition.searchTarget == 0)) {
            searchBuffer.append("(");
            // Each bit of searchTarget selects one field to search in.
            for (int i = 0; i < 8; i++) {
                // whiteTarget is either 0 or the single bit's value, which is why the switch cases
                // are powers of two.
                int whiteTarget = searchCondition.searchTarget & (1 << i);
                // OR goes between the selected fields, and bits above 7 are never checked. For
                // example, searchTarget 33 (1 + 32) searches the from columns OR the subject.
                if (searchOctains && whiteTarget != 0) {
                    searchBuffer.append(" OR");
                }
                switch (whiteTarget) {
                    case 1:
                        // Within one column every search string must match (AND). The address
                        // column and its view column are alternatives (OR).
                        searchBuffer.append(buildLikeCondition(searchCondition.searchStrings, "from_address"));
                        searchBuffer.append(" OR ");
                        searchBuffer.append(buildLikeCondition(searchCondition.searchStrings, "from_address_view"));
                        // Single quotes are doubled before the contact lookup.
                        String[] withDoubleQuot = new String[searchCondition.searchStrings.length];
                        for (int j = 0; j < withDoubleQuot.length; j++) {
                            withDoubleQuot[j] = searchCondition.searchStrings[j].replaceAll("'", "''");
                        }
                        // A null result adds no IN clause. Each returned address is quoted with
                        // sqlEscapeString.
                        String[] foundMails = ContactCache2.searchEmailsByName(context, withDoubleQuot);
                        String fromMails;
                        if (foundMails != null) {
                            StringBuffer fromBuffer = new StringBuffer();
                            fromBuffer.append(" IN (");
                            for (int k = 0; k < foundMails.length; k++) {
                                fromBuffer.append(DatabaseUtils.sqlEscapeString(foundMails[k]));
                                if (k != foundMails.length - 1) {
                                    fromBuffer.append(",");
                                }
                            }
                            fromBuffer.append(" ) ");
                            fromMails = fromBuffer.toString();
                        } else {
                            fromMails = null;
                        }
                        if (fromMails != null) {
                            searchBuffer.append(" OR from_address ");
                            searchBuffer.append(fromMails);
                            break;
                        }
                        break;
                    case 2:
                        searchBuffer.append(buildLikeCondition(searchCondition.searchStrings, "to_address"));
                        searchBuffer.append(" OR ");
                        searchBuffer.append(buildLikeCondition(searchCondition.searchStrings, "to_address_view"));
                        // For these fields the contact lookup goes through buildAddressFilter, and
                        // its result is appended whole after OR.
                        String toMails = buildAddressFilter(context, searchCondition.searchStrings, "to_address");
                        if (toMails != null) {
                            searchBuffer.append(" OR ").append(toMails);
                            break;
                        }
                        break;
                    case 4:
                        searchBuffer.append(buildLikeCondition(searchCondition.searchStrings, "cc_address"));
                        searchBuffer.append(" OR ");
                        searchBuffer.append(buildLikeCondition(searchCondition.searchStrings, "cc_address_view"));
                        String ccMails = buildAddressFilter(context, searchCondition.searchStrings, "cc_address");
                        if (ccMails != null) {
                            searchBuffer.append(" OR ").append(ccMails);
                            break;
                        }
                        break;
                    case 8:
                        searchBuffer.append(buildLikeCondition(searchCondition.searchStrings, "bcc_address"));
                        searchBuffer.append(" OR ");
                        searchBuffer.append(buildLikeCondition(searchCondition.searchStrings, "bcc_address_view"));
                        String bccMails = buildAddressFilter(context, searchCondition.searchStrings, "bcc_address");
                        if (bccMails != null) {
                            searchBuffer.append(" OR ").append(bccMails);
                            break;
                        }
                        break;
                    case 16:
                        searchBuffer.append(buildLikeCondition(searchCondition.searchStrings, "replyto_address"));
                        searchBuffer.append(" OR ");
                        searchBuffer.append(buildLikeCondition(searchCondition.searchStrings, "replyto_address_view"));
                        String replyMails = buildAddressFilter(context, searchCondition.searchStrings, "replyto_address");
                        if (replyMails != null) {
                            searchBuffer.append(" OR ").append(replyMails);
                            break;
                        }
                        break;
                    case 32:
                        searchBuffer.append(buildLikeCondition(searchCondition.searchStrings, "subject"));
                        break;
                    case 64:
                        searchBuffer.append(buildLikeCondition(searchCondition.searchStrings, "search_body"));
                        break;
                    case 128:
                        // Each search string is compared for equality with integrate_id, each
                        // quoted with sqlEscapeString, and the comparisons are joined by AND.
                        StringBuffer idBuffer = new StringBuffer();
                        idBuffer.append("(");
                        for (int m = 0; m < searchCondition.searchStrings.length; m++) {
                            if (m > 0) {
                                idBuffer.append(" AND ");
                            }
                            idBuffer.append("integrate_id");
                            idBuffer.append("=");
                            idBuffer.append(DatabaseUtils.sqlEscapeString(searchCondition.searchStrings[m]));
                        }
                        idBuffer.append(")");
                        searchBuffer.append(idBuffer.toString());
                        break;
                    default:
                        // continue skips setting searchOctains, so unset bits never write a
                        // connector.
                        continue;
                }
                searchOctains = true;
            }
            searchBuffer.append(" ) ");
            isFirst = true;
        }
        // Bits 0 to 9 come in pairs, one for a column being 1 and one for it being 0. A value of
        // 0, or of 1023 (all ten bits) and above, skips this group entirely. Terms are joined by
        // AND. For example, 20 (4 + 16) gives favorite = 1 AND read_state = 1, while setting both
        // bits of a pair, as in 3, matches no row.
        if (!(searchCondition.conditionState == 0 || searchCondition.conditionState >= 1023)) {
            if (isFirst) {
                searchBuffer.append(" AND ");
            }
            searchBuffer.append("(");
            searchOctains = false;
            for (int i2 = 0; i2 < 10; i2++) {
                int conditionOctains = searchCondition.conditionState & (1 << i2);
                if (searchOctains && conditionOctains != 0) {
                    searchBuffer.append(" AND ");
                }
                switch (conditionOctains) {
                    case 1:
                        searchBuffer.append(" normal_attached_file = 1");
                        break;
                    case 2:
                        searchBuffer.append(" normal_attached_file = 0");
                        break;
                    case 4:
                        searchBuffer.append(" favorite =  1");
                        break;
                    case 8:
                        searchBuffer.append(" favorite = 0");
                        break;
                    case 16:
                        searchBuffer.append(" read_state = 1");
                        break;
                    case 32:
                        searchBuffer.append(" read_state = 0");
                        break;
                    case 64:
                        searchBuffer.append(" protection_state = 1");
                        break;
                    case 128:
                        searchBuffer.append(" protection_state = 0");
                        break;
                    case 256:
                        searchBuffer.append(" (replay_state = 1)");
                        break;
                    case 512:
                        searchBuffer.append(" (replay_state = 0)");
                        break;
                    default:
                        continue;
                }
                searchOctains = true;
            }
            searchBuffer.append(" ) ");
            isFirst = true;
        }
        // Start is inclusive and end is exclusive. Both values are appended in their string form,
        // so they must already match how message_date is stored.
        if (!(searchCondition.startDate == null && searchCondition.endDate == null)) {
            if (isFirst) {
                searchBuffer.append(" AND ");
            }
            searchOctains = false;
            if (searchCondition.startDate != null) {
                searchBuffer.append(" message_date >= ");
                searchBuffer.append(searchCondition.startDate);
                searchOctains = true;
            }
            if (searchCondition.endDate != null) {
                if (searchOctains) {
                    searchBuffer.append(" AND ");
                }
                searchBuffer.append(" message_date < ");
                searchBuffer.append(searchCondition.endDate);
            }
            isFirst = true;
        }
        // isFirst here means at least one group was written. With none written, the caller adds no
        // outer WHERE.
        if (isFirst) {
            return searchBuffer.toString();
        }
        return null;
    }

    /**
     * Wraps each string in % on both sides and joins the terms with AND, so every string must
     * occur in the field. Logger.escapeLike escapes with carriage return, matching the ESCAPE
     * clause. The only caller reaches this with a non-empty array.
     */
    private static String buildLikeCondition(String[] searchStrings,
            String field) {
        StringBuffer likeBuffer = new StringBuffer();
        likeBuffer.append("(");
        for (int i = 0; i < searchStrings.length; i++) {
            if (i > 0) {
                likeBuffer.append(" AND ");
            }
            likeBuffer.append(field);
            likeBuffer.append(" LIKE '%");
            likeBuffer.append(Logger.escapeLike(searchStrings[i], "\r"));
            likeBuffer.append("%' ESCAPE '\r'");
        }
        likeBuffer.append(")");
        return likeBuffer.toString();
    }

    /**
     * Reads one message by id from the protocol and folder-kind source table in readDb and inserts
     * it into the integrated table for that folder kind in obtainedDb.
     */
    static void copyMessageRecord(SQLiteDatabase obtainedDb, SQLiteDatabase readDb, long accountId, int protocol, Folder folder, long messageId) {
        Cursor integrateCursor = null;
        StringBuffer queryBuf = new StringBuffer();
        int folderKind = folder.kind;
        try {
            queryBuf.append("SELECT ");
            queryBuf.append("to_address,");
            queryBuf.append("cc_address,");
            queryBuf.append("replyto_address,");
            queryBuf.append("to_address_view,");
            queryBuf.append("cc_address_view,");
            queryBuf.append("replyto_address_view,");
            queryBuf.append("subject,");
            queryBuf.append("body_disp_outline,");
            // The date column depends on the folder kind. Whichever it is, it lands in
            // message_date from index 8.
            queryBuf.append(getDateColumn(folderKind) + ",");
            queryBuf.append("protection_state,");
            queryBuf.append("read_state,");
            queryBuf.append("replay_state,");
            queryBuf.append("forward_state,");
            queryBuf.append("size,");
            queryBuf.append("attached_file,");
            queryBuf.append("open_state,");
            queryBuf.append("top_messageid,");
            queryBuf.append("thread_data,");
            queryBuf.append("thread_level,");
            queryBuf.append("messageid,");
            queryBuf.append("reference,");
            queryBuf.append("uid,");
            queryBuf.append("favorite,");
            queryBuf.append("content_type,");
            queryBuf.append("folder_id,");
            // For protocol 0, get_state is fixed at 2, and before_folder_id is kept only for
            // folder kind 4 (otherwise -1). Other protocols copy get_state and
            // move_before_folder_id.
            if (protocol == 0) {
                queryBuf.append("2 AS get_state,");
                if (folderKind == 4) {
                    queryBuf.append("before_folder_id,");
                } else {
                    queryBuf.append("-1 AS before_folder_id,");
                }
            } else {
                queryBuf.append("get_state,");
                queryBuf.append("move_before_folder_id AS before_folder_id,");
            }
            // A literal taken from the folder, so every copied row carries the same value.
            // queryMessages filters on it for folder type 0.
            queryBuf.append(folder.allMessages ? 1 : 0);
            queryBuf.append(" AS all_messages_flag,");
            queryBuf.append("body_disp,");
            queryBuf.append("from_address,");
            queryBuf.append("from_address_view,");
            queryBuf.append("bcc_address,");
            queryBuf.append("bcc_address_view,");
            queryBuf.append("message_type,");
            queryBuf.append("normal_attached_file" + ",");
            queryBuf.append("mark_flag_1,");
            queryBuf.append("mark_flag_2,");
            queryBuf.append("mark_flag_3,");
            queryBuf.append("secret_state_1,");
            queryBuf.append("secret_state_2");
            if (folder.kind == 4) {
                queryBuf.append(",enter_date");
            }
            queryBuf.append(" FROM ");
            queryBuf.append(getTableName(protocol, folderKind));
            queryBuf.append(" WHERE ");
            queryBuf.append("message_id = ");
            queryBuf.append(messageId);
            integrateCursor = readDb.rawQuery(queryBuf.toString(), null);
            // When no row matches, nothing is inserted and no error is raised.
            if (integrateCursor != null && integrateCursor.moveToFirst()) {
                ContentValues values = new ContentValues();
                values.put("integrate_id", (String) null);
                values.put("account_id", Long.valueOf(accountId));
                values.put("message_id", Long.valueOf(messageId));
                values.put("protocol", Integer.valueOf(protocol));
                values.put("to_address", integrateCursor.getString(0));
                values.put("cc_address", integrateCursor.getString(1));
                values.put("replyto_address", integrateCursor.getString(2));
                values.put("to_address_view", integrateCursor.getString(3));
                values.put("cc_address_view", integrateCursor.getString(4));
                values.put("replyto_address_view", integrateCursor.getString(5));
                values.put("subject", integrateCursor.getString(6));
                values.put("body_disp_outline", integrateCursor.getString(7));
                values.put("message_date", Long.valueOf(integrateCursor.getLong(8)));
                values.put("protection_state", Integer.valueOf(integrateCursor.getInt(9)));
                values.put("read_state", Integer.valueOf(integrateCursor.getInt(10)));
                values.put("replay_state", Integer.valueOf(integrateCursor.getInt(11)));
                values.put("forward_state", Integer.valueOf(integrateCursor.getInt(12)));
                values.put("size", Integer.valueOf(integrateCursor.getInt(13)));
                values.put("attached_file", Integer.valueOf(integrateCursor.getInt(14)));
                values.put("open_state", Integer.valueOf(integrateCursor.getInt(15)));
                values.put("top_messageid", integrateCursor.getString(16));
                values.put("thread_data", integrateCursor.getString(17));
                values.put("thread_level", Integer.valueOf(integrateCursor.getInt(18)));
                values.put("messageid", integrateCursor.getString(19));
                values.put("reference", integrateCursor.getString(20));
                values.put("uid", integrateCursor.getString(21));
                values.put("favorite", Integer.valueOf(integrateCursor.getInt(22)));
                values.put("content_type", Integer.valueOf(integrateCursor.getInt(23)));
                values.put("folder_id", Long.valueOf(integrateCursor.getLong(24)));
                values.put("get_state", Integer.valueOf(integrateCursor.getInt(25)));
                values.put("before_folder_id", Long.valueOf(integrateCursor.getLong(26)));
                values.put("all_messages_flag", Integer.valueOf(integrateCursor.getInt(27)));
                // Index 28 (body_disp) is skipped here and read below for search_body. Every index
                // from 29 on follows the SELECT order above, so adding or moving a selected column
                // means renumbering these reads.
                values.put("from_address", integrateCursor.getString(29));
                values.put("from_address_view", integrateCursor.getString(30));
                values.put("bcc_address", integrateCursor.getString(31));
                values.put("bcc_address_view", integrateCursor.getString(32));
                values.put("message_type", Integer.valueOf(integrateCursor.getInt(33)));
                values.put("normal_attached_file", Integer.valueOf(integrateCursor.getInt(34)));
                values.put("mark_flag_1", Integer.valueOf(integrateCursor.getInt(35)));
                values.put("mark_flag_2", Integer.valueOf(integrateCursor.getInt(36)));
                values.put("mark_flag_3", Integer.valueOf(integrateCursor.getInt(37)));
                values.put("secret_state_1", Integer.valueOf(integrateCursor.getInt(38)));
                values.put("secret_state_2", Integer.valueOf(integrateCursor.getInt(39)));
                if (folder.kind == 4) {
                    // Index 40 exists only when enter_date was selected, which happens only for
                    // folder kind 4.
                    values.put("enter_date", Integer.valueOf(integrateCursor.getInt(40)));
                }
                // The body is stored as plain text without line breaks for searching.
                String bodyText = integrateCursor.getString(28);
                if (bodyText != null) {
                    String bodyPlainText = HtmlConvert.convertSimple(bodyText).replaceAll("\r", "").replaceAll("\n", "");
                    // An empty plain-text body falls back to the outline at index 7. A null
                    // body_disp leaves search_body unset.
                    if (bodyPlainText == null || bodyPlainText.isEmpty()) {
                        values.put("search_body", integrateCursor.getString(7));
                    } else {
                        values.put("search_body", bodyPlainText);
                    }
                }
                // insertOrThrow raises SQLException on failure, which is logged and rethrown. The
                // cursor is closed in finally either way.
                obtainedDb.insertOrThrow(getIntegrateTableName(folderKind), null, values);
            }
        } catch (SQLException sqlException) {
            Logger.logError("executeUnifiedInfoInsertSQL : " + sqlException);
            throw sqlException;
        } finally {
            if (integrateCursor != null) {
                integrateCursor.close();
            }
        }
    }

    /**
     * Deletes every message dated at or before the cutoff, using enter_date for the receive
     * database and message_date otherwise. Rows are removed from the source table and then from
     * folder kind 4's integrated table. Returns true only when at least one message was found.
     */
    static boolean deleteMessagesByDate(Context context, SQLiteDatabase obtainedDb, SQLiteDatabase readDb, long accountId, String tableName, boolean isFolder, Date date, boolean isRecvDB) throws DatabaseException {
        long[] messageIds = null;
        StringBuffer queryBuf = new StringBuffer();
        queryBuf.append("SELECT message_id FROM ");
        queryBuf.append(tableName);
        if (isRecvDB) {
            queryBuf.append(" WHERE enter_date <= ");
        } else {
            queryBuf.append(" WHERE message_date <= ");
        }
        // The cutoff is written as milliseconds since the epoch.
        queryBuf.append(date.getTime());
        Cursor mailCursor = null;
        try {
            mailCursor = readDb.rawQuery(queryBuf.toString(), null);
            if (mailCursor != null && mailCursor.moveToFirst()) {
                // The array is sized from the row count, and the loop advances the cursor once per
                // element.
                messageIds = new long[mailCursor.getCount()];
                for (int i = 0; i < messageIds.length; i++) {
                    messageIds[i] = mailCursor.getLong(0);
                    mailCursor.moveToNext();
                }
            }
            if (messageIds != null) {
                // The source rows are deleted first. If that throws, the integrated rows are left
                // in place.
                deleteMessages(context, readDb, tableName, accountId, messageIds, true, isFolder, 4, true, true);
                deleteMessagesByIds(obtainedDb, getIntegrateTableName(4), accountId, 4, messageIds);
                if (mailCursor != null) {
                    mailCursor.close();
                }
                return true;
            } else if (mailCursor == null) {
                return false;
            } else {
                mailCursor.close();
                return false;
            }
        } catch (DatabaseException dbException) {
            Logger.logError("deleteMessageByDate : " + dbException);
            if (mailCursor != null) {
                mailCursor.close();
            }
            throw dbException;
        } catch (Throwable th2) {
            if (mailCursor != null) {
                mailCursor.close();
            }
            throw th2;
        }
    }
}
