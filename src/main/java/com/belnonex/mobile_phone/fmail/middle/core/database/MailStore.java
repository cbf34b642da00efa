/*
 * Static SQLite helpers behind the mail screens, working across three stores: a per-account user
 * database with the message, attachment and uid tables, a common database with folders and the
 * integrate_* summary tables, and an option database with folder icons. getTableName picks the
 * message table from a category (0 for POP tables, anything else for the _for_imap tables) and a
 * box type. Writes change the user row first and then mirror it into the integrate table through
 * updateUnifiedInfo or copyMessageRecord, usually inside paired immediate transactions that are
 * committed user first, then common. Read paths turn cursor rows into MessageRecord objects
 * through parseFromAddress, parseAddressBundles and buildRecipients, which expect "\r"-separated
 * address lists. Moves to the trash copy the row with INSERT ... SELECT, re-point attachment and
 * image-link rows, then delete the source row, and the static PopMessageStore.cancelled flag can
 * stop a running deletion loop.
 */
package com.belnonex.mobile_phone.fmail.middle.core.database;

import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.belnonex.mobile_phone.fmail.middle.core.charset.SettingsStore;
import com.belnonex.mobile_phone.fmail.middle.core.db.model.Folder;
import com.belnonex.mobile_phone.fmail.middle.core.db.model.Icon;
import com.belnonex.mobile_phone.fmail.middle.core.db.model.Item;
import java.util.ArrayList;
import android.content.ContentValues;
import android.content.Context;
import com.belnonex.mobile_phone.fmail.middle.core.comm.html.HtmlConvert;
import com.belnonex.mobile_phone.fmail.middle.core.db.model.AttachmentRecord;
import com.belnonex.mobile_phone.fmail.middle.core.db.model.Contact;
import com.belnonex.mobile_phone.fmail.middle.core.db.model.Section;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import org.apache.commons.io.IOUtils;
import android.util.Pair;
import com.belnonex.mobile_phone.fmail.middle.core.charset.ContactLookupCache;
import com.belnonex.mobile_phone.fmail.middle.core.charset.TempFileRegistry;
import com.belnonex.mobile_phone.fmail.middle.core.db.model.Account;
import java.util.Arrays;
import com.belnonex.mobile_phone.fmail.middle.core.db.model.DisplayCondition;
import com.belnonex.mobile_phone.fmail.middle.core.db.model.MessageRecord;
import com.belnonex.mobile_phone.fmail.middle.core.db.model.NameCount;
import com.belnonex.mobile_phone.fmail.middle.core.db.model.SubjectData;
import com.belnonex.mobile_phone.fmail.middle.core.db.model.Search;
import com.belnonex.mobile_phone.fmail.middle.core.db.model.SortCondition;
import java.util.Date;
import app.common.util.log.Logger;
import com.belnonex.mobile_phone.fmail.middle.core.db.model.MailRef;

import com.belnonex.mobile_phone.fmail.middle.core.db.model.MessageStatus;
import com.belnonex.mobile_phone.fmail.middle.core.db.model.Paging;
import com.belnonex.mobile_phone.fmail.middle.core.db.model.Server;
import com.belnonex.mobile_phone.fmail.middle.core.db.model.Stats;
import android.util.Log;
import android.database.DatabaseUtils;
import com.belnonex.mobile_phone.fmail.middle.core.db.model.Extra;
import com.belnonex.mobile_phone.fmail.middle.core.db.model.SearchCondition;
import com.belnonex.mobile_phone.fmail.middle.core.AccountInfo;
import com.belnonex.mobile_phone.fmail.middle.core.MailCoreFacade;
import com.belnonex.mobile_phone.fmail.middle.core.MailException;
import com.belnonex.mobile_phone.fmail.middle.core.db.model.FolderState;
import com.belnonex.mobile_phone.fmail.middle.core.db.model.MailItem;
import com.belnonex.mobile_phone.fmail.middle.core.charset.PrivacyModeHelper;
import common.android.contact.provider.block.BlockedContactChecker;
import android.text.TextUtils;
import com.belnonex.mobile_phone.fmail.middle.core.comm.remote.EmailAddress;
import com.belnonex.mobile_phone.fmail.middle.core.database.SqlLike;
import com.belnonex.mobile_phone.fmail.middle.core.database.DatabaseErrors;
import common.util.text.builder.StringBuilderUtil;

public class MailStore
{
    // Counts messages for a box type after applying optional filters.
    public static int countMessages(int boxType, int readState, boolean ignoreUnderReceived )
        throws DatabaseException
    {
        // The count comes from the common database's integrate_* tables, not from a per-account
        // database. A missing helper is logged and reported as 0 rather than thrown, so a caller
        // cannot tell an unavailable database apart from an empty box.
        SQLiteOpenHelper commonDatabase = MailDatabase.getCommonDatabase();
        int messageCount = 0;

        if ( commonDatabase == null )
        {
            Logger.error("common db access error");
            return 0;
        }

        Cursor cursor = null;
        // usesMessageState records whether whereClause already holds any condition. Every later
        // branch reads it to decide whether to prefix " AND ", and at the end it decides whether
        // the SQL needs a WHERE at all.
        boolean usesMessageState = false;
        // The received-messages summary table is the default; only box types 2 and 4 switch to
        // another table.
        String integratedTable = "integrate_recv_messages";

        try
        {
            SQLiteDatabase database = commonDatabase.getReadableDatabase();
            if ( database == null )
            {
                Logger.error("common db access error");
                return 0;
            }

            // Any state filter other than 0 adds a condition; 1 selects unread,
            // 2 read and 3 newly arrived messages.
            StringBuffer whereClause = new StringBuffer();
            if ( readState != 0 )
            {
                if ( readState == 1 )
                {
                    whereClause.append("read_state = 0");
                }
                else if ( readState == 2 )
                {
                    whereClause.append("read_state = 1");
                }
                else if ( readState == 3 )
                {
                    whereClause.append("new_arrived_flag = 1");
                }
                usesMessageState = true;
            }

            // Any read-state filter also limits the count to rows with all_messages_flag = 1. For
            // example readState 1 with box 1 builds "read_state = 0 AND all_messages_flag = 1  AND
            // message_type=1".
            if ( usesMessageState )
            {
                whereClause.append(" AND all_messages_flag = 1 ");
            }

            StringBuffer sql = new StringBuffer();
            sql.setLength(0);
            sql.append("SELECT");
            sql.append(" COUNT(ROWID)");
            sql.append(" FROM ");

            // Each case adds its box condition, joined with " AND " when usesMessageState shows
            // that something is already there. Box 0 with readState 0 traces to "all_messages_flag
            // = 1 AND ( message_type=0 or message_type=4 ) ".
            switch ( boxType )
            {
            case 0: // all received: message types 0 and 4
                if ( usesMessageState )
                {
                    whereClause.append(" AND ");
                }
                else
                {
                    // Without a read-state filter, box 0 adds the all-messages flag here instead,
                    // so box 0 is limited to all_messages_flag = 1 either way.
                    whereClause.append("all_messages_flag = 1 AND");
                }
                usesMessageState = true;
                whereClause.append(" ( message_type=0");
                whereClause.append(" or message_type=4" + " ) ");
                break;

            case 1:
            case 3: // both count message type 1
                if ( usesMessageState )
                {
                    whereClause.append(" AND ");
                }
                usesMessageState = true;
                whereClause.append(" message_type=1");
                break;

            // Box 15 adds only the received-type condition. The unread restriction comes from the
            // readState argument alone, so a caller passing readState 0 counts every received row
            // of types 0 and 4.
            case 15: // unread box: message types 0 and 4
                if ( usesMessageState )
                {
                    whereClause.append(" AND ");
                }
                usesMessageState = true;
                whereClause.append(" ( message_type=0");
                whereClause.append(" or message_type=4" + " ) ");
                break;

            // Boxes 2 and 4 leave usesMessageState unchanged. With readState 0 and
            // ignoreUnderReceived false the query then has no WHERE and counts every row of that
            // table.
            case 2: // drafts table without message-type filtering
                integratedTable = "integrate_nosend_messages";
                break;

            case 4: // trash table without message-type filtering
                integratedTable = "integrate_dust_messages";
                break;

            // Box 5 counts only message type 4, whereas boxes 0 and 15 count types 0 and 4
            // together.
            case 5:
                if ( usesMessageState )
                {
                    whereClause.append(" AND ");
                }
                usesMessageState = true;
                whereClause.append(" message_type=4");
                break;

            case 6:
            case 7: // mail boxes 6 and 7 filter by the all-messages flag in the rows.
                if ( usesMessageState )
                {
                    whereClause.append(" AND ");
                }
                usesMessageState = true;
                whereClause.append(" all_messages_flag=1");
                break;

            case 8: // mail boxes 8..10 filter by the database mark flags.
                if ( usesMessageState )
                {
                    whereClause.append(" AND ");
                }
                // The " AND " after the mark flag is added unconditionally, because the
                // message-type group always follows within the same case. The same pattern repeats
                // for boxes 9 to 12.
                whereClause.append(" mark_flag_1=1 ");
                whereClause.append(" AND ");
                usesMessageState = true;
                whereClause.append(" ( message_type=0");
                whereClause.append(" or message_type=4" + " ) ");
                break;

            case 9:
                if ( usesMessageState )
                {
                    whereClause.append(" AND ");
                }
                whereClause.append(" mark_flag_2=1");
                whereClause.append(" AND ");
                usesMessageState = true;
                whereClause.append(" ( message_type=0");
                whereClause.append(" or message_type=4" + " ) ");
                break;

            case 10:
                if ( usesMessageState )
                {
                    whereClause.append(" AND ");
                }
                whereClause.append(" mark_flag_3=1 ");
                whereClause.append(" AND ");
                usesMessageState = true;
                whereClause.append(" ( message_type=0");
                whereClause.append(" or message_type=4" + " ) ");
                break;

            case 11: // mail boxes 11 and 12 filter protection_state across received or sent rows.
                if ( usesMessageState )
                {
                    whereClause.append(" AND ");
                }
                whereClause.append(" protection_state=1");
                whereClause.append(" AND ");
                usesMessageState = true;
                whereClause.append(" ( message_type=0");
                whereClause.append(" or message_type=4" + " ) ");
                break;

            // Box 12 counts protected rows of sent type 1 only. Box 11 counts protected received
            // rows of types 0 and 4.
            case 12:
                if ( usesMessageState )
                {
                    whereClause.append(" AND ");
                }
                whereClause.append(" protection_state=1 ");
                whereClause.append(" AND ");
                usesMessageState = true;
                whereClause.append(" message_type=1");
                break;

            default: // no message table is assigned for this mail box type
                return 0;
            }

            sql.append(integratedTable);

            // ignoreUnderReceived leaves out rows with either secret_state flag set. Its condition
            // sits right after WHERE and is joined with AND to whatever whereClause holds.
            if ( ignoreUnderReceived )
            {
                sql.append(" WHERE ");
                sql.append(" (secret_state_1=0 AND secret_state_2=0) ");
                if ( usesMessageState )
                {
                    sql.append(" AND ");
                }
            }
            else if ( usesMessageState )
            {
                sql.append(" WHERE ");
            }

            if ( usesMessageState )
            {
                sql.append(whereClause);
            }

            // COUNT returns a single row, so only the first row is read. The null check covers a
            // rawQuery that yields no cursor.
            cursor = database.rawQuery(sql.toString(), null);
            if ( ( cursor != null ) && cursor.moveToFirst() )
            {
                messageCount += cursor.getInt(0);
            }
        }
        catch ( SQLException sqlException )
        {
            Logger.error("SQLException : " + sqlException);
            // An SQLException is logged and wrapped in DatabaseException. The finally block closes
            // the cursor on both the normal and the failing path.
            throw new DatabaseException(sqlException);
        }
        finally
        {
            if ( cursor != null )
            {
                cursor.close();
            }
        }

        return messageCount;
    }

    // Builds the fixed list of default folders.
    public static Folder[] getDefaultFolders()
    {
        // Builds exactly 11 folder entries, indices 0 to 10, none backed by a database row. Their
        // kind codes (0, 1, 2, 4, 15, 11, 12, 8, 9, 10, 16) are the box-type codes that
        // countMessages switches on. Kind 16 has no case there, so countMessages would return 0
        // for it.
        ArrayList list = new ArrayList();

        for ( int i = 0; i <= 10; i++ )
        {
            Folder folder = new Folder();
            // -1 for both the account id and the folder id marks these entries as not tied to any
            // account or stored folder row.
            folder.accountId = -1L;
            folder.id = -1L;

            switch ( i )
            {
            case 0: // Received all
                folder.kind = 0;
                folder.name = "\u5168\u3066\u306E\u53D7\u4FE1";
                folder.icon = null;
                break;

            case 1: // Sent
                folder.kind = 1;
                folder.name = "\u9001\u4FE1\u6E08\u307F";
                folder.icon = null;
                break;

            case 2: // Draft
                folder.kind = 2;
                folder.name = "\u4E0B\u66F8\u304D";
                folder.icon = null;
                break;

            case 3: // Trash
                folder.kind = 4;
                folder.name = "\u30B4\u30DF\u7BB1";
                folder.icon = null;
                break;

            case 4: // Unread
                folder.kind = 15;
                folder.name = "\u672A\u8AAD";
                folder.icon = null;
                break;

            case 5: // Received protected
                folder.kind = 11;
                folder.name = "\u4FDD\u8B77\uFF08\u53D7\u4FE1\uFF09";
                folder.icon = null;
                break;

            case 6: // Sent protected
                folder.kind = 12;
                folder.name = "\u4FDD\u8B77\uFF08\u9001\u4FE1\uFF09";
                folder.icon = null;
                break;

            case 7: // Mark 1
                folder.kind = 8;
                // The three mark folders take their names from SettingsStore at call time, so they
                // follow the user's settings rather than being fixed text.
                folder.name = SettingsStore.getMark1Name();
                folder.icon = null;
                break;

            case 8: // Mark 2
                folder.kind = 9;
                folder.name = SettingsStore.getMark2Name();
                folder.icon = null;
                break;

            case 9: // Mark 3
                folder.kind = 10;
                folder.name = SettingsStore.getMark3Name();
                folder.icon = null;
                break;

            case 10: // SMS
                folder.kind = 16;
                folder.name = "SMS";
                folder.icon = null;
                break;

            default:
                break;
            }

            // The folder number is its position in the list.
            folder.number = i;
            list.add(folder);
        }

        // The raw ArrayList is turned into a typed Folder[] by passing a zero-length Folder array
        // to toArray.
        return (Folder[]) list.toArray(new Folder[0]);
    }

    // Returns the byte length of a text value in the default charset.
    public static int byteLength(String text)
    {
        // Measures bytes rather than characters, using the platform default charset (UTF-8 on
        // Android): "ab" gives 2, and one CJK character gives 3. toMessageValues compares such
        // byte lengths with kBodyMaxLength to decide whether a body goes to a file.
        int byteLength;

        if ( ( text == null ) || text.isEmpty() )
        {
            return 0;
        }

        // getBytes without a charset argument uses the platform default, so the result matches the
        // bytes that createBodyFile and createBodyDisplayFile later write.
        byte bytes[] = text.getBytes();
        byteLength = bytes.length;

        return byteLength;
    }

    // Returns empty text for null or empty input.
    /**
     * Returns the text converted for display; null gives "".
     */
    static String convertText(String text)
    {
        // Delegates straight to orEmpty, so null and "" both come back as "" and any other text is
        // returned unchanged.
        return orEmpty(text);
    }

    public static String orEmpty(String text)
    {
        if ( ( text == null ) || text.isEmpty() )
        {
            return "";
        }
        return text;
    }

    public static String[] splitAddresses(String addresses)
    {
        // The one-argument form uses the "\r"-split mode, which also strips one pair of
        // surrounding angle brackets from each entry.
        return splitAddresses(addresses, false);
    }

    public static String stripAngleBrackets(String email)
    {
        // Strips the brackets only when both the first and the last character are brackets:
        // "<a@x>" becomes "a@x", while "<a@x" is returned unchanged. An empty string skips the
        // check and is returned as is. email must not be null.
        if ( ( email.length() > 0 ) && email.substring(0, 1).equals("<") && email.substring(email.length() - 1, email.length()).equals(">") )
            return email.substring(1, email.length() - 1);
        else
            return email;
    }

    public static String[] splitNames(String names)
    {
        // Names are split on "\r" only, so a name containing a comma, such as "A, B", stays a
        // single entry.
        return splitAddressText(names, false);
    }

    // Loads all folder rows from the common folder table.
    public static Folder[] getFolders()
        throws DatabaseException
    {
        // Reads every row of the common folders table. The result stays null both when the common
        // helper is missing and when the table has no rows, so callers see null for either case.
        int index = 0;
        Folder[] folders = null;
        SQLiteOpenHelper commonDatabase = MailDatabase.getCommonDatabase();
        SQLiteDatabase database;
        Cursor cursor = null;

        if ( commonDatabase == null )
        {
            Logger.error("common db access error");
            return null;
        }

        // The readable database and the query text are prepared before the try block; only the
        // query and cursor reading below are covered by its SQLException handling.
        database = commonDatabase.getReadableDatabase();
        StringBuffer sql = StringBuilderUtil.newBuffer("SELECT folder_id,name,icon,set_number,folder_type FROM folders");

        try
        {
            cursor = database.rawQuery(sql.toString(), null);
            if ( cursor != null && cursor.moveToFirst() )
            {
                // The array is sized from the cursor's row count, so index runs from 0 to count -
                // 1 in the do/while loop.
                folders = new Folder[cursor.getCount()];
                do
                {
                    folders[index] = new Folder();

                    // Rows from the common folders table belong to no account, hence accountId -1.
                    folders[index].accountId = -1L;
                    folders[index].id = cursor.getLong(0);
                    folders[index].name = cursor.getString(1);
                    // number comes from the set_number column, which setFolderNumbers rewrites per
                    // folder_type.
                    folders[index].number = cursor.getInt(3);
                    folders[index].kind = cursor.getInt(4);

                    // An icon id of -1 means the folder has no icon.
                    int i = cursor.getInt(2);
                    // An icon id of -1 skips the option-database lookup, so icon stays as the new
                    // Folder left it.
                    if ( i != -1 )
                    {
                        folders[index].icon = getFolderIcon(i);
                    }

                    index += 1;
                }
                while ( cursor.moveToNext() );
            }
        }
        catch ( SQLException sqlException )
        {
            Logger.error("getTopMessageIdList SQLException : " + sqlException);
            throw new DatabaseException(sqlException);
        }
        finally
        {
            if ( cursor != null )
            {
                cursor.close();
            }
        }

        return folders;
    }

    // Looks up one stored folder icon by folder_icon_id. Returns null when no
    // row matches.
    private static Icon getFolderIcon(int iconId)
        throws DatabaseException
    {
        Object object = null;
        Cursor cursor = null;

        try
        {
            // Folder icons live in the separate option database, not in the common database that
            // holds the folders table.
            SQLiteOpenHelper optionDatabase = MailDatabase.getOptionDatabase();

            if ( optionDatabase == null )
            {
                Logger.error("getFolderInfoArray : option db access error");
                return null;
            }

            SQLiteDatabase database = optionDatabase.getReadableDatabase();
            // iconId is an int, so the appended SQL text holds only a number.
            StringBuffer stringbuffer = (new StringBuffer()).append("SELECT name,path FROM folder_icons WHERE folder_icon_id = ").append(iconId);

            cursor = database.rawQuery(stringbuffer.toString(), null);
            if ( cursor != null && cursor.moveToFirst() )
            {
                // Only the first matching row is used. With no match the method returns null and
                // the folder keeps no icon.
                object = new Icon();
                ((Icon) (object)).id = iconId;
                ((Icon) (object)).name = cursor.getString(0);
                ((Icon) (object)).fileName = cursor.getString(1);
            }
        }
        catch ( SQLException sqlexception )
        {
            Logger.error("getIconInfo SQLException : " + sqlexception);
            throw new DatabaseException(sqlexception);
        }
        finally
        {
            if ( cursor != null )
            {
                cursor.close();
            }
        }

        return ((Icon) (object));
    }

    public static String joinNamesByType(Item items[], int nameType)
    {
        // Joins the value (display name) of every item whose type equals nameType, separated by
        // "\r", the separator splitNames expects. Types [0, 4, 0] with values ["A", "B", "C"] and
        // nameType 0 give "A\rC".
        StringBuffer names = new StringBuffer();
        boolean first = true;
        for ( int index = 0; index < items.length; index++ )
        {
            if ( items[index].type == nameType )
            {
                if ( !first )
                {
                    names.append("\r");
                }
                else
                {
                    first = false;
                }
                names.append(items[index].value);
            }
        }
        return names.toString();
    }

