package com.belnonex.mobile_phone.fmail.middle.core.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Pair;
import com.belnonex.mobile_phone.fmail.middle.core.charset.ContactCache2;
import com.belnonex.mobile_phone.fmail.middle.core.charset.TempFileRegistry;
import com.belnonex.mobile_phone.fmail.middle.core.db.model.Account2;
import com.belnonex.mobile_phone.fmail.middle.core.database.model.AddressItem;
import com.belnonex.mobile_phone.fmail.middle.core.db.model.Folder;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import shared.log.core.debug.Logger;
import shared.util.text.builder.LogMessageBuilder;

// Folder listing, address string handling and removal of attachments and messages.
public class MailStore {

  /**
   * Returns the folders from getFolders first, then each account's folders in order-number order.
   * A null from getFolders gives null; a null account list gives only the first set.
   */
  public static Folder[] getAllFolders() throws DatabaseException {
    ArrayList folderList = new ArrayList();
    Folder[] folders = getFolders();
    if (folders == null)
      return null;
    for (int i = 0; i < folders.length; ++i)
      folderList.add(folders[i]);
    Folder[] userFolders;
    try {
      Account2[] accountInfoList = AccountDatabase.getAccountInfoListByOrderNumber();
      if (accountInfoList == null)
        return (Folder[])folderList.toArray(new Folder[0]);
      int length = accountInfoList.length;
      for (int i = 0; i < length; ++i) {
        long id = accountInfoList[i].id;
        // Receive server type 0 reads carrier folders; every other type is queried by folder list.
        if (accountInfoList[i].receiveServer.type == 0)
          userFolders = FolderDao.getCarrierMessageFolders(id, 1, 50);
        else
          userFolders = FolderLookup.queryFolderList(id, 5, 1, 50);
        if (userFolders == null) continue;
        int length1 = userFolders.length;
        for (int j = 0; j < length1; ++j)
          folderList.add(userFolders[j]);
      }
    } catch (SQLException e) {
      throw LogMessageBuilder.buildWithCause("getAllFolderList : SQLException -->", e, e);
    }
    return (Folder[])folderList.toArray(new Folder[0]);
  }

  /**
   * A null text gives null. String.split drops trailing empty parts, so "a,b," gives {"a","b"}.
   */
  public static String[] splitAddressText(String text, boolean splitComma) {
    String[] result;
    if (text == null) {
      result = null;
    } else {
      if (splitComma)
        result = text.split(",");
      else
        result = text.split("\r");
    }
    return result;
  }

  /**
   * Joins "<extra>" of the items of the given type with CR, for example "<a@x>\r<b@y>". Gives ""
   * when no item matches.
   */
  public static String joinAddressesByType(AddressItem[] items, int type) {
    StringBuffer sbAddress = new StringBuffer();
    boolean first = true;
    for (int i = 0; i < items.length; ++i) {
      if (items[i].type != type)
        continue;
      if (!first)
        sbAddress.append("\r");
      else
        first = false;
      sbAddress.append("<" + items[i].extra + ">");
    }
    return sbAddress.toString();
  }

  // Returns how many of the requested folders may still be created (at most 50 folders in all),
  // 0 when the limit is reached and -1 when the folder count could not be read.
  public static int countCreatableFolders(SQLiteDatabase db, int minimum, int mailType) {
    Cursor cursor = null;
    int folderCount;
    try {
      if (mailType == 0)
        cursor = db.rawQuery("SELECT COUNT(folder_id) FROM folders", null);
      else
        cursor = db.rawQuery("SELECT COUNT(folder_id) FROM folders_for_imap", null);
      if (cursor.moveToFirst()) {
        folderCount = cursor.getInt(0);
        // Caps the request at the free slots: with 45 folders and minimum 10, the result is 5.
        if (folderCount < 50) {
          if (minimum > 50 - folderCount)
            minimum = 50 - folderCount;
        } else {
          Logger.log("getPossibleCreateFolderCouont : limit over");
          minimum = 0;
        }
      } else {
        Logger.log("getPossibleCreateFolderCouont : not get folderCount");
        minimum = -1;
      }
    } catch (SQLException e) {
      throw e;
    } finally {
      if (cursor != null)
        cursor.close();
    }

    return minimum;
  }

