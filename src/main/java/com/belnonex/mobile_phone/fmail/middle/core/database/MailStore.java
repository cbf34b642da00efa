package com.belnonex.mobile_phone.fmail.middle.core.database;

import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import common.platform.app.log.Logger;
import common.text.format.buffer.LogMessageBuilder;
import com.belnonex.mobile_phone.fmail.middle.core.charset.ContactCache;
import com.belnonex.mobile_phone.fmail.middle.core.charset.SettingsStore;
import com.belnonex.mobile_phone.fmail.middle.core.db.model.Folder;
import com.belnonex.mobile_phone.fmail.middle.core.database.model.FolderIcon;
import com.belnonex.mobile_phone.fmail.middle.core.db.model.Item;
import java.util.ArrayList;

public class MailStore
{
    // Counts messages for a box type after applying optional filters.
    public static int countMessages(int boxType, int readState, boolean ignoreUnderReceived )
        throws DatabaseException
    {
        SQLiteOpenHelper commonDatabase = MailDatabase.getCommonDatabase();
        int messageCount = 0;

        // A missing helper or database is logged and counted as 0 rather than thrown, so callers
        // cannot tell it from an empty box. Only SQLException becomes DatabaseException.
        if ( commonDatabase == null )
        {
            Logger.error("common db access error");
            return 0;
        }

        Cursor cursor = null;
        boolean usesMessageState = false;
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
            // readState 0 leaves the clause empty. From here on usesMessageState means whereClause
            // holds text, so every branch that appends must set it and start with " AND " when it
            // was already set.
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

            // The all-messages flag goes with any state filter, so a state count never includes
            // rows without it.
            if ( usesMessageState )
            {
                whereClause.append(" AND all_messages_flag = 1 ");
            }

            StringBuffer sql = new StringBuffer();
            sql.setLength(0);
            sql.append("SELECT");
            sql.append(" COUNT(ROWID)");
            sql.append(" FROM ");

            switch ( boxType )
            {
            // Box 0 always requires all_messages_flag = 1, taken from the state filter when one is
            // set and added here otherwise, so the flag appears once. With readState 1 the clause
            // is "read_state = 0 AND all_messages_flag = 1 AND ( message_type=0 or message_type=4
            // ) ".
            case 0: // all received: message types 0 and 4
                if ( usesMessageState )
                {
                    whereClause.append(" AND ");
                }
                else
                {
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

            // Unlike box 0, box 15 adds no all-messages flag of its own, so without a state filter
            // it counts every row of types 0 and 4.
            case 15: // unread box: message types 0 and 4
                if ( usesMessageState )
                {
                    whereClause.append(" AND ");
                }
                usesMessageState = true;
                whereClause.append(" ( message_type=0");
                whereClause.append(" or message_type=4" + " ) ");
                break;

            // Only the table name changes here, so any state filter still applies to the drafts
            // and trash tables.
            case 2: // drafts table without message-type filtering
                integratedTable = "integrate_nosend_messages";
                break;

            case 4: // trash table without message-type filtering
                integratedTable = "integrate_dust_messages";
                break;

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
                // The mark and protection filters end with " AND " before the type group, so the
                // type condition needs no prefix of its own.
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

            // Kind 16 from getDefaultFolders also lands here and counts 0. The finally block still
            // runs, with cursor still null.
            default: // no message table is assigned for this mail box type
                return 0;
            }

            sql.append(integratedTable);

            // The secret-state condition comes first and writes WHERE itself, so WHERE appears
            // once whichever parts are present. Box 1, readState 0, flag true gives "SELECT
            // COUNT(ROWID) FROM integrate_recv_messages WHERE  (secret_state_1=0 AND
            // secret_state_2=0)  AND  message_type=1".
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

            cursor = database.rawQuery(sql.toString(), null);
            // A null cursor or no result row leaves the count at 0.
            if ( ( cursor != null ) && cursor.moveToFirst() )
            {
                messageCount += cursor.getInt(0);
            }
        }
        catch ( SQLException sqlException )
        {
            Logger.error("SQLException : " + sqlException);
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
        ArrayList list = new ArrayList();

        // Eleven fixed entries. Each kind is a box type for countMessages, and number equals the
        // loop index 0..10.
        for ( int i = 0; i <= 10; i++ )
        {
            Folder folder = new Folder();
            // These folders are not read from the folders table, so account and id stay -1.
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
                // Mark names are read from settings on every call, so the list follows renamed
                // marks.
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

        return (Folder[]) list.toArray(new Folder[0]);
    }

    // Returns the byte length of a text value in the default charset.
    public static int byteLength(String str)
    {
        int byteLength;

        if ( ( str == null ) || str.isEmpty() )
        {
            return 0;
        }

        // getBytes() uses the platform default charset, so the result depends on it and one
        // character may count as several bytes. "abc" gives 3 in any ASCII-compatible charset.
        byte bytes[] = str.getBytes();
        byteLength = bytes.length;

        return byteLength;
    }

    // Returns empty text for null or empty input.
    public static String orEmpty(String str)
    {
        if ( ( str == null ) || str.isEmpty() )
        {
            return "";
        }
        return str;
    }

    public static String[] splitAddresses(String addresses)
    {
        return splitAddresses(addresses, false);
    }

    public static String stripAngleBrackets(String email)
    {
        // email must not be null. Only text that both starts with "<" and ends with ">" is
        // stripped: "<a@b>" gives "a@b", "<>" gives "", "<a" is returned unchanged.
        if ( ( email.length() > 0 ) && email.substring(0, 1).equals("<") && email.substring(email.length() - 1, email.length()).equals(">") )
            return email.substring(1, email.length() - 1);
        else
            return email;
    }

    public static String[] splitNames(String names)
    {
        return splitAddressText(names, false);
    }

    // Loads all folder rows from the common folder table.
    public static Folder[] getFolders()
        throws DatabaseException
    {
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

        database = commonDatabase.getReadableDatabase();
        StringBuffer sql = LogMessageBuilder.create("SELECT folder_id,name,icon,set_number,folder_type FROM folders");

        try
        {
            cursor = database.rawQuery(sql.toString(), null);
            // With no helper or no rows the method returns null, not an empty array. Otherwise the
            // array has one slot per row, sized from getCount.
            if ( cursor != null && cursor.moveToFirst() )
            {
                folders = new Folder[cursor.getCount()];
                do
                {
                    folders[index] = new Folder();

                    folders[index].accountId = -1L;
                    folders[index].id = cursor.getLong(0);
                    folders[index].name = cursor.getString(1);
                    folders[index].number = cursor.getInt(3);
                    folders[index].kind = cursor.getInt(4);

                    // An icon id of -1 means the folder has no icon.
                    int i = cursor.getInt(2);
                    if ( i != -1 )
                    {
                        // This lookup runs a query on the option database while this cursor is
                        // still open. It returns null when no icon row matches, so icon can stay
                        // null even for an id other than -1.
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
    private static FolderIcon getFolderIcon(int i)
        throws DatabaseException
    {
        Object object = null;
        Cursor cursor = null;

        try
        {
            SQLiteOpenHelper optionDatabase = MailDatabase.getOptionDatabase();

            if ( optionDatabase == null )
            {
                Logger.error("getFolderInfoArray : option db access error");
                return null;
            }

            SQLiteDatabase database = optionDatabase.getReadableDatabase();
            // The id is an int appended as digits, so it needs no quoting.
            StringBuffer stringbuffer = (new StringBuffer()).append("SELECT name,path FROM folder_icons WHERE folder_icon_id = ").append(i);

            cursor = database.rawQuery(stringbuffer.toString(), null);
            if ( cursor != null && cursor.moveToFirst() )
            {
                object = new FolderIcon();
                ((FolderIcon) (object)).id = i;
                ((FolderIcon) (object)).name = cursor.getString(0);
                ((FolderIcon) (object)).fileName = cursor.getString(1);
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

        return ((FolderIcon) (object));
    }

    /**
     * Joins the value of every item whose type equals nameType, with a single carriage return
     * between matches. Types 4,1,4 with values "A","B","C" and nameType 4 give "A\rC". No match
     * gives "". items and each entry must not be null.
     */
    public static String joinNamesByType(Item items[], int nameType)
    {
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

    /**
     * Expects at least two entries, the address text at index 0 and the name text at index 1.
     * Names are read only when the address text is non-empty.
     */
    public static Item[] buildRecipients(String[] addressAndNameText)
    {
        int i = 0;
        String addressText = addressAndNameText[0];
        String nameText = addressAndNameText[1];
        Item[] items = null;
        String[] addresses = null;
        String[] names = null;

        int iAddressCount = 0;
        int iNameCount = 0;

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
            // With no addresses items stays null, so the method returns null rather than an empty
            // array.
            items = new Item[iAddressCount];
        }
        for ( ; i < iAddressCount; i++ )
        {
            Item item = new Item();
            item.extra = MailStore.stripAngleBrackets(addresses[i]);
            // Names pair with addresses by position, and names beyond the address count are
            // ignored. Two addresses and one name give "" as the second value.
            if ( i < iNameCount )
            {
                item.value = MailStore.orEmpty(names[i]);
            }
            else
            {
                item.value = "";
            }
            item.type = 4;
            String address = item.extra;

            if ( address != null )
            {
                // The lookup uses the address after bracket stripping, so "<a@b>" is looked up as
                // "a@b".
                item.title = ContactCache.getContactNameByEmail(address);
            }
            items[i] = item;
        }

        return items;
    }
}
