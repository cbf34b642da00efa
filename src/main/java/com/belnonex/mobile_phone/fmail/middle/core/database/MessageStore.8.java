package com.belnonex.mobile_phone.fmail.middle.core.database;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import common.util.debug.log.Logger;
import com.belnonex.mobile_phone.fmail.middle.core.charset.ContactCache2;
import com.belnonex.mobile_phone.fmail.middle.core.db.model.DisplayCondition;
import com.belnonex.mobile_phone.fmail.middle.core.db.model.Item;
import com.belnonex.mobile_phone.fmail.middle.core.db.model.MessageRecord;
import com.belnonex.mobile_phone.fmail.middle.core.db.model.NameCount;
import com.belnonex.mobile_phone.fmail.middle.core.db.model.Sync;
import java.util.Date;

public class MessageStore {

    private Context context;

    /**
     * Reads one page of messages for a folder. messageKind chooses the table and date column: 0
     * and 5 are received, 1 sent, 2 unsent and 4 dust. Any other kind returns null. It also
     * returns null when no condition list or open helper is available. Only SQLException is
     * wrapped in DatabaseException.
     */
    public MessageRecord[] queryMessages(long lAccountId, long lFolderId, int startCount, int searchNum, int sortType, DisplayCondition[] list, int messageKind) throws DatabaseException {
        String[] values;
        StringBuffer folder_orderby;
        String str_messages;
        String orderby_date_column;
        String conditionString;

        str_messages = "recv_messages_for_imap";
        orderby_date_column = "recv_date";

        switch (messageKind) {
            case 0:
                str_messages = "recv_messages_for_imap";
                orderby_date_column = "recv_date";
                break;

            case 1:
                str_messages = "send_messages_for_imap";
                orderby_date_column = "send_date";
                break;

            case 2:
                str_messages = "nosend_messages_for_imap";
                orderby_date_column = "send_date";
                break;

            case 4:
                str_messages =  "dust_messages_for_imap";
                // The query joins column names with commas, so this one entry selects two columns.
                // It also takes the date's place in the column list.
                orderby_date_column = "message_date, message_type";
                break;

            case 5:
                str_messages =  "recv_messages_for_imap";
                orderby_date_column = "recv_date";
                break;

            default:
                Logger.error("getMessageConditionList : please check messageKind");
                return null;
        }

        String[] str = MailStore.getMessageConditionList(messageKind, sortType, list);
        if (str == null) {
            return null;
        }

        MessageRecord[] result = null;

        Cursor meil_message_list_cursor = null;
        try {
            SQLiteOpenHelper helper = MailDatabase.getOpenHelper(lAccountId);
            if (helper == null) {
                Logger.error("getMessageConditionList : user db access error");
                return null;
            }
            SQLiteDatabase resolver = helper.getReadableDatabase();
            Cursor cursor;
            String[] columns = new String[]{
                    "message_id",
                    "from_address",
                    "to_address",
                    "cc_address",
                    "bcc_address",
                    "replyto_address",
                    "from_address_view",
                    "to_address_view",
                    "cc_address_view",
                    "bcc_address_view",
                    "replyto_address_view",
                    "subject",
                    "body_disp_outline",
                    orderby_date_column,
                    "protection_state",
                    "read_state",
                    "replay_state",
                    "forward_state",
                    "attached_file",
                    "open_state",
                    "uid",
                    "favorite",
                    "messageid",
                    "reference",
                    "get_state",
                    "content_type"};
            StringBuilder selection = new StringBuilder();
            String myFolderId;

            // If either the condition fragment or its values are missing, only the folder and
            // delete-flag filters apply.
            if (str[0] == null || str[1] == null) {
                myFolderId = Long.toString(lFolderId);

                String del_select = "imap_del_flag";
                String del_search = "imap_del_flag_search";
                selection.append("folder_id").append(" = ");
                selection.append("?");

                //delete_flag=0
                selection.append(" AND ").append(del_select).append(" = ");
                selection.append("?");

                selection.append(" AND ").append(del_search).append(" = ");
                // imap_del_flag is bound through "?" to "0", while imap_del_flag_search has 0
                // written into the SQL directly. Both select rows flagged 0.
                selection.append(0);

                selection.append(" ");

                values = new String[2];
                values[0] = myFolderId;
                values[1] = String.valueOf(0);
            } else {

                String del_select = "imap_del_flag";
                String del_search = "imap_del_flag_search";
                selection.append("folder_id").append(" = ");
                selection.append("?");

                //delete_flag=0
                selection.append(" AND ").append(del_select).append(" = ");
                selection.append("?");

                selection.append(" AND ").append(del_search).append(" = ");
                selection.append(0);

                // This trailing AND needs a non-empty str[0] to form valid SQL.
                selection.append(" AND ");

                selection.append(str[0]);

                // Each comma-separated piece of str[1] binds, in order, to one "?" inside str[0].
                // The piece count must match that fragment's placeholders.
                String[] conditionList = str[1].split(",");
                values = new String[2 + conditionList.length];

                values[0] = String.valueOf(lFolderId);
                values[1] = String.valueOf(0);
                // The condition values go after the two fixed arguments, because binding is
                // positional: folder_id first, then imap_del_flag.
                for (int i = 2; i < values.length; i++) {
                    values[i] = conditionList[i-2];
                }
            }

            StringBuffer strLimit = new StringBuffer();
            // This uses SQLite's "offset,count" LIMIT form with a 1-based start. For example,
            // startCount 1 and searchNum 20 give "0,20", the first 20 rows.
            strLimit.append(startCount - 1);
            strLimit.append(",");
            strLimit.append(searchNum);

            folder_orderby = new StringBuffer();
            if (str[2] != null) {
                conditionString = str[2];
            } else {
                // Without a sort from the condition list, the newest message_date comes first.
                conditionString = "message_date DESC";
            }
            folder_orderby.append(conditionString);

            cursor = resolver.query(
                    str_messages,
                    columns,
                    selection.toString(),
                    values,
                    null,
                    null,
                    folder_orderby.toString(),
                    strLimit.toString());

            meil_message_list_cursor = cursor;

            // The cursor is closed in the finally block after this call, so the records must be
            // fully read from it here.
            result = MailStore.toMessageRecords(resolver, null, meil_message_list_cursor, lAccountId, messageKind, lFolderId, 1);

        } catch (SQLException e) {
            Logger.error("getMessageConditionList : SQLException -->" + e);
            throw new DatabaseException(e);
        } finally {
            if (meil_message_list_cursor != null) {
                meil_message_list_cursor.close();
            }
        }

        return result;
    }

