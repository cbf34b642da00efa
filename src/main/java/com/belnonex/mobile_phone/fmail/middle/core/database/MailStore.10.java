package com.belnonex.mobile_phone.fmail.middle.core.database;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import com.belnonex.mobile_phone.fmail.middle.core.charset.PrivacyModeHelper;
import com.belnonex.mobile_phone.fmail.middle.core.comm.remote.EmailAddress;
import com.belnonex.mobile_phone.fmail.middle.core.db.model.Folder;
import com.belnonex.mobile_phone.fmail.middle.core.db.model.FolderState;
import com.belnonex.mobile_phone.fmail.middle.core.db.model.Item;
import com.belnonex.mobile_phone.fmail.middle.core.db.model.MessageRecord;
import com.belnonex.mobile_phone.fmail.middle.core.db.model.NameCount;
import common.log.Logger;
import common.text.LogMessageBuilder;
import java.util.ArrayList;
import java.util.Date;

public class MailStore
{
    /**
     * Builds one MessageRecord from the current cursor row; fieldIndex maps each field slot to a
     * cursor column. Returns null for an unlisted boxType, for a missing account row, or when the
     * sender cannot be parsed.
     */
    public static MessageRecord getMessageInfo(final SQLiteDatabase msgDB, final SQLiteDatabase accountDB,
                                               final Cursor cursor, final long accountId, final int boxType, final long folderId,
                                               final int templateType, final int[] fieldIndex) throws DatabaseException {
        StringBuffer buf = new StringBuffer();
        Cursor accountCursor = null;
        int boxno = -1;

        boolean isImap   = false;
        // Same mapping as toBoxType: 5 becomes 4. For 4 and 99, boxno stays -1 until it is read
        // from the row.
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
        case 4:
            isImap = true;
            break;

        default:
            return null;
        }

