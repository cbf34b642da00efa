package com.belnonex.mobile_phone.fmail.middle.core.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.belnonex.mobile_phone.fmail.middle.core.AccountInfo;
import com.belnonex.mobile_phone.fmail.middle.core.MailCoreFacade;
import com.belnonex.mobile_phone.fmail.middle.core.MailException;
import com.belnonex.mobile_phone.fmail.middle.core.database.model.EmailAddress;
import com.belnonex.mobile_phone.fmail.middle.core.db.model.Folder;
import com.belnonex.mobile_phone.fmail.middle.core.database.model.FolderDetail;
import com.belnonex.mobile_phone.fmail.middle.core.db.model.FolderState;
import com.belnonex.mobile_phone.fmail.middle.core.db.model.MailItem;
import com.belnonex.mobile_phone.fmail.middle.core.db.model.NameCount;
import com.belnonex.mobile_phone.fmail.middle.core.charset.ContactCache2;
import com.belnonex.mobile_phone.fmail.middle.core.charset.PrivacyModeHelper;
import java.io.File;
import lib.app.contacts.provider.block.BlockedContactChecker;
import lib.common.util.log.Logger;

// Turns message records into database values and writes or removes message bodies and attachment files.
public class MailStore {

    // constants:

    private static final int kBodyMaxLength = 307200;

    // Methods:

    static boolean setMessageInfoExec(Context context,
            long account_id, int account_type, Folder folder, FolderState record) throws DatabaseException
    {
        MailDatabaseHelper common_db_helper = null;
        SQLiteDatabase common_write_db = null;
        MailDatabaseHelper user_db_helper = null;
        SQLiteDatabase user_write_db = null;

        try {

            common_db_helper = MailDatabase.getCommonDatabase();
            if (common_db_helper == null) {
                Logger.error("setMessageInfoExec : common db access error");
                return false;
            }

            common_write_db = common_db_helper.getWritableDatabase();
            common_db_helper.begin(common_write_db);

            user_db_helper = MailDatabase.getDatabase(account_id);
            if (user_db_helper == null) {
                Logger.error("setMessageInfoExec : user db access error");
                return false;
            }

            user_write_db = user_db_helper.getWritableDatabase();
            user_db_helper.begin(user_write_db);

            updateMessage(context, user_write_db, account_id, account_type, folder, record);

            if (hasUnifiedInfo(user_write_db, account_type, folder, record.id) == false) {
                updateUnifiedInfo(common_write_db, user_write_db, account_id, account_type, folder, record.id);
            }

            user_db_helper.commit(user_write_db);
            common_db_helper.commit(common_write_db);

            // Both are committed; the finally block releases nothing.
            user_db_helper = null;
            common_db_helper = null;

        } catch (SQLException e) {
            Logger.error("setMessageInfoExec : SQLException -->" + e);
            throw new DatabaseException(e);
        } finally {
            if (user_db_helper != null) {
                user_db_helper.release(user_write_db);
            }

            if (common_db_helper != null) {
                common_db_helper.release(common_write_db);
            }
        }

        return true;
    }