    public static Item[] buildRecipients(String[] addressAndNameText)
    {
        // addressAndNameText holds two strings: index 0 is the "\r"-separated addresses and index
        // 1 the matching "\r"-separated display names. Names are split only when addresses are
        // present.
        int i = 0;
        String addressText = addressAndNameText[0];
        String nameText = addressAndNameText[1];
        Item[] items = null;
        String[] addresses = null;
        String[] names = null;

        int iAddressCount = 0;
        int iNameCount = 0;

        // An empty or null address text leaves items null, so the method returns null rather than
        // an empty array.
        if ( ( addressText != null ) && !addressText.isEmpty() )
        {
            addresses = MailStore.splitAddresses(addressText);
            iAddressCount = addresses.length;
            if ( ( nameText != null ) && !nameText.isEmpty() )
            {
                names = MailStore.splitNames(nameText);
                iNameCount = names.length;
            }
        }

        // Addresses without a matching name get an empty name.
        if ( iAddressCount > 0 )
        {
            // One Item per address. Names pair with addresses by position: addresses
            // "<a@x>\r<b@y>" with names "A" give a@x/"A" and b@y/"".
            items = new Item[iAddressCount];
        }
        for ( ; i < iAddressCount; i++ )
        {
            Item item = new Item();
            // splitAddresses has already removed one bracket pair; stripAngleBrackets is applied
            // again, so "<<a>>" would end up as "a".
            item.extra = MailStore.stripAngleBrackets(addresses[i]);
            if ( i < iNameCount )
            {
                item.value = MailStore.orEmpty(names[i]);
            }
            else
            {
                item.value = "";
            }
            // Type 4 marks reply-to entries, the same type toAddressStrings is asked for when
            // toMessageValues writes the replyto_* columns.
            item.type = 4;
            String address = item.extra;

            if ( address != null )
            {
                // title holds the name the contact cache finds for this address. It is looked up
                // per address, so every recipient costs one cache query.
                item.title = ContactLookupCache.getContactNameByEmail(address);
            }
            items[i] = item;
        }

        return items;
    }

	
	public static Section getMessageBody(Context context,
										  long accountId,
										  long FolderId,
										  long messageId,
										  int protocol,
										  int imapMode,
										  boolean write) 
	throws DatabaseException, IOException {
		
		// protocol is used as the box type here: it goes to toBoxType and as the second argument
		// of getTableName. imapMode is the table category (0 for the POP tables). A null return
		// means the message, a stated attachment list or the folder could not be found.
		Section section = null;
		SQLiteDatabase sqLiteDatabase = null;
		StringBuffer SqlStringBuffer = null;
		Cursor cursor = null;
		Folder folderInfo = null;
		Cursor attachedCursor = null;
		boolean dustMode = false;
		int normalTiming = 0;

		try {
			section = new Section();
			
			// Each account has its own user database; a missing helper is logged and returns null.
			SQLiteOpenHelper helper = MailDatabase.getDatabase(accountId);
			
			if (helper == null) {
				Logger.error("getMessageBody : user db access error");
				return null;
			}
			
			sqLiteDatabase = helper.getReadableDatabase();
			// toBoxType maps box 5 to message type 4 and box 4 (trash) to -1. For trash rows the
			// real type is read from the row further down.
			normalTiming = toBoxType(protocol);
			
			// Protocol 4 reads its attachments from the dust tables
			if (protocol == 4) {
				dustMode = true;
			}
			SqlStringBuffer = new StringBuffer();
			SqlStringBuffer.append("SELECT");
			SqlStringBuffer.append(" size, content_type, body_flag, body, body_filename,");
			SqlStringBuffer.append(" body_disp_flag, body_disp, body_disp_filename,");
			SqlStringBuffer.append(" eml_path,attached_file");
			// Trash tables hold messages of several types, so their message_type is read as column
			// 10 and later used to find the attachment rows.
			if (protocol == 4) {
				SqlStringBuffer.append(",message_type");
			}
			
			SqlStringBuffer.append(" FROM ");
			SqlStringBuffer.append(getTableName(imapMode, protocol));
			SqlStringBuffer.append(" WHERE message_id = ");
			SqlStringBuffer.append(messageId);
			
			cursor = sqLiteDatabase.rawQuery(SqlStringBuffer.toString(), null);
			
			// No row with this message_id gives null, and the Section built above is discarded.
			if (!cursor.moveToFirst()) {
				Logger.error("getMessageBody : messageCursor error");
				return null;
			}
			
			// count receives the size column and status the content_type column.
			section.count = cursor.getInt(0);
			section.status = cursor.getInt(1);
			Contact contact = new Contact();
			// extra carries eml_path, the stored raw message file, whichever branch below fills
			// the body text.
			contact.extra = cursor.getString(8);
			// write decides whether body text is loaded. When body_flag is set, toMessageValues
			// kept the body out of the row because it exceeded kBodyMaxLength, so it is read from
			// the file named by body_filename; otherwise the inline body column is used. kind then
			// gets the body's byte length.
			if (write) {
				if (cursor.getInt(2) !=  0) {
					StringBuffer stringBuffer = new StringBuffer();
					stringBuffer.append(cursor.getString(4));
					FileReader fileReader =
							new FileReader(stringBuffer.toString());
					BufferedReader bufferedReader =
							new BufferedReader(fileReader);
					StringBuffer bodyBuffer = new StringBuffer();
					// The whole body file is read into memory with IOUtils.toString, through a
					// FileReader in the platform default charset.
					bodyBuffer.append(IOUtils.toString(bufferedReader));
					contact.name = bodyBuffer.toString();
				} else {
					contact.name = cursor.getString(3);
				}
				contact.kind = byteLength(contact.name);
			} else {
				contact.name = "";
				contact.kind = byteLength(cursor.getString(5));
			}
			// The display body follows the same rule with body_disp_flag, body_disp and
			// body_disp_filename. When write is false, address is left empty.
			if (write) {
				if (cursor.getInt(5) !=  0) {
					StringBuffer stringBuffer = new StringBuffer();
					stringBuffer.append(cursor.getString(7));
					FileReader fileReader =
							new FileReader(stringBuffer.toString());
					BufferedReader bufferedReader =
							new BufferedReader(fileReader);
					StringBuffer bodyBuffer = new StringBuffer();
					bodyBuffer.append(IOUtils.toString(bufferedReader));
					contact.address = bodyBuffer.toString();
				} else {
					contact.address = cursor.getString(6);
				}
			} else {
				contact.address = "";
			}
			section.header = contact;
			
			
			/* 添付ファイル格納AttachedFilesテーブルからCursor取得 */
			int attachedFileNumber = cursor.getInt(9);
			// Attachment rows are keyed by message_id together with message_type, the same pair
			// moveAttachmentRows rewrites when a message changes table.
			int messageType = normalTiming;
			if (protocol == 4) {
				messageType = cursor.getInt(10);
			}
			// attached_file = 1 is the row's own statement that attachment rows exist; any other
			// value leaves section.items unset.
			if (attachedFileNumber == 1) {
				
				SqlStringBuffer.setLength(0);
				SqlStringBuffer.append("SELECT");
				SqlStringBuffer.append(" file_id,file_name," +
									   "print_name,file_path," +
									   "size,content_id,get_state");
				SqlStringBuffer.append(" FROM");
				// Trash messages keep their attachments in the dust_* tables. imapMode chooses
				// between the POP and _for_imap variants of either table.
				if (dustMode) {
					if (imapMode == 0) {
						SqlStringBuffer.append(" dust_attached_files");
					} else {
						SqlStringBuffer.append(" dust_attached_files_for_imap");
					}
				} else {
					if (imapMode == 0) {
						SqlStringBuffer.append(" attached_files");
					} else {
						SqlStringBuffer.append(" attached_files_for_imap");
					}
				}
				SqlStringBuffer.append(" WHERE message_id = ");
				SqlStringBuffer.append(messageId);
				SqlStringBuffer.append(" AND message_type = " + messageType);
				
				attachedCursor = sqLiteDatabase.rawQuery(SqlStringBuffer
						.toString(), null);
				
				// When the row says there are attachments but none are found, the whole result is
				// null rather than a Section without items.
				if (!attachedCursor.moveToFirst()) {
					Logger.error("getMessageBody : attached_filesCursor error");
					return null;
				}
				
				AttachmentRecord[] attachmentRecords = 
					new AttachmentRecord[attachedCursor.getCount()];
				
				// index starts at -1 because of the pre-increment, so the first record goes to
				// slot 0.
				int index = -1;
				do {
					AttachmentRecord attachmentRecord = new AttachmentRecord();
					attachmentRecord.fileId = attachedCursor.getInt(0);
					attachmentRecord.fileName = attachedCursor.getString(1);
					attachmentRecord.printName = attachedCursor.getString(2);
					attachmentRecord.filePath = attachedCursor.getString(3);
					attachmentRecord.size = attachedCursor.getInt(4);
					attachmentRecord.contentId = attachedCursor.getString(5);
					attachmentRecord.getState = attachedCursor.getInt(6);
					
					attachmentRecords[++index] = attachmentRecord;
				} while (attachedCursor.moveToNext());
				
				section.items = attachmentRecords;
			}

			// POP folders are read through FolderDao and IMAP folders through FolderLookup. A
			// missing folder makes the whole call return null.
			if (imapMode == 0) {
				folderInfo = FolderDao.getFolderInfo(accountId, FolderId);
			} else {
				folderInfo = FolderLookup.getFolder(accountId, FolderId);
			}
			
			if (folderInfo == null) {
				Logger.error("getMessageBody : getFolderInfo error");
				return null;
			}
			
			section.folder = folderInfo;

		} catch (SQLException e) {
			Logger.error("getMessageBody : SQLException -->" + e);
			// SQLException and IOException are logged and rethrown unwrapped; the finally block
			// closes both cursors first.
			throw e;
		} catch (IOException io) {
			Logger.error("getMessageBody : IOException -->" + io);
			throw io;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (attachedCursor != null) {
				attachedCursor.close();
			}
		}

		return section;
	}
	
	private static void deleteFile(String fileName) {
		// A null name or a file that is not there is ignored, and the boolean result of delete is
		// not checked.
		if (fileName != null) {
			File file = new File(fileName);
			if (file.exists()) {
				file.delete();
			}
		}
	}
	
	public static String createBodyFile(long accountId,
			long messageId,
			String extraName,
			String body)
			throws DatabaseException {
		
		// The file is named storage directory + extraName + "_body_filename_" + account id + "_" +
		// message id. updateMessage passes the table name as extraName, which gives for example
		// "recv_messages_body_filename_3_42". Writing the same message again overwrites the same
		// file.
		try {
			String filePath = SettingsStore.getMailBodyStoragePath(accountId);
			File file = new File(filePath);
			if (!file.exists()) {
				file.mkdirs();
			}
			
			// The name is appended directly after the storage path with no separator, so the path
			// from SettingsStore must end with one for the file to land inside that folder.
			StringBuffer buf = new StringBuffer(filePath);
			buf.append(extraName);
			buf.append("_body_filename_");
			buf.append(accountId);
			buf.append("_");
			buf.append(messageId);
			
			String path = buf.toString();
			// The body is written with getBytes in the platform default charset, matching the
			// FileReader that getMessageBody uses to read it back.
			FileOutputStream fileOutputStream = new FileOutputStream(path);
			fileOutputStream.write(body.getBytes());
			fileOutputStream.flush();
			fileOutputStream.close();
			return path;
			
		} catch (IOException io) {
			// IOException and SecurityException both become DatabaseException; the method never
			// returns null.
			Logger.error("createBodyFile : Body File create error");
			throw new DatabaseException(io);
		} catch (SecurityException s) {
			Logger.error("createBodyFile : Body File create error");
			throw new DatabaseException(s);
		}
	}
	
	/** 統合テーブルのレコード更新 */
	static void updateUnifiedInfo(SQLiteDatabase writableDatabase,
								  SQLiteDatabase readableDatabase,
								  long accountId,
								  int messageType,
								  Folder folderInfo,
								  long messageId) {
		// messageType is really the table category here: it goes to getTableName as the first
		// argument and into the summary row's protocol column, so SYSTEM_FOLDER 0 selects the POP
		// branch.
		final int SYSTEM_FOLDER = 0;
		
		StringBuffer SqlStringBuffer = new StringBuffer();
		Cursor cursor = null;
		int boxType = folderInfo.kind;
		
		// The column order of this SELECT is positional: the cursor reads below use indices 0 to
		// 40 in exactly this order. Adding or moving a column shifts every later index, and
		// copyMessageRecord builds the same list.
		StringBuilderUtil.appendAll(SqlStringBuffer, "SELECT ", "to_address,", "cc_address,", "replyto_address,");
		StringBuilderUtil.appendAll(SqlStringBuffer, "to_address_view,", "cc_address_view,", "replyto_address_view,", "subject,");
		
		SqlStringBuffer.append("body_disp_outline,");
		// Column 8 is the box's own date column (recv_date, send_date or message_date through
		// getDateColumn); the summary table stores it as message_date.
		StringBuilderUtil.appendAll(SqlStringBuffer, getDateColumn(boxType), ",protection_state,", "read_state,", "replay_state,");
		StringBuilderUtil.appendAll(SqlStringBuffer, "forward_state,", "size,", "attached_file,", "open_state,");
		StringBuilderUtil.appendAll(SqlStringBuffer, "top_messageid,", "thread_data,", "thread_level,", "messageid,");
		StringBuilderUtil.appendAll(SqlStringBuffer, "reference,", "uid,", "favorite,", "content_type,");
		
		SqlStringBuffer.append("folder_id,");
		
		// POP tables have no get_state or move_before_folder_id, so constants stand in: get_state
		// 2, and before_folder_id read from the POP trash row or -1 elsewhere. IMAP tables supply
		// the real columns.
		if (messageType == SYSTEM_FOLDER) {
			SqlStringBuffer.append("2 AS get_state,");
			if (boxType == 4) {
				SqlStringBuffer.append("before_folder_id,");
			} else {
				SqlStringBuffer.append("-1 AS before_folder_id,");
			}
		} else {			
			SqlStringBuffer.append("get_state,");
			SqlStringBuffer.append("move_before_folder_id AS before_folder_id,");
		}
		
		// all_messages_flag comes from the folder's allMessages setting, not from the message row,
		// so every message in a folder gets the same value.
		SqlStringBuffer.append(folderInfo.allMessages ? 1 : 0);
		SqlStringBuffer.append(" AS all_messages_flag,");
		SqlStringBuffer.append("body_disp,");
		SqlStringBuffer.append("from_address,");
		StringBuilderUtil.appendAll(SqlStringBuffer, "from_address_view,", "bcc_address,", "bcc_address_view,", "message_type,");
		StringBuilderUtil.appendAll(SqlStringBuffer, "normal_attached_file", ",mark_flag_1,", "mark_flag_2,", "mark_flag_3,");
		SqlStringBuffer.append("secret_state_1,");
		SqlStringBuffer.append("secret_state_2");
		// enter_date exists only for trash rows and becomes cursor index 40.
		if (folderInfo.kind == 4) {
			SqlStringBuffer.append(",enter_date");
		}
		
		SqlStringBuffer.append(" FROM ");
		SqlStringBuffer.append(getTableName(messageType, boxType));
		SqlStringBuffer.append(" WHERE ");
		SqlStringBuffer.append("message_id" + " = " + messageId);
		
		try {
			cursor = readableDatabase.rawQuery(SqlStringBuffer.toString(), null);
			// With no matching source row nothing is written and the method returns quietly.
			if (cursor != null && cursor.moveToFirst()) {
				ContentValues unifiedValues = new ContentValues();
				
				unifiedValues.put("protocol", messageType);
				unifiedValues.put("to_address", cursor.getString(0));
				unifiedValues.put("cc_address", cursor.getString(1));
				unifiedValues.put("replyto_address", cursor.getString(2));
				unifiedValues.put("to_address_view", cursor.getString(3));
				unifiedValues.put("cc_address_view", cursor.getString(4));
				unifiedValues.put("replyto_address_view", 
											cursor.getString(5));
				unifiedValues.put("subject", cursor.getString(6));
				unifiedValues.put("body_disp_outline", cursor.getString(7));
				unifiedValues.put("message_date", cursor.getLong(8));
				unifiedValues.put("protection_state", 
										cursor.getInt(9));
				unifiedValues.put("read_state", cursor.getInt(10));
				unifiedValues.put("replay_state", cursor.getInt(11));
		        unifiedValues.put("forward_state", cursor.getInt(12));
		        unifiedValues.put("size", cursor.getInt(13));
		        unifiedValues.put("attached_file", cursor.getInt(14));
		        unifiedValues.put("open_state", cursor.getInt(15));
		        unifiedValues
						.put("top_messageid", cursor.getString(16));
		        unifiedValues.put("thread_data", cursor.getString(17));
		        unifiedValues.put("thread_level", cursor.getInt(18));
		        unifiedValues.put("messageid", cursor.getString(19));
		        unifiedValues.put("reference", cursor.getString(20));
		        unifiedValues.put("uid", cursor.getString(21));
		        unifiedValues.put("favorite", cursor.getInt(22));
		        unifiedValues.put("content_type", cursor.getInt(23));
		        
		        // Index 24 (folder_id) is not copied as a value; it is used below to find the
		        // summary row. Index 28 (body_disp) feeds search_body.
		        unifiedValues.put("get_state", cursor.getInt(25));
		        unifiedValues
		        	.put("before_folder_id", cursor.getLong(26));
		        unifiedValues
		        	.put("all_messages_flag", cursor.getInt(27));
		        unifiedValues.put("from_address", cursor.getString(29));
		        unifiedValues
		        	.put("from_address_view", cursor.getString(30));
		        unifiedValues.put("bcc_address", cursor.getString(31));
		        unifiedValues
		        	.put("bcc_address_view", cursor.getString(32));
		        unifiedValues.put("message_type", cursor.getInt(33));
		        unifiedValues
		        	.put("normal_attached_file", cursor.getInt(34));
		        unifiedValues.put("mark_flag_1", cursor.getInt(35));
		        unifiedValues.put("mark_flag_2", cursor.getInt(36));
		        unifiedValues.put("mark_flag_3", cursor.getInt(37));
		        unifiedValues.put("secret_state_1", cursor.getInt(38));
		        unifiedValues.put("secret_state_2", cursor.getInt(39));
		        if (folderInfo.kind == 4) {
		        	unifiedValues
		        		.put("enter_date", cursor.getInt(40));
		        }
		        
		        // search_body holds the display body as plain text on one line:
		        // HtmlConvert.convertSimple, then CR and LF removed. If that leaves nothing, the
		        // outline is used instead; a null body_disp leaves search_body untouched in the
		        // update.
		        String body = cursor.getString(28);
		        if (body != null) {
		        	body = HtmlConvert.convertSimple(body);
		        	body = body.replaceAll("\r", "");
		        	body = body.replaceAll("\n", "");
		        	if (body == null || body.isEmpty()) {
		        		unifiedValues
		        			.put("search_body", cursor.getString(7));
		        	} else {
		        		unifiedValues.put("search_body", body);
		        	}
		        }
		        
				// The summary row is found by account, the folder id read from the user row, and
				// message id. The number of updated rows is not checked.
				String[] whereArgs = new String[3];
				whereArgs[0] = Long.toString(accountId);
				whereArgs[1] = Long.toString(cursor.getLong(24));
				whereArgs[2] = Long.toString(messageId);
				// The folder kind picks the summary table, for example kind 4 gives
				// integrate_dust_messages.
				writableDatabase.update(getIntegrateTableName(folderInfo.kind),
										unifiedValues,
										"account_id = ? AND folder_id = ? AND message_id = ? ",
										whereArgs);
			}
		} catch (SQLException se) {
			Logger.error("executeUnifiedInfoInsertSQL : " + se);
			throw se;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}


  public static Folder[] getAllFolders() throws DatabaseException {
    // The result starts with the common folder rows, followed by each account's own folders,
    // accounts taken in order-number order.
    ArrayList folderList = new ArrayList();
    Folder[] folders = getFolders();
    // A null from getFolders (no common database or no folder rows) ends the call with null before
    // any account is read.
    if (folders == null)
      return null;
    for (int i = 0; i < folders.length; ++i)
      folderList.add(folders[i]);
    Folder[] userFolders;
    try {
      // Without an account list only the common folders are returned.
      Account[] accountInfoList = AccountDatabase.getAccountInfoListByOrderNumber();
      if (accountInfoList == null)
        return (Folder[])folderList.toArray(new Folder[0]);
      int length = accountInfoList.length;
      for (int i = 0; i < length; ++i) {
        long id = accountInfoList[i].id;
        // Receive protocol 0 reads folders through FolderDao and any other protocol through
        // FolderLookup. An account returning null adds nothing.
        if (accountInfoList[i].receiveServer.protocol == 0)
          userFolders = FolderDao.getCarrierMessageFolders(id, 1, 50);
        else
          userFolders = FolderLookup.getFolderListByKind(id, 5, 1, 50);
        if (userFolders == null) continue;
        int length1 = userFolders.length;
        for (int j = 0; j < length1; ++j)
          folderList.add(userFolders[j]);
      }
    } catch (SQLException e) {
      // An SQLException from the account reads is turned into a DatabaseException through
      // DatabaseErrors.wrap.
      throw DatabaseErrors.wrap("getAllFolderList : SQLException -->", e, e);
    }
    return (Folder[])folderList.toArray(new Folder[0]);
  }

  public static String[] splitAddressText(String text, boolean splitComma) {
    String[] result;
    // null in gives null out. Java's split drops trailing empty strings, so "a\r" gives ["a"]
    // while "" gives [""].
    if (text == null) {
      result = null;
    } else {
      // splitComma chooses "," as the separator. Otherwise "\r" is used, the separator the join
      // methods here write.
      if (splitComma)
        result = text.split(",");
      else
        result = text.split("\r");
    }
    return result;
  }

  public static String joinAddressesByType(Item[] items, int type) {
    // Produces the stored address-list format: each matching extra wrapped in brackets and joined
    // by "\r". Types [0, 2, 0] with extras a@x, b@y, c@z and type 0 give "<a@x>\r<c@z>", which
    // splitAddresses(…, false) turns back into bare addresses.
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
    // mailType 0 counts the POP folders table; anything else counts folders_for_imap.
    Cursor cursor = null;
    int folderCount;
    try {
      if (mailType == 0)
        cursor = db.rawQuery("SELECT COUNT(folder_id) FROM folders", null);
      else
        cursor = db.rawQuery("SELECT COUNT(folder_id) FROM folders_for_imap", null);
      if (cursor.moveToFirst()) {
        folderCount = cursor.getInt(0);
        // Below 50 the request is cut to the free room: 47 existing folders and minimum 5 give 3.
        if (folderCount < 50) {
          if (minimum > 50 - folderCount)
            minimum = 50 - folderCount;
        } else {
          Logger.error("getPossibleCreateFolderCouont : limit over");
          minimum = 0;
        }
      } else {
        Logger.error("getPossibleCreateFolderCouont : not get folderCount");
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

  public static int setFolderNumbers(ArrayList folderNumbers) throws DatabaseException {
    // Each Pair holds (folder_type, new set_number). Every update runs in one immediate
    // transaction on the common database, so either all numbers change or none do.
    SQLiteDatabase db = null;
    MailDatabaseHelper helper = null;
    try {
      helper = MailDatabase.getCommonDatabase();
      if (helper == null) {
        Logger.error("setFolderNumber : common db access error");
        return -1;
      }
      db = helper.getWritableDatabase();
      // The immediate transaction takes the write lock at once, so another writer cannot slip in
      // between the single updates.
      helper.beginImmediateTransaction(db);
      ContentValues values = new ContentValues();
      for (int iIdx = 0; iIdx < folderNumbers.size(); ++iIdx) {
        values.clear();
        // Pair.second is cast to Integer. A different type raises ClassCastException, which the
        // RuntimeException branch rolls back and rethrows.
        Pair folderNumber = (Pair)folderNumbers.get(iIdx);
        values.put("set_number", (Integer)folderNumber.second);
        // Rows are matched by folder_type, so every folder of that type gets the same set_number.
        int iUpdate = db.update("folders", values, "folder_type = ?",
          new String[]{ String.valueOf(folderNumber.first) });
        // A pair that matches no row rolls back every earlier update in this call and returns -1.
        if (iUpdate <= 0) {
          Logger.error("setFolderNumber : FolderNumber update error");
          helper.rollback(db);
          return -1;
        }
      }
      helper.commit(db);
      return 0;
    } catch (SQLException e) {
      Logger.error("setFolderNumber SQLException : " + e);
      helper.rollback(db);
      throw new DatabaseException(e);
    } catch (RuntimeException | Error e) {
      helper.rollback(db);
      throw e;
    }
  }

  public static String[] toAddressStrings(Item[] addrItems, int addressType) {
    // Returns three strings: [0] "<a>\r<b>" in input order for the *_address column, [1] the names
    // joined with "\r" for *_view, [2] the addresses sorted and joined with a space for *_filter.
    // A null list gives three empty strings.
    String[] address = new String[]{"", "", ""};
    if(addrItems == null)
      return address;
    String[] extra = new String[addrItems.length];
    int j = 0;
    boolean first = true;
    for (int i = 0; i < addrItems.length; ++i) {
      // Items of another type, or with an empty extra, are skipped. extra must not be null.
      if ((addrItems[i].type != addressType) || (addrItems[i].extra.isEmpty())) continue;
      String value = addrItems[i].value;
      // Items c@x "C" and a@x "A" of the requested type give "<c@x>\r<a@x>", "C\rA", and after
      // sorting "<a@x> <c@x>".
      if (first) {
        address[0] = StringBuilderUtil.appendAll(StringBuilderUtil.create("<"), addrItems[i].extra, ">");
        address[1] = value;
        first = false;
      } else {
        address[0] = StringBuilderUtil.appendAll(new StringBuilder().append(address[0]).append("\r<"), addrItems[i].extra, ">");
        address[1] = (address[1] + "\r" + value);
      }
      extra[j] = addrItems[i].extra;
      ++j;
    }
    // Only the j addresses actually used are copied out, so the sort never sees the unused null
    // slots of extra.
    if (j > 0) {
      String[] buff = new String[j];
      for (int i = 0; i < j; ++i) {
        buff[i] = extra[i];
      }
      // Arrays.sort orders the strings lexically and case-sensitively, so the filter form is the
      // same whatever order the recipients were given in.
      Arrays.sort(buff);
      first = true;
      for (int i = 0; i < j; ++i) {
        if (first) {
          address[2] = StringBuilderUtil.appendAll(StringBuilderUtil.create("<"), buff[i], ">");
          first = false;
        } else {
          address[2] = StringBuilderUtil.appendAll(new StringBuilder().append(address[2]).append(" <"), buff[i], ">");
        }
      }
    }
    return address;
  }

  public static Item parseFromAddress(String[] from) {
    // from[0] is the address text and from[1] the display name, the order every caller builds its
    // pair in.
    String address = from[0];
    Item addrItem = null;
    if (address != null) {
      Item item = new Item();
      // Type 1 marks the sender; recipients use 0, 2 and 3, and reply-to uses 4.
      item.type = 1;
      item.extra = stripAngleBrackets(address);
      item.value = orEmpty(from[1]);
      // title comes from the contact cache when an address is present, otherwise it is "".
      if (item.extra != null)
        item.title = ContactLookupCache.getContactNameByEmail(item.extra);
      else
        item.title = "";
      addrItem = item;
    } else {
      Logger.error("fromAddressStr : no setting");
    }
    return addrItem;
  }

  public static Item[] parseAddressBundles(String[] toEntry, String[] ccEntry, String[] bccEntry) {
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
    // Each entry is a two-string array [addresses, names] for To, Cc and Bcc. A null entry or an
    // empty address text contributes nothing, and names are split only when addresses exist.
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

    // All three lists go into one array, To first, then Cc, then Bcc. Without any address the
    // method returns null.
    int addressCount = toAddrSize + ccAddrSize + bccAddrSize;
    Item[] addrItems = null;
    if (addressCount > 0)
      addrItems = new Item[addressCount];

    // To "<a>\r<b>" with names "A" and Cc "<c>" give a/"A"/0, b/""/0 and c/""/2.
    for(int i = 0; i < toAddrSize; ++i) {
      Item item = new Item();
      item.extra = stripAngleBrackets(toAddrStr[i]);
      if (i < toNameSize)
        item.value = orEmpty(toNameStr[i]);
      else
        item.value = "";
      item.type = 0;
      // Unlike buildRecipients, no contact lookup happens here; title stays "".
      item.title = "";
      addrItems[i] = item;
    }


    for(int i = 0; i < ccAddrSize; ++i) {
      Item item = new Item();
      item.extra = stripAngleBrackets(ccAddrStr[i]);
      if (i < ccNameSize)
        item.value = orEmpty(ccNameStr[i]);
      else
        item.value = "";
      item.type = 2;
      item.title = "";
      // Cc items are placed after the toAddrSize To items, and Bcc items further on after
      // toAddrSize + ccAddrSize.
      addrItems[i + toAddrSize] = item;
    }


    for(int i = 0; i < bccAddrSize; ++i) {
      Item item = new Item();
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

  private static boolean deleteAttachedFiles(SQLiteDatabase db, long id, boolean dust, boolean imap, int boxType, boolean preDelete, boolean removeFiles) throws DatabaseException {
    Cursor cursor = null;
    try {
      String tableName;
      // dust picks the trash attachment tables and imap the _for_imap variants.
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
      // Trash attachment rows are matched by message_id alone; normal tables also need
      // message_type, since their rows are keyed by the id and type pair.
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
          // preDelete only records the file and its directory with TempFileRegistry for later
          // removal, while removeFiles deletes them now. With neither flag set, only the table row
          // is removed.
          if (preDelete) {
            TempFileRegistry.track(filePath + "/" + fileName);
            TempFileRegistry.track(filePath + "/");
          } else if (removeFiles) {
            deleteFile(filePath + "/" + fileName);
            // Deleting the directory succeeds only once it is empty, so it disappears after its
            // last attachment file is gone.
            new File(filePath + "/").delete();
          }

          // The query buffer is reused to delete each row by its file_id while the cursor is still
          // walking the selected rows.
          sbQuery.setLength(0);
          sbQuery.append("DELETE FROM ");
          sbQuery.append(tableName);
          sbQuery.append(" WHERE file_id = ");
          sbQuery.append(fileId);
          db.execSQL(sbQuery.toString());
        } while (cursor.moveToNext());
      } else {
        // No attachment rows is logged but still counts as success. The method returns true unless
        // it throws.
        Logger.error("deleteAttachedFile() : error");
      }
    } catch (Exception e) {
      Logger.error("deleteAttachedFile : " + e);
      throw new DatabaseException(e);
    } finally {
      if (cursor != null)
        cursor.close();
    }

    return true;
  }

  static boolean deleteMessages(Context context, SQLiteDatabase db, String destination, long batchId, long[] mailIds, boolean isTemp, boolean isImap, int boxNumber, boolean bDeleteUid, boolean removeFiles) throws DatabaseException {
    // Same as deleteMessagesCompletely with preDelete false, so files are removed at once and no
    // pending operation is queued. Its result is ignored and true is returned.
    deleteMessagesCompletely(context, db, destination, batchId, mailIds, isTemp, isImap, boxNumber, bDeleteUid, false, removeFiles);
    return true;
  }

  static boolean deleteMessagesCompletely(Context context, SQLiteDatabase db, String targetFolder, long batchId, long[] mailId, boolean isTemp, boolean isImap, int boxNo, boolean bDeleteUid, boolean preDelete, boolean removeFiles) throws DatabaseException {
    // The shared static cancel flag is cleared first, so a request left over from an earlier run
    // cannot stop this one. Any failure clears it again in the catch block.
    PopMessageStore.cancelled = false;
    // toBoxType gives the message type used for attachment and image-link rows. For trash (box 4)
    // it is -1, which isTemp replaces per row with the row's own message_type.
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
            // folder_id is kept for the uid delete and for the pending-operation entry. It stays
            // -1 when the message row is not found.
            folderIndex = cursor.getInt(5);
            int dummy = cursor.getInt(0);
            // body_flag 1 means the body lives in the file named by body_filename, which is
            // deferred or deleted now depending on preDelete.
            if (dummy == 1) {
              String fileName = cursor.getString(1);
              if(preDelete)
                TempFileRegistry.track(fileName);
              else
                deleteFile(fileName);
            }

            if(isTemp)
              boxType = cursor.getInt(6);

            // attached_file 1 means attachment rows exist. isTemp doubles as deleteAttachedFiles'
            // trash-table switch.
            dummy = cursor.getInt(2);
            if (dummy == 1)
              deleteAttachedFiles(db, currMailId, isTemp, isImap, boxType, preDelete, removeFiles);

            String emlName = cursor.getString(3);
            // eml_path is expected to be non-null here; an empty path means there is no stored raw
            // message file to remove.
            if(!emlName.isEmpty()) {
              if(preDelete)
                TempFileRegistry.track(emlName);
              else
                deleteFile(emlName);
            }

            // Image-link rows are removed through OriginalImageLinkStore, built for IMAP (1) or
            // POP (0) tables.
            OriginalImageLinkStore originalImageLinkStore = new OriginalImageLinkStore(context, (isImap)?1:0);
            originalImageLinkStore.deleteOriginalImageLink(db, currMailId, boxType, isTemp);

            if (isImap) {
              // The uid record of the folder is removed only for IMAP with bDeleteUid set. The uid
              // is appended to the SQL as raw text.
              if(bDeleteUid) {
                uid = cursor.getString(4);
                StringBuffer deleteUid = new StringBuffer()
                  .append("DELETE FROM ")
                  .append("uids")
                  .append(" WHERE folder_id = ")
                  .append(folderIndex)
                  .append(" AND uid = ")
                  .append(uid);
                // A failing uid delete is logged and ignored, so the message row below is still
                // removed.
                try {
                  db.execSQL(deleteUid.toString());
                } catch (SQLException e2) {
                  Logger.error("deleteUid exception. " + e2.getMessage());
                }
              }
            }
          } else {
            Logger.error("deleteMessageCompletelyById() : error");
            folderIndex = -1;
          }
          if(cursor != null) {
            cursor.close();
            cursor = null;
          }
        }

        // The message row is deleted even when the SELECT found nothing; folderIndex then stays
        // -1.
        query.setLength(0);
        query.append("DELETE FROM ");
        query.append(targetFolder);
        query.append(" WHERE message_id = ");
        query.append(currMailId);

        db.execSQL(query.toString());
        // With preDelete the deletion is queued as pending operation 3 under batchId, paired with
        // the deferred file removals recorded above.
        if(preDelete)
          PendingMessageOps.enqueue(3, batchId, folderIndex, currMailId);

        // A cancel request stops the deletion after the current message.
        if(PopMessageStore.cancelled) {
          PopMessageStore.cancelled = false;
          break;
        }
      }
    } catch (Exception e) {
      // Any exception, including one from a nested helper, clears the cancel flag and is wrapped
      // in DatabaseException.
      Logger.error("deleteMessageCompletelyById : " + e);
      PopMessageStore.cancelled = false;
      throw new DatabaseException(e);
    } finally {
      if(cursor != null) {
        cursor.close();
      }
    }
    return true;
  }


