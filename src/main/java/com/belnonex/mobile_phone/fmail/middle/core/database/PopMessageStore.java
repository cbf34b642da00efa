/*
 * Keeps an account's mail in SQLite: message rows in the account database, mirror rows in the
 * common database's integrate tables, and address history in the option database. Folder kinds
 * pick the table: 0 and 3 use recv_messages, 1 send_messages, 2 nosend_messages and 4
 * dust_messages, the trash. Read methods get the account helper from MailDatabase, query one table
 * with a 1-based start turned into an OFFSET, and hand the cursor to MailStore to build records.
 * Write methods open an immediate transaction on each database they touch and commit all or roll
 * all back. The static cancelled flag cuts batch moves short between messages.
 */
package com.belnonex.mobile_phone.fmail.middle.core.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;
import android.util.Pair;

import lib.data.contact.provider.lookup.ContactLookup;
import common.util.text.builder.StringBuilderUtil;
import app.common.util.log.Logger;

import com.belnonex.mobile_phone.fmail.middle.core.comm.html.HtmlConvert;
import com.belnonex.mobile_phone.fmail.middle.core.charset.PrivacyModeHelper;
import com.belnonex.mobile_phone.fmail.middle.core.db.model.MailItem;
import com.belnonex.mobile_phone.fmail.middle.core.db.model.DisplayCondition;
import com.belnonex.mobile_phone.fmail.middle.core.db.model.Folder;
import com.belnonex.mobile_phone.fmail.middle.core.db.model.FolderState;
import com.belnonex.mobile_phone.fmail.middle.core.db.model.Contact;
import com.belnonex.mobile_phone.fmail.middle.core.db.model.Stats;
import com.belnonex.mobile_phone.fmail.middle.core.db.model.MessageRecord;
import com.belnonex.mobile_phone.fmail.middle.core.db.model.MessageStatus;
import com.belnonex.mobile_phone.fmail.middle.core.db.model.Section;
import com.belnonex.mobile_phone.fmail.middle.core.db.model.SubjectData;
import com.belnonex.mobile_phone.fmail.middle.core.db.model.MailRef;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import org.apache.commons.io.IOUtils;
import java.util.Date;
import com.belnonex.mobile_phone.fmail.middle.core.database.DatabaseErrors;

public class PopMessageStore {
   // When set, batch moves stop after the current message.
   public static boolean cancelled = false;

   /**
    * Passed to the MailStore calls that need it and used for the contact lookups in upsertHistory;
    * deleteMessagesByDate takes its own Context argument instead.
    */
   private Context context = null;

   public PopMessageStore(Context context) {
      this.context = context;
   }

   /**
    * Returns MailStore.isOverLimit on the account's readable database, passing 0 and true with the
    * given size and count. A missing helper or any DatabaseException yields false, so a caller
    * cannot tell a failure from a false answer.
    */
   public boolean canReceiveMessage(long accountId, int size, int count) {
      boolean result = false;
      try {
         SQLiteOpenHelper helper = MailDatabase.getDatabase(accountId);
         if (helper == null) {
            Logger.error("canReceiveMessage : user db access error");
         } else {
            result = MailStore.isOverLimit(helper.getReadableDatabase(), 0, size, count, true);
         }
      } catch (DatabaseException ignoredException) {
      }
      return result;
   }

   /**
    * Pages through one folder of recv_messages, newest recv_date first. start is 1-based: start 1
    * with count 20 gives LIMIT 20 OFFSET 0, and start 21 gives the next 20 rows. Returns null when
    * the account database cannot be opened. An SQLException becomes a DatabaseException, and the
    * outer catch passes any other throwable on unchanged through rethrow.
    */
   public MessageRecord[] getInboxMessages(long accountId, long folderId, int start, int count) throws DatabaseException {
      try {
         Cursor cursor = null;
         try {
            SQLiteOpenHelper helper = MailDatabase.getDatabase(accountId);
            if (helper == null) {
               Logger.error("getInBoxMessageList : user db access error");
               return null;
            }
            SQLiteDatabase readableDatabase = helper.getReadableDatabase();
            cursor = readableDatabase.rawQuery(new StringBuffer().append("SELECT * ").append(" FROM recv_messages")
                    .append(" WHERE folder_id = ").append(folderId).append(" ORDER BY recv_date DESC")
                    .append(" LIMIT ").append(count).append(" OFFSET ").append(start - 1).toString(), null);
            // Kind 0 tells MailStore which box the rows come from. The cursor must stay open until
            // MailStore returns; the finally block closes it afterwards.
            return MailStore.readMessageInfos(readableDatabase, null, cursor, accountId, 0, folderId, 0);
         } catch (SQLException e) {
            Logger.error("getInBoxMessageList : SQLException -->" + e);
            throw new DatabaseException(e);
         } finally {
            if (cursor != null) {
               cursor.close();
            }
         }
      } catch (Throwable undeclared) {
         throw rethrow(undeclared);
      }
   }

   /**
    * Filtered and sorted form of getInboxMessages. MailStore.buildSearchSortClauses turns the sort
    * order and conditions for kind 0 into SQL pieces. A null result means they could not be built,
    * and the method returns null before it touches the database.
    */
   public MessageRecord[] getInboxMessagesByCondition(long accountId, long folderId, int start, int count, int sortOrder,
           DisplayCondition[] conditions) throws DatabaseException {
      try {
         // As used below, clauses[0] is a WHERE fragment with placeholders, clauses[1] its
         // arguments joined by commas, and clauses[2] an ORDER BY expression, or null for the
         // default.
         String[] clauses = MailStore.buildSearchSortClauses(0, sortOrder, conditions);
         Cursor cursor = null;
         if (clauses == null) {
            return null;
         }
         try {
            SQLiteOpenHelper helper = MailDatabase.getDatabase(accountId);
            if (helper == null) {
               Logger.error("getInBoxMessageConditionList : user db access error");
               return null;
            }
            SQLiteDatabase readableDatabase = helper.getReadableDatabase();
            StringBuffer selection = new StringBuffer();
            String[] selectionArgs;
            // The filter is added only when both the fragment and its arguments are present. The
            // folder id goes first because its placeholder comes first in the selection:
            // clauses[1] "a,b" yields the arguments {folderId, "a", "b"} for "folder_id = ? AND "
            // followed by the fragment.
            if (clauses[0] != null && clauses[1] != null) {
               selection.append("folder_id = ? AND ");
               selection.append(clauses[0]);
               String[] conditionArgs = clauses[1].split(",");
               int argCount = conditionArgs.length + 1;
               selectionArgs = new String[argCount];
               for (int index = 0; index < argCount; index++) {
                  if (index == 0) {
                     selectionArgs[index] = String.valueOf(folderId);
                  } else {
                     selectionArgs[index] = conditionArgs[index - 1];
                  }
               }
            } else {
               selection.append("folder_id = ?");
               selectionArgs = new String[]{Long.toString(folderId)};
            }
            // SQLite reads a limit of the form "offset,count". So start 21 with count 20 gives
            // "20,20", which is rows 21 through 40, the same paging as the OFFSET form in the
            // unfiltered listings.
            StringBuffer limit = new StringBuffer().append(start - 1).append(",").append(count);
            String orderBy = clauses[2] != null ? clauses[2] : "recv_date DESC";
            // Only these 25 columns are fetched. readMessageInfos receives the same kind and
            // folder as in the unfiltered listing.
            cursor = readableDatabase.query("recv_messages",
                    new String[]{"message_id", "from_address", "to_address", "cc_address", "bcc_address",
                    "replyto_address", "from_address_view", "to_address_view", "cc_address_view",
                    "bcc_address_view", "replyto_address_view", "subject", "body_disp_outline", "recv_date",
                    "protection_state", "read_state", "replay_state", "forward_state", "attached_file",
                    "open_state", "uid", "favorite", "messageid", "reference", "content_type"},
                    selection.toString(), selectionArgs, null, null, orderBy, limit.toString());
            return MailStore.readMessageInfos(readableDatabase, null, cursor, accountId, 0, folderId, 0);
         } catch (SQLException e) {
            Logger.error("getInBoxMessageConditionList : SQLException -->" + e);
            throw new DatabaseException(e);
         } finally {
            if (cursor != null) {
               cursor.close();
            }
         }
      } catch (Throwable undeclared) {
         throw rethrow(undeclared);
      }
   }

   /**
    * Mirrors getInboxMessagesByCondition on send_messages with kind 1. send_date takes the place
    * of recv_date, both as the default order and in the projection.
    */
   public MessageRecord[] getOutboxMessagesByCondition(long accountId, long folderId, int start, int count, int sortOrder,
           DisplayCondition[] conditions) throws DatabaseException {
      try {
         String[] clauses = MailStore.buildSearchSortClauses(1, sortOrder, conditions);
         Cursor cursor = null;
         if (clauses == null) {
            return null;
         }
         try {
            SQLiteOpenHelper helper = MailDatabase.getDatabase(accountId);
            if (helper == null) {
               Logger.error("getOutBoxMessageConditionList : user db access error");
               return null;
            }
            SQLiteDatabase readableDatabase = helper.getReadableDatabase();
            StringBuffer selection = new StringBuffer();
            String[] selectionArgs;
            if (clauses[0] != null && clauses[1] != null) {
               selection.append("folder_id = ? AND ");
               selection.append(clauses[0]);
               String[] conditionArgs = clauses[1].split(",");
               int argCount = conditionArgs.length + 1;
               selectionArgs = new String[argCount];
               for (int index = 0; index < argCount; index++) {
                  if (index == 0) {
                     selectionArgs[index] = String.valueOf(folderId);
                  } else {
                     selectionArgs[index] = conditionArgs[index - 1];
                  }
               }
            } else {
               selection.append("folder_id = ?");
               selectionArgs = new String[]{Long.toString(folderId)};
            }
            StringBuffer limit = new StringBuffer().append(start - 1).append(",").append(count);
            String orderBy = clauses[2] != null ? clauses[2] : "send_date DESC";
            cursor = readableDatabase.query("send_messages",
                    new String[]{"message_id", "from_address", "to_address", "cc_address", "bcc_address",
                    "replyto_address", "from_address_view", "to_address_view", "cc_address_view",
                    "bcc_address_view", "replyto_address_view", "subject", "body_disp_outline", "send_date",
                    "protection_state", "read_state", "replay_state", "forward_state", "attached_file",
                    "open_state", "uid", "favorite", "messageid", "reference", "content_type"},
                    selection.toString(), selectionArgs, null, null, orderBy, limit.toString());
            return MailStore.readMessageInfos(readableDatabase, null, cursor, accountId, 1, folderId, 0);
         } catch (SQLException e) {
            Logger.error("getOutBoxMessageConditionList : SQLException -->" + e);
            throw new DatabaseException(e);
         } finally {
            if (cursor != null) {
               cursor.close();
            }
         }
      } catch (Throwable undeclared) {
         throw rethrow(undeclared);
      }
   }

   /**
    * Mirrors the outbox variant on nosend_messages with kind 2. The same selection, argument and
    * limit rules apply.
    */
   public MessageRecord[] getUnsentMessagesByCondition(long accountId, long folderId, int start, int count, int sortOrder,
           DisplayCondition[] conditions) throws DatabaseException {
      try {
         String[] clauses = MailStore.buildSearchSortClauses(2, sortOrder, conditions);
         Cursor cursor = null;
         if (clauses == null) {
            return null;
         }
         try {
            SQLiteOpenHelper helper = MailDatabase.getDatabase(accountId);
            if (helper == null) {
               Logger.error("getUnsentMessageConditionList : user db access error");
               return null;
            }
            SQLiteDatabase readableDatabase = helper.getReadableDatabase();
            StringBuffer selection = new StringBuffer();
            String[] selectionArgs;
            if (clauses[0] != null && clauses[1] != null) {
               selection.append("folder_id = ? AND ");
               selection.append(clauses[0]);
               String[] conditionArgs = clauses[1].split(",");
               int argCount = conditionArgs.length + 1;
               selectionArgs = new String[argCount];
               for (int index = 0; index < argCount; index++) {
                  if (index == 0) {
                     selectionArgs[index] = String.valueOf(folderId);
                  } else {
                     selectionArgs[index] = conditionArgs[index - 1];
                  }
               }
            } else {
               selection.append("folder_id = ?");
               selectionArgs = new String[]{Long.toString(folderId)};
            }
            StringBuffer limit = new StringBuffer().append(start - 1).append(",").append(count);
            String orderBy = clauses[2] != null ? clauses[2] : "send_date DESC";
            cursor = readableDatabase.query("nosend_messages",
                    new String[]{"message_id", "from_address", "to_address", "cc_address", "bcc_address",
                    "replyto_address", "from_address_view", "to_address_view", "cc_address_view",
                    "bcc_address_view", "replyto_address_view", "subject", "body_disp_outline", "send_date",
                    "protection_state", "read_state", "replay_state", "forward_state", "attached_file",
                    "open_state", "uid", "favorite", "messageid", "reference", "content_type"},
                    selection.toString(), selectionArgs, null, null, orderBy, limit.toString());
            return MailStore.readMessageInfos(readableDatabase, null, cursor, accountId, 2, folderId, 0);
         } catch (SQLException e) {
            Logger.error("getUnsentMessageConditionList : SQLException -->" + e);
            throw new DatabaseException(e);
         } finally {
            if (cursor != null) {
               cursor.close();
            }
         }
      } catch (Throwable undeclared) {
         throw rethrow(undeclared);
      }
   }

