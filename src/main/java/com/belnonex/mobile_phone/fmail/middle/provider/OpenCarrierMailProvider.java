/*
 * Serves reads, plus a small set of writes, from a mail store kept in SQLite. The framework calls
 * query or update, sUriMatcher turns the URI path into an integer code, and a switch sends that
 * code to a helper that picks a database, a table and a column list. Three databases are used: a
 * common one from getDefaultHelper (accounts, servers, integrate_recv_messages), an option one
 * from getMailHelper (histories, signatures, templates), and one per account from
 * getHelperForAccount (messages, folders, attachments, filters). For per-account tables, the
 * receive-server protocol read from the common database chooses between plain tables and their
 * _for_imap twins. Thread queries first collect distinct top_messageid values, then pick one by
 * its 1-based position and read that thread's messages.
 */
package com.belnonex.mobile_phone.fmail.middle.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.os.Binder;
import app.common.util.log.Logger;

import com.belnonex.mobile_phone.fmail.middle.core.comm.html.HtmlConvert;
import com.belnonex.mobile_phone.fmail.middle.core.comm.html.ResourceMapping;
import com.belnonex.mobile_phone.fmail.middle.core.database.AccountDatabase;
import com.belnonex.mobile_phone.fmail.middle.core.database.DatabaseException;
import com.belnonex.mobile_phone.fmail.middle.core.database.MailDatabase;
import com.belnonex.mobile_phone.fmail.middle.core.database.MailDatabaseHelper;
import com.belnonex.mobile_phone.fmail.middle.core.database.MessageStore;
import com.belnonex.mobile_phone.fmail.middle.core.database.PopMessageStore;
import com.belnonex.mobile_phone.fmail.middle.core.db.model.Account;
import com.belnonex.mobile_phone.fmail.middle.core.db.model.FolderState;
import com.belnonex.mobile_phone.fmail.middle.core.db.model.MailItem;
import com.belnonex.mobile_phone.fmail.middle.core.charset.CallerVerifier;

import java.util.ArrayList;
import java.util.List;
import common.util.text.builder.StringBuilderUtil;

/**
 * A ContentProvider with no instance state. The static tables below are built once when the class
 * loads, and each call gets its SQLiteOpenHelper from MailDatabase while it runs, so query and
 * update need no setup in onCreate. Only query and update do any database work; insert, delete and
 * getType return fixed values. Caller projections are checked against the static column lists, and
 * returned cursors are registered for change notification on the request URI.
 */
public class OpenCarrierMailProvider extends ContentProvider {
    /**
     * Match codes returned by sUriMatcher. query and update switch on these values, and many
     * routes are registered with bare numbers instead of a named constant. Every number from 1 to
     * 100 is already passed to addURI, so a new route needs a code above 100 or it will land in
     * another route's branch.
     */
    private static final int ACCOUNTS_ALL = 1;
    private static final int ACCOUNT_BY_ID = 3;
    private static final int ACCOUNT_COUNT = 2;
    /**
     * The String[] projections are fixed SELECT lists handed to SQLite as written. Each one
     * aliases its row key AS _id, the column name Android cursor adapters look for, so the key
     * comes back twice: once as _id and once under its own name.
     */
    private static final String[] ACCOUNT_PROJECTION;
    private static final String[] ATTACHED_FILE_PROJECTION;
    /**
     * The ArrayList column lists are allowlists for resolveColumns. A caller's projection passes
     * only if each entry equals one of these strings exactly, and a null projection selects the
     * whole list in the order it was filled.
     */
    private static final ArrayList CARRIER_MESSAGE_COLUMNS;
    private static final int CARRIER_MESSAGE_COUNT = 25;
    private static final int CARRIER_MESSAGE_LIST = 24;
    private static final UriMatcher sUriMatcher;
    /**
     * Authority under which every route below is registered. getType also returns this same string
     * for any URI.
     */
    private static final String AUTHORITY = "com.belnonex.mobile_phone.fmail.middle.provider.OpenCarrierMailProvider";
    private static final int DUST_MESSAGE_COUNT = 23;
    private static final int DUST_MESSAGE_LIST = 22;
    private static final int DUST_MESSAGE_TARGET = 29;
    private static final ArrayList DUST_MESSAGE_COLUMNS;
    private static final int EXTENDED_ACCOUNT_FOR_ACCOUNT = 57;
    private static final int EXTENDED_ACCOUNT_FOR_ADDRESS = 58;
    private static final int EXTENDED_ACCOUNT_FOR_ALL_INBOX = 59;
    private static final int EXTENDED_ACCOUNT_FOR_ALL_OUTBOX = 60;
    private static final int EXTENDED_ACCOUNT_FOR_SERVER = 61;
    private static final int EXTENDED_ACCOUNT_FOR_SORT = 62;
    private static final int EXTENDED_FOLDER_FOR_FIELDER_ICON = 63;
    private static final int EXTENDED_FOLDER_FOR_HISTORY_RECV = 64;
    private static final int EXTENDED_FOLDER_FOR_HISTORY_SEND = 65;
    private static final int EXTENDED_FOLDER_FOR_SIGNATURE = 66;
    private static final int EXTENDED_FOLDER_FOR_SIGNATURE_IMAGE = 67;
    private static final int EXTENDED_FOLDER_FOR_TEMPLATE = 68;
    private static final int EXTENDED_MAIL_FOR_ATTACH = 69;
    private static final int EXTENDED_MAIL_FOR_DUST_ATTACH = 70;
    private static final int EXTENDED_MAIL_FOR_DUST_MESSAGE = 71;
    private static final int EXTENDED_MAIL_FOR_FILTER_CONDITION = 72;
    private static final int EXTENDED_MAIL_FOR_FILTER = 73;
    private static final int EXTENDED_MAIL_FOR_FOLDER = 74;
    private static final int EXTENDED_STRING_ACCOUNT_FOR_ACCOUNT = 79;
    private static final int EXTENDED_STRING_ACCOUNT_FOR_ADDRESS = 80;
    private static final int EXTENDED_STRING_ACCOUNT_FOR_ALL_INBOX = 81;
    private static final int EXTENDED_STRING_ACCOUNT_FOR_ALL_OUTBOX = 82;
    private static final int EXTENDED_STRING_ACCOUNT_FOR_SERVER = 83;
    private static final int EXTENDED_STRING_ACCOUNT_FOR_SORT = 84;
    private static final int EXTENDED_STRING_FOLDER_FOR_FIELDER_ICON = 85;
    private static final int EXTENDED_STRING_FOLDER_FOR_HISTORY_RECV = 86;
    private static final int EXTENDED_STRING_FOLDER_FOR_HISTORY_SEND = 87;
    private static final int EXTENDED_STRING_FOLDER_FOR_SIGNATURE = 88;
    private static final int EXTENDED_STRING_FOLDER_FOR_SIGNATURE_IMAGE = 89;
    private static final int EXTENDED_STRING_FOLDER_FOR_TEMPLATE = 90;
    private static final int EXTENDED_STRING_MAIL_FOR_ATTACH = 91;
    private static final int EXTENDED_STRING_MAIL_FOR_DUST_ATTACH = 92;
    private static final int EXTENDED_STRING_MAIL_FOR_DUST_MESSAGE = 93;
    private static final int EXTENDED_STRING_MAIL_FOR_FILTER_CONDITION = 94;
    private static final int EXTENDED_STRING_MAIL_FOR_FILTER = 95;
    private static final int EXTENDED_STRING_MAIL_FOR_FOLDER = 96;
    private static final ArrayList FOLDER_COLUMNS;
    private static final String[] FOLDER_PROJECTION;
    /**
     * The *_MESSAGE_PROJECTION arrays read integrate_recv_messages, which already has a
     * message_date column. The *_THREAD_PROJECTION arrays read per-account tables and alias
     * recv_date or send_date AS message_date. Within each pair the columns line up one for one,
     * because UNION ALL joins its two sides by position.
     */
    private static final String[] INBOX_MESSAGE_PROJECTION;
    private static final String[] INBOX_THREAD_PROJECTION;
    private static final int INBOX_MESSAGE_COUNT = 5;
    private static final int INBOX_MESSAGE_TARGET = 26;
    private static final int NOSENDBOX_MESSAGE_COUNT = 21;
    private static final int NOSENDBOX_MESSAGE_LIST = 20;
    private static final int NOSENDBOX_MESSAGE_TARGET = 28;
    private static final ArrayList NOSEND_MESSAGE_COLUMNS;
    private static final int RECVHISTORY_ALL = 34;
    private static final int RECVHISTORY_BY_ID = 36;
    private static final int RECVHISTORY_COUNT = 35;
    private static final String[] RECV_HISTORY_PROJECTION;
    private static final ArrayList RECV_MESSAGE_COLUMNS;
    private static final int RECV_MESSAGE_COUNT = 17;
    private static final int RECV_MESSAGE_LIST = 16;
    private static final int SENDHISTORY_ALL = 37;
    private static final int SENDHISTORY_BY_ID = 39;
    private static final int SENDHISTORY_COUNT = 38;
    private static final String[] SENTBOX_MESSAGE_PROJECTION;
    private static final String[] SENTBOX_THREAD_PROJECTION;
    private static final int SENT_MESSAGE_COUNT = 19;
    private static final int SENT_MESSAGE_LIST = 18;
    private static final int SENT_MESSAGE_TARGET = 27;
    private static final ArrayList SEND_MESSAGE_COLUMNS;
    private static final String[] SEND_HISTORY_PROJECTION;
    /**
     * Allowlist for the outer SELECT of thread queries. thread_data is produced by the inner
     * projections and used for ordering, but it is not in this list, so a caller cannot request it
     * in a projection.
     */
    private static final ArrayList THREAD_COLUMNS;
    private static final int USERFOLDER_MESSAGE_COUNT = 41;
    private static final int USERFOLDER_MESSAGE_LIST = 40;
    private static final int USERFOLDER_MESSAGE_TARGET = 42;
    private static final ArrayList USER_FOLDER_MESSAGE_COLUMNS;
    