  /**
   * Each pair is (folder_type, set_number). All updates share one immediate transaction. If any
   * pair matches no row, the whole batch is rolled back and -1 is returned. An empty list commits
   * nothing and returns 0.
   */
  public static int setFolderNumbers(ArrayList folderNumbers) throws DatabaseException {
    SQLiteDatabase db = null;
    MailDatabaseHelper helper = null;
    try {
      helper = MailDatabase.getCommonDatabase();
      if (helper == null) {
        Logger.log("setFolderNumber : common db access error");
        return -1;
      }
      db = helper.getWritableDatabase();
      helper.beginImmediateTransaction(db);
      ContentValues values = new ContentValues();
      for (int iIdx = 0; iIdx < folderNumbers.size(); ++iIdx) {
        values.clear();
        Pair folderNumber = (Pair)folderNumbers.get(iIdx);
        values.put("set_number", (Integer)folderNumber.second);
        int iUpdate = db.update("folders", values, "folder_type = ?",
          new String[]{ String.valueOf(folderNumber.first) });
        if (iUpdate <= 0) {
          Logger.log("setFolderNumber : FolderNumber update error");
          helper.rollback(db);
          return -1;
        }
      }
      helper.commit(db);
      return 0;
    } catch (SQLException e) {
      Logger.log("setFolderNumber SQLException : " + e);
      helper.rollback(db);
      throw new DatabaseException(e);
    } catch (RuntimeException | Error e) {
      helper.rollback(db);
      throw e;
    }
  }

  /**
   * Returns three strings. Index 0 holds the "<extra>" entries in input order joined by CR, index
   * 1 the values joined by CR, and index 2 the "<extra>" entries sorted and joined by spaces.
   * Items with an empty extra are skipped; null input gives three empty strings.
   */
  public static String[] toAddressStrings(AddressItem[] addrItems, int addressType) {
    String[] address = new String[]{"", "", ""};
    if(addrItems == null)
      return address;
    String[] extra = new String[addrItems.length];
    int j = 0;
    boolean first = true;
    for (int i = 0; i < addrItems.length; ++i) {
      if ((addrItems[i].type != addressType) || (addrItems[i].extra.isEmpty())) continue;
      String value = addrItems[i].value;
      if (first) {
        address[0] = LogMessageBuilder.wrap(LogMessageBuilder.startBuilder("<"), addrItems[i].extra, ">");
        address[1] = value;
        first = false;
      } else {
        address[0] = LogMessageBuilder.wrap(new StringBuilder().append(address[0]).append("\r<"), addrItems[i].extra, ">");
        address[1] = (address[1] + "\r" + value);
      }
      extra[j] = addrItems[i].extra;
      ++j;
    }
    if (j > 0) {
      String[] buff = new String[j];
      for (int i = 0; i < j; ++i) {
        buff[i] = extra[i];
      }
      // Sorting makes index 2 the same for the same set of addresses in any order. For example,
      // b@x and a@x give "<a@x> <b@x>".
      Arrays.sort(buff);
      first = true;
      for (int i = 0; i < j; ++i) {
        if (first) {
          address[2] = LogMessageBuilder.wrap(LogMessageBuilder.startBuilder("<"), buff[i], ">");
          first = false;
        } else {
          address[2] = LogMessageBuilder.wrap(new StringBuilder().append(address[2]).append(" <"), buff[i], ">");
        }
      }
    }
    return address;
  }

  /**
   * from[0] is the address and from[1] the name. A null address gives null. The title is looked up
   * from the stripped address.
   */
  public static AddressItem parseFromAddress(String[] from) {
    String address = from[0];
    AddressItem addrItem = null;
    if (address != null) {
      AddressItem item = new AddressItem();
      item.type = 1;
      item.extra = stripAngleBrackets(address);
      item.value = orEmpty(from[1]);
      if (item.extra != null)
        item.title = ContactCache2.getContactNameByEmail(item.extra);
      else
        item.title = "";
      addrItem = item;
    } else {
      Logger.log("fromAddressStr : no setting");
    }
    return addrItem;
  }