	public static String[] buildSearchSortClauses(int type, int andorSearchFlag, DisplayCondition[] searchSort) {

		// buffer1 collects the WHERE fragment with ? placeholders, buffer2 the comma-joined bind
		// values, and buffer3 the ORDER BY list; they become result slots 0, 1 and 2.
		StringBuffer buffer1 = new StringBuffer();
		StringBuffer buffer2 = new StringBuffer();
		StringBuffer buffer3 = new StringBuffer();

		int and1or0, searched, sorted;
		// and1or0 walks the entries; searched and sorted count the search and sort entries found
		// so far and decide the separators.
		for (and1or0 = searched = sorted = 0; and1or0 < searchSort.length; and1or0++) {
			if (0 == searchSort[and1or0].kind) {
				Search search = searchSort[and1or0].search;
				if (null == search) {
					Logger.error("no setting SearchInfo");
					return null;
				}

				// andorSearchFlag 0 joins search entries with AND and any other value with OR; the
				// first one opens " (" instead.
				if (0 == andorSearchFlag) {
					if (0 == searched) {
						buffer1.append(" (");
					} else {
						buffer1.append(" AND");
					}
				} else {
					if (0 == searched) {
						buffer1.append(" (");
					} else {
						buffer1.append(" OR");
					}
				}
				// The caller receives the bind values as one comma-joined string and must split it
				// back into one value per placeholder.
				if (0 < searched) {
					buffer2.append(",");
				}

				// For box types 1 and 2 the address search looks at To, Cc and Bcc instead of
				// From, To and Cc.
				switch (search.kind) {
				case 0:
					if ((1 != type) && (2 != type)) {
						buffer1.append(" ( from_address LIKE '%' || ? || '%'");
						buffer1.append(" OR");
						buffer1.append(" to_address LIKE '%' || ? || '%'");
						buffer1.append(" OR");
						buffer1.append(" cc_address LIKE '%' || ? || '%' )");
					} else {
						buffer1.append(" ( to_address LIKE '%' || ? || '%'");
						buffer1.append(" OR");
						buffer1.append(" cc_address LIKE '%' || ? || '%'");
						buffer1.append(" OR");
						buffer1.append(" bcc_address LIKE '%' || ? || '%' )");
					}
					// The address search has three placeholders, so the same condition is added
					// three times. Subject "x" followed by an unread filter with flag 0 gives " (
					// subject LIKE '%' || ? || '%' AND read_state = ?)" and values "x,0".
					buffer2.append(search.condition);
					buffer2.append(",");
					buffer2.append(search.condition);
					buffer2.append(",");
					buffer2.append(search.condition);
					break;

				case 1:
					buffer1.append(" subject LIKE '%' || ? || '%'");
					buffer2.append(search.condition);
					break;

				case 2:
					buffer1.append(" body_disp LIKE '%' || ? || '%'");
					buffer2.append(search.condition);
					break;

				case 3:
					// Search kind 3 binds 1, selecting read messages; kind 4 below binds 0,
					// selecting unread ones.
					buffer1.append(" read_state = ?");
					buffer2.append(1);
					break;

				case 4:
					buffer1.append(" read_state = ?");
					buffer2.append(0);
					break;

				default:
					return null;
				}

				searched++;

			} else {
				// An entry whose kind is not 0 is a sort entry. A missing sort object, an unknown
				// sort kind or an unknown order makes the whole result null.
				SortCondition sort = searchSort[and1or0].sort;
				if (null == sort) {
					Logger.error("no setting SortInfo");
					return null;
				}
				if (0 != sorted) {
					buffer3.append(",");
				}

				// sorting by date needs no secondary date order
				boolean noAdd = false;
				// Sort kind 0 uses the box's own date column from getDateColumn, for example
				// send_date for type 1.
				switch (sort.sortKind) {
				case 0:
					buffer3.append(getDateColumn(type));
					noAdd = true;
					break;

				case 1:
					// Sorting by address uses from_address for received boxes and to_address for
					// types 1 and 2.
					if ((1 != type) && (2 != type)) {
						buffer3.append("from_address");
					} else {
						buffer3.append("to_address");
					}
					break;

				case 2:
					buffer3.append("subject");
					break;

				case 3:
					buffer3.append("size");
					break;

				default:
					return null;
				}

				switch (sort.orderKind) {
				case 0:
					buffer3.append(" ASC");
					break;

				case 1:
					buffer3.append(" DESC");
					break;

				default:
					return null;
				}

				// Any other sort gets the date column descending as a tie-breaker: sort kind 2
				// with order 0 on type 0 gives "subject ASC, recv_date DESC".
				if (!noAdd) {
					buffer3.append(", ");
					buffer3.append(getDateColumn(type));
					buffer3.append(" DESC");
				}

				sorted++;
			}
		}

		// Closes the parenthesis opened before the first search entry.
		if (0 < searched) {
			buffer1.append(")");
		}

		// Slots stay null when there were no search or no sort entries, so callers can leave out
		// the WHERE or ORDER BY.
		String[] searchSortClauses = new String[3];
		if (0 < searched) {
			searchSortClauses[0] = buffer1.toString();
			searchSortClauses[1] = buffer2.toString();
		} else {
			searchSortClauses[0] = null;
			searchSortClauses[1] = null;
		}

		if (0 < sorted) {
			searchSortClauses[2] = buffer3.toString();
		} else {
			searchSortClauses[2] = null;
		}

		return searchSortClauses;
	}

	public static MessageRecord[] readMessageInfos(SQLiteDatabase base, SQLiteDatabase accountBase, Cursor messages,
			long accId, int type, long folderId, int moveState) throws DatabaseException {
		StringBuffer buffer = new StringBuffer();
		Cursor subcursor = null;
		boolean isDeleted = false;
		int msgType;

		// Box types map to message types: 0 to 3 unchanged, 5 to 4. Trash (4) and 99 read the type
		// from each row, with trash also reading the before-folder id. Any other box type gives
		// null.
		switch (type) {
		case 0:
			msgType = 0;
			break;

		case 1:
			msgType = 1;
			break;

		case 2:
			msgType = 2;
			break;

		case 3:
			msgType = 3;
			break;

		case 4:
			msgType = -1;
			isDeleted = true;
			break;

		case 5:
			msgType = 4;
			break;

		case 99:
			msgType = -1;
			break;

		default:
			return null;
		}

		try {
			// An empty cursor gives null, not an empty array.
			if (!messages.moveToFirst()) {
				return null;
			}

			// 既読、未読、自動開封状態を読み取り、格納する
			int[] columns = new int[messages.getColumnCount()];

			// Column positions are resolved by name once, before the loop, so the cursor's column
			// order does not matter.
			columns[0] = messages.getColumnIndex("message_id");
			columns[1] = messages.getColumnIndex("body_disp_outline");
			columns[2] = messages.getColumnIndex("uid");
			columns[3] = messages.getColumnIndex("protection_state");
			columns[4] = messages.getColumnIndex("read_state");
			columns[5] = messages.getColumnIndex("replay_state");
			columns[6] = messages.getColumnIndex("forward_state");
			columns[7] = messages.getColumnIndex("attached_file");
			columns[8] = messages.getColumnIndex("open_state");
			columns[9] = messages.getColumnIndex("favorite");
			columns[10] = messages.getColumnIndex("to_address");
			columns[11] = messages.getColumnIndex("to_address_view");
			columns[12] = messages.getColumnIndex("cc_address");
			columns[13] = messages.getColumnIndex("cc_address_view");
			columns[14] = messages.getColumnIndex("replyto_address");
			columns[15] = messages.getColumnIndex("replyto_address_view");
			columns[16] = messages.getColumnIndex("subject");
			columns[17] = messages.getColumnIndex("messageid");
			columns[18] = messages.getColumnIndex("reference");
			columns[19] = messages.getColumnIndex("content_type");
			// The date column name depends on the box type: recv_date for 0, 3 and 5, send_date
			// for 1 and 2, and message_date for 4 and 99.
			columns[20] = messages.getColumnIndex(getDateColumn(type));
			// size is optional; a cursor without it gives -1, and the size is then left unset.
			int sizeID = messages.getColumnIndex("size");
			if ((4 == type) || (99 == type)) {
				columns[21] = messages.getColumnIndex("message_type");
			}
			MessageRecord[] values;
			String addressMail = "";
			String addressName = "";
			Item fromUser = null;
			int fromID = 0, fromViewID = 0;
			int bccID = 0, bccViewID = 0;
			boolean isCalc = false;
			boolean isBccCalc = false;
			boolean isName = false;

			int folderidID = 0;
			// Folder ids are read from the rows only when folderId is 0 or type is 99; otherwise
			// every record gets the folderId argument.
			if ((0 == folderId) || (99 == type)) {
				folderidID = messages.getColumnIndex("folder_id");
			}

			int beforefolderidID = -1;
			// For trash rows moveState 0 reads before_folder_id (the POP layout) and any other
			// value reads move_before_folder_id (the IMAP layout).
			if (isDeleted) {
				if (0 == moveState) {
					beforefolderidID = messages.getColumnIndex("before_folder_id");
				} else {
					beforefolderidID = messages.getColumnIndex("move_before_folder_id");
				}
			}
			// The result has one slot per cursor row; any row that fails returns null for the
			// whole list.
			values = new MessageRecord[messages.getCount()];
			int arrayCount = 0;

			do {
				MessageRecord value = new MessageRecord();
				value.messageId = messages.getLong(columns[0]);
				value.bodyOutline = messages.getString(columns[1]);
				value.uid = messages.getString(columns[2]);

				// Trash and type-99 rows carry their own message_type, which then drives the draft
				// flag, the sender source and the Bcc handling for that row.
				if ((4 == type) || (99 == type)) {
					msgType = messages.getInt(columns[21]);
					value.messageType = msgType;
				} else {
					value.messageType = msgType;
				}

				// Only message type 3 counts as a draft here.
				if (3 == msgType) {
					value.draftFlag = 1;
				} else {
					value.draftFlag = 0;
				}

				value.contentType = messages.getInt(columns[19]);
				long milli = messages.getLong(columns[20]);
				value.date = new Date(milli);

				/* READ/UNREAD状態 */
				value.protectionState = isSendFolder(messages.getInt(columns[3]));
				// isSendFolder only tests for 1, so it turns these 0/1 columns into booleans.
				value.readState = isSendFolder(messages.getInt(columns[4]));
				value.replyState = isSendFolder(messages.getInt(columns[5]));
				value.forwardState = isSendFolder(messages.getInt(columns[6]));
				value.attachedFile = isSendFolder(messages.getInt(columns[7]));

				/** 開封状態 */
				value.openState = isSendFolder(messages.getInt(columns[8]));

				/** お気に入り状態 */
				value.favorite = isSendFolder(messages.getInt(columns[9]));

				/** 任意カラム */
				int markFlag1ID = messages.getColumnIndex("mark_flag_1");
				// The mark and secret column positions are looked up again for every row.
				int markFlag2ID = messages.getColumnIndex("mark_flag_2");
				int markFlag3ID = messages.getColumnIndex("mark_flag_3");
				int secretState1ID = messages.getColumnIndex("secret_state_1");
				int secretState2ID = messages.getColumnIndex("secret_state_2");

				/* 任意カラムを取り出す */
				value.markFlag1 = isSendFolder(messages.getInt(markFlag1ID));
				value.markFlag2 = isSendFolder(messages.getInt(markFlag2ID));
				value.markFlag3 = isSendFolder(messages.getInt(markFlag3ID));
				value.secretState1 = messages.getInt(secretState1ID);
				value.secretState2 = messages.getInt(secretState2ID);

				// The from column positions are found once, on the first row, and reused
				// afterwards.
				if (!isCalc) {

					fromID = messages.getColumnIndex("from_address");
					fromViewID = messages.getColumnIndex("from_address_view");
					isCalc = true;
				}

				// Types 0, 3 and 5 take the sender from the row. Other types (sent, drafts) show
				// the account's own name and address from accountBase, unless accountBase is null,
				// in which case the row is used too.
				switch (msgType) {
				case 0:
				case 3:
				case 5:
					String[] fromStrings = { messages.getString(fromID), messages.getString(fromViewID) };
					fromUser = parseFromAddress(fromStrings);
					break;
				default:
					if (null == accountBase) {
						String[] fromStrings1 = { messages.getString(fromID), messages.getString(fromViewID) };
						fromUser = parseFromAddress(fromStrings1);
						break;
					}

					// the sender of own messages is the account itself
					if (!isName) {
						// The accounts row is queried once per call and kept in addressMail and
						// addressName; an unknown account makes the whole list null.
						buffer.setLength(0);
						buffer.append("SELECT user_name,mail_address");
						buffer.append(" FROM");
						buffer.append(" accounts");
						buffer.append(" WHERE account_id = ");
						buffer.append(accId);
						subcursor = accountBase.rawQuery(buffer.toString(), null);
						if (subcursor.moveToFirst()) {
							addressMail = subcursor.getString(1);
							addressName = subcursor.getString(0);
							subcursor.close();
							subcursor = null;
							isName = true;
						} else {
							Logger.error("getMessageInfoArray : not find account");
							subcursor.close();
							subcursor = null;
							return null;
						}
					}
					// addressMail goes first because parseFromAddress expects [address, name].
					String[] userStrings = { addressMail, addressName };
					fromUser = parseFromAddress(userStrings);
					break;
				}

				// A row without a sender address returns null for the whole list, not just for
				// this record.
				if (null == fromUser) {
					return null;
				}
				value.from = fromUser;
				String[] strs1 = { messages.getString(columns[10]), messages.getString(columns[11]) };
				String[] strs2 = { messages.getString(columns[12]), messages.getString(columns[13]) };
				String[] strs3 = null;
				// Bcc columns are read only for sent (1) and draft (2) types.
				if ((1 == msgType) || (2 == msgType)) {
					if (!isBccCalc) {
						bccID = messages.getColumnIndex("bcc_address");
						bccViewID = messages.getColumnIndex("bcc_address_view");
						isBccCalc = true;
					}
					strs3 = new String[] { messages.getString(bccID), messages.getString(bccViewID) };
				}
				value.recipients = parseAddressBundles(strs1, strs2, strs3);
				String[] strs5 = { messages.getString(columns[14]), messages.getString(columns[15]) };
				// Reply-to entries go through buildRecipients, which adds a contact lookup per
				// address, whereas the To, Cc and Bcc entries above get none.
				Item[] replyes = buildRecipients(strs5);
				/** 件名の格納 */
				SubjectData name = new SubjectData();
				// The subject keeps its byte length alongside the text, measured by byteLength in
				// the platform charset.
				String b = messages.getString(columns[16]);
				name.text = b;
				name.length = byteLength(b);
				value.replyTo = replyes;
				value.subject = name;
				long folderid;
				if ((0 == folderId) || (99 == type)) {
					folderid = messages.getLong(folderidID);
				} else {
					folderid = folderId;
				}

				long beforefolderid = -1L;
				// beforefolderid stays -1 unless the trash column was resolved above.
				if (-1 != beforefolderidID) {
					beforefolderid = messages.getLong(beforefolderidID);
				}

				value.folderId = folderid;
				value.beforeFolderId = beforefolderid;
				if (0 <= sizeID) {
					value.size = messages.getInt(sizeID);
				}
				value.messageIdHeader = messages.getString(columns[17]);
				value.references = messages.getString(columns[18]);
				// get_state is read only with moveState 1; a missing column is logged and the
				// field is left unset.
				if (1 == moveState) {
					int getstateID = messages.getColumnIndex("get_state");
					if (0 <= getstateID) {
						value.getState = messages.getInt(getstateID);
					} else {
						Logger.error("getMessageInfoArray : no getState");
					}
				}
				values[arrayCount] = value;
				arrayCount++;
			} while (messages.moveToNext());

			return values;

		} catch (SQLException sqlex) {
			Logger.error("getMessageInfoArray : SQLException -->" + sqlex);
			throw new DatabaseException(sqlex);
		} finally {
			if (null != subcursor)
				subcursor.close();
		}
	}

