package com.belnonex.mobile_phone.fmail.middle.core.database;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import base.lang.text.buffer.LogMessageBuilder;
import base.util.app.log.Logger;
import com.belnonex.mobile_phone.fmail.middle.core.db.model.Folder;
import java.util.Date;

/**
 * Static helpers that move messages between folders or delete them, across per-protocol message,
 * list, attachment and link tables. Protocol 1 is IMAP, and box type 4 is trash.
 */
public class MailStore
{
    /**
    * 保持上限を超えるメッセージを、ゴミ箱へ移動または削除します。
    * 必要に応じて、メッセージ付属ファイルも移動します。
    *
    * @param account_id account id
    * @param protocol protocol (1: IMAP)
    * @param box_type source mailbox type
    * @param limit limit
    * @param ascending sort order of the date column
    * @param record_operation record the move as a pending operation
    * @return true: successful, false: error.
    * @exception DatabaseException:(count of messages failed)
    */
    public static boolean moveMessages(Context context, SQLiteDatabase db,
    SQLiteDatabase db_read, long account_id, int protocol, int box_type,
    int limit, boolean ascending, boolean record_operation)
    throws DatabaseException
    {
        // 0 means nothing is over the limit, and a negative value means the count failed.
        int move_count = countOverLimit(db_read, protocol, box_type, limit);
        if (move_count == 0)
        {
            return true;
        }
        else if (move_count < 0)
        {
            // 必要な保持/退避個数が正しく取得できなかったので処理を終了する。
            throw new DatabaseException(-8);
        }

        // IMAP messages and messages already in trash (type 4) are deleted outright instead of
        // moved. Success means deleteOldMessagesFiltered returned 0; it returns -2 when nothing
        // matched.
        if ((protocol == 1)
                    || (box_type == 4))
        {
            return deleteOldMessagesFiltered(context, account_id,
                        db, db_read, protocol, box_type, move_count,
                        ascending, record_operation) == 0;
        }

        // ゴミ箱の上限を超える分を先に削除する。
        int delete_count = countOverLimit(db_read, protocol, 4, move_count);
        if (delete_count < 0)
        {
            return false;
        }
        if ((delete_count > 0) && (deleteOldMessagesFiltered(context, account_id,
                    db, db_read, protocol, 4, delete_count, true,
                    record_operation) != 0))
        {
            return false;
        }

        // 次に実際のゴミ箱への退避処理を行う。
        String imap_and_phrase_1 = "";
        long[] message_ids = null;
        StringBuffer sql = null;
        Cursor cur = null;

        try
        {
            if (protocol != 0)
            {
                if (protocol == 1)
                {
                    // IMAPの場合、削除フラグが立っていないメッセージのみを対象とする。
                    imap_and_phrase_1 = " AND imap_del_flag = 0 AND imap_del_flag_search = 0";
                }
            }

            // 移動対象となるメッセージを抽出する。
            sql = new StringBuffer();
            sql.append("SELECT message_id FROM ").append(getTableName(protocol, box_type));
            if (box_type != 4)
            {
                // Only unprotected, read messages are candidates for moving.
                sql.append(" WHERE protection_state = 0 ").append("AND read_state = 1 ");
            }

            sql.append(imap_and_phrase_1).append(" ORDER BY ")
                    .append(getDateColumn(box_type));

            if (ascending)
            {
                sql.append(" ASC ");
            }
            else
            {
                sql.append(" DESC ");
            }
            // LIMIT caps the ids at move_count, taking the oldest or newest first according to
            // ascending.
            sql.append("LIMIT ").append(move_count);
            cur = db_read.rawQuery(sql.toString(), null);
            if (cur.moveToFirst())
            {
                message_ids = new long[cur.getCount()];
                int count = 0;
                do
                {
                    message_ids[count] = cur.getInt(0);
                    count++;
                } while (cur.moveToNext());
            }
            cur.close();
            cur = null;

            // The same type is passed as source and destination message type, so attachment and
            // link rows keep their message_type.
            int move_message_type = toBoxType(box_type);

            // 移動先(ゴミ箱)と移動元のフォルダを取得する。
            Folder dest_folder;
            Folder src_folder;
            if (protocol != 0)
            {
                dest_folder = ImapFolderDao.getFolderByType(account_id, 4);
                src_folder = ImapFolderDao.getFolderByType(account_id, box_type);
            }
            else
            {
                dest_folder = PopFolderDao.getFolderByType(account_id, 4);
                src_folder = PopFolderDao.getFolderByType(account_id, box_type);
            }

            long temp_message_id = -1;
            long new_message_id = -1;
            for (int i = 0; i < move_count; i++)
            {
                // メッセージを別フォルダへコピー(元は削除)
                new_message_id = copyMessageToFolder(db, db_read,
                        account_id, protocol, dest_folder, src_folder,
                        move_message_type, move_message_type, message_ids[i], null,
                        record_operation);

                // The loop stops at the first failed copy, and messages copied earlier stay moved.
                // temp_message_id is never reassigned, so this returns false.
                if (new_message_id < 0)
                {
                    return 0 <= temp_message_id;
                }
            }
            return 0 <= new_message_id;
        }
        catch (SQLException  ex)
        {
            Logger.error("executeMoveMessageSQL : " + ex);
            // SQLException is unchecked, so it is logged and propagated to the caller.
            throw ex;
        }
        finally
        {
            if (cur != null)
            {
                cur.close();
            }
        }
    }