  /**
   * Each entry is {address list, name list}. Names are split only when addresses are present and
   * are matched to addresses by index; an address without a name gets "". Items come in to (type
   * 0), cc (2), bcc (3) order. Returns null when there are no addresses.
   */
  public static AddressItem[] parseAddressBundles(String[] toEntry, String[] ccEntry, String[] bccEntry) {
    String toAddr = null;
    String toName = null;
    String ccAddr = null;
    String ccName = null;
    String bccAddr = null;
    String bccName = null;
    String[] toAddrStr = null;
    String[] ccAddrStr = null;
    String[] bccAddrStr = null;
    String[] toNameStr = null;
    String[] ccNameStr = null;
    String[] bccNameStr = null;
    int toAddrSize = 0;
    int ccAddrSize = 0;
    int bccAddrSize = 0;
    int toNameSize = 0;
    int ccNameSize = 0;
    int bccNameSize = 0;
    if (toEntry != null) {
      toAddr = toEntry[0];
      toName = toEntry[1];
      if (toAddr != null && !toAddr.isEmpty()) {
        toAddrStr = splitAddresses(toAddr);
        toAddrSize = toAddrStr.length;

        if (toName != null && !toName.isEmpty()) {
          toNameStr = splitNames(toName);
          toNameSize = toNameStr.length;
        }
      }
    }
    if (ccEntry != null) {
      ccAddr = ccEntry[0];
      ccName = ccEntry[1];
      if (ccAddr != null && !ccAddr.isEmpty()) {
        ccAddrStr = splitAddresses(ccAddr);
        ccAddrSize = ccAddrStr.length;
        if (ccName != null && !ccName.isEmpty()) {
          ccNameStr = splitNames(ccName);
          ccNameSize = ccNameStr.length;
        }
      }
    }
    if (bccEntry != null) {
      bccAddr = bccEntry[0];
      bccName = bccEntry[1];
      if (bccAddr != null && !bccAddr.isEmpty()) {
        bccAddrStr = splitAddresses(bccAddr);
        bccAddrSize = bccAddrStr.length;

        if (bccName != null && !bccName.isEmpty()) {
          bccNameStr = splitNames(bccName);
          bccNameSize = bccNameStr.length;
        }
      }
    }

    int addressCount = toAddrSize + ccAddrSize + bccAddrSize;
    AddressItem[] addrItems = null;
    if (addressCount > 0)
      addrItems = new AddressItem[addressCount];

    for(int i = 0; i < toAddrSize; ++i) {
      AddressItem item = new AddressItem();
      item.extra = stripAngleBrackets(toAddrStr[i]);
      if (i < toNameSize)
        item.value = orEmpty(toNameStr[i]);
      else
        item.value = "";
      item.type = 0;
      item.title = "";
      addrItems[i] = item;
    }


    // cc items follow the to items, so their index is offset by toAddrSize.
    for(int i = 0; i < ccAddrSize; ++i) {
      AddressItem item = new AddressItem();
      item.extra = stripAngleBrackets(ccAddrStr[i]);
      if (i < ccNameSize)
        item.value = orEmpty(ccNameStr[i]);
      else
        item.value = "";
      item.type = 2;
      item.title = "";
      addrItems[i + toAddrSize] = item;
    }


    for(int i = 0; i < bccAddrSize; ++i) {
      AddressItem item = new AddressItem();
      item.extra = stripAngleBrackets(bccAddrStr[i]);
      if (i < bccNameSize)
        item.value = orEmpty(bccNameStr[i]);
      else
        item.value = "";
      item.type = 3;
      item.title = "";
      addrItems[i + toAddrSize + ccAddrSize] = item;
    }

    return addrItems;
  }

  /**
   * Picks the table from dust and imap; only the non-dust tables are filtered by message_type.
   * Every matching row is deleted, and its file and directory are tracked (preDelete) or removed
   * (removeFiles). Finding no rows is only logged; the result is always true.
   */
  private static boolean deleteAttachedFiles(SQLiteDatabase db, long id, boolean dust, boolean imap, int boxType, boolean preDelete, boolean removeFiles) throws DatabaseException {
    Cursor cursor = null;
    try {
      String tableName;
      if (dust) {
        if (imap)
          tableName = "dust_attached_files_for_imap";
        else
          tableName = "dust_attached_files";
      } else {
        if (imap)
          tableName = "attached_files_for_imap";
        else
          tableName = "attached_files";
      }
      StringBuffer sbQuery = new StringBuffer();
      sbQuery.append("SELECT");
      sbQuery.append(" file_id, file_name, file_path");
      sbQuery.append(" FROM " + tableName);
      sbQuery.append(" WHERE message_id = " + id);
      if (!dust) {
        sbQuery.append(" AND message_type = ");
        sbQuery.append(boxType);
      }

      cursor = db.rawQuery(sbQuery.toString(), null);
      if (cursor.moveToFirst()) {
        do {
          long fileId = cursor.getLong(0);
          String fileName = cursor.getString(1);
          String filePath = cursor.getString(2);
          if (preDelete) {
            TempFileRegistry.track(filePath + "/" + fileName);
            TempFileRegistry.track(filePath + "/");
          } else if (removeFiles) {
            deleteFile(filePath + "/" + fileName);
            // File.delete removes a directory only when it is empty, so the directory stays while
            // other files remain in it.
            new File(filePath + "/").delete();
          }

          // The buffer is rewritten for each DELETE; the SELECT text is no longer needed once the
          // cursor is open.
          sbQuery.setLength(0);
          sbQuery.append("DELETE FROM ");
          sbQuery.append(tableName);
          sbQuery.append(" WHERE file_id = ");
          sbQuery.append(fileId);
          db.execSQL(sbQuery.toString());
        } while (cursor.moveToNext());
      } else {
        Logger.log("deleteAttachedFile() : error");
      }
    } catch (Exception e) {
      Logger.log("deleteAttachedFile : " + e);
      throw new DatabaseException(e);
    } finally {
      if (cursor != null)
        cursor.close();
    }

    return true;
  }