	/**
	 * Reads rows shaped like the summary tables (message_date, message_type, get_state,
	 * before_folder_id). Unlike readMessageInfos, every column is found by name, Bcc is always
	 * parsed and the type comes from each row.
	 */
	static MessageRecord[] readMessageValues(Cursor messagecur) throws DatabaseException {
		try {
			MessageRecord[] values;
			if (!messagecur.moveToFirst()) {
				Logger.error("getmessageValueArray : no messages");
				return null;
			}

			/** 既読未読、自動開封、お気に入り */
			int[] columnsId = new int[30];

			// The slots are filled by name, so the array index is just a fixed slot number and not
			// the cursor's column position.
			columnsId[0] = messagecur.getColumnIndex("message_id");
			columnsId[1] = messagecur.getColumnIndex("from_address");
			columnsId[2] = messagecur.getColumnIndex("to_address");
			columnsId[3] = messagecur.getColumnIndex("cc_address");
			columnsId[4] = messagecur.getColumnIndex("bcc_address");
			columnsId[5] = messagecur.getColumnIndex("replyto_address");
			columnsId[6] = messagecur.getColumnIndex("from_address_view");
			columnsId[7] = messagecur.getColumnIndex("to_address_view");
			columnsId[8] = messagecur.getColumnIndex("cc_address_view");
			columnsId[9] = messagecur.getColumnIndex("bcc_address_view");
			columnsId[10] = messagecur.getColumnIndex("replyto_address_view");
			columnsId[11] = messagecur.getColumnIndex("subject");
			columnsId[12] = messagecur.getColumnIndex("body_disp_outline");
			columnsId[13] = messagecur.getColumnIndex("message_date");
			columnsId[14] = messagecur.getColumnIndex("protection_state");
			columnsId[15] = messagecur.getColumnIndex("read_state");
			columnsId[16] = messagecur.getColumnIndex("replay_state");
			columnsId[17] = messagecur.getColumnIndex("forward_state");
			columnsId[18] = messagecur.getColumnIndex("size");
			columnsId[19] = messagecur.getColumnIndex("content_type");
			columnsId[20] = messagecur.getColumnIndex("attached_file");
			columnsId[21] = messagecur.getColumnIndex("open_state");
			columnsId[22] = messagecur.getColumnIndex("folder_id");
			columnsId[23] = messagecur.getColumnIndex("messageid");
			columnsId[24] = messagecur.getColumnIndex("reference");
			columnsId[25] = messagecur.getColumnIndex("uid");
			columnsId[26] = messagecur.getColumnIndex("favorite");
			columnsId[27] = messagecur.getColumnIndex("message_type");
			columnsId[28] = messagecur.getColumnIndex("get_state");
			columnsId[29] = messagecur.getColumnIndex("before_folder_id");
			messagecur.getColumnIndex("blank_uids");

			// 既読未読、自動開封、お気に入りを保持
			values = new MessageRecord[messagecur.getCount()];
			// readCount fills the result in cursor order.
			int readCount = 0;

			do {
				MessageRecord tempDe = new MessageRecord();
				tempDe.messageId = messagecur.getLong(columnsId[0]);
				String from = messagecur.getString(columnsId[1]);
				String fromView = messagecur.getString(columnsId[6]);
				String[] fromStrings = { from, fromView };
				tempDe.from = parseFromAddress(fromStrings);
				String to = messagecur.getString(columnsId[2]);
				String toView = messagecur.getString(columnsId[7]);
				String cc = messagecur.getString(columnsId[3]);
				String ccView = messagecur.getString(columnsId[8]);
				String bcc = messagecur.getString(columnsId[4]);
				String bccView = messagecur.getString(columnsId[9]);
				String[] left = { to, toView };
				String[] right = { cc, ccView };
				String[] center = { bcc, bccView };
				// All three recipient lists go through parseAddressBundles, so the items carry
				// types 0, 2 and 3 with empty titles.
				tempDe.recipients = parseAddressBundles(left, right, center);
				String replyTo1 = messagecur.getString(columnsId[5]);
				String replyTo2 = messagecur.getString(columnsId[10]);
				String[] replyToStrings = { replyTo1, replyTo2 };
				Item[] replyTo = buildRecipients(replyToStrings);
				tempDe.replyTo = replyTo;
				String subject = messagecur.getString(columnsId[11]);
				SubjectData nameCount = new SubjectData();
				nameCount.text = subject;
				nameCount.length = byteLength(subject);
				tempDe.subject = nameCount;
				String body = messagecur.getString(columnsId[12]);
				tempDe.bodyOutline = body;
				long date = messagecur.getLong(columnsId[13]);
				Date tempDate = new Date(date);
				tempDe.date = tempDate;

				tempDe.protectionState = isSendFolder(messagecur.getInt(columnsId[14]));
				tempDe.readState = isSendFolder(messagecur.getInt(columnsId[15]));
				tempDe.replyState = isSendFolder(messagecur.getInt(columnsId[16]));
				tempDe.forwardState = isSendFolder(messagecur.getInt(columnsId[17]));
				int messageSize = messagecur.getInt(columnsId[18]);
				tempDe.size = messageSize;
				int contentType = messagecur.getInt(columnsId[19]);
				tempDe.contentType = contentType;
				tempDe.attachedFile = isSendFolder(messagecur.getInt(columnsId[20]));

				tempDe.openState = isSendFolder(messagecur.getInt(columnsId[21]));
				int folderid = messagecur.getInt(columnsId[22]);
				tempDe.folderId = folderid;
				tempDe.messageIdHeader = messagecur.getString(columnsId[23]);
				tempDe.references = messagecur.getString(columnsId[24]);
				tempDe.uid = messagecur.getString(columnsId[25]);
				tempDe.favorite = isSendFolder(messagecur.getInt(columnsId[26]));
				// get_state and before_folder_id are copied as they are, with no moveState check
				// as in readMessageInfos.
				tempDe.getState = messagecur.getInt(columnsId[28]);
				tempDe.beforeFolderId = messagecur.getInt(columnsId[29]);
				// A message type of 3 marks the record as a draft.
				tempDe.messageType = messagecur.getInt(columnsId[27]);
				if (3 == tempDe.messageType) {
					tempDe.draftFlag = 1;
				} else {
					tempDe.draftFlag = 0;
				}
				values[readCount] = tempDe;
				readCount++;
			} while (messagecur.moveToNext());
			return values;
		} catch (SQLException sqlex) {
			Logger.error("getmessageValueArray : SQLException -->" + sqlex);
			throw new DatabaseException(sqlex);
		}
	}

	/**
	 * Builds a clause matching the IDs of the folders whose
	 * all_messages_flag is set.
	 * 
	 * Returns null if no folder IDs present
	 * 
	 * @param accountId
	 * @param isEntireCheck 0 to read folders, otherwise folders_for_imap
	 * @return
	 */
	public static String buildFolderIdClause(long accountId, int isEntireCheck) {
		// Both branches read the same per-account user database; isEntireCheck only switches
		// between the folders and folders_for_imap tables.
		long[] folders = null;

		// Only 0 selects the folders table; the same values that pick POP tables elsewhere are
		// passed in here.
		if (isEntireCheck == 0) {
			SQLiteOpenHelper dbHelp = MailDatabase.getDatabase(accountId);
			if (null == dbHelp) {
				Logger.error("user db access error");
			} else {
				SQLiteDatabase db = dbHelp.getReadableDatabase();
				String foldersSQL;
				foldersSQL = new StringBuffer().append("SELECT folder_id").append(" FROM folders")
						.append(" WHERE all_messages_flag = 1").toString();
				// folders stays null when the database is missing or no folder has
				// all_messages_flag = 1; the method then returns null.
				Cursor editcursor = db.rawQuery(foldersSQL, null);
				if (editcursor != null) {
					if (editcursor.moveToFirst()) {
						folders = new long[editcursor.getCount()];

						int f = 0;
						do {

							folders[f] = editcursor.getLong(0);

							f++;
						} while (editcursor.moveToNext());
					}

					editcursor.close();
				}
			}
		} else {
			SQLiteOpenHelper dbHelper = MailDatabase.getDatabase(accountId);
			if (null == dbHelper) {
				Logger.error("user db access error");
			} else {
				String sql;
				SQLiteDatabase db = dbHelper.getReadableDatabase();
				sql = new StringBuffer().append("SELECT folder_id").append(" FROM folders_for_imap")
						.append(" WHERE all_messages_flag = 1").toString();
				Cursor cursor = db.rawQuery(sql, null);
				if (cursor != null) {
					if (cursor.moveToFirst()) {
						folders = new long[cursor.getCount()];
						int i = 0;

						do {

							folders[i] = cursor.getLong(0);
							i++;
						} while (cursor.moveToNext());
					}
					cursor.close();
				}
			}
		}

		String clause = null;
		StringBuffer strBuff = new StringBuffer();
		int list_status = 0;

		// With no flagged folder ids there is no clause, and callers must cope with null.
		if (null == folders) {
			return null;
		}
		strBuff.setLength(0);
		// Ids 3 and 7 give " ( folder_id = 3 OR folder_id = 7)".
		for (int i = 0; i < folders.length; i++) {
			if (0 == list_status) {
				strBuff.append(" (");
			} else {
				strBuff.append(" OR");
			}
			strBuff.append(" folder_id = ");
			strBuff.append(folders[i]);
			list_status++;
		}
		if (0 < list_status) {
			strBuff.append(")");
		}
		clause = strBuff.toString();
		return clause;

	}


    /**
     * Check whether the messages can be stored within the limit.
     * 
     * @param db database object
     * @param protocol protocol
     * @param messageType message type
     * @param messageCount the number of messages which will appear
     * @param is_nosent whether the overflowing messages are also checked against the trash
     * @return false if the messages cannot be stored within the limit
     * @throws DatabaseException database access error
     */
    static boolean isOverLimit(SQLiteDatabase db, int protocol, int messageType,
                                int messageCount, boolean is_nosent) throws DatabaseException {
        // Only countOverLimit's negative results (-1 no room, -2 error) make this return false. A
        // plain overflow count still returns true.
        int ret = countOverLimit(db, protocol, messageType, messageCount);
        // When is_nosent is set and a non-trash box overflows, the overflowing messages must also
        // fit in the trash; a trash check below 0 returns false.
        if (ret < 0) {
            return false;
        } else if (is_nosent && messageType != 4 && ret > 0) {
            // the overflowing messages are also checked against the trash limit
            if (countOverLimit(db, protocol, 4, ret) < 0) {
                // For example, 10 messages over the inbox limit are checked as 10 arrivals against
                // the trash limit.
                return false;
            }
        }
        return true;
    }

    /**
     * Count how many messages exceed the limit when messages are added.
     * 
     * @param db database object
     * @param protocol protocol
     * @param messageType message type
     * @param messageCount the number of messages which will appear
     * @return 0 if the limit is not over, the number of messages over the limit,
     *         -1 if protected or unread messages do not leave enough room,
     *         -2 on error
     * @throws DatabaseException database access error
     */
    static int countOverLimit(SQLiteDatabase db, int protocol, int messageType,
                               int messageCount) throws DatabaseException {
        
        // Limits per message type: 0, 1 and 5 allow 5000, 2 allows 100, 3 allows 2000 and 4 allows
        // 1000. The result is 0 when count + messageCount fits, otherwise the overflow, -1 when
        // the kept rows leave too little room, and -2 for an unknown type or an unreadable count.
        int max;
        String table = "recv_messages";
        String tableForImap = "recv_messages_for_imap";
        String where = "";
        String where_pop;
        // IMAP rows flagged as deleted, in either deletion column, are not counted.
        String where_imap = " WHERE imap_del_flag = 0 AND imap_del_flag_search = 0";
        Cursor cur = null;
        
        switch (messageType) {
            // POP received type 0 shares recv_messages with type 3, so both protocols add a
            // message_type condition.
            case 0:
                max = 5000;
                where_pop = " WHERE message_type = 0";
                where_imap = where_imap + " AND message_type = 0";
                break;
                
            case 1:
                tableForImap = "send_messages_for_imap";
                table      = "send_messages";
                max = 5000;
                where_pop = "";
                break;
                
            case 2:
                tableForImap = "nosend_messages_for_imap";
                table      = "nosend_messages";
                max = 100;
                where_pop = "";
                break;
                
            // Type 3 has only a POP table and no IMAP table.
            case 3:
                table      = "recv_messages";
                tableForImap = null;
                max = 2000;
                where_pop = " WHERE message_type = 3";
                where_imap = "";
                break;
                
            case 4:
                table      = "dust_messages";
                tableForImap = "dust_messages_for_imap";
                max = 1000;
                where_pop = "";
                break;
                
            // Type 5 has only an IMAP table, restricted to message_type 4.
            case 5:
                table      = null;
                max = 5000;
                where_pop = "";
                where_imap = where_imap + " AND message_type = 4";
                break;
                
            default:
                Logger.error("checkLimitMessages : error");
                return -2;
                
        }
        // the table and condition of the account's protocol are used
        if (protocol == 0) {
            where = where_pop;
        } else if (protocol == 1) {
            where = where_imap;
            // Protocol 1 switches to the IMAP table and condition chosen by the switch; protocol 0
            // keeps the POP ones.
            table = tableForImap;
        } else {
            table = null;
        }
        
        try {
            StringBuffer sql = new StringBuffer();
            int count = 0;
            
            sql.append("SELECT");
            sql.append(" COUNT(message_id)");
            sql.append(" FROM ");
            sql.append(table);
            sql.append(where);
            
            // The first query counts every row of the table that the chosen condition lets
            // through.
            cur = db.rawQuery(sql.toString(), null);
            
            if (cur.moveToFirst()) {
                count = cur.getInt(0);
                cur.close();
            } else {
                Logger.error("checkRecvMessage : error");
                return -2;
            }

            // protected or unread messages, which are not removed to make room
            int keepCount = 0;
            
            // keepCount counts rows that cannot be moved out to make room: protected or unread,
            // and for IMAP also unsynchronized or not yet added. These mirror the filters
            // moveMessages and deleteOldMessagesFiltered use when picking rows. The trash (type 4)
            // skips this count.
            if (messageType != 4) {
                sql.setLength(0);
                sql.append("SELECT");
                sql.append(" COUNT(message_id)");
                sql.append(" FROM ");
                sql.append(table);
                sql.append(" WHERE protection_state = 1");
                sql.append(" OR read_state = 0");
                if (protocol == 1) {
                    sql.append(" OR status_synchronize_flag = 0");
                    sql.append(" OR imap_add_flag = 0");
                }
                
                cur = db.rawQuery(sql.toString(), null);
                
                // On a fresh cursor moveToNext lands on the first row, like moveToFirst.
                if (cur.moveToNext()) {
                    keepCount = cur.getInt(0);
                    cur.close();
                } else {
                    Logger.error("checkLimitMessages : error");
                    return -2;
                }
        
            }
            
            // 4990 stored plus 20 arriving against 5000 gives 5010, so 10 must be removed.
            int curMax = count + messageCount;
            
            if (curMax <= max) {
                return 0;
            } else {
                // -1 when even removing every removable row cannot make space: drafts with max
                // 100, 95 kept and 10 arriving gives 105 > 100.
                if (max < keepCount + messageCount) {
                    return -1;
                }
                return (curMax - max);
            }
        } catch (SQLException e) {
            Logger.error("SQLException : " + e);
            throw new DatabaseException(e);
        } finally {
            if (cur != null) {
                cur.close();
            }
        }
    }
    
    /**
     * Get an array of thread top message IDs, newest thread first, starting at
     * the specified position.
     * 
     * @param db database object
     * @param accountId account ID
     * @param protocol protocol
     * @param messageType message type
     * @param folderId folder ID
     * @param start start position (1 is the first)
     * @param number the number to be got
     * @param imap_sync_view whether secret messages are left out
     * @return array of message IDs, null(no message)
     * @throws DatabaseException database access error
     */
    static String[] getTopMessageIds(SQLiteDatabase db, long accountId, int protocol,
                            int messageType, long folderId, int start, int number, boolean imap_sync_view)
                            throws DatabaseException {
        
        // Returns thread top ids for one page, newest thread first. Message type 6 combines
        // received and sent messages.
        String table1 = null;
        String table2 = null;
        String date1  = null;
        String date2  = null;

        // 6: received and sent messages together
        if (messageType == 6) {
            // For type 6 both tables are combined with UNION ALL; their different date columns are
            // renamed to message_date so one ORDER BY covers both.
            table1 = MailStore.getTableName(protocol, 0);
            table2 = MailStore.getTableName(protocol, 1);
            date1  = "recv_date AS message_date";
            date2  = "send_date AS message_date";
        } else {
            table1 = MailStore.getTableName(protocol, messageType);
            date1 = MailStore.getDateColumn(messageType) + " AS message_date";
        }
        
        // where is a folder condition when a folder is given; otherwise the flagged-folder clause
        // for type 6, message_type=0 for type 0, and nothing for other types.
        String where = null;
        if (folderId != -1L) {
            where = "folder_id=" + folderId;
        } else {
            // protocol is passed as buildFolderIdClause's table switch, and a null from it (no
            // flagged folders) leaves where null.
            if (messageType == 6) {
                where = MailStore.buildFolderIdClause(accountId, protocol);
            } else if (messageType == 0) {
                where = "message_type=0";
            }
        }
        
        StringBuffer sql = new StringBuffer();
        
        // Each thread is ranked by its newest message: GROUP BY top_messageid with
        // MAX(message_date).
        sql.append("SELECT top_messageid, MAX(message_date) AS max_message_date ");
        sql.append("FROM ");
        sql.append(" (");
        sql.append(" SELECT thread_data,top_messageid,folder_id,");
        sql.append(date1);
        // The IMAP deletion columns are carried out of the subquery so the outer WHERE can filter
        // on them.
        if (protocol == 1) {
            sql.append(",imap_del_flag,imap_del_flag_search");
        }
        sql.append(" FROM ");
        sql.append(table1);
        if (messageType == 6) {
            sql.append(" UNION ALL");
            sql.append(" SELECT thread_data,top_messageid,folder_id,");
            sql.append(date2);
            if (protocol == 1) {
                sql.append(",imap_del_flag,imap_del_flag_search");
            }
            sql.append(" FROM ");
            sql.append(table2);
        }
        sql.append(" )");

        // The secret-message filter from imap_sync_view is added only when a WHERE is built here,
        // that is with a condition from above or for IMAP.
        if (where != null) {
            sql.append(" WHERE ");
            if(imap_sync_view){
                sql.append(" (secret_state_1 =0 AND secret_state_2 = 0) AND ");
            }
            sql.append(where);
            
            if (protocol == 1) {
                sql.append(" AND imap_del_flag = 0 AND imap_del_flag_search = 0");
            }                
        } else {
            // Without a folder or type condition, IMAP still hides rows flagged as deleted.
            if (protocol == 1) {
                sql.append(" WHERE imap_del_flag = 0 AND imap_del_flag_search = 0");
                if(imap_sync_view) {
                    sql.append(" AND (secret_state_1 =0 AND secret_state_2 = 0)");
                }
            }
        }

        sql.append( " GROUP BY top_messageid");
        sql.append( " ORDER BY max_message_date DESC");
        sql.append( " LIMIT " + String.valueOf(number));
        // start is 1-based: start 1 with number 20 gives LIMIT 20 OFFSET 0, the newest 20 threads.
        sql.append( " OFFSET " + String.valueOf(start-1));
        
        Cursor cur = null;
        try {
            cur = db.rawQuery(sql.toString(), null);
            // No rows gives null rather than an empty array.
            if (cur != null && cur.moveToFirst()) {
                if (cur.getCount() > 0) {
                    
                    String[] list = new String[cur.getCount()];
                    int count = 0;
                    
                    do {
                        list[count++] = cur.getString(0);
                    } while(cur.moveToNext());
                    
                    return list;
                }
            }
        } catch (SQLException e) {
            Logger.error("getTopMessageIdList SQLException : " + e);
            throw new DatabaseException(e);
        } finally {
            if (cur != null) {
                cur.close();
            }
        }
        return null;
    }

    /**
     * Get the top message of the thread with the specified top message ID.
     * 
     * @param db database object
     * @param accountId account ID
     * @param protocol protocol
     * @param messageType message type
     * @param folderId folder ID
     * @param topMessageId top message ID
     * @return thread top message with the number of messages in the thread, null(no message)
     * @throws DatabaseException database access error
     */
    static MailRef getThreadTopMessage(SQLiteDatabase db, long accountId, int protocol,
                                 int messageType, long folderId, String topMessageId)
                                 throws DatabaseException {
        // Finds every message of one thread and returns the newest as a MailRef: key holds the
        // account id and status the number of messages in the thread.
        String table1 = null;
        String table2 = null;
        String date1  = null;
        String date2  = null;
        
        // 6: received and sent messages together
        if (messageType == 6) {
            table1 = MailStore.getTableName(protocol, 0);
            table2 = MailStore.getTableName(protocol, 1);
            date1  = "recv_date AS message_date";
            date2  = "send_date AS message_date";
        } else {
            table1 = MailStore.getTableName(protocol, messageType);
            date1  = MailStore.getDateColumn(messageType) + " AS message_date";
            table2 = null;
        }
        
        // The query needs a condition after "AND": a folder id other than -1, or type 0, or type 6
        // when flagged folders exist.
        String where = null;
        if (folderId != -1L) {
            where = "folder_id=" + folderId;
        } else {
            if (messageType == 6) {
                where = MailStore.buildFolderIdClause(accountId, protocol);
            } else if (messageType == 0) {
                where = "message_type=0";
            }
        }
        
        StringBuffer sql = new StringBuffer();
        
        // The column order of the inner SELECT fixes the positions in the mapping array further
        // down.
        sql.append("SELECT * ");
        sql.append("FROM (");
        sql.append( " SELECT");
        sql.append( " message_id,message_type,from_address,to_address,cc_address,bcc_address,replyto_address,");
        sql.append( " from_address_view,to_address_view,cc_address_view,bcc_address_view,replyto_address_view,");
        sql.append( " subject,body_disp_outline,");
        sql.append( date1);
        sql.append( ",protection_state,read_state,replay_state,forward_state,");
        sql.append( " size,content_type,attached_file,open_state,");
        sql.append( " folder_id,top_messageid,thread_data,messageid,reference,uid,favorite");
        // IMAP rows add move_before_folder_id and get_state at positions 30 and 31. POP trash rows
        // add before_folder_id at 30.
        if (protocol == 1) {
            sql.append( ",move_before_folder_id,get_state,imap_del_flag,imap_del_flag_search");
        } else if (protocol == 0) {
            if(messageType == 4){
                sql.append( ",before_folder_id");
            }
        }
        sql.append( " FROM ");
        sql.append( table1);
        // The second half of the union must list the same columns in the same order as the first,
        // or SQLite rejects the union.
        if (table2 != null) {
            sql.append( " UNION ALL");
            sql.append( " SELECT");
            sql.append( " message_id,message_type,from_address,to_address,cc_address,bcc_address,replyto_address,");
            sql.append( " from_address_view,to_address_view,cc_address_view,bcc_address_view,replyto_address_view,");
            sql.append( " subject,body_disp_outline,");
            sql.append( date2);
            sql.append( ",protection_state,read_state,replay_state,forward_state,");
            sql.append( " size,content_type,attached_file,open_state,");
            sql.append( " folder_id,top_messageid,thread_data,messageid,reference,uid,favorite");
            if (protocol == 1) {
                sql.append( ",move_before_folder_id,get_state,imap_del_flag,imap_del_flag_search");
            } else if (protocol == 0) {
                if(messageType == 4){
                    sql.append( ",before_folder_id");
                }
            }
            sql.append( " FROM ");
            sql.append( table2);
        }
        sql.append( ") ");
        // The thread id is bound as a parameter rather than written into the SQL text.
        sql.append( "WHERE top_messageid=? AND ");
        sql.append( where);
        if (protocol == 1) {
            sql.append( " AND imap_del_flag == 0 AND imap_del_flag_search = 0");
        }
        // Newest first, so the cursor's first row becomes the thread top passed to getMessageInfo.
        sql.append( " ORDER BY message_date DESC");
        
        Cursor cur = null;
        try {
            cur = db.rawQuery(sql.toString(), new String[] {String.valueOf(topMessageId)});
            if (cur != null && cur.moveToFirst()) {
                if (cur.getCount() > 0) {
                    
                    // The array below maps getMessageInfo field slots to positions in this SELECT:
                    // slot 0 to 0 (message_id), slot 20 to 14 (message_date), slots 22 and 23 to 2
                    // and 7 (from address and view), slot 26 to 23 (folder_id), slot 28 to 31
                    // (get_state, IMAP only, else -1) and slot 29 to 1 (message_type). Box type 99
                    // makes getMessageInfo read the type and the folder from the row.
                    MessageRecord topMessage = null;

                    // column mapping passed to getMessageInfo
                    int[] columnIdx = {
                            0, 13, 28, 15, 16, 17, 18, 21, 22, 29,
                            3, 8, 4, 9, 6, 11, 12, 26, 27, 20,
                            14, 19, 2, 7, 5, 10, 23, 30,
                            protocol == 1 ? 31 : -1,
                            1, -1, -1, -1, -1, -1
                    };
                    
                    // Build the top message from the cursor
                    topMessage = getMessageInfo(db, null, cur, -1L, 99, 0L, protocol, columnIdx);
                    
                    if (topMessage != null) {
                        MailRef ret = new MailRef();
                        ret.parent = topMessage;
                        ret.key = accountId;
                        // status receives the row count, the number of messages in the thread.
                        ret.status = cur.getCount();
                        cur.close();
                        return ret;
                    } else {
                        cur.close();
                        return null;
                    }
                }
            }
        } catch (SQLException e) {
            Logger.error("getThreadTopMessage SQLException : " + e);
            throw new DatabaseException(e);
        } finally {
            if (cur != null) {
                cur.close();
            }
        }
        return null;
    }
    