    /**
     * Same as deleteOldMessagesFiltered, but never records pending operations.
     */
    public static int deleteOldMessages(Context context, long account_id, SQLiteDatabase db, SQLiteDatabase db_read,
            int protocol, int box_type, int limit, boolean ascending)
    throws DatabaseException
    {
        return deleteOldMessagesFiltered(context, account_id, db, db_read,
            protocol, box_type, limit, ascending, false);
    }

    /**
     * Deletes up to limit unprotected messages in date order, then their list rows. Returns 0 on
     * success and -2 when no message matched; SQL errors are thrown. record_operation is passed
     * through to deleteMessagesCompletely.
     */
    public static int deleteOldMessagesFiltered(Context context, long account_id, SQLiteDatabase db, SQLiteDatabase db_read,
            int protocol, int box_type, int limit, boolean ascending,
            boolean record_operation)
            throws DatabaseException
    {
        StringBuffer sql = LogMessageBuilder.create("SELECT message_id FROM ");
        sql.append(getTableName(protocol, box_type));

        Cursor cur = null;

        long message_ids[] = null;

        sql.append(" WHERE protection_state = ").append(0);

        // IMAP削除は対象外の条件追加
        if (protocol == 1)
        {
            sql.append(" AND imap_del_flag = 0 AND imap_del_flag_search = 0 ");
            if (box_type != 4)
            {
                // Outside trash, an IMAP message must be both synchronized and added before it can
                // be deleted.
                sql.append(" AND status_synchronize_flag = 1 AND imap_add_flag = 1 ");
            }
        }

        // ORDER BY
        sql.append(" ORDER BY ").append(getDateColumn(box_type));
        if (ascending)
        {
            sql.append(" ASC");
        }
        else
        {
            sql.append(" DESC");
        }
        sql.append(" LIMIT ").append(limit);
        try
        {
            // 削除対象となるメッセージを抽出する。
            cur = db_read.rawQuery(sql.toString(), null);

            if ((cur != null) && (cur.moveToFirst()))
            {
                int count;
                if (0 < (count = cur.getCount()))
                {
                    message_ids = new long[count];
                    for (int i = 0; i < count; i++)
                    {
                        message_ids[i] = cur.getLong(0);
                        cur.moveToNext();
                    }
                }
            }

            // Finding no candidates is reported as -2, not 0, so callers comparing with 0 treat it
            // as a failure.
            if (message_ids == null)
            {
                Logger.error("deleteOldDustMessage no message error");
                return -2;
            }

            // メッセージを完全削除する
            boolean is_bulk_delete = (box_type == 4);
            deleteMessagesCompletely(context, db_read, getTableName(protocol, box_type),
                    account_id,
                    message_ids,
                    is_bulk_delete,
                    protocol == 1,
                    box_type,
                    true,
                    record_operation,
                    true);

            // 本体削除後、一覧を削除する。
            deleteMessagesByIds(db, getIntegrateTableName(box_type), account_id, box_type, message_ids);
        }
        catch (SQLException  ex)
        {
            Logger.error("deleteOldDustMessage : " + ex);
            throw ex;
        }
        finally
        {
            if (cur != null)
            {
                cur.close();
            }
        }

        return 0;
    }