    static {
        // With UriMatcher.NO_MATCH as the root code, match returns -1 for any unknown path. That
        // value reaches the default branches of query and update, which give null and -1.
        sUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        FOLDER_PROJECTION = new String[] { "folder_id AS _id", "folder_id", "name", "folder_type" };
        // Literal columns set fixed values in every row. The inbox view has 0 AS message_type and
        // a null bcc_address. The sent view has 1 AS message_type and a null from_address. Each
        // list keeps 20 columns so it can share a UNION ALL with its partner.
        INBOX_MESSAGE_PROJECTION = new String[] { "message_id AS _id", "message_id", "0 AS message_type", "from_address", "to_address", "cc_address", "null AS bcc_address", "subject", "protection_state", "message_date", "read_state", "replay_state", "forward_state", "size", "attached_file", "open_state", "favorite", "top_messageid", "thread_level", "thread_data" };
        SENTBOX_MESSAGE_PROJECTION = new String[] { "message_id AS _id", "message_id", "1 AS message_type", "null AS from_address", "to_address", "cc_address", "bcc_address", "subject", "protection_state", "message_date", "read_state", "replay_state", "forward_state", "size", "attached_file", "open_state", "favorite", "top_messageid", "thread_level", "thread_data" };
        RECV_HISTORY_PROJECTION = new String[] { "recv_history_id AS _id", "recv_history_id", "address", "recv_date", "address_view" };
        SEND_HISTORY_PROJECTION = new String[] { "send_history_id AS _id", "send_history_id", "address", "send_date", "address_view" };
        ACCOUNT_PROJECTION = new String[] { "account_id AS _id", "account_id", "account_name", "user_name" };
        ATTACHED_FILE_PROJECTION = new String[] { "file_id AS _id", "file_id", "message_id", "file_name", "size" };
        // The thread projections keep the same 20 columns in the same order as the message
        // projections. They rename the per-account date columns to message_date, so the outer
        // SELECT and THREAD_COLUMNS see a single date column whichever table fed the row.
        INBOX_THREAD_PROJECTION = new String[] { "message_id AS _id", "message_id", "0 AS message_type", "from_address", "to_address", "cc_address", "bcc_address", "subject", "protection_state", "recv_date AS message_date", "read_state", "replay_state", "forward_state", "size", "attached_file", "open_state", "favorite", "top_messageid", "thread_level", "thread_data" };
        SENTBOX_THREAD_PROJECTION = new String[] { "message_id AS _id", "message_id", "1 AS message_type", "from_address", "to_address", "cc_address", "bcc_address", "subject", "protection_state", "send_date AS message_date", "read_state", "replay_state", "forward_state", "size", "attached_file", "open_state", "favorite", "top_messageid", "thread_level", "thread_data" };
        // In addURI, # matches a segment made only of digits and * matches any text. So
        // account/count and account/# do not collide. Likewise, account/inbox/mail/count is told
        // apart from account/#/inbox/mail/count by its second segment.
        sUriMatcher.addURI(AUTHORITY, "account/list", ACCOUNTS_ALL);
        sUriMatcher.addURI(AUTHORITY, "account/count", ACCOUNT_COUNT);
        sUriMatcher.addURI(AUTHORITY, "account/#", ACCOUNT_BY_ID);
        sUriMatcher.addURI(AUTHORITY, "account/#/recvprotocol", 4);
        // Counts over the common database across all accounts. Code 5 counts rows with
        // message_type 0, and code 6 counts rows with message_type 1.
        sUriMatcher.addURI(AUTHORITY, "account/inbox/mail/count", INBOX_MESSAGE_COUNT);
        sUriMatcher.addURI(AUTHORITY, "account/sentbox/mail/count", 6);
        // Folder routes. Codes 7 to 10 list or count the top folders of one box, and code 11 reads
        // a single folder by its id.
        sUriMatcher.addURI(AUTHORITY, "account/#/inbox/folder/list", 7);
        sUriMatcher.addURI(AUTHORITY, "account/#/inbox/folder/count", 8);
        sUriMatcher.addURI(AUTHORITY, "account/#/sentbox/folder/list", 9);
        sUriMatcher.addURI(AUTHORITY, "account/#/sentbox/folder/count", 10);
        sUriMatcher.addURI(AUTHORITY, "account/#/folder/#", 11);
        sUriMatcher.addURI(AUTHORITY, "account/#/inbox/folder/#/mail/list", 12);
        sUriMatcher.addURI(AUTHORITY, "account/#/inbox/folder/#/mail/count", 13);
        sUriMatcher.addURI(AUTHORITY, "account/#/sentbox/folder/#/mail/list", 14);
        sUriMatcher.addURI(AUTHORITY, "account/#/sentbox/folder/#/mail/count", 15);
        // Per-box message routes. Each list/count pair shares one branch in query, and the segment
        // at index 4 (list or count) decides between a row list and count(*).
        sUriMatcher.addURI(AUTHORITY, "account/#/inbox/mail/list", RECV_MESSAGE_LIST);
        sUriMatcher.addURI(AUTHORITY, "account/#/inbox/mail/count", RECV_MESSAGE_COUNT);
        sUriMatcher.addURI(AUTHORITY, "account/#/sentbox/mail/list", SENT_MESSAGE_LIST);
        sUriMatcher.addURI(AUTHORITY, "account/#/sentbox/mail/count", SENT_MESSAGE_COUNT);
        sUriMatcher.addURI(AUTHORITY, "account/#/outbox/mail/list", NOSENDBOX_MESSAGE_LIST);
        sUriMatcher.addURI(AUTHORITY, "account/#/outbox/mail/count", NOSENDBOX_MESSAGE_COUNT);
        sUriMatcher.addURI(AUTHORITY, "account/#/dustbox/mail/list", DUST_MESSAGE_LIST);
        sUriMatcher.addURI(AUTHORITY, "account/#/dustbox/mail/count", DUST_MESSAGE_COUNT);
        sUriMatcher.addURI(AUTHORITY, "account/#/carrier/mail/list", CARRIER_MESSAGE_LIST);
        sUriMatcher.addURI(AUTHORITY, "account/#/carrier/mail/count", CARRIER_MESSAGE_COUNT);
        // Single-message routes. The trailing number is the message id, read from path index 4.
        sUriMatcher.addURI(AUTHORITY, "account/#/inbox/mail/#", INBOX_MESSAGE_TARGET);
        sUriMatcher.addURI(AUTHORITY, "account/#/sentbox/mail/#", SENT_MESSAGE_TARGET);
        sUriMatcher.addURI(AUTHORITY, "account/#/outbox/mail/#", NOSENDBOX_MESSAGE_TARGET);
        sUriMatcher.addURI(AUTHORITY, "account/#/dustbox/mail/#", DUST_MESSAGE_TARGET);
        sUriMatcher.addURI(AUTHORITY, "account/#/carrier/mail/#", 30);
        // Body route with path [account, A, folder, F, mail, M, body]. The account id is read at
        // index 1, the folder id at index 3 and the message id at index 5.
        sUriMatcher.addURI(AUTHORITY, "account/#/folder/#/mail/#/body", 31);
        // Attachment routes. Code 32 lists the files of the message whose id is at index 3. Code
        // 33 reads one file by the id at index 4.
        sUriMatcher.addURI(AUTHORITY, "account/#/mail/#/attached", 32);
        sUriMatcher.addURI(AUTHORITY, "account/#/mail/attached/#", 33);
        // History routes. The second segment is list, count or a numeric id, read at index 1, and
        // these tables live in the option database.
        sUriMatcher.addURI(AUTHORITY, "recvhistory/list", RECVHISTORY_ALL);
        sUriMatcher.addURI(AUTHORITY, "recvhistory/count", RECVHISTORY_COUNT);
        sUriMatcher.addURI(AUTHORITY, "recvhistory/#", RECVHISTORY_BY_ID);
        sUriMatcher.addURI(AUTHORITY, "sendhistory/list", SENDHISTORY_ALL);
        sUriMatcher.addURI(AUTHORITY, "sendhistory/count", SENDHISTORY_COUNT);
        sUriMatcher.addURI(AUTHORITY, "sendhistory/#", SENDHISTORY_BY_ID);
        sUriMatcher.addURI(AUTHORITY, "account/#/user_made_folder/mail/list", USERFOLDER_MESSAGE_LIST);
        sUriMatcher.addURI(AUTHORITY, "account/#/user_made_folder/mail/count", USERFOLDER_MESSAGE_COUNT);
        sUriMatcher.addURI(AUTHORITY, "account/#/user_made_folder/mail/#", USERFOLDER_MESSAGE_TARGET);
        // Dustbox attachment routes. The message id is at index 4 in the list form, and the file
        // id is at index 5 in the single-file form.
        sUriMatcher.addURI(AUTHORITY, "account/#/dustbox/mail/#/attached", 43);
        sUriMatcher.addURI(AUTHORITY, "account/#/dustbox/mail/attached/#", 44);
        // Thread routes. The word all in place of an account reads the common table
        // integrate_recv_messages, while a number reads that account's own database. For
        // thread_top, the number after offset is a 1-based thread position at index 5. For
        // thread_child, the top, limit and offset numbers sit at indexes 5, 7 and 9.
        sUriMatcher.addURI(AUTHORITY, "account/all/thread_top/all/offset/#", 45);
        sUriMatcher.addURI(AUTHORITY, "account/#/thread_top/all/offset/#", 46);
        sUriMatcher.addURI(AUTHORITY, "account/all/thread_child/all/top/#/limit/#/offset/#", 47);
        sUriMatcher.addURI(AUTHORITY, "account/#/thread_child/all/top/#/limit/#/offset/#", 48);
        // The same thread routes, limited to one box, under the acount prefix. The box name at
        // index 3 picks the inbox side or the sent side, and all at index 1 again means the common
        // table.
        sUriMatcher.addURI(AUTHORITY, "acount/all/thread_top/inbox/offset/#", 49);
        sUriMatcher.addURI(AUTHORITY, "acount/#/thread_top/inbox/offset/#", 50);
        sUriMatcher.addURI(AUTHORITY, "acount/all/thread_child/inbox/top/#/limit/#/offset/#", 51);
        sUriMatcher.addURI(AUTHORITY, "acount/#/thread_child/inbox/top/#/limit/#/offset/#", 52);
        sUriMatcher.addURI(AUTHORITY, "acount/all/thread_top/sentbox/offset/#", 53);
        sUriMatcher.addURI(AUTHORITY, "acount/#/thread_top/sentbox/offset/#", 54);
        sUriMatcher.addURI(AUTHORITY, "acount/all/thread_child/sentbox/top/#/limit/#/offset/#", 55);
        sUriMatcher.addURI(AUTHORITY, "acount/#/thread_child/sentbox/top/#/limit/#/offset/#", 56);
        // Extended-value routes carry the value to write as their last segment: # for the integer
        // form, * for the string form. Account-level targets (account, address, all_inbox,
        // all_sentbox, server, sort) live in the common database, with the id at index 3 and the
        // value at index 5.
        sUriMatcher.addURI(AUTHORITY, "extend/integer/account/#/value/#", EXTENDED_ACCOUNT_FOR_ACCOUNT);
        sUriMatcher.addURI(AUTHORITY, "extend/integer/address/#/value/#", EXTENDED_ACCOUNT_FOR_ADDRESS);
        sUriMatcher.addURI(AUTHORITY, "extend/integer/all_inbox/#/value/#", EXTENDED_ACCOUNT_FOR_ALL_INBOX);
        sUriMatcher.addURI(AUTHORITY, "extend/integer/all_sentbox/#/value/#", EXTENDED_ACCOUNT_FOR_ALL_OUTBOX);
        sUriMatcher.addURI(AUTHORITY, "extend/integer/server/#/value/#", EXTENDED_ACCOUNT_FOR_SERVER);
        sUriMatcher.addURI(AUTHORITY, "extend/integer/sort/#/value/#", EXTENDED_ACCOUNT_FOR_SORT);
        // Targets from folder_icon to template live in the option database. The id and value sit
        // at the same path positions as for the account-level targets.
        sUriMatcher.addURI(AUTHORITY, "extend/integer/folder_icon/#/value/#", EXTENDED_FOLDER_FOR_FIELDER_ICON);
        sUriMatcher.addURI(AUTHORITY, "extend/integer/history_recv/#/value/#", EXTENDED_FOLDER_FOR_HISTORY_RECV);
        sUriMatcher.addURI(AUTHORITY, "extend/integer/history_send/#/value/#", EXTENDED_FOLDER_FOR_HISTORY_SEND);
        sUriMatcher.addURI(AUTHORITY, "extend/integer/signature/#/value/#", EXTENDED_FOLDER_FOR_SIGNATURE);
        sUriMatcher.addURI(AUTHORITY, "extend/integer/signature_image/#/value/#", EXTENDED_FOLDER_FOR_SIGNATURE_IMAGE);
        sUriMatcher.addURI(AUTHORITY, "extend/integer/template/#/value/#", EXTENDED_FOLDER_FOR_TEMPLATE);
        // Mail-level targets carry the account id at index 3, the target name at index 4, the row
        // id at index 5 and the value at index 7. The row is stored in that account's own
        // database.
        sUriMatcher.addURI(AUTHORITY, "extend/integer/account/#/attach/#/value/#", EXTENDED_MAIL_FOR_ATTACH);
        sUriMatcher.addURI(AUTHORITY, "extend/integer/account/#/dust_attach/#/value/#", EXTENDED_MAIL_FOR_DUST_ATTACH);
        sUriMatcher.addURI(AUTHORITY, "extend/integer/account/#/dust_message/#/value/#", EXTENDED_MAIL_FOR_DUST_MESSAGE);
        sUriMatcher.addURI(AUTHORITY, "extend/integer/account/#/filter_condition/#/value/#", EXTENDED_MAIL_FOR_FILTER_CONDITION);
        sUriMatcher.addURI(AUTHORITY, "extend/integer/account/#/filter/#/value/#", EXTENDED_MAIL_FOR_FILTER);
        sUriMatcher.addURI(AUTHORITY, "extend/integer/account/#/folder/#/value/#", EXTENDED_MAIL_FOR_FOLDER);
        sUriMatcher.addURI(AUTHORITY, "extend/integer/account/#/outbox_message/#/value/#", 75);
        sUriMatcher.addURI(AUTHORITY, "extend/integer/account/#/carrier_message/#/value/#", 76);
        sUriMatcher.addURI(AUTHORITY, "extend/integer/account/#/inbox_message/#/value/#", 77);
        sUriMatcher.addURI(AUTHORITY, "extend/integer/account/#/sentbox_message/#/value/#", 78);
        // The string forms reuse the integer handlers. Each handler reads index 1, integer or
        // string, to choose between the ex_integer and ex_string columns.
        sUriMatcher.addURI(AUTHORITY, "extend/string/account/#/value/*", EXTENDED_STRING_ACCOUNT_FOR_ACCOUNT);
        sUriMatcher.addURI(AUTHORITY, "extend/string/address/#/value/*", EXTENDED_STRING_ACCOUNT_FOR_ADDRESS);
        sUriMatcher.addURI(AUTHORITY, "extend/string/all_inbox/#/value/*", EXTENDED_STRING_ACCOUNT_FOR_ALL_INBOX);
        sUriMatcher.addURI(AUTHORITY, "extend/string/all_sentbox/#/value/*", EXTENDED_STRING_ACCOUNT_FOR_ALL_OUTBOX);
        sUriMatcher.addURI(AUTHORITY, "extend/string/server/#/value/*", EXTENDED_STRING_ACCOUNT_FOR_SERVER);
        sUriMatcher.addURI(AUTHORITY, "extend/string/sort/#/value/*", EXTENDED_STRING_ACCOUNT_FOR_SORT);
        sUriMatcher.addURI(AUTHORITY, "extend/string/folder_icon/#/value/*", EXTENDED_STRING_FOLDER_FOR_FIELDER_ICON);
        sUriMatcher.addURI(AUTHORITY, "extend/string/history_recv/#/value/*", EXTENDED_STRING_FOLDER_FOR_HISTORY_RECV);
        sUriMatcher.addURI(AUTHORITY, "extend/string/history_send/#/value/*", EXTENDED_STRING_FOLDER_FOR_HISTORY_SEND);
        sUriMatcher.addURI(AUTHORITY, "extend/string/signature/#/value/*", EXTENDED_STRING_FOLDER_FOR_SIGNATURE);
        sUriMatcher.addURI(AUTHORITY, "extend/string/signature_image/#/value/*", EXTENDED_STRING_FOLDER_FOR_SIGNATURE_IMAGE);
        sUriMatcher.addURI(AUTHORITY, "extend/string/template/#/value/*", EXTENDED_STRING_FOLDER_FOR_TEMPLATE);
        sUriMatcher.addURI(AUTHORITY, "extend/string/account/#/attach/#/value/*", EXTENDED_STRING_MAIL_FOR_ATTACH);
        sUriMatcher.addURI(AUTHORITY, "extend/string/account/#/dust_attach/#/value/*", EXTENDED_STRING_MAIL_FOR_DUST_ATTACH);
        sUriMatcher.addURI(AUTHORITY, "extend/string/account/#/dust_message/#/value/*", EXTENDED_STRING_MAIL_FOR_DUST_MESSAGE);
        sUriMatcher.addURI(AUTHORITY, "extend/string/account/#/filter_condition/#/value/*", EXTENDED_STRING_MAIL_FOR_FILTER_CONDITION);
        sUriMatcher.addURI(AUTHORITY, "extend/string/account/#/filter/#/value/*", EXTENDED_STRING_MAIL_FOR_FILTER);
        sUriMatcher.addURI(AUTHORITY, "extend/string/account/#/folder/#/value/*", EXTENDED_STRING_MAIL_FOR_FOLDER);
        sUriMatcher.addURI(AUTHORITY, "extend/string/account/#/outbox_message/#/value/*", 97);
        sUriMatcher.addURI(AUTHORITY, "extend/string/account/#/carrier_message/#/value/*", 98);
        sUriMatcher.addURI(AUTHORITY, "extend/string/account/#/inbox_message/#/value/*", 99);
        sUriMatcher.addURI(AUTHORITY, "extend/string/account/#/sentbox_message/#/value/*", 100);
        (RECV_MESSAGE_COLUMNS = new ArrayList()).add("message_id AS _id");
        OpenCarrierMailProvider.RECV_MESSAGE_COLUMNS.add("message_id");
        OpenCarrierMailProvider.RECV_MESSAGE_COLUMNS.add("from_address");
        OpenCarrierMailProvider.RECV_MESSAGE_COLUMNS.add("to_address");
        OpenCarrierMailProvider.RECV_MESSAGE_COLUMNS.add("cc_address");
        OpenCarrierMailProvider.RECV_MESSAGE_COLUMNS.add("subject");
        OpenCarrierMailProvider.RECV_MESSAGE_COLUMNS.add("protection_state");
        OpenCarrierMailProvider.RECV_MESSAGE_COLUMNS.add("recv_date");
        OpenCarrierMailProvider.RECV_MESSAGE_COLUMNS.add("read_state");
        OpenCarrierMailProvider.RECV_MESSAGE_COLUMNS.add("replay_state");
        OpenCarrierMailProvider.RECV_MESSAGE_COLUMNS.add("forward_state");
        OpenCarrierMailProvider.RECV_MESSAGE_COLUMNS.add("size");
        OpenCarrierMailProvider.RECV_MESSAGE_COLUMNS.add("content_type");
        OpenCarrierMailProvider.RECV_MESSAGE_COLUMNS.add("attached_file");
        OpenCarrierMailProvider.RECV_MESSAGE_COLUMNS.add("open_state");
        OpenCarrierMailProvider.RECV_MESSAGE_COLUMNS.add("favorite");
        OpenCarrierMailProvider.RECV_MESSAGE_COLUMNS.add("folder_id");
        (SEND_MESSAGE_COLUMNS = new ArrayList()).add("message_id AS _id");
        OpenCarrierMailProvider.SEND_MESSAGE_COLUMNS.add("message_id");
        OpenCarrierMailProvider.SEND_MESSAGE_COLUMNS.add("from_address");
        OpenCarrierMailProvider.SEND_MESSAGE_COLUMNS.add("to_address");
        OpenCarrierMailProvider.SEND_MESSAGE_COLUMNS.add("cc_address");
        OpenCarrierMailProvider.SEND_MESSAGE_COLUMNS.add("bcc_address");
        OpenCarrierMailProvider.SEND_MESSAGE_COLUMNS.add("subject");
        OpenCarrierMailProvider.SEND_MESSAGE_COLUMNS.add("protection_state");
        OpenCarrierMailProvider.SEND_MESSAGE_COLUMNS.add("send_date");
        OpenCarrierMailProvider.SEND_MESSAGE_COLUMNS.add("read_state");
        OpenCarrierMailProvider.SEND_MESSAGE_COLUMNS.add("replay_state");
        OpenCarrierMailProvider.SEND_MESSAGE_COLUMNS.add("forward_state");
        OpenCarrierMailProvider.SEND_MESSAGE_COLUMNS.add("size");
        OpenCarrierMailProvider.SEND_MESSAGE_COLUMNS.add("content_type");
        OpenCarrierMailProvider.SEND_MESSAGE_COLUMNS.add("attached_file");
        OpenCarrierMailProvider.SEND_MESSAGE_COLUMNS.add("open_state");
        OpenCarrierMailProvider.SEND_MESSAGE_COLUMNS.add("favorite");
        OpenCarrierMailProvider.SEND_MESSAGE_COLUMNS.add("folder_id");
        (NOSEND_MESSAGE_COLUMNS = new ArrayList()).add("message_id AS _id");
        OpenCarrierMailProvider.NOSEND_MESSAGE_COLUMNS.add("message_id");
        OpenCarrierMailProvider.NOSEND_MESSAGE_COLUMNS.add("from_address");
        OpenCarrierMailProvider.NOSEND_MESSAGE_COLUMNS.add("to_address");
        OpenCarrierMailProvider.NOSEND_MESSAGE_COLUMNS.add("cc_address");
        OpenCarrierMailProvider.NOSEND_MESSAGE_COLUMNS.add("bcc_address");
        OpenCarrierMailProvider.NOSEND_MESSAGE_COLUMNS.add("subject");
        OpenCarrierMailProvider.NOSEND_MESSAGE_COLUMNS.add("protection_state");
        OpenCarrierMailProvider.NOSEND_MESSAGE_COLUMNS.add("read_state");
        OpenCarrierMailProvider.NOSEND_MESSAGE_COLUMNS.add("replay_state");
        OpenCarrierMailProvider.NOSEND_MESSAGE_COLUMNS.add("forward_state");
        OpenCarrierMailProvider.NOSEND_MESSAGE_COLUMNS.add("size");
        OpenCarrierMailProvider.NOSEND_MESSAGE_COLUMNS.add("content_type");
        OpenCarrierMailProvider.NOSEND_MESSAGE_COLUMNS.add("attached_file");
        OpenCarrierMailProvider.NOSEND_MESSAGE_COLUMNS.add("open_state");
        OpenCarrierMailProvider.NOSEND_MESSAGE_COLUMNS.add("favorite");
        OpenCarrierMailProvider.NOSEND_MESSAGE_COLUMNS.add("folder_id");
        (DUST_MESSAGE_COLUMNS = new ArrayList()).add("message_id AS _id");
        OpenCarrierMailProvider.DUST_MESSAGE_COLUMNS.add("message_id");
        OpenCarrierMailProvider.DUST_MESSAGE_COLUMNS.add("from_address");
        OpenCarrierMailProvider.DUST_MESSAGE_COLUMNS.add("to_address");
        OpenCarrierMailProvider.DUST_MESSAGE_COLUMNS.add("cc_address");
        OpenCarrierMailProvider.DUST_MESSAGE_COLUMNS.add("bcc_address");
        OpenCarrierMailProvider.DUST_MESSAGE_COLUMNS.add("subject");
        OpenCarrierMailProvider.DUST_MESSAGE_COLUMNS.add("protection_state");
        OpenCarrierMailProvider.DUST_MESSAGE_COLUMNS.add("message_date");
        OpenCarrierMailProvider.DUST_MESSAGE_COLUMNS.add("read_state");
        OpenCarrierMailProvider.DUST_MESSAGE_COLUMNS.add("replay_state");
        OpenCarrierMailProvider.DUST_MESSAGE_COLUMNS.add("forward_state");
        OpenCarrierMailProvider.DUST_MESSAGE_COLUMNS.add("size");
        OpenCarrierMailProvider.DUST_MESSAGE_COLUMNS.add("content_type");
        OpenCarrierMailProvider.DUST_MESSAGE_COLUMNS.add("attached_file");
        OpenCarrierMailProvider.DUST_MESSAGE_COLUMNS.add("open_state");
        OpenCarrierMailProvider.DUST_MESSAGE_COLUMNS.add("favorite");
        OpenCarrierMailProvider.DUST_MESSAGE_COLUMNS.add("folder_id");
        (CARRIER_MESSAGE_COLUMNS = new ArrayList()).add("message_id AS _id");
        OpenCarrierMailProvider.CARRIER_MESSAGE_COLUMNS.add("message_id");
        OpenCarrierMailProvider.CARRIER_MESSAGE_COLUMNS.add("from_address");
        OpenCarrierMailProvider.CARRIER_MESSAGE_COLUMNS.add("to_address");
        OpenCarrierMailProvider.CARRIER_MESSAGE_COLUMNS.add("cc_address");
        OpenCarrierMailProvider.CARRIER_MESSAGE_COLUMNS.add("bcc_address");
        OpenCarrierMailProvider.CARRIER_MESSAGE_COLUMNS.add("subject");
        OpenCarrierMailProvider.CARRIER_MESSAGE_COLUMNS.add("protection_state");
        OpenCarrierMailProvider.CARRIER_MESSAGE_COLUMNS.add("recv_date");
        OpenCarrierMailProvider.CARRIER_MESSAGE_COLUMNS.add("read_state");
        OpenCarrierMailProvider.CARRIER_MESSAGE_COLUMNS.add("replay_state");
        OpenCarrierMailProvider.CARRIER_MESSAGE_COLUMNS.add("forward_state");
        OpenCarrierMailProvider.CARRIER_MESSAGE_COLUMNS.add("size");
        OpenCarrierMailProvider.CARRIER_MESSAGE_COLUMNS.add("content_type");
        OpenCarrierMailProvider.CARRIER_MESSAGE_COLUMNS.add("attached_file");
        OpenCarrierMailProvider.CARRIER_MESSAGE_COLUMNS.add("open_state");
        OpenCarrierMailProvider.CARRIER_MESSAGE_COLUMNS.add("favorite");
        OpenCarrierMailProvider.CARRIER_MESSAGE_COLUMNS.add("folder_id");
        (USER_FOLDER_MESSAGE_COLUMNS = new ArrayList()).add("message_id AS _id");
        OpenCarrierMailProvider.USER_FOLDER_MESSAGE_COLUMNS.add("message_id");
        OpenCarrierMailProvider.USER_FOLDER_MESSAGE_COLUMNS.add("from_address");
        OpenCarrierMailProvider.USER_FOLDER_MESSAGE_COLUMNS.add("to_address");
        OpenCarrierMailProvider.USER_FOLDER_MESSAGE_COLUMNS.add("cc_address");
        OpenCarrierMailProvider.USER_FOLDER_MESSAGE_COLUMNS.add("bcc_address");
        OpenCarrierMailProvider.USER_FOLDER_MESSAGE_COLUMNS.add("subject");
        OpenCarrierMailProvider.USER_FOLDER_MESSAGE_COLUMNS.add("protection_state");
        OpenCarrierMailProvider.USER_FOLDER_MESSAGE_COLUMNS.add("recv_date");
        OpenCarrierMailProvider.USER_FOLDER_MESSAGE_COLUMNS.add("read_state");
        OpenCarrierMailProvider.USER_FOLDER_MESSAGE_COLUMNS.add("replay_state");
        OpenCarrierMailProvider.USER_FOLDER_MESSAGE_COLUMNS.add("forward_state");
        OpenCarrierMailProvider.USER_FOLDER_MESSAGE_COLUMNS.add("size");
        OpenCarrierMailProvider.USER_FOLDER_MESSAGE_COLUMNS.add("content_type");
        OpenCarrierMailProvider.USER_FOLDER_MESSAGE_COLUMNS.add("attached_file");
        OpenCarrierMailProvider.USER_FOLDER_MESSAGE_COLUMNS.add("open_state");
        OpenCarrierMailProvider.USER_FOLDER_MESSAGE_COLUMNS.add("favorite");
        OpenCarrierMailProvider.USER_FOLDER_MESSAGE_COLUMNS.add("folder_id");
        OpenCarrierMailProvider.USER_FOLDER_MESSAGE_COLUMNS.add("move_before_folder_id");
        (FOLDER_COLUMNS = new ArrayList()).add("folder_id AS _id");
        OpenCarrierMailProvider.FOLDER_COLUMNS.add("folder_id");
        OpenCarrierMailProvider.FOLDER_COLUMNS.add("name");
        OpenCarrierMailProvider.FOLDER_COLUMNS.add("folder_type");
        (THREAD_COLUMNS = new ArrayList()).add("message_id AS _id");
        OpenCarrierMailProvider.THREAD_COLUMNS.add("message_id");
        OpenCarrierMailProvider.THREAD_COLUMNS.add("message_type");
        OpenCarrierMailProvider.THREAD_COLUMNS.add("from_address");
        OpenCarrierMailProvider.THREAD_COLUMNS.add("to_address");
        OpenCarrierMailProvider.THREAD_COLUMNS.add("cc_address");
        OpenCarrierMailProvider.THREAD_COLUMNS.add("bcc_address");
        OpenCarrierMailProvider.THREAD_COLUMNS.add("subject");
        OpenCarrierMailProvider.THREAD_COLUMNS.add("protection_state");
        OpenCarrierMailProvider.THREAD_COLUMNS.add("message_date");
        OpenCarrierMailProvider.THREAD_COLUMNS.add("read_state");
        OpenCarrierMailProvider.THREAD_COLUMNS.add("replay_state");
        OpenCarrierMailProvider.THREAD_COLUMNS.add("forward_state");
        OpenCarrierMailProvider.THREAD_COLUMNS.add("size");
        OpenCarrierMailProvider.THREAD_COLUMNS.add("attached_file");
        OpenCarrierMailProvider.THREAD_COLUMNS.add("open_state");
        OpenCarrierMailProvider.THREAD_COLUMNS.add("favorite");
        OpenCarrierMailProvider.THREAD_COLUMNS.add("top_messageid");
        OpenCarrierMailProvider.THREAD_COLUMNS.add("thread_level");
    }
    