    static boolean updateMessage(Context context, SQLiteDatabase db,
            long account_id, int account_type, Folder folder, FolderState record)
        throws DatabaseException
    {
        int db_folder_type = folder.kind;
        long message_id = record.id;
        int message_type = record.messageType;

        /* ボディを削除する。*/

        String table_name = getTableName(account_type, db_folder_type);

        StringBuffer sql_select = new StringBuffer();
        sql_select.append("SELECT ");
        sql_select.append("body_filename, body_disp_filename");
        sql_select.append(" FROM ");
        sql_select.append(table_name);
        sql_select.append(" WHERE ");
        sql_select.append("message_id");
        sql_select.append(" = ");
        sql_select.append(message_id);
        if (db_folder_type != 4) {
            sql_select.append(" AND ");
            sql_select.append("message_type");
            sql_select.append(" = ");
            sql_select.append(message_type);
        }

        Cursor cursor = null;
        try {
            cursor = db.rawQuery(sql_select.toString(), null);
            if ((cursor != null) && (cursor.moveToFirst() == true)) {
                String body_filename = cursor.getString(0);
                String body_disp_filename = cursor.getString(1);
                if ((body_filename != null) && (body_filename.isEmpty() == false)) {
                    File file = new File(body_filename);
                    if (file.exists() == true) {
                        file.delete();
                    }
                }
                if ((body_disp_filename != null) && (body_disp_filename.isEmpty() == false)) {
                    File file = new File(body_disp_filename);
                    if (file.exists() == true) {
                        file.delete();
                    }
                }
            }
        } catch (SecurityException e) {
            Logger.error("deleteBodyFile : SecurityException -->" + e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        /* 添付ファイルを削除する。*/

        String attached_table = null;
        if (account_type == 0) {
            attached_table = (db_folder_type == 4) ?
                    "dust_attached_files" :
                    "attached_files";
        } else {
            attached_table = (db_folder_type == 4) ?
                    "dust_attached_files_for_imap" :
                    "attached_files_for_imap";
        }

        AttachedFileStore attached_file_store =
                new AttachedFileStore(context, account_type);
        MailItem[] file_info_list =
                attached_file_store.loadFileInfo(
                        account_id, folder.id, record.id, record.messageType);

        int db_file_count = (file_info_list != null) ? file_info_list.length : 0;
        boolean[] delete_fields = new boolean[db_file_count];

        // A failed insert or update skips the rest of the attachment work; the message is still updated.
        attached:
        {
            if (record.attachedFile == true) {
                MailItem[] new_file_list = record.children;
                if ((new_file_list != null) && (new_file_list.length > 0)) {
                    for (int i = 0; i < new_file_list.length; i++) {
                        ContentValues map = toAttachedFileValues(account_type, new_file_list[i]);
                        int j = 0;
                        for (j = 0; j < db_file_count; j++) {
                            if (new_file_list[i].id == file_info_list[j].id) {
                                delete_fields[j] = true;
                                break;
                            }
                        }
                        if (j == db_file_count) {
                            if (db.insertOrThrow(attached_table, null, map) == -1) {
                                Logger.error("updateAttachedFile : attachedTable insert error");
                                break attached;
                            }
                        } else {
                            String _id = String.valueOf(new_file_list[i].id);
                            if (db.update(
                                    attached_table,
                                    map,
                                    "file_id = ?",
                                    new String[] {_id}) <= 0) {
                                Logger.error("updateAttachedFile : attachedTable update error");
                                break attached;
                            }
                        }
                    }
                }
            }

            for (int i = 0; i < db_file_count; i++) {
                if (delete_fields[i] == false) {
                    String full_name = file_info_list[i].filePath + file_info_list[i].fileName;
                    File file = new File(full_name);
                    if (file.exists() == true) {
                        file.delete();
                    }
                    db.delete(
                            attached_table,
                            "file_id = ?",
                            new String[] {
                                    Long.toString(file_info_list[i].id)
                            });
                }
            }
        }

        /* メッセージを更新する。*/

        ContentValues map = new ContentValues();

        map = toMessageValues(context, record, folder.id, folder.kind);
        if (account_type == 1) {
            map.put("uid", record.uid);
            map.put("get_state", record.getState);
        }

        /* ボディ情報を作成する。*/

        String table_full_name = getTableName(account_type, db_folder_type);
        if (map.getAsInteger("body_disp_flag") == 1) {
            String filename = createBodyDisplayFile(
                    account_id, record.id, table_full_name, record.detail.address);
            if (filename == null) {
                Logger.error("updateMessage : Failure create body_view_files");
                return false;
            }
            map.put("body_disp_filename", filename);
        }

        if (map.getAsInteger("body_flag") == 1) {
            String filename = createBodyFile(
                    account_id, record.id, table_full_name, record.detail.name);
            if (filename == null) {
                Logger.error("updateMessage : Failure create body_files");
                return false;
            }
            map.put("body_filename", filename);
        }

        /* メッセージ情報を更新する。*/

        int update = db.update(
                        table_full_name,
                        map,
                        "message_id = ? AND folder_id = ?",
                        new String[] {
                                String.valueOf(record.id),
                                String.valueOf(folder.id)
                        });
        if (update < 0) {
            Logger.error("updateMessage : message update error");
            return false;
        }

        return true;
    }

    private static String buildAddressLikeClause(Context context, String[] addresses, String col)
    {
        String[] fixed_addr = new String[addresses.length];

        int cnt = addresses.length;
        for (int n = 0; n < cnt; n++) {
            String src_addr = addresses[n];
            fixed_addr[n] = src_addr.replaceAll("'", "''");
        }

        String[] pfx_addresses = ContactCache2.searchEmailsByName(context, fixed_addr);
        if (pfx_addresses == null) {
            return null;
        }

        StringBuffer buf = new StringBuffer();
        for (int i = 0; i < pfx_addresses.length; i++) {

            buf.append(" (" + col);
            buf.append(" LIKE " + "'%");
            buf.append("<" + Logger.escape(pfx_addresses[i], "") + ">");
            buf.append("%' ESCAPE '\r')");

            if (i != pfx_addresses.length - 1)
                buf.append("");
        }

        buf.append(" ");

        return buf.toString();
    }

    static ContentValues toMessageValues(Context context, FolderState record, long folderid, int accountType) {
        ContentValues map = new ContentValues();

        map.put("size", record.size);
        map.put("content_type", record.contentType);
        map.put("folder_id", folderid);
        map.put("message_type", record.messageType);

        if (record.date != null) {
            long data = record.date.getTime();
            if (accountType == 4) {
                map.put("message_date", data);
            } else if (accountType == 0 ||
                    accountType == 5 ||
                    accountType == 3) {
                map.put("recv_date", data);
            } else {
                map.put("send_date", data);
            }
        }
        if (record.from != null) {
            EmailAddress addr = record.from;

            if (PrivacyModeHelper.ispublish) {
                Log.v("Privacy", "folderKind is " + accountType);

                if (accountType != 1 &&
                    accountType != 2) {
                    try {
                        AccountInfo list[] = MailCoreFacade.getAllAccounts(context);
                        if (list != null) {
                            boolean isMyAccount = false;
                            for (int n = 0; n < list.length; n++) {
                                if (addr.extra.equals(list[n].getAddress())) {
                                    isMyAccount = true;
                                    break;
                                }
                            }
                            if (isMyAccount == true) {
                                setPrivacyDataPrivate(context, record);
                            } else if (BlockedContactChecker.check(context.getContentResolver(), addr.extra)) {
                                record.secretState2 = 1;
                            } else {
                                record.secretState2 = 0;
                            }
                        }
                    } catch (MailException e) {
                        Logger.error("getAccountInfoList : MailException -->" + e);
                    }
                }
            }

            map.put("from_address", addr.extra);
            map.put("from_address_view", addr.value);
            map.put("from_address_filter", addr.extra);
        }

        if (PrivacyModeHelper.ispublish) {
            if (accountType == 1 || accountType == 2) {
                setPrivacyDataPrivate(context, record);
            }
        }

        String[] to_info = toAddressColumns(record.recipients, 0);
        map.put("to_address", to_info[0]);
        map.put("to_address_view", to_info[1]);
        map.put("to_address_filter", to_info[2]);

        String[] cc_info = toAddressColumns(record.recipients, 2);
        map.put("cc_address", cc_info[0]);
        map.put("cc_address_view", cc_info[1]);
        map.put("cc_address_filter", cc_info[2]);

        String[] bcc_info = toAddressColumns(record.recipients, 3);
        map.put("bcc_address", bcc_info[0]);
        map.put("bcc_address_view", bcc_info[1]);
        map.put("bcc_address_filter", bcc_info[2]);

        String[] replyto_info = toAddressColumns(record.replyTo, 4);
        map.put("replyto_address", replyto_info[0]);
        map.put("replyto_address_view", replyto_info[1]);
        map.put("replyto_address_filter", replyto_info[2]);

        if (record.subject != null) {
            NameCount strValue = record.subject;
            map.put("subject", strValue.name);
        }

        FolderDetail detail = record.detail;
        if (detail != null) {
            int display = byteLength(detail.address);
            if (kBodyMaxLength < display) {
                map.put("body_disp_flag", 1);
                map.put("body_disp", "");
            } else {
                map.put("body_disp_flag", 0);
                map.put("body_disp", record.detail.address);
                map.put("body_disp_filename", "");
            }

            if (kBodyMaxLength < record.detail.nameLength) {
                map.put("body_flag", 1);
                map.put("body", "");
            } else {
                map.put("body_flag", 0);
                map.put("body", record.detail.name);
                map.put("body_filename", "");
            }

            map.put("", record.detail.preview);
         }

        map.put("body_disp_outline", record.bodyDispOutline);

        map.put("protection_state", booleanToInt(record.protection));

        map.put("read_state", booleanToInt(record.readState));
        map.put("replay_state", booleanToInt(record.replayState));
        map.put("forward_state", booleanToInt(record.forwardState));
        map.put("open_state", booleanToInt(record.openState));

        map.put("favorite", booleanToInt(record.favorite));

        map.put("attached_file", booleanToInt(record.attachedFile));
        map.put("normal_attached_file", booleanToInt(record.selected));

        map.put("mark_flag_1", booleanToInt(record.markFlag1));
        map.put("mark_flag_2", booleanToInt(record.markFlag2));
        map.put("mark_flag_3", booleanToInt(record.markFlag3));

        map.put("secret_state_1", record.secretState1);
        map.put("secret_state_2", record.secretState2);

        return map;
    }

    static ContentValues toAttachedFileValues(int account_type, MailItem record) {
        ContentValues map = new ContentValues();

        map.put("message_id", record.timestamp);
        map.put("message_type", record.flags);

        map.put("print_name", record.printName);
        map.put("file_name", record.fileName);
        map.put("file_path", record.filePath);
        map.put("size", record.size);
        map.put("decode_size", record.priority);

        map.put("content_id", record.contentId);

        map.put("get_state", record.getState);

        if (account_type == 1) {
            map.put("multi_part", record.label);
        }

        return map;
    }

}