    /**
     * Turns every row of a raw, argument-free query into a Sync. It returns null for an unknown
     * messageKind or an empty result. An SQLException is logged and rethrown unchanged.
     */
    private Sync[] queryMessageSummaries(SQLiteDatabase contentResolver,
                                              SQLiteDatabase accountResolver,
                                              String query,
                                              long lAccountId, long lFolderId, int messageKind) {
        Cursor cursor = null;
        Cursor sub_account_cursor = null;
        int dbMessageType;
        int messageType;

        // Kind 4 (dust) starts at type 0 and takes each row's real type from message_type. Kind 5
        // maps to type 4.
        switch (messageKind) {
            case 0:
                dbMessageType  = 0;
                break;

            case 1:
                dbMessageType  = 1;
                break;

            case 2:
                dbMessageType  = 2;
                break;

            case 4:
                dbMessageType  = 0;
                break;

            case 5:
                dbMessageType  = 4;
                break;

            default:
                return null;
        }

        try {
            cursor = contentResolver.rawQuery(query, null);

            if (cursor.moveToFirst() == false) {
                return null;
            }

            // moveToFirst succeeded, so the count is at least 1. Rows fill the array in cursor
            // order.
            Sync[] imapMessages = new Sync[cursor.getCount()];
            int i = 0;
            Sync imap_message;

            // The array is sized by the query's column count but indexed up to 29, so the query
            // must return at least 30 columns when messageKind is 4 and at least 27 otherwise.
            int[] columnIndex = new int[cursor.getColumnCount()];
            columnIndex[0] = cursor.getColumnIndex("message_id");
            columnIndex[1] = cursor.getColumnIndex("body_disp_outline");
            columnIndex[2] = cursor.getColumnIndex("uid");
            columnIndex[3] = cursor.getColumnIndex("protection_state");
            columnIndex[4] = cursor.getColumnIndex("read_state");
            columnIndex[5] = cursor.getColumnIndex("replay_state");
            columnIndex[6] = cursor.getColumnIndex("forward_state");
            columnIndex[7] = cursor.getColumnIndex("attached_file");
            columnIndex[8] = cursor.getColumnIndex("open_state");
            columnIndex[9] = cursor.getColumnIndex("favorite");
            columnIndex[10] = cursor.getColumnIndex("to_address");
            columnIndex[11] = cursor.getColumnIndex("to_address_view");
            columnIndex[12] = cursor.getColumnIndex("cc_address");
            columnIndex[13] = cursor.getColumnIndex("cc_address_view");
            columnIndex[14] = cursor.getColumnIndex("replyto_address");
            columnIndex[15] = cursor.getColumnIndex("replyto_address_view");
            columnIndex[16] = cursor.getColumnIndex("subject");
            columnIndex[17] = cursor.getColumnIndex("imap_del_flag");
            columnIndex[18] = cursor.getColumnIndex("imap_move_flag");
            columnIndex[19] = cursor.getColumnIndex("imap_add_flag");
            columnIndex[20] = cursor.getColumnIndex("get_state");
            columnIndex[21] = cursor.getColumnIndex("move_before_folder_id");
            columnIndex[22] = cursor.getColumnIndex("messageid");
            columnIndex[23] = cursor.getColumnIndex("reference");
            // content_type is read without a check, but size may be absent (-1). It is guarded
            // below.
            int contentTypeColumn = cursor.getColumnIndex("content_type");
            int sizeColumn = cursor.getColumnIndex("size");

            if (messageKind == 0 || messageKind == 5){
                columnIndex[24] = cursor.getColumnIndex("recv_date");
                columnIndex[25] = cursor.getColumnIndex("from_address");
                columnIndex[26] = cursor.getColumnIndex("from_address_view");
            } else if (messageKind == 1 || messageKind == 2) {
                columnIndex[24] = cursor.getColumnIndex("send_date");
                columnIndex[25] = cursor.getColumnIndex("bcc_address");
                columnIndex[26] = cursor.getColumnIndex("bcc_address_view");
            } else if (messageKind == 4) {
                columnIndex[24] = cursor.getColumnIndex("message_date");
                columnIndex[25] = cursor.getColumnIndex("from_address");
                columnIndex[26] = cursor.getColumnIndex("from_address_view");
                columnIndex[27] = cursor.getColumnIndex("bcc_address");
                columnIndex[28] = cursor.getColumnIndex("bcc_address_view");
                columnIndex[29] = cursor.getColumnIndex("message_type");
            }

            String accountName = null;
            String accountAddr = null;
            // The sender comes from the accounts table only for kinds 1 and 2. Dust rows of type 1
            // or 2 skip this lookup (dbMessageType is 0 there), so their sender gets a null
            // address and an empty name.
            if(dbMessageType == 1
                    || dbMessageType == 2) {
                final String sub_account_query = new StringBuffer()
                        .append("SELECT " + "user_name,mail_address")
                        .append(" FROM " + "accounts").append(" WHERE " + "account_id" + " = " + lAccountId)
                        .toString();

                sub_account_cursor = accountResolver.rawQuery(sub_account_query, null);

                if (sub_account_cursor != null) {
                    if (sub_account_cursor.moveToFirst() == true) {
                        accountName = sub_account_cursor.getString(0);
                        accountAddr = sub_account_cursor.getString(1);
                    }

                    sub_account_cursor.close();
                    // Nulled after closing so the finally block does not close it a second time.
                    sub_account_cursor = null;
                }
            }

            // These are kept so the per-row swap below can restore the from columns after a sent
            // row in the dust folder.
            int fromColumn = columnIndex[25];
            int fromViewColumn = columnIndex[26];

            do{
                imap_message = new Sync();

                imap_message.messageId = cursor.getLong(columnIndex[0]);
                imap_message.bodyOutline = cursor.getString(columnIndex[1]);
                imap_message.uid = cursor.getString(columnIndex[2]);

                // Slots 25 and 26 are rewritten on every dust row, so each row must restore the
                // saved from-column indices. Otherwise a sent row would leave later received rows
                // reading bcc columns.
                if (messageKind == 4)
                {
                    messageType = cursor.getInt(columnIndex[29]);

                    // Sent messages in the dust folder show their bcc columns, others their from columns
                    if ((messageType == 1) || (messageType == 2))
                    {
                        columnIndex[25] = columnIndex[27];
                        columnIndex[26] = columnIndex[28];
                    } else {
                        columnIndex[25] = fromColumn;
                        columnIndex[26] = fromViewColumn;
                    }
                } else {
                    messageType = dbMessageType;
                }

                // Set message kind(including those in dust)
                imap_message.messageKind = messageType;

                imap_message.partialDownloadState = 0;

                imap_message.contentType = cursor.getInt(contentTypeColumn);

                // The stored date is taken as milliseconds since the epoch.
                long sent = cursor.getLong(columnIndex[24]);
                imap_message.date = new Date(sent);
                imap_message.isProtected = MailStore.toBoolean(cursor.getInt(columnIndex[3]));
                imap_message.isRead = MailStore.toBoolean(cursor.getInt(columnIndex[4]));
                imap_message.isReplied = MailStore.toBoolean(cursor.getInt(columnIndex[5]));
                imap_message.isForwarded = MailStore.toBoolean(cursor.getInt(columnIndex[6]));
                imap_message.hasAttachment = MailStore.toBoolean(cursor.getInt(columnIndex[7]));
                cursor.getInt(columnIndex[19]);
                imap_message.fetchState = cursor.getInt(columnIndex[20]);
                imap_message.lastUid = cursor.getInt(columnIndex[21]);

                // Only received types (0 and 4) keep an open state. Sent and unsent rows are
                // always reported as not opened.
                if(messageType == 0 || messageType == 4) {
                    imap_message.isOpened = MailStore.toBoolean(cursor.getInt(columnIndex[8]));
                } else {
                    imap_message.isOpened = false;
                }

                imap_message.isFavorite = MailStore.toBoolean(cursor.getInt(columnIndex[9]));
                cursor.getInt(columnIndex[17]);
                cursor.getInt(columnIndex[18]);
                cursor.getInt(columnIndex[19]);
                imap_message.fetchState = cursor.getInt(columnIndex[20]);
                imap_message.lastUid = cursor.getLong(columnIndex[21]);

                Item item = new Item();
                item.kind = 1;

                String address;
                if (messageType == 0 || messageType == 4) {
                    address = cursor.getString(columnIndex[25]);
                    // A null or empty from address leaves address, displayName and name unset on
                    // the item.
                    if (address != null && !address.isEmpty()) {
                        item.address = MailStore.normalizeAddress(address);
                        item.displayName = MailStore.decodeDisplayName(cursor.getString(columnIndex[26]));

                        // The name lookup is skipped when the address is null, and the name is set
                        // to an empty string instead.
                        if (item.address != null) {
                            item.name = ContactCache2.lookupName(item.address);
                        } else {
                            item.name = "";
                        }
                    }
                } else {
                    item.address = accountAddr;
                    item.displayName = MailStore.decodeDisplayName(accountName);
                    if (item.address != null) {
                        item.name = ContactCache2.lookupName(item.address);
                    } else {
                        item.name = "";
                    }
                }

                imap_message.from = item;

                String[] toAddress = {cursor.getString(columnIndex[10]), cursor.getString(columnIndex[11])};
                String[] ccAddress = {cursor.getString(columnIndex[12]), cursor.getString(columnIndex[13])};
                String[] bccAddress = null;

                // For kinds 1 and 2, and for sent rows in the dust folder, slots 25 and 26 point
                // at the bcc columns, so they supply the bcc pair here.
                if (messageType == 1 || messageType == 2) {
                    bccAddress = new String[]{cursor.getString(columnIndex[25]), cursor.getString(columnIndex[26])};
                }

                imap_message.recipients = MailStore.buildRecipients(toAddress, ccAddress, bccAddress);
                imap_message.replyTo = MailStore.buildReplyTo(new String[]{cursor.getString(columnIndex[14]), cursor.getString(columnIndex[15])});
                String subjectText = cursor.getString(columnIndex[16]);
                NameCount subject = new NameCount();
                subject.text = subjectText;
                subject.convertedText = MailStore.convertSubject(subjectText);
                imap_message.subject = subject;

                imap_message.folderId = lFolderId;
                imap_message.mtsId = -1L;

                if(sizeColumn >= 0) {
                    imap_message.size = cursor.getInt(sizeColumn);
                }

                imap_message.messageIdHeader = cursor.getString(columnIndex[22]);
                imap_message.references = cursor.getString(columnIndex[23]);

                imapMessages[i] = imap_message;
                i++;
            }
            while (cursor.moveToNext());

             return imapMessages;
        } catch (SQLException e) {
            Logger.error("getConditionMessageList SQLException : " + e);
            // Android's SQLException is unchecked, so it can be rethrown without a throws clause.
            throw e;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (sub_account_cursor != null) {
                sub_account_cursor.close();
            }
        }
    }

}