    /**
     * Serves account/list and account/count from the common database. The segment at index 1
     * decides: count gives a one-row total, and any other text gives a list of at most 10 rows in
     * the caller's sortOrder with the fixed ACCOUNT_PROJECTION.
     */
    private Cursor queryAccounts(final Uri uri, final String sortOrder) {
        final SQLiteOpenHelper defaultHelper = this.getDefaultHelper();
        if (defaultHelper == null) {
            return null;
        }
        final SQLiteDatabase readableDatabase = defaultHelper.getReadableDatabase();
        if (readableDatabase == null) {
            return null;
        }
        final String listOrCount = uri.getPathSegments().get(1);
        if (listOrCount == null) {
            return null;
        }
        Cursor cursor;
        if (listOrCount.equalsIgnoreCase("count")) {
            // count(*) ignores both sortOrder and the caller's projection. The cursor holds one
            // row with the number of accounts.
            cursor = this.queryCount(readableDatabase, "accounts", null, null);
        }
        else {
            cursor = this.queryStrict(readableDatabase, "accounts", OpenCarrierMailProvider.ACCOUNT_PROJECTION, null, null, sortOrder, "10");
        }
        if (cursor == null) {
            return cursor;
        }
        // Registering the request URI lets an observer of this cursor be told whenever
        // notifyChange is later called for that URI.
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }
    
    /**
     * Helper for the option database, which holds the histories, signatures, signature images,
     * templates and folder icons read here.
     */
    private SQLiteOpenHelper getMailHelper() {
        return MailDatabase.getDatabase(MailDatabase.getOptionDbName());
    }
    
    /**
     * Serves codes 51 and 55: one page of a thread's messages from the common
     * integrate_recv_messages table. Positions come from path indexes 5 (top), 7 (limit) and 9
     * (offset). The box at index 3 decides whether the table is passed as the receive side with
     * INBOX_MESSAGE_PROJECTION or as the send side with SENTBOX_MESSAGE_PROJECTION. Only one side
     * is ever read, so no UNION is built.
     */
    private Cursor queryInboxOrSentboxMessages(final Uri uri, final String[] projection) {
        final List<String> pathSegments = uri.getPathSegments();
        final int offset = this.parseIntSegment(pathSegments, 9);
        final int limit = this.parseIntSegment(pathSegments, 7);
        final int topIndex = this.parseIntSegment(pathSegments, 5);
        final SQLiteOpenHelper defaultHelper = this.getDefaultHelper();
        Cursor cursor = null;
        if (defaultHelper == null) {
            return null;
        }
        final SQLiteDatabase readableDatabase = defaultHelper.getReadableDatabase();
        if (readableDatabase == null) {
            return null;
        }
        final String[] resolveColumns = this.resolveColumns(OpenCarrierMailProvider.THREAD_COLUMNS, projection);
        // A box other than inbox or sentbox leaves cursor null, and the method then returns null.
        final String box = pathSegments.get(3);
        if (box.equals("inbox")) {
            cursor = this.queryThreadChildMessages(readableDatabase, resolveColumns, OpenCarrierMailProvider.INBOX_MESSAGE_PROJECTION, null, "integrate_recv_messages", null, topIndex, limit, offset);
        }
        else if (box.equals("sentbox")) {
            cursor = this.queryThreadChildMessages(readableDatabase, resolveColumns, null, OpenCarrierMailProvider.SENTBOX_MESSAGE_PROJECTION, null, "integrate_recv_messages", topIndex, limit, offset);
        }
        if (cursor == null) {
            return cursor;
        }
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }
    
    /**
     * Serves codes 49 and 53: the first message of the thread at the 1-based position given by
     * path index 5. It reads the common table from one side only, chosen by the box at index 3;
     * the sent side reuses integrate_recv_messages as its send table.
     */
    private Cursor queryInboxOrSentboxMessagesByDate(final Uri uri, final String[] projection) {
        final List<String> pathSegments = uri.getPathSegments();
        final int index = this.parseIntSegment(pathSegments, 5);
        final SQLiteOpenHelper defaultHelper = this.getDefaultHelper();
        Cursor cursor = null;
        if (defaultHelper == null) {
            return null;
        }
        final SQLiteDatabase readableDatabase = defaultHelper.getReadableDatabase();
        if (readableDatabase == null) {
            return null;
        }
        final String[] resolveColumns = this.resolveColumns(OpenCarrierMailProvider.THREAD_COLUMNS, projection);
        final String box = pathSegments.get(3);
        if (box.equals("inbox")) {
            cursor = this.queryThreadTopMessages(readableDatabase, resolveColumns, OpenCarrierMailProvider.INBOX_MESSAGE_PROJECTION, null, "integrate_recv_messages", null, index);
        }
        else if (box.equals("sentbox")) {
            cursor = this.queryThreadTopMessages(readableDatabase, resolveColumns, null, OpenCarrierMailProvider.SENTBOX_MESSAGE_PROJECTION, null, "integrate_recv_messages", index);
        }
        if (cursor == null) {
            return cursor;
        }
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }
    
    /**
     * Reads the receive protocol of the account at path index 1 with a nested select: accounts
     * gives recv_server_id, and servers gives protocol. For example, account 5 with recv_server_id
     * 2 returns one row holding server 2's protocol, while an unknown account gives an empty
     * cursor.
     */
    private Cursor queryProtocol(final Uri uri) {
        final int accountId = this.parseIntSegment(uri.getPathSegments(), 1);
        if (accountId == -1) {
            return null;
        }
        final SQLiteOpenHelper defaultHelper = this.getDefaultHelper();
        if (defaultHelper == null) {
            return null;
        }
        final SQLiteDatabase readableDatabase = defaultHelper.getReadableDatabase();
        if (readableDatabase == null) {
            return null;
        }
        final Cursor rawQuery = readableDatabase.rawQuery(StringBuilderUtil.create("SELECT protocol FROM servers WHERE (SELECT recv_server_id FROM accounts WHERE account_id = ")
                .append(String.valueOf(accountId)).toString() + ") = server_id", null);
        if (rawQuery == null) {
            return rawQuery;
        }
        rawQuery.setNotificationUri(getContext().getContentResolver(), uri);
        return rawQuery;
    }
    