    /**
     * Copies a message with a replaced received date and never records a pending operation.
     */
    static long copyMessageWithDate(SQLiteDatabase db, SQLiteDatabase db_read,
        long account_id, int protocol, Folder dest_folder, Folder src_folder, int msg_type,
        int src_msg_type,
        long message_id, Date rcvd_date)
    {
        return copyMessageToFolder(db, db_read,
            account_id, protocol, dest_folder, src_folder, msg_type, src_msg_type, message_id,
            rcvd_date, false);
    }

    /**
     * Copies one message into dest_folder and moves its attachment and link rows. It then deletes
     * the source row and returns the new message_id, or -1 if it could not be read back. With
     * rcvd_date set, the date column and the thread sort key are both rewritten.
     */
    static long copyMessageToFolder(SQLiteDatabase db, SQLiteDatabase db_read,
    long account_id, int protocol, Folder dest_folder, Folder src_folder, int msg_type,
    int src_msg_type, long message_id, Date rcvd_date, boolean record_operation)
    {
        String date_to = getDateColumn(src_folder.type);
        String thread_data = null;

        if (rcvd_date != null)
        {
            date_to = Long.toString(rcvd_date.getTime());
            int src_type = src_folder.type;

            // スレッドデータを取得する。
            StringBuffer sql = new StringBuffer();
            sql.append("SELECT thread_data ");
            sql.append("FROM ");
            sql.append(getTableName(protocol, src_type));
            sql.append(" WHERE ");
            sql.append("message_id=");
            sql.append(message_id);
            Cursor cur = null;
            try
            {
                cur = db_read.rawQuery(sql.toString(), null);
                if ((cur != null) && (cur.moveToFirst()))
                {
                    thread_data = cur.getString(0);
                }
            }
            catch (SQLException  ex)
            {
                Logger.error("updateThreadDate : " + ex);
                throw ex;
            }
            finally
            {
                if (cur != null)
                {
                    cur.close();
                }
            }

            if ((thread_data != null) && (!(thread_data.isEmpty())))
            {
                // 枝の時間ソート順は、ミリ秒単位では無く、秒単位にする。
                String thread_date = String.format("%012d", Long.valueOf(rcvd_date.getTime() / 1000L * 10L));

                // Only the 12 characters just before the last "<" are replaced. If there is no "<"
                // or fewer than 12 characters precede it, the index is negative and thread_data is
                // left as it is.
                int index = thread_data.lastIndexOf("<") - 12;
                if (index >= 0)
                {
                    StringBuffer thread_data_work = LogMessageBuilder.create(thread_data);
                    thread_data_work.replace(index, index + 12, thread_date);

                    // 日付情報を置換した枝データで、スレッド枝テーブルを更新する。
                    sql.setLength(0);
                    // The source row is updated before the INSERT ... SELECT below, so the copy
                    // carries the new thread date.
                    db_read.execSQL(sql.append("UPDATE ").append(getTableName(protocol, src_type))
                            .append(" SET thread_data = ?").append(" WHERE message_id=").append(message_id)
                            .toString(), new Object[] { thread_data_work.toString() });
                }
            }
        }

        StringBuffer canvas = LogMessageBuilder.create("INSERT INTO ");
        canvas.append(getTableName(protocol, dest_folder.type));
        // INSERT ... SELECT has no column list, so this select list must match the destination
        // table's column order exactly. Every conditional column below exists only in some tables,
        // and any new column has to follow the same rule. The leading NULL lets the table assign
        // the new id.
        canvas.append(" SELECT NULL,").append(msg_type);
        canvas.append(",");
        canvas.append("from_address,to_address,cc_address,bcc_address,replyto_address,");
        canvas.append("from_address_filter,to_address_filter,cc_address_filter,");
        canvas.append("bcc_address_filter,replyto_address_filter,");
        canvas.append("from_address_view,to_address_view,cc_address_view,");
        canvas.append("bcc_address_view,replyto_address_view,");
        canvas.append("subject,body_flag,body,body_filename,");
        canvas.append("body_disp_flag,body_disp,body_disp_filename,body_disp_outline,eml_path,");
        // date_to is either the source date column name, which copies the stored date, or a
        // literal millisecond value when rcvd_date replaces it.
        canvas.append(date_to);
        canvas.append(",protection_state,read_state,replay_state,forward_state,");
        canvas.append("size,content_type,attached_file,open_state,");
        // For protocol 0, the trash table has an extra column holding the source folder id.
        if ((protocol == 0) && (dest_folder.type == 4))
        {
            // 移動元のフォルダIDを補完する(カラム数増える)
            canvas.append(src_folder.id).append(",");
        }
        canvas.append(dest_folder.id).append(",top_messageid,thread_data");
        canvas.append(",thread_level,messageid,reference,uid,");
        if (protocol == 1)
        {
            canvas.append("imap_del_flag,imap_del_flag_search,imap_move_flag,");
            canvas.append("imap_add_flag,");
        }
        canvas.append("favorite");
        if (protocol == 1)
        {
            canvas.append(",get_state,");
            canvas.append(src_folder.id);
            canvas.append(",status_synchronize_flag,");
            canvas.append("blank_uids");
        }
        canvas.append(", normal_attached_file");
        // Destination type 2 has four extra columns, which are filled with -1.
        if (dest_folder.type == 2)
        {
            canvas.append(",-1");
            canvas.append(",-1");
            canvas.append(",-1");
            canvas.append(",-1");
        }
        canvas.append(",mark_flag_1");
        canvas.append(",mark_flag_2");
        canvas.append(",mark_flag_3");
        canvas.append(",secret_state_1");
        canvas.append(",secret_state_2");
        // The trash table has an enter_date column that takes the current time in milliseconds.
        if (dest_folder.type == 4)
        {
            // 退避日を埋め込む。
            StringBuffer canvas0 = LogMessageBuilder.begin(", ");
            canvas0.append(String.valueOf(System.currentTimeMillis()));
            canvas0.append(" AS enter_date ");
            canvas.append(canvas0.toString());
        }
        canvas.append(", ex_integer, ex_string");
        canvas.append(" FROM ").append(getTableName(protocol, src_folder.type));
        canvas.append(" WHERE ").append("message_id").append("=").append(message_id);
        db_read.execSQL(canvas.toString());

        // 移動先のメッセージIDを取得する。
        long new_message_id = -1;
        Cursor c = null;
        try
        {
            // last_insert_rowid is per connection. It must run on db_read, the same connection as
            // the INSERT, and before any other insert, or it returns another row's id.
            c = db_read.rawQuery("SELECT last_insert_rowid()", null);
            if ((c != null) && (c.moveToFirst()))
            {
                new_message_id = c.getLong(0);
            }
        }
        catch (SQLException  ex)
        {
            Logger.error("executeMoveMessageSQL : " + ex);
            throw ex;
        }
        finally
        {
            if (c != null)
            {
                c.close();
            }
        }

        // The pending operation is queued only after the new id is known, because it records both
        // the old and the new message_id.
        if (record_operation)
        {
            PendingMessageOps.enqueueWithNewIds(2, account_id,
                src_folder.id, dest_folder.id,
                message_id, new_message_id);
        }
        // The list rows are re-pointed only when isImapDeleted is false for the new row. Otherwise
        // the old list row stays.
        if (!isImapDeleted(db_read, protocol, dest_folder, new_message_id))
        {
            deleteMessageRecords(db, db_read, account_id, protocol,
                    src_folder, dest_folder, message_id, new_message_id);
        }

        String source_attach_table, dest_attach_table;
        String source_link_table, dest_link_table;
        int src_type = src_folder.type;

        // Trash has its own attachment and link tables. Moving into or out of trash copies the
        // rows across and deletes the originals. Between other folders the rows are updated in
        // place. For the link table, the flag is true on the trash side.
        if (src_type == 4)
        {
            source_attach_table = AttachedFileStore.getTableName(protocol, src_type);
            dest_attach_table = AttachedFileStore.getTableName(protocol, dest_folder.type);
            source_link_table = OriginalImageLinkStore.getTableName(protocol, true);
            dest_link_table = OriginalImageLinkStore.getTableName(protocol, false);
            moveAttachmentRows(db_read, protocol, source_attach_table, dest_attach_table,
                    message_id, new_message_id, src_msg_type, msg_type);
            moveLinkRows(db_read, source_link_table, dest_link_table,
                    message_id, new_message_id, src_msg_type, msg_type);
        }
        else if (dest_folder.type == 4)
        {
            source_attach_table = AttachedFileStore.getTableName(protocol, src_type);
            dest_attach_table = AttachedFileStore.getTableName(protocol, dest_folder.type);
            source_link_table = OriginalImageLinkStore.getTableName(protocol, false);
            dest_link_table = OriginalImageLinkStore.getTableName(protocol, true);
            moveAttachmentRows(db_read, protocol, source_attach_table, dest_attach_table,
                    message_id, new_message_id, src_msg_type, msg_type);
            moveLinkRows(db_read, source_link_table, dest_link_table,
                    message_id, new_message_id, src_msg_type, msg_type);
        }
        else
        {
            source_attach_table = AttachedFileStore.getTableName(protocol, src_type);
            dest_attach_table = null;
            source_link_table = OriginalImageLinkStore.getTableName(protocol, false);
            dest_link_table = null;
            moveAttachmentRows(db_read, protocol, source_attach_table, dest_attach_table,
                    message_id, new_message_id, src_msg_type, msg_type);
            moveLinkRows(db_read, source_link_table, dest_link_table,
                    message_id, new_message_id, src_msg_type, msg_type);
        }

        // メッセージ削除
        StringBuffer stringBuffer2 = LogMessageBuilder.create("DELETE FROM ");
        stringBuffer2.append(getTableName(protocol, src_folder.type));
        stringBuffer2.append(" WHERE message_id = ").append(message_id);
        db_read.execSQL(stringBuffer2.toString());
        return new_message_id;
    }