    /**
     * Build order by string.
     * 
     * @param sort sort condition
     * @return order by string
     */
    static String buildOrderByClause(SortCondition sort) {
        // Columns are named for the summary tables, whose date column is message_date. A null
        // condition, unknown sort kind or unknown order gives null, and queryMessages then adds no
        // ORDER BY.
        if (sort == null) {
            return null;
        }
        
        StringBuffer sb = new StringBuffer();
        
        // Sort kind 2 with order 1 gives "subject DESC".
        switch (sort.sortKind) {
            case 0:
                sb.append("message_date");
                break;
                
            case 1:
                sb.append("from_address");
                break;
                
            case 2:
                sb.append("subject");
                break;
                
            case 3:
                sb.append("size");
                break;
                
            default:
                return null;                
        }
        
        switch (sort.orderKind) {
        case 1:
            sb.append(" DESC");
            break;            

        case 0:
            sb.append(" ASC");
            break;
                
        default:
            return null;                
        }

        return sb.toString();
    }
        
    /**
     * Update reply state or forward state. <br>
     * <br>
     * The replied or forwarded state of the original message is set.
     * 
     * @param accountId account ID of the reply/forward message
     * @param messageId message ID of the reply/forward message
     * @param protocol protocol of the reply/forward message
     * @param context context
     * @return statistics information<br>
     *         null: failure
     */
    static Stats updateReplayOrForwardState(long accountId, long messageId, int protocol,
                                            Context context) {
        // The reply or forward draft records which message it came from. This method marks that
        // original as replied or forwarded in whichever account holds it, and returns the ids in a
        // Stats object.
        long org_accountId = 0;
        int org_protocol = 0;
        long org_folderId = 0;
        int org_message_id = 0;
        int org_make_kind = 0;
        
        // The reply or forward draft is read from the user database of the account that wrote it.
        SQLiteOpenHelper helper = MailDatabase.getDatabase(accountId);
        if (helper == null) {
            Logger.error("updateReplayOrForwardState : user(accountId) db access error");
            return null;
        }
        SQLiteDatabase db = helper.getReadableDatabase();
        StringBuffer sql = new StringBuffer();

        Cursor cur = null;
        try {
            sql.append("SELECT ");
            sql.append("org_account_id");
            sql.append(",org_message_id");
            sql.append(",org_folder_id");
            sql.append(",org_make_kind");
            sql.append(" FROM ");
            // Protocol 0 reads the POP drafts table and 1 the IMAP one.
            if (protocol == 0) {
                sql.append("nosend_messages");
            } else if (protocol == 1) {
                sql.append("nosend_messages_for_imap");
            }
            sql.append(" WHERE ");
            sql.append("message_id = ");
            sql.append(messageId);
            cur = db.rawQuery(sql.toString(), null);
            // Without a draft row there is nothing to update, and null is returned.
            if (cur == null || !cur.moveToFirst()) {
                return null;
            }
            // The ids are read with getInt and so travel on as int values.
            org_accountId = cur.getInt(0);
            org_message_id = cur.getInt(1);
            org_folderId   = cur.getInt(2);
            org_make_kind  = cur.getInt(3);
            // 0: reply, 1: forward
            switch (org_make_kind) {
            case 0:
            case 1:
                break;
            default:
                return null;
            }
            // Any org_make_kind other than 0 or 1 has already returned null above.
            cur.close();
            
        } catch (SQLException e) {
            // Query failures are logged and return null instead of being thrown.
            Logger.error("updateReplayOrForwardState : SQLException -->" + e);
            return null;

        } finally {
            if (cur != null) {
                cur.close();
            }
        }

        // The original message belongs to another account
        if (org_accountId != accountId) {
            // When the original belongs to another account, that account's receive protocol and
            // user database are used for the rest of the work.
            Account acc = null;
            try {
                // Any failure while loading the other account returns null.
                acc = AccountDatabase.getAccountInfoById(org_accountId);
            } catch (Exception e1) {
                return null;
            }
            
            if (acc == null) {
                return null;
            }
            
            Server serv = acc.receiveServer;
            if (serv == null) {
                return null;
            }
            
            org_protocol = serv.protocol;

            helper = MailDatabase.getDatabase(org_accountId);
            if (helper == null) {
                Logger.error("updateReplayOrForwardState : user(orgAccountId) db access error");
                return null;
            }
            db = helper.getReadableDatabase();

        } else {
            // Same account: the draft's protocol and database apply to the original too.
            org_protocol = protocol;
        }

        // folderType stays -1 when the original folder is not found, and is still passed to the
        // status update as its table selector.
        int folderType = -1;
        
        sql.setLength(0);
        sql.append("SELECT ");
        sql.append("folder_type");
        sql.append(" FROM ");
        if (org_protocol == 0) {
            sql.append("folders");
        } else if (org_protocol == 1) {
            sql.append("folders_for_imap");
        }
        sql.append(" WHERE ");
        sql.append("folder_id = ");
        sql.append(org_folderId);
        
        // The folder type is read from the original account's POP or IMAP folder table.
        cur = db.rawQuery(sql.toString(), null);
        if (cur != null) {
            if (cur.moveToFirst()) {
                folderType = cur.getInt(0);
            }
            cur.close();
        }

        if (org_protocol == 0) {

            // Only the reply or forward state is set here; setMessageStatus writes every field
            // whose value is not -1.
            MessageStatus[] st = new MessageStatus[1];
            st[0] = new MessageStatus();
            st[0].messageId = org_message_id;

            if (org_make_kind == 0) {
                st[0].replyState = 1;
            } else if (org_make_kind == 1) {
                st[0].forwardState = 1;
            }

            // A failed status update is logged but does not stop the Stats result from being
            // built.
            try {
                setMessageStatus(org_accountId, org_folderId, folderType, st);
            } catch (DatabaseException e) {
                Logger.error("updateReplayOrForwardState : update error -->" + e);
            }
        } else if (org_protocol == 1) {

            // For IMAP, offset is the field setImapMessageStatus writes into
            // status_synchronize_flag, so setting it to 0 marks the change as not yet synchronized
            // with the server.
            final Paging[] st = new Paging[1];
            st[0] = new Paging();
            st[0].messageId = org_message_id;

            if (org_make_kind == 0) {
                st[0].replyState = 1;
                st[0].offset = 0;
            } else if (org_make_kind == 1) {
                st[0].forwardState = 1;
                st[0].offset = 0;
            }

            // setImapMessageStatus can throw DatabaseException through rethrow without declaring
            // it, hence the catch of Exception.
            try {
                setImapMessageStatus(org_accountId, org_folderId, folderType, st);
            } catch (Exception e) {
                Logger.error("updateReplayOrForwardState : update error -->" + e);
            }
        }
        
        // Build the result for the original message
        Stats stats = new Stats();
        // draftCount carries the original account id and deletedCount the original folder id;
        // preferences carries the message id and the state that was set.
        stats.draftCount = org_accountId;
        stats.deletedCount = org_folderId;
        stats.preferences.messageId = org_message_id;
        if (org_make_kind == 0) {
            stats.preferences.replyState = 1;
        }
        if (org_make_kind == 1) {
            stats.preferences.forwardState = 1;
        }

        return stats;
    }

	
	/**
	 * Sets the message state.
	 * <p>Updates the status of the given messages of one folder in the database.</p>
	 * <p>The database transaction is processed as follows.</p>
	 * <ol>
	 * <li>Start the transaction. </li>
	 * <li>Update the message table of the user database. </li>
	 * <li>Update the unified table of the common database.</li>
	 * <li>If to succeed in all the steps, commit the transaction.</li>
	 * <li>In the case of an error midway, roll back it and stop the processing.</li>
	 * </ol>
	 * 
	 * @param account_id The unique value that is attached to the account.
	 * @param folder_id The unique value that is attached to the folder.
	 * @param pop_flag Message type, used to choose the tables.
	 * @param status_array Message IDs and status values; -1 leaves a value unchanged.
	 * @return result<br><ul>TRUE (case was normally completed)</ul>
	 *                    <ul>FALSE (case of some errors)</ul>
	 * @throws DatabaseException Thrown when an error occurs during the database access.
	 */
	static boolean setMessageStatus(long account_id, long folder_id, int pop_flag, MessageStatus[] status_array) throws DatabaseException {
		// Start of the database transaction
		MailDatabaseHelper mailDB = null;
		// Helpers and databases stay null until opened, so the finally block knows what to roll
		// back.
		MailDatabaseHelper unifiedDB = null;
		SQLiteDatabase updatedMailDB = null;
		SQLiteDatabase updatedUnifiedDB = null;
		// Set once a path has committed or rolled back the transaction itself
		boolean transactionClosed = false;
		try {
			// Open the common data base
			unifiedDB = MailDatabase.getCommonDatabase();
			// A missing common helper ends the call before any transaction is opened, returning
			// false.
			if (unifiedDB == null) {
				Logger.error("setMessageStatus : common db access error");
				if (unifiedDB != null) {
					try {
						unifiedDB.rollback(null);
					} catch (Exception e) {
						Log.v("CommonFunctionDatabase",
								"setMessageStatusForPop2:rollback exception");
					}
				}
				transactionClosed = true;
				return false;
			}
			// The common transaction is opened before the user one. Both are committed only after
			// every message has been updated in both places.
			updatedUnifiedDB = unifiedDB.getWritableDatabase();
			// Begin the transaction
			unifiedDB.beginImmediateTransaction(updatedUnifiedDB);// DB transaction : start
			// Open the User data base
			mailDB = MailDatabase.getDatabase(account_id);
			// A missing user helper rolls back the common transaction already opened and returns
			// false.
			if (mailDB == null) {
				Logger.error("setMessageStatus : user db access error");
				try {
					if (mailDB != null) {
						mailDB.rollback(updatedMailDB);
					}
					unifiedDB.rollback(updatedUnifiedDB);
				} catch (Exception e) {
					Log.v("CommonFunctionDatabase",
							"setMessageStatusForPop2:rollback exception");
				}
				transactionClosed = true;
				return false;
			}
			updatedMailDB = mailDB.getWritableDatabase();
			// Begin the transaction
			mailDB.beginImmediateTransaction(updatedMailDB);// DB transaction : start

			// Set the table name
			String tableName = getTableName(0, pop_flag);
			// getTableName is called with category 0, so only POP message tables are updated here.
			// The summary table follows the pop_flag type.
			String unifiedTableName = getIntegrateTableName(pop_flag);

			// One ContentValues is reused for every message, cleared before each message after the
			// first.
			ContentValues messageTableStatus = new ContentValues();

			// Set the status of the given message to the database
			for (int index = 0; index < status_array.length; index++) {
				// At the second time and later, initialize ContentValues
				if (index > 0) {
					messageTableStatus.clear();
				}

				// Set the status of the given message to the ContentValues
				long message_id = status_array[index].messageId;

	            // Status : Reply
				int status = status_array[index].replyState;
				// -1 leaves a column unchanged, so each message only gets the columns that were
				// given. The same values go to both tables, so every column set here also exists
				// in the summary tables.
				if (status != -1) {
					messageTableStatus.put("replay_state", status);
				}

	            // Status : Forward
				status = status_array[index].forwardState;
				if (status != -1) {
					messageTableStatus.put("forward_state", status);
				}

				// Status : Read
				status = status_array[index].readState;
				if (status != -1) {
					messageTableStatus.put("read_state", status);
				}

				// Status : Protect
				status = status_array[index].protectionState;
				if (status != -1) {
					messageTableStatus.put("protection_state", status);
				}

				// Status : Open State
				status = status_array[index].openState;
				if (status != -1) {
					messageTableStatus.put("open_state", status);
				}

				// Status : Favorite
				status = status_array[index].favorite;
				if (status != -1) {
					messageTableStatus.put("favorite", status);
				}

	            // Status : mark 1
				status = status_array[index].markFlag1;
				if (status != -1) {
					messageTableStatus.put("mark_flag_1", status);
				}
	            // Status : mark 2
				status = status_array[index].markFlag2;
				if (status != -1) {
					messageTableStatus.put("mark_flag_2", status);
				}
	            // Status : mark 3
				status = status_array[index].markFlag3;
				if (status != -1) {
					messageTableStatus.put("mark_flag_3", status);
				}

	            // Secret Status : Secret 1
				status = status_array[index].secretState1;
				if (status != -1) {
					messageTableStatus.put("secret_state_1", status);
				}
	            // Secret Status : Secret 2
				status = status_array[index].secretState2;
				if (status != -1) {
					messageTableStatus.put("secret_state_2", status);
				}

				// Rows are matched by message id and folder id, so a message that has since moved
				// to another folder matches nothing.
				String whereClause = "message_id = ? AND folder_id = ?";
				String[] whereArgs = new String[] { String.valueOf(message_id), String.valueOf(folder_id) };
				int affectedRows = updatedMailDB.update(tableName, messageTableStatus, whereClause, whereArgs);
				// One message that matches no row rolls back the whole batch in both databases and
				// returns false.
				if (affectedRows <= 0) {
					Logger.error("setMessageStatus : message update error");
                    try {
                        mailDB.rollback(updatedMailDB);
                        unifiedDB.rollback(updatedUnifiedDB);
                    } catch (Exception e) {
                        Log.v("CommonFunctionDatabase",
                                "setMessageStatusForPop2:rollback exception");
                    }
                    transactionClosed = true;
	                return false;
	            }

	            // Update unified table
	            whereClause = "account_id = ? AND message_id = ? AND folder_id = ?";
	            whereArgs = new String[] { String.valueOf(account_id), String.valueOf(message_id), String.valueOf(folder_id) };
				
				// The summary row is matched by account, message and folder id; a missing summary
				// row also aborts everything.
				affectedRows = updatedUnifiedDB.update(unifiedTableName, messageTableStatus, whereClause, whereArgs);
				if (affectedRows <= 0) {
					Logger.error("setMessageStatus : unifiedTable update error");
                    try {
                        mailDB.rollback(updatedMailDB);
                        unifiedDB.rollback(updatedUnifiedDB);
                    } catch (Exception e) {
                        Log.v("CommonFunctionDatabase",
                                "setMessageStatusForPop2:rollback exception");
                    }
                    transactionClosed = true;
	                return false;
	            }
			}

			// Commit the transaction (and set transaction successful)
			mailDB.commit(updatedMailDB);// DB transaction : end
			// The user database is committed before the common one.
			unifiedDB.commit(updatedUnifiedDB);// DB transaction : end
			// Finish the transaction.
			transactionClosed = true;
			return true;
		} catch (SQLException e) {
			// An SQLException is wrapped; transactionClosed is still false then, so the finally
			// block rolls back both.
			Logger.error("setMessageStatus : SQLException -->" + e);
			throw new DatabaseException(e);
		} finally {
			// Roll back only when an exception ended the processing.
			if (!transactionClosed) {
				try {
					if (mailDB != null) {
						mailDB.rollback(updatedMailDB);
					}
					if (unifiedDB != null) {
						unifiedDB.rollback(updatedUnifiedDB);
					}
				} catch (Exception e) {
					Log.v("CommonFunctionDatabase",
							"setMessageStatusForPop2:rollback exception");
				}
			}
		}
	}

	/**
	 * Sets the message status of IMAP
	 * <p>Updates the status of the given messages of one folder in the database.</p>
	 * 
	 * @param account_id The unique value that is attached to the account.
	 * @param folder_id The unique value that is attached to the folder.
	 * @param imap_flag Message type, used to choose the tables.
	 * @param status_array Message IDs and status values; -1 leaves a value unchanged.
	 * @return result<ul>TRUE (case was normally completed)</ul>
	 *                   <ul>FALSE (case of some errors)</ul>
	 * @throws DatabaseException Thrown when an error occurs during the database access.
	 */
	static boolean setImapMessageStatus(long account_id,
			long folder_id, int imap_flag, Paging[] status_array) {
		// Start of the database transaction
		SQLiteDatabase mailDB = null, unifiedDB = null;
		
		// Same transaction layout as setMessageStatus, but the user row is updated with built SQL
		// text because it also writes IMAP-only columns that the summary table does not have.
		MailDatabaseHelper userMailDB = null;
		MailDatabaseHelper mailUnifiedDB = null;
		// Set once a path has committed or rolled back the transaction itself
		boolean transactionClosed = false;

		try {
			// A missing common helper returns false before any transaction is opened.
			mailUnifiedDB = MailDatabase.getCommonDatabase();
			if (mailUnifiedDB == null) {
				Logger.error("setMessageStatusForImap : common db access error");
				if (mailUnifiedDB != null) {
					try {
						mailUnifiedDB.rollback(unifiedDB);
					} catch (Exception e) {
						Log.v("CommonFunctionDatabase", "setMessageStatusForImap1:rollback exception");
					}
				}
				transactionClosed = true;
				return false;
			}
			// Begin the transaction
			unifiedDB = mailUnifiedDB.getWritableDatabase();
			// The common transaction starts first; the user transaction follows only once the user
			// helper exists.
			mailUnifiedDB.beginImmediateTransaction(unifiedDB);// DB transaction : start

			// Open the User data base
			userMailDB = MailDatabase.getDatabase(account_id);
			// A missing user helper rolls back the common transaction and returns false.
			if (userMailDB == null) {
				Logger.error("setMessageStatusForImap : user db access error");
				try {
					if (userMailDB != null) {
						userMailDB.rollback(mailDB);
					}
					mailUnifiedDB.rollback(unifiedDB);
				} catch (Exception e) {
					Log.v("CommonFunctionDatabase", "setMessageStatusForImap1:rollback exception");
				}
				transactionClosed = true;
				return false;
			}
			// Begin the transaction
			mailDB = userMailDB.getWritableDatabase();
			userMailDB.beginImmediateTransaction(mailDB);// DB transaction : start

			// Category 1 selects the _for_imap message tables.
			String tableName = getTableName(1, imap_flag);
			String unifiedTableName = getIntegrateTableName(imap_flag);
			// sqlBuffer holds the full UPDATE for the user table, while messageTableStatus
			// collects only the columns that are also copied to the summary table.
			StringBuffer sqlBuffer = new StringBuffer();
			ContentValues messageTableStatus = new ContentValues();

			// Set the status of the given message to the database
			for (int index = 0; index < status_array.length; index++) {
				long message_id = status_array[index].messageId;
	
				// Status values of this message
				int replay_state					= status_array[index].replyState;
				int forward_state					= status_array[index].forwardState;	
				int read_state						= status_array[index].readState;
				int protect_state					= status_array[index].protectionState;
				int open_state						= status_array[index].openState;
				int favorite 						= status_array[index].favorite;
				// The Paging fields carry the IMAP flags: page becomes imap_add_flag, total
				// imap_move_flag and offset status_synchronize_flag.
				int imap_add_flag 					= status_array[index].page;
				int imap_move_flag 					= status_array[index].total;
				int status_synchronize_flag			= status_array[index].offset;
				int mark_1 							= status_array[index].markFlag1;
				int mark_2 							= status_array[index].markFlag2;
				int mark_3 							= status_array[index].markFlag3;
				int secret_1 						= status_array[index].secretState1;
				int secret_2 						= status_array[index].secretState2;

				// Initialize StringBuffer and ContentValues for this message
				messageTableStatus.clear();
				sqlBuffer.setLength(0);

				// Create the status update SQL
				boolean needsComma = false;
				// With read_state 1 and favorite 1 set, the statement reads "UPDATE
				// recv_messages_for_imap SET  read_state = 1, favorite = 1 WHERE message_id = 42
				// AND folder_id = 7" for a received message 42 in folder 7.
				sqlBuffer.append("UPDATE ");
				sqlBuffer.append(tableName);
				sqlBuffer.append(" SET ");

				// Status : Reply
				if (replay_state != -1) {
					// needsComma records whether an assignment was already written, so each later
					// one is preceded by a comma.
					sqlBuffer.append(" replay_state =  ");
					sqlBuffer.append(replay_state);
					messageTableStatus.put("replay_state", replay_state);
					needsComma = true;
				}
				// Status : Forward
				if (forward_state != -1) {
					if (needsComma) {
						sqlBuffer.append(",");
					}
					sqlBuffer.append(" forward_state = ");
					sqlBuffer.append(forward_state);
					messageTableStatus.put("forward_state", forward_state);
					needsComma = true;
				}
				// Status : Read
				if (read_state != -1) {
					if (needsComma) {
						sqlBuffer.append(",");
					}
					sqlBuffer.append(" read_state = ");
					sqlBuffer.append(read_state);
					messageTableStatus.put("read_state", read_state);
					needsComma = true;
				}
				// Status : Protect
				if (protect_state != -1) {
					if (needsComma) {
						sqlBuffer.append(",");
					}
					sqlBuffer.append(" protection_state = ");
					sqlBuffer.append(protect_state);
					messageTableStatus.put("protection_state", protect_state);
					needsComma = true;
				}
				// Status : Open State
				if (open_state != -1) {
					if (needsComma) {
						sqlBuffer.append(",");
					}
					sqlBuffer.append(" open_state = ");
					sqlBuffer.append(open_state);
					messageTableStatus.put("open_state", open_state);
					needsComma = true;
				}
				// Status : Favorite
				if (favorite != -1) {
					if (needsComma) {
						sqlBuffer.append(",");
					}
					sqlBuffer.append(" favorite = ");
					sqlBuffer.append(favorite);
					messageTableStatus.put("favorite", favorite);
					needsComma = true;
				}
				// Status : for Imap add
				if (imap_add_flag != -1) {
					// The three IMAP flags go only into the SQL text and never into
					// messageTableStatus, since the summary table does not mirror them.
					if (needsComma) {
						sqlBuffer.append(",");
					}
					sqlBuffer.append(" imap_add_flag = ");
					sqlBuffer.append(imap_add_flag);
					needsComma = true;
				}
	        // Status : for Imap Move
	            if (imap_move_flag != -1) {
				    if (needsComma) {
						sqlBuffer.append(",");
					}
					sqlBuffer.append(" imap_move_flag = ");
					sqlBuffer.append(imap_move_flag);
					needsComma = true;
				}
	        // Status : for IMAP status synchronization
	            if (status_synchronize_flag != -1) {
				    if (needsComma) {
						sqlBuffer.append(",");
					}
					sqlBuffer.append(" status_synchronize_flag = ");
					sqlBuffer.append(status_synchronize_flag);
					needsComma = true;
				}
	        // Status : mark 1
				if (mark_1 != -1) {
					if (needsComma) {
						sqlBuffer.append(",");
					}
					sqlBuffer.append(" mark_flag_1 = ");
					sqlBuffer.append(mark_1);
					messageTableStatus.put("mark_flag_1", mark_1);
					needsComma = true;
				}
	        	// Status : mark 2
				if (mark_2 != -1) {
					if (needsComma) {
						sqlBuffer.append(",");
					}
					sqlBuffer.append(" mark_flag_2 = ");
					sqlBuffer.append(mark_2);
					messageTableStatus.put("mark_flag_2", mark_2);
					needsComma = true;
				}
	        	// Status : mark 3
				if (mark_3 != -1) {
					if (needsComma) {
						sqlBuffer.append(",");
					}
					sqlBuffer.append(" mark_flag_3 = ");
					sqlBuffer.append(mark_3);
					messageTableStatus.put("mark_flag_3", mark_3);
					needsComma = true;
				}
	        	// Status : Secret 1
				if (secret_1 != -1) {
					if (needsComma) {
						sqlBuffer.append(",");
					}
					sqlBuffer.append(" secret_state_1 = ");
					sqlBuffer.append(secret_1);
					messageTableStatus.put("secret_state_1", secret_1);
					needsComma = true;
				}
	        	// Status : Secret 2
				if (secret_2 != -1) {
					if (needsComma) {
						sqlBuffer.append(",");
					}
					sqlBuffer.append(" secret_state_2 = ");
					sqlBuffer.append(secret_2);
					// secret_state_2 is the last possible assignment, so needsComma is not updated
					// after it.
					messageTableStatus.put("secret_state_2", secret_2);
				}

				// Rows are matched by message id and folder id, both appended as numbers.
				sqlBuffer.append(" WHERE ");
				sqlBuffer.append("message_id");
				sqlBuffer.append(" = ");
				sqlBuffer.append(message_id);
				sqlBuffer.append(" AND ");
				sqlBuffer.append("folder_id");
				sqlBuffer.append(" = ");
				sqlBuffer.append(folder_id);

				String sql = sqlBuffer.toString();
				// execSQL does not report how many rows changed, so a message that matches no row
				// passes without error.
				mailDB.execSQL(sql);

	            // Update Unified table.
				if (messageTableStatus.size() != 0) {
	                // The summary table is touched only when a shared column changed; a call that
	                // sets only status_synchronize_flag leaves it alone.
	                try {
	                    unifiedDB.update(unifiedTableName, messageTableStatus,
	                            "account_id = ? AND message_id = ? AND folder_id = ?",
	                            new String[]{String.valueOf(account_id), String.valueOf(message_id),
	                                    String.valueOf(folder_id)}
	                    );
	                } catch (Exception connectexcption) {
	                    // A failing summary update is logged at info level and ignored; the
	                    // transaction continues.
	                    Logger.info("setMessageStatus : unifiedTable update nothing.");
	                }
	            }
			}

			// Commit the transaction (and set transaction successful)
			userMailDB.commit(mailDB);// DB transaction : end
			// As in setMessageStatus, the user database is committed before the common one.
			mailUnifiedDB.commit(unifiedDB);// DB transaction : end
			// Finish the transaction.
			transactionClosed = true;
			return true;
		} catch (SQLException e) {
			Logger.error("setMessageStatus SQLException : " + e);
			// The method has no throws clause; rethrow throws the DatabaseException anyway, and
			// the finally block still rolls back both transactions.
			throw rethrow(new DatabaseException(e));
		} finally {
			// Roll back only when an exception ended the processing.
			if (!transactionClosed) {
				try {
					if (userMailDB != null) {
						userMailDB.rollback(mailDB);
					}
					if (mailUnifiedDB != null) {
						mailUnifiedDB.rollback(unifiedDB);
					}
				} catch (Exception e) {
					Log.v("CommonFunctionDatabase", "setMessageStatusForImap1:rollback exception");
				}
			}
		}
	}
	