    /**
     * Writes ex_integer or ex_string on one row of an account's database. Protocol 0 uses the
     * plain tables and protocol 1 the _for_imap tables. Any other protocol, including -1 for an
     * unknown account, writes nothing and returns -1. Otherwise the result is the row count from
     * SQLiteDatabase.update, so 0 means the id matched no row.
     */
    private int updateExtendedMailValue(final Uri uri) {
        final List<String> pathSegments = uri.getPathSegments();
        final int accountId = this.parseIntSegment(pathSegments, 3);
        final int protocolOfAccount = this.getProtocolOfAccount((long) accountId);
        int updated = -1;
        if (protocolOfAccount == 0) {
            final int targetId = this.parseIntSegment(pathSegments, 5);
            final String valueType = pathSegments.get(1);
            final String target = pathSegments.get(4);
            final ContentValues contentValues = new ContentValues();
            final SQLiteOpenHelper helperForAccount = this.getHelperForAccount(accountId);
            if (helperForAccount != null) {
                final SQLiteDatabase readableDatabase = helperForAccount.getReadableDatabase();
                if (readableDatabase != null) {
                    String[] whereArgs = null;
                    String table;
                    String where;
                    // The target name at index 4 maps to a table and its key column. inbox_message
                    // and carrier_message share recv_messages and differ only in the message_type
                    // argument, 0 or 3, bound as the second placeholder.
                    if (target.equals("attach")) {
                        table = "attached_files";
                        where = "file_id = ?";
                    }
                    else if (target.equals("dust_attach")) {
                        table = "dust_attached_files";
                        where = "file_id = ?";
                    }
                    else if (target.equals("dust_message")) {
                        table = "dust_messages";
                        where = "message_id = ?";
                    }
                    else if (target.equals("filter_condition")) {
                        table = "filter_condition";
                        where = "filter_id = ?";
                    }
                    else if (target.equals("filter")) {
                        table = "filters";
                        where = "filter_id = ?";
                    }
                    else if (target.equals("folder")) {
                        table = "folders";
                        where = "folder_id = ?";
                    }
                    else if (target.equals("draft_message")) {
                        table = "nosend_messages";
                        where = "message_id = ?";
                    }
                    else if (target.equals("inbox_message")) {
                        table = "recv_messages";
                        where = "message_id = ? AND message_type = ?";
                        whereArgs = new String[] { Integer.toString(targetId), "0" };
                    }
                    else if (target.equals("outbox_message")) {
                        table = "send_messages";
                        where = "message_id = ?";
                    }
                    else if (target.equals("carrier_message")) {
                        table = "recv_messages";
                        where = "message_id = ? AND message_type = ?";
                        whereArgs = new String[] { Integer.toString(targetId), "3" };
                    }
                    else {
                        table = null;
                        where = null;
                    }
                    // Targets that did not set two arguments get the single id argument, matching
                    // the one placeholder in their where text.
                    if (whereArgs == null) {
                        whereArgs = new String[] { Integer.toString(targetId) };
                    }
                    // Index 7 holds the value. For the integer form, parseIntSegment turns a
                    // non-number into -1. The string form stores the segment text as
                    // getPathSegments gives it, already URI-decoded. For example,
                    // extend/integer/account/5/folder/7/value/12 on protocol 0 sets ex_integer to
                    // 12 on folders row 7.
                    if (valueType.equals("integer")) {
                        contentValues.put("ex_integer", Integer.valueOf(this.parseIntSegment(pathSegments, 7)));
                        updated = readableDatabase.update(table, contentValues, where, whereArgs);
                    }
                    else if (valueType.equals("string")) {
                        contentValues.put("ex_string", pathSegments.get(7));
                        updated = readableDatabase.update(table, contentValues, where, whereArgs);
                    }
                }
            }
        }
        else if (protocolOfAccount == 1) {
            final int targetId = this.parseIntSegment(pathSegments, 5);
            final String valueType = pathSegments.get(1);
            final String target = pathSegments.get(4);
            final ContentValues contentValues = new ContentValues();
            final SQLiteOpenHelper helperForAccount = this.getHelperForAccount(accountId);
            if (helperForAccount != null) {
                final SQLiteDatabase readableDatabase = helperForAccount.getReadableDatabase();
                if (readableDatabase != null) {
                    String[] whereArgs = null;
                    String table;
                    String where;
                    if (target.equals("attach")) {
                        table = "attached_files_for_imap";
                        where = "file_id = ?";
                    }
                    else if (target.equals("dust_attach")) {
                        table = "dust_attached_files_for_imap";
                        where = "file_id = ?";
                    }
                    else if (target.equals("dust_message")) {
                        table = "dust_messages_for_imap";
                        where = "message_id = ?";
                    }
                    else if (target.equals("filter_condition")) {
                        table = "filter_condition";
                        where = "filter_id = ?";
                    }
                    else if (target.equals("filter")) {
                        table = "filters";
                        where = "filter_id = ?";
                    }
                    else if (target.equals("folder")) {
                        table = "folders_for_imap";
                        where = "folder_id = ?";
                    }
                    else if (target.equals("draft_message")) {
                        table = "nosend_messages_for_imap";
                        where = "message_id = ?";
                    }
                    else if (target.equals("inbox_message")) {
                        table = "recv_messages_for_imap";
                        where = "message_id = ? AND message_type = ?";
                        whereArgs = new String[] { Integer.toString(targetId), "0" };
                    }
                    else if (target.equals("outbox_message")) {
                        table = "send_messages_for_imap";
                        where = "message_id = ?";
                    }
                    else if (target.equals("carrier_message")) {
                        table = "recv_messages_for_imap";
                        where = "message_id = ? AND message_type = ?";
                        whereArgs = new String[] { Integer.toString(targetId), "4" };
                    }
                    else {
                        table = null;
                        where = null;
                    }
                    if (whereArgs == null) {
                        whereArgs = new String[] { Integer.toString(targetId) };
                    }
                    if (valueType.equals("integer")) {
                        contentValues.put("ex_integer", Integer.valueOf(this.parseIntSegment(pathSegments, 7)));
                        updated = readableDatabase.update(table, contentValues, where, whereArgs);
                    }
                    else if (valueType.equals("string")) {
                        contentValues.put("ex_string", pathSegments.get(7));
                        updated = readableDatabase.update(table, contentValues, where, whereArgs);
                    }
                }
            }
        }
        // notifyChange runs whatever the outcome, including when the protocol was unknown and
        // nothing was written.
        this.getContext().getContentResolver().notifyChange(uri, null);
        return updated;
    }
    
    /**
     * Writes ex_integer or ex_string on one row of the common database. The path is [extend, form,
     * target, id, value, V], with the id at index 3 and the value at index 5. all_inbox and
     * all_sentbox both address integrate_recv_messages by integrate_id. Returns -1 when the helper
     * or database is missing or the form is neither integer nor string; otherwise it returns the
     * updated row count.
     */
    private int updateExtendedAccountValue(final Uri uri) {
        final List<String> pathSegments = uri.getPathSegments();
        final int targetId = this.parseIntSegment(pathSegments, 3);
        final String valueType = pathSegments.get(1);
        final String target = pathSegments.get(2);
        final String[] whereArgs = { Integer.toString(targetId) };
        final ContentValues contentValues = new ContentValues();
        final SQLiteOpenHelper defaultHelper = this.getDefaultHelper();
        int update = -1;
        if (defaultHelper == null) {
            return -1;
        }
        final SQLiteDatabase readableDatabase = defaultHelper.getReadableDatabase();
        if (readableDatabase == null) {
            return -1;
        }
        String table;
        String where;
        if (target.equals("account")) {
            table = "accounts";
            where = "account_id = ?";
        }
        else if (target.equals("address")) {
            table = "address";
            where = "address_id = ?";
        }
        else if (!target.equals("all_inbox") && !target.equals("all_sentbox")) {
            if (target.equals("server")) {
                table = "servers";
                where = "server_id = ?";
            }
            else if (target.equals("sort")) {
                table = "sortrule";
                where = "sortrule_id = ?";
            }
            else {
                where = null;
                table = null;
            }
        }
        else {
            table = "integrate_recv_messages";
            where = "integrate_id = ?";
        }
        // For example, extend/integer/server/2/value/1 sets servers.ex_integer to 1 where
        // server_id is 2, and the call returns 1 if that row exists.
        if (valueType.equals("integer")) {
            contentValues.put("ex_integer", Integer.valueOf(this.parseIntSegment(pathSegments, 5)));
            update = readableDatabase.update(table, contentValues, where, whereArgs);
        }
        else if (valueType.equals("string")) {
            contentValues.put("ex_string", pathSegments.get(5));
            update = readableDatabase.update(table, contentValues, where, whereArgs);
        }
        this.getContext().getContentResolver().notifyChange(uri, null);
        return update;
    }
    
    /**
     * Same scheme as updateExtendedAccountValue, applied to the option database. signature and
     * signature_image both key on signature_id, but in different tables.
     */
    private int updateExtendedFolderValue(final Uri uri) {
        final List<String> pathSegments = uri.getPathSegments();
        final int targetId = this.parseIntSegment(pathSegments, 3);
        final String valueType = pathSegments.get(1);
        final String target = pathSegments.get(2);
        final String[] whereArgs = { Integer.toString(targetId) };
        final ContentValues contentValues = new ContentValues();
        final SQLiteOpenHelper mailHelper = this.getMailHelper();
        int update = -1;
        if (mailHelper == null) {
            return -1;
        }
        final SQLiteDatabase readableDatabase = mailHelper.getReadableDatabase();
        if (readableDatabase == null) {
            return -1;
        }
        String table;
        String where;
        if (target.equals("folder_icon")) {
            table = "folder_icons";
            where = "folder_icon_id = ?";
        }
        else if (target.equals("history_recv")) {
            table = "recv_history";
            where = "recv_history_id = ?";
        }
        else if (target.equals("history_send")) {
            table = "send_history";
            where = "send_history_id = ?";
        }
        else if (target.equals("signature")) {
            table = "signature";
            where = "signature_id = ?";
        }
        else if (target.equals("signature_image")) {
            table = "signature_images";
            where = "signature_id = ?";
        }
        else if (target.equals("template")) {
            table = "templates";
            where = "template_id = ?";
        }
        else {
            where = null;
            table = null;
        }
        if (valueType.equals("integer")) {
            contentValues.put("ex_integer", Integer.valueOf(this.parseIntSegment(pathSegments, 5)));
            update = readableDatabase.update(table, contentValues, where, whereArgs);
        }
        else if (valueType.equals("string")) {
            contentValues.put("ex_string", pathSegments.get(5));
            update = readableDatabase.update(table, contentValues, where, whereArgs);
        }
        this.getContext().getContentResolver().notifyChange(uri, null);
        return update;
    }
    
    /**
     * Deletion is not offered: every URI answers -1 and nothing is touched.
     */
    @Override
    public int delete(final Uri uri, final String selection, final String[] selectionArgs) {
        return -1;
    }
    
    /**
     * Returns the authority string for every URI, whether or not it matches a route.
     */
    @Override
    public String getType(final Uri uri) {
        return "com.belnonex.mobile_phone.fmail.middle.provider.OpenCarrierMailProvider";
    }
    
    /**
     * Inserts are not offered; the return value is null for every URI.
     */
    @Override
    public Uri insert(final Uri uri, final ContentValues contentValues) {
        return null;
    }
    
    /**
     * Nothing is opened here. Each request fetches its helper from MailDatabase when it runs.
     */
    @Override
    public boolean onCreate() {
        return true;
    }
    