    /**
     * Removes the old message's row from the source list table, then adds a list row for the new
     * id in the destination folder.
     */
    static void deleteMessageRecords(SQLiteDatabase db, SQLiteDatabase db_read,
    long account_id, int protocol, Folder src_folder, Folder dest_folder,
    long old_message_id, long new_message_id)
    {
        String integrate_table = getIntegrateTableName(src_folder.type);
        int src_box_type = src_folder.type;

        // 移動元一覧テーブルより同じメッセージIDの古いデータを削除する。
        StringBuffer sql = new StringBuffer();
        sql.append("DELETE FROM ").append(integrate_table);
        sql.append(" WHERE account_id = ").append(account_id);
        // Lists for types 2 and 4 are matched by account and id only. Other lists are also
        // filtered by message type.
        if ((src_box_type != 2) && (src_box_type != 4))
        {
            // 移動元の種別で絞り込む。
            int message_type = toBoxType(src_box_type);
            sql.append(" AND message_type = ").append(message_type);
        }
        sql.append(" AND message_id = ").append(old_message_id);
        db.execSQL(sql.toString());

        copyMessageRecord(db, db_read, account_id,
                protocol, dest_folder, new_message_id);
    }

    // 添付ファイルの行を新しいメッセージIDへ付け替える。
    private static void moveAttachmentRows(SQLiteDatabase db, int protocol,
    String source_table, String dest_table, long old_message_id,
    long new_message_id, int old_msg_type, int new_msg_type)
    {
        // The in-place update always filters on old_msg_type. The copy path skips that filter when
        // old_msg_type is -1.
        if (dest_table == null)
        {
            // 移動先テーブルが無い場合は、移動元の行をその場で更新する。
            StringBuffer sql_base = new StringBuffer();
            sql_base.append("UPDATE ");
            sql_base.append(source_table);
            sql_base.append(" SET ").append("message_id = ");
            sql_base.append(new_message_id);
            sql_base.append(",message_type = ").append(new_msg_type);
            sql_base.append(" WHERE message_id = ").append(old_message_id);
            sql_base.append(" AND message_type = ").append(old_msg_type);
            db.execSQL(sql_base.toString());
        }
        else
        {
            StringBuffer sql_qry = new StringBuffer();
            sql_qry.append("INSERT INTO ");
            sql_qry.append(dest_table);
            sql_qry.append(" SELECT NULL, ");
            // The new id and type are written as literals; the other columns are copied from the
            // source rows.
            sql_qry.append(String.valueOf(new_message_id) + ", ");
            sql_qry.append(new_msg_type);
            sql_qry.append(", print_name,");

            LogMessageBuilder.appendAll(sql_qry, " file_name,", " file_path,", " size,", " decode_size,");

            sql_qry.append(" content_id, ");
            sql_qry.append(" get_state ");
            // IMAP attachment tables have an extra multi_part column.
            if (protocol == 1)
            {
                sql_qry.append(", multi_part ");
            }

            LogMessageBuilder.appendAll(sql_qry, " ,ex_integer, ex_string ", "FROM ", source_table, " WHERE message_id = ");
            sql_qry.append(old_message_id);

            if (old_msg_type != -1)
            {
                sql_qry.append(" AND message_type = ").append(String.valueOf(old_msg_type));
            }

            db.execSQL(sql_qry.toString());

            // 移動元の行を削除する。
            sql_qry.setLength(0);
            // The delete uses the same filter as the copy, so only the rows just copied are
            // removed.
            sql_qry.append("DELETE FROM ").append(source_table);
            sql_qry.append(" WHERE message_id = ").append(old_message_id);
            if (old_msg_type != -1)
            {
                sql_qry.append(" AND message_type = ").append(String.valueOf(old_msg_type));
            }
            db.execSQL(sql_qry.toString());
        }
    }

