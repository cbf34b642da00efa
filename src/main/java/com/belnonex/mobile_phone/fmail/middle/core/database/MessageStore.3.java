package com.belnonex.mobile_phone.fmail.middle.core.database;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import base.app.debug.error.ExceptionHelper;
import base.common.app.log.Logger;
import com.belnonex.mobile_phone.fmail.middle.core.db.model.Folder;
import com.belnonex.mobile_phone.fmail.middle.core.db.model.FolderSnapshot;
import com.belnonex.mobile_phone.fmail.middle.core.db.model.Section;
import java.io.IOException;

public class MessageStore
{
    private Context context;

    /**
     * Collects the message IDs for the given folder snapshots with status 2.
     */
    public long[] getUnregisteredMessageIds(long accountId,
            FolderSnapshot[] folderSnapshots) throws DatabaseException
    {
        try
        {
            // The final argument is passed through unchanged; this method only fixes the status to
            // 2.
            return getMessageIds(accountId, folderSnapshots, 2, true);
        }
        catch (DatabaseException e)
        {
            // Rethrown as is so that a DatabaseException is not wrapped a second time by the next
            // handler.
            throw e;
        }
        catch (Exception e)
        {
            throw new DatabaseException(e);
        }
    }

    /**
     * Reads the body of a message.
     *
     * @param accountId account ID
     * @param folderId  folder ID
     * @param messageId message ID
     * @return the message body
     */
    public Section getMessageBody(long accountId,
            long folderId,
            long messageId) throws DatabaseException
    {
        Folder folder = FolderLookup.getFolder(accountId, folderId);
        try
        {
            return MailStore.getMessageBody(this.context, accountId,
                    folderId, messageId, folder.kind, 1, true);
        }
        catch (SQLException e)
        {
            throw ExceptionHelper.logAndWrap("getMessageBody : SQLException -->", e, e);
        }
        catch (IOException e)
        {
            Logger.error("getMessageBody : IOException -->"
                    + e);
            throw new DatabaseException(e);
        }
        catch (DatabaseException e)
        {
            throw e;
        }
    }

    /**
     * Deletes the given messages of a folder from the user database and the common database.
     *
     * @param accountId   account ID
     * @param folderId    folder ID
     * @param ids         message IDs
     * @param isCompletly whether the messages are deleted completely
     * @return true on success
     */
    public boolean deleteMessagesById(long accountId,
            long folderId,
            long[] ids,
            boolean isCompletly) throws DatabaseException
    {
        SQLiteDatabase c_db = null;
        SQLiteDatabase u_db = null;
        MailDatabaseHelper c_helper = null;
        MailDatabaseHelper u_helper = null;
        boolean is_success = false;

        try
        {
            c_helper = MailDatabase.getCommonDatabase();
            if (c_helper == null)
            {
                Logger.error("deleteFolder : common db access error");
                return false;
            }
            c_db = c_helper.getWritableDatabase();
            // The common transaction opens before the user one, so an early return below still has
            // an open common transaction, which the finally block rolls back.
            c_helper.beginImmediateTransaction(c_db);

            u_helper = MailDatabase.getDatabase(accountId);
            if (u_helper == null)
            {
                Logger.error("user db access error");
                return false;
            }
            u_db = u_helper.getWritableDatabase();
            u_helper.beginImmediateTransaction(u_db);

            Folder folder = FolderLookup.getFolder(accountId, folderId);
            if (folder == null)
            {
                Logger.error("deleteMessageCompletelyById() : error");
                return false;
            }
            boolean isDust = false;
            String tableName_user = "recv_messages_for_imap";
            // Kinds 0 and 5 keep the received-message table; any other unlisted kind returns
            // false, and both transactions are rolled back.
            switch (folder.kind)
            {
                case 0:
                    break;
                case 1:
                    tableName_user = "send_messages_for_imap";
                    break;
                case 2:
                    tableName_user = "nosend_messages_for_imap";
                    break;
                case 4:
                    tableName_user = "dust_messages_for_imap";
                    isDust = true;
                    break;
                case 5:
                    break;
                default:
                    Logger.error("deleteMessageCompletelyById() : parameter error");
                    return false;
            }
            // The caller's flag goes in the ninth argument here, while deleteReservedMessages
            // fixes the ninth to true and passes its flag last.
            MailStore.deleteMessages(context, u_db, tableName_user, accountId, ids,
                    isDust, true, folder.kind, isCompletly, false);

            // The common database is keyed by the same message IDs as the user table, so both
            // deletions use the same array.
            String integrate_tableName = MailStore.getIntegrateTableName(folder.kind);
            MailStore.deleteMessagesByIds(c_db, integrate_tableName,
                    accountId, folder.kind, ids);
            is_success = true;
        }
        catch (Exception e)
        {
            Logger.error("deleteMessageCompletelyById : " + e);
            throw new DatabaseException(e);
        }
        finally
        {
            // Every exit other than success rolls both transactions back
            if (!is_success)
            {
                if (u_helper != null)
                {
                    u_helper.rollback(u_db);
                }
                if (c_db != null)
                {
                    c_helper.rollback(c_db);
                }
            }
        }

        if (c_db != null)
        {
            c_helper.commit(c_db);
        }
        // Reached only after success, so both helpers are set; the common database is committed
        // before the user database, and an exception from the catch skips both commits.
        u_helper.commit(u_db);
        return true;
    }