    /**
     * Single entry point for reads. The caller's process id goes to CallerVerifier before the URI
     * is matched, then the match code picks a branch. Most branches return their cursor directly,
     * and a break anywhere in the switch falls through to the final return null. selection and
     * selectionArgs are used only by some routes, and sortOrder only by list routes built on
     * queryStrict or queryTable.
     */
    @Override
    public Cursor query(final Uri uri, final String[] projection, final String selection, final String[] selectionArgs, final String sortOrder) {
        final int callingPid = Binder.getCallingPid();
        // A verifier is built for each call from the current Context and given the pid, before any
        // routing or database access.
        new CallerVerifier(this.getContext()).enforceTrusted(callingPid);
        final int match = OpenCarrierMailProvider.sUriMatcher.match(uri);
        switch (match) {
            // The list and count routes share queryAccounts, which reads the second path segment
            // to tell them apart.
            case ACCOUNTS_ALL: {
                return this.queryAccounts(uri, sortOrder);
            }
            case ACCOUNT_COUNT: {
                return this.queryAccounts(uri, sortOrder);
            }
            // One account by id from the common database. A segment can match # yet still fail to
            // parse: account/99999999999 matches, parseInt overflows, the id becomes -1 and the
            // branch returns null.
            case ACCOUNT_BY_ID: {
                final SQLiteOpenHelper defaultHelper = this.getDefaultHelper();
                if (defaultHelper == null) {
                    return null;
                }
                final SQLiteDatabase readableDatabase = defaultHelper.getReadableDatabase();
                if (readableDatabase == null) {
                    return null;
                }
                final int accountId = this.parseIntSegment(uri.getPathSegments(), 1);
                if (accountId == -1) {
                    return null;
                }
                final Cursor query = readableDatabase.query("accounts", OpenCarrierMailProvider.ACCOUNT_PROJECTION, "account_id=?", new String[] { String.valueOf(accountId) }, null, null, null);
                if (query == null) {
                    return query;
                }
                query.setNotificationUri(getContext().getContentResolver(), uri);
                return query;
            }
            case 4: {
                return this.queryProtocol(uri);
            }
            // Code 5 counts message_type 0 rows of integrate_recv_messages across all accounts. A
            // missing helper or database breaks out to the final null.
            case INBOX_MESSAGE_COUNT: {
                final SQLiteOpenHelper defaultHelper = this.getDefaultHelper();
                if (defaultHelper == null) {
                    break;
                }
                final SQLiteDatabase readableDatabase = defaultHelper.getReadableDatabase();
                if (readableDatabase == null) {
                    break;
                }
                final Cursor queryCount = this.queryCount(readableDatabase, "integrate_recv_messages", "message_type=?", new String[] { String.valueOf(0) });
                if (queryCount == null) {
                    return queryCount;
                }
                queryCount.setNotificationUri(getContext().getContentResolver(), uri);
                return queryCount;
            }
            // Code 6 is the same count for rows with message_type 1.
            case 6: {
                final SQLiteOpenHelper defaultHelper = this.getDefaultHelper();
                if (defaultHelper == null) {
                    break;
                }
                final SQLiteDatabase readableDatabase = defaultHelper.getReadableDatabase();
                if (readableDatabase == null) {
                    break;
                }
                final Cursor queryCount = this.queryCount(readableDatabase, "integrate_recv_messages", "message_type=?", new String[] { String.valueOf(1) });
                if (queryCount == null) {
                    return queryCount;
                }
                queryCount.setNotificationUri(getContext().getContentResolver(), uri);
                return queryCount;
            }
            // Cases 7 to 10 share queryFolders, which reads the box name and list or count from
            // the path itself.
            case 7:
            case 8: {
                return this.queryFolders(uri, projection, sortOrder);
            }
            case 9:
            case 10: {
                return this.queryFolders(uri, projection, sortOrder);
            }
            // Path [account, A, folder, F]: one folder row from that account's database, with the
            // table chosen by protocol. Both ids must parse, or the branch falls through to null.
            case 11: {
                final List<String> pathSegments = uri.getPathSegments();
                final int accountId = this.parseIntSegment(pathSegments, 1);
                final int folderId = this.parseIntSegment(pathSegments, 3);
                if (accountId != -1 && folderId != -1) {
                    final SQLiteOpenHelper helperForAccount = this.getHelperForAccount(accountId);
                    if (helperForAccount == null) {
                        break;
                    }
                    final SQLiteDatabase readableDatabase = helperForAccount.getReadableDatabase();
                    if (readableDatabase == null) {
                        break;
                    }
                    // getProtocolType runs a second lookup on the common database for the same
                    // account at index 1, and 1 selects folders_for_imap.
                    final Cursor query = readableDatabase.query(this.getProtocolType(uri) == 1 ? "folders_for_imap" : "folders", OpenCarrierMailProvider.FOLDER_PROJECTION, "folder_id=?", new String[] { String.valueOf(folderId) }, null, null, null);
                    if (query == null) {
                        return query;
                    }
                    query.setNotificationUri(getContext().getContentResolver(), uri);
                    return query;
                }
                break;
            }
            // Receive messages scoped to one folder. The path is [account, A, inbox, folder, F,
            // mail, list|count], with the folder id at index 4 and list or count at index 6.
            case 12:
            case 13: {
                final List<String> pathSegments = uri.getPathSegments();
                final int accountId = this.parseIntSegment(pathSegments, 1);
                final String listOrCount = pathSegments.get(6);
                final int folderId = this.parseIntSegment(pathSegments, 4);
                if (accountId != -1 && folderId != -1 && listOrCount != null) {
                    final SQLiteOpenHelper helperForAccount = this.getHelperForAccount(accountId);
                    if (helperForAccount == null) {
                        break;
                    }
                    final SQLiteDatabase readableDatabase = helperForAccount.getReadableDatabase();
                    if (readableDatabase == null) {
                        break;
                    }
                    String order;
                    // Without a caller order, the list is sorted newest recv_date first. The count
                    // path never uses the order.
                    if (sortOrder == null) {
                        order = "recv_date DESC";
                    }
                    else {
                        order = sortOrder;
                    }
                    final StringBuffer sb = new StringBuffer();
                    String table;
                    if (this.getProtocolType(uri) == 1) {
                        table = "recv_messages_for_imap";
                    }
                    else {
                        table = "recv_messages";
                    }
                    // The folder filter goes first, and the caller's selection is ANDed after it.
                    // For example, folder 7 with selection read_state = ? gives folder_id = 7 AND
                    // read_state = ?, and selectionArgs binds the caller's placeholder.
                    sb.append(StringBuilderUtil.create("folder_id = ").append(Integer.toString(folderId)).toString());
                    if (selection != null) {
                        sb.append(" AND ");
                        sb.append(selection);
                    }
                    Cursor cursor;
                    if (listOrCount.equalsIgnoreCase("count")) {
                        cursor = this.queryCount(readableDatabase, table, sb.toString(), selectionArgs);
                    }
                    else {
                        // A projection naming any column outside RECV_MESSAGE_COLUMNS makes
                        // resolveColumns return null, and the request ends with null.
                        final String[] columns = this.resolveColumns(OpenCarrierMailProvider.RECV_MESSAGE_COLUMNS, projection);
                        if (columns == null) {
                            break;
                        }
                        // Lists are capped at 100 rows.
                        cursor = this.queryStrict(readableDatabase, table, columns, sb.toString(), selectionArgs, order, "100");
                    }
                    cursor.setNotificationUri(getContext().getContentResolver(), uri);
                    return cursor;
                }
                break;
            }
            // Same as the receive branch for the send tables, ordered by send_date DESC by default
            // and checked against SEND_MESSAGE_COLUMNS.
            case 14:
            case 15: {
                final List<String> pathSegments = uri.getPathSegments();
                final int accountId = this.parseIntSegment(pathSegments, 1);
                final String listOrCount = pathSegments.get(6);
                final int folderId = this.parseIntSegment(pathSegments, 4);
                if (accountId != -1 && folderId != -1 && listOrCount != null) {
                    final SQLiteOpenHelper helperForAccount = this.getHelperForAccount(accountId);
                    if (helperForAccount == null) {
                        break;
                    }
                    final SQLiteDatabase readableDatabase = helperForAccount.getReadableDatabase();
                    if (readableDatabase == null) {
                        break;
                    }
                    String order;
                    if (sortOrder == null) {
                        order = "send_date DESC";
                    }
                    else {
                        order = sortOrder;
                    }
                    String table;
                    if (this.getProtocolType(uri) == 1) {
                        table = "send_messages_for_imap";
                    }
                    else {
                        table = "send_messages";
                    }
                    final StringBuffer sb = new StringBuffer();
                    sb.append(StringBuilderUtil.create("folder_id = ").append(Integer.toString(folderId)).toString());
                    if (selection != null) {
                        sb.append(" AND ");
                        sb.append(selection);
                    }
                    Cursor cursor;
                    if (listOrCount.equalsIgnoreCase("count")) {
                        cursor = this.queryCount(readableDatabase, table, sb.toString(), selectionArgs);
                    }
                    else {
                        final String[] columns = this.resolveColumns(OpenCarrierMailProvider.SEND_MESSAGE_COLUMNS, projection);
                        if (columns == null) {
                            break;
                        }
                        cursor = this.queryStrict(readableDatabase, table, columns, sb.toString(), selectionArgs, order, "100");
                    }
                    cursor.setNotificationUri(getContext().getContentResolver(), uri);
                    return cursor;
                }
                break;
            }
            // All receive messages of an account with message_type 0. The caller's selection is
            // appended after that filter, and queryMessages reads list or count from index 4.
            case RECV_MESSAGE_LIST:
            case RECV_MESSAGE_COUNT: {
                final StringBuffer sb = new StringBuffer();
                String table;
                if (this.getProtocolType(uri) == 1) {
                    table = "recv_messages_for_imap";
                }
                else {
                    table = "recv_messages";
                }
                sb.append(StringBuilderUtil.create("message_type = ").append(Integer.toString(0)).toString());
                if (selection != null) {
                    sb.append(" AND ");
                    sb.append(selection);
                }
                return this.queryMessages(uri, table, OpenCarrierMailProvider.RECV_MESSAGE_COLUMNS, projection, sb.toString(), selectionArgs, sortOrder);
            }
            // The sent and unsent lists pass the caller's selection through unchanged.
            case SENT_MESSAGE_LIST:
            case SENT_MESSAGE_COUNT: {
                String table;
                if (this.getProtocolType(uri) == 1) {
                    table = "send_messages_for_imap";
                }
                else {
                    table = "send_messages";
                }
                return this.queryMessages(uri, table, OpenCarrierMailProvider.SEND_MESSAGE_COLUMNS, projection, selection, selectionArgs, sortOrder);
            }
            case NOSENDBOX_MESSAGE_LIST:
            case NOSENDBOX_MESSAGE_COUNT: {
                String table;
                if (this.getProtocolType(uri) == 1) {
                    table = "nosend_messages_for_imap";
                }
                else {
                    table = "nosend_messages";
                }
                return this.queryMessages(uri, table, OpenCarrierMailProvider.NOSEND_MESSAGE_COLUMNS, projection, selection, selectionArgs, sortOrder);
            }
            // Dustbox lists ignore the caller's selection and arguments: both are passed on as
            // null.
            case DUST_MESSAGE_LIST:
            case DUST_MESSAGE_COUNT: {
                String table;
                if (this.getProtocolType(uri) == 1) {
                    table = "dust_messages_for_imap";
                }
                else {
                    table = "dust_messages";
                }
                return this.queryMessages(uri, table, OpenCarrierMailProvider.DUST_MESSAGE_COLUMNS, projection, null, null, sortOrder);
            }
            // Carrier messages come from recv_messages with message_type 3. table and where are
            // set only when the protocol type is 0, while the argument array is built for every
            // protocol.
            case CARRIER_MESSAGE_LIST:
            case CARRIER_MESSAGE_COUNT: {
                String table = null;
                String where = null;
                if (this.getProtocolType(uri) == 0) {
                    table = "recv_messages";
                    where = "message_type = ?";
                }
                final String[] whereArgs = { Integer.toString(3) };
                return this.queryMessages(uri, table, OpenCarrierMailProvider.CARRIER_MESSAGE_COLUMNS, projection, where, whereArgs, sortOrder);
            }
            // Single-message reads pass a message_type for the receive tables: 0 here, 3 for code
            // 30 and 4 for user folders. The other tables pass null, which queryMessagesByType
            // turns into a filter on message_id alone.
            case INBOX_MESSAGE_TARGET: {
                String table;
                if (this.getProtocolType(uri) == 1) {
                    table = "recv_messages_for_imap";
                }
                else {
                    table = "recv_messages";
                }
                return this.queryMessagesByType(uri, table, OpenCarrierMailProvider.RECV_MESSAGE_COLUMNS, projection, Integer.toString(0));
            }
            case SENT_MESSAGE_TARGET: {
                String table;
                if (this.getProtocolType(uri) == 1) {
                    table = "send_messages_for_imap";
                }
                else {
                    table = "send_messages";
                }
                return this.queryMessagesByType(uri, table, OpenCarrierMailProvider.SEND_MESSAGE_COLUMNS, projection, null);
            }
            case NOSENDBOX_MESSAGE_TARGET: {
                String table;
                if (this.getProtocolType(uri) == 1) {
                    table = "nosend_messages_for_imap";
                }
                else {
                    table = "nosend_messages";
                }
                return this.queryMessagesByType(uri, table, OpenCarrierMailProvider.NOSEND_MESSAGE_COLUMNS, projection, null);
            }
            case DUST_MESSAGE_TARGET: {
                String table;
                if (this.getProtocolType(uri) == 1) {
                    table = "dust_messages_for_imap";
                }
                else {
                    table = "dust_messages";
                }
                return this.queryMessagesByType(uri, table, OpenCarrierMailProvider.DUST_MESSAGE_COLUMNS, projection, null);
            }
            // A single carrier message, with the table set only for protocol type 0 and filtered
            // by message_type 3.
            case 30: {
                String table = null;
                if (this.getProtocolType(uri) == 0) {
                    table = "recv_messages";
                }
                return this.queryMessagesByType(uri, table, OpenCarrierMailProvider.CARRIER_MESSAGE_COLUMNS, projection, Integer.toString(3));
            }
            // Returns one message's body as a one-column cursor named body. Carrier accounts get
            // the stored body column straight from the message table. Other accounts get body_disp
            // run through HtmlConvert together with a list of local files for the message's parts.
            // An empty or missing body_disp gives null.
            case 31: {
                final List<String> pathSegments = uri.getPathSegments();
                final int accountId = this.parseIntSegment(pathSegments, 1);
                final int messageId = this.parseIntSegment(pathSegments, 5);
                final int folderId = this.parseIntSegment(pathSegments, 3);
                // Only the account and message ids gate this branch. A folder id that fails to
                // parse becomes -1, and the folder lookup below then finds no row.
                if (accountId != -1 && messageId != -1) {
                    final long accountIdLong = accountId;
                    Account accountInfoById;
                    try {
                        // The account record supplies carrierAccount and receiveServer.protocol,
                        // which steer the two paths below. Any exception from the lookup ends the
                        // request with null.
                        accountInfoById = AccountDatabase.getAccountInfoById(accountIdLong);
                    }
                    // getAccountInfoById throws its DatabaseException undeclared.
                    catch (Exception ex) {
                        break;
                    }
                    final SQLiteOpenHelper helperForAccount = this.getHelperForAccount(accountId);
                    if (helperForAccount == null) {
                        break;
                    }
                    final SQLiteDatabase readableDatabase = helperForAccount.getReadableDatabase();
                    if (readableDatabase == null) {
                        break;
                    }
                    final long folderIdLong = folderId;
                    // Protocol 0 reads the plain folders table and protocol 1 reads
                    // folders_for_imap; any other value leaves the folder table null.
                    final int protocolOfAccount = this.getProtocolOfAccount(accountIdLong);
                    String folderTable;
                    if (protocolOfAccount == 0) {
                        folderTable = "folders";
                    }
                    else if (protocolOfAccount == 1) {
                        folderTable = "folders_for_imap";
                    }
                    else {
                        folderTable = null;
                    }
                    // The folder_type of this folder picks the message table next. No row, or no
                    // cursor, gives -1.
                    final Cursor rawQuery = readableDatabase.rawQuery(new StringBuffer().append("SELECT folder_type FROM ").append(folderTable).append(" WHERE folder_id = ").append(folderIdLong).toString(), null);
                    int folderType;
                    if (rawQuery != null) {
                        if (rawQuery.moveToFirst()) {
                            folderType = rawQuery.getInt(0);
                        }
                        else {
                            folderType = -1;
                        }
                        rawQuery.close();
                    }
                    else {
                        folderType = -1;
                    }
                    // Mapping from folder_type to table. For protocol 0: 0 and 3 give
                    // recv_messages, 1 gives send_messages, 2 gives nosend_messages and 4 gives
                    // dust_messages. For protocol 1: 0 and 5 give recv_messages_for_imap, and 1, 2
                    // and 4 give the matching _for_imap tables. Any other folder_type leaves the
                    // table null.
                    final int protocolOfAccount2 = this.getProtocolOfAccount(accountIdLong);
                    String messageTable;
                    if (protocolOfAccount2 == 0) {
                        if (folderType != 0) {
                            if (folderType == 1) {
                                messageTable = "send_messages";
                            }
                            else if (folderType == 2) {
                                messageTable = "nosend_messages";
                            }
                            else if (folderType != 3) {
                                if (folderType != 4) {
                                    messageTable = null;
                                }
                                else {
                                    messageTable = "dust_messages";
                                }
                            }
                            else {
                                messageTable = "recv_messages";
                            }
                        }
                        else {
                            messageTable = "recv_messages";
                        }
                    }
                    else if (protocolOfAccount2 == 1) {
                        if (folderType != 0) {
                            if (folderType == 1) {
                                messageTable = "send_messages_for_imap";
                            }
                            else if (folderType == 2) {
                                messageTable = "nosend_messages_for_imap";
                            }
                            else if (folderType == 4) {
                                messageTable = "dust_messages_for_imap";
                            }
                            else if (folderType != 5) {
                                messageTable = null;
                            }
                            else {
                                messageTable = "recv_messages_for_imap";
                            }
                        }
                        else {
                            messageTable = "recv_messages_for_imap";
                        }
                    }
                    else {
                        messageTable = null;
                    }
                    // For carrier accounts, the raw body column is returned as a live cursor,
                    // matched on both the folder id and the message id.
                    if (accountInfoById.carrierAccount) {
                        final Cursor bodyCursor = readableDatabase.query(messageTable, new String[] { "body" }, "folder_id = ? AND message_id = ?", new String[] { String.valueOf(folderId), String.valueOf(messageId) }, null, null, null, null);
                        if (bodyCursor == null) {
                            return bodyCursor;
                        }
                        bodyCursor.setNotificationUri(getContext().getContentResolver(), uri);
                        return bodyCursor;
                    }
                    // For other accounts, body_disp is read into a string and its cursor closed
                    // before conversion, because the result is rebuilt in memory rather than
                    // streamed from the table.
                    final Cursor displayCursor = readableDatabase.query(messageTable, new String[] { "body_disp" }, "folder_id = ? AND message_id = ?", new String[] { String.valueOf(folderId), String.valueOf(messageId) }, null, null, null, null);
                    if (displayCursor == null) {
                        return displayCursor;
                    }
                    String string;
                    if (displayCursor.moveToFirst()) {
                        string = displayCursor.getString(0);
                    }
                    else {
                        string = null;
                    }
                    displayCursor.close();
                    if (string != null && !string.isEmpty()) {
                        FolderState detail;
                        // The message detail comes from PopMessageStore when the account's
                        // receive-server protocol is 0, and from MessageStore otherwise. A
                        // DatabaseException or a null detail gives null.
                        if (accountInfoById.receiveServer.protocol == 0) {
                            final PopMessageStore messageStore2 = new PopMessageStore(this.getContext());
                            final long messageIdLong = messageId;
                            try {
                                detail = messageStore2.getMessageDetailInfo(accountIdLong, folderIdLong, messageIdLong);
                            }
                            catch (DatabaseException ex) {
                                break;
                            }
                        }
                        else {
                            final MessageStore messageStore = new MessageStore(this.getContext());
                            final long messageIdLong = messageId;
                            try {
                                detail = messageStore.getMessageDetailInfo(accountIdLong, folderIdLong, messageIdLong);
                            }
                            catch (DatabaseException ex) {
                                break;
                            }
                        }
                        if (detail == null) {
                            break;
                        }
                        final ArrayList list = new ArrayList<>();
                        final int type = detail.contentType;
                        // For contentType 1 or 2, each child with a non-empty filePath adds a
                        // ResourceMapping whose localPath is filePath and whose fileName is
                        // filePath followed by fileName. For example, dir/ and img.png give
                        // dir/img.png. Children that are null or have an empty path are skipped.
                        if (type == 1 || type == 2) {
                            final MailItem[] children = detail.children;
                            if (children != null) {
                                for (int i = 0; i < children.length; ++i) {
                                    if (children[i] != null && !children[i].filePath.isEmpty()) {
                                        final ResourceMapping mapping = new ResourceMapping();
                                        mapping.localPath = children[i].filePath;
                                        mapping.fileName = new StringBuffer(children[i].filePath).append(children[i].fileName).toString();
                                        list.add(mapping);
                                    }
                                }
                            }
                        }
                        // convertWithMappings runs for every content type, with an empty mapping
                        // list when contentType is neither 1 nor 2. Only contentType 0 then also
                        // goes through convertSimple.
                        final String convertWithMappings = HtmlConvert.convertWithMappings(string, list);
                        final String convertSimple = detail.contentType == 0 ? HtmlConvert.convertSimple(convertWithMappings) : convertWithMappings;
                        // The MatrixCursor holds the converted text in memory under the same body
                        // column name as the carrier path, so callers read one column either way.
                        final MatrixCursor matrixCursor = new MatrixCursor(new String[] { "body" });
                        matrixCursor.addRow(new String[] { convertSimple });
                        matrixCursor.setNotificationUri(this.getContext().getContentResolver(), uri);
                        return matrixCursor;
                    }
                }
                break;
            }
            // Attachment list for the message at index 3, capped at 20 rows with the caller's
            // sortOrder. The != 1 test gives the same table choice as the == 1 tests elsewhere:
            // protocol 1 reads attached_files_for_imap.
            case 32: {
                final List<String> pathSegments = uri.getPathSegments();
                final int accountId = this.parseIntSegment(pathSegments, 1);
                final int messageId = this.parseIntSegment(pathSegments, 3);
                if (accountId != -1 && messageId != -1) {
                    final SQLiteOpenHelper helperForAccount = this.getHelperForAccount(accountId);
                    if (helperForAccount == null) {
                        break;
                    }
                    final SQLiteDatabase readableDatabase = helperForAccount.getReadableDatabase();
                    if (readableDatabase == null) {
                        break;
                    }
                    final Cursor query = this.queryStrict(readableDatabase, this.getProtocolType(uri) != 1 ? "attached_files" : "attached_files_for_imap", OpenCarrierMailProvider.ATTACHED_FILE_PROJECTION, "message_id=?", new String[] { String.valueOf(messageId) }, sortOrder, "20");
                    if (query == null) {
                        return query;
                    }
                    query.setNotificationUri(getContext().getContentResolver(), uri);
                    return query;
                }
                break;
            }
            // One attachment row, selected by the file id at index 4.
            case 33: {
                final List<String> pathSegments = uri.getPathSegments();
                final int accountId = this.parseIntSegment(pathSegments, 1);
                final int fileId = this.parseIntSegment(pathSegments, 4);
                if (accountId != -1 && fileId != -1) {
                    final SQLiteOpenHelper helperForAccount = this.getHelperForAccount(accountId);
                    if (helperForAccount == null) {
                        break;
                    }
                    final SQLiteDatabase readableDatabase = helperForAccount.getReadableDatabase();
                    if (readableDatabase == null) {
                        break;
                    }
                    final Cursor query = readableDatabase.query(this.getProtocolType(uri) == 1 ? "attached_files_for_imap" : "attached_files", OpenCarrierMailProvider.ATTACHED_FILE_PROJECTION, "file_id=?", new String[] { String.valueOf(fileId) }, null, null, null);
                    if (query == null) {
                        return query;
                    }
                    query.setNotificationUri(getContext().getContentResolver(), uri);
                    return query;
                }
                break;
            }
            // History list or count from the option database, capped at 50 rows. queryTable reads
            // list or count from index 1.
            case RECVHISTORY_ALL:
            case RECVHISTORY_COUNT: {
                return this.queryTable(uri, "recv_history", OpenCarrierMailProvider.RECV_HISTORY_PROJECTION, sortOrder, "50");
            }
            // One history row, selected by the id at path index 1.
            case RECVHISTORY_BY_ID: {
                return this.queryByPathId(uri, "recv_history", OpenCarrierMailProvider.RECV_HISTORY_PROJECTION, "recv_history_id");
            }
            case SENDHISTORY_ALL:
            case SENDHISTORY_COUNT: {
                return this.queryTable(uri, "send_history", OpenCarrierMailProvider.SEND_HISTORY_PROJECTION, sortOrder, "50");
            }
            case SENDHISTORY_BY_ID: {
                return this.queryByPathId(uri, "send_history", OpenCarrierMailProvider.SEND_HISTORY_PROJECTION, "send_history_id");
            }
            // User-made folder messages are read from recv_messages_for_imap with message_type 4,
            // and only when the protocol type is 1. For other protocols, table and where stay
            // null.
            case USERFOLDER_MESSAGE_LIST:
            case USERFOLDER_MESSAGE_COUNT: {
                final String[] whereArgs = { Integer.toString(4) };
                String table = null;
                String where = null;
                if (this.getProtocolType(uri) == 1) {
                    table = "recv_messages_for_imap";
                    where = "message_type = ?";
                }
                return this.queryMessages(uri, table, OpenCarrierMailProvider.USER_FOLDER_MESSAGE_COLUMNS, projection, where, whereArgs, sortOrder);
            }
            // A single user-folder message, under the same protocol condition and with
            // message_type 4.
            case USERFOLDER_MESSAGE_TARGET: {
                String table = null;
                if (this.getProtocolType(uri) == 1) {
                    table = "recv_messages_for_imap";
                }
                return this.queryMessagesByType(uri, table, OpenCarrierMailProvider.USER_FOLDER_MESSAGE_COLUMNS, projection, Integer.toString(4));
            }
            // Dustbox attachment list for the message at index 4, up to 20 rows in the caller's
            // sortOrder.
            case 43: {
                final List<String> pathSegments = uri.getPathSegments();
                final int accountId = this.parseIntSegment(pathSegments, 1);
                final int messageId = this.parseIntSegment(pathSegments, 4);
                if (accountId != -1 && messageId != -1) {
                    final SQLiteOpenHelper helperForAccount = this.getHelperForAccount(accountId);
                    if (helperForAccount == null) {
                        break;
                    }
                    final SQLiteDatabase readableDatabase = helperForAccount.getReadableDatabase();
                    if (readableDatabase == null) {
                        break;
                    }
                    final Cursor query = this.queryStrict(readableDatabase, this.getProtocolType(uri) != 1 ? "dust_attached_files" : "dust_attached_files_for_imap", OpenCarrierMailProvider.ATTACHED_FILE_PROJECTION, "message_id=?", new String[] { String.valueOf(messageId) }, sortOrder, "20");
                    if (query == null) {
                        return query;
                    }
                    query.setNotificationUri(getContext().getContentResolver(), uri);
                    return query;
                }
                break;
            }
            // One dustbox attachment, selected by the file id at index 5.
            case 44: {
                final List<String> pathSegments = uri.getPathSegments();
                final int accountId = this.parseIntSegment(pathSegments, 1);
                final int fileId = this.parseIntSegment(pathSegments, 5);
                if (accountId != -1 && fileId != -1) {
                    final SQLiteOpenHelper helperForAccount = this.getHelperForAccount(accountId);
                    if (helperForAccount == null) {
                        break;
                    }
                    final SQLiteDatabase readableDatabase = helperForAccount.getReadableDatabase();
                    if (readableDatabase == null) {
                        break;
                    }
                    final Cursor query = readableDatabase.query(this.getProtocolType(uri) == 1 ? "dust_attached_files_for_imap" : "dust_attached_files", OpenCarrierMailProvider.ATTACHED_FILE_PROJECTION, "file_id=?", new String[] { String.valueOf(fileId) }, null, null, null);
                    if (query == null) {
                        return query;
                    }
                    query.setNotificationUri(getContext().getContentResolver(), uri);
                    return query;
                }
                break;
            }
            // First message of the thread at position index (path index 5), taken from the common
            // integrate_recv_messages table. Only the receive side is built because sendTable is
            // null, so SENTBOX_MESSAGE_PROJECTION goes unused and every row comes out with the
            // literal message_type 0.
            case 45: {
                final int topIndex = this.parseIntSegment(uri.getPathSegments(), 5);
                final SQLiteOpenHelper defaultHelper = this.getDefaultHelper();
                if (defaultHelper == null) {
                    break;
                }
                final SQLiteDatabase readableDatabase = defaultHelper.getReadableDatabase();
                if (readableDatabase == null) {
                    break;
                }
                final Cursor queryThreadTopMessages = this.queryThreadTopMessages(readableDatabase, this.resolveColumns(OpenCarrierMailProvider.THREAD_COLUMNS, projection), OpenCarrierMailProvider.INBOX_MESSAGE_PROJECTION, OpenCarrierMailProvider.SENTBOX_MESSAGE_PROJECTION, "integrate_recv_messages", null, topIndex);
                if (queryThreadTopMessages == null) {
                    return queryThreadTopMessages;
                }
                queryThreadTopMessages.setNotificationUri(getContext().getContentResolver(), uri);
                return queryThreadTopMessages;
            }
            // Per-account thread head. The account's receive and send tables are joined with UNION
            // ALL through the thread projections, so top_messageid positions count threads from
            // both boxes together.
            case 46: {
                final List<String> pathSegments = uri.getPathSegments();
                final int accountId = this.parseIntSegment(pathSegments, 1);
                final int topIndex = this.parseIntSegment(pathSegments, 5);
                final SQLiteOpenHelper helperForAccount = this.getHelperForAccount(accountId);
                if (helperForAccount == null) {
                    break;
                }
                final SQLiteDatabase readableDatabase = helperForAccount.getReadableDatabase();
                if (readableDatabase == null) {
                    break;
                }
                final String[] resolveColumns = this.resolveColumns(OpenCarrierMailProvider.THREAD_COLUMNS, projection);
                String sendTable;
                String recvTable;
                if (this.getProtocolType(uri) == 1) {
                    sendTable = "send_messages_for_imap";
                    recvTable = "recv_messages_for_imap";
                }
                else {
                    sendTable = "send_messages";
                    recvTable = "recv_messages";
                }
                final Cursor queryThreadTopMessages = this.queryThreadTopMessages(readableDatabase, resolveColumns, OpenCarrierMailProvider.INBOX_THREAD_PROJECTION, OpenCarrierMailProvider.SENTBOX_THREAD_PROJECTION, recvTable, sendTable, topIndex);
                if (queryThreadTopMessages == null) {
                    return queryThreadTopMessages;
                }
                queryThreadTopMessages.setNotificationUri(getContext().getContentResolver(), uri);
                return queryThreadTopMessages;
            }
            // One page of a thread from the common table, receive side only. limit comes from
            // index 7 and offset from index 9.
            case 47: {
                final List<String> pathSegments = uri.getPathSegments();
                final int offset = this.parseIntSegment(pathSegments, 9);
                final int limit = this.parseIntSegment(pathSegments, 7);
                final int topIndex = this.parseIntSegment(pathSegments, 5);
                final SQLiteOpenHelper defaultHelper = this.getDefaultHelper();
                if (defaultHelper == null) {
                    break;
                }
                final SQLiteDatabase readableDatabase = defaultHelper.getReadableDatabase();
                if (readableDatabase == null) {
                    break;
                }
                final Cursor queryThreadChildMessages = this.queryThreadChildMessages(readableDatabase, this.resolveColumns(OpenCarrierMailProvider.THREAD_COLUMNS, projection), OpenCarrierMailProvider.INBOX_MESSAGE_PROJECTION, OpenCarrierMailProvider.SENTBOX_MESSAGE_PROJECTION, "integrate_recv_messages", null, topIndex, limit, offset);
                if (queryThreadChildMessages == null) {
                    return queryThreadChildMessages;
                }
                queryThreadChildMessages.setNotificationUri(getContext().getContentResolver(), uri);
                return queryThreadChildMessages;
            }
            // One page of a thread from an account's receive and send tables combined, with top,
            // limit and offset at indexes 5, 7 and 9.
            case 48: {
                final List<String> pathSegments = uri.getPathSegments();
                final int accountId = this.parseIntSegment(pathSegments, 1);
                final int offset = this.parseIntSegment(pathSegments, 9);
                final int limit = this.parseIntSegment(pathSegments, 7);
                final int topIndex = this.parseIntSegment(pathSegments, 5);
                final SQLiteOpenHelper helperForAccount = this.getHelperForAccount(accountId);
                if (helperForAccount == null) {
                    break;
                }
                final SQLiteDatabase readableDatabase = helperForAccount.getReadableDatabase();
                if (readableDatabase == null) {
                    break;
                }
                final String[] resolveColumns = this.resolveColumns(OpenCarrierMailProvider.THREAD_COLUMNS, projection);
                String sendTable;
                String recvTable;
                if (this.getProtocolType(uri) == 1) {
                    sendTable = "send_messages_for_imap";
                    recvTable = "recv_messages_for_imap";
                }
                else {
                    sendTable = "send_messages";
                    recvTable = "recv_messages";
                }
                final Cursor queryThreadChildMessages = this.queryThreadChildMessages(readableDatabase, resolveColumns, OpenCarrierMailProvider.INBOX_THREAD_PROJECTION, OpenCarrierMailProvider.SENTBOX_THREAD_PROJECTION, recvTable, sendTable, topIndex, limit, offset);
                if (queryThreadChildMessages == null) {
                    return queryThreadChildMessages;
                }
                queryThreadChildMessages.setNotificationUri(getContext().getContentResolver(), uri);
                return queryThreadChildMessages;
            }
            // Codes 49 to 56 split by scope: all goes to the common-table helpers, and a numeric
            // account goes to the per-account ones. The box is read inside each helper.
            case 49: {
                return this.queryInboxOrSentboxMessagesByDate(uri, projection);
            }
            case 50: {
                return this.queryThreadTopInbox(uri, projection);
            }
            case 51: {
                return this.queryInboxOrSentboxMessages(uri, projection);
            }
            case 52: {
                return this.queryThreadChildInbox(uri, projection);
            }
            case 53: {
                return this.queryInboxOrSentboxMessagesByDate(uri, projection);
            }
            case 54: {
                return this.queryThreadTopInbox(uri, projection);
            }
            case 55: {
                return this.queryInboxOrSentboxMessages(uri, projection);
            }
            case 56: {
                return this.queryThreadChildInbox(uri, projection);
            }
            // The integer and string forms of each target share one handler, which reads the form
            // from path index 1.
            case EXTENDED_ACCOUNT_FOR_ACCOUNT:
            case EXTENDED_ACCOUNT_FOR_ADDRESS:
            case EXTENDED_ACCOUNT_FOR_ALL_INBOX:
            case EXTENDED_ACCOUNT_FOR_ALL_OUTBOX:
            case EXTENDED_ACCOUNT_FOR_SERVER:
            case EXTENDED_ACCOUNT_FOR_SORT: {
                return this.queryExtendedAccountValue(uri);
            }
            case EXTENDED_FOLDER_FOR_FIELDER_ICON:
            case EXTENDED_FOLDER_FOR_HISTORY_RECV:
            case EXTENDED_FOLDER_FOR_HISTORY_SEND:
            case EXTENDED_FOLDER_FOR_SIGNATURE:
            case EXTENDED_FOLDER_FOR_SIGNATURE_IMAGE:
            case EXTENDED_FOLDER_FOR_TEMPLATE: {
                return this.queryExtendedFolderValue(uri);
            }
            case EXTENDED_MAIL_FOR_ATTACH:
            case EXTENDED_MAIL_FOR_DUST_ATTACH:
            case EXTENDED_MAIL_FOR_DUST_MESSAGE:
            case EXTENDED_MAIL_FOR_FILTER_CONDITION:
            case EXTENDED_MAIL_FOR_FILTER:
            case EXTENDED_MAIL_FOR_FOLDER:
            case 75:
            case 76:
            case 77:
            case 78: {
                return this.queryExtendedMailValue(uri);
            }
            case EXTENDED_STRING_ACCOUNT_FOR_ACCOUNT:
            case EXTENDED_STRING_ACCOUNT_FOR_ADDRESS:
            case EXTENDED_STRING_ACCOUNT_FOR_ALL_INBOX:
            case EXTENDED_STRING_ACCOUNT_FOR_ALL_OUTBOX:
            case EXTENDED_STRING_ACCOUNT_FOR_SERVER:
            case EXTENDED_STRING_ACCOUNT_FOR_SORT: {
                return this.queryExtendedAccountValue(uri);
            }
            case EXTENDED_STRING_FOLDER_FOR_FIELDER_ICON:
            case EXTENDED_STRING_FOLDER_FOR_HISTORY_RECV:
            case EXTENDED_STRING_FOLDER_FOR_HISTORY_SEND:
            case EXTENDED_STRING_FOLDER_FOR_SIGNATURE:
            case EXTENDED_STRING_FOLDER_FOR_SIGNATURE_IMAGE:
            case EXTENDED_STRING_FOLDER_FOR_TEMPLATE: {
                return this.queryExtendedFolderValue(uri);
            }
            case EXTENDED_STRING_MAIL_FOR_ATTACH:
            case EXTENDED_STRING_MAIL_FOR_DUST_ATTACH:
            case EXTENDED_STRING_MAIL_FOR_DUST_MESSAGE:
            case EXTENDED_STRING_MAIL_FOR_FILTER_CONDITION:
            case EXTENDED_STRING_MAIL_FOR_FILTER:
            case EXTENDED_STRING_MAIL_FOR_FOLDER:
            case 97:
            case 98:
            case 99:
            case 100: {
                return this.queryExtendedMailValue(uri);
            }
            default: {
                break;
            }
        }
        return null;
    }
    