   /**
    * The folder is looked up only for its kind. The delete then runs through
    * deleteMessagesCompletely on that kind's table by message id, so folderId itself does not
    * narrow which rows are removed.
    */
   public boolean deleteMessagesInFolder(long accountId, long folderId, long[] messageIds, boolean force)
           throws DatabaseException {
      return deleteMessagesCompletely(accountId, FolderDao.getFolderById(accountId, folderId).kind, messageIds, force);
   }

   /**
    * A folder id of -1 is handled apart: the body is then read as kind 0, while any other id uses
    * the looked-up folder's kind. Both paths pass the same trailing 0 and true to MailStore. An
    * SQLException goes through DatabaseErrors.wrap, and an IOException is logged and wrapped in
    * DatabaseException.
    */
   public Section getMessageBody(long accountId, long folderId, long messageId) throws DatabaseException {
      try {
         int kind = folderId == -1L ? 0 : -1;
         // The lookup also runs for -1, but its result is used only on the other branch.
         Folder folder = FolderDao.getFolderById(accountId, folderId);
         try {
            return folderId == -1L
                    ? MailStore.getMessageBody(context, accountId, folderId, messageId, kind, 0, true)
                    : MailStore.getMessageBody(context, accountId, folderId, messageId, folder.kind, 0, true);
         } catch (SQLException e) {
            throw DatabaseErrors.wrap("getMessageBody : SQLException -->", e, e);
         } catch (IOException e) {
            Logger.error("getMessageBody : IOException -->" + e);
            throw new DatabaseException(e);
         }
      } catch (Throwable undeclared) {
         throw rethrow(undeclared);
      }
   }

   /**
    * Reads one row by message_id alone from the table for the folder's kind and returns the first
    * record MailStore builds, or null. For kinds 1 and 2 with withAccount set, the common database
    * also goes to readMessageInfos; in all other cases null is passed. An unknown kind returns
    * null before any database is opened.
    */
   public MessageRecord getMessageHeader(long accountId, long folderId, long messageId, boolean withAccount)
           throws DatabaseException {
      Folder folder = FolderDao.getFolderById(accountId, folderId);
      Cursor cursor = null;
      try {
         String tableName = "recv_messages";
         boolean needsAccount = true;
         switch (folder.kind) {
            case 0:
            case 3:
               needsAccount = false;
               break;
            case 1:
               tableName = "send_messages";
               break;
            case 2:
               tableName = "nosend_messages";
               break;
            case 4:
               tableName = "dust_messages ";
               needsAccount = false;
               break;
            default:
               return null;
         }
         SQLiteOpenHelper helper = MailDatabase.getDatabase(accountId);
         if (helper == null) {
            Logger.error("getMessageHeader : user db access error");
            return null;
         }
         SQLiteDatabase readableDatabase = helper.getReadableDatabase();
         SQLiteDatabase commonDatabase;
         if (needsAccount && withAccount) {
            SQLiteOpenHelper commonHelper = MailDatabase.getCommonDatabase();
            if (commonHelper == null) {
               Logger.error("getMessageHeader : common db access error");
               return null;
            }
            commonDatabase = commonHelper.getReadableDatabase();
         } else {
            commonDatabase = null;
         }
         cursor = readableDatabase.rawQuery(new StringBuffer().append("SELECT * FROM ").append(tableName)
                 .append(" WHERE message_id = ").append(messageId).toString(), null);
         MessageRecord[] records = MailStore.readMessageInfos(readableDatabase, commonDatabase, cursor, accountId,
                 folder.kind, folderId, 0);
         // A null array from MailStore means nothing was built. Only element 0 is returned.
         if (records != null) {
            return records[0];
         }
         return null;
      } catch (SQLException e) {
         Logger.error("getMessageHeader : SQLException -->" + e);
         throw new DatabaseException(e);
      } finally {
         if (cursor != null) {
            cursor.close();
         }
      }
   }

   /**
    * Trash listing with the same condition handling. The default order is message_date, and the
    * projection adds trash columns such as folder_id, message_type and before_folder_id. The
    * literal "2 AS get_state" gives every row a constant get_state of 2. Rows are turned into
    * records by MailStore.readMessageValues from the cursor alone, with no database, kind or
    * folder passed.
    */
   public MessageRecord[] getDustMessagesByCondition(long accountId, long folderId, int start, int count, int sortOrder,
           DisplayCondition[] conditions) throws DatabaseException {
      try {
         String[] clauses = MailStore.buildSearchSortClauses(4, sortOrder, conditions);
         Cursor cursor = null;
         if (clauses == null) {
            return null;
         }
         try {
            SQLiteOpenHelper helper = MailDatabase.getDatabase(accountId);
            if (helper == null) {
               Logger.error("getDustConditionList : user db access error");
               return null;
            }
            SQLiteDatabase readableDatabase = helper.getReadableDatabase();
            StringBuffer selection = new StringBuffer();
            String[] selectionArgs;
            if (clauses[0] != null && clauses[1] != null) {
               selection.append("folder_id = ? AND ");
               selection.append(clauses[0]);
               String[] conditionArgs = clauses[1].split(",");
               int argCount = conditionArgs.length + 1;
               selectionArgs = new String[argCount];
               for (int index = 0; index < argCount; index++) {
                  if (index == 0) {
                     selectionArgs[index] = String.valueOf(folderId);
                  } else {
                     selectionArgs[index] = conditionArgs[index - 1];
                  }
               }
            } else {
               selection.append("folder_id = ?");
               selectionArgs = new String[]{Long.toString(folderId)};
            }
            StringBuffer limit = new StringBuffer().append(start - 1).append(",").append(count);
            String orderBy = clauses[2] != null ? clauses[2] : "message_date DESC";
            cursor = readableDatabase.query("dust_messages",
                    new String[]{"message_id", "from_address", "to_address", "cc_address", "bcc_address",
                    "replyto_address", "from_address_view", "to_address_view", "cc_address_view",
                    "bcc_address_view", "replyto_address_view", "subject", "body_disp_outline", "message_date",
                    "protection_state", "read_state", "replay_state", "forward_state", "size", "content_type",
                    "attached_file", "open_state", "folder_id", "messageid", "reference", "uid", "favorite",
                    "message_type", "2 AS get_state", "before_folder_id"}, selection.toString(), selectionArgs,
                    null, null, orderBy, limit.toString());
            return MailStore.readMessageValues(cursor);
         } catch (SQLException e) {
            Logger.error("getDustConditionList : SQLException -->" + e);
            throw new DatabaseException(e);
         } finally {
            if (cursor != null) {
               cursor.close();
            }
         }
      } catch (Throwable undeclared) {
         throw rethrow(undeclared);
      }
   }

   /**
    * Outbox counterpart of getInboxMessages: the same 1-based paging on send_messages, ordered by
    * send_date and read as kind 1.
    */
   public MessageRecord[] getOutboxMessages(long accountId, long folderId, int start, int count) throws DatabaseException {
      try {
         Cursor cursor = null;
         try {
            SQLiteOpenHelper helper = MailDatabase.getDatabase(accountId);
            if (helper == null) {
               Logger.error("getOutBoxMessageList : user db access error");
               return null;
            }
            SQLiteDatabase readableDatabase = helper.getReadableDatabase();
            cursor = readableDatabase.rawQuery(new StringBuffer().append("SELECT * ").append(" FROM send_messages")
                    .append(" WHERE folder_id = ").append(folderId).append(" ORDER BY send_date DESC")
                    .append(" LIMIT ").append(count).append(" OFFSET ").append(start - 1).toString(), null);
            return MailStore.readMessageInfos(readableDatabase, null, cursor, accountId, 1, folderId, 0);
         } catch (SQLException e) {
            Logger.error("getOutBoxMessageList : SQLException -->" + e);
            throw new DatabaseException(e);
         } finally {
            if (cursor != null) {
               cursor.close();
            }
         }
      } catch (Throwable undeclared) {
         throw rethrow(undeclared);
      }
   }

   /**
    * Unsent counterpart of getInboxMessages: the same 1-based paging on nosend_messages, ordered
    * by send_date and read as kind 2.
    */
   public MessageRecord[] getUnsentMessages(long accountId, long folderId, int start, int count) throws DatabaseException {
      try {
         Cursor cursor = null;
         try {
            SQLiteOpenHelper helper = MailDatabase.getDatabase(accountId);
            if (helper == null) {
               Logger.error("getUnsentMessageList : user db access error");
               return null;
            }
            SQLiteDatabase readableDatabase = helper.getReadableDatabase();
            cursor = readableDatabase.rawQuery(new StringBuffer().append("SELECT * ").append(" FROM nosend_messages")
                    .append(" WHERE folder_id = ").append(folderId).append(" ORDER BY send_date DESC")
                    .append(" LIMIT ").append(count).append(" OFFSET ").append(start - 1).toString(), null);
            return MailStore.readMessageInfos(readableDatabase, null, cursor, accountId, 2, folderId, 0);
         } catch (SQLException e) {
            Logger.error("getUnsentMessageList : SQLException -->" + e);
            throw new DatabaseException(e);
         } finally {
            if (cursor != null) {
               cursor.close();
            }
         }
      } catch (Throwable undeclared) {
         throw rethrow(undeclared);
      }
   }

   /**
    * Fetches one message by id within one folder from the table chosen by kind. Only the trash,
    * kind 4, adds a message_type filter fixed at 0, so a trash row stored with another type is not
    * found and null is returned. For message 5 in folder 9 the trash query ends "WHERE message_id
    * = 5 AND folder_id = 9 AND message_type = 0". Kinds outside 0 to 4 return null without opening
    * the database.
    */
   public MessageRecord getMessageInfo(long accountId, long folderId, long messageId, int kind)
           throws DatabaseException {
      int messageType = -1;
      String tableName = "recv_messages";
      boolean filterType = true;
      switch (kind) {
         case 0:
         case 3:
            filterType = false;
            break;
         case 1:
            tableName = "send_messages";
            filterType = false;
            break;
         case 2:
            tableName = "nosend_messages";
            filterType = false;
            break;
         case 4:
            tableName = "dust_messages ";
            messageType = 0;
            break;
         default:
            return null;
      }
      Cursor cursor = null;
      try {
         SQLiteOpenHelper helper = MailDatabase.getDatabase(accountId);
         if (helper == null) {
            Logger.error("getMessageInfo : user db access error");
            return null;
         }
         SQLiteDatabase readableDatabase = helper.getReadableDatabase();
         StringBuffer buffer = new StringBuffer();
         buffer.append("SELECT * FROM ");
         buffer.append(tableName);
         buffer.append(" WHERE message_id = ");
         buffer.append(messageId);
         buffer.append(" AND folder_id = ");
         buffer.append(folderId);
         if (filterType) {
            buffer.append(" AND message_type = ");
            buffer.append(messageType);
         }
         cursor = readableDatabase.rawQuery(buffer.toString(), null);
         MessageRecord[] records = MailStore.readMessageInfos(readableDatabase, null, cursor, accountId, kind,
                 folderId, 0);
         if (records != null) {
            return records[0];
         }
         return null;
      } catch (SQLException e) {
         Logger.error("getMessageInfo : SQLException -->" + e);
         throw new DatabaseException(e);
      } finally {
         if (cursor != null) {
            cursor.close();
         }
      }
   }

   /**
    * Lists the whole trash across folders, newest message_date first, with the usual 1-based
    * paging. The query has no folder filter, and folder id 0 is passed to MailStore.
    */
   public MessageRecord[] getTrashMessages(long accountId, int start, int count) throws DatabaseException {
      try {
         Cursor cursor = null;
         try {
            SQLiteOpenHelper helper = MailDatabase.getDatabase(accountId);
            if (helper == null) {
               Logger.error("getTrashCanInfo : user db access error");
               return null;
            }
            SQLiteDatabase readableDatabase = helper.getReadableDatabase();
            cursor = readableDatabase.rawQuery(new StringBuffer().append("SELECT * ").append(" FROM dust_messages")
                    .append(" ORDER BY message_date DESC").append(" LIMIT ").append(count).append(" OFFSET ")
                    .append(start - 1).toString(), null);
            return MailStore.readMessageInfos(readableDatabase, null, cursor, accountId, 4, 0L, 0);
         } catch (SQLException e) {
            Logger.error("getTrashCanInfo : SQLException -->" + e);
            throw new DatabaseException(e);
         } finally {
            if (cursor != null) {
               cursor.close();
            }
         }
      } catch (Throwable undeclared) {
         throw rethrow(undeclared);
      }
   }