  /**
   * Same deletion with preDelete off, so files are removed at once and nothing is queued.
   */
  static boolean deleteMessages(Context context, SQLiteDatabase db, String destination, long batchId, long[] mailIds, boolean isTemp, boolean isImap, int boxNumber, boolean bDeleteUid, boolean removeFiles) throws DatabaseException {
    deleteMessagesCompletely(context, db, destination, batchId, mailIds, isTemp, isImap, boxNumber, bDeleteUid, false, removeFiles);
    return true;
  }

  /**
   * For each id, reads the row from targetFolder and removes its body file, attachments, eml file,
   * image links, its uid row (IMAP with bDeleteUid only) and then the row itself. With preDelete,
   * files are handed to TempFileRegistry instead of deleted, and an entry is queued per message.
   * Always returns true; errors arrive as DatabaseException.
   */
  static boolean deleteMessagesCompletely(Context context, SQLiteDatabase db, String targetFolder, long batchId, long[] mailId, boolean isTemp, boolean isImap, int boxNo, boolean bDeleteUid, boolean preDelete, boolean removeFiles) throws DatabaseException {
    // Clears any cancel request left from an earlier run, so that only a request made during this
    // loop stops it.
    MessageStore2.cancelled = false;
    int boxType = toBoxType(boxNo);
    StringBuffer query = new StringBuffer();
    Cursor cursor = null;
    try {
      int i = 0;
      for (i = 0; i < mailId.length; ++i) {
        long currMailId = mailId[i];
        int folderIndex = -1;

        query.setLength(0);
        query.append("SELECT");
        query.append(" body_flag,body_filename,attached_file,eml_path,uid,folder_id ");
        if(isTemp)
          query.append(", message_type");

        query.append(" FROM " + targetFolder);
        query.append(" WHERE message_id = " + currMailId);

        cursor = db.rawQuery(query.toString(), null);
        if (cursor != null) {
          if (cursor.moveToFirst()) {
            String uid = null;
            folderIndex = cursor.getInt(5);
            int dummy = cursor.getInt(0);
            if (dummy == 1) {
              String fileName = cursor.getString(1);
              if(preDelete)
                TempFileRegistry.track(fileName);
              else
                deleteFile(fileName);
            }

            // For temp tables the box type comes from each row's message_type column (index 6,
            // selected only when isTemp). It replaces the value derived from boxNo, and the
            // replacement carries over to later ids.
            if(isTemp)
              boxType = cursor.getInt(6);

            dummy = cursor.getInt(2);
            if (dummy == 1)
              deleteAttachedFiles(db, currMailId, isTemp, isImap, boxType, preDelete, removeFiles);

            String emlName = cursor.getString(3);
            if(!emlName.isEmpty()) {
              if(preDelete)
                TempFileRegistry.track(emlName);
              else
                deleteFile(emlName);
            }

            OriginalImageLinkStore originalImageLinkStore = new OriginalImageLinkStore(context, (isImap)?1:0);
            originalImageLinkStore.deleteOriginalImageLink(db, currMailId, boxType, isTemp);

            if (isImap) {
              if(bDeleteUid) {
                uid = cursor.getString(4);
                StringBuffer deleteUid = new StringBuffer()
                  .append("DELETE FROM ")
                  .append("uids")
                  .append(" WHERE folder_id = ")
                  .append(folderIndex)
                  .append(" AND uid = ")
                  .append(uid);
                // A failed uid delete is only logged, so the message row is still removed.
                try {
                  db.execSQL(deleteUid.toString());
                } catch (SQLException e2) {
                  Logger.log("deleteUid exception. " + e2.getMessage());
                }
              }
            }
          } else {
            Logger.log("deleteMessageCompletelyById() : error");
            folderIndex = -1;
          }
          if(cursor != null) {
            cursor.close();
            cursor = null;
          }
        }

        // The row is deleted even when the SELECT found nothing. In that case folderIndex stays
        // -1, and that -1 is what gets queued below.
        query.setLength(0);
        query.append("DELETE FROM ");
        query.append(targetFolder);
        query.append(" WHERE message_id = ");
        query.append(currMailId);

        db.execSQL(query.toString());
        if(preDelete)
          PendingMessageOps.enqueue(3, batchId, folderIndex, currMailId);

        // A cancel request stops the deletion after the current message.
        if(MessageStore2.cancelled) {
          MessageStore2.cancelled = false;
          break;
        }
      }
    } catch (Exception e) {
      Logger.log("deleteMessageCompletelyById : " + e);
      MessageStore2.cancelled = false;
      throw new DatabaseException(e);
    } finally {
      if(cursor != null) {
        cursor.close();
      }
    }
    return true;
  }
}