    /**
     * Only extended-value routes can be written. The ContentValues, selection and selectionArgs
     * are never read: the target, the id and the value all come from the URI path. Unmatched URIs
     * return -1, and the verifier still runs first.
     */
    @Override
    public int update(final Uri uri, final ContentValues contentValues, final String selection, final String[] selectionArgs) {
        final int callingPid = Binder.getCallingPid();
        new CallerVerifier(this.getContext()).enforceTrusted(callingPid);
        int result;
        switch (OpenCarrierMailProvider.sUriMatcher.match(uri)) {
            case EXTENDED_ACCOUNT_FOR_ACCOUNT:
            case EXTENDED_ACCOUNT_FOR_ADDRESS:
            case EXTENDED_ACCOUNT_FOR_ALL_INBOX:
            case EXTENDED_ACCOUNT_FOR_ALL_OUTBOX:
            case EXTENDED_ACCOUNT_FOR_SERVER:
            case EXTENDED_ACCOUNT_FOR_SORT: {
                result = this.updateExtendedAccountValue(uri);
                break;
            }
            case EXTENDED_FOLDER_FOR_FIELDER_ICON:
            case EXTENDED_FOLDER_FOR_HISTORY_RECV:
            case EXTENDED_FOLDER_FOR_HISTORY_SEND:
            case EXTENDED_FOLDER_FOR_SIGNATURE:
            case EXTENDED_FOLDER_FOR_SIGNATURE_IMAGE:
            case EXTENDED_FOLDER_FOR_TEMPLATE: {
                result = this.updateExtendedFolderValue(uri);
                break;
            }
            case EXTENDED_MAIL_FOR_ATTACH:
            case EXTENDED_MAIL_FOR_DUST_ATTACH:
            case EXTENDED_MAIL_FOR_DUST_MESSAGE:
            case EXTENDED_MAIL_FOR_FILTER_CONDITION:
            case EXTENDED_MAIL_FOR_FILTER:
            case EXTENDED_MAIL_FOR_FOLDER:
            case 75:
            case 76:
            case 77:
            case 78: {
                result = this.updateExtendedMailValue(uri);
                break;
            }
            case EXTENDED_STRING_ACCOUNT_FOR_ACCOUNT:
            case EXTENDED_STRING_ACCOUNT_FOR_ADDRESS:
            case EXTENDED_STRING_ACCOUNT_FOR_ALL_INBOX:
            case EXTENDED_STRING_ACCOUNT_FOR_ALL_OUTBOX:
            case EXTENDED_STRING_ACCOUNT_FOR_SERVER:
            case EXTENDED_STRING_ACCOUNT_FOR_SORT: {
                result = this.updateExtendedAccountValue(uri);
                break;
            }
            case EXTENDED_STRING_FOLDER_FOR_FIELDER_ICON:
            case EXTENDED_STRING_FOLDER_FOR_HISTORY_RECV:
            case EXTENDED_STRING_FOLDER_FOR_HISTORY_SEND:
            case EXTENDED_STRING_FOLDER_FOR_SIGNATURE:
            case EXTENDED_STRING_FOLDER_FOR_SIGNATURE_IMAGE:
            case EXTENDED_STRING_FOLDER_FOR_TEMPLATE: {
                result = this.updateExtendedFolderValue(uri);
                break;
            }
            case EXTENDED_STRING_MAIL_FOR_ATTACH:
            case EXTENDED_STRING_MAIL_FOR_DUST_ATTACH:
            case EXTENDED_STRING_MAIL_FOR_DUST_MESSAGE:
            case EXTENDED_STRING_MAIL_FOR_FILTER_CONDITION:
            case EXTENDED_STRING_MAIL_FOR_FILTER:
            case EXTENDED_STRING_MAIL_FOR_FOLDER:
            case 97:
            case 98:
            case 99:
            case 100: {
                result = this.updateExtendedMailValue(uri);
                break;
            }
            default: {
                // Unmatched codes write nothing and send no notification.
                result = -1;
                break;
            }
        }
        return result;
    }
    