   /**
    * Delegates with kind 0. With fromTrash false the messages go from the kind-0 folder into the
    * trash; with true they come back out of it, as moveMessages shows.
    */
   public long[] moveMessagesToInbox(long accountId, long[] messageIds, boolean fromTrash) throws DatabaseException {
      return this.moveMessages(accountId, messageIds, 0, fromTrash);
   }

   /**
    * Kind 1 form of moveMessagesToInbox; fromTrash sets the direction in the same way.
    */
   public long[] moveMessagesToSend(long accountId, long[] messageIds, boolean fromTrash) throws DatabaseException {
      return this.moveMessages(accountId, messageIds, 1, fromTrash);
   }

   /**
    * Kind 2 form of moveMessagesToInbox; fromTrash sets the direction in the same way.
    */
   public long[] moveMessagesToUnsent(long accountId, long[] messageIds, boolean fromTrash) throws DatabaseException {
      return this.moveMessages(accountId, messageIds, 2, fromTrash);
   }

   /**
    * Kind 3 form of moveMessagesToInbox; fromTrash sets the direction in the same way.
    */
   public long[] moveMessagesToCarrier(long accountId, long[] messageIds, boolean fromTrash) throws DatabaseException {
      return this.moveMessages(accountId, messageIds, 3, fromTrash);
   }

   /**
    * Stores new messages through setMessages with kind 1. A DatabaseException is passed on as it
    * is, and any other Exception is wrapped. rethrow lets both leave without a throws clause.
    * Returns the new message ids in input order, or null when setMessages fails softly.
    */
   public long[] setSendMessages(long accountId, FolderState[] messages) {
      try {
         try {
            return this.setMessages(accountId, messages, 1);
         } catch (DatabaseException e) {
            throw e;
         } catch (Exception e) {
            throw new DatabaseException(e);
         }
      } catch (Throwable undeclared) {
         throw rethrow(undeclared);
      }
   }

   /**
    * Kind 0 form of setSendMessages, with the same exception handling; received-history entries
    * are written only for this kind.
    */
   public long[] setInboxMessages(long accountId, FolderState[] messages) {
      try {
         try {
            return this.setMessages(accountId, messages, 0);
         } catch (DatabaseException e) {
            throw e;
         } catch (Exception e) {
            throw new DatabaseException(e);
         }
      } catch (Throwable undeclared) {
         throw rethrow(undeclared);
      }
   }

   /**
    * Kind 2 form of setSendMessages. setMessages additionally stores the org_* origin fields for
    * this kind.
    */
   public long[] setUnsentMessages(long accountId, FolderState[] messages) {
      try {
         try {
            return this.setMessages(accountId, messages, 2);
         } catch (DatabaseException e) {
            throw e;
         } catch (Exception e) {
            throw new DatabaseException(e);
         }
      } catch (Throwable undeclared) {
         throw rethrow(undeclared);
      }
   }

   /**
    * Kind 3 form of setSendMessages. The rows land in recv_messages like the inbox and are told
    * apart by folder.
    */
   public long[] setCarrierMessages(long accountId, FolderState[] messages) {
      try {
         try {
            return this.setMessages(accountId, messages, 3);
         } catch (DatabaseException e) {
            throw e;
         } catch (Exception e) {
            throw new DatabaseException(e);
         }
      } catch (Throwable undeclared) {
         throw rethrow(undeclared);
      }
   }

   /**
    * Kind 3 shares recv_messages with the inbox. This is the inbox condition query with kind 3
    * handed to MailStore, and rows are separated only by folder_id.
    */
   public MessageRecord[] getCarrierMessagesByCondition(long accountId, long folderId, int start, int count,
           int sortOrder, DisplayCondition[] conditions) throws DatabaseException {
      try {
         String[] clauses = MailStore.buildSearchSortClauses(3, sortOrder, conditions);
         Cursor cursor = null;
         if (clauses == null) {
            return null;
         }
         try {
            SQLiteOpenHelper helper = MailDatabase.getDatabase(accountId);
            if (helper == null) {
               Logger.error("getCarrierMessageConditionList : user db access error");
               return null;
            }
            SQLiteDatabase readableDatabase = helper.getReadableDatabase();
            StringBuffer selection = new StringBuffer();
            String[] selectionArgs;
            if (clauses[0] != null && clauses[1] != null) {
               selection.append("folder_id = ? AND ");
               selection.append(clauses[0]);
               String[] conditionArgs = clauses[1].split(",");
               int argCount = conditionArgs.length + 1;
               selectionArgs = new String[argCount];
               for (int index = 0; index < argCount; index++) {
                  if (index == 0) {
                     selectionArgs[index] = String.valueOf(folderId);
                  } else {
                     selectionArgs[index] = conditionArgs[index - 1];
                  }
               }
            } else {
               selection.append("folder_id = ?");
               selectionArgs = new String[]{Long.toString(folderId)};
            }
            StringBuffer limit = new StringBuffer().append(start - 1).append(",").append(count);
            String orderBy = clauses[2] != null ? clauses[2] : "recv_date DESC";
            cursor = readableDatabase.query("recv_messages",
                    new String[]{"message_id", "from_address", "to_address", "cc_address", "bcc_address",
                    "replyto_address", "from_address_view", "to_address_view", "cc_address_view",
                    "bcc_address_view", "replyto_address_view", "subject", "body_disp_outline", "recv_date",
                    "protection_state", "read_state", "replay_state", "forward_state", "attached_file",
                    "open_state", "uid", "favorite", "messageid", "reference", "content_type"},
                    selection.toString(), selectionArgs, null, null, orderBy, limit.toString());
            return MailStore.readMessageInfos(readableDatabase, null, cursor, accountId, 3, folderId, 0);
         } catch (SQLException e) {
            Logger.error("getCarrierMessageConditionList : SQLException -->" + e);
            throw new DatabaseException(e);
         } finally {
            if (cursor != null) {
               cursor.close();
            }
         }
      } catch (Throwable undeclared) {
         throw rethrow(undeclared);
      }
   }

   /**
    * Builds a full FolderState for one message: header fields, addresses, subject, body text,
    * attachments and folder. Bodies stored in files are read whole from disk. Any missing piece
    * (folder, message row, account row, or attachment rows the flag promises) logs and returns
    * null. SQL and IO errors become DatabaseException, and all three cursors are closed in
    * finally.
    */
   public FolderState getMessageDetailInfo(long accountId, long folderId, long messageId) throws DatabaseException {
      Folder folder = FolderDao.getFolderById(accountId, folderId);
      if (folder == null) {
         Logger.error("getMessageDetailInfo : No folder data");
         return null;
      }
      FolderState message = new FolderState();
      Cursor cursor = null;
      Cursor attachmentCursor = null;
      Cursor accountCursor = null;
      try {
         SQLiteOpenHelper helper = MailDatabase.getDatabase(accountId);
         if (helper == null) {
            Logger.error("getMessageDetailInfo : user db access error");
            return null;
         }
         SQLiteDatabase readableDatabase = helper.getReadableDatabase();
         // dateColumns defaults to send_date. Received kinds switch it to recv_date, and the trash
         // adds before_folder_id and message_type so they land at cursor columns 34 and 35.
         String dateColumns = "send_date AS date";
         String tableName = "recv_messages";
         int messageType;
         switch (folder.kind) {
            case 0:
               dateColumns = "recv_date AS date";
               messageType = 0;
               break;
            case 1:
               tableName = "send_messages";
               messageType = 1;
               break;
            case 2:
               tableName = "nosend_messages";
               messageType = 2;
               break;
            case 3:
               dateColumns = "recv_date AS date";
               messageType = 3;
               break;
            case 4:
               tableName = "dust_messages ";
               messageType = -1;
               dateColumns = "message_date AS date,before_folder_id,message_type";
               break;
            default:
               return null;
         }
         StringBuffer buffer = new StringBuffer();
         // The column order fixes the indexes read below: 0–9 addresses and their views, 10
         // subject, 11–16 body fields and eml_path, 17–24 state flags, size, content_type,
         // attached_file and open_state, 25–29 thread level, ids, uid and favorite, 30–31
         // display-body file fields, 32 normal_attached_file, 33 the aliased date.
         buffer.append("SELECT");
         buffer.append(" from_address,to_address,cc_address,bcc_address,replyto_address,");
         buffer.append("from_address_view,to_address_view,cc_address_view,bcc_address_view,replyto_address_view,");
         buffer.append("subject,body_flag,body,body_filename,body_disp,body_disp_outline,");
         buffer.append("eml_path,protection_state,read_state,replay_state,forward_state,size,");
         buffer.append("content_type,attached_file,open_state,thread_level,messageid,reference,uid,favorite,");
         buffer.append("body_disp_flag,body_disp_filename,");
         buffer.append("normal_attached_file,");
         buffer.append(dateColumns);
         buffer.append(" FROM ");
         buffer.append(tableName);
         buffer.append(" WHERE message_id = ");
         buffer.append(messageId);
         cursor = readableDatabase.rawQuery(buffer.toString(), null);
         if (!cursor.moveToFirst()) {
            Logger.error("getMessageDetailInfo : can not find message");
            return null;
         }
         // In the trash, the stored message_type replaces -1. The carrier flag, sender source, bcc
         // handling and attachment lookup below then follow the type stored on the row.
         if (folder.kind == 4) {
            message.beforeFolderId = cursor.getLong(34);
            messageType = cursor.getInt(35);
         }
         message.messageId = messageId;
         message.messageType = messageType;
         message.uid = cursor.getString(28);
         message.bodyOutline = cursor.getString(15);
         message.date = new Date(cursor.getLong(33));
         if (messageType == 3) {
            message.carrierMail = 1;
         } else {
            message.carrierMail = 0;
         }
         // Each int flag becomes a boolean through MailStore.isSendFolder.
         message.protectionState = MailStore.isSendFolder(cursor.getInt(17));
         message.readState = MailStore.isSendFolder(cursor.getInt(18));
         message.replyState = MailStore.isSendFolder(cursor.getInt(19));
         message.forwardState = MailStore.isSendFolder(cursor.getInt(20));
         message.openState = MailStore.isSendFolder(cursor.getInt(24));
         message.favorite = MailStore.isSendFolder(cursor.getInt(29));
         message.normalAttachedFile = MailStore.isSendFolder(cursor.getInt(32));
         // attached_file is kept both on the message and in hasAttachment. hasAttachment later
         // decides whether attachment rows must exist.
         boolean hasAttachment = message.attachedFile = MailStore.isSendFolder(cursor.getInt(23));
         String[] sender = new String[2];
         // Types 0 and 3 take the sender from the row itself, as address and view. All other types
         // read mail_address and user_name from the account's row in the common database's
         // accounts table.
         if (messageType == 0 || messageType == 3) {
            sender[0] = cursor.getString(0);
            sender[1] = cursor.getString(5);
         } else {
            SQLiteOpenHelper commonHelper = MailDatabase.getCommonDatabase();
            if (commonHelper == null) {
               Logger.error("getMessageDetailInfo : common db access error");
               return null;
            }
            SQLiteDatabase commonDatabase = commonHelper.getReadableDatabase();
            buffer.setLength(0);
            buffer.append("SELECT user_name,mail_address");
            buffer.append(" FROM accounts");
            buffer.append(" WHERE account_id = ");
            buffer.append(accountId);
            accountCursor = commonDatabase.rawQuery(buffer.toString(), null);
            if (!accountCursor.moveToFirst()) {
               Logger.error("getMessageDetailInfo : not find account");
               return null;
            }
            sender[0] = accountCursor.getString(1);
            sender[1] = accountCursor.getString(0);
         }
         message.from = MailStore.parseFromAddress(sender);
         String[] toAddresses = {cursor.getString(1), cursor.getString(6)};
         String[] ccAddresses = {cursor.getString(2), cursor.getString(7)};
         String[] bccAddresses;
         // Only types 1 and 2 carry bcc addresses; every other type passes null to
         // parseAddressBundles.
         if (messageType != 1 && messageType != 2) {
            bccAddresses = null;
         } else {
            bccAddresses = new String[]{cursor.getString(3), cursor.getString(8)};
         }
         message.recipients = MailStore.parseAddressBundles(toAddresses, ccAddresses, bccAddresses);
         message.replyTo = MailStore.buildRecipients(new String[]{cursor.getString(4), cursor.getString(9)});
         String subjectText = cursor.getString(10);
         SubjectData subject = new SubjectData();
         subject.text = subjectText;
         subject.convertedText = MailStore.convertText(subjectText);
         message.subject = subject;
         message.size = cursor.getInt(21);
         message.contentType = cursor.getInt(22);
         message.messageIdHeader = cursor.getString(26);
         message.references = cursor.getString(27);
         message.threadLevel = cursor.getInt(25);
         Contact body = new Contact();
         // When body_flag is non-zero, the body lives in the file named by body_filename. It is
         // read whole with IOUtils, and the reader is closed even on failure. Otherwise the body
         // column is used. The text goes into Contact.name, eml_path into extra, and the display
         // body into address. An unreadable file raises an IOException, which is reported as
         // DatabaseException.
         if (cursor.getInt(11) != 0) {
            StringBuffer path = new StringBuffer().append(cursor.getString(13));
            FileReader fileReader = new FileReader(path.toString());
            BufferedReader reader = new BufferedReader(fileReader);
            StringBuffer text = new StringBuffer();
            try {
               text.append(IOUtils.toString(reader));
            } finally {
               reader.close();
            }
            body.name = text.toString();
         } else {
            body.name = cursor.getString(12);
         }
         body.extra = cursor.getString(16);
         // The display body follows the same rule: a non-zero body_disp_flag reads the file named
         // in body_disp_filename, and zero uses the body_disp column.
         if (cursor.getInt(30) != 0) {
            StringBuffer path = new StringBuffer().append(cursor.getString(31));
            FileReader fileReader = new FileReader(path.toString());
            BufferedReader reader = new BufferedReader(fileReader);
            StringBuffer text = new StringBuffer();
            try {
               text.append(IOUtils.toString(reader));
            } finally {
               reader.close();
            }
            body.address = text.toString();
         } else {
            body.address = cursor.getString(14);
         }
         message.detail = body;
         if (hasAttachment) {
            // Trash attachments live in dust_attached_files. Rows are matched by message id and by
            // the message type settled above. If attached_file is set but no row matches, the
            // whole lookup returns null.
            String attachmentTable = folder.kind == 4 ? "dust_attached_files" : "attached_files";
            buffer.setLength(0);
            attachmentCursor = readableDatabase.rawQuery(buffer.append("SELECT")
                    .append(" file_id,file_name,print_name,file_path,size,decode_size,content_id,get_state")
                    .append(" FROM ").append(attachmentTable).append(" WHERE message_id = ").append(messageId)
                    .append(" AND message_type = ").append(messageType).toString(), null);
            if (!attachmentCursor.moveToFirst()) {
               Logger.error("getMessageDetailInfo : can not find attached_files");
               return null;
            }
            // The array is sized from the cursor count and filled in cursor order. extraInfo is
            // always set to an empty string.
            MailItem[] attachments = new MailItem[attachmentCursor.getCount()];
            int index = 0;
            do {
               MailItem attachment = new MailItem();
               attachment.fileId = attachmentCursor.getInt(0);
               attachment.fileName = attachmentCursor.getString(1);
               attachment.printName = attachmentCursor.getString(2);
               attachment.filePath = attachmentCursor.getString(3);
               attachment.size = attachmentCursor.getInt(4);
               attachment.contentId = attachmentCursor.getString(6);
               attachment.messageId = messageId;
               attachment.messageType = messageType;
               attachment.decodeSize = attachmentCursor.getInt(5);
               attachment.extraInfo = "";
               attachment.getState = attachmentCursor.getInt(7);
               attachments[index] = attachment;
               index++;
            } while (attachmentCursor.moveToNext());
            message.children = attachments;
         }
         // The folder is fetched a second time for the copy stored on the result. A null here also
         // fails the call.
         Folder folderData = FolderDao.getFolderById(accountId, folderId);
         if (folderData == null) {
            Logger.error("getMessageDetailInfo : get folderData error");
            return null;
         }
         message.folder = folderData;
         message.folderId = folderId;
         return message;
      } catch (SQLException e) {
         Logger.error("getMessageDetailInfo : SQLException -->" + e);
         throw new DatabaseException(e);
      } catch (IOException e) {
         Logger.error("getMessageDetailInfo : IOException -->" + e);
         throw new DatabaseException(e);
      } finally {
         if (cursor != null) {
            cursor.close();
         }
         if (accountCursor != null) {
            accountCursor.close();
         }
         if (attachmentCursor != null) {
            attachmentCursor.close();
         }
      }
   }