    /**
     * Deletes the messages whose IMAP deletion is reserved, looked up by UID.
     *
     * @param accountId    account ID
     * @param folderId     folder ID
     * @param uids         UIDs
     * @param isCompletely whether the messages are deleted completely
     * @return true on success, false on failure
     * @throw DatabaseException when the database access fails
     */
    public boolean deleteReservedMessages(long accountId, long folderId, String[] uids,
            boolean isCompletely) throws DatabaseException
    {
        Cursor cursor = null;
        SQLiteDatabase database = null;
        MailDatabaseHelper helper = null;

        // Only an exception rolls back; every other exit commits
        boolean is_success = true;

        try
        {
            helper = MailDatabase.getDatabase(accountId);
            if (helper == null)
            {
                Logger.error("user db access error");
                return false;
            }
            database = helper.getWritableDatabase();
            helper.beginImmediateTransaction(database);

            Folder folder = FolderLookup.getFolder(accountId,
                    folderId);
            if (folder == null)
            {
                Logger.error("deleteReservationMessage() : error");
                return false;
            }
            boolean isDust = false;
            String tableName = "recv_messages_for_imap";
            switch (folder.kind)
            {
                case 0:
                    break;
                case 1:
                    tableName = "send_messages_for_imap";
                    break;
                case 2:
                    tableName = "nosend_messages_for_imap";
                    break;
                case 4:
                    tableName = "dust_messages_for_imap";
                    isDust = true;
                    break;
                case 5:
                    break;
                default:
                    Logger.error("deleteReservationMessage() : Parameter error");
                    return false;
            }

            StringBuffer sb_where = new StringBuffer();
            // An empty array skips the loop, returns true and commits an unchanged transaction.
            for (int i = 0; i < uids.length; i++)
            {
                String uid = uids[i];
                // One buffer and one cursor are reused for every UID, and the buffer is cleared
                // before each query is built.
                sb_where.setLength(0);
                sb_where.append("SELECT");
                sb_where.append(" message_id ");
                sb_where.append(" FROM " + tableName);
                sb_where.append(" WHERE uid = ?");
                sb_where.append(" AND imap_del_flag = 1");

                cursor = database.rawQuery(sb_where.toString(),
                        new String[] { String.valueOf(uid) });
                // The array is sized from the row count, so every row fills exactly one slot.
                long[] messageIds = new long[cursor.getCount()];
                if (cursor.moveToFirst())
                {
                    int position = 0;
                    do
                    {
                        messageIds[position] = cursor.getLong(0);
                        position++;
                    }
                    while (cursor.moveToNext());
                    // Deletion runs per UID inside the shared transaction, so all UIDs are
                    // committed together at the end.
                    MailStore.deleteMessages(context, database, tableName, accountId,
                            messageIds, isDust, true, folder.kind, true, isCompletely);
                    // Only the matched branch closes the cursor here; on the no-match return the
                    // finally block closes it.
                    cursor.close();
                }
                else
                {
                    // Returning false here still commits the deletions made for earlier UIDs,
                    // because is_success stays true.
                    Logger.error("deleteReservationMessage() : Data Not Found");
                    return false;
                }
            }
            return true;

        }
        catch (Exception e)
        {
            Logger.error("deleteReservationMessage : " + e);
            is_success = false;
            throw new DatabaseException(e);
        }
        finally
        {
            if (!is_success)
            {
                if (helper != null)
                {
                    helper.rollback(database);
                }
            }
            else
            {
                if (helper != null)
                {
                    helper.commit(database);
                }
            }
            // The cursor still holds the last query's result, so it is closed after the commit or
            // rollback.
            if (cursor != null)
            {
                cursor.close();
            }
        }
    }

    /**
     * <p>Returns the UIDs of the folder's messages whose IMAP deletion is reserved.</p>
     *
     * @param accountId account ID
     * @param folderId  folder ID
     * @return UIDs, or null when none are found
     */
    public String[] getDeleteReservedUids(long accountId,
            long folderId) throws DatabaseException
    {

        SQLiteOpenHelper database = null;
        Cursor cursor = null;

        try
        {
            Folder folder = FolderLookup.getFolder(accountId,
                    folderId);
            if (folder == null)
            {
                Logger.error("getDeleteReservedMessage : FolderData Not Found");
                return null;
            }
            database = MailDatabase.getDatabase(accountId);
            if (database == null)
            {
                Logger.error("user db access error");
                return null;
            }

            SQLiteDatabase db = database.getReadableDatabase();
            final StringBuffer sql = new StringBuffer();
            sql.append("SELECT ");
            // DISTINCT collapses several reserved rows that share one UID into a single entry.
            sql.append("DISTINCT(UID) ");
            sql.append("FROM ");
            // The table is chosen from the folder kind with a fixed first argument of 1.
            sql.append(MailStore.getTableName(
                    1, folder.kind));
            sql.append(" WHERE ");
            // The ID is a long, so concatenating it can only add digits and a sign to the SQL.
            sql.append("folder_id=" + folderId);
            sql.append(" AND ");
            sql.append("imap_del_flag=1");
            String query = sql.toString();
            cursor = db.rawQuery(query, null);
            // No rows give null, not an empty array, so callers must check for null before using
            // the result.
            if (cursor.moveToFirst())
            {
                String[] uids = new String[cursor.getCount()];
                int position = 0;
                do
                {
                    uids[position] = cursor.getString(0);
                    position++;
                }
                while (cursor.moveToNext());
                return uids;
            }
            else
            {
                Logger.error("getDeleteReservedMessage : UidData Not Found");
                return null;
            }
        }
        catch (SQLException e)
        {
            Logger.error("SQLException : " + e);
            throw new DatabaseException(e);
        }
        finally
        {
            // The cursor is closed on every exit, including the return of the filled array.
            if (cursor != null)
            {
                cursor.close();
            }
        }
    }
}