        try {
            // A nonzero folderId (outside box type 99) is used directly, so the folder column is
            // read only otherwise. Index 0 here is never read.
            int imapFolderIndex = (folderId != 0L) && boxType != 99 ? 0: fieldIndex[26];
            int imapUidIndex    = -1;
            if (isImap) {
                imapUidIndex    = fieldIndex[27];
            }

            String[] fromAddr = {"", ""};
            String[] values = {
                "", ""};
            MessageRecord msgRecord = new MessageRecord();
            msgRecord.id = cursor.getLong(fieldIndex[0]);
            msgRecord.subject = cursor.getString(fieldIndex[1]);
            msgRecord.messageId = cursor.getString(fieldIndex[2]);
            // Box types 4 and 99 take the real box type from the row
            if((boxType == 4)||(boxType == 99)){
                boxno = cursor.getInt(fieldIndex[29]);
                msgRecord.boxType = boxno;
            }else{
                msgRecord.boxType = boxno;
            }
            // sendFlag is 1 only for box 3, whether that came from boxType or from the row.
            if (boxno == 3) {
                msgRecord.sendFlag = 1;
            } else {
                msgRecord.sendFlag = 0;
            }
            msgRecord.flags   = cursor.getInt(fieldIndex[19]);
            long msec         = cursor.getLong(fieldIndex[20]);
            msgRecord.date    = new Date(msec);
            msgRecord.isFrom  = isSendFolder(cursor.getInt(fieldIndex[3]));
            msgRecord.isReply = isSendFolder(cursor.getInt(fieldIndex[4]));
            msgRecord.isTo    = isSendFolder(cursor.getInt(fieldIndex[5]));
            msgRecord.isCc    = isSendFolder(cursor.getInt(fieldIndex[6]));
            msgRecord.isBcc   = isSendFolder(cursor.getInt(fieldIndex[7]));
            msgRecord.isDraft = isSendFolder(cursor.getInt(fieldIndex[8]));
            msgRecord.isFlagged = isSendFolder(cursor.getInt(fieldIndex[9]));

            // Boxes 0, 3 and 5, and any call without accountDB, take the sender from the row. Box
            // 5 can only arise from the row value for types 4 and 99.
            if ((boxno == 0) || (boxno == 3) || (boxno == 5)) {
                fromAddr[0] = cursor.getString(fieldIndex[22]);
                fromAddr[1] = cursor.getString(fieldIndex[23]);
            } else if (accountDB == null) { 
                fromAddr[0] = cursor.getString(fieldIndex[22]);
                fromAddr[1] = cursor.getString(fieldIndex[23]);
            } else {
                buf.setLength(0);
                buf.append("SELECT user_name,mail_address")
                .append(" FROM accounts")
                .append(" WHERE account_id = ")
                .append(accountId);
                accountCursor = accountDB.rawQuery(buf.toString(), null);
                // No account row makes the whole record null, not just an empty sender.
                if (!accountCursor.moveToFirst()) {
                    Logger.log("getMessageInfo : not find account");
                    accountCursor.close();
                    accountCursor = null;
                    return null;
                } else {
                    // Slot 0 gets mail_address and slot 1 gets user_name, the reverse of the
                    // SELECT order.
                    values[0] = accountCursor.getString(1);
                    values[1] = accountCursor.getString(0);
                    accountCursor.close();
                    accountCursor = null;
                    fromAddr = values;
                }
            }

            // Any failure to build the sender drops the whole record.
            Item fromBean = parseFromAddress(fromAddr);
            if (fromBean == null) {
                return null;
            } else {
                msgRecord.from = fromBean;
            }
            msgRecord.recipients = parseAddressBundles(new String[] {cursor.getString(fieldIndex[10]), cursor.getString(fieldIndex[11])},
                                                      new String[] {cursor.getString(fieldIndex[12]), cursor.getString(fieldIndex[13])},
                                                      (boxno == 1) || (boxno == 2) ? new String[] {cursor.getString(fieldIndex[24]), cursor.getString(fieldIndex[25])}: null);

            msgRecord.replyTo = buildRecipients(new String[] {cursor.getString(fieldIndex[14]), cursor.getString(fieldIndex[15])});

            String value = cursor.getString(fieldIndex[16]);
            NameCount nc = new NameCount();
            nc.name = value;
            nc.count = byteLength(value);
            msgRecord.folderName = nc;

            long folderValue;
            if (folderId != 0L && boxType != 99) {
                folderValue = folderId;
            } else {
                folderValue = cursor.getLong(imapFolderIndex);
            }
            long uid;
            // uid stays -1 unless boxType was 4.
            if (imapUidIndex != -1) {
                uid = cursor.getLong(imapUidIndex);
            } else {
                uid = -1L;
            }
            msgRecord.folderId = folderValue;
            msgRecord.uid = uid;

            // A negative index means the query has no such column, and threadCount keeps its
            // default.
            if (fieldIndex[21] >= 0) {
                int threadCount = cursor.getInt(fieldIndex[21]);
                msgRecord.threadCount = threadCount;
            }

            value = cursor.getString(fieldIndex[17]);
            msgRecord.references = value;
            value = cursor.getString(fieldIndex[18]);
            msgRecord.inReplyTo = value;
            
            // state is read only for template type 1, and only if that column exists.
            if (templateType == 1) {
                if (fieldIndex[28] >= 0) {
                    int state = cursor.getInt(fieldIndex[28]);
                    msgRecord.state = state;
                } else {
                    Logger.log("getMessageInfo : no getState");
                }
            }
            MessageRecord msg = msgRecord;
            return msg;
        } catch (SQLException e) {
            Logger.log("getMessageInfo : SQLException -->" + e);
            throw new DatabaseException(e);
        } finally {
            // Normal paths close and null the cursor themselves. This covers an exception raised
            // after rawQuery.
            if (accountCursor != null) {
                accountCursor.close();
            }
        }
    }

    /**
     * Only box type 1 is checked; every other type reports false. A missing row also counts as not
     * deleted.
     */
    static boolean isImapDeleted(final SQLiteDatabase msgDB, int boxType, Folder folder, long messageId) {
        boolean deleted = false;
        
        if (boxType != 1) {
            return deleted;
        }

        // folder.boxType picks the table through getTableName with category 1, so one of the
        // _for_imap tables is used.
        StringBuilder buff = LogMessageBuilder.newBuilder("SELECT imap_del_flag_search FROM ").append(getTableName(boxType, folder.boxType))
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
        deleted = del != 0;
        return deleted;
    }

    /**
     * Sets privacyFlag to 1 if any address, once normalized, is in the secret list, and to 0
     * otherwise. With null addresses the flag is left unchanged. Always returns true.
     */
    private static boolean applyPrivacyFlag(Context context, FolderState fsRecord){
        Item toAdd[] = fsRecord.addresses;

        LogMessageBuilder.appendAndLog(LogMessageBuilder.newMessage("addressValues==null is "),
                toAdd == null, "Privacy");
        if (toAdd != null) {
            final ArrayList<String> secretMails =
                    (ArrayList<String>) PrivacyModeHelper.getSecretEmails(context);
            if (secretMails.size() == 0) {
                fsRecord.privacyFlag = 0;
                return true;
            }
            int i;
            String string;
            for (i = 0; i < toAdd.length; ++i) {
                string = toAdd[i].address;
                if (secretMails.contains(PrivacyModeHelper
                        .normalizeAddress(string))) {
                    fsRecord.privacyFlag = 1;
                    break;
                }
            }
            // The loop index reaches the array length only when no address matched.
            if (i == toAdd.length) {
                fsRecord.privacyFlag = 0;
            }
        }
        return true;
    }

    /**
     * Returns null for null input. With names, the text is parsed as an address list and only the
     * bare addresses are kept, giving an empty array if nothing parses. Without names, entries are
     * separated by carriage returns.
     */
    public static String[] splitAddresses(String raw, boolean hasNames)
    {
        if (raw != null) {
            String str[];
            if (hasNames) {
                ArrayList<String> prunedAddressList = new ArrayList<String>();

                EmailAddress addresses[] = EmailAddress.parseList(raw, null);
                if((addresses != null) && addresses.length > 0){
                    for (int i = 0; i < addresses.length; i++)
                    {
                        prunedAddressList.add(addresses[i].getAddress());
                    }
                }
                str = (String[])prunedAddressList.toArray(new String[0]);
            } else {
                // String.split drops trailing empty entries, so "a\r\r" gives one element.
                str = raw.split("\r");

                if (str != null) {
                    for (int i = 0; i < str.length; i++) {
                        // Only one enclosing pair is stripped: "<a@b>" becomes "a@b", while "<a@b"
                        // is kept as is.
                        if (str[i].startsWith("<") && str[i].endsWith(">")) {
                            str[i] = str[i].substring(1, str[i].length() - 1);
                        }
                    }
                }
            }
            return str;
        } else {
            return null;
        }
    }

    /**
     * Items come out in to, cc, bcc order with types 0, 2 and 3. A null or empty list adds nothing
     * for that field.
     */
    public static Item[] parseAddressLists(String toAddressList, String toNameList,
            String ccAddressList, String ccNameList,
            String bccAddressList, String bccNameList, boolean hasNames)
    {
        ArrayList<Item> address = new ArrayList<Item>();
        String toA[];
        String toN[];
        String ccA[];
        String ccN[];
        String bccA[];
        String bccN[];

        if (!TextUtils.isEmpty(toAddressList)) {
            toA = splitAddresses(toAddressList, hasNames);
        } else {
            toA = null;
        }
        if (!TextUtils.isEmpty(toNameList)) {
            toN = splitNames(toNameList, hasNames);
        } else {
            toN = null;
        }

        if (!TextUtils.isEmpty(ccAddressList)) {
            ccA = splitAddresses(ccAddressList, hasNames);
        } else {
            ccA = null;
        }
        if (!TextUtils.isEmpty(ccNameList)) {
            ccN = splitNames(ccNameList, hasNames);
        } else {
            ccN = null;
        }
        if (!TextUtils.isEmpty(bccAddressList)) {
            bccA = splitAddresses(bccAddressList, hasNames);
        } else {
            bccA = null;
        }
        if (!TextUtils.isEmpty(bccNameList)) {
            bccN = splitNames(bccNameList, hasNames);
        } else {
            bccN = null;
        }
        addAddresses(address, toA, toN, 0);
        addAddresses(address, ccA, ccN, 2);
        addAddresses(address, bccA, bccN, 3);

        Item result[] = new Item[address.size()];
        result = address.toArray(result);
        return result;
    }

    public static Item[] parseAddressPair(String addressList, String nameList, boolean hasNames)
    {
        ArrayList<Item > address = new ArrayList<Item>();
        String strA[];
        String strN[];

        if (!TextUtils.isEmpty(addressList)) {
            strA = splitAddresses(addressList, hasNames);
        } else {
            strA = null;
        }
        if (!TextUtils.isEmpty(nameList)) {
            strN = splitNames(nameList, hasNames);
        } else {
            strN = null;
        }
        // Every item from a single pair gets type 4.
        addAddresses(address, strA, strN, 4);
        Item result[] = new Item[address.size()];
        result = address.toArray(result);
        return result;
    }

    /**
     * Names pair with addresses by position. Surplus names are ignored, and addresses beyond the
     * name count get no displayName. A null name array gives si = -1, so no name is ever set.
     */
    private static void addAddresses(ArrayList<Item> arraylist, String sAddr[], String sView[], int fieldType)
    {
        if (sAddr == null) {
            return;
        }
        int si;
        if (sView == null) {
            si = -1;
        } else {
            si = sView.length;
        }
        for (int i = 0; i < sAddr.length; i++) {
            Item addressValue = new Item();
            addressValue.address = sAddr[i];
            if (i < si) {
                addressValue.displayName = sView[i];
            }
            addressValue.type = fieldType;
            arraylist.add(addressValue);
        }
    }

    /**
     * 5 maps to 4, while 4 and any unlisted value give -1.
     */
    public static int toBoxType(int mailBoxType)
    {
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

        case 5:
            result = 4;
            break;
        case 4:
        default:
            result = -1;
            break;
        }
        return result;
    }

    /**
     * Only exactly 1 is true; 0, 2 or -1 are false.
     */
    public static boolean isSendFolder(int feild)
    {
        return feild==1;
    }

    public static int booleanToInt(boolean bool)
    {
        if (bool) {
            return 1;
        } else {
            return 0;
        }
    }

    /**
     * Category 0 selects the plain tables; any other category selects the _for_imap tables. Box
     * types 0 and 3 share recv_messages, and in the IMAP set 0 and 5 share recv_messages_for_imap.
     * Unlisted box types return an empty string.
     */
    static String getTableName(int category, int boxType)
    {
        if (category == 0) {
            switch (boxType) {
            case 4:
                return "dust_messages";

            case 2:
                return "nosend_messages";

            case 1:
                return "send_messages";

            case 3:
                return "recv_messages";

            case 0:
                return "recv_messages";
            }
            return "";
        }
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
        // Nine different values share the received table; only 2 and 4 have tables of their own.
        if ((intdata == 0) || (intdata == 1) || (intdata == 3) || (intdata == 5) || (intdata == 8) || (intdata == 9) || (intdata == 10) || (intdata == 11) || (intdata == 15)) {
            return "integrate_recv_messages";
        }
        if (intdata == 2) {
            return "integrate_nosend_messages";
        }
        if (intdata == 4) {
            return "integrate_dust_messages";
        } else {
            return "";
        }
    }

    /**
     * Any value not listed, including 4, uses message_date.
     */
    static String getDateColumn(int inteData)
    {
        if ((inteData == 0) || (inteData == 3) || (inteData == 5)) {
            return "recv_date";
        }
        if ((inteData == 1) || (inteData == 2)) {
            return "send_date";
        } else {
            return "message_date";
        }
    }


}