	/**
	 * Creates the mail body display file.
	 * <p>Writes the given body display data to a file in the mail body storage folder of the account.</p>
	 * 
	 * @param accountId The unique value that is attached to the account.
	 * @param id The unique value that is attached to the mail.
	 * @param protocol Protocol
	 * @param bodyDisplayData Body display data
	 * @return file full path
	 * @throws DatabaseException Thrown when an error occurs during the IO access.
	 */
	public static String createBodyDisplayFile(long accountId, long id,
			String protocol, String bodyDisplayData) throws DatabaseException {
		// Same naming as createBodyFile with "_body_disp_filename_" in the middle, for example
		// "recv_messages_body_disp_filename_3_42" in the account's body folder. An existing file
		// is overwritten.
		try {
			String storageFilePath = SettingsStore.getMailBodyStoragePath(accountId);
			File folder = new File(storageFilePath);
			if (!folder.exists()) {
				folder.mkdirs();
			}
			
			// Create the file for display
			final StringBuilder builder = new StringBuilder();
			// The storage path is followed directly by the name part, so it must end with a
			// separator.
			builder.append(storageFilePath);
			builder.append(protocol);
			builder.append("_body_disp_filename_");
			builder.append(accountId);
			builder.append("_");
			builder.append(id);

			String createFile = builder.toString();

			// The display body is written with getBytes in the platform default charset, which
			// getMessageBody's FileReader reads back.
			FileOutputStream fout = new FileOutputStream(createFile);
			fout.write(bodyDisplayData.getBytes());
			fout.flush();
			fout.close();
			
			// Failures throw DatabaseException, so a successful call always returns the full path.
			return createFile;
		} catch (IOException ex) {
			Logger.error("createBodyDisplayFile : BodyDisplayFile create error");
			throw new DatabaseException(ex);
		} catch (SecurityException ex) {
			Logger.error("createBodyDisplayFile : BodyDisplayFile create error");
			throw new DatabaseException(ex);
		}
	}
	
	/**
	 * Updates a message status; calls the full variant with its last flag set to false.
	 * 
	 * @param mContext Context
	 * @param updateMailDB Database
	 * @param pop1Database Mail Database
	 * @param accountId The unique value that is attached to the account.
	 * @param folderId The unique value that is attached to the folder.
	 * @param pop_flag Mail type
	 * @param message_status Status value.
	 * @param onlyUnreadFlag setUnreadOnly
	 * @return TRUE(update succeeded message data.)<BR>
	 * 			FALSE(update failed message data.)
	 * @throws DatabaseException Thrown when an error occurs during the database access.
	 */
	public static boolean updateMessageStatus(Context mContext,SQLiteDatabase updateMailDB, SQLiteDatabase pop1Database, 
				long accountId, int folderId, int pop_flag,
				int message_status,boolean onlyUnreadFlag) throws DatabaseException{
	    // The arguments reach moveMessages by position: folderId becomes protocol, pop_flag the
	    // box type, message_status the limit and onlyUnreadFlag the ascending order. No pending
	    // operation is recorded.
	    return moveMessages(mContext,updateMailDB,pop1Database, accountId, folderId, pop_flag, message_status,onlyUnreadFlag,false);
	}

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
        // limit is the number of messages about to arrive; move_count is how many stored messages
        // must leave the box to make room for them.
        int move_count = countOverLimit(db_read, protocol, box_type, limit);
        // 0 means everything fits and nothing is moved.
        if (move_count == 0)
        {
            return true;
        }
        else if (move_count < 0)
        {
            // 必要な保持/退避個数が正しく取得できなかったので処理を終了する。
            throw new DatabaseException(-8);
        }

        // IMAP boxes and the trash itself do not move messages to the trash; their oldest
        // removable messages are deleted outright instead.
        if ((protocol == 1)
                    || (box_type == 4))
        {
            return deleteOldMessagesFiltered(context, account_id,
                        db, db_read, protocol, box_type, move_count,
                        ascending, record_operation) == 0;
        }

        // ゴミ箱の上限を超える分を先に削除する。
        int delete_count = countOverLimit(db_read, protocol, 4, move_count);
        // The trash must take move_count more messages. Its own overflow is deleted first, oldest
        // first, and a trash that cannot make room ends the call with false.
        if (delete_count < 0)
        {
            return false;
        }
        // For example, an inbox 5 over its limit and a trash holding 998 of 1000 delete 3 trash
        // messages here before moving 5.
        if ((delete_count > 0) && (deleteOldMessagesFiltered(context, account_id,
                    db, db_read, protocol, 4, delete_count, true,
                    record_operation) != 0))
        {
            return false;
        }

        // 次に実際のゴミ箱への退避処理を行う。
        String imap_and_phrase_1 = "";
        // message_ids stays null when the SELECT below finds no candidate.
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
            // Only read, unprotected messages are candidates, matching the rows countOverLimit
            // does not count as kept.
            sql.append("SELECT message_id FROM ").append(getTableName(protocol, box_type));
            if (box_type != 4)
            {
                sql.append(" WHERE protection_state = 0 ").append("AND read_state = 1 ");
            }

            // ascending true picks the oldest messages first.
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
            // LIMIT is move_count, and the loop below also runs move_count times.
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

            // The source box's message type is used as both old and new message type of the moved
            // attachment and link rows.
            int move_message_type = toBoxType(box_type);

            // 移動先(ゴミ箱)と移動元のフォルダを取得する。
            Folder dest_folder;
            Folder src_folder;
            // Trash and source folders come from FolderLookup for IMAP and from FolderDao for POP.
            if (protocol != 0)
            {
                dest_folder = FolderLookup.getTopFolderByType(account_id, 4);
                src_folder = FolderLookup.getTopFolderByType(account_id, box_type);
            }
            else
            {
                dest_folder = FolderDao.getFolderByType(account_id, 4);
                src_folder = FolderDao.getFolderByType(account_id, box_type);
            }

