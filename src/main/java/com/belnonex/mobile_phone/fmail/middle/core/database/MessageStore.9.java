package com.belnonex.mobile_phone.fmail.middle.core.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import com.belnonex.mobile_phone.fmail.middle.core.comm.text.TextUtil;
import com.belnonex.mobile_phone.fmail.middle.core.database.model.AttachedFile;
import com.belnonex.mobile_phone.fmail.middle.core.db.model.Folder;
import com.belnonex.mobile_phone.fmail.middle.core.db.model.FolderSnapshot;
import lib.common.util.log.Logger;

public class MessageStore {
    private Context context;

    /**
     * Stores a batch of messages for one account across three databases: the message rows and
     * attachments in the per-account database, an integrated copy in the common database, and
     * sender history in the option database. All three transactions stay open until every message
     * is written, so the batch is stored completely or not at all. Returns the new row ids in
     * input order, or null on any failure.
     */
    private long[] addMessages(long accountId, FolderSnapshot[] messages, int folderKind, boolean isLimited, boolean isSpamSend) throws DatabaseException {
        long[] result = new long[messages.length];
        String[] bodyFilename = new String[messages.length];
        String[] bodyDispFilename = new String[messages.length];
        MailDatabaseHelper commonOpenHelper = null;
        MailDatabaseHelper optionOpenHelper = null;
        MailDatabaseHelper userOpenHelper = null;
        SQLiteDatabase commonDB = null;
        SQLiteDatabase optionDB = null;
        SQLiteDatabase userDB = null;
        // Set only after the loop finishes; the finally block uses it to tell success from an
        // early return or exception.
        boolean completed = false;
        try {
            commonOpenHelper = MailDatabase.getCommonDatabase();
            if (commonOpenHelper == null) {
                Logger.error("common db access error");
                return null;
            }
            commonDB = commonOpenHelper.getWritableDatabase();
            // Each transaction is begun right after its database opens, so a later early return
            // leaves only begun transactions for the finally block to abort.
            commonOpenHelper.beginTransaction(commonDB);
            optionOpenHelper = MailDatabase.getOptionDatabase();
            if (optionOpenHelper == null) {
                Logger.error("setMessages : option db access error");
                return null;
            }
            optionDB = optionOpenHelper.getWritableDatabase();
            optionOpenHelper.beginTransaction(optionDB);
            userOpenHelper = MailDatabase.getDatabase(accountId);
            if (userOpenHelper == null) {
                Logger.error("setMessages : user db access error");
                return null;
            }
            userDB = userOpenHelper.getWritableDatabase();
            userOpenHelper.beginTransaction(userDB);
            String recvMessageTable = "recv_messages_for_imap";
            String recvFileTable = "attached_files_for_imap";
            // Kinds 0 and 5 keep the received-message tables; only kind 4 also switches the
            // attachment table. Any other kind returns null before anything is written.
            if (folderKind == 1) {
                recvMessageTable = "send_messages_for_imap";
            } else if (folderKind == 2) {
                recvMessageTable = "nosend_messages_for_imap";
            } else if (folderKind == 4) {
                recvMessageTable = "dust_messages_for_imap";
                recvFileTable = "dust_attached_files_for_imap";
            } else if (folderKind != 0 && folderKind != 5) {
                Logger.error("addMessage : folderKind error");
                return null;
            }
            HistoryStore history = new HistoryStore(this.context);
            for (int i = 0; i < messages.length; i++) {
                FolderSnapshot message = messages[i];
                // The limit check runs once per message and is given the whole batch size. Spam
                // sends skip it.
                if (!isSpamSend && !MailStore.updateMessageStatus(this.context, commonDB, userDB, accountId, 1, folderKind, messages.length, isLimited)) {
                    Logger.error("addMessage : limitcheck error");
                    return null;
                }
                long folderId = message.folder.id;
                Folder folder = message.folder;
                ContentValues values = MailStore.messageToValues(this.context, message, folderId, folderKind);
                String messageId = message.messageId;
                String reference = message.reference;
                String topMessageId;
                int threadLevel;
                // The thread top is the reference up to and including its first ">", and the level
                // is one more than the number of "@" found. For "<a@x> <b@y>" that gives "<a@x>"
                // and level 3. With no ">", the substring is empty.
                if (reference != null && !reference.isEmpty()) {
                    topMessageId = reference.substring(0, reference.indexOf(">") + 1);
                    int addressCount = 0;
                    for (int find = 0; (find = reference.indexOf("@", find)) > 0; find++) {
                        addressCount++;
                    }
                    threadLevel = addressCount + 1;
                } else {
                    topMessageId = messageId;
                    threadLevel = 1;
                }
                values.put("move_before_folder_id", Long.valueOf(message.moveBeforeFolderId));
                values.put("messageid", messageId);
                values.put("reference", reference);
                values.put("top_messageid", topMessageId);
                values.put("thread_level", Integer.valueOf(threadLevel));
                values.put("uid", message.uid);
                values.put("get_state", Integer.valueOf(message.getState));
                long messageDate = message.date.getTime();
                values.put("thread_data", "");
                values.put("imap_del_flag", Integer.valueOf(0));
                values.put("imap_move_flag", Integer.valueOf(0));
                values.put("imap_add_flag", Integer.valueOf(0));
                // A spam send is marked with imap_del_flag_search = 1 and, further down, gets no
                // integrated row and no history entry.
                if (isSpamSend) {
                    values.put("imap_del_flag_search", Integer.valueOf(1));
                } else {
                    values.put("imap_del_flag_search", Integer.valueOf(0));
                }
                // The origin columns are filled only for kind 2.
                if (folderKind == 2) {
                    values.put("org_account_id", Long.valueOf(message.orgAccountId));
                    values.put("org_folder_id", Long.valueOf(message.orgFolderId));
                    values.put("org_message_id", Long.valueOf(message.orgMessageId));
                    values.put("org_make_kind", Integer.valueOf(message.orgMakeKind));
                }
                // insertOrThrow throws SQLException on failure; the catch below turns it into a
                // DatabaseException after the finally block has rolled back.
                long id = userDB.insertOrThrow(recvMessageTable, null, values);
                if (id == -1) {
                    Logger.error("addMessage : message insert error");
                    return null;
                }
                // The ids are recorded before the body files are written because the file names
                // are built from the new row id. The row is then updated with the returned name.
                result[i] = id;
                if (values.getAsInteger("body_disp_flag").intValue() == 1) {
                    // message.body must be non-null here whenever body_disp_flag is 1.
                    bodyDispFilename[i] = MailStore.createBodyDisplayFile(accountId, id, recvMessageTable, message.body.dispText);
                    if (bodyDispFilename[i] == null) {
                        Logger.error("setMessage : Failure create body_disp_files");
                        return null;
                    }
                    ContentValues dispValues = new ContentValues();
                    dispValues.put("body_disp_filename", bodyDispFilename[i]);
                    if (userDB.update(recvMessageTable, dispValues, "message_id = ?", new String[]{String.valueOf(id)}) < 0) {
                        Logger.error("setMessage : Failure to update " + bodyDispFilename[i]);
                        return null;
                    }
                }
                if (values.getAsInteger("body_flag").intValue() == 1) {
                    bodyFilename[i] = MailStore.createBodyFile(accountId, id, recvMessageTable, message.body.text);
                    if (bodyFilename[i] == null) {
                        Logger.error("setMessage : Failure create body_files");
                        return null;
                    }
                    ContentValues values2 = new ContentValues();
                    values2.put("body_filename", bodyFilename[i]);
                    if (userDB.update(recvMessageTable, values2, "message_id = ?", new String[]{String.valueOf(id)}) < 0) {
                        Logger.error("setMessage : Failure to update " + bodyFilename[i]);
                        return null;
                    }
                }
                // This mirror row for the integrated table is keyed by account_id plus the
                // user-database message_id. Most columns are copied from values so both rows
                // agree.
                ContentValues values3 = new ContentValues();
                values3.put("account_id", Long.valueOf(accountId));
                values3.put("message_id", Long.valueOf(id));
                values3.put("protocol", Integer.valueOf(1));
                values3.put("to_address", values.getAsString("to_address"));
                values3.put("cc_address", values.getAsString("cc_address"));
                values3.put("replyto_address", values.getAsString("replyto_address"));
                values3.put("to_address_view", values.getAsString("to_address_view"));
                values3.put("cc_address_view", values.getAsString("cc_address_view"));
                values3.put("replyto_address_view", values.getAsString("replyto_address_view"));
                values3.put("subject", message.subject.text);
                values3.put("body_disp_outline", message.bodyDispOutline);
                values3.put("message_date", Long.valueOf(messageDate));
                values3.put("protection_state", Integer.valueOf(MailStore.booleanToInt(message.isProtected)));
                values3.put("read_state", Integer.valueOf(MailStore.booleanToInt(message.isRead)));
                values3.put("replay_state", Integer.valueOf(MailStore.booleanToInt(message.isReplied)));
                values3.put("forward_state", Integer.valueOf(MailStore.booleanToInt(message.isForwarded)));
                values3.put("size", Integer.valueOf(message.size));
                values3.put("attached_file", Integer.valueOf(MailStore.booleanToInt(message.hasAttachedFile)));
                values3.put("open_state", Integer.valueOf(MailStore.booleanToInt(message.isOpened)));
                values3.put("top_messageid", values.getAsString("top_messageid"));
                values3.put("thread_data", "");
                values3.put("thread_level", values.getAsInteger("thread_level"));
                values3.put("messageid", values.getAsString("messageid"));
                values3.put("reference", reference);
                values3.put("uid", message.uid);
                values3.put("favorite", Integer.valueOf(MailStore.booleanToInt(message.isFavorite)));
                values3.put("content_type", values.getAsInteger("content_type"));
                values3.put("folder_id", values.getAsLong("folder_id"));
                values3.put("get_state", values.getAsInteger("get_state"));
                values3.put("all_messages_flag", Integer.valueOf(folder.allMessages ? 1 : 0));
                values3.put("before_folder_id", values.getAsLong("move_before_folder_id"));
                values3.put("from_address", values.getAsString("from_address"));
                values3.put("from_address_view", values.getAsString("from_address_view"));
                values3.put("bcc_address", values.getAsString("bcc_address"));
                values3.put("bcc_address_view", values.getAsString("bcc_address_view"));
                values3.put("message_type", values.getAsInteger("message_type"));
                values3.put("normal_attached_file", Integer.valueOf(MailStore.booleanToInt(message.hasNormalAttachedFile)));
                values3.put("mark_flag_1", values.getAsInteger("mark_flag_1"));
                values3.put("mark_flag_2", values.getAsInteger("mark_flag_2"));
                values3.put("mark_flag_3", values.getAsInteger("mark_flag_3"));
                values3.put("secret_state_1", values.getAsInteger("secret_state_1"));
                values3.put("secret_state_2", values.getAsInteger("secret_state_2"));
                // The new-arrival flag is set only for kind 0.
                if (folderKind == 0) {
                    values3.put("new_arrived_flag", Integer.valueOf(MailStore.booleanToInt(message.isNewArrived)));
                }
                // The search text is the display body with CR and LF removed; when that is empty,
                // the outline is used instead. If the message has no body, search_body is left
                // unset.
                if (messages[i].body != null) {
                    String text = TextUtil.toSearchText(values.getAsString("body_disp")).replaceAll("\r", "").replaceAll("\n", "");
                    if (text == null || text.isEmpty()) {
                        values3.put("search_body", values.getAsString("body_disp_outline"));
                    } else {
                        values3.put("search_body", text);
                    }
                }
                Log.i("CoreForIT", "addMessage : integrate insert table : " + MailStore.getIntegrateTableName(folderKind));
                if (!isSpamSend) {
                    Logger.debug("addMessage : integrate insert table : " + MailStore.getIntegrateTableName(folderKind));
                    if (commonDB.insertOrThrow(MailStore.getIntegrateTableName(folderKind), null, values3) == -1) {
                        Logger.error("addMessage : integrate insert error");
                        return null;
                    }
                }
                // History is recorded only for non-spam messages in kind 0 that have a non-empty
                // sender and messageType 0.
                if (!isSpamSend && folderKind == 0 && values.getAsString("from_address") != null
                        && !values.getAsString("from_address").isEmpty() && message.messageType == 0) {
                    if (!history.addHistoryEntry(optionDB, accountId, message.messageType, values.getAsString("from_address"), messageDate, values.getAsString("from_address_view"))) {
                        Logger.error("setMessage : Failure to setHistory");
                        return null;
                    }
                }
                if (message.hasAttachedFile) {
                    AttachedFile[] attachedFiles = message.attachedFiles;
                    if (attachedFiles != null) {
                        for (int k = 0; k < attachedFiles.length; k++) {
                            // Each attachment is linked to the new row before it is converted.
                            // This changes the caller's AttachedFile objects.
                            attachedFiles[k].messageId = id;
                            ContentValues attachedValues = MailStore.attachmentToValues(1, attachedFiles[k]);
                            // Attachments in the kind-4 tables keep the message's own type; the
                            // others take the box type derived from folderKind.
                            if (folderKind == 4) {
                                attachedValues.put("message_type", Integer.valueOf(message.messageType));
                            } else {
                                attachedValues.put("message_type", Integer.valueOf(MailStore.toBoxType(folderKind)));
                            }
                            if (userDB.insertOrThrow(recvFileTable, null, attachedValues) == -1) {
                                Logger.error("addMessage : attachedFile insert error");
                                return null;
                            }
                        }
                    }
                }
            }
            completed = true;
        } catch (SQLException e) {
            Logger.error("addMessage : SQLException -->" + e);
            throw new DatabaseException(e);
        } finally {
            // Unless every message was stored, undo the open transactions and drop the body files written so far
            if (!completed) {
                if (commonOpenHelper != null) {
                    commonOpenHelper.abortTransaction(commonDB);
                }
                if (optionOpenHelper != null) {
                    optionOpenHelper.abortTransaction(optionDB);
                }
                if (userOpenHelper != null) {
                    userOpenHelper.abortTransaction(userDB);
                }
                for (String dispFilename : bodyDispFilename) {
                    if (dispFilename != null) {
                        this.context.deleteFile(dispFilename);
                    }
                }
                for (String filename : bodyFilename) {
                    if (filename != null) {
                        this.context.deleteFile(filename);
                    }
                }
            }
        }
        // These commits run only on the completed path, because every failure inside the try has
        // already returned or thrown. They run in the order common, option, user.
        commonOpenHelper.commitTransaction(commonDB);
        optionOpenHelper.commitTransaction(optionDB);
        userOpenHelper.commitTransaction(userDB);
        return result;
    }
}