   /**
    * Carrier counterpart of getInboxMessages: the same recv_messages query and paging, read as
    * kind 3.
    */
   public MessageRecord[] getCarrierMessages(long accountId, long folderId, int start, int count) throws DatabaseException {
      try {
         Cursor cursor = null;
         try {
            SQLiteOpenHelper helper = MailDatabase.getDatabase(accountId);
            if (helper == null) {
               Logger.error("getCarrierMessageList : user db access error");
               return null;
            }
            SQLiteDatabase readableDatabase = helper.getReadableDatabase();
            cursor = readableDatabase.rawQuery(new StringBuffer().append("SELECT * ").append(" FROM recv_messages")
                    .append(" WHERE folder_id = ").append(folderId).append(" ORDER BY recv_date DESC")
                    .append(" LIMIT ").append(count).append(" OFFSET ").append(start - 1).toString(), null);
            return MailStore.readMessageInfos(readableDatabase, null, cursor, accountId, 3, folderId, 0);
         } catch (SQLException e) {
            Logger.error("getCarrierMessageList : SQLException -->" + e);
            throw new DatabaseException(e);
         } finally {
            if (cursor != null) {
               cursor.close();
            }
         }
      } catch (Throwable undeclared) {
         throw rethrow(undeclared);
      }
   }

   /**
    * MailStore first returns the thread-top ids for the kind with 1-based paging, then builds one
    * MailRef per id. A single failed lookup discards the whole page and returns null. A null id
    * list from MailStore likewise returns null.
    */
   public MailRef[] getMessageSummaries(long accountId, int kind, int start, int count, boolean option)
           throws DatabaseException {
      SQLiteOpenHelper helper = MailDatabase.getDatabase(accountId);
      if (helper == null) {
         Logger.error("user db access error");
         return null;
      }
      SQLiteDatabase database = helper.getReadableDatabase();
      String[] topMessageIds = MailStore.getTopMessageIds(database, accountId, 0, kind, -1L, start, count, option);
      if (topMessageIds == null) {
         return null;
      }
      MailRef[] summaries = new MailRef[topMessageIds.length];
      int length = topMessageIds.length;
      for (int index = 0; index < length; index++) {
         MailRef summary = MailStore.getThreadTopMessage(database, accountId, 0, kind, -1L, topMessageIds[index]);
         if (summary == null) {
            return null;
         }
         summaries[index] = summary;
      }
      return summaries;
   }

   /**
    * Moves each message from the unsent folder (kind 2) into the send folder (kind 1) and records
    * its recipients in the send history. Each Pair holds the message id as a Long and the Date
    * handed to the move. Both folders must exist, or null is returned. A failed move sets that
    * slot to null and returns the array at once, with later slots null; moves already done stay
    * done.
    */
   public Stats[] moveMessageToSend(long accountId, Pair[] messages) throws DatabaseException {
      if (messages != null) {
         Stats[] locations = new Stats[messages.length];
         Folder unsentFolder = FolderDao.getFolderByType(accountId, 2);
         if (unsentFolder == null) {
            return null;
         }
         Folder sendFolder = FolderDao.getFolderByType(accountId, 1);
         if (sendFolder == null) {
            return null;
         }
         for (int index = 0; index < messages.length; index++) {
            // The reply/forward state update runs before the move, using the old id. Its Stats
            // result, or a fresh one, then holds the account id, send folder id and new id in
            // totalCount, unreadCount and sentCount: account 3, folder 12 and new id 40 give 3, 12
            // and 40.
            locations[index] = MailStore.updateReplayOrForwardState(accountId, ((Long) messages[index].first).longValue(), 0,
                    this.context);
            long newId = moveMessage(accountId, unsentFolder, sendFolder, ((Long) messages[index].first).longValue(),
                    (Date) messages[index].second);
            if (newId < 0L) {
               locations[index] = null;
               return locations;
            }
            if (locations[index] == null) {
               locations[index] = new Stats();
            }
            locations[index].totalCount = accountId;
            locations[index].unreadCount = sendFolder.id;
            locations[index].sentCount = newId;
            // The history is read back from send_messages under the new id, so this call must come
            // after the move.
            recordSendHistory(accountId, newId, 0);
            // The flag is checked after the message is fully processed, so the message just moved
            // is still in the result.
            if (cancelled) {
               return locations;
            }
         }
         return locations;
      }
      Logger.error("moveMessageToSend : No messageId");
      return null;
   }

   /**
    * Copies the to, cc and bcc addresses of one sent message into send_history in the option
    * database. protocol 0 reads send_messages and 1 reads send_messages_for_imap. All inserts
    * share one immediate transaction that is committed only when the message row is found. In
    * every other case, including an SQLException that is logged and not rethrown, the finally
    * block rolls it back. A missing option or account database makes it return with nothing
    * written.
    */
   public void recordSendHistory(long accountId, long messageId, int protocol) {
      try {
         MailDatabaseHelper optionHelper = MailDatabase.getOptionDatabase();
         if (optionHelper == null) {
            return;
         }
         SQLiteDatabase writableDatabase = optionHelper.getWritableDatabase();
         SQLiteOpenHelper helper = MailDatabase.getDatabase(accountId);
         if (helper == null) {
            return;
         }
         SQLiteDatabase readableDatabase = helper.getReadableDatabase();
         long time = new Date().getTime();
         StringBuffer buffer = new StringBuffer();
         buffer.append("SELECT ");
         buffer.append("to_address,");
         buffer.append("cc_address,");
         buffer.append("bcc_address,");
         buffer.append("to_address_view,");
         buffer.append("cc_address_view,");
         buffer.append("bcc_address_view");
         buffer.append(" FROM ");
         if (protocol == 0) {
            buffer.append("send_messages");
         } else if (protocol == 1) {
            buffer.append("send_messages_for_imap");
         }
         buffer.append(" WHERE ").append("message_id = ").append(messageId);
         Cursor cursor = null;
         boolean committed = false;
         try {
            // The option transaction starts before the read, so the trimming and inserts done by
            // upsertHistory for all three lists commit or roll back together.
            optionHelper.beginImmediateTransaction(writableDatabase);
            cursor = readableDatabase.rawQuery(buffer.toString(), null);
            if (cursor != null && cursor.moveToFirst()) {
               StringBuffer toAddresses = new StringBuffer(cursor.getString(0));
               StringBuffer ccAddresses = new StringBuffer(cursor.getString(1));
               StringBuffer bccAddresses = new StringBuffer(cursor.getString(2));
               String toViews = cursor.getString(3);
               String ccViews = cursor.getString(4);
               String bccViews = cursor.getString(5);
               this.appendAddressHistory(toAddresses, toViews, accountId, writableDatabase, time);
               this.appendAddressHistory(ccAddresses, ccViews, accountId, writableDatabase, time);
               this.appendAddressHistory(bccAddresses, bccViews, accountId, writableDatabase, time);
               optionHelper.commit(writableDatabase);
               committed = true;
            }
         } catch (SQLException e) {
            Logger.error("setSendHistory SQLException : " + e);
         } finally {
            if (cursor != null) {
               cursor.close();
            }
            if (!committed) {
               optionHelper.rollback(writableDatabase);
            }
         }
      } catch (Throwable undeclared) {
         throw rethrow(undeclared);
      }
   }

   // Splits the "\r"-separated address list and stores each entry with its display name.
   private void appendAddressHistory(StringBuffer addresses, String addressViews, long accountId,
           SQLiteDatabase database, long time) {
      // Each entry loses its first and last character. For "[a]\r[b]", the first pass finds the CR
      // at 3, raises start to 1 and takes "a". The second pass finds no CR and takes from start+1
      // to length-1, giving "b". Every entry is stored as send history, type 1.
      int length = addresses.length();
      if (length > 0) {
         String[] views = addressViews.split("\r");
         int viewCount = views.length;
         int position = 0;
         int start = 0;
         int viewIndex = 0;
         while (position < length) {
            position = addresses.indexOf("\r", position);
            String address;
            if (position == -1) {
               address = addresses.substring(start + 1, length - 1);
               position = length;
            } else {
               start++;
               address = addresses.substring(start, position - 1);
               position++;
               start = position;
            }
            // Views are matched to entries by position. Once they run out, each remaining entry is
            // stored with an empty view.
            if (viewCount <= viewIndex) {
               this.upsertHistory(database, accountId, 1, address, time, "");
               continue;
            }
            this.upsertHistory(database, accountId, 1, address, time, views[viewIndex]);
            viewIndex++;
         }
      }
   }