            long temp_message_id = -1;
            long new_message_id = -1;
            // copyMessageToFolder inserts the copy into the trash table, syncs the summary tables,
            // moves attachments and links, and deletes the source row.
            for (int i = 0; i < move_count; i++)
            {
                // メッセージを別フォルダへコピー(元は削除)
                new_message_id = copyMessageToFolder(db, db_read,
                        account_id, protocol, dest_folder, src_folder,
                        move_message_type, move_message_type, message_ids[i], null,
                        record_operation);

                // temp_message_id is never changed from -1, so a failed copy returns false.
                if (new_message_id < 0)
                {
                    return 0 <= temp_message_id;
                }
            }
            // Success means the last copy returned a valid new id.
            return 0 <= new_message_id;
        }
        catch (SQLException  ex)
        {
            Logger.error("executeMoveMessageSQL : " + ex);
            // An SQLException is logged and rethrown as is; the finally block closes the cursor.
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

    public static int deleteOldMessages(Context context, long account_id, SQLiteDatabase db, SQLiteDatabase db_read,
            int protocol, int box_type, int limit, boolean ascending)
    throws DatabaseException
    {
        // Same as deleteOldMessagesFiltered with record_operation false, so files go at once and
        // no pending operation is queued.
        return deleteOldMessagesFiltered(context, account_id, db, db_read,
            protocol, box_type, limit, ascending, false);
    }

    public static int deleteOldMessagesFiltered(Context context, long account_id, SQLiteDatabase db, SQLiteDatabase db_read,
            int protocol, int box_type, int limit, boolean ascending,
            boolean record_operation)
            throws DatabaseException
    {
        // Picks up to limit unprotected messages in date order, deletes them completely from the
        // user database, then deletes their summary rows. Returns -2 when none qualify and 0
        // otherwise.
        StringBuffer sql = StringBuilderUtil.newBuffer("SELECT message_id FROM ");
        sql.append(getTableName(protocol, box_type));

        Cursor cur = null;

        long message_ids[] = null;

        // Read state is not checked here, unlike the move path in moveMessages, so unread messages
        // can be deleted.
        sql.append(" WHERE protection_state = ").append(0);

        // IMAP削除は対象外の条件追加
        if (protocol == 1)
        {
            // IMAP skips rows already flagged as deleted and, outside the trash, rows not yet
            // synchronized or added.
            sql.append(" AND imap_del_flag = 0 AND imap_del_flag_search = 0 ");
            if (box_type != 4)
            {
                sql.append(" AND status_synchronize_flag = 1 AND imap_add_flag = 1 ");
            }
        }

        // ORDER BY
        sql.append(" ORDER BY ").append(getDateColumn(box_type));
        // ascending true deletes the oldest messages first.
        if (ascending)
        {
            sql.append(" ASC");
        }
        else
        {
            sql.append(" DESC");
        }
        // limit caps how many messages are deleted in this call.
        sql.append(" LIMIT ").append(limit);
        try
        {
            // 削除対象となるメッセージを抽出する。
            cur = db_read.rawQuery(sql.toString(), null);

            // Each row's id is read and the cursor advanced manually, count times.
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

            // No candidate at all is logged and reported as -2.
            if (message_ids == null)
            {
                Logger.error("deleteOldDustMessage no message error");
                return -2;
            }

            // メッセージを完全削除する
            boolean is_bulk_delete = (box_type == 4);
            // deleteMessagesCompletely runs on db_read, the user database, with the account id as
            // batch id. isTemp is set only for the trash, uids are removed, record_operation
            // defers the files, and removeFiles is set. deleteMessagesByIds then removes the
            // matching summary rows through db, the common database.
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

        // 0 is returned once the deletion ran, without checking how many rows changed.
        return 0;
    }

    static long copyMessageWithDate(SQLiteDatabase db, SQLiteDatabase db_read,
        long account_id, int protocol, Folder dest_folder, Folder src_folder, int msg_type,
        int src_msg_type,
        long message_id, Date rcvd_date)
    {
        // Same as copyMessageToFolder without recording a pending operation.
        return copyMessageToFolder(db, db_read,
            account_id, protocol, dest_folder, src_folder, msg_type, src_msg_type, message_id,
            rcvd_date, false);
    }

    static long copyMessageToFolder(SQLiteDatabase db, SQLiteDatabase db_read,
    long account_id, int protocol, Folder dest_folder, Folder src_folder, int msg_type,
    int src_msg_type, long message_id, Date rcvd_date, boolean record_operation)
    {
        // By default the copy keeps the source box's date column value. rcvd_date replaces it with
        // a literal millisecond value and also rewrites the date inside thread_data.
        String date_to = getDateColumn(src_folder.kind);
        String thread_data = null;

        if (rcvd_date != null)
        {
            // date_to becomes a number inserted straight into the SELECT list of the INSERT below.
            date_to = Long.toString(rcvd_date.getTime());
            // The thread data is read from and updated in the source row, before it is copied.
            int src_type = src_folder.kind;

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

            // Messages without thread data keep it unchanged.
            if ((thread_data != null) && (!(thread_data.isEmpty())))
            {
                // 枝の時間ソート順は、ミリ秒単位では無く、秒単位にする。
                String thread_date = String.format("%012d", Long.valueOf(rcvd_date.getTime() / 1000L * 10L));

                // The 12-character date slot sits just before the last "<" in thread_data. It
                // holds seconds times 10, zero-padded: 123,456 ms gives 123 s, then 1230, then
                // "000000001230". If there are fewer than 12 characters before that "<", the
                // update is skipped.
                int index = thread_data.lastIndexOf("<") - 12;
                if (index >= 0)
                {
                    // The buffer copy is changed in place over those 12 characters and written
                    // back with a bound parameter.
                    StringBuffer thread_data_work = StringBuilderUtil.newBuffer(thread_data);
                    thread_data_work.replace(index, index + 12, thread_date);

                    // 日付情報を置換した枝データで、スレッド枝テーブルを更新する。
                    sql.setLength(0);
                    db_read.execSQL(sql.append("UPDATE ").append(getTableName(protocol, src_type))
                            .append(" SET thread_data = ?").append(" WHERE message_id=").append(message_id)
                            .toString(), new Object[] { thread_data_work.toString() });
                }
            }
        }

        // INSERT ... SELECT depends on the destination table's column order: NULL first so SQLite
        // assigns a new message_id, then msg_type, then the copied columns. Any schema change must
        // be matched here.
        StringBuffer canvas = StringBuilderUtil.newBuffer("INSERT INTO ");
        canvas.append(getTableName(protocol, dest_folder.kind));
        canvas.append(" SELECT NULL,").append(msg_type);
        canvas.append(",");
        canvas.append("from_address,to_address,cc_address,bcc_address,replyto_address,");
        canvas.append("from_address_filter,to_address_filter,cc_address_filter,");
        canvas.append("bcc_address_filter,replyto_address_filter,");
        canvas.append("from_address_view,to_address_view,cc_address_view,");
        canvas.append("bcc_address_view,replyto_address_view,");
        canvas.append("subject,body_flag,body,body_filename,");
        canvas.append("body_disp_flag,body_disp,body_disp_filename,body_disp_outline,eml_path,");
        // Either the source's date column or the literal rcvd_date value fills the destination's
        // date position.
        canvas.append(date_to);
        canvas.append(",protection_state,read_state,replay_state,forward_state,");
        canvas.append("size,content_type,attached_file,open_state,");
        // The POP trash table has an extra column before folder_id holding the source folder id.
        if ((protocol == 0) && (dest_folder.kind == 4))
        {
            // 移動元のフォルダIDを補完する(カラム数増える)
            canvas.append(src_folder.id).append(",");
        }
        // The destination folder id replaces the source row's folder_id.
        canvas.append(dest_folder.id).append(",top_messageid,thread_data");
        canvas.append(",thread_level,messageid,reference,uid,");
        // IMAP tables carry four more flag columns here and get_state plus the source folder id
        // further on.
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
        // The drafts table has four extra columns, filled with -1 literals.
        if (dest_folder.kind == 2)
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
        // The trash table records the current time as enter_date, which deleteMessagesByDate later
        // compares against.
        if (dest_folder.kind == 4)
        {
            // 退避日を埋め込む。
            StringBuffer canvas0 = StringBuilderUtil.newBuffer(", ");
            canvas0.append(String.valueOf(System.currentTimeMillis()));
            canvas0.append(" AS enter_date ");
            canvas.append(canvas0.toString());
        }
        // The last two columns are copied as they are from the source row.
        canvas.append(", ex_integer, ex_string");
        canvas.append(" FROM ").append(getTableName(protocol, src_folder.kind));
        canvas.append(" WHERE ").append("message_id").append("=").append(message_id);
        // The insert runs on db_read, the user database.
        db_read.execSQL(canvas.toString());

        // 移動先のメッセージIDを取得する。
        long new_message_id = -1;
        Cursor c = null;
        try
        {
            // last_insert_rowid belongs to the connection, so it must be read on the same database
            // right after the insert.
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

        // With record_operation the move is queued as pending operation 2 with old and new folder
        // ids and message ids.
        if (record_operation)
        {
            PendingMessageOps.enqueueWithNewIds(2, account_id,
                src_folder.id, dest_folder.id,
                message_id, new_message_id);
        }
        // Only IMAP rows are checked; a copy flagged imap_del_flag_search gets no summary row, and
        // its old summary row is not removed either.
        if (!isImapDeleted(db_read, protocol, dest_folder, new_message_id))
        {
            deleteMessageRecords(db, db_read, account_id, protocol,
                    src_folder, dest_folder, message_id, new_message_id);
        }

        String source_attach_table, dest_attach_table;
        String source_link_table, dest_link_table;
        int src_type = src_folder.kind;

        // From the trash, attachment and link rows move out of the trash tables into the normal
        // ones; into the trash, they move the other way.
        if (src_type == 4)
        {
            source_attach_table = AttachedFileStore.tableName(protocol, src_type);
            dest_attach_table = AttachedFileStore.tableName(protocol, dest_folder.kind);
            source_link_table = OriginalImageLinkStore.tableName(protocol, true);
            dest_link_table = OriginalImageLinkStore.tableName(protocol, false);
            moveAttachmentRows(db_read, protocol, source_attach_table, dest_attach_table,
                    message_id, new_message_id, src_msg_type, msg_type);
            moveLinkRows(db_read, source_link_table, dest_link_table,
                    message_id, new_message_id, src_msg_type, msg_type);
        }
        else if (dest_folder.kind == 4)
        {
            // The source is a normal box and the destination the trash: the rows move from the
            // normal tables into the trash tables.
            source_attach_table = AttachedFileStore.tableName(protocol, src_type);
            dest_attach_table = AttachedFileStore.tableName(protocol, dest_folder.kind);
            source_link_table = OriginalImageLinkStore.tableName(protocol, false);
            dest_link_table = OriginalImageLinkStore.tableName(protocol, true);
            moveAttachmentRows(db_read, protocol, source_attach_table, dest_attach_table,
                    message_id, new_message_id, src_msg_type, msg_type);
            moveLinkRows(db_read, source_link_table, dest_link_table,
                    message_id, new_message_id, src_msg_type, msg_type);
        }
        else
        {
            // Between two normal boxes, a null destination table tells the move helpers to update
            // the rows in place.
            source_attach_table = AttachedFileStore.tableName(protocol, src_type);
            dest_attach_table = null;
            source_link_table = OriginalImageLinkStore.tableName(protocol, false);
            dest_link_table = null;
            moveAttachmentRows(db_read, protocol, source_attach_table, dest_attach_table,
                    message_id, new_message_id, src_msg_type, msg_type);
            moveLinkRows(db_read, source_link_table, dest_link_table,
                    message_id, new_message_id, src_msg_type, msg_type);
        }

        // メッセージ削除
        StringBuffer stringBuffer2 = StringBuilderUtil.newBuffer("DELETE FROM ");
        // The source row is deleted last, after its attachments and links were moved, so the steps
        // above could still read it.
        stringBuffer2.append(getTableName(protocol, src_folder.kind));
        stringBuffer2.append(" WHERE message_id = ").append(message_id);
        db_read.execSQL(stringBuffer2.toString());
        // The new id is returned even when the insert copied nothing and the id stayed -1.
        return new_message_id;
    }

    static void deleteMessageRecords(SQLiteDatabase db, SQLiteDatabase db_read,
    long account_id, int protocol, Folder src_folder, Folder dest_folder,
    long old_message_id, long new_message_id)
    {
        // The old summary row is removed from the source kind's summary table. Drafts and trash
        // are matched only by account and message id, other boxes also by the message type from
        // toBoxType.
        String integrate_table = getIntegrateTableName(src_folder.kind);
        int src_box_type = src_folder.kind;

        // 移動元一覧テーブルより同じメッセージIDの古いデータを削除する。
        StringBuffer sql = new StringBuffer();
        sql.append("DELETE FROM ").append(integrate_table);
        sql.append(" WHERE account_id = ").append(account_id);
        if ((src_box_type != 2) && (src_box_type != 4))
        {
            // 移動元の種別で絞り込む。
            int message_type = toBoxType(src_box_type);
            sql.append(" AND message_type = ").append(message_type);
        }
        sql.append(" AND message_id = ").append(old_message_id);
        // db is the common database that holds the summary tables.
        db.execSQL(sql.toString());

        // The new summary row is built from the destination table through copyMessageRecord.
        copyMessageRecord(db, db_read, account_id,
                protocol, dest_folder, new_message_id);
    }

    // 添付ファイルの行を新しいメッセージIDへ付け替える。
    private static void moveAttachmentRows(SQLiteDatabase db, int protocol,
    String source_table, String dest_table, long old_message_id,
    long new_message_id, int old_msg_type, int new_msg_type)
    {
        // A null destination table means both ids and types change in place, matched on the old
        // message id and type.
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
            // Otherwise each row is copied with a NULL first column, so the destination assigns a
            // new file id.
            StringBuffer sql_qry = new StringBuffer();
            sql_qry.append("INSERT INTO ");
            sql_qry.append(dest_table);
            sql_qry.append(" SELECT NULL, ");
            // The new message id and type replace the old ones in the copied rows.
            sql_qry.append(String.valueOf(new_message_id) + ", ");
            sql_qry.append(new_msg_type);
            sql_qry.append(", print_name,");

            StringBuilderUtil.appendAll(sql_qry, " file_name,", " file_path,", " size,", " decode_size,");

            sql_qry.append(" content_id, ");
            sql_qry.append(" get_state ");
            // IMAP attachment tables carry an extra multi_part column.
            if (protocol == 1)
            {
                sql_qry.append(", multi_part ");
            }

            StringBuilderUtil.appendAll(sql_qry, " ,ex_integer, ex_string ", "FROM ", source_table, " WHERE message_id = ");
            sql_qry.append(old_message_id);

            // An old type of -1, which toBoxType gives for the trash, copies every row of that
            // message id regardless of type.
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
            // The source rows are removed after the copy, with the same message id and type
            // filter.
            db.execSQL(sql_qry.toString());
        }
    }

    // 画像リンクの行を新しいメッセージIDへ付け替える。
    private static void moveLinkRows(SQLiteDatabase db, String source_table,
    String dest_table, long old_message_id, long new_message_id,
    int old_msg_type, int new_msg_type)
    {
        // Same rules as moveAttachmentRows, applied to the original image link tables.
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
            // The copied column order is new message id, link_id, original_url and new type, the
            // layout of the destination link table.
            sql_qry.append(" SELECT ").append(String.valueOf(new_message_id));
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
            // The source link rows are deleted once copied.
            db.execSQL(sql_qry.toString());
        }
    }

    static void deleteMessagesByIds(SQLiteDatabase db, String integrate_table,
    long account_id, int old_folder_type, long[] message_ids)
    {
        // Removes the summary rows for a set of message ids in one statement, for example "DELETE
        // FROM integrate_dust_messages WHERE account_id = 3 AND message_id IN (5,8,9)".
        StringBuffer base_sql = new StringBuffer();
        base_sql.append("DELETE FROM ");
        base_sql.append(integrate_table);
        base_sql.append(" WHERE account_id = ").append(account_id);
        // As in deleteMessageRecords, drafts and trash are not filtered by message type.
        if ((old_folder_type != 2) && (old_folder_type != 4))
        {
            // 移動元の種別で絞り込む。
            int message_type = toBoxType(old_folder_type);
            base_sql.append(" AND message_type = ").append(message_type);
        }
        base_sql.append(" AND message_id IN ").append("(");
        int index = 0;
        // The ids are joined with commas, and no comma follows the last one.
        for (long id : message_ids)
        {
            base_sql.append(id);
            if (index < message_ids.length - 1) base_sql.append(",");
            index++;
        }
        base_sql.append(")");
        db.execSQL(base_sql.toString());
    }


    public static Extra[] queryMessages(Context context, long accountId,
            long filterId, SearchCondition searchCondition, int limit,
            int offset, SortCondition sortCondition, int systemFolderType,
            long[] additinalAccountList, boolean hideSecretMails)
            throws DatabaseException {
        // isFirst is true while no WHERE has been written yet.
        boolean isFirst = true;
        StringBuffer buffer = new StringBuffer();
        String filterStr = null;
        // A filter id other than -1 makes the filter's SQL from FilterDatabase the FROM source,
        // unless folder type 12, 1 or 14 takes precedence.
        if (filterId != -1) {
            filterStr = FilterDatabase.getFilterTableSql(filterId);
        }
        try {
            // The outer SELECT * wraps the limited inner query, so the search condition only
            // applies to rows already on this page.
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
            // new_arrived_flag is selected only for folder types 0, 4 and 14.
            if (systemFolderType == 0 || systemFolderType == 4
                    || systemFolderType == 14) {
                buffer.append(" new_arrived_flag, ");
            }
            buffer.append(" integrate_id ");
            // Source order of precedence: types 12 and 1 read integrate_recv_messages, 14 the
            // filter table for id 1, then a given filter, then 4 the trash table, 2 the drafts
            // table, and anything else the received table.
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
            // Type 0 first restricts to rows whose folder is flagged as part of all messages.
            if (systemFolderType == 0) {
                buffer.append(" WHERE all_messages_flag = 1");
                isFirst = false;
            }
            // accountId -1 means all accounts.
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
            // After WHERE or AND the folder type adds its own condition from the switch below.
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
                // Types with no case here add no condition; only a warning is logged.
                default:
                    Logger.warn("SQL : Unknown folder type : " + systemFolderType);
                    break;
            }
            // Secret rows are left out when hideSecretMails is set.
            if (hideSecretMails) {
                buffer.append(" AND (secret_state_1 =0 AND secret_state_2 = 0) ");
            }
            // Extra accounts add "AND ( account_id = 1 OR account_id = 5 )", combined by AND with
            // any single account condition above.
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
            // A null sort leaves out ORDER BY and keeps SQLite's own order.
            String sortStr = buildOrderByClause(sortCondition);
            if (sortStr != null) {
                buffer.append(" ORDER BY ");
                buffer.append(sortStr);
            }
            buffer.append(" LIMIT ");
            buffer.append(limit);
            buffer.append(" OFFSET ");
            // offset is 1-based: offset 1 gives OFFSET 0.
            buffer.append(offset - 1);
            buffer.append(" ) ");
            // The search condition filters the already limited page of messages.
            String searchStr = buildFilterCondition(context, searchCondition);
            // Without any search part the inner page is returned unfiltered.
            if (searchStr != null) {
                buffer.append("WHERE ");
                buffer.append(searchStr);
            }
            // The finished SQL is handed to IntegrateMessageDao along with the fixed value 6.
            return IntegrateMessageDao.queryIntegrateMessageInfos(buffer.toString(), 6);
        } catch (SQLException sqlException) {
            Logger.error("SQL : error -> " + sqlException);
            // An SQLException is logged and rethrown unwrapped.
            throw sqlException;
        }
    }

    static String buildFilterCondition(Context context,
            SearchCondition searchCondition) {
        // isFirst becomes true once any part has been written, and later parts then begin with "
        // AND ". It also decides whether anything is returned.
        boolean isFirst = false;
        StringBuffer searchBuffer = new StringBuffer();
        String[] searchStrings = searchCondition.searchStrings;
        boolean searchOctains = false;
        // The text search is built only with at least one word and a non-zero searchTarget.
        if (!(searchStrings == null || searchCondition.searchStrings.length == 0 || searchCondition.searchTarget == 0)) {
            searchBuffer.append("(");
            // Each bit of searchTarget selects one field to search in.
            for (int i = 0; i < 8; i++) {
                // whiteTarget is either 0 or the single bit 1 << i, so the cases below are bit
                // values and 0 falls to default.
                int whiteTarget = searchCondition.searchTarget & (1 << i);
                // Fields are joined with OR. Within one field buildLikeCondition joins the words
                // with AND.
                if (searchOctains && whiteTarget != 0) {
                    searchBuffer.append(" OR");
                }
                // searchTarget 33 (bits 1 and 32) with word "a" searches the from address and view
                // plus any contact-matched senders, OR the subject.
                switch (whiteTarget) {
                    case 1:
                        searchBuffer.append(buildLikeCondition(searchCondition.searchStrings, "from_address"));
                        searchBuffer.append(" OR ");
                        searchBuffer.append(buildLikeCondition(searchCondition.searchStrings, "from_address_view"));
                        // Single quotes are doubled before the words go to the contact lookup by
                        // name.
                        String[] withDoubleQuot = new String[searchCondition.searchStrings.length];
                        for (int j = 0; j < withDoubleQuot.length; j++) {
                            withDoubleQuot[j] = searchCondition.searchStrings[j].replaceAll("'", "''");
                        }
                        // Contacts whose names match give email addresses, matched exactly against
                        // from_address through IN.
                        String[] foundMails = ContactLookupCache.searchEmailsByName(context, withDoubleQuot);
                        String fromMails;
                        if (foundMails != null) {
                            StringBuffer fromBuffer = new StringBuffer();
                            fromBuffer.append(" IN (");
                            for (int k = 0; k < foundMails.length; k++) {
                                // Each found address is quoted with DatabaseUtils.sqlEscapeString.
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
                        // Senders found through contacts widen the match with OR.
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
                        // To, Cc, Bcc and Reply-To match contact addresses by LIKE on the
                        // bracketed address instead of by IN.
                        String toMails = buildAddressLikeClause(context, searchCondition.searchStrings, "to_address");
                        if (toMails != null) {
                            searchBuffer.append(" OR ").append(toMails);
                            break;
                        }
                        break;
                    case 4:
                        searchBuffer.append(buildLikeCondition(searchCondition.searchStrings, "cc_address"));
                        searchBuffer.append(" OR ");
                        searchBuffer.append(buildLikeCondition(searchCondition.searchStrings, "cc_address_view"));
                        String ccMails = buildAddressLikeClause(context, searchCondition.searchStrings, "cc_address");
                        if (ccMails != null) {
                            searchBuffer.append(" OR ").append(ccMails);
                            break;
                        }
                        break;
                    case 8:
                        searchBuffer.append(buildLikeCondition(searchCondition.searchStrings, "bcc_address"));
                        searchBuffer.append(" OR ");
                        searchBuffer.append(buildLikeCondition(searchCondition.searchStrings, "bcc_address_view"));
                        String bccMails = buildAddressLikeClause(context, searchCondition.searchStrings, "bcc_address");
                        if (bccMails != null) {
                            searchBuffer.append(" OR ").append(bccMails);
                            break;
                        }
                        break;
                    case 16:
                        searchBuffer.append(buildLikeCondition(searchCondition.searchStrings, "replyto_address"));
                        searchBuffer.append(" OR ");
                        searchBuffer.append(buildLikeCondition(searchCondition.searchStrings, "replyto_address_view"));
                        String replyMails = buildAddressLikeClause(context, searchCondition.searchStrings, "replyto_address");
                        if (replyMails != null) {
                            searchBuffer.append(" OR ").append(replyMails);
                            break;
                        }
                        break;
                    case 32:
                        // The subject and search_body (the plain-text body) cases match the words
                        // only, with no contact lookup.
                        searchBuffer.append(buildLikeCondition(searchCondition.searchStrings, "subject"));
                        break;
                    case 64:
                        searchBuffer.append(buildLikeCondition(searchCondition.searchStrings, "search_body"));
                        break;
                    case 128:
                        // Bit 128 matches integrate_id against each word, joined with AND.
                        StringBuffer idBuffer = new StringBuffer();
                        idBuffer.append("(");
                        for (int m = 0; m < searchCondition.searchStrings.length; m++) {
                            if (m > 0) {
                                idBuffer.append(" AND ");
                            }
                            idBuffer.append("integrate_id");
                            idBuffer.append("=");
                            // Each id is quoted with sqlEscapeString.
                            idBuffer.append(DatabaseUtils.sqlEscapeString(searchCondition.searchStrings[m]));
                        }
                        idBuffer.append(")");
                        searchBuffer.append(idBuffer.toString());
                        break;
                    default:
                        continue;
                }
                searchOctains = true;
            }
            // Closes the parenthesis opened for the text search.
            searchBuffer.append(" ) ");
            isFirst = true;
        }
        // conditionState 0, or 1023 and above (all ten bits), means no flag restriction.
        if (!(searchCondition.conditionState == 0 || searchCondition.conditionState >= 1023)) {
            if (isFirst) {
                searchBuffer.append(" AND ");
            }
            searchBuffer.append("(");
            searchOctains = false;
            for (int bit = 0; bit < 10; bit++) {
                // The ten bits come in opposite pairs (attachment yes or no, favorite, read,
                // protected, replied). conditionState 20 (4 + 16) gives "( favorite =  1 AND
                // read_state = 1 ) ".
                int conditionOctains = searchCondition.conditionState & (1 << bit);
                if (searchOctains && conditionOctains != 0) {
                    searchBuffer.append(" AND ");
                }
                // Unset bits give 0 and hit default, which skips without marking a condition as
                // written.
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
        // A date range is added when either bound is set.
        if (!(searchCondition.startDate == null && searchCondition.endDate == null)) {
            if (isFirst) {
                searchBuffer.append(" AND ");
            }
            searchOctains = false;
            if (searchCondition.startDate != null) {
                // The start bound is inclusive and the end bound below exclusive. Both are
                // appended through their string form and compared with message_date.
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
        // With nothing written the result is null, and queryMessages adds no outer WHERE.
        if (isFirst) {
            return searchBuffer.toString();
        }
        return null;
    }

    private static String buildLikeCondition(String[] searchStrings,
            String field) {
        // Words ["a", "b"] on subject give "(subject LIKE '%a%' ESCAPE '\r' AND subject LIKE '%b%'
        // ESCAPE '\r')", so every word must appear.
        StringBuffer likeBuffer = new StringBuffer();
        likeBuffer.append("(");
        for (int i = 0; i < searchStrings.length; i++) {
            if (i > 0) {
                likeBuffer.append(" AND ");
            }
            likeBuffer.append(field);
            likeBuffer.append(" LIKE '%");
            // SqlLike.escape is given "\r", the same character declared as the ESCAPE character of
            // this LIKE.
            likeBuffer.append(SqlLike.escape(searchStrings[i], "\r"));
            likeBuffer.append("%' ESCAPE '\r'");
        }
        likeBuffer.append(")");
        return likeBuffer.toString();
    }

    static void copyMessageRecord(SQLiteDatabase obtainedDb, SQLiteDatabase readDb, long accountId, int protocol, Folder folder, long messageId) {
        // Builds and inserts a new summary row from the message row in the folder's table. The
        // column list and cursor indices match updateUnifiedInfo position for position, including
        // body_disp at 28 and enter_date at 40.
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
            // Column 8 is the folder kind's date column, stored as message_date.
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
            // POP tables lack get_state and move_before_folder_id, so get_state 2 and the trash
            // before_folder_id or -1 stand in for them.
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
            // all_messages_flag comes from the folder setting, not from the row.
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
            // readDb is the user database holding the message; obtainedDb is the common database
            // receiving the summary row.
            integrateCursor = readDb.rawQuery(queryBuf.toString(), null);
            if (integrateCursor != null && integrateCursor.moveToFirst()) {
                ContentValues values = new ContentValues();
                // A null integrate_id lets SQLite assign the key.
                values.put("integrate_id", (String) null);
                values.put("account_id", Long.valueOf(accountId));
                values.put("message_id", Long.valueOf(messageId));
                // The protocol column receives the same value that chose the source table.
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
                    values.put("enter_date", Integer.valueOf(integrateCursor.getInt(40)));
                }
                // The body is stored as plain text without line breaks for searching.
                String bodyText = integrateCursor.getString(28);
                // A null display body leaves search_body unset; an empty plain-text result falls
                // back to the outline.
                if (bodyText != null) {
                    String bodyPlainText = HtmlConvert.convertSimple(bodyText).replaceAll("\r", "").replaceAll("\n", "");
                    if (bodyPlainText == null || bodyPlainText.isEmpty()) {
                        values.put("search_body", integrateCursor.getString(7));
                    } else {
                        values.put("search_body", bodyPlainText);
                    }
                }
                // insertOrThrow raises SQLException on failure, which is logged and rethrown.
                obtainedDb.insertOrThrow(getIntegrateTableName(folderKind), null, values);
            }
        } catch (SQLException sqlException) {
            Logger.error("executeUnifiedInfoInsertSQL : " + sqlException);
            throw sqlException;
        } finally {
            if (integrateCursor != null) {
                integrateCursor.close();
            }
        }
    }

    static boolean deleteMessagesByDate(Context context, SQLiteDatabase obtainedDb, SQLiteDatabase readDb, long accountId, String tableName, boolean isFolder, Date date, boolean isRecvDB) throws DatabaseException {
        // Permanently deletes the messages of one table dated at or before date, files included,
        // then removes their summary rows from the trash summary table.
        long[] messageIds = null;
        StringBuffer queryBuf = new StringBuffer();
        queryBuf.append("SELECT message_id FROM ");
        queryBuf.append(tableName);
        // isRecvDB compares enter_date, the time a row entered the trash; otherwise message_date.
        if (isRecvDB) {
            queryBuf.append(" WHERE enter_date <= ");
        } else {
            queryBuf.append(" WHERE message_date <= ");
        }
        // date is compared in milliseconds.
        queryBuf.append(date.getTime());
        Cursor mailCursor = null;
        try {
            mailCursor = readDb.rawQuery(queryBuf.toString(), null);
            // Every matching id is read before anything is deleted.
            if (mailCursor != null && mailCursor.moveToFirst()) {
                messageIds = new long[mailCursor.getCount()];
                for (int i = 0; i < messageIds.length; i++) {
                    messageIds[i] = mailCursor.getLong(0);
                    mailCursor.moveToNext();
                }
            }
            if (messageIds != null) {
                // The deletion runs as trash: isTemp reads each row's message type, isFolder picks
                // the IMAP tables, uids are removed, files are deferred through TempFileRegistry
                // and queued with accountId as batch id.
                deleteMessages(context, readDb, tableName, accountId, messageIds, true, isFolder, 4, true, true);
                // The summary rows go from integrate_dust_messages, without a message-type filter.
                deleteMessagesByIds(obtainedDb, getIntegrateTableName(4), accountId, 4, messageIds);
                if (mailCursor != null) {
                    mailCursor.close();
                }
                return true;
            } else if (mailCursor == null) {
                // No matching rows gives false.
                return false;
            } else {
                mailCursor.close();
                return false;
            }
        } catch (DatabaseException dbException) {
            Logger.error("deleteMessageByDate : " + dbException);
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


    // constants:

    private static final int kBodyMaxLength = 307200;

    // Methods:

    static boolean setMessageInfoExec(Context context,
            long account_id, int account_type, Folder folder, FolderState record) throws DatabaseException
    {
        // Stores one message's full content: common transaction first, then user transaction,
        // updateMessage on the user row, the summary row refreshed, and both committed.
        MailDatabaseHelper common_db_helper = null;
        SQLiteDatabase common_write_db = null;
        MailDatabaseHelper user_db_helper = null;
        SQLiteDatabase user_write_db = null;

        try {

            // A missing common helper returns false before any transaction starts.
            common_db_helper = MailDatabase.getCommonDatabase();
            if (common_db_helper == null) {
                Logger.error("setMessageInfoExec : common db access error");
                return false;
            }

            common_write_db = common_db_helper.getWritableDatabase();
            // The common transaction starts first; if the user helper is missing afterwards,
            // finally rolls it back.
            common_db_helper.beginImmediateTransaction(common_write_db);

            user_db_helper = MailDatabase.getDatabase(account_id);
            if (user_db_helper == null) {
                Logger.error("setMessageInfoExec : user db access error");
                return false;
            }

            user_write_db = user_db_helper.getWritableDatabase();
            user_db_helper.beginImmediateTransaction(user_write_db);

            // updateMessage writes body files, attachments and the message row inside the user
            // transaction.
            updateMessage(context, user_write_db, account_id, account_type, folder, record);

            // IMAP rows flagged deleted by search keep their summary row as it was.
            if (isImapDeleted(user_write_db, account_type, folder, record.messageId) == false) {
                updateUnifiedInfo(common_write_db, user_write_db, account_id, account_type, folder, record.messageId);
            }

            // The user database is committed first, then the common one.
            user_db_helper.commit(user_write_db);
            common_db_helper.commit(common_write_db);

            // Both are committed; the finally block releases nothing.
            user_db_helper = null;
            // With both helpers set to null the finally block skips the rollbacks; every earlier
            // exit leaves them set, so whatever was opened is rolled back.
            common_db_helper = null;

        } catch (SQLException e) {
            Logger.error("setMessageInfoExec : SQLException -->" + e);
            throw new DatabaseException(e);
        } finally {
            // Rollback runs for early false returns and for exceptions alike.
            if (user_db_helper != null) {
                user_db_helper.rollback(user_write_db);
            }

            if (common_db_helper != null) {
                common_db_helper.rollback(common_write_db);
            }
        }

        return true;
    }

    static boolean updateMessage(Context context, SQLiteDatabase db,
            long account_id, int account_type, Folder folder, FolderState record)
        throws DatabaseException
    {
        // The record replaces a message already stored. Old body files are removed, attachments
        // reconciled, new body files written when needed, then the row is updated.
        int db_folder_type = folder.kind;
        long message_id = record.messageId;
        int message_type = record.messageType;

        /* ボディを削除する。*/

        String table_name = getTableName(account_type, db_folder_type);

        // The old body file names are read first so the files can be deleted before new ones are
        // written.
        StringBuffer sql_select = new StringBuffer();
        sql_select.append("SELECT ");
        sql_select.append("body_filename, body_disp_filename");
        sql_select.append(" FROM ");
        sql_select.append(table_name);
        sql_select.append(" WHERE ");
        sql_select.append("message_id");
        sql_select.append(" = ");
        sql_select.append(message_id);
        // Trash rows are matched by id alone; other tables also by message type.
        if (db_folder_type != 4) {
            sql_select.append(" AND ");
            sql_select.append("message_type");
            sql_select.append(" = ");
            sql_select.append(message_type);
        }

        Cursor cursor = null;
        try {
            // With no stored row there are no old files to remove, and processing continues.
            cursor = db.rawQuery(sql_select.toString(), null);
            if ((cursor != null) && (cursor.moveToFirst() == true)) {
                String body_filename = cursor.getString(0);
                String body_disp_filename = cursor.getString(1);
                // Empty or null names mean the body was stored inline, so there is no file.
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
            // Only SecurityException is caught; a failed deletion is logged and the update
            // continues.
            Logger.error("deleteBodyFile : SecurityException -->" + e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        /* 添付ファイルを削除する。*/

        String attached_table = null;
        // Attachment table choice: trash or normal, POP or IMAP.
        if (account_type == 0) {
            attached_table = (db_folder_type == 4) ?
                    "dust_attached_files" :
                    "attached_files";
        } else {
            attached_table = (db_folder_type == 4) ?
                    "dust_attached_files_for_imap" :
                    "attached_files_for_imap";
        }

        // The attachments already stored for this message are loaded for comparison.
        AttachedFileStore attached_file_store =
                new AttachedFileStore(context, account_type);
        MailItem[] file_info_list =
                attached_file_store.loadFileInfo(
                        account_id, folder.id, record.messageId, record.messageType);

        // delete_fields marks each stored attachment that the new list still contains; every
        // unmarked one is removed below.
        int db_file_count = (file_info_list != null) ? file_info_list.length : 0;
        boolean[] delete_fields = new boolean[db_file_count];

        // A failed insert or update skips the rest of the attachment work; the message is still updated.
        attached:
        {
            // A record without attachments skips the insert and update part, so every stored
            // attachment is deleted below.
            if (record.attachedFile == true) {
                MailItem[] new_file_list = record.children;
                if ((new_file_list != null) && (new_file_list.length > 0)) {
                    for (int i = 0; i < new_file_list.length; i++) {
                        ContentValues map = toAttachedFileValues(account_type, new_file_list[i]);
                        // Stored files 1, 2 and 3 with new files 2 and 5: file 2 is updated, 5
                        // inserted, and 1 and 3 deleted.
                        int j = 0;
                        for (j = 0; j < db_file_count; j++) {
                            // Attachments are matched by fileId.
                            if (new_file_list[i].fileId == file_info_list[j].fileId) {
                                delete_fields[j] = true;
                                break;
                            }
                        }
                        // j reaching db_file_count means no stored file matched, so the attachment
                        // is inserted as new.
                        if (j == db_file_count) {
                            if (db.insertOrThrow(attached_table, null, map) == -1) {
                                Logger.error("updateAttachedFile : attachedTable insert error");
                                break attached;
                            }
                        } else {
                            // A matching file id is updated in place.
                            String _id = String.valueOf(new_file_list[i].fileId);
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

            // Stored attachments no longer listed lose their file and their row.
            for (int i = 0; i < db_file_count; i++) {
                if (delete_fields[i] == false) {
                    // The full path is filePath directly followed by fileName.
                    String full_name = file_info_list[i].filePath + file_info_list[i].fileName;
                    File file = new File(full_name);
                    if (file.exists() == true) {
                        file.delete();
                    }
                    db.delete(
                            attached_table,
                            "file_id = ?",
                            new String[] {
                                    Long.toString(file_info_list[i].fileId)
                            });
                }
            }
        }

        /* メッセージを更新する。*/

        ContentValues map = new ContentValues();

        // folder.kind is passed as toMessageValues' accountType parameter, where it selects the
        // date column and the privacy rules.
        map = toMessageValues(context, record, folder.id, folder.kind);
        // IMAP rows also keep uid and get_state.
        if (account_type == 1) {
            map.put("uid", record.uid);
            map.put("get_state", record.getState);
        }

        /* ボディ情報を作成する。*/

        String table_full_name = getTableName(account_type, db_folder_type);
        // toMessageValues sets body_disp_flag and body_flag only when record.detail exists, so
        // these reads require a detail. Flag 1 means the text was over kBodyMaxLength and goes to
        // a file.
        if (map.getAsInteger("body_disp_flag") == 1) {
            String filename = createBodyDisplayFile(
                    account_id, record.messageId, table_full_name, record.detail.address);
            if (filename == null) {
                Logger.error("updateMessage : Failure create body_view_files");
                return false;
            }
            map.put("body_disp_filename", filename);
        }

        // A large body goes to its own file, named after the table and the message.
        if (map.getAsInteger("body_flag") == 1) {
            String filename = createBodyFile(
                    account_id, record.messageId, table_full_name, record.detail.name);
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
                                String.valueOf(record.messageId),
                                String.valueOf(folder.id)
                        });
        // The row is matched by message id and folder id.
        if (update < 0) {
            Logger.error("updateMessage : message update error");
            return false;
        }

        return true;
    }

    private static String buildAddressLikeClause(Context context, String[] addresses, String col)
    {
        // Single quotes are doubled before the contact lookup.
        String[] fixed_addr = new String[addresses.length];

        int cnt = addresses.length;
        for (int n = 0; n < cnt; n++) {
            String src_addr = addresses[n];
            fixed_addr[n] = src_addr.replaceAll("'", "''");
        }

        // No contact match gives null, and the caller adds no extra condition.
        String[] pfx_addresses = ContactLookupCache.searchEmailsByName(context, fixed_addr);
        if (pfx_addresses == null) {
            return null;
        }

        StringBuffer buf = new StringBuffer();
        for (int i = 0; i < pfx_addresses.length; i++) {

            buf.append(" (" + col);
            buf.append(" LIKE " + "'%");
            // Each found address is bracketed, matching the "<address>" form stored in the
            // *_address columns.
            buf.append("<" + SqlLike.escape(pfx_addresses[i], "") + ">");
            buf.append("%' ESCAPE '\r')");

            if (i != pfx_addresses.length - 1)
                buf.append("");
        }

        buf.append(" ");

        return buf.toString();
    }

    static ContentValues toMessageValues(Context context, FolderState record, long folderid, int accountType) {
        // accountType receives a folder kind from updateMessage.
        ContentValues map = new ContentValues();

        map.put("size", record.size);
        map.put("content_type", record.contentType);
        map.put("folder_id", folderid);
        map.put("message_type", record.messageType);

        // Folder kind 4 stores message_date, kinds 0, 5 and 3 recv_date, and every other kind
        // send_date.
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
            Item addr = record.from;

            // With privacy mode on, senders of non-sent, non-draft messages are checked: the
            // user's own address triggers the recipient check, a blocked sender sets secretState2
            // to 1, and any other sender sets it to 0. These change record before its values are
            // written below.
            if (PrivacyModeHelper.enabled) {
                Log.v("Privacy", "folderKind is " + accountType);

                if (accountType != 1 &&
                    accountType != 2) {
                    try {
                        AccountInfo list[] = MailCoreFacade.getAllAccounts(context);
                        if (list != null) {
                            boolean isMyAccount = false;
                            for (int n = 0; n < list.length; n++) {
                                // The sender must equal one of the user's account addresses
                                // exactly, case included.
                                if (addr.extra.equals(list[n].getAddress())) {
                                    isMyAccount = true;
                                    break;
                                }
                            }
                            if (isMyAccount == true) {
                                applyPrivacyFlag(context, record);
                            } else if (BlockedContactChecker.isBlocked(context.getContentResolver(), addr.extra)) {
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

        // Sent and draft kinds always get the recipient-based privacy check.
        if (PrivacyModeHelper.enabled) {
            if (accountType == 1 || accountType == 2) {
                applyPrivacyFlag(context, record);
            }
        }

        // Each list gives the bracketed address list, the names and the sorted filter form for its
        // three columns.
        String[] to_info = toAddressStrings(record.recipients, 0);
        map.put("to_address", to_info[0]);
        map.put("to_address_view", to_info[1]);
        map.put("to_address_filter", to_info[2]);

        String[] cc_info = toAddressStrings(record.recipients, 2);
        map.put("cc_address", cc_info[0]);
        map.put("cc_address_view", cc_info[1]);
        map.put("cc_address_filter", cc_info[2]);

        String[] bcc_info = toAddressStrings(record.recipients, 3);
        map.put("bcc_address", bcc_info[0]);
        map.put("bcc_address_view", bcc_info[1]);
        map.put("bcc_address_filter", bcc_info[2]);

        // Reply-to entries are type 4, the type buildRecipients assigns.
        String[] replyto_info = toAddressStrings(record.replyTo, 4);
        map.put("replyto_address", replyto_info[0]);
        map.put("replyto_address_view", replyto_info[1]);
        map.put("replyto_address_filter", replyto_info[2]);

        if (record.subject != null) {
            SubjectData strValue = record.subject;
            map.put("subject", strValue.text);
        }

        // Without detail no body columns are written.
        Contact detail = record.detail;
        if (detail != null) {
            // The display body's byte length decides between inline storage and a file: 400,000
            // bytes against the 307,200 limit sets body_disp_flag 1 with an empty body_disp, and
            // updateMessage then writes the file.
            int display = byteLength(detail.address);
            if (kBodyMaxLength < display) {
                map.put("body_disp_flag", 1);
                map.put("body_disp", "");
            } else {
                map.put("body_disp_flag", 0);
                map.put("body_disp", record.detail.address);
                map.put("body_disp_filename", "");
            }

            // The body uses detail.kind as its precomputed byte length, as getMessageBody fills
            // it.
            if (kBodyMaxLength < record.detail.kind) {
                map.put("body_flag", 1);
                map.put("body", "");
            } else {
                map.put("body_flag", 0);
                map.put("body", record.detail.name);
                map.put("body_filename", "");
            }

            // eml_path comes from detail.extra, the field getMessageBody fills from the same
            // column.
            map.put("eml_path", record.detail.extra);
         }

        map.put("body_disp_outline", record.bodyOutline);

        // The boolean states are stored as 0 or 1.
        map.put("protection_state", booleanToInt(record.protectionState));

        map.put("read_state", booleanToInt(record.readState));
        map.put("replay_state", booleanToInt(record.replyState));
        map.put("forward_state", booleanToInt(record.forwardState));
        map.put("open_state", booleanToInt(record.openState));

        map.put("favorite", booleanToInt(record.favorite));

        map.put("attached_file", booleanToInt(record.attachedFile));
        // normal_attached_file comes from the record's selected flag.
        map.put("normal_attached_file", booleanToInt(record.selected));

        map.put("mark_flag_1", booleanToInt(record.markFlag1));
        map.put("mark_flag_2", booleanToInt(record.markFlag2));
        map.put("mark_flag_3", booleanToInt(record.markFlag3));

        // The secret states are stored as the integers the privacy checks above may have changed.
        map.put("secret_state_1", record.secretState1);
        map.put("secret_state_2", record.secretState2);

        return map;
    }

    static ContentValues toAttachedFileValues(int account_type, AttachmentRecord record) {
        // No file_id is put, so an insert gets a new id and an update keeps the existing one.
        ContentValues map = new ContentValues();

        map.put("message_id", record.messageId);
        map.put("message_type", record.messageType);

        map.put("print_name", record.printName);
        map.put("file_name", record.fileName);
        map.put("file_path", record.filePath);
        map.put("size", record.size);
        map.put("decode_size", record.decodeSize);

        map.put("content_id", record.contentId);

        map.put("get_state", record.getState);

        // multi_part exists only in IMAP attachment tables.
        if (account_type == 1) {
            map.put("multi_part", record.extraInfo);
        }

        return map;
    }

    public static MessageRecord getMessageInfo(final SQLiteDatabase msgDB, final SQLiteDatabase accountDB,
                                               final Cursor cursor, final long accountId, final int boxType, final long folderId,
                                               final int templateType, final int[] fieldIndex) throws DatabaseException {
        // fieldIndex maps fixed field slots to cursor column positions, so one method reads
        // differently shaped cursors; getThreadTopMessage shows one mapping.
        StringBuffer buf = new StringBuffer();
        Cursor accountCursor = null;
        int boxno = -1;

        boolean isImap   = false;
        // Box types 0 to 3 keep their value as boxno, 5 becomes 4, 99 and 4 take it from the row,
        // and any other box type gives null.
        switch (boxType) {
        case 0:
            boxno = 0;
            break;

        case 1:
            boxno = 1;
            break;

        case 2:
            boxno = 2;
            break;

        case 3:
            boxno = 3;
            break;

        case 5:
            boxno = 4;
            break;

        case 99:
            break;
        // Box type 4 also reads a uid from slot 27.
        case 4:
            isImap = true;
            break;

        default:
            return null;
        }

        try {
            // The folder column slot is used only when folderId is 0 or the box type is 99.
            int imapFolderIndex = (folderId != 0L) && boxType != 99 ? 0: fieldIndex[26];
            int imapUidIndex    = -1;
            if (isImap) {
                imapUidIndex    = fieldIndex[27];
            }

            String[] fromAddr = {"", ""};
            String[] values = {
                "", ""};
            MessageRecord msgRecord = new MessageRecord();
            msgRecord.messageId = cursor.getLong(fieldIndex[0]);
            msgRecord.bodyOutline = cursor.getString(fieldIndex[1]);
            msgRecord.uid = cursor.getString(fieldIndex[2]);
            // Box types 4 and 99 take the real box type from the row
            if((boxType == 4)||(boxType == 99)){
                // For box types 4 and 99, slot 29 gives the row's own message type.
                boxno = cursor.getInt(fieldIndex[29]);
                msgRecord.boxType = boxno;
            }else{
                msgRecord.boxType = boxno;
            }
            // Only box type 3 sets sendFlag.
            if (boxno == 3) {
                msgRecord.sendFlag = 1;
            } else {
                msgRecord.sendFlag = 0;
            }
            // flags takes slot 19.
            msgRecord.flags   = cursor.getInt(fieldIndex[19]);
            long msec         = cursor.getLong(fieldIndex[20]);
            msgRecord.date    = new Date(msec);
            // isSendFolder turns the 0/1 columns into booleans.
            msgRecord.protectionState = isSendFolder(cursor.getInt(fieldIndex[3]));
            msgRecord.readState = isSendFolder(cursor.getInt(fieldIndex[4]));
            msgRecord.replyState = isSendFolder(cursor.getInt(fieldIndex[5]));
            msgRecord.forwardState = isSendFolder(cursor.getInt(fieldIndex[6]));
            msgRecord.attachedFile = isSendFolder(cursor.getInt(fieldIndex[7]));
            msgRecord.openState = isSendFolder(cursor.getInt(fieldIndex[8]));
            msgRecord.favorite = isSendFolder(cursor.getInt(fieldIndex[9]));

            // Types 0, 3 and 5 take the sender from the row (slots 22 and 23).
            if ((boxno == 0) || (boxno == 3) || (boxno == 5)) {
                fromAddr[0] = cursor.getString(fieldIndex[22]);
                fromAddr[1] = cursor.getString(fieldIndex[23]);
            } else if (accountDB == null) { 
                fromAddr[0] = cursor.getString(fieldIndex[22]);
                fromAddr[1] = cursor.getString(fieldIndex[23]);
            } else {
                // With accountDB, other types show the account's own address and name; an unknown
                // account gives null.
                buf.setLength(0);
                buf.append("SELECT user_name,mail_address")
                .append(" FROM accounts")
                .append(" WHERE account_id = ")
                .append(accountId);
                accountCursor = accountDB.rawQuery(buf.toString(), null);
                if (!accountCursor.moveToFirst()) {
                    Logger.error("getMessageInfo : not find account");
                    accountCursor.close();
                    accountCursor = null;
                    return null;
                } else {
                    // Index 0 holds mail_address and index 1 user_name, the [address, name] order
                    // parseFromAddress expects.
                    values[0] = accountCursor.getString(1);
                    values[1] = accountCursor.getString(0);
                    accountCursor.close();
                    accountCursor = null;
                    fromAddr = values;
                }
            }

            // A null sender address makes the whole record null.
            Item fromBean = parseFromAddress(fromAddr);
            if (fromBean == null) {
                return null;
            } else {
                msgRecord.from = fromBean;
            }
            // Bcc slots 24 and 25 are read only for types 1 and 2.
            msgRecord.recipients = parseAddressBundles(new String[] {cursor.getString(fieldIndex[10]), cursor.getString(fieldIndex[11])},
                                                      new String[] {cursor.getString(fieldIndex[12]), cursor.getString(fieldIndex[13])},
                                                      (boxno == 1) || (boxno == 2) ? new String[] {cursor.getString(fieldIndex[24]), cursor.getString(fieldIndex[25])}: null);

            // Reply-to goes through buildRecipients, with contact lookups.
            msgRecord.replyTo = buildRecipients(new String[] {cursor.getString(fieldIndex[14]), cursor.getString(fieldIndex[15])});

            String value = cursor.getString(fieldIndex[16]);
            SubjectData nc = new SubjectData();
            nc.text = value;
            // The subject keeps its byte length for later checks.
            nc.length = byteLength(value);
            msgRecord.subject = nc;

            long folderValue;
            // folderId other than 0, outside box type 99, applies to the record directly.
            if (folderId != 0L && boxType != 99) {
                folderValue = folderId;
            } else {
                folderValue = cursor.getLong(imapFolderIndex);
            }
            long uid;
            // imapUidIndex is set only for box type 4.
            if (imapUidIndex != -1) {
                uid = cursor.getLong(imapUidIndex);
            } else {
                uid = -1L;
            }
            msgRecord.folderId = folderValue;
            // The uid column of the row (field 27) replaces the one read above only when present.
            if (uid != -1L) {
                msgRecord.uid = String.valueOf(uid);
            }

            // A negative slot 21 leaves threadLevel unset.
            if (fieldIndex[21] >= 0) {
                int threadCount = cursor.getInt(fieldIndex[21]);
                msgRecord.threadLevel = threadCount;
            }

            value = cursor.getString(fieldIndex[17]);
            msgRecord.messageIdHeader = value;
            value = cursor.getString(fieldIndex[18]);
            msgRecord.references = value;
            
            // templateType 1 reads slot 28 into state; getThreadTopMessage passes the protocol
            // here, so only IMAP reads it.
            if (templateType == 1) {
                if (fieldIndex[28] >= 0) {
                    int state = cursor.getInt(fieldIndex[28]);
                    msgRecord.state = state;
                } else {
                    Logger.error("getMessageInfo : no getState");
                }
            }
            MessageRecord msg = msgRecord;
            return msg;
        } catch (SQLException e) {
            Logger.error("getMessageInfo : SQLException -->" + e);
            throw new DatabaseException(e);
        } finally {
            if (accountCursor != null) {
                accountCursor.close();
            }
        }
    }

    static boolean isImapDeleted(final SQLiteDatabase msgDB, int boxType, Folder folder, long messageId) {
        // Reports whether a row has imap_del_flag_search set; a missing row counts as not deleted.
        boolean deleted = false;
        
        // Only category 1 (IMAP tables) is checked.
        if (boxType != 1) {
            return deleted;
        }

        // The table comes from the category and the folder kind.
        StringBuilder buff = StringBuilderUtil.create("SELECT imap_del_flag_search FROM ").append(getTableName(boxType, folder.kind))
                             .append(" WHERE ")
                             .append("message_id").append(" = ").append(messageId);

        Cursor c = msgDB.rawQuery(buff.toString(), null);

        int del = 0;
        if (c != null) {
            if (c.moveToFirst()) {
                del = c.getInt(0);
            }
            c.close();
        }
        // Any non-zero flag counts as deleted.
        deleted = del != 0;
        return deleted;
    }

    private static boolean applyPrivacyFlag(Context context, FolderState fsRecord){
        // privacyFlag becomes 1 when any recipient's normalized address is on the secret list, and
        // 0 when none is or the list is empty. Null recipients leave it unchanged.
        Item toAdd[] = fsRecord.recipients;

        // Logs whether the recipient list is null under the "Privacy" tag.
        StringBuilderUtil.appendAndLog(StringBuilderUtil.create("addressValues==null is "), toAdd == null, "Privacy");
        if (toAdd != null) {
            final ArrayList<String> secretMails =
                    (ArrayList<String>) PrivacyModeHelper.getSecretEmails(context);
            // An empty secret list clears the flag without checking recipients.
            if (secretMails.size() == 0) {
                fsRecord.privacyFlag = 0;
                return true;
            }
            int i;
            String string;
            // The first match sets the flag and stops the loop.
            for (i = 0; i < toAdd.length; ++i) {
                string = toAdd[i].extra;
                if (secretMails.contains(PrivacyModeHelper
                        .normalizeAddress(string))) {
                    fsRecord.privacyFlag = 1;
                    break;
                }
            }
            // The loop ran to the end, so no recipient matched.
            if (i == toAdd.length) {
                fsRecord.privacyFlag = 0;
            }
        }
        // Returns true whatever the outcome; callers read the flag from the record.
        return true;
    }

    public static String[] splitAddresses(String raw, boolean hasNames)
    {
        // null gives null.
        if (raw != null) {
            String addressArray[];
            // hasNames parses a header-style list with EmailAddress.parseList and keeps only the
            // bare addresses, dropping the names.
            if (hasNames) {
                ArrayList<String> prunedAddressList = new ArrayList<String>();

                // A parse returning null or nothing gives an empty array.
                EmailAddress addresses[] = EmailAddress.parseList(raw, null);
                if((addresses != null) && addresses.length > 0){
                    for (int i = 0; i < addresses.length; i++)
                    {
                        prunedAddressList.add(addresses[i].getAddress());
                    }
                }
                addressArray = prunedAddressList.toArray(new String[0]);
            } else {
                // Otherwise the text is split on "\r" and each entry loses one pair of surrounding
                // brackets: "<a@x>\rb@y" gives ["a@x", "b@y"].
                addressArray = raw.split("\r");

                if (addressArray != null) {
                    for (int i = 0; i < addressArray.length; i++) {
                        // Entries without a bracket at both ends are kept unchanged.
                        if (addressArray[i].startsWith("<") && addressArray[i].endsWith(">")) {
                            addressArray[i] = addressArray[i].substring(1, addressArray[i].length() - 1);
                        }
                    }
                }
            }
            return addressArray;
        } else {
            return null;
        }
    }

    public static Item[] parseAddressLists(String toAddressList, String toNameList,
            String ccAddressList, String ccNameList,
            String bccAddressList, String bccNameList, boolean hasNames)
    {
        // Unlike parseAddressBundles, this returns an empty array instead of null, looks up no
        // titles, and leaves the value unset when a name is missing.
        ArrayList<Item> address = new ArrayList<Item>();
        String toA[];
        String toN[];
        String ccA[];
        String ccN[];
        String bccA[];
        String bccN[];

        // TextUtils.isEmpty treats null and "" alike, so either skips that list.
        if (!TextUtils.isEmpty(toAddressList)) {
            toA = splitAddresses(toAddressList, hasNames);
        } else {
            toA = null;
        }
        if (!TextUtils.isEmpty(toNameList)) {
            toN = splitNames(toNameList);
        } else {
            toN = null;
        }

        if (!TextUtils.isEmpty(ccAddressList)) {
            ccA = splitAddresses(ccAddressList, hasNames);
        } else {
            ccA = null;
        }
        if (!TextUtils.isEmpty(ccNameList)) {
            ccN = splitNames(ccNameList);
        } else {
            ccN = null;
        }
        if (!TextUtils.isEmpty(bccAddressList)) {
            bccA = splitAddresses(bccAddressList, hasNames);
        } else {
            bccA = null;
        }
        if (!TextUtils.isEmpty(bccNameList)) {
            bccN = splitNames(bccNameList);
        } else {
            bccN = null;
        }
        // To, Cc and Bcc get types 0, 2 and 3, in that order.
        addAddresses(address, toA, toN, 0);
        addAddresses(address, ccA, ccN, 2);
        addAddresses(address, bccA, bccN, 3);

        // The list is copied into an array of exactly its size.
        Item result[] = new Item[address.size()];
        result = address.toArray(result);
        return result;
    }

    public static Item[] parseAddressPair(String addressList, String nameList, boolean hasNames)
    {
        // One list of reply-to style entries, all of type 4.
        ArrayList<Item > address = new ArrayList<Item>();
        String strA[];
        String strN[];

        if (!TextUtils.isEmpty(addressList)) {
            strA = splitAddresses(addressList, hasNames);
        } else {
            strA = null;
        }
        if (!TextUtils.isEmpty(nameList)) {
            strN = splitNames(nameList);
        } else {
            strN = null;
        }
        // Type 4 matches what buildRecipients assigns to reply-to entries.
        addAddresses(address, strA, strN, 4);
        Item result[] = new Item[address.size()];
        result = address.toArray(result);
        return result;
    }

    private static void addAddresses(ArrayList<Item> arraylist, String sAddr[], String sView[], int fieldType)
    {
        // A null address list adds nothing.
        if (sAddr == null) {
            return;
        }
        int si;
        // si -1 means no names, so no entry gets a value.
        if (sView == null) {
            si = -1;
        } else {
            si = sView.length;
        }
        for (int i = 0; i < sAddr.length; i++) {
            Item addressValue = new Item();
            addressValue.extra = sAddr[i];
            // Names pair with addresses by index; extra addresses get no value.
            if (i < si) {
                addressValue.value = sView[i];
            }
            addressValue.type = fieldType;
            arraylist.add(addressValue);
        }
    }

    public static int toBoxType(int mailBoxType)
    {
        // Maps a box type to the message type stored in rows: 0 to 3 unchanged, 5 to 4, and the
        // trash (4) or any unknown value to -1, which callers treat as "no type filter".
        int result;
        switch (mailBoxType) {
        case 0:
            result = 0;
            break;

        case 1:
            result = 1;
            break;

        case 2:
            result = 2;
            break;

        case 3:
            result = 3;
            break;

        // Box 5 is stored as message type 4.
        case 5:
            result = 4;
            break;
        // The trash has no single message type, so it shares -1 with unknown values.
        case 4:
        default:
            result = -1;
            break;
        }
        return result;
    }

    public static boolean isSendFolder(int feild)
    {
        // True only for 1; despite its name it turns any 0/1 flag column into a boolean.
        return feild==1;
    }

    public static int booleanToInt(boolean bool)
    {
        // The reverse of isSendFolder, for writing flag columns.
        if (bool) {
            return 1;
        } else {
            return 0;
        }
    }

    static String getTableName(int category, int boxType)
    {
        // Category 0 selects the POP tables; any other value the _for_imap tables. An unmatched
        // box type gives "".
        if (category == 0) {
            switch (boxType) {
            case 4:
                return "dust_messages";

            case 2:
                return "nosend_messages";

            case 1:
                return "send_messages";

            case 3:
                // Box types 3 and 0 share recv_messages; their rows are told apart by
                // message_type, as countOverLimit does.
                return "recv_messages";

            case 0:
                return "recv_messages";
            }
            return "";
        }
        // For IMAP, box types 5 and 0 share recv_messages_for_imap.
        switch (boxType) {
        case 5:
            return "recv_messages_for_imap";

        case 4:
            return "dust_messages_for_imap";

        case 2:
            return "nosend_messages_for_imap";

        case 1:
            return "send_messages_for_imap";

        case 0:
            return "recv_messages_for_imap";
        }
        return "";
    }

    static String getIntegrateTableName(int intdata)
    {
        // Received, sent, mark, protected-received and unread kinds all share
        // integrate_recv_messages and are told apart by message_type and flags.
        if ((intdata == 0) || (intdata == 1) || (intdata == 3) || (intdata == 5) || (intdata == 8) || (intdata == 9) || (intdata == 10) || (intdata == 11) || (intdata == 15)) {
            return "integrate_recv_messages";
        }
        // Drafts and trash have their own summary tables; any other kind gives "".
        if (intdata == 2) {
            return "integrate_nosend_messages";
        }
        if (intdata == 4) {
            return "integrate_dust_messages";
        } else {
            return "";
        }
    }

    static String getDateColumn(int inteData)
    {
        // Kinds 0, 3 and 5 use recv_date and kinds 1 and 2 send_date; everything else, the trash
        // and the summary tables included, uses message_date.
        if ((inteData == 0) || (inteData == 3) || (inteData == 5)) {
            return "recv_date";
        }
        if ((inteData == 1) || (inteData == 2)) {
            return "send_date";
        } else {
            return "message_date";
        }
    }

    // 検査例外を宣言なしで送出する
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // Never returns. The RuntimeException return type lets callers write "throw rethrow(...)".
        throw (T) thrown;
    }
}