    // 画像リンクの行を新しいメッセージIDへ付け替える。
    private static void moveLinkRows(SQLiteDatabase db, String source_table,
    String dest_table, long old_message_id, long new_message_id,
    int old_msg_type, int new_msg_type)
    {
        if (dest_table == null)
        {
            // 移動先テーブルが無い場合は、移動元の行をその場で更新する。
            StringBuffer sql_base = new StringBuffer();
            sql_base.append("UPDATE ");
            sql_base.append(source_table);
            sql_base.append(" SET ").append("message_id = ");
            sql_base.append(new_message_id);
            sql_base.append(",message_type = ").append(new_msg_type);
            sql_base.append(" WHERE message_id = ").append(old_message_id);
            sql_base.append(" AND message_type = ").append(old_msg_type);
            db.execSQL(sql_base.toString());
        }
        else
        {
            StringBuffer sql_qry = new StringBuffer();
            sql_qry.append("INSERT INTO ");
            sql_qry.append(dest_table);
            sql_qry.append(" SELECT ").append(String.valueOf(new_message_id));
            // The column order here is message_id, link_id, original_url, message_type. It has to
            // match the destination link table.
            sql_qry.append(", link_id, original_url,");
            sql_qry.append(new_msg_type);
            sql_qry.append(" FROM ").append(source_table);
            sql_qry.append(" WHERE message_id = ").append(old_message_id);

            if (old_msg_type != -1)
            {
                sql_qry.append(" AND message_type = ").append(String.valueOf(old_msg_type));
            }

            db.execSQL(sql_qry.toString());

            // 移動元の行を削除する。
            sql_qry.setLength(0);
            sql_qry.append("DELETE FROM ").append(source_table);
            sql_qry.append(" WHERE message_id = ").append(old_message_id);

            if (old_msg_type != -1)
            {
                sql_qry.append(" AND message_type = ").append(String.valueOf(old_msg_type));
            }
            db.execSQL(sql_qry.toString());
        }
    }

    /**
     * Deletes the list rows for the given ids. For example, ids {5, 9, 12} give "message_id IN
     * (5,9,12)".
     */
    static void deleteMessagesByIds(SQLiteDatabase db, String integrate_table,
    long account_id, int old_folder_type, long[] message_ids)
    {
        StringBuffer base_sql = new StringBuffer();
        base_sql.append("DELETE FROM ");
        base_sql.append(integrate_table);
        base_sql.append(" WHERE account_id = ").append(account_id);
        if ((old_folder_type != 2) && (old_folder_type != 4))
        {
            // 移動元の種別で絞り込む。
            int message_type = toBoxType(old_folder_type);
            base_sql.append(" AND message_type = ").append(message_type);
        }
        base_sql.append(" AND message_id IN ").append("(");
        int index = 0;
        for (long id : message_ids)
        {
            base_sql.append(id);
            // Every id is followed by a comma except the last.
            if (index < message_ids.length - 1) base_sql.append(",");
            index++;
        }
        base_sql.append(")");
        db.execSQL(base_sql.toString());
    }

}