   /**
    * Moves one message between folders in its own pair of immediate transactions, begun on the
    * common database and then the account database. Same-kind folders only rewrite folder_id in
    * place and keep the id. Across kinds, MailStore prepares the destination and copies the row,
    * returning a new id. On success, pending op 2 with both ids is queued and the transactions go
    * to PendingMessageOps.applyPending. Every failure path passes them to finishTransactions and
    * ends in -1 or an exception.
    */
   private long moveMessage(long accountId, Folder sourceFolder, Folder destFolder, long messageId, Date date)
           throws DatabaseException {
      MailDatabaseHelper commonHelper = MailDatabase.getCommonDatabase();
      if (commonHelper == null) {
         Logger.error("common db access error");
         return -1L;
      }
      MailDatabaseHelper userHelper = MailDatabase.getDatabase(accountId);
      if (userHelper == null) {
         Logger.error("user db access error");
         return -1L;
      }
      SQLiteDatabase commonDatabase = commonHelper.getWritableDatabase();
      SQLiteDatabase userDatabase = userHelper.getWritableDatabase();
      long newId;
      try {
         commonHelper.beginImmediateTransaction(commonDatabase);
         userHelper.beginImmediateTransaction(userDatabase);
         if (sourceFolder.kind == destFolder.kind) {
            this.updateMessageFolder(commonDatabase, userDatabase, accountId, 0, sourceFolder, destFolder, messageId,
                    false);
            newId = messageId;
         } else {
            int sourceType = MailStore.toBoxType(sourceFolder.kind);
            int destType = MailStore.toBoxType(destFolder.kind);
            // A kind with no box type (-1) takes the other side's: source -1 with destination 1
            // gives sourceType 1 and type 1, and destination -1 with source 0 gives type 0.
            if (sourceType == -1) {
               sourceType = destType;
            }
            int type = destType == -1 ? sourceType : destType;
            // updateMessageStatus is called for the destination kind with a count of 1. false
            // stops the move with -1 before anything is copied.
            if (!MailStore.updateMessageStatus(this.context, commonDatabase, userDatabase, accountId, 0,
                    destFolder.kind, 1, true)) {
               newId = -1L;
            } else {
               newId = MailStore.copyMessageWithDate(commonDatabase, userDatabase, accountId, 0, destFolder,
                       sourceFolder, type, sourceType, messageId, date);
            }
         }
         // Only a non-negative id reaches applyPending. A -1 from either branch falls through to
         // finishTransactions at the end.
         if (newId >= 0L) {
            PendingMessageOps.enqueueWithNewIds(2, accountId, sourceFolder.id, destFolder.id, messageId, newId);
            PendingMessageOps.applyPending(commonHelper, commonDatabase, null, null, userHelper, userDatabase);
            return newId;
         }
      } catch (SQLException e) {
         Logger.error("moveMessage SQLException : " + e);
         DatabaseException wrapped = new DatabaseException(e);
         PendingMessageOps.finishTransactions(commonHelper, commonDatabase, null, null, userHelper, userDatabase);
         throw wrapped;
      } catch (Throwable thrown) {
         PendingMessageOps.finishTransactions(commonHelper, commonDatabase, null, null, userHelper, userDatabase);
         throw rethrow(thrown);
      }
      PendingMessageOps.finishTransactions(commonHelper, commonDatabase, null, null, userHelper, userDatabase);
      return -1L;
   }

   /**
    * Follows the same branching as moveMessage but runs on databases the caller supplies. No
    * transaction is begun, committed or rolled back here, so the caller owns atomicity. Across
    * kinds it uses MailStore.moveMessages and copyMessageToFolder, where no pending op is queued
    * here. For the same kind it lets updateMessageFolder queue one.
    */
   private long moveMessageWithDatabases(long accountId, Folder sourceFolder, Folder destFolder, long messageId,
           SQLiteDatabase commonDatabase, SQLiteDatabase userDatabase) throws DatabaseException {
      try {
         if (sourceFolder.kind != destFolder.kind) {
            int sourceType = MailStore.toBoxType(sourceFolder.kind);
            int destType = MailStore.toBoxType(destFolder.kind);
            if (sourceType == -1) {
               sourceType = destType;
            }
            int type = destType == -1 ? sourceType : destType;
            if (!MailStore.moveMessages(this.context, commonDatabase, userDatabase, accountId, 0,
                    destFolder.kind, 1, true, true)) {
               return -1L;
            }
            messageId = MailStore.copyMessageToFolder(commonDatabase, userDatabase, accountId, 0, destFolder,
                    sourceFolder, type, sourceType, messageId, null, true);
            if (messageId < 0L) {
               return -1L;
            }
         } else {
            this.updateMessageFolder(commonDatabase, userDatabase, accountId, 0, sourceFolder, destFolder, messageId,
                    true);
         }
         return messageId;
      } catch (SQLException e) {
         throw DatabaseErrors.wrap("moveMessage SQLException : ", e, e);
      }
   }

   /**
    * Rewrites the row in place in the destination kind's table. Callers use it only when both
    * folders share a kind, so that is also the source table. Moving message 8 from folder 3 to 5
    * sets folder_id 5 and before_folder_id 3, and the id is unchanged. With enqueue set, pending
    * op 2 mapping the id to itself is queued before MailStore.deleteMessageRecords runs with the
    * same id as old and new.
    */
   public long updateMessageFolder(SQLiteDatabase commonDatabase, SQLiteDatabase userDatabase, long accountId,
           int protocol, Folder sourceFolder, Folder destFolder, long messageId, boolean enqueue) {
      userDatabase.execSQL(StringBuilderUtil.newBuffer("UPDATE ").append(MailStore.getTableName(0, destFolder.kind))
              .append(" SET folder_id = ").append(destFolder.id).append(", before_folder_id = ")
              .append(sourceFolder.id).append(" WHERE message_id = ").append(messageId).toString());
      if (enqueue) {
         PendingMessageOps.enqueueWithNewIds(2, accountId, sourceFolder.id, destFolder.id, messageId, messageId);
      }
      MailStore.deleteMessageRecords(commonDatabase, userDatabase, accountId, protocol, sourceFolder, destFolder,
              messageId, messageId);
      return messageId;
   }

   /**
    * Applies the fields of status that are not -1 to the listed messages of one folder. Each is
    * updated both in the account table and in the common integrate table, inside one immediate
    * transaction per database. Returns false for an empty id list, a missing database or a
    * negative update result, rolling back both. An SQLException is wrapped in DatabaseException.
    * The finished flag tells finally whether a rollback is still owed.
    */
   public boolean setMessageStatus(long accountId, long folderId, long[] messageIds, MessageStatus status)
           throws DatabaseException {
      // The folder's kind picks both table names. The folder_id condition added below leaves out
      // ids that belong to another folder.
      int kind = FolderDao.getFolderById(accountId, folderId).kind;
      int length = messageIds.length;
      if (length <= 0) {
         return false;
      }
      MailDatabaseHelper commonHelper = null;
      SQLiteDatabase commonDatabase = null;
      MailDatabaseHelper userHelper = null;
      SQLiteDatabase userDatabase = null;
      boolean finished = false;
      try {
         commonHelper = MailDatabase.getCommonDatabase();
         if (commonHelper == null) {
            Logger.error("setMessageStatus : common db access error");
            finished = true;
            return false;
         }
         commonDatabase = commonHelper.getWritableDatabase();
         userHelper = MailDatabase.getDatabase(accountId);
         if (userHelper == null) {
            Logger.error("setMessageStatus : user db access error");
            finished = true;
            try {
               commonHelper.rollback(commonDatabase);
            } catch (Exception e) {
               Log.v("CommonFunctionDatabase", "setMessageStatusForPop1:rollback exception");
            }
            return false;
         }
         userDatabase = userHelper.getWritableDatabase();
         commonHelper.beginImmediateTransaction(commonDatabase);
         userHelper.beginImmediateTransaction(userDatabase);
         String tableName = MailStore.getTableName(0, kind);
         String integrateTableName = MailStore.getIntegrateTableName(kind);
         ContentValues values = new ContentValues();
         int index = 0;
         // Updates are issued in chunks of up to 1000 message ids.
         for (int offset = 0; offset < length; offset += 1000) {
            // Each chunk builds a clause such as " message_id IN ( 4, 9 ) AND folder_id = 7".
            StringBuffer where = new StringBuffer();
            // index counts within the chunk and is reset at the end of each pass. 2500 ids run as
            // 0–999, 1000–1999 and 2000–2499, and the last inner loop stops when offset + index
            // reaches length.
            while (index < 1000 && length > offset + index) {
               if (index == 0) {
                  where.append(" message_id IN ( ");
               } else {
                  where.append(", ");
               }
               where.append(messageIds[offset + index]);
               index++;
            }
            where.append(" ) AND folder_id = ");
            where.append(folderId);
            // values is reused across chunks, and the same fields are put again on each pass, so
            // every chunk gets the same update.
            if (status.replyState != -1) {
               values.put("replay_state", Integer.valueOf(status.replyState));
            }
            if (status.forwardState != -1) {
               values.put("forward_state", Integer.valueOf(status.forwardState));
            }
            if (status.readState != -1) {
               values.put("read_state", Integer.valueOf(status.readState));
            }
            if (status.protectionState != -1) {
               values.put("protection_state", Integer.valueOf(status.protectionState));
            }
            if (status.openState != -1) {
               values.put("open_state", Integer.valueOf(status.openState));
            }
            if (status.favorite != -1) {
               values.put("favorite", Integer.valueOf(status.favorite));
            }
            if (status.markFlag1 != -1) {
               values.put("mark_flag_1", Integer.valueOf(status.markFlag1));
            }
            if (status.markFlag2 != -1) {
               values.put("mark_flag_2", Integer.valueOf(status.markFlag2));
            }
            if (status.markFlag3 != -1) {
               values.put("mark_flag_3", Integer.valueOf(status.markFlag3));
            }
            if (status.secretState1 != -1) {
               values.put("secret_state_1", Integer.valueOf(status.secretState1));
            }
            if (status.secretState2 != -1) {
               values.put("secret_state_2", Integer.valueOf(status.secretState2));
            }
            if (userDatabase.update(tableName, values, where.toString(), null) < 0) {
               Logger.error("setMessageStatus : message update error");
               finished = true;
               try {
                  userHelper.rollback(userDatabase);
                  commonHelper.rollback(commonDatabase);
               } catch (Exception e) {
                  Log.v("CommonFunctionDatabase", "setMessageStatusForPop1:rollback exception");
               }
               return false;
            }
            // new_arrived_flag is added only for the integrate update and removed afterwards,
            // because the account-table update of the next chunk reuses values.
            if (status.clearNewArrived) {
               values.put("new_arrived_flag", Integer.valueOf(0));
            }
            // Integrate rows carry account_id, so the chunk's clause is prefixed with it to touch
            // only this account's copies.
            if (commonDatabase.update(integrateTableName, values, new StringBuffer().append(" account_id = ")
                    .append(accountId).append(" AND ").append(where.toString()).toString(), null) < 0) {
               Logger.error("setMessageStatus : unifiedTable update error");
               finished = true;
               try {
                  userHelper.rollback(userDatabase);
                  commonHelper.rollback(commonDatabase);
               } catch (Exception e) {
                  Log.v("CommonFunctionDatabase", "setMessageStatusForPop1:rollback exception");
               }
               return false;
            }
            if (status.clearNewArrived) {
               values.remove("new_arrived_flag");
            }
            index = 0;
         }
         // The account database is committed first, then the common one.
         userHelper.commit(userDatabase);
         commonHelper.commit(commonDatabase);
         finished = true;
         return true;
      } catch (SQLException e) {
         Logger.error("setMessageStatus : SQLException -->" + e);
         throw new DatabaseException(e);
      } finally {
         if (!finished) {
            try {
               if (userHelper != null) {
                  userHelper.rollback(userDatabase);
               }
               if (commonHelper != null) {
                  commonHelper.rollback(commonDatabase);
               }
            } catch (Exception e) {
               Log.v("CommonFunctionDatabase", "setMessageStatusForPop1:rollback exception");
            }
         }
      }
   }

   /**
    * Accepts only type 0, the received history, and delegates to upsertHistory. Any other type
    * with a non-empty address returns false. An empty address writes nothing and returns false.
    * substring(0, length) passes the whole address.
    */
   public boolean addHistoryEntry(SQLiteDatabase database, long accountId, int type, String address, long time,
           String addressView) {
      int length = address.length();
      boolean result = false;
      if (length > 0) {
         if (type != 0) {
            return false;
         }
         result = this.upsertHistory(database, accountId, type, address.substring(0, length), time, addressView);
         if (!result) {
            return false;
         }
      }
      return result;
   }

   /**
    * Sets folder_id to folderId on each listed message in the table for that folder's kind. It
    * issues one UPDATE per id inside one immediate transaction, and before_folder_id is left as it
    * is. An unknown kind logs and skips the updates, returning false.
    */
   public boolean updateStoreFolderNumber(long accountId, long[] messageIds, long folderId) throws DatabaseException {
      Folder folder = FolderDao.getFolderById(accountId, folderId);
      SQLiteDatabase database = null;
      MailDatabaseHelper helper = null;
      boolean updated = false;
      try {
         helper = MailDatabase.getDatabase(accountId);
         if (helper == null) {
            Logger.error("user db access error");
            return false;
         }
         database = helper.getWritableDatabase();
         String tableName = "recv_messages";
         boolean validKind = true;
         switch (folder.kind) {
            case 0:
            case 3:
               break;
            case 1:
               tableName = "send_messages";
               break;
            case 2:
               tableName = "nosend_messages";
               break;
            case 4:
               tableName = "dust_messages ";
               break;
            default:
               Logger.error("updateStoreFolderNumber Parameter error");
               validKind = false;
               break;
         }
         if (validKind) {
            helper.beginImmediateTransaction(database);
            for (int index = 0; index < messageIds.length; index++) {
               database.execSQL(new StringBuffer().append("UPDATE ").append(tableName).append(" SET ")
                       .append("folder_id=").append(folderId).append(" WHERE message_id =")
                       .append(messageIds[index]).toString());
            }
            updated = true;
         }
      } catch (SQLException e) {
         Logger.error("updateStoreFolderNumber SQLException : " + e);
         DatabaseException wrapped = new DatabaseException(e);
         if (helper != null) {
            helper.rollback(database);
         }
         throw wrapped;
      } catch (Throwable thrown) {
         if (helper != null) {
            helper.commit(database);
         }
         throw rethrow(thrown);
      }
      helper.commit(database);
      return updated;
   }