    /**
     * Serves codes 50 and 54: a thread head from one account's database. Only the box named at
     * index 3 is read: the receive table for inbox or the send table for sentbox, each with its
     * thread projection. Thread positions therefore count threads in that box alone.
     */
    private Cursor queryThreadTopInbox(final Uri uri, final String[] projection) {
        final List<String> pathSegments = uri.getPathSegments();
        final int index = this.parseIntSegment(pathSegments, 5);
        final SQLiteOpenHelper helperForAccount = this.getHelperForAccount(this.parseIntSegment(pathSegments, 1));
        Cursor cursor = null;
        if (helperForAccount == null) {
            return null;
        }
        final SQLiteDatabase readableDatabase = helperForAccount.getReadableDatabase();
        if (readableDatabase == null) {
            return null;
        }
        final String[] resolveColumns = this.resolveColumns(OpenCarrierMailProvider.THREAD_COLUMNS, projection);
        String recvTable;
        String sendTable;
        if (this.getProtocolType(uri) == 1) {
            recvTable = "recv_messages_for_imap";
            sendTable = "send_messages_for_imap";
        }
        else {
            recvTable = "recv_messages";
            sendTable = "send_messages";
        }
        final String box = pathSegments.get(3);
        if (box.equals("inbox")) {
            cursor = this.queryThreadTopMessages(readableDatabase, resolveColumns, OpenCarrierMailProvider.INBOX_THREAD_PROJECTION, null, recvTable, null, index);
        }
        else if (box.equals("sentbox")) {
            cursor = this.queryThreadTopMessages(readableDatabase, resolveColumns, null, OpenCarrierMailProvider.SENTBOX_THREAD_PROJECTION, null, sendTable, index);
        }
        if (cursor == null) {
            return cursor;
        }
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }
    
    /**
     * Top-level folders (foldertop_flg 0) of one box, from an account's database. The path is
     * [account, A, inbox|sentbox, folder, list|count]. inbox maps to folder_type 0 and sentbox to
     * 1, compared without regard to case. Lists return up to 100 rows in the caller's sortOrder.
     */
    private Cursor queryFolders(final Uri uri, final String[] projection, final String sortOrder) {
        final List<String> pathSegments = uri.getPathSegments();
        final int accountId = this.parseIntSegment(pathSegments, 1);
        final String listOrCount = pathSegments.get(4);
        final String box = pathSegments.get(2);
        String folderType = null;
        if (accountId != -1 && box != null && listOrCount != null) {
            final SQLiteOpenHelper helperForAccount = this.getHelperForAccount(accountId);
            if (helperForAccount == null) {
                return null;
            }
            final SQLiteDatabase readableDatabase = helperForAccount.getReadableDatabase();
            if (readableDatabase == null) {
                return null;
            }
            if (box.equalsIgnoreCase("inbox")) {
                folderType = "0";
            }
            else if (box.equalsIgnoreCase("sentbox")) {
                folderType = "1";
            }
            String table;
            if (this.getProtocolType(uri) == 1) {
                table = "folders_for_imap";
            }
            else {
                table = "folders";
            }
            Cursor cursor;
            if (listOrCount.equalsIgnoreCase("count")) {
                cursor = this.queryCount(readableDatabase, table, "foldertop_flg = ? AND folder_type = ?", new String[] { "0", folderType });
            }
            else {
                // A projection naming a column outside FOLDER_COLUMNS returns null before any
                // query runs.
                final String[] columns = this.resolveColumns(OpenCarrierMailProvider.FOLDER_COLUMNS, projection);
                if (columns == null) {
                    return null;
                }
                cursor = this.queryStrict(readableDatabase, table, columns, "foldertop_flg = ? AND folder_type = ?", new String[] { "0", folderType }, sortOrder, "100");
            }
            cursor.setNotificationUri(getContext().getContentResolver(), uri);
            return cursor;
        }
        return null;
    }
    
    /**
     * Reads ex_integer or ex_string of one row in the option database. Each where prefix ends in
     * "= " so the numeric id from path index 3 can be appended. For example, template and 9 give
     * template_id = 9.
     */
    private Cursor queryExtendedFolderValue(final Uri uri) {
        final List<String> pathSegments = uri.getPathSegments();
        final int targetId = this.parseIntSegment(pathSegments, 3);
        final String valueType = pathSegments.get(1);
        final String target = pathSegments.get(2);
        final StringBuffer sb = new StringBuffer();
        final SQLiteOpenHelper mailHelper = this.getMailHelper();
        Cursor cursor = null;
        if (mailHelper == null) {
            return null;
        }
        final SQLiteDatabase readableDatabase = mailHelper.getReadableDatabase();
        if (readableDatabase == null) {
            return null;
        }
        String table;
        String where;
        if (target.equals("folder_icon")) {
            table = "folder_icons";
            where = "folder_icon_id = ";
        }
        else if (target.equals("history_recv")) {
            table = "recv_history";
            where = "recv_history_id = ";
        }
        else if (target.equals("history_send")) {
            table = "send_history";
            where = "send_history_id = ";
        }
        else if (target.equals("signature")) {
            table = "signature";
            where = "signature_id = ";
        }
        else if (target.equals("signature_image")) {
            table = "signature_images";
            where = "signature_id = ";
        }
        else if (target.equals("template")) {
            table = "templates";
            where = "template_id = ";
        }
        else {
            where = null;
            table = null;
        }
        sb.append(where);
        sb.append(targetId);
        // The value segment of the URI is not used when reading; only the form at index 1 picks
        // the column.
        if (valueType.equals("integer")) {
            cursor = this.rawQueryExtInteger(readableDatabase, table, sb.toString());
        }
        else if (valueType.equals("string")) {
            cursor = this.rawQueryExtString(readableDatabase, table, sb.toString());
        }
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }
    
    /**
     * Read counterpart of updateExtendedAccountValue on the common database. all_inbox and
     * all_sentbox both read integrate_recv_messages by integrate_id.
     */
    private Cursor queryExtendedAccountValue(final Uri uri) {
        final List<String> pathSegments = uri.getPathSegments();
        final int targetId = this.parseIntSegment(pathSegments, 3);
        final String valueType = pathSegments.get(1);
        final String target = pathSegments.get(2);
        final StringBuffer sb = new StringBuffer();
        final SQLiteOpenHelper defaultHelper = this.getDefaultHelper();
        Cursor cursor = null;
        if (defaultHelper == null) {
            return null;
        }
        final SQLiteDatabase readableDatabase = defaultHelper.getReadableDatabase();
        if (readableDatabase == null) {
            return null;
        }
        String table;
        String where;
        if (target.equals("account")) {
            table = "accounts";
            where = "account_id = ";
        }
        else if (target.equals("address")) {
            table = "address";
            where = "address_id = ";
        }
        else if (!target.equals("all_inbox") && !target.equals("all_sentbox")) {
            if (target.equals("server")) {
                table = "servers";
                where = "server_id = ";
            }
            else if (target.equals("sort")) {
                table = "sortrule";
                where = "sortrule_id = ";
            }
            else {
                where = null;
                table = null;
            }
        }
        else {
            table = "integrate_recv_messages";
            where = "integrate_id = ";
        }
        sb.append(where);
        sb.append(targetId);
        if (valueType.equals("integer")) {
            cursor = this.rawQueryExtInteger(readableDatabase, table, sb.toString());
        }
        else if (valueType.equals("string")) {
            cursor = this.rawQueryExtString(readableDatabase, table, sb.toString());
        }
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }
    
    /**
     * Protocol of the account at path index 1, or -1 when the id does not parse, no row matches or
     * the database is unavailable. Callers compare the result with 0 or 1 to choose a table set,
     * and each call runs one extra query on the common database.
     */
    private int getProtocolType(final Uri uri) {
        final Cursor queryProtocol = this.queryProtocol(uri);
        int protocol = -1;
        if (queryProtocol != null) {
            if (queryProtocol.moveToFirst()) {
                protocol = queryProtocol.getInt(0);
            }
            // The cursor is closed here, so the notification URI that queryProtocol set on it has
            // no lasting effect.
            queryProtocol.close();
        }
        return protocol;
    }
    
    /**
     * Builds SELECT ex_string FROM table WHERE where with no bound arguments. Callers pass the
     * where text with the id already appended.
     */
    private Cursor rawQueryExtString(final SQLiteDatabase sqLiteDatabase, final String table, final String where) {
        final StringBuffer sb = new StringBuffer();
        sb.append("SELECT ex_string");
        sb.append(" FROM ");
        sb.append(table);
        sb.append(" WHERE ");
        sb.append(where);
        return sqLiteDatabase.rawQuery(sb.toString(), null);
    }
    
    /**
     * Shared list and count reader for an account's message table. Path index 1 gives the account
     * and index 4 gives list or count. The count path ignores the projection and the order. The
     * list path checks the projection against the given allowlist and caps rows at 100.
     */
    private Cursor queryMessages(final Uri uri, final String table, final ArrayList list, final String[] projection, final String selection, final String[] selectionArgs, final String sortOrder) {
        final List<String> pathSegments = uri.getPathSegments();
        final int accountId = this.parseIntSegment(pathSegments, 1);
        final String listOrCount = pathSegments.get(4);
        if (listOrCount == null) {
            return null;
        }
        if (accountId == -1) {
            return null;
        }
        final SQLiteOpenHelper helperForAccount = this.getHelperForAccount(accountId);
        if (helperForAccount == null) {
            return null;
        }
        final SQLiteDatabase readableDatabase = helperForAccount.getReadableDatabase();
        if (readableDatabase == null) {
            return null;
        }
        Cursor cursor;
        if (listOrCount.equalsIgnoreCase("count")) {
            cursor = this.queryCount(readableDatabase, table, selection, selectionArgs);
        }
        else {
            final String[] resolveColumns = this.resolveColumns(list, projection);
            if (resolveColumns == null) {
                return null;
            }
            cursor = this.queryStrict(readableDatabase, table, resolveColumns, selection, selectionArgs, sortOrder, "100");
        }
        if (cursor == null) {
            return null;
        }
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }
    
    /**
     * Reads one message by the id at path index 4. The projection is checked first, so a refused
     * column returns null before any database is opened. With messageType set, the filter becomes
     * message_type = ? AND message_id = ?; for example, type 0 and id 9 bind {"0", "9"}.
     */
    private Cursor queryMessagesByType(final Uri uri, final String table, final ArrayList list, final String[] projection, final String messageType) {
        final String[] resolveColumns = this.resolveColumns(list, projection);
        if (resolveColumns == null) {
            return null;
        }
        final List<String> pathSegments = uri.getPathSegments();
        final int accountId = this.parseIntSegment(pathSegments, 1);
        final int messageId = this.parseIntSegment(pathSegments, 4);
        if (accountId == -1) {
            return null;
        }
        if (messageId == -1) {
            return null;
        }
        final SQLiteOpenHelper helperForAccount = this.getHelperForAccount(accountId);
        if (helperForAccount == null) {
            return null;
        }
        final SQLiteDatabase readableDatabase = helperForAccount.getReadableDatabase();
        if (readableDatabase == null) {
            return null;
        }
        String[] whereArgs;
        String where;
        if (messageType == null) {
            whereArgs = new String[] { String.valueOf(messageId) };
            where = "message_id = ?";
        }
        else {
            whereArgs = new String[] { messageType, String.valueOf(messageId) };
            where = "message_type = ? AND message_id = ?";
        }
        final Cursor query = readableDatabase.query(table, resolveColumns, where, whereArgs, null, null, null);
        if (query == null) {
            return query;
        }
        query.setNotificationUri(getContext().getContentResolver(), uri);
        return query;
    }
    
    /**
     * List or count of an option-database table, decided by the segment at index 1. The caller's
     * projection is not used; the fixed columns passed in are, and lists are capped by limit.
     */
    private Cursor queryTable(final Uri uri, final String table, final String[] columns, final String sortOrder, final String limit) {
        final SQLiteOpenHelper mailHelper = this.getMailHelper();
        if (mailHelper == null) {
            return null;
        }
        final SQLiteDatabase readableDatabase = mailHelper.getReadableDatabase();
        if (readableDatabase == null) {
            return null;
        }
        final String listOrCount = uri.getPathSegments().get(1);
        if (listOrCount == null) {
            return null;
        }
        Cursor cursor;
        if (listOrCount.equalsIgnoreCase("count")) {
            cursor = this.queryCount(readableDatabase, table, null, null);
        }
        else {
            cursor = this.queryStrict(readableDatabase, table, columns, null, null, sortOrder, limit);
        }
        if (cursor == null) {
            return cursor;
        }
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }
    
    /**
     * One row of an option-database table whose idColumn equals the number at path index 1. The
     * where text is idColumn followed by =?, for example recv_history_id=?.
     */
    private Cursor queryByPathId(final Uri uri, final String table, final String[] columns, final String idColumn) {
        final SQLiteOpenHelper mailHelper = this.getMailHelper();
        if (mailHelper == null) {
            return null;
        }
        final SQLiteDatabase readableDatabase = mailHelper.getReadableDatabase();
        if (readableDatabase == null) {
            return null;
        }
        final int id = this.parseIntSegment(uri.getPathSegments(), 1);
        if (id == -1) {
            return null;
        }
        final Cursor query = readableDatabase.query(table, columns, StringBuilderUtil.concat(idColumn, "=?"), new String[] { String.valueOf(id) }, null, null, null);
        if (query == null) {
            return query;
        }
        query.setNotificationUri(getContext().getContentResolver(), uri);
        return query;
    }
    
    /**
     * Folds every failure into -1: a missing index, a null entry, or text that is not an int. For
     * example, segments [account, 5] give 5 for index 1 and -1 for index 4, and 2147483648 also
     * gives -1 because it overflows int.
     */
    private int parseIntSegment(final List list, final int index) {
        try {
            return Integer.parseInt((String) list.get(index));
        }
        catch (Exception e) {
            return -1;
        }
    }
    
    /**
     * Helper for one account's own database, fetched from MailDatabase by the account id.
     */
    private MailDatabaseHelper getHelperForAccount(final int accountId) {
        return MailDatabase.getDatabase(accountId);
    }
    
    /**
     * Helper for the common database, which holds the accounts, servers, address, sortrule and
     * integrate_recv_messages tables read here.
     */
    private MailDatabaseHelper getDefaultHelper() {
        return MailDatabase.getDatabase(MailDatabase.getCommonDbName());
    }
    
    /**
     * Returns the requested columns if all of them are allowed, the whole list if none were requested,
     * and null if any requested column is not allowed.
     */
    private String[] resolveColumns(final ArrayList list, final String[] requested) {
        if (requested == null) {
            return (String[]) list.toArray(new String[0]);
        }
        // Matching uses exact string equality. _id alone is refused because the list holds
        // message_id AS _id, so a caller must pass that whole entry.
        for (final String column : requested) {
            if (!list.contains(column)) {
                return null;
            }
        }
        // The caller's own array is returned, so the result keeps the caller's column order.
        return requested;
    }
    