   /**
    * Applies MailStore.setMessageInfoExec to each message in order, with the folder looked up
    * once. The first failure stops the loop and returns false; no rollback of earlier messages is
    * attempted here.
    */
   public boolean setMessageInfo(long accountId, long folderId, FolderState[] messages) throws DatabaseException {
      Folder folder = FolderDao.getFolderById(accountId, folderId);
      if (folder == null) {
         Logger.error("setMessageInfo : parameter error");
         return false;
      }
      for (int index = 0; index < messages.length; index++) {
         FolderState message = messages[index];
         if (!MailStore.setMessageInfoExec(this.context, accountId, 0, folder, message)) {
            Logger.error("setMessageInfo : setMessageInfoExec error");
            return false;
         }
      }
      return true;
   }

   /**
    * Lists the messages of the thread that messageId belongs to, newest first, with 1-based
    * paging. The thread is matched on top_messageid, read from messageId's row in the folder's
    * table. With allFolders the candidates are the recv_messages and send_messages rows matching
    * MailStore.buildFolderIdClause; otherwise they are all rows of the folder's table. A missing
    * folder, an empty table name, clause or date column logs and returns null.
    */
   public MessageRecord[] getThreadMessages(long accountId, long folderId, long messageId, boolean allFolders,
           int start, int count) throws DatabaseException {
      Folder folder = FolderDao.getFolderById(accountId, folderId);
      Cursor cursor = null;
      MessageRecord[] records = null;
      if (folder == null) {
         Logger.error("getThreadMessageExec : No folder data");
      } else {
         int kind = folder.kind;
         String tableName = MailStore.getTableName(0, kind);
         if (tableName.isEmpty()) {
            Logger.error("getThreadMessageExec : Incorrect folderId specified");
         } else {
            try {
               SQLiteOpenHelper helper = MailDatabase.getDatabase(accountId);
               if (helper == null) {
                  Logger.error("user db access error");
                  return records;
               }
               SQLiteDatabase readableDatabase = helper.getReadableDatabase();
               StringBuffer buffer = new StringBuffer();
               buffer.append("SELECT * FROM ");
               buffer.append(" (");
               // Both UNION branches select the same 35 columns and alias each table's date to
               // message_date. The outer ORDER BY then sorts rows from either table together.
               if (allFolders) {
                  String folderClause = MailStore.buildFolderIdClause(accountId, 0);
                  if (folderClause == null || folderClause.isEmpty()) {
                     Logger.error("getThreadMessageExec : selectedFolder err");
                     return records;
                  }
                  buffer.append("SELECT");
                  buffer.append(" message_id,message_type,from_address,to_address,cc_address,bcc_address,replyto_address,");
                  buffer.append(" from_address_view,to_address_view,cc_address_view,bcc_address_view,replyto_address_view,");
                  buffer.append(" subject,body_disp_outline,recv_date AS message_date,");
                  buffer.append(" protection_state,read_state,replay_state,forward_state,");
                  buffer.append(" size,content_type,attached_file,open_state,");
                  buffer.append(" folder_id,top_messageid,thread_data,messageid,reference,uid,favorite");
                  buffer.append(" ,mark_flag_1,mark_flag_2,mark_flag_3,secret_state_1,secret_state_2");
                  buffer.append(" FROM recv_messages");
                  buffer.append(" WHERE ");
                  buffer.append(folderClause);
                  buffer.append(" UNION ALL ");
                  buffer.append("SELECT");
                  buffer.append(" message_id,message_type,from_address,to_address,cc_address,bcc_address,replyto_address,");
                  buffer.append(" from_address_view,to_address_view,cc_address_view,bcc_address_view,replyto_address_view,");
                  buffer.append(" subject,body_disp_outline,send_date AS message_date,");
                  buffer.append(" protection_state,read_state,replay_state,forward_state,");
                  buffer.append(" size,content_type,attached_file,open_state,");
                  buffer.append(" folder_id,top_messageid,thread_data,messageid,reference,uid,favorite");
                  buffer.append(" ,mark_flag_1,mark_flag_2,mark_flag_3,secret_state_1,secret_state_2");
                  buffer.append(" FROM send_messages");
                  buffer.append(" WHERE ");
                  buffer.append(folderClause);
               } else {
                  // Single-table form: the kind's date column is aliased to message_date, and the
                  // trash adds before_folder_id. No folder filter is applied, so the thread spans
                  // the whole table.
                  String dateColumn = MailStore.getDateColumn(kind);
                  if (dateColumn.isEmpty()) {
                     Logger.error("getThreadMessageExec : dateColumn err");
                     return records;
                  }
                  String dateSelection = dateColumn + " AS message_date";
                  buffer.append(" SELECT");
                  buffer.append(" message_id,message_type,from_address,to_address,cc_address,bcc_address,replyto_address,");
                  buffer.append(" from_address_view,to_address_view,cc_address_view,bcc_address_view,replyto_address_view,");
                  buffer.append(" subject,body_disp_outline,");
                  buffer.append(dateSelection);
                  buffer.append(",protection_state,read_state,replay_state,forward_state,");
                  buffer.append(" size,content_type,attached_file,open_state,");
                  buffer.append(" folder_id,top_messageid,thread_data,messageid,reference,uid,favorite");
                  buffer.append(" ,mark_flag_1,mark_flag_2,mark_flag_3,secret_state_1,secret_state_2");
                  if (kind == 4) {
                     buffer.append(",before_folder_id");
                  }
                  buffer.append(" FROM ");
                  buffer.append(tableName);
               }
               // For messageId 8, start 1 and count 10, the query ends "WHERE top_messageid =
               // (SELECT top_messageid FROM <table> WHERE message_id=8) ORDER BY message_date DESC
               // LIMIT 10 OFFSET 0".
               cursor = readableDatabase.rawQuery(buffer.append(" ) ").append("WHERE")
                       .append(" top_messageid = (SELECT top_messageid FROM ").append(tableName)
                       .append("  WHERE message_id=").append(messageId).append("  ) ")
                       .append(" ORDER BY message_date DESC").append(" LIMIT ").append(count).append(" OFFSET ")
                       .append(start - 1).toString(), null);
               records = MailStore.readMessageInfos(readableDatabase, null, cursor, accountId, 99, folderId, 0);
            } catch (SQLException e) {
               Logger.error("getThreadMessageExec : SQLException -->" + e);
               throw new DatabaseException(e);
            } finally {
               if (cursor != null) {
                  cursor.close();
               }
            }
         }
      }
      return records;
   }

   /**
    * Moves the unprotected messages among messageIds between the trash and the folder of the given
    * kind, with one moveMessage call, in its own transactions, for each. Protected ids are
    * skipped, so results line up with the filtered list: 3 ids with the second protected give
    * [newId1, newId3, 0]. Returns null when a folder is missing or no id can be moved. A failed
    * move or the cancelled flag returns the results so far, with zeros after them.
    */
   private long[] moveMessages(long accountId, long[] messageIds, int kind, boolean fromTrash)
           throws DatabaseException {
      if (messageIds != null) {
         long[] results = new long[messageIds.length];
         try {
            Folder sourceFolder;
            Folder destFolder;
            // fromTrash true takes messages out of the trash (kind 4) into the kind's folder;
            // false sends them from that folder into the trash.
            if (fromTrash) {
               sourceFolder = FolderDao.getFolderByType(accountId, 4);
               destFolder = FolderDao.getFolderByType(accountId, kind);
            } else {
               sourceFolder = FolderDao.getFolderByType(accountId, kind);
               destFolder = FolderDao.getFolderByType(accountId, 4);
            }
            if (sourceFolder != null && destFolder != null) {
               long[] targetIds = this.getUnprotectedMessageIds(accountId, sourceFolder.kind, messageIds);
               if (targetIds == null) {
                  return null;
               }
               for (int index = 0; index < targetIds.length; index++) {
                  long newId = this.moveMessage(accountId, sourceFolder, destFolder, targetIds[index], null);
                  if (newId < 0L) {
                     return results;
                  }
                  results[index] = newId;
                  if (cancelled) {
                     return results;
                  }
               }
               return results;
            }
            return null;
         } catch (SQLException e) {
            throw new DatabaseException(e);
         }
      }
      Logger.error("moveMessage : No messageId");
      return null;
   }

   /**
    * Single-message form of moveMessages that runs on caller-supplied databases through
    * moveMessageWithDatabases, so no transaction is managed here. Returns -1 when a folder is
    * missing or the message is protected.
    */
   public long moveTrashMessage(long accountId, int kind, long messageId, boolean fromTrash,
           SQLiteDatabase commonDatabase, SQLiteDatabase userDatabase) throws DatabaseException {
      try {
         Folder sourceFolder;
         Folder destFolder;
         if (fromTrash) {
            sourceFolder = FolderDao.getFolderByType(accountId, 4);
            destFolder = FolderDao.getFolderByType(accountId, kind);
         } else {
            sourceFolder = FolderDao.getFolderByType(accountId, kind);
            destFolder = FolderDao.getFolderByType(accountId, 4);
         }
         long newId = -1L;
         if (sourceFolder != null && destFolder != null) {
            long[] targetIds = this.getUnprotectedMessageIds(accountId, sourceFolder.kind, new long[]{messageId});
            if (targetIds != null) {
               newId = this.moveMessageWithDatabases(accountId, sourceFolder, destFolder, targetIds[0],
                       commonDatabase, userDatabase);
            }
         }
         return newId;
      } catch (SQLException e) {
         throw new DatabaseException(e);
      }
   }

   /**
    * Returns the ids, in row order, of the listed messages in the kind's table whose
    * protection_state is 0. Returns null when none match or the database cannot be opened. The ids
    * are numbers joined straight into the IN list: {4, 9} gives "... message_id IN(4, 9);".
    */
   private long[] getUnprotectedMessageIds(long accountId, int kind, long[] messageIds) {
      SQLiteOpenHelper helper = MailDatabase.getDatabase(accountId);
      long[] result = null;
      if (helper == null) {
         Logger.error("user db access error");
         return null;
      }
      SQLiteDatabase readableDatabase = helper.getReadableDatabase();
      StringBuffer buffer = StringBuilderUtil.newBuffer("SELECT message_id FROM ");
      buffer.append(MailStore.getTableName(0, kind));
      buffer.append(" WHERE protection_state = 0 AND message_id IN(");
      for (int index = 0; index < messageIds.length; index++) {
         buffer.append(Long.toString(messageIds[index]));
         if (index < messageIds.length - 1) {
            buffer.append(", ");
         }
      }
      Cursor cursor = readableDatabase.rawQuery(buffer.append(");").toString(), null);
      if (cursor == null) {
         return null;
      }
      // No match leaves result null rather than an empty array, and callers read that as nothing
      // to move.
      if (cursor.moveToFirst()) {
         result = new long[cursor.getCount()];
         int index = 0;
         do {
            result[index] = cursor.getLong(0);
            index++;
         } while (cursor.moveToNext());
      }
      cursor.close();
      return result;
   }

   /**
    * Records one address in recv_history (type 0) or send_history (type 1); other types return
    * false. A row with the same address, matched across all accounts, gets the new time, account
    * and view. Otherwise the table is trimmed and a new row is inserted. With
    * PrivacyModeHelper.enabled, ex_integer records whether ContactLookup finds the address among
    * contacts. Returns false on a negative result; an SQLException is logged and rethrown.
    */
   public boolean upsertHistory(SQLiteDatabase database, long accountId, int type, String address, long time,
           String addressView) {
      try {
         String[] insertStatements = {
                 "insert into recv_history (recv_date, address, account_id, address_view, ex_integer) values (?,?,?,?,?)",
                 "insert into send_history (send_date, address, account_id, address_view, ex_integer) values (?,?,?,?,?)"};
         // dateColumn serves only the update branch: it starts as send_date and becomes recv_date
         // for type 0 below. orderColumn serves the trimming query.
         String dateColumn = "send_date";
         String tableName;
         String idColumn;
         String orderColumn;
         if (type == 0) {
            tableName = "recv_history";
            idColumn = "recv_history_id";
            orderColumn = "recv_date";
         } else {
            if (type != 1) {
               return false;
            }
            tableName = "send_history";
            idColumn = "send_history_id";
            orderColumn = "send_date";
         }
         Cursor cursor = null;
         Cursor historyCursor = null;
         try {
            StringBuffer buffer = new StringBuffer();
            String whereClause;
            if (type == 0) {
               buffer.append("SELECT recv_history_id FROM recv_history ");
               whereClause = "recv_history_id = ?";
               dateColumn = "recv_date";
            } else {
               buffer.append("SELECT send_history_id FROM send_history ");
               whereClause = "send_history_id = ?";
            }
            // Single quotes are doubled to keep the address a valid SQL string literal, so a'b
            // becomes 'a''b'.
            historyCursor = database.rawQuery(buffer.append("WHERE address = '")
                    .append(address.replaceAll("'", "''")).append("'").toString(), null);
            long result;
            if (historyCursor != null && historyCursor.moveToFirst()) {
               int historyId = historyCursor.getInt(0);
               ContentValues values = new ContentValues();
               values.put(dateColumn, Long.valueOf(time));
               values.put("account_id", Long.valueOf(accountId));
               if (addressView != null) {
                  values.put("address_view", addressView);
               } else {
                  values.put("address_view", "");
               }
               // On update the address is looked up as given; on insert it first goes through
               // PrivacyModeHelper.normalizeAddress.
               if (PrivacyModeHelper.enabled) {
                  if (ContactLookup.hasContact(context.getContentResolver(), address)) {
                     values.put("ex_integer", Integer.valueOf(1));
                  } else {
                     values.put("ex_integer", Integer.valueOf(0));
                  }
               }
               // Only the first matching history row is updated, keyed by its id.
               result = database.update(tableName, values, whereClause, new String[]{Integer.toString(historyId)});
            } else {
               StringBuffer query = new StringBuffer();
               query.append("SELECT ");
               query.append(idColumn);
               query.append(" FROM ");
               query.append(tableName);
               query.append(" ORDER BY ");
               query.append(orderColumn);
               query.append(" DESC");
               cursor = database.rawQuery(query.toString(), null);
               // Keep at most 30 entries: drop everything from the 30th newest on before inserting.
               if (cursor.moveToFirst() && 30 < cursor.getCount() + 1 && cursor.moveToPosition(29)) {
                  do {
                     long oldId = cursor.getLong(0);
                     query.setLength(0);
                     query.append("DELETE FROM ");
                     query.append(tableName);
                     query.append(" WHERE ");
                     query.append(idColumn);
                     query.append("=");
                     query.append(oldId);
                     database.execSQL(query.toString());
                  } while (cursor.moveToNext());
               }
               // Trimming example: 35 rows, newest first, lose positions 29–34, six rows, which
               // leaves 29 before this insert makes 30. With 29 rows nothing is deleted.
               // insertStatements is indexed by type, which the checks above limit to 0 or 1. Time
               // and account id are bound as strings.
               SQLiteStatement statement = database.compileStatement(insertStatements[type]);
               statement.bindString(1, String.valueOf(time));
               statement.bindString(2, address);
               statement.bindString(3, String.valueOf(accountId));
               if (addressView != null) {
                  statement.bindString(4, addressView);
               } else {
                  statement.bindNull(4);
               }
               // When privacy mode is off, parameter 5 stays unbound and SQLite stores NULL in
               // ex_integer.
               if (PrivacyModeHelper.enabled) {
                  if (ContactLookup.hasContact(context.getContentResolver(),
                          PrivacyModeHelper.normalizeAddress(address))) {
                     statement.bindLong(5, 1L);
                  } else {
                     statement.bindLong(5, 0L);
                  }
               }
               try {
                  result = statement.executeInsert();
               } finally {
                  statement.close();
               }
            }
            if (result < 0L) {
               Logger.error("setHistory INSERT or UPDATE result: " + result);
               return false;
            }
            return true;
         } catch (SQLException e) {
            Logger.error("setHistory SQLException : " + e);
            throw e;
         } finally {
            if (cursor != null) {
               cursor.close();
            }
            if (historyCursor != null) {
               historyCursor.close();
            }
         }
      } catch (Throwable undeclared) {
         throw rethrow(undeclared);
      }
   }

   /**
    * Inserts a batch of new messages of one kind. Each one gets a row with thread data in the
    * account table, its body files, attachment rows, a mirror row in the common integrate table
    * and, for received mail, a history entry in the option database. One immediate transaction per
    * database covers the whole batch. Any failure rolls all three back, deletes the body files
    * already written and returns null or rethrows. Success commits common, option and account
    * databases and returns the new ids in input order.
    */
   private long[] setMessages(long accountId, FolderState[] messages, int kind) throws DatabaseException {
      String tableName = "recv_messages";
      switch (kind) {
         case 0:
         case 3:
            break;
         case 1:
            tableName = "send_messages";
            break;
         case 2:
            tableName = "nosend_messages";
            break;
         case 4:
            tableName = "dust_messages";
            break;
         default:
            Logger.error("setMessages : messageKind error");
            return null;
      }
      MailDatabaseHelper commonHelper = MailDatabase.getCommonDatabase();
      if (commonHelper == null) {
         Logger.error("setMessages : common db access error");
         return null;
      }
      MailDatabaseHelper optionHelper = MailDatabase.getOptionDatabase();
      if (optionHelper == null) {
         Logger.error("setMessages : option db access error");
         return null;
      }
      MailDatabaseHelper userHelper = MailDatabase.getDatabase(accountId);
      if (userHelper == null) {
         Logger.error("setMessages : user db access error");
         return null;
      }
      long[] messageIds;
      String[] bodyFiles;
      String[] bodyDispFiles;
      int count;
      // A null batch counts as empty. If updateMessageStatus then agrees, the loop does not run
      // and the commit returns an empty array.
      if (messages == null) {
         messageIds = null;
         bodyFiles = null;
         bodyDispFiles = null;
         count = 0;
      } else {
         count = messages.length;
         messageIds = new long[count];
         bodyFiles = new String[count];
         bodyDispFiles = new String[count];
      }
      SQLiteDatabase userDatabase = null;
      SQLiteDatabase commonDatabase = null;
      SQLiteDatabase optionDatabase = null;
      boolean succeeded = false;
      try {
         commonDatabase = commonHelper.getReadableDatabase();
         commonHelper.beginImmediateTransaction(commonDatabase);
         optionDatabase = optionHelper.getReadableDatabase();
         optionHelper.beginImmediateTransaction(optionDatabase);
         userDatabase = userHelper.getWritableDatabase();
         userHelper.beginImmediateTransaction(userDatabase);
         // updateMessageStatus is told how many messages are coming. false leaves succeeded false,
         // so nothing is inserted and the method returns null after the rollback.
         if (MailStore.updateMessageStatus(this.context, commonDatabase, userDatabase, accountId, 0, kind, count,
                 true)) {
            new SortRuleStore(this.context);
            succeeded = true;
            messageLoop:
            for (int index = 0; index < count; index++) {
               FolderState message = messages[index];
               long time = message.date.getTime();
               String topMessageId;
               int threadLevel;
               // topMessageId is references up to and including the first '>', and threadLevel is
               // one more than the count of '@' signs in references. "<a@x> <b@y>" gives "<a@x>"
               // and 3. Without references the message starts its own thread at level 1 under its
               // messageIdHeader. An '@' at index 0 ends the count, and references without '>'
               // give an empty top id.
               if (message.references != null && !message.references.isEmpty()) {
                  topMessageId = message.references.substring(0, message.references.indexOf(">") + 1);
                  String reference = message.references;
                  int searchFrom = 0;
                  int atCount = 0;
                  while (true) {
                     int atIndex = reference.indexOf("@", searchFrom);
                     if (atIndex <= 0) {
                        break;
                     }
                     atCount++;
                     searchFrom = atIndex + 1;
                  }
                  threadLevel = atCount + 1;
               } else {
                  topMessageId = message.messageIdHeader;
                  threadLevel = 1;
               }
               String reference;
               if (message.references != null && !message.references.isEmpty()) {
                  reference = message.references;
               } else {
                  reference = "";
               }
               // Each message names its own folder. A folder id with no folder fails the whole
               // batch.
               long messageFolderId = message.folder.id;
               Folder folder = FolderDao.getFolderById(accountId, messageFolderId);
               if (folder == null) {
                  Logger.error("setMessages : no folder error");
                  succeeded = false;
                  break;
               }
               ContentValues values = MailStore.toMessageValues(this.context, message, messageFolderId, kind);
               values.put("top_messageid", topMessageId);
               values.put("thread_data", "");
               values.put("thread_level", Integer.valueOf(threadLevel));
               values.put("messageid", message.messageIdHeader);
               values.put("reference", reference);
               values.put("uid", message.uid);
               if (kind == 2) {
                  values.put("org_account_id", Long.valueOf(message.orgAccountId));
                  values.put("org_folder_id", Long.valueOf(message.orgFolderId));
                  values.put("org_message_id", Long.valueOf(message.orgMessageId));
                  values.put("org_make_kind", Integer.valueOf(message.orgMakeKind));
               }
               // insertOrThrow reports failures by throwing, which the outer catch turns into a
               // full rollback. The id it returns is the message id used by every later step.
               long insertedId = userDatabase.insertOrThrow(tableName, null, values);
               if (insertedId == -1L) {
                  Logger.error("setMessage : Failure to insert " + tableName);
                  succeeded = false;
                  break;
               }
               messageIds[index] = insertedId;
               // A body_disp_flag of 1, set by MailStore.toMessageValues, means the display body
               // goes to a file. The file is created from detail.address under the new id, and its
               // name is written back to the row. The path is kept in bodyDispFiles so that a
               // later failure can delete it.
               int bodyDispFlag = values.getAsInteger("body_disp_flag");
               if (bodyDispFlag == 1) {
                  bodyDispFiles[index] = MailStore.createBodyDisplayFile(accountId, messageIds[index], tableName,
                          message.detail.address);
                  if (bodyDispFiles[index] == null) {
                     Logger.error("setMessage : Failure create body_disp_files");
                     succeeded = false;
                     break;
                  }
                  ContentValues fileValues = new ContentValues();
                  fileValues.put("body_disp_filename", bodyDispFiles[index]);
                  if (userDatabase.update(tableName, fileValues, "message_id = ?",
                          new String[]{String.valueOf(messageIds[index])}) < 0) {
                     Logger.error("setMessage : Failure to update " + bodyDispFiles[index]);
                     succeeded = false;
                     break;
                  }
               }
               // The main body follows the same rule: flag 1 writes detail.name to a file, records
               // its name in body_filename, and keeps the path in bodyFiles for cleanup.
               int bodyFlag = values.getAsInteger("body_flag");
               if (bodyFlag == 1) {
                  bodyFiles[index] = MailStore.createBodyFile(accountId, messageIds[index], tableName,
                          message.detail.name);
                  if (bodyFiles[index] == null) {
                     Logger.error("setReciveMessage : Failure create body_files");
                     succeeded = false;
                     break;
                  }
                  ContentValues fileValues = new ContentValues();
                  fileValues.put("body_filename", bodyFiles[index]);
                  if (userDatabase.update(tableName, fileValues, "message_id = ?",
                          new String[]{String.valueOf(messageIds[index])}) < 0) {
                     Logger.error("setMessage : Failure to update " + tableName);
                     succeeded = false;
                     break;
                  }
               }
               // AttachmentRecord rows are keyed by the new id and the box type the readers look them
               // up with (the message's own type in the trash). A failed insert ends the outer loop
               // through the label, not just this inner loop.
               if (message.children != null) {
                  for (int attachmentIndex = 0; attachmentIndex < message.children.length; attachmentIndex++) {
                     ContentValues attachmentValues = new ContentValues();
                     attachmentValues.put("message_id", Long.valueOf(messageIds[index]));
                     attachmentValues.put("message_type", Integer.valueOf(kind == 4 ? message.messageType : kind));
                     attachmentValues.put("print_name", message.children[attachmentIndex].printName);
                     attachmentValues.put("file_name", message.children[attachmentIndex].fileName);
                     attachmentValues.put("file_path", message.children[attachmentIndex].filePath);
                     attachmentValues.put("size", Integer.valueOf(message.children[attachmentIndex].size));
                     attachmentValues.put("decode_size",
                             Integer.valueOf(message.children[attachmentIndex].decodeSize));
                     attachmentValues.put("content_id", message.children[attachmentIndex].contentId);
                     attachmentValues.put("get_state", Integer.valueOf(message.children[attachmentIndex].getState));
                     if (userDatabase.insert("attached_files", null, attachmentValues) == -1L) {
                        Logger.error("setReciveMessage : Failure to insert attached_files");
                        succeeded = false;
                        break messageLoop;
                     }
                  }
               }
               // Builds the mirror row for this kind's integrate table. It is tagged with
               // account_id and protocol 0 and keyed by the new message id. get_state is written
               // as 2 for every row, and all_messages_flag comes from the message's folder.
               ContentValues integrateValues = new ContentValues();
               String integrateReference;
               if (message.references != null && !message.references.isEmpty()) {
                  integrateReference = message.references;
               } else {
                  integrateReference = "";
               }
               integrateValues.put("account_id", Long.valueOf(accountId));
               integrateValues.put("message_id", Long.valueOf(messageIds[index]));
               integrateValues.put("protocol", Integer.valueOf(0));
               integrateValues.put("to_address", values.getAsString("to_address"));
               integrateValues.put("cc_address", values.getAsString("cc_address"));
               integrateValues.put("replyto_address", values.getAsString("replyto_address"));
               integrateValues.put("to_address_view", values.getAsString("to_address_view"));
               integrateValues.put("cc_address_view", values.getAsString("cc_address_view"));
               integrateValues.put("replyto_address_view", values.getAsString("replyto_address_view"));
               integrateValues.put("subject", message.subject.text);
               integrateValues.put("body_disp_outline", message.bodyOutline);
               integrateValues.put("message_date", Long.valueOf(time));
               integrateValues.put("protection_state", Integer.valueOf(MailStore.booleanToInt(message.protectionState)));
               integrateValues.put("read_state", Integer.valueOf(MailStore.booleanToInt(message.readState)));
               integrateValues.put("replay_state", Integer.valueOf(MailStore.booleanToInt(message.replyState)));
               integrateValues.put("forward_state", Integer.valueOf(MailStore.booleanToInt(message.forwardState)));
               integrateValues.put("size", Integer.valueOf(message.size));
               integrateValues.put("attached_file", Integer.valueOf(MailStore.booleanToInt(message.attachedFile)));
               integrateValues.put("open_state", Integer.valueOf(MailStore.booleanToInt(message.openState)));
               integrateValues.put("top_messageid", values.getAsString("top_messageid"));
               integrateValues.put("thread_data", values.getAsString("thread_data"));
               integrateValues.put("thread_level", values.getAsString("thread_level"));
               integrateValues.put("messageid", values.getAsString("messageid"));
               integrateValues.put("reference", integrateReference);
               integrateValues.put("uid", message.uid);
               integrateValues.put("favorite", Integer.valueOf(MailStore.booleanToInt(message.favorite)));
               integrateValues.put("content_type", values.getAsInteger("content_type"));
               integrateValues.put("folder_id", values.getAsLong("folder_id"));
               integrateValues.put("get_state", Integer.valueOf(2));
               integrateValues.put("all_messages_flag", Integer.valueOf(folder.allMessages ? 1 : 0));
               integrateValues.put("from_address", values.getAsString("from_address"));
               integrateValues.put("from_address_view", values.getAsString("from_address_view"));
               integrateValues.put("bcc_address", values.getAsString("bcc_address"));
               integrateValues.put("bcc_address_view", values.getAsString("bcc_address_view"));
               integrateValues.put("message_type", values.getAsInteger("message_type"));
               integrateValues.put("normal_attached_file",
                       Integer.valueOf(MailStore.booleanToInt(message.normalAttachedFile)));
               integrateValues.put("mark_flag_1", values.getAsInteger("mark_flag_1"));
               integrateValues.put("mark_flag_2", values.getAsInteger("mark_flag_2"));
               integrateValues.put("mark_flag_3", values.getAsInteger("mark_flag_3"));
               integrateValues.put("secret_state_1", values.getAsInteger("secret_state_1"));
               integrateValues.put("secret_state_2", values.getAsInteger("secret_state_2"));
               // new_arrived_flag is written only for kinds 0 and 4. before_folder_id is -1 except
               // in the trash, where the message's own beforeFolderId is kept.
               if (kind == 0 || kind == 4) {
                  integrateValues.put("new_arrived_flag", Integer.valueOf(MailStore.booleanToInt(message.newArrived)));
               }
               if (kind == 0 || kind == 3) {
                  integrateValues.put("before_folder_id", Integer.valueOf(-1));
               } else if (kind != 1 && kind != 2) {
                  integrateValues.put("before_folder_id", Long.valueOf(messages[index].beforeFolderId));
               } else {
                  integrateValues.put("before_folder_id", Integer.valueOf(-1));
               }
               // search_body is body_disp turned into plain text by HtmlConvert with CR and LF
               // stripped. An empty result falls back to the outline, and messages without detail
               // get no search_body.
               if (messages[index].detail != null) {
                  String searchBody = HtmlConvert.convertSimple(values.getAsString("body_disp"))
                          .replaceAll("\r", "").replaceAll("\n", "");
                  if (searchBody != null && !searchBody.isEmpty()) {
                     integrateValues.put("search_body", searchBody);
                  } else {
                     integrateValues.put("search_body", message.bodyOutline);
                  }
               }
               if (commonDatabase.insertOrThrow(MailStore.getIntegrateTableName(kind), null, integrateValues) == -1L) {
                  Logger.error("setIntegrateMessage : Failure to insert " + MailStore.getIntegrateTableName(kind));
                  succeeded = false;
                  break;
               }
               // Only received mail of type 0 with a sender adds a received-history entry, inside
               // the option transaction. A false from addHistoryEntry fails the batch.
               if (kind == 0 && values.getAsString("from_address") != null
                       && !values.getAsString("from_address").isEmpty() && message.messageType == 0) {
                  String fromAddress = values.getAsString("from_address");
                  String fromAddressView = values.getAsString("from_address_view");
                  if (!this.addHistoryEntry(optionDatabase, accountId, message.messageType, fromAddress, time,
                          fromAddressView)) {
                     Logger.error("setMessage : Failure to setHistory");
                     succeeded = false;
                     break;
                  }
               }
            }
         }
      } catch (Throwable thrown) {
         // Any throwable, including an SQLException from insertOrThrow, rolls back all three
         // databases and removes the body files made so far before it is rethrown unchanged.
         commonHelper.rollback(commonDatabase);
         optionHelper.rollback(optionDatabase);
         userHelper.rollback(userDatabase);
         for (int index = 0; index < count; index++) {
            if (bodyFiles[index] != null) {
               new File(bodyFiles[index]).delete();
            }
            if (bodyDispFiles[index] != null) {
               new File(bodyDispFiles[index]).delete();
            }
         }
         throw rethrow(thrown);
      }
      // Soft failures, a logged error followed by break, get the same cleanup but return null
      // instead of throwing.
      if (!succeeded) {
         commonHelper.rollback(commonDatabase);
         optionHelper.rollback(optionDatabase);
         userHelper.rollback(userDatabase);
         for (int index = 0; index < count; index++) {
            if (bodyFiles[index] != null) {
               new File(bodyFiles[index]).delete();
            }
            if (bodyDispFiles[index] != null) {
               new File(bodyDispFiles[index]).delete();
            }
         }
         return null;
      }
      commonHelper.commit(commonDatabase);
      optionHelper.commit(optionDatabase);
      userHelper.commit(userDatabase);
      // Each index was filled, since a message that failed would have ended the batch before this
      // point.
      long[] result = new long[count];
      for (int index = 0; index < count; index++) {
         result[index] = messageIds[index];
      }
      return result;
   }