    /**
     * Runs count(*) over the table with the given filter and no order or limit, so the cursor has
     * exactly one row.
     */
    private Cursor queryCount(final SQLiteDatabase sqLiteDatabase, final String table, final String selection, final String[] selectionArgs) {
        return this.queryStrict(sqLiteDatabase, table, new String[] { "count(*)" }, selection, selectionArgs, null, null);
    }
    
    /**
     * Runs the query through SQLiteQueryBuilder with strict and strict-grammar modes on. The
     * builder then validates the caller-supplied selection, projection and sort order, and throws
     * on forms it does not accept instead of running them. limit is passed as text, for example
     * "100".
     */
    private Cursor queryStrict(final SQLiteDatabase sqLiteDatabase, final String table, final String[] columns, final String selection, final String[] selectionArgs, final String sortOrder, final String limit) {
        final SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
        builder.setTables(table);
        builder.setStrict(true);
        builder.setStrictGrammar(true);
        return builder.query(sqLiteDatabase, columns, selection, selectionArgs, null, null, sortOrder, limit);
    }
    
    /**
     * Serves codes 52 and 56: one page of a thread from one account's database. The box at index 3
     * picks the receive or send table, and top, limit and offset sit at indexes 5, 7 and 9.
     */
    private Cursor queryThreadChildInbox(final Uri uri, final String[] projection) {
        final List<String> pathSegments = uri.getPathSegments();
        final int offset = this.parseIntSegment(pathSegments, 9);
        final int limit = this.parseIntSegment(pathSegments, 7);
        final int topIndex = this.parseIntSegment(pathSegments, 5);
        final SQLiteOpenHelper helperForAccount = this.getHelperForAccount(this.parseIntSegment(pathSegments, 1));
        Cursor cursor = null;
        if (helperForAccount == null) {
            return null;
        }
        final SQLiteDatabase readableDatabase = helperForAccount.getReadableDatabase();
        if (readableDatabase == null) {
            return null;
        }
        final String[] resolveColumns = this.resolveColumns(OpenCarrierMailProvider.THREAD_COLUMNS, projection);
        String recvTable;
        String sendTable;
        if (this.getProtocolType(uri) == 1) {
            recvTable = "recv_messages_for_imap";
            sendTable = "send_messages_for_imap";
        }
        else {
            recvTable = "recv_messages";
            sendTable = "send_messages";
        }
        final String box = pathSegments.get(3);
        if (box.equals("inbox")) {
            cursor = this.queryThreadChildMessages(readableDatabase, resolveColumns, OpenCarrierMailProvider.INBOX_THREAD_PROJECTION, null, recvTable, null, topIndex, limit, offset);
        }
        else if (box.equals("sentbox")) {
            cursor = this.queryThreadChildMessages(readableDatabase, resolveColumns, null, OpenCarrierMailProvider.SENTBOX_THREAD_PROJECTION, null, sendTable, topIndex, limit, offset);
        }
        if (cursor == null) {
            return cursor;
        }
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }
    
    /**
     * Selects the first message of the thread whose top message is at the given 1-based position.
     */
    private Cursor queryThreadTopMessages(final SQLiteDatabase sqLiteDatabase, final String[] columns, final String[] recvColumns, final String[] sendColumns, final String recvTable, final String sendTable, final int index) {
        // columns is null when resolveColumns refused the caller's projection.
        if (columns == null) {
            return null;
        }
        String[] topMessageIds;
        try {
            // Thread positions come from the distinct top_messageid list ordered by message_date
            // DESC. A failed or empty list gives null.
            topMessageIds = this.queryTopMessageIds(sqLiteDatabase, recvTable, sendTable, "message_date DESC");
        }
        catch (DatabaseException ex) {
            Logger.error("content provider getThreadTopMessageIdList SQLException : " + ex);
            topMessageIds = null;
        }
        if (topMessageIds == null) {
            return null;
        }
        final StringBuffer sb = new StringBuffer();
        sb.setLength(0);
        sb.append("SELECT ");
        for (int i = 0; i < columns.length; ++i) {
            sb.append(columns[i]);
            if (i < columns.length - 1) {
                sb.append(",");
            }
        }
        // The inner SELECT reads the receive side, the send side, or both joined with UNION ALL,
        // each with its own projection. The outer SELECT keeps only the columns the caller is
        // allowed to see.
        sb.append(" FROM (");
        if (recvTable != null) {
            sb.append("SELECT ");
            for (int j = 0; j < recvColumns.length; ++j) {
                sb.append(recvColumns[j]);
                if (j < recvColumns.length - 1) {
                    sb.append(",");
                }
            }
            sb.append("  FROM ");
            sb.append(recvTable);
        }
        if (recvTable != null && sendTable != null) {
            sb.append(" UNION ALL ");
        }
        if (sendTable != null) {
            sb.append("  SELECT ");
            for (int k = 0; k < sendColumns.length; ++k) {
                sb.append(sendColumns[k]);
                if (k < sendColumns.length - 1) {
                    sb.append(",");
                }
            }
            sb.append("  FROM ");
            sb.append(sendTable);
        }
        sb.append("  )");
        // SQLite matches column names without regard to case, so top_messageId finds the
        // top_messageid column. The id is written inside quotes.
        sb.append(" WHERE top_messageId = ");
        sb.append("'");
        // index comes from a path number, so -1 from a bad segment, and 0, are refused along with
        // values past the end of the list. For example, with 3 ids, index 3 picks ids[2].
        if (index < 1 || index > topMessageIds.length) {
            return null;
        }
        sb.append(topMessageIds[index - 1]);
        sb.append("'");
        // The thread's messages are sorted by thread_data ascending, and only the first is kept.
        sb.append("ORDER BY thread_data ASC ");
        sb.append(" LIMIT 1");
        return sqLiteDatabase.rawQuery(sb.toString(), null);
    }
    
    /**
     * Selects the messages of the thread whose top message is at the given 1-based position,
     * paged by limit and 1-based offset.
     */
    private Cursor queryThreadChildMessages(final SQLiteDatabase sqLiteDatabase, final String[] columns, final String[] recvColumns, final String[] sendColumns, final String recvTable, final String sendTable, final int index, final int limit, final int offset) {
        if (columns == null) {
            return null;
        }
        String[] topMessageIds;
        try {
            topMessageIds = this.queryTopMessageIds(sqLiteDatabase, recvTable, sendTable, "message_date DESC");
        }
        catch (DatabaseException ex) {
            Logger.error("content provider getThreadTopMessageIdList SQLException : " + ex);
            topMessageIds = null;
        }
        if (topMessageIds == null) {
            return null;
        }
        final StringBuffer sb = new StringBuffer();
        sb.setLength(0);
        sb.append("SELECT ");
        for (int i = 0; i < columns.length; ++i) {
            sb.append(columns[i]);
            if (i < columns.length - 1) {
                sb.append(",");
            }
        }
        sb.append(" FROM (");
        if (recvTable != null) {
            sb.append("  SELECT ");
            for (int j = 0; j < recvColumns.length; ++j) {
                sb.append(recvColumns[j]);
                if (j < recvColumns.length - 1) {
                    sb.append(",");
                }
            }
            sb.append("  FROM ");
            sb.append(recvTable);
        }
        if (recvTable != null && sendTable != null) {
            sb.append("  UNION ALL");
        }
        if (sendTable != null) {
            sb.append("  SELECT ");
            for (int k = 0; k < sendColumns.length; ++k) {
                sb.append(sendColumns[k]);
                if (k < sendColumns.length - 1) {
                    sb.append(",");
                }
            }
            sb.append("  FROM ");
            sb.append(sendTable);
        }
        sb.append(" )");
        sb.append(" WHERE top_messageId = ");
        sb.append("'");
        if (index < 1 || index > topMessageIds.length) {
            return null;
        }
        // The page is LIMIT limit OFFSET offset - 1. limit 20 with offset 1 gives rows 1 to 20,
        // and offset 21 gives rows 21 to 40.
        StringBuilderUtil.appendAll(sb, topMessageIds[index - 1], "'", "ORDER BY thread_data ASC ", "LIMIT ");
        return sqLiteDatabase.rawQuery(sb.append(limit).append(" OFFSET ").append(offset - 1).toString(), null);
    }
    
    /**
     * Lists the distinct top_messageid values of the receive side, the send side or both, in the
     * given order. When the first non-null table is integrate_recv_messages, both selects read
     * message_date directly; otherwise recv_date and send_date are renamed to message_date so
     * orderBy can name one column. Returns null when there are no rows. An SQLException is logged
     * and rethrown as DatabaseException.
     */
    private String[] queryTopMessageIds(final SQLiteDatabase sqLiteDatabase, final String recvTable, final String sendTable, final String orderBy) throws DatabaseException {
        final StringBuffer sb = new StringBuffer();
        final boolean integrated = (recvTable == null ? sendTable : recvTable).equals("integrate_recv_messages");
        String recvSelect = " SELECT message_date, thread_data, top_messageid";
        String sendSelect;
        if (integrated) {
            sendSelect = " SELECT message_date, thread_data, top_messageid";
        }
        else {
            recvSelect = " SELECT recv_date AS message_date, thread_data, top_messageid";
            sendSelect = " SELECT send_date AS message_date, thread_data, top_messageid";
        }
        sb.append("SELECT DISTINCT top_messageid ");
        sb.append("FROM (");
        if (recvTable != null) {
            sb.append(recvSelect);
            sb.append(" FROM ");
            sb.append(recvTable);
        }
        if (recvTable != null && sendTable != null) {
            sb.append(" UNION ALL ");
        }
        if (sendTable != null) {
            sb.append(sendSelect);
            sb.append(" FROM ");
            sb.append(sendTable);
        }
        sb.append(")").append("ORDER BY ").append(orderBy);
        Cursor cursor = null;
        try {
            cursor = sqLiteDatabase.rawQuery(sb.toString(), null);
            // The array is sized from getCount and filled in cursor order, which keeps the orderBy
            // ranking used for positions.
            if (cursor != null && cursor.moveToFirst() && cursor.getCount() > 0) {
                final String[] ids = new String[cursor.getCount()];
                int i = 0;
                do {
                    ids[i] = cursor.getString(0);
                    i++;
                } while (cursor.moveToNext());
                return ids;
            }
            return null;
        }
        catch (SQLException e) {
            Logger.error("getTopMessageIdList SQLException : " + e);
            throw new DatabaseException(e);
        }
        finally {
            // The cursor is closed on every exit, including when an exception is rethrown.
            if (cursor != null) {
                cursor.close();
            }
        }
    }
    
    /**
     * Read counterpart of updateExtendedMailValue, with the same path positions (account 3, target
     * 4, id 5) and the same protocol-based table choice. Here the id is appended into the where
     * text instead of being bound. Returns null for an unknown protocol, or for a form other than
     * integer or string.
     */
    private Cursor queryExtendedMailValue(final Uri uri) {
        final List<String> pathSegments = uri.getPathSegments();
        final int accountId = this.parseIntSegment(pathSegments, 3);
        final int targetId = this.parseIntSegment(pathSegments, 5);
        final String valueType = pathSegments.get(1);
        final String target = pathSegments.get(4);
        final SQLiteOpenHelper helperForAccount = this.getHelperForAccount(accountId);
        if (helperForAccount == null) {
            return null;
        }
        final SQLiteDatabase readableDatabase = helperForAccount.getReadableDatabase();
        if (readableDatabase == null) {
            return null;
        }
        final int protocolOfAccount = this.getProtocolOfAccount((long) accountId);
        Cursor cursor;
        if (protocolOfAccount == 0) {
            final StringBuffer sb = new StringBuffer();
            // recv_messages is the default so that the inbox_message and carrier_message branches,
            // which set only where, read that table.
            String table = "recv_messages";
            String where;
            if (target.equals("attach")) {
                table = "attached_files";
                where = "file_id = ";
            }
            else if (target.equals("dust_attach")) {
                table = "dust_attached_files";
                where = "file_id = ";
            }
            else if (target.equals("dust_message")) {
                table = "dust_messages";
                where = "message_id = ";
            }
            else if (target.equals("filter_condition")) {
                table = "filter_condition";
                where = "filter_id = ";
            }
            else if (target.equals("filter")) {
                table = "filters";
                where = "filter_id = ";
            }
            else if (target.equals("folder")) {
                table = "folders";
                where = "folder_id = ";
            }
            else if (target.equals("draft_message")) {
                table = "nosend_messages";
                where = "message_id = ";
            }
            else if (target.equals("inbox_message")) {
                where = "message_type = 0 AND message_id = ";
            }
            else if (target.equals("outbox_message")) {
                table = "send_messages";
                where = "message_id = ";
            }
            else if (target.equals("carrier_message")) {
                where = "message_type = 3 AND message_id = ";
            }
            else {
                where = null;
                table = null;
            }
            sb.append(where);
            sb.append(targetId);
            if (valueType.equals("integer")) {
                cursor = this.rawQueryExtInteger(readableDatabase, table, sb.toString());
            }
            else if (valueType.equals("string")) {
                cursor = this.rawQueryExtString(readableDatabase, table, sb.toString());
            }
            else {
                cursor = null;
            }
        }
        else if (protocolOfAccount == 1) {
            final StringBuffer sb = new StringBuffer();
            // Likewise, recv_messages_for_imap is the default for protocol 1, and carrier_message
            // filters message_type 4 on this side.
            String table = "recv_messages_for_imap";
            String where;
            if (target.equals("attach")) {
                table = "attached_files_for_imap";
                where = "file_id = ";
            }
            else if (target.equals("dust_attach")) {
                table = "dust_attached_files_for_imap";
                where = "file_id = ";
            }
            else if (target.equals("dust_message")) {
                table = "dust_messages_for_imap";
                where = "message_id = ";
            }
            else if (target.equals("filter_condition")) {
                table = "filter_condition";
                where = "filter_id = ";
            }
            else if (target.equals("filter")) {
                table = "filters";
                where = "filter_id = ";
            }
            else if (target.equals("folder")) {
                table = "folders_for_imap";
                where = "folder_id = ";
            }
            else if (target.equals("draft_message")) {
                table = "nosend_messages_for_imap";
                where = "message_id = ";
            }
            else if (target.equals("inbox_message")) {
                where = "message_type = 0 AND message_id = ";
            }
            else if (target.equals("outbox_message")) {
                table = "send_messages_for_imap";
                where = "message_id = ";
            }
            else if (target.equals("carrier_message")) {
                where = "message_type = 4 AND message_id = ";
            }
            else {
                where = null;
                table = null;
            }
            sb.append(where);
            sb.append(targetId);
            if (valueType.equals("integer")) {
                cursor = this.rawQueryExtInteger(readableDatabase, table, sb.toString());
            }
            else if (valueType.equals("string")) {
                cursor = this.rawQueryExtString(readableDatabase, table, sb.toString());
            }
            else {
                cursor = null;
            }
        }
        else {
            cursor = null;
        }
        if (cursor == null) {
            return null;
        }
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }
    
    /**
     * Same nested lookup as queryProtocol, but keyed by a long and returning the int directly. It
     * gives -1 when the common database is missing or the account has no matching server row.
     */
    private int getProtocolOfAccount(final long accountId) {
        final SQLiteOpenHelper defaultHelper = this.getDefaultHelper();
        int protocol = -1;
        if (defaultHelper == null) {
            return -1;
        }
        final SQLiteDatabase readableDatabase = defaultHelper.getReadableDatabase();
        if (readableDatabase == null) {
            return -1;
        }
        final Cursor rawQuery = readableDatabase.rawQuery(StringBuilderUtil.create("SELECT protocol FROM servers WHERE (SELECT recv_server_id FROM accounts WHERE account_id = ")
                .append(String.valueOf(accountId)).toString() + ") = server_id", null);
        if (rawQuery != null) {
            if (rawQuery.moveToFirst()) {
                protocol = rawQuery.getInt(0);
            }
            rawQuery.close();
        }
        return protocol;
    }
    
    /**
     * Integer counterpart of rawQueryExtString: SELECT ex_integer FROM table WHERE where, with no
     * bound arguments.
     */
    private Cursor rawQueryExtInteger(final SQLiteDatabase sqLiteDatabase, final String table, final String where) {
        final StringBuffer sb = new StringBuffer();
        sb.append("SELECT ex_integer");
        sb.append(" FROM ");
        sb.append(table);
        sb.append(" WHERE ");
        sb.append(where);
        return sqLiteDatabase.rawQuery(sb.toString(), null);
    }
}