   /**
    * Returns the message_type stored on a trash row, or -1 when the database cannot be opened or
    * the id is not in dust_messages.
    */
   public int getDustMessageType(long accountId, long messageId) {
      SQLiteOpenHelper helper = MailDatabase.getDatabase(accountId);
      int messageType = -1;
      if (helper == null) {
         Logger.error("getInBoxMessageList : user db access error");
         return -1;
      }
      Cursor cursor = helper.getReadableDatabase()
              .rawQuery(StringBuilderUtil.newBuffer("SELECT message_type From dust_messages WHERE message_id = ")
              .append(Long.toString(messageId)).toString(), null);
      if (cursor != null) {
         if (cursor.moveToFirst()) {
            messageType = cursor.getInt(0);
         }
         cursor.close();
      }
      return messageType;
   }

   /**
    * Deletes the messages from the kind's table through MailStore.deleteMessages, then their
    * integrate rows, under immediate transactions begun on the common database first. The account
    * database is committed before the common one. Any exception is logged, wrapped in
    * DatabaseException, and the outer catch rolls back whichever helpers were obtained. Without an
    * account database the common transaction is rolled back and false is returned.
    */
   public boolean deleteMessagesCompletely(long accountId, int kind, long[] messageIds, boolean force)
           throws DatabaseException {
      String tableName = MailStore.getTableName(0, kind);
      int boxType = MailStore.toBoxType(kind);
      boolean inTrash = kind == 4;
      MailDatabaseHelper commonHelper = null;
      SQLiteDatabase userDatabase = null;
      MailDatabaseHelper userHelper = null;
      SQLiteDatabase commonDatabase = null;
      try {
         try {
            commonHelper = MailDatabase.getCommonDatabase();
            if (commonHelper == null) {
               Logger.error("directDeleteMessage : common db access error");
               return false;
            }
            commonDatabase = commonHelper.getWritableDatabase();
            commonHelper.beginImmediateTransaction(commonDatabase);
            userHelper = MailDatabase.getDatabase(accountId);
            if (userHelper != null) {
               userDatabase = userHelper.getWritableDatabase();
               userHelper.beginImmediateTransaction(userDatabase);
               MailStore.deleteMessages(this.context, userDatabase, tableName, accountId, messageIds, inTrash, false,
                       boxType, true, force);
               MailStore.deleteMessagesByIds(commonDatabase, MailStore.getIntegrateTableName(kind), accountId,
                       kind, messageIds);
               userHelper.commit(userDatabase);
               commonHelper.commit(commonDatabase);
               return true;
            }
            Logger.error("directDeleteMessage : user db access error");
         } catch (Exception e) {
            Logger.error("deleteMessageCompletely : " + e);
            throw new DatabaseException(e);
         }
      } catch (Throwable thrown) {
         if (commonHelper != null) {
            commonHelper.rollback(commonDatabase);
         }
         if (userHelper != null) {
            userHelper.rollback(userDatabase);
         }
         throw rethrow(thrown);
      }
      commonHelper.rollback(commonDatabase);
      return false;
   }

   /**
    * Removes one trash message and its integrate row using the caller's databases. No transaction
    * is started or ended here, so the caller commits or rolls back. Any exception becomes
    * DatabaseException.
    */
   public boolean deleteDustMessage(long accountId, long messageId, SQLiteDatabase commonDatabase,
           SQLiteDatabase userDatabase) throws DatabaseException {
      String tableName = MailStore.getTableName(0, 4);
      int boxType = MailStore.toBoxType(4);
      try {
         long[] messageIds = {messageId};
         MailStore.deleteMessagesCompletely(this.context, userDatabase, tableName, accountId, messageIds, true, false, boxType,
                 true, true, true);
         MailStore.deleteMessagesByIds(commonDatabase, MailStore.getIntegrateTableName(4), accountId, 4,
                 messageIds);
         return true;
      } catch (Exception e) {
         Logger.error("deleteMessageCompletely : " + e);
         throw new DatabaseException(e);
      }
   }

   /**
    * Has MailStore delete dust_messages entries against the given date in both databases.
    * Transactions are begun common first and committed common first. The context argument is used,
    * not the field. A DatabaseException is logged and rethrown, and any throwable rolls back both
    * helpers that were obtained. Without a common database, false is returned after a rollback
    * call on the account helper.
    */
   public boolean deleteMessagesByDate(Context context, long accountId, Date date, boolean force)
           throws DatabaseException {
      SQLiteDatabase commonDatabase = null;
      MailDatabaseHelper userHelper = null;
      SQLiteDatabase userDatabase = null;
      MailDatabaseHelper commonHelper = null;
      try {
         try {
            userHelper = MailDatabase.getDatabase(accountId);
            if (userHelper == null) {
               Logger.error("deleteMessageByDate : user db access error");
               return false;
            }
            userDatabase = userHelper.getWritableDatabase();
            commonHelper = MailDatabase.getCommonDatabase();
            if (commonHelper != null) {
               commonDatabase = commonHelper.getWritableDatabase();
               commonHelper.beginImmediateTransaction(commonDatabase);
               userHelper.beginImmediateTransaction(userDatabase);
               MailStore.deleteMessagesByDate(context, commonDatabase, userDatabase, accountId, "dust_messages", false,
                       date, force);
               commonHelper.commit(commonDatabase);
               userHelper.commit(userDatabase);
               return true;
            }
            Logger.error("deleteMessageByDate: common db access error");
         } catch (DatabaseException e) {
            Logger.error("deleteMessageByDate : " + e);
            throw e;
         }
      } catch (Throwable thrown) {
         if (userHelper != null) {
            userHelper.rollback(userDatabase);
         }
         if (commonHelper != null) {
            commonHelper.rollback(commonDatabase);
         }
         throw rethrow(thrown);
      }
      userHelper.rollback(userDatabase);
      return false;
   }

   /**
    * Throws any throwable, checked or not, without declaring it. The cast to T is unchecked and
    * erased, so the original object propagates unchanged. The RuntimeException return type only
    * lets callers write throw rethrow(e), so the compiler treats that branch as ending; the method
    * always throws and never returns.
    */
   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T) thrown;
   }
}
