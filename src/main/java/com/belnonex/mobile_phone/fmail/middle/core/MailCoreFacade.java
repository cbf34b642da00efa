/*
 * Static entry points for the mail core: account, signature, filter and history records, message
 * lists and flags, moves, imports and exports, and sync requests to the broker. Most methods first
 * validate arguments with the check helpers, which throw MailException code -5. Message methods
 * then read the account's protocol through getAccountType and branch on it: 0 uses PopMessageStore
 * and FolderDao, 1 uses MessageStore and FolderLookup, and -1 gives false or null. A
 * DatabaseException is wrapped in a MailException, and many methods pass every throwable through
 * sneakyThrow. Three batch methods share one pattern: a transaction per database, a savepoint per
 * message, and PendingMessageOps.applyPending to end the transactions.
 */
package com.belnonex.mobile_phone.fmail.middle.core;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.CancellationSignal;
import android.os.Environment;
import android.os.Handler;
import android.provider.ContactsContract;
import android.util.Log;
import android.util.Pair;

import com.belnonex.mobile_phone.fmail.middle.CoreDebugCallBackApplication;
import com.belnonex.mobile_phone.fmail.middle.MessageCodes;
import com.belnonex.mobile_phone.fmail.middle.core.charset.AppContext;
import com.belnonex.mobile_phone.fmail.middle.core.charset.CarrierCharset;
import com.belnonex.mobile_phone.fmail.middle.core.charset.CodecUtils;
import com.belnonex.mobile_phone.fmail.middle.core.charset.EmlConverter;
import com.belnonex.mobile_phone.fmail.middle.core.charset.SettingsStore;
import com.belnonex.mobile_phone.fmail.middle.core.charset.TempFileRegistry;
import com.belnonex.mobile_phone.fmail.middle.core.comm.MailBroker;
import com.belnonex.mobile_phone.fmail.middle.core.comm.CommCallback;
import com.belnonex.mobile_phone.fmail.middle.core.comm.html.HtmlConvert;
import com.belnonex.mobile_phone.fmail.middle.core.comm.service.MailService;
import com.belnonex.mobile_phone.fmail.middle.core.database.AccountDatabase;
import com.belnonex.mobile_phone.fmail.middle.core.database.AttachedFileStore;
import com.belnonex.mobile_phone.fmail.middle.core.database.DatabaseException;
import com.belnonex.mobile_phone.fmail.middle.core.database.FilterDatabase;
import com.belnonex.mobile_phone.fmail.middle.core.database.FolderDao;
import com.belnonex.mobile_phone.fmail.middle.core.database.FolderLookup;
import com.belnonex.mobile_phone.fmail.middle.core.database.HistoryDao;
import com.belnonex.mobile_phone.fmail.middle.core.database.ImapOriginalImageLinkStore;
import com.belnonex.mobile_phone.fmail.middle.core.database.IntegrateMessageDao;
import com.belnonex.mobile_phone.fmail.middle.core.database.MailDatabase;
import com.belnonex.mobile_phone.fmail.middle.core.database.MailDatabaseHelper;
import com.belnonex.mobile_phone.fmail.middle.core.database.MailStore;
import com.belnonex.mobile_phone.fmail.middle.core.database.PopMessageStore;
import com.belnonex.mobile_phone.fmail.middle.core.database.MessageStore;
import com.belnonex.mobile_phone.fmail.middle.core.database.OriginalImageLinkStore;
import com.belnonex.mobile_phone.fmail.middle.core.database.PendingMessageOps;
import com.belnonex.mobile_phone.fmail.middle.core.database.PopUidDatabase;
import com.belnonex.mobile_phone.fmail.middle.core.database.SignatureDatabase;
import com.belnonex.mobile_phone.fmail.middle.core.db.model.Account;
import com.belnonex.mobile_phone.fmail.middle.core.db.model.AttachmentRecord;
import com.belnonex.mobile_phone.fmail.middle.core.db.model.DisplayCondition;
import com.belnonex.mobile_phone.fmail.middle.core.db.model.Distribution;
import com.belnonex.mobile_phone.fmail.middle.core.db.model.Extra;
import com.belnonex.mobile_phone.fmail.middle.core.db.model.Filter;
import com.belnonex.mobile_phone.fmail.middle.core.db.model.Folder;
import com.belnonex.mobile_phone.fmail.middle.core.db.model.FolderSnapshot;
import com.belnonex.mobile_phone.fmail.middle.core.db.model.FolderState;
import com.belnonex.mobile_phone.fmail.middle.core.db.model.Icon;
import com.belnonex.mobile_phone.fmail.middle.core.db.model.Item;
import com.belnonex.mobile_phone.fmail.middle.core.db.model.MailItem;
import com.belnonex.mobile_phone.fmail.middle.core.db.model.MailRef;
import com.belnonex.mobile_phone.fmail.middle.core.db.model.MessageRecord;
import com.belnonex.mobile_phone.fmail.middle.core.db.model.MessageStatus;
import com.belnonex.mobile_phone.fmail.middle.core.db.model.Note;
import com.belnonex.mobile_phone.fmail.middle.core.db.model.Paging;
import com.belnonex.mobile_phone.fmail.middle.core.db.model.Schedule;
import com.belnonex.mobile_phone.fmail.middle.core.db.model.SearchCondition;
import com.belnonex.mobile_phone.fmail.middle.core.db.model.SearchHistory;
import com.belnonex.mobile_phone.fmail.middle.core.db.model.Section;
import com.belnonex.mobile_phone.fmail.middle.core.db.model.Server;
import com.belnonex.mobile_phone.fmail.middle.core.db.model.Signature;
import com.belnonex.mobile_phone.fmail.middle.core.db.model.SortCondition;
import com.belnonex.mobile_phone.fmail.middle.core.db.model.Tally;
import com.belnonex.mobile_phone.fmail.middle.core.view.EditManager;
import app.common.util.log.Logger;
import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import lombok.SneakyThrows;
import org.apache.commons.io.FileUtils;
import common.util.text.builder.StringBuilderUtil;

// Facade of the mail core: account, signature, filter and mail history lookups and updates,
// along with the shared argument checks.
public final class MailCoreFacade {

    /**
     * Everything thrown here, the MailException included, leaves through sneakyThrow, so the method
     * needs no throws clause. A null message gives a MailException with code -5 and no text.
     */
    static void checkNotNull(Object value, String message) {
        try {
            // Only null fails; an empty string or any other object passes. A primitive argument,
            // such as a long id, is autoboxed into a non-null wrapper, so a check on a primitive
            // can never fail.
            if (value == null) {
                if(message != null){
                    throw new MailException(-5, message);
                }
                throw new MailException(-5);
            }
        } catch (Throwable undeclared) {
            throw sneakyThrow(undeclared);
        }
    }

    /**
     * Gets the account with the given name.
     */
    public static AccountInfo getAccountInfoByName(Context context, String accountName) throws MailException {
        // null check.
        checkNotNull(context, "context is null.");
        checkNotNull(accountName, "accountName is null.");

        // The lookup is by name. A missing account gives null rather than an exception, and a
        // DatabaseException is wrapped into a MailException that keeps it as its cause.
        Account tmp = null;

        try {
            tmp = AccountDatabase.getAccountInfo(accountName);
        } catch (DatabaseException e) {
            throw new MailException(e);
        }

        if (tmp == null) {
            return null;
        }

        long id = tmp.id;
        String name = tmp.name;
        String useraddress = tmp.address;
        String userName = tmp.displayName;
        boolean isDefault = tmp.defaultAccount;
        // The copy taken from receiveServer later becomes the incoming server info, and the copy
        // from sendServer becomes the outgoing server info, as the two setter calls below show.
        // The local variable names do not reflect that pairing.
        Server outgoingServer = new Server(tmp.receiveServer);
        Server incomingServer = new Server(tmp.sendServer);
        int orderNumber = tmp.orderNumber;
        boolean isCarrirerAcc = tmp.carrierAccount;
        long accountIconId = tmp.iconId;
        Icon icon = tmp.icon;

        // Copies are decrypted so the stored Account fields keep their encrypted values.
        outgoingServer.password = CodecUtils.decryptString(tmp.receiveServer.password);
        incomingServer.password = CodecUtils.decryptString(tmp.sendServer.password);
        outgoingServer.userName = CodecUtils.decryptString(tmp.receiveServer.userName);
        incomingServer.userName = CodecUtils.decryptString(tmp.sendServer.userName);

        AccountInfo accountInfo = new AccountInfo();
        accountInfo.setId(id);
        accountInfo.setName(name);
        accountInfo.setDisplayName(userName);
        accountInfo.setAddress(useraddress);
        // Each Server is turned into a ServerInfo by toServerInfo, which also decides whether
        // useIdle is copied from the protocol value.
        accountInfo.setIncomingServer(toServerInfo(outgoingServer));
        accountInfo.setOutgoingServer(toServerInfo(incomingServer));
        accountInfo.setOrderNumber(orderNumber);
        accountInfo.setCarrierAccount(isCarrirerAcc);
        accountInfo.setAccountIconId(accountIconId);
        // The icon info is only set when the record carries an icon. Otherwise the AccountInfo
        // keeps its default value.
        if (icon != null) {
            IconInfo iconInfo = convertIconInfo(icon);
            accountInfo.setIconInfo(iconInfo);
        }

        return accountInfo;
    }
    
    /**
     * Only negative values fail, so 0 passes. Besides account ids, this check is used for start
     * positions, counts, message ids, attachment ids and filter ids; getMailHistory, for example,
     * passes its index and count through it. Like checkNotNull, it sends the MailException out
     * through sneakyThrow, so callers need no throws clause.
     */
    static void checkAccountId(long accountId, String message) {
        try {
            if (accountId < 0L) {
                if(message != null){
                    throw new MailException(-5, message);
                }
                throw new MailException(-5);
            }
        } catch (Throwable undeclared) {
            throw sneakyThrow(undeclared);
        }
    }

    /**
     * Values of -1 and above pass, and -2 or lower throws MailException -5 directly, because this
     * method declares it. Callers that pass the constant -1L, as getAllFilters and saveFilters2
     * do, can never fail here.
     */
    static void checkSignatureIdValid(long id, String message)
            throws MailException {
        if (id < -1L) {
            if(message != null){
                throw new MailException(-5, message);
            }
            throw new MailException(-5);
        }
    }

    /**
     * Applies the same bound as checkSignatureIdValid: below -1 throws MailException -5, while -1
     * and 0 both pass on to the signature lookups.
     */
    static void checkSignatureId(long id, String message)
            throws MailException {
        if (id < -1L) {
            if(message != null){
                throw new MailException(-5, message);
            }
            throw new MailException(-5);
        }
    }

    /**
     * Only a null array fails. An empty array, or one that holds null elements, passes, so callers
     * must handle length 0 and null entries themselves.
     */
    static void checkArrayNotNull(Object[] array, String message)
            throws MailException {
        if (array == null) {
            if(message != null){
                throw new MailException(-5, message);
            }
            throw new MailException(-5);
        }
    }

    /**
     * Applies the same rule as checkAccountId, where negatives fail and zero passes, and is used
     * for folder ids. Some callers pass an int folder id, which is widened to long.
     */
    static void checkNonNegativeId(long id, String message) {
        try {
            if (id < 0L) {
                if(message != null){
                    throw new MailException(-5, message);
                }
                throw new MailException(-5);
            }
        } catch (Throwable undeclared) {
            throw sneakyThrow(undeclared);
        }
    }

    /**
     * Overwrite the existing account.
     *
     * @param accountInfo This is account info.
     * @return result of this operation.
     */
    public static boolean updateAccount(Context context, AccountInfo accountInfo) throws MailException {
        // Every throwable, including the MailExceptions from the checks and the wrapped
        // DatabaseException, leaves through sneakyThrow.
        try {
            boolean result = false;

            // Null check
            checkNotNull(context, "context is null.");
            checkNotNull(accountInfo, "accountInfo is null.");
            checkNotNull(accountInfo.getName(), "accountInfo.getName() is null.");

            checkNotNull(accountInfo.getOutgoingServer(), "accountInfo.getOutgoingServer() is null.");
            // Only the two passwords are required. User names are not checked here and are handed
            // to encryptString as they are.
            checkNotNull(accountInfo.getOutgoingServer().getPassword(),
                    "accountInfo.getOutgoingServer().getPassword() is null.");

            checkNotNull(accountInfo.getIncomingServer(), "accountInfo.getIncomingServer() is null.");
            checkNotNull(accountInfo.getIncomingServer().getPassword(),
                    "accountInfo.getIncomingServer().getPassword() is null.");

            try {
                // The stored record is found by id, not by name, so the caller may change the
                // name. A missing record, or one without a name, gives false before anything is
                // written.
                Account oldAccount = AccountDatabase.getAccountInfoById(accountInfo.getId());
                if (oldAccount == null || oldAccount.name == null) {
                    return false;
                }

                // The duplicate scan runs only when the name changes, so an unchanged name never
                // collides with its own record. During the scan, a null list, a null entry or an
                // entry with a null name also gives false, so one such record blocks every rename.
                String oldAccountName = oldAccount.name;
                String newAccountName = accountInfo.getName();

                // check for duplicates
                if (!oldAccountName.equals(newAccountName)) {
                    // name changed - check for duplicates
                    AccountInfo[] accounts = getAllAccounts(context);
                    if (accounts == null) {
                        return false;
                    }
                    for (int i = 0; i < accounts.length; i++) {
                        if (accounts[i] == null) {
                            return false;
                        }
                        String checkAccountName = accounts[i].getName();
                        if (checkAccountName == null) {
                            return false;
                        }
                        if (checkAccountName.equals(newAccountName)) {
                            return false;
                        }
                    }
                }

                // encrypt passwords and user names
                String encryptedOutgoingPass = CodecUtils
                        .encryptString(accountInfo.getOutgoingServer().getPassword());
                String encryptedIncomingPass = CodecUtils
                        .encryptString(accountInfo.getIncomingServer().getPassword());
                String encryptedOutgoingUser = CodecUtils
                        .encryptString(accountInfo.getOutgoingServer().getUserName());
                String encryptedIncomingUser = CodecUtils
                        .encryptString(accountInfo.getIncomingServer().getUserName());

                // create account struct to save
                Server newOutgoingServer = new Server(accountInfo.getOutgoingServer(),
                        encryptedOutgoingUser, encryptedOutgoingPass);
                Server newIncomingServer = new Server(accountInfo.getIncomingServer(),
                        encryptedIncomingUser, encryptedIncomingPass);
                // The Account is built from the caller's info, with both servers holding the
                // encrypted user name and password. The read methods in this class decrypt these
                // fields again when they build AccountInfo.
                Account newAccount = new Account(accountInfo, newOutgoingServer, newIncomingServer);

                // The old name is passed with the new record. On a rename it differs from
                // newAccount's name, so the store receives both names.
                result = AccountDatabase.setAccountInfo(oldAccountName, newAccount);

                // The broker is refreshed whatever setAccountInfo returned, so a write that
                // reports false still triggers the refresh.
                MailBroker.getInstance(context).refreshAccount(context, newAccount.id);

            } catch (DatabaseException e) {
                throw new MailException(e);
            }

            return result;
        } catch (Throwable undeclared) {
            throw sneakyThrow(undeclared);
        }
    }

    /**
     * @return body of the signature.
     */
    public static String getSignatureName(Context context, long id) throws MailException {
        // Null check.
        checkNotNull(context, "context is null.");
        // Ids of -1 and 0 pass the check and reach the lookup; only -2 and below throw.
        checkSignatureId(id, "signatureId is invalid.");

        Signature signature = null;

        SignatureDatabase signatureDatabase = new SignatureDatabase();
        try {
            signature = signatureDatabase.getSignatureById(id);
        } catch (DatabaseException e) {
            throw new MailException(e);
        }
        if (signature == null) {
            return null;
        } else {
            // The value returned is the signature's body, as the javadoc states. A missing
            // signature gives null.
            return signature.body;
        }
    }

    /**
     * @return signatureInfos Gets SignatureInfo.
     */
    public static SignatureInfo getSignatureInfo(Context context, long id) {
        // Unlike getSignatureName, this method declares no exception. The MailException from a
        // failed check or from the database leaves through sneakyThrow.
        try {
            // Null check
            checkNotNull(context, "context is null.");
            checkSignatureId(id, "signatureId is invalid.");

            Signature signature = null;
            SignatureDatabase database = new SignatureDatabase();

            try {
                signature = database.getSignatureById(id);
            } catch (DatabaseException e) {
                throw new MailException(e);
            }

            if (signature == null) {
                return null;
            }

            // toSignatureInfo copies the signature's messageId field into SignatureInfo.id and
            // clones both list arrays.
            return toSignatureInfo(signature);
        } catch (Throwable undeclared) {
            throw sneakyThrow(undeclared);
        }
    }

    /**
     * @return signatureInfos SignatureInfo[].
     */
    public static SignatureInfo[] getSignatureInfos(Context context, long accountId) throws MailException {
        // null check
        checkNotNull(context, "context is null.");
        // accountId goes through checkSignatureIdValid, so -1 is accepted and passed to
        // getSignatures unchanged.
        checkSignatureIdValid(accountId, "accountId is invalid.");

        Signature[] signatures = null;
        SignatureDatabase database = new SignatureDatabase();

        try {
            signatures = database.getSignatures(accountId);
        } catch (DatabaseException e) {
            throw new MailException(e);
        }

        if (signatures == null) {
            return null;
        }

        // A single null entry discards the whole result and returns null rather than a partial
        // array. The same all-or-nothing rule is used by many of the list conversions in this
        // class.
        SignatureInfo[] signatureInfos = new SignatureInfo[signatures.length];
        for (int i = 0; i < signatures.length; i++) {
            if (signatures[i] == null) {
                return null;
            }
            SignatureInfo tmp = toSignatureInfo(signatures[i]);
            signatureInfos[i] = tmp;
        }

        return signatureInfos;
    }

    /**
     * @return body of the account's signature.
     */
    public static String getSignatureNameByAccount(Context context, long accountId, long id) throws MailException {
        // null check
        checkNotNull(context, "context is null.");
        checkSignatureIdValid(accountId, "accountId is invalid.");
        checkSignatureId(id, "signatureId is invalid.");

        Signature result = null;
        SignatureDatabase database = new SignatureDatabase();

        try {
            // Both ids are needed to find the record. A missing record or a null body both give
            // null.
            result = database.getSignatureForAccount(accountId, id);
        } catch (DatabaseException e) {
            throw new MailException(e);
        }
        if (result == null) {
            return null;
        }
        String tmp = result.body;
        if (tmp == null) {
            return null;
        }
        return tmp;
    }

    /**
     * Delegates with accountId -1L. The filter id is then checked with checkAccountId, so a
     * negative id throws there. saveFilters and updateFilters call this with id 1 to load the
     * filter whose condition list they rebuild.
     */
    public static FilterInfo getFilterInfo(Context context, long id) throws MailException {
        return getFilter(context, -1L, id);
    }

    public static boolean isAccountLocked(Context context, long accountId) {
        checkNotNull(context, "context is invalid.");
        checkAccountId(accountId, "accountId is invalid.");

        // The answer comes from MailBroker.isSyncing for the account; no database is read.
        return MailBroker.getInstance(context).isSyncing(accountId);
    }

    /**
     * This method deletes nothing itself. It makes the same broker call as refreshAccount but
     * skips the accountId range check.
     */
    public static void deleteAccountData(Context context, long accountId) {
        checkNotNull(context, "context is null.");
        MailBroker.getInstance(context).refreshAccount(context, accountId);
    }

    /**
     * Refreshes the account's server connections (its IDLE connection included) after its
     * settings changed.
     */
    public static void refreshAccount(Context context, long accountId) throws MailException {
        // The context is checked first and then the id, so a null context is reported even when
        // the id is also negative.
        checkNotNull(context, "context is null.");
        checkAccountId(accountId, "accountId is invalid.");
        MailBroker.getInstance(context).refreshAccount(context, accountId);
    }

    /**
     * index and count are checked with checkAccountId, so negatives throw, and a count of 0 asks
     * for 30 entries. historyType 0 reads receive history and 1 reads send history. Any other type
     * leaves items null, and the method returns null without querying.
     */
    public static MailHistoryInfo[] getMailHistory(Context context, long accountId,
            int historyType, int index, int count, boolean bOrder) throws MailException {
        try {
            // Null check.
            checkNotNull(context, "context is null.");
            checkAccountId(index, "start is invalid.");
            checkAccountId(count, "number is invalid.");

            int fetchCount = count;
            if (count == 0) {
                fetchCount = 30;
            }
            Schedule[] items = null;
            HistoryDao dao = new HistoryDao(context);
            try {
                // 0: receive history, 1: send history
                if (historyType == 0) {
                    // bOrder is passed to the DAO unchanged and chooses the sort direction there.
                    items = dao.getReceiveHistory(accountId, index, fetchCount, bOrder);
                } else if (historyType == 1) {
                    items = dao.getSendHistory(accountId, index, fetchCount, bOrder);
                }
            } catch (DatabaseException e) {
                throw new MailException(e);
            }

            if (items == null) {
                return null;
            }

            // A null entry returns null for the whole call, so the caller never sees a partial
            // history array.
            MailHistoryInfo[] infos = new MailHistoryInfo[items.length];
            for (int i = 0; i < items.length; i++) {
                if (items[i] == null) {
                    return null;
                }
                infos[i] = convertMailHistoryInfo(items[i]);
            }

            return infos;
        } catch (Throwable undeclared) {
            throw sneakyThrow(undeclared);
        }
    }

    /**
     * @return AccountInfo Gets AccountInfo.
     */
    public static AccountInfo getAccountInfoById(Context context, long accountId) throws MailException {
        // Performs the same conversion as getAccountInfoByName, but finds the account by id and
        // sends every throwable through sneakyThrow.
        try {
            // null check.
            checkNotNull(context, "context is null.");
            checkAccountId(accountId, "accountId is invalid.");

            Account tmp = null;

            try {
                tmp = AccountDatabase.getAccountInfoById(accountId);
            } catch (DatabaseException e) {
                throw new MailException(e);
            }

            if (tmp == null) {
                return null;
            }

            long id = tmp.id;
            String name = tmp.name;
            String useraddress = tmp.address;
            String userName = tmp.displayName;
            boolean isDefault = tmp.defaultAccount;
            // As in getAccountInfoByName, the receiveServer copy becomes the incoming server info
            // and the sendServer copy becomes the outgoing one.
            Server outgoingServer = new Server(tmp.receiveServer);
            Server incomingServer = new Server(tmp.sendServer);
            int orderNumber = tmp.orderNumber;
            boolean isCarrirerAcc = tmp.carrierAccount;
            long accountIconId = tmp.iconId;
            Icon icon = tmp.icon;

            outgoingServer.password = CodecUtils.decryptString(tmp.receiveServer.password);
            incomingServer.password = CodecUtils.decryptString(tmp.sendServer.password);
            outgoingServer.userName = CodecUtils.decryptString(tmp.receiveServer.userName);
            incomingServer.userName = CodecUtils.decryptString(tmp.sendServer.userName);

            AccountInfo accountInfo = new AccountInfo();
            accountInfo.setId(id);
            accountInfo.setName(name);
            accountInfo.setDisplayName(userName);
            accountInfo.setAddress(useraddress);
            accountInfo.setIncomingServer(toServerInfo(outgoingServer));
            accountInfo.setOutgoingServer(toServerInfo(incomingServer));
            accountInfo.setOrderNumber(orderNumber);
            accountInfo.setCarrierAccount(isCarrirerAcc);
            accountInfo.setAccountIconId(accountIconId);
            if (icon != null) {
                IconInfo iconInfo = convertIconInfo(icon);
                accountInfo.setIconInfo(iconInfo);
            }

            return accountInfo;
        } catch (Throwable undeclared) {
            throw sneakyThrow(undeclared);
        }
    }

    public static boolean isDatabaseAvailable(Context context) {

        try {
            // The probe is PendingMessageOps.replayPending itself, so calling this method also
            // performs that replay. Only a DatabaseException is turned into false; any other
            // exception reaches the caller.
            PendingMessageOps.replayPending(context);
            return true;
        } catch (DatabaseException e) {
            return false;
        }
    }

    public static int getAccountType(Context context, long accountId) throws MailException {
        try {
            // The id is checked before the context, so a negative id fails first even when context
            // is also null.
            checkAccountId(accountId, "accountId is invalid.");

            // null check.
            checkNotNull(context, "context is null.");

            Account tmp = null;

            try {
                tmp = AccountDatabase.getAccountInfoById(accountId);
            } catch (DatabaseException e) {
                throw new MailException(e);
            }

            // -1 means the account or its receive server is missing. Every caller in this class
            // treats -1 as "nothing to do" and returns false, null or 0.
            if (tmp == null) {
                return -1;
            }

            Server receiveServer = tmp.receiveServer;
            if (receiveServer == null) {
                return -1;
            }

            // The receive server's protocol number is what the other methods branch on. The values
            // 0 and 1 have code paths, and any other value is returned unchanged.
            return receiveServer.protocol;
        } catch (Throwable undeclared) {
            throw sneakyThrow(undeclared);
        }
    }

    public static AccountInfo[] getAllAccounts(Context context) throws MailException {
        try {
            try {
                // Order direction 0 selects the plain list; getAccountList reads by order number
                // only for 1. A MailException from it is wrapped in a new MailException before
                // leaving through sneakyThrow.
                return getAccountList(context, 0);
            } catch (MailException e) {
                throw new MailException(e);
            }
        } catch (Throwable undeclared) {
            throw sneakyThrow(undeclared);
        }
    }

    public static FilterInfo[] getAllFilters(Context context) throws MailException {
        try {
            // null check
            checkNotNull(context, "context is null.");

            // The check on the constant -1L always passes.
            checkSignatureIdValid(-1L, "accountId is invalid.");

            FilterDatabase database = new FilterDatabase(context);
            Filter[] results = null;

            try {
                // -1L is the account id passed to read the filter array, the same value used when
                // filters are saved or updated.
                results = database.getFilterInfoArray(-1L);
            } catch (DatabaseException e) {
                throw new MailException(e);
            }

            FilterInfo[] infos = null;
            // A null database result is returned as null. A null entry inside the result also
            // gives null for the whole call.
            if (results != null) {
                infos = new FilterInfo[results.length];
                for (int i = 0; i < results.length; i++) {
                    if (results[i] == null) {
                        return null;
                    }
                    FilterInfo tmp = convertFilterInfo(results[i]);
                    infos[i] = tmp;
                }
            }

            return infos;
        } catch (Throwable undeclared) {
            throw sneakyThrow(undeclared);
        }
    }

    public static void syncFolderMessages(Context context, long accountId, long[] folderId, MailBrokerListener listener) throws MailException {
        // The debug code is logged before any argument check runs.
        CoreDebugCallBackApplication.logCode(MessageCodes.CommunicationFacade_receiveMessage2);
        checkAccountId(accountId, "accountId is invalid.");
        // Only the array reference is checked, not the ids in it. context is not checked in this
        // method, so callers must pass a non-null one to MailBroker.getInstance.
        checkNotNull(folderId, "folderId is invalid.");

        MailBroker broker = MailBroker.getInstance(context);
        // The last argument is 0 when the manual-receive-in-foreground setting is on and 2
        // otherwise. Every broker request in this class that reads that setting makes the same
        // choice. fullDownload is always true here.
        broker.updateMessages(accountId, folderId, true, listener, (SettingsStore.getManualReceiveInForeground() ? 0 : 2));
    }

    public static void syncSingleFolderMessages(
            Context context, long accountId, long folderId, boolean fullDownload, MailBrokerListener listener) throws MailException {
        // The single id is wrapped in an array so the same broker call as syncFolderMessages can
        // be used. The null check on this fresh array always passes.
        long[] folderIds = new long[] {folderId};
        
        CoreDebugCallBackApplication.logCode(MessageCodes.CommunicationFacade_receiveMessage4);
        checkAccountId(accountId, "accountId is invalid.");
        checkNotNull(folderIds, "folderId is invalid.");

        MailBroker broker = MailBroker.getInstance(context);
        // Unlike syncFolderMessages, fullDownload comes from the caller.
        broker.updateMessages(accountId, folderIds, fullDownload, listener, (SettingsStore.getManualReceiveInForeground() ? 0 : 2));
    }

    /**
     * Deletes history entries: action 0 deletes receive entries, 1 deletes send entries, and 7
     * clears both lists by passing null ids. Any other action does nothing and returns false.
     * accountId and messageId are passed unchecked.
     */
    public static boolean performMessageAction(Context context,
            long accountId, long[] messageId, int action) throws MailException {
        try {
            // null check
            checkNotNull(context, "context is null.");

            boolean result = false;
            HistoryDao dao = new HistoryDao(context);
            try {
                // 0: receive history, 1: send history, 7: both, all entries
                if (action == 0) {
                    result = dao.deleteReceiveHistory(accountId, messageId);
                } else if (action == 1) {
                    result = dao.deleteSendHistory(accountId, messageId);
                } else if (action == 7) {
                    // For action 7 only the send-history result is returned, and the
                    // receive-history result is dropped.
                    dao.deleteReceiveHistory(accountId, null);
                    result = dao.deleteSendHistory(accountId, null);
                }
            } catch (DatabaseException e) {
                throw new MailException(e);
            }

            return result;
        } catch (Throwable undeclared) {
            throw sneakyThrow(undeclared);
        }
    }

    /**
     * Saves the filters, then rebuilds the condition list of filter 1 so that it mirrors them.
     * Each saved filter adds a kind-32 marker that references it, followed by copies of its
     * conditions with the logic kind flipped. Kinds 30 and 31 are skipped, kind 29 is skipped when
     * its logic kind is 0, and a filter whose only condition is kind 18 with logic 0 contributes
     * nothing. Old conditions of filter 1 that reference other filters stay in front.
     */
    public static boolean updateFilters(Context context, FilterInfo[] allFilter) throws MailException {
        // The value returned is this first update's result. The later write of filter 1 does not
        // change it.
        boolean result = updateFilters(context, -1L, allFilter);
        {
            ArrayList<FilterConditionInfo> others = new ArrayList<FilterConditionInfo>();
            ArrayList<FilterConditionInfo> filte = new ArrayList<FilterConditionInfo>();
            ArrayList<FilterConditionInfo> tobeAdded = new ArrayList<FilterConditionInfo>();
            ArrayList<FilterConditionInfo> addedAnd = new ArrayList<FilterConditionInfo>();
            ArrayList<FilterConditionInfo> addedOr = new ArrayList<FilterConditionInfo>();
            FilterConditionInfo[] tmpFil = null;
            // Filter 1 is reloaded into the shared MailFolderFacade.defaultFilter field, which the
            // rest of this block edits in place before writing it back.
            MailFolderFacade.defaultFilter = getFilterInfo(context, 1L);
            // filterIds[i] keeps each filter's id, so old conditions that reference these filters
            // can be recognised and replaced below.
            long[] filterIds = new long[allFilter.length];

            for (int i = 0; i < allFilter.length; i++) {
                tmpFil = allFilter[i].getFilterConditionInfo();
                filterIds[i] = allFilter[i].getFilerId();
                // The kind-32 condition with status -1 starts this filter's group and carries the
                // filter id, cast to int, as its reference. An id above Integer.MAX_VALUE wraps
                // around in that cast.
                FilterConditionInfo fi = FilterConditionInfo
                        .newFilterStatusConditionInfo(32, -1);
                fi.setReferenceFilterId((int) filterIds[i]);
                filte.add(fi);
                // set once a condition of this filter has been added
                boolean breakOut = false;
                for (int j = 0; j < tmpFil.length; j++) {
                    if (tmpFil[j].getFilterKind() == 30
                                    || tmpFil[j].getFilterKind() == 31) {

                        continue;
                    }
                    if (tmpFil[j].getFilterKind() == 18) {
                        int logicKind = tmpFil[j].getLogicKind();
                        // When the filter's single condition is kind 18 with logic kind 0, the
                        // loop stops before anything is copied. breakOut then stays false, and the
                        // marker is removed below.
                        if (logicKind == 0 && tmpFil.length == 1) {
                            break;
                        }
                    }
                    // Logic kind 0 becomes 1 in the copy, and any other logic kind becomes 0.
                    // Every copy references the owning filter by its id.
                    if (tmpFil[j].getLogicKind() == 0) {
                        if (tmpFil[j].getFilterKind() == 29) {

                            continue;
                        }
                        FilterConditionInfo tmf = new FilterConditionInfo(tmpFil[j]);
                        tmf.setLogicKind(1);
                        tmf.setReferenceFilterId((int) allFilter[i].getFilerId());
                        addedAnd.add(tmf);
                        filte.add(tmf);
                    } else {

                        FilterConditionInfo tmf = new FilterConditionInfo(tmpFil[j]);
                        tmf.setLogicKind(0);
                        tmf.setReferenceFilterId((int) allFilter[i].getFilerId());
                        addedOr.add(tmf);
                        filte.add(tmf);
                    }
                    breakOut = true;
                }
                // When no condition was copied, the last element of filte is the marker added for
                // this filter, so removing the tail drops just that marker. Example: a filter
                // whose conditions are only kinds 30 and 31 adds its marker and then removes it.
                if (!breakOut) {
                    filte.remove(filte.size() - 1);
                }

            }
            FilterConditionInfo[] oldConditions = MailFolderFacade.defaultFilter.getFilterConditionInfo();
            ArrayList<FilterConditionInfo> oldOrs = new ArrayList<FilterConditionInfo>();
            ArrayList<FilterConditionInfo> oldAnds = new ArrayList<FilterConditionInfo>();
            // An old condition whose reference id matches a saved filter is dropped, because fresh
            // copies were built above. Every other old condition is kept with its logic kind
            // unchanged.
            for (int i = 0; i < oldConditions.length; i++) {
                FilterConditionInfo temp = new FilterConditionInfo(oldConditions[i]);
                boolean found = false;
                for (int j = 0; j < allFilter.length; j++) {
                    if (temp.getReferenceFilterId() == filterIds[j]) {
                        found = true;
                        break;
                    }

                }
                if (!found) {
                    if (oldConditions[i].getLogicKind() == 0) {
                        oldOrs.add(temp);
                        others.add(temp);
                    } else {
                        oldAnds.add(temp);
                        others.add(temp);
                    }
                }
            }
            // Kept conditions come first, then the groups built from allFilter. Example: [old A,
            // old B, marker 5, copy of 5's condition].
            tobeAdded.addAll(others);
            tobeAdded.addAll(filte);
            FilterConditionInfo[] finalAdd = new FilterConditionInfo[tobeAdded.size()];
            MailFolderFacade.defaultFilter.setFilterConditionInfo(tobeAdded.toArray(finalAdd));

            // Filter 1 is written back with accountId -1L, like the first update, and this result
            // is ignored.
            updateFilters(context, -1L, new FilterInfo[]{MailFolderFacade.defaultFilter});
        }
        return result;
    }

    /**
     * Returns false without doing anything when there is not enough free storage; the storage
     * check runs before AppContext is set.
     */
    public static boolean initialize(final Context context, InitializeResult initializeResult) {

        if (!CarrierCharset.hasFreeStorageSpace()) {
            return false;
        }

        // AppContext
        AppContext.init(context.getApplicationContext());

        // DB
        boolean isInitDb;
        // A DatabaseException gives false and skips the broker, the observer and the tmp cleanup
        // below. A false return from MailDatabase.initialize does not skip them; it is only
        // returned at the end.
        try {
            isInitDb = MailDatabase.initialize(context.getApplicationContext(), initializeResult);
        } catch (DatabaseException e1) {
            isInitDb = false;
            return isInitDb;
        }

        // MailBroker
        Context ctx = context.getApplicationContext();
        // The HTML converter's handler is set up on the calling thread before the broker instance
        // is obtained.
        HtmlConvert.initHandler();
        MailBroker broker = MailBroker.getInstance(ctx);

        // contentObsever
        int permissionCheck2 = context.checkSelfPermission(Manifest.permission.READ_CONTACTS);

        // The contacts observer is registered only when READ_CONTACTS is granted, so without that
        // permission contact changes are not observed. Registration errors are printed and
        // ignored.
        if (permissionCheck2 == PackageManager.PERMISSION_GRANTED) {
            // new Handler() binds to the calling thread's Looper, so this branch needs a thread
            // that has one, such as the main thread.
            Handler handlerContentObserver = new Handler();
            MailChangeObserver mailChangeObserver = new MailChangeObserver(handlerContentObserver,
                    handlerContentObserver);
            try {
                context.getContentResolver()
                        .registerContentObserver(ContactsContract.Contacts.CONTENT_URI, false, mailChangeObserver);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        // Every entry of the tmp directory beside the app's files directory is deleted at
        // start-up. File.delete removes only empty directories and its failures are ignored, so
        // leftovers stay without an error.
        File dir = new File(context.getFilesDir().getParentFile().getPath() + "/tmp");
        File[] arr = dir.listFiles();
        if (arr != null) {
            for (File file : arr) {
                file.delete();
            }
        }

        return isInitDb;
    }

	/**
	 * Returns the new account id, -7 when 10 accounts already exist, or -8 when the name is
	 * already taken. When the incoming server's protocol is 1, four folders are also created:
	 * INBOX of kind 0, SENT of kind 1, TRASH of kind 4 and a draft folder of kind 2.
	 */
	public static long addAccount(Context context, AccountInfo accountInfo) throws MailException {
		try {
			checkNotNull(context, "context is null.");
			checkNotNull(accountInfo, "accountInfo is null.");
			checkNotNull(accountInfo.getName(), "accountInfo.getName() is null.");
			checkNotNull(accountInfo.getOutgoingServer(), "accountInfo.getOutgoingServer() is null.");
			checkNotNull(accountInfo.getOutgoingServer().getPassword(),
					"accountInfo.getOutgoingServer().getPassword() is null.");
			checkNotNull(accountInfo.getIncomingServer(), "accountInfo.getIncomingServer() is null.");
			checkNotNull(accountInfo.getIncomingServer().getPassword(),
					"accountInfo.getIncomingServer().getPassword() is null.");
			long result = 0;
			try {
				// Example: with 10 stored accounts, 10 >= 10 holds, and the method returns -7
				// before any write.
				long maxAccountCount = 10;
				AccountInfo[] accountList = getAllAccounts(context);
				int accountCount = (accountList == null) ? 0 : accountList.length;
				if (accountCount >= maxAccountCount) {
					return -7L;
				}
				// アカウントの重複チェック
				for (int i = 0; i < accountCount; i++) {
					// Null entries and null names are skipped here, whereas updateAccount rejects
					// them. Only an exact, case-sensitive name match returns -8.
					if (accountList[i] == null || accountList[i].getName() == null) {
						continue;
					}
					if (accountInfo.getName().equals(accountList[i].getName())) {
						return -8L;
					}
				}
				String sendPass = accountInfo.getOutgoingServer().getPassword();
				String recvPass = accountInfo.getIncomingServer().getPassword();
				String sendUser = accountInfo.getOutgoingServer().getUserName();
				String recvUser = accountInfo.getIncomingServer().getUserName();

				String encryptSendPass = CodecUtils.encryptString(sendPass);
				String encryptRecvPass = CodecUtils.encryptString(recvPass);
				String encryptSendUser = CodecUtils.encryptString(sendUser);
				String encryptRecvUser = CodecUtils.encryptString(recvUser);
				// アカウントをDBへ挿入
				Server sendServer = new Server(accountInfo.getOutgoingServer(), encryptSendUser, encryptSendPass);
				Server recvServer = new Server(accountInfo.getIncomingServer(), encryptRecvUser, encryptRecvPass);
				Account account = new Account(accountInfo, sendServer, recvServer);
				// The account row is written before the broker refresh and the folder creation, so
				// a failure in those later steps leaves the account stored.
				long id = AccountDatabase.createAccount(accountInfo.getName(), account);
				MailBroker.getInstance(context).refreshAccount(context, id);
				// リモートアカウントの場合は予約フォルダを登録する。
				if (accountInfo.getIncomingServer().protocol == 1) {
					// 予約フォルダを作成
					Folder[] folders = new Folder[4];
					// 受信済フォルダ（INBOX）
					folders[0] = new Folder();
					// Each reserved folder starts with id 0, number 0, period 0, allMessages on,
					// hidden off, visible on, no distributions and empty ringtone and uidValidity
					// strings.
					folders[0].name = "INBOX";
					folders[0].id = 0;
					folders[0].icon = new Icon();
					folders[0].period = 0;
					folders[0].kind = 0;
					folders[0].icon = new Icon();
					folders[0].allMessages = true;
					folders[0].number = 0;
					folders[0].distributions = null;
					// 表示制御フラグ
					folders[0].hidden = false;
					folders[0].ringtonePath = "";
					folders[0].visible = true;
					folders[0].uidValidity = "";
					// 送信済フォルダ（SENT）
					folders[1] = new Folder();
					folders[1].name = "SENT";
					folders[1].id = 0;
					folders[1].icon = new Icon();
					folders[1].period = 0;
					folders[1].kind = 1;
					folders[1].icon = new Icon();
					folders[1].allMessages = true;
					folders[1].number = 0;
					folders[1].distributions = null;
					// 表示制御フラグ
					folders[1].hidden = false;
					folders[1].ringtonePath = "";
					folders[1].visible = true;
					folders[1].uidValidity = "";
					// 削除済フォルダ（TRASH）
					folders[2] = new Folder();
					folders[2].name = "TRASH";
					folders[2].id = 0;
					folders[2].icon = new Icon();
					folders[2].period = 0;
					folders[2].kind = 4;
					folders[2].icon = new Icon();
					folders[2].allMessages = true;
					folders[2].number = 0;
					folders[2].distributions = null;
					// 表示制御フラグ
					folders[2].hidden = false;
					folders[2].ringtonePath = "";
					folders[2].visible = true;
					folders[2].uidValidity = "";
					// 下書きフォルダ（DRAFT）
					String draftName = "DRAFT";
					// For one specific receive-server host name the draft folder is named DRAFTS
					// instead of DRAFT. The comparison ignores case.
					if ("imap.spmode.ne.jp".equalsIgnoreCase(recvServer.serverName)) {
						draftName = "DRAFTS";
					}
					folders[3] = new Folder();
					folders[3].name = draftName;
					folders[3].id = 0;
					folders[3].icon = new Icon();
					folders[3].period = 0;
					folders[3].kind = 2;
					folders[3].icon = new Icon();
					folders[3].allMessages = true;
					folders[3].number = 0;
					folders[3].distributions = null;
					// 表示制御フラグ
					folders[3].hidden = false;
					folders[3].ringtonePath = "";
					folders[3].visible = true;
					folders[3].uidValidity = "";
					// All four folders are created under the new account id in one call.
					FolderLookup.createFolders(id, folders);
				}

				result = id;
			} catch (DatabaseException e) {
				throw new MailException(e);
			}
			return result;
		} catch (Throwable thrown) {
			throw sneakyThrow(thrown);
		}
	}

	public static void cancelAll(Context context) throws MailException {
		checkNotNull(context, "context is null.");
		MailBroker instance = MailBroker.getInstance(context);
		// Asks the broker to cancel its work. cancelAll2 calls shutdown instead.
		instance.cancelAll();
	}

	/**
	 * Sets or clears the favorite mark. Type 0 writes a Note through setMessageStatus
	 * synchronously and returns its result. Type 1 writes a Paging through setMessageStatusAsync
	 * and returns true as soon as the local update is made. Type -1 returns false, and so does any
	 * other type.
	 */
	public static boolean updateMessages(Context context, long accountId, long folderId, long[] messageIdList,
			boolean sign, MailBrokerListener listener) throws MailException {
		checkAccountId(accountId, "accountId is invalid.");
		checkNonNegativeId(folderId, "folderId is invalid.");
		checkNotNull(messageIdList, "messageId is null.");
		checkNotNull(context, "context is null.");
		boolean result = false;
		int protocol = getAccountType(context, accountId);
		if (protocol == -1) {
			return false;
		} else if (protocol == 0) {
			Note update = new Note();
			update.favorite = sign ? 1 : 0;
			result = setMessageStatus(context, accountId, folderId, messageIdList, update);
		} else if (protocol == 1) {
			Paging update = new Paging();
			update.favorite = sign ? 1 : 0;
			setMessageStatusAsync(context, accountId, folderId, messageIdList, update, listener);
			result = true;
		} else {
			StringBuilderUtil.concat(" protocol : ", protocol);
		}
		return result;
	}

	/**
	 * Reads the first 30 entries of the receive (0) or send (1) history, and any other type gives
	 * null. The two checks on the constant 0 always pass.
	 */
	public static MailHistoryInfo[] getMailHistory(Context context, long accountId, int historyType) throws MailException {
		checkNotNull(context, "context is null.");
		checkAccountId(0, "start is invalid.");
		checkAccountId(0, "number is invalid.");
		try {
			HistoryDao historyDao = new HistoryDao(context);
			MailHistoryInfo[] infoList = null;
			Schedule[] list = null;
			if (historyType == 0) {
				list = historyDao.getReceiveHistory(accountId, 0, 30);
			} else if (historyType == 1) {
				list = historyDao.getSendHistory(accountId, 0, 30);
			}
			if (list != null) {
				MailHistoryInfo[] result = new MailHistoryInfo[list.length];
				for (int i = 0; i < list.length; i++) {
					// A null entry returns infoList, which is still null at this point, so the
					// caller gets null rather than a partial array.
					if (list[i] == null) {
						return infoList;
					}
					result[i] = convertMailHistoryInfo(list[i]);
				}
				return result;
			}
			return infoList;
		} catch (DatabaseException e) {
			throw new MailException(e);
		}
	}

	public static boolean removeSignature(Context context, long signatureId) throws MailException {
		checkNotNull(context, "context is null.");
		// Ids of -1 and 0 pass the check and reach deleteSignature.
		checkSignatureId(signatureId, "signatureId is invalid.");
		try {
			SignatureDatabase signatureDatabase = new SignatureDatabase();
			return signatureDatabase.deleteSignature(signatureId);
		} catch (DatabaseException e) {
			throw new MailException(e);
		}
	}

	/**
	 * orderDirection 1 reads the accounts by order number, and every other value reads the default
	 * list. Passwords and user names are decrypted into Server copies before conversion.
	 */
	public static AccountInfo[] getAccountList(Context context, int orderDirection) throws MailException {
		checkNotNull(context, "context is null.");
		try {
			Account[] list;
			if (orderDirection != 1) {
				list = AccountDatabase.getAccountInfoList();
			} else {
				list = AccountDatabase.getAccountInfoListByOrderNumber();
			}
			if (list == null) {
				return null;
			}
			AccountInfo[] result = new AccountInfo[list.length];
			for (int i = 0; i < list.length; i++) {
				if (list[i] == null) {
					return null;
				}
				long id = list[i].id;
				String name = list[i].name;
				String displayName = list[i].displayName;
				String address = list[i].address;
				// Here sendServer becomes outgoingServer and receiveServer becomes incomingServer.
				// The values are written straight into the AccountInfo fields rather than through
				// setters.
				Server sendServer = new Server(list[i].sendServer);
				Server receiveServer = new Server(list[i].receiveServer);
				int ordinal = list[i].orderNumber;
				boolean retentionPeriodAsDefault = list[i].carrierAccount;
				long accountIconId = list[i].iconId;
				Icon iconInfo = list[i].icon;
				// Decryption writes into the copies, so the Account records returned by the
				// database keep their encrypted values.
				sendServer.password = CodecUtils.decryptString(list[i].sendServer.password);
				receiveServer.password = CodecUtils.decryptString(list[i].receiveServer.password);
				sendServer.userName = CodecUtils.decryptString(list[i].sendServer.userName);
				receiveServer.userName = CodecUtils.decryptString(list[i].receiveServer.userName);
				AccountInfo info = new AccountInfo();
				info.id = id;
				info.name = name;
				info.displayName = displayName;
				info.address = address;
				info.outgoingServer = toServerInfo(sendServer);
				info.incomingServer = toServerInfo(receiveServer);
				info.orderNumber = ordinal;
				info.carrierAccount = retentionPeriodAsDefault;
				info.accountIconId = accountIconId;
				if (iconInfo != null) {
					info.iconInfo = convertIconInfo(iconInfo);
				}

				result[i] = info;
			}
			return result;
		} catch (DatabaseException e) {
			throw new MailException(e);
		}
	}

	/**
	 * This calls shutdown on the broker, whereas cancelAll calls cancelAll.
	 */
	public static void cancelAll2(Context context) throws MailException {
		checkNotNull(context, "context is invalid.");
		MailBroker instance = MailBroker.getInstance(context);
		instance.shutdown();
	}

	// 受信ルールを取得する。
	public static FilterInfo getFilter(Context context, String filterId) throws MailException {
		// Here the filter is found by its name through getFilterInfoByName. An unknown name gives
		// a null Filter, which convertFilterInfo turns into null. The check on -1 always passes.
		checkNotNull(context, "context is null.");
		checkSignatureIdValid(-1, "accountId is invalid.");
		checkNotNull(filterId, "filterId is invalid.");
		Filter info = null;
		try {
			FilterDatabase database = new FilterDatabase(context);
			info = database.getFilterInfoByName(filterId);
		} catch (DatabaseException e) {
			throw new MailException(e);
		}
		FilterInfo result = convertFilterInfo(info);
		return result;
	}

	/**
	 * Accounts whose type is not 1, unknown ones included, return at once. For type 1 the broker
	 * syncs the folder and reports to the listener.
	 */
	public static void loadFolder(Context context, long accountId, long folderId, MailBrokerListener listener) throws MailException {
		checkNotNull(context, "context is null.");
		checkAccountId(accountId, "accountId is invalid.");
		checkNonNegativeId(folderId, "folderId is invalid.");
		int accountType = getAccountType(context, accountId);
		if (accountType != 1) {
			return;
		}
		MailBroker instance = MailBroker.getInstance(context);
		instance.syncFolders(accountId, folderId, listener);
	}

	/**
	 * accountId is checked inside getAccountType. Type 0 uses the PopMessageStore move that
	 * matches the folder's type, passing false, and succeeds only if every id comes back. Type 1
	 * sends the messages to the first folder returned for kind 4 through moveMessages.
	 */
	public static boolean moveToTrash(Context context, long accountId, long folderId, long[] messageIdList,
			MailBrokerListener listener) throws MailException {
		checkNonNegativeId(folderId, "folderId is invalid.");
		checkNotNull(messageIdList, "messageId is null.");
		checkNotNull(context, "context is null.");
		boolean result = false;
		int protocol = getAccountType(context, accountId);
		if (protocol == 0) {
			PopMessageStore messageStore = new PopMessageStore(context);
			try {
				// Folder type 4, or any type other than 0 to 3, leaves resultList null, so the
				// result is false.
				int folderType = FolderDao.getFolderType(accountId, folderId);
				long[] resultList = null;
				if (folderType == 0) {
					resultList = messageStore.moveMessagesToInbox(accountId, messageIdList, false);
				} else if (folderType == 1) {
					resultList = messageStore.moveMessagesToSend(accountId, messageIdList, false);
				} else if (folderType == 2) {
					resultList = messageStore.moveMessagesToUnsent(accountId, messageIdList, false);
				} else if (folderType == 3) {
					resultList = messageStore.moveMessagesToCarrier(accountId, messageIdList, false);
				}
				// Example: moving 3 ids when the store returns 2 gives false, although those 2 may
				// already have been moved.
				if ((resultList != null) && (resultList.length == messageIdList.length)) {
					result = true;
				} else {
					result = false;
				}
			} catch (DatabaseException e) {
				throw new MailException(e);
			}
		} else if (protocol == 1) {
			Folder[] folders;
			try {
				// DBから移動先フォルダのキーを取得
				folders = FolderLookup.getFolderListByKind(accountId, 4, 1, 1);
			} catch (DatabaseException e) {
				throw new MailException(e);
			}
			if (folders == null) {
				return false;
			}
			// The first folder returned by the kind lookup is the destination.
			long folderIdDest = folders[0].id;
			Folder folder;
			try {
				folder = FolderLookup.getFolderInfo(accountId, folderId);
			} catch (DatabaseException e) {
				throw new MailException(e);
			}
			// The source folder must exist; apart from this check, its record is not used.
			if (folder != null) {
				result = moveMessages(context, accountId, folderId, messageIdList, folderIdDest, listener);
			} else {
				return false;
			}
		} else if (protocol == -1) {
			return false;
		} else {
			StringBuilderUtil.concat(" protocol : ", protocol);
		}

		return result;
	}

	/**
	 * For each listed message, saveMessageLite moves it into the account's first kind-4 folder
	 * inside open transactions. Each message gets its own savepoints on the common and account
	 * databases, which are released on success and rolled back on failure. The listener's flag is
	 * read before each message and ends the loop when true. After a rollback, or once 100 messages
	 * have left pending operations, applyPending ends the open transactions, and the next message
	 * begins new ones.
	 */
	public static void setMessageInfos3(final Context context, final MessageInfoLite[] messageLiteList,
			final FlagHolder listener) {
		try {
			checkNotNull(context, "context is null.");
			checkArrayNotNull(messageLiteList, "messageLiteList is invalid.");
			checkNotNull(listener, "listener is null.");
			// batchSize is the number of messages with pending operations after which the
			// transactions are ended and reopened.
			int batchSize = 100;
			// userDbMap maps account ids to helpers, and userDbList maps helpers to their writable
			// database, so each account's transaction is begun once per batch.
			HashMap<Long, MailDatabaseHelper> userDbMap = new HashMap<Long, MailDatabaseHelper>();
			HashMap<MailDatabaseHelper, SQLiteDatabase> userDbList = new HashMap<MailDatabaseHelper, SQLiteDatabase>();
			SQLiteDatabase userDatabase = null;
			MailDatabaseHelper commonDatabaseHelper = null;
			SQLiteDatabase commonDatabase = null;
			MessageInfoLite liteItem = null;
			long accountId = 0;
			long messageId = 0;
			long folderId = 0;
			int counter = 0;
			try {
				for (int j = 0; j < messageLiteList.length; j++) {
					accountId = messageLiteList[j].getAccountId();
					messageId = messageLiteList[j].getMessageId();
					folderId = messageLiteList[j].getFolderId();
					if (listener.getFlag()) {
						break;
					}
					// Common DB
					if (commonDatabaseHelper == null) {
						// The common transaction is begun lazily: on the first message, and again
						// after each batch end, which sets commonDatabaseHelper back to null.
						commonDatabaseHelper = MailDatabase.getCommonDatabase();
						if (commonDatabaseHelper == null) {
							Logger.error("setMessageInfoExec : common db access error");
							throw new MailException(-99);
						}
						commonDatabase = commonDatabaseHelper.getWritableDatabase();
						commonDatabaseHelper.beginImmediateTransaction(commonDatabase);
					}
					// A helper already in userDbMap reuses its open database and transaction;
					// otherwise a new immediate transaction is begun for that account.
					MailDatabaseHelper userDatabaseHelper = userDbMap.get(accountId);
					if (userDatabaseHelper != null) {
						userDatabase = userDbList.get(userDatabaseHelper);
					} else {
						userDatabaseHelper = MailDatabase.getDatabase(accountId);
						if (userDatabaseHelper == null) {
							Logger.error("setMessageInfoExec : user db access error");
							throw new MailException(-99);
						}
						userDbMap.put(accountId, userDatabaseHelper);
						userDatabase = userDatabaseHelper.getWritableDatabase();
						userDatabaseHelper.beginImmediateTransaction(userDatabase);
						userDbList.put(userDatabaseHelper, userDatabase);
					}
					boolean isError = false;
					try {
						// onEvent is sent with phase 1 before the work on message j. Phase 2
						// follows when the savepoints are released and phase 3 when they are
						// rolled back.
						listener.onEvent(j, 1, -1, -1, 0, 1);
						// Session per mail save (mail-body transaction isolation)
						commonDatabase.execSQL("SAVEPOINT common");
						userDatabase.execSQL("SAVEPOINT user");
						// File tracking and deferred operations start together with the
						// savepoints, so a rollback can also discard the files and deferred work
						// of this message.
						TempFileRegistry.startTracking();
						PendingMessageOps.beginDeferred();
						liteItem = saveMessageLite(context, accountId, folderId, messageId, commonDatabase, userDatabase);
					} catch (Throwable e) {
						// When a throwable escapes, the savepoints are released with phase 2 if
						// nothing is pending, and rolled back with phase 3 otherwise. The
						// throwable then reaches the finally block.
						if (!PendingMessageOps.hasPending() && !PendingMessageOps.hasPending()) {
							userDatabase.execSQL("RELEASE SAVEPOINT user");
							commonDatabase.execSQL("RELEASE SAVEPOINT common");
							TempFileRegistry.stopTracking();
							PendingMessageOps.flushDeferred();
							listener.onEvent(j, 2, -1, -1, 1, 1);
						} else {
							userDatabase.execSQL("ROLLBACK TO SAVEPOINT user");
							commonDatabase.execSQL("ROLLBACK TO SAVEPOINT common");
							TempFileRegistry.discardTracked();
							PendingMessageOps.cancelDeferred();
							listener.onEvent(j, 3, -1, -1, 1, 1);
						}
						throw e;
					}
					// A null result marks an error, but the mark is cleared when nothing is
					// pending. The rollback below therefore runs only when saveMessageLite
					// returned null while operations were pending.
					if (liteItem == null) {
						isError = true;
					}
					if (!PendingMessageOps.hasPending()) {
						isError = false;
					}
					if (isError) {
						userDatabase.execSQL("ROLLBACK TO SAVEPOINT user");
						commonDatabase.execSQL("ROLLBACK TO SAVEPOINT common");
						TempFileRegistry.discardTracked();
						PendingMessageOps.cancelDeferred();
						listener.onEvent(j, 3, -1, -1, 1, 1);
					} else {
						// Only messages that leave pending operations count toward the batch of
						// 100.
						if (PendingMessageOps.hasPending()) {
							counter++;
						}
						userDatabase.execSQL("RELEASE SAVEPOINT user");
						commonDatabase.execSQL("RELEASE SAVEPOINT common");
						TempFileRegistry.stopTracking();
						PendingMessageOps.flushDeferred();
						if (liteItem != null) {
							long resultMessageId = liteItem.getMessageId();
							long resultFolderId = liteItem.getFolderId();
							listener.onEvent(j, 2, resultMessageId, resultFolderId, 1, 1);
						} else {
							listener.onEvent(j, 2, -1, -1, 1, 1);
						}
					}
					// エラー時または一定件数ごとにDBを反映して開き直す
					if (isError || batchSize <= counter) {
						// applyPending ends the open transactions on the common and account
						// databases. The account-helper map is then cleared, so the next message
						// begins fresh transactions.
						PendingMessageOps.applyPending(commonDatabaseHelper, commonDatabase, null, null, userDbMap, userDbList);
						userDbMap.clear();
						commonDatabaseHelper = null;
						commonDatabase = null;
						counter = 0;
					}
				}
			} finally {
				// The finally block ends whatever transactions are still open, also after a break
				// on the flag or a throwable. Right after a batch end, commonDatabaseHelper is
				// null, so this call receives nulls for the common database.
				PendingMessageOps.applyPending(commonDatabaseHelper, commonDatabase, null, null, userDbMap, userDbList);
			}
		} catch (Throwable thrown) {
			throw sneakyThrow(thrown);
		}
	}

	/**
	 * Copies a Server into a new ServerInfo field by field. A null server gives null.
	 */
	static ServerInfo toServerInfo(Server server) {
		if (server == null) {
			return null;
		}

		int protocol = server.protocol;
		ServerInfo serverInfo = new ServerInfo();
		serverInfo.serverId = server.serverId;
		serverInfo.protocol = protocol;
		serverInfo.password = server.password;
		serverInfo.portNumber = server.portNumber;
		serverInfo.prefix = server.prefix;
		serverInfo.security = server.security;
		serverInfo.serverName = server.serverName;
		serverInfo.userName = server.userName;
		// useIdle is copied only for protocol 1, so for other protocols the ServerInfo keeps its
		// default.
		if (protocol == 1) {
			serverInfo.useIdle = server.useIdle;
		}
		serverInfo.authentication = server.authentication;
		serverInfo.useLogin = server.useLogin;
		return serverInfo;
	}

	/**
	 * Only type-1 accounts reach the broker, through syncFolders2; the int overload below calls
	 * syncFolder instead. The context check happens inside getAccountType.
	 */
	public static void syncFolder(Context context, long accountId, long folderId,
			MailBrokerListener listener) throws MailException {
		checkAccountId(accountId, "accountId is invalid.");
		checkNonNegativeId(folderId, "folderId is invalid.");

		int protocol = getAccountType(context, accountId);
		if (protocol == 1) {
			MailBroker.getInstance(context).syncFolders2(accountId, folderId, listener);
		}

	}

	/**
	 * Sets protectionState to 1 or 0. Type 0 writes synchronously and returns the store's result.
	 * Type 1 calls setMessageStatusAsync with no listener, so no folder sync follows, and returns
	 * true.
	 */
	public static boolean setMessagesFlagged(Context context, long accountId, long folderId, long[] messageIds,
			boolean isFlagged) throws MailException {
		checkAccountId(accountId, "accountId is invalid.");
		checkNonNegativeId(folderId, "folderId is invalid.");
		checkNotNull(messageIds, "messageId is null.");
		checkNotNull(context, "context is null.");
		boolean result = false;
		int accountType = getAccountType(context, accountId);

		if (accountType == -1) {
			return result;
		} else if (accountType == 0) {
			MessageStatus status = new MessageStatus();

			status.protectionState = (isFlagged ? 1 : 0);
			result = setMessageStatus(context, accountId, folderId, messageIds, status);
		} else if (accountType == 1) {
			Paging paging = new Paging();
			paging.protectionState = (isFlagged ? 1 : 0);
			setMessageStatusAsync(context, accountId, folderId, messageIds, paging, null);

			result = true;
		} else {

			StringBuilderUtil.concat(" protocol : ", accountType);
		}
		return result;
	}

	/**
	 * Only the filter order changes. Each filter adds a pair of its id and its number, and
	 * setFilterNumbers stores the whole list. A null element throws NullPointerException when its
	 * id is read.
	 */
	public static boolean saveFilters2(Context context, FilterInfo[] filterInfo)
			throws MailException {
		checkSignatureIdValid(-1L, "accountId is invalid.");
		checkNotNull(context, "context is null.");
		checkArrayNotNull(filterInfo, "filterInfo is invalid.");

		ArrayList filterTargetNumberList = new ArrayList();

		for (int i = 0; i < filterInfo.length; ++i) {
			filterTargetNumberList.add(new Pair(Long.valueOf(filterInfo[i].getFilerId()),
					Integer.valueOf(filterInfo[i].getFilerNumber())));
		}

		FilterDatabase epData = new FilterDatabase(context);
		try {
			return epData.setFilterNumbers(filterTargetNumberList);
		} catch (DatabaseException e) {
			throw new MailException(e);
		}
	}

	/**
	 * Type 0 reads the header from PopMessageStore and type 1 from MessageStore; unknown accounts
	 * and other types give null. Every throwable, including the MailException raised here, leaves
	 * through sneakyThrow.
	 */
	public static MessageInfo getMessageInfo(Context context, IdInfo idInfo) throws MailException {
		try {
			checkNotNull(context, "context is null.");
			checkNotNull(idInfo, "idInfo is null.");

			// The account type decides the header store. The account id from idInfo is then set on
			// the result by toMessageInfoWithUid.
			int protocol = getAccountType(context, idInfo.getAccountId());

			if (protocol == -1) {
				return null;
			}

			if (protocol == 0) {
				PopMessageStore messageStore = new PopMessageStore(context);
				MessageRecord messageRecord;
				try {
					messageRecord = messageStore.getMessageHeader(idInfo.getAccountId(), idInfo.getFolderId(),
							idInfo.getMessageId(), false);
				} catch (DatabaseException e) {
					throw new MailException(e);
				}

				if (messageRecord == null) {
					return null;
				} else {
					return toMessageInfoWithUid(messageRecord, idInfo.getAccountId());
				}

			} else if (protocol == 1) {
				MessageStore messageStore = new MessageStore(context);
				MessageRecord messageRecord;
				try {
					messageRecord = messageStore.getMessageHeader(idInfo.getAccountId(), idInfo.getFolderId(),
							idInfo.getMessageId(), false);
				} catch (DatabaseException e) {
					throw new MailException(e);
				}

				if (messageRecord == null) {
					return null;
				} else {
					return toMessageInfoWithUid(messageRecord, idInfo.getAccountId());
				}

			}

			StringBuilderUtil.concat(" protocol : ", protocol);
			return null;
		} catch (Throwable undeclared) {
			throw sneakyThrow(undeclared);
		}
	}

	/**
	 * Maps an address Item: type to kind, value to displayName, extra to realAddress and title to
	 * mRegistrationName. A null item gives null, which toMessageInfo stores as a null array
	 * element.
	 */
	static AddressInfo toAddressInfo(Item item) {
		if (item == null) {
			return null;
		}

		AddressInfo addressInfo = new AddressInfo();
		addressInfo.kind = item.type;
		addressInfo.displayName = item.value;
		addressInfo.realAddress = item.extra;
		addressInfo.mRegistrationName = item.title;
		return addressInfo;
	}

	/**
	 * Sets the read state and whether the new-arrival mark is cleared. The debug logging reads
	 * messageIds[0], so an empty array throws ArrayIndexOutOfBoundsException for types 0 and 1.
	 * Type 1 updates through setMessageStatusAsync with the listener and returns true.
	 */
	public static boolean changeReadState(Context context, long accountId,
			long folderId, long[] messageIds, boolean isRead, boolean isDefaultColor,
			MailBrokerListener listener) throws MailException {
		checkAccountId(accountId, "accountId is invalid.");
		checkNonNegativeId(folderId, "folderId is invalid.");
		checkNotNull(messageIds, "messageId is null.");
		checkNotNull(context, "context is null.");
		boolean result = false;
		int accountType = getAccountType(context, accountId);

		if (accountType == -1) {
			return result;
		} else if (accountType == 0) {
			MessageStatus status = new MessageStatus();
			status.readState = (isRead ? 1 : 0);
			status.clearNewArrived = isDefaultColor;
			Logger.debug("changeReadState pop aid = " + accountId + " folderId = " + folderId
					+ " messageId " + messageIds[0]);

			result = setMessageStatus(context, accountId, folderId, messageIds, status);
		} else if (accountType == 1) {
			Logger.debug("changeReadState imap aid = " + accountId + " folderId = " + folderId
					+ " messageId " + messageIds[0]);

			Paging paging = new Paging();
			paging.readState = (isRead ? 1 : 0);
			paging.clearNewArrived = isDefaultColor;
			setMessageStatusAsync(context, accountId, folderId, messageIds, paging, listener);

			result = true;
		} else {

			StringBuilderUtil.concat(" protocol : ", accountType);
		}
		return result;
	}

	public static void syncAccount(Context context, long accountId,
			MailBrokerListener listener) throws MailException {
		checkNotNull(context, "context is null.");
		checkAccountId(accountId, "accountId is invalid.");

		// Only type-1 accounts call the broker's cancelMailbox with the listener; other types do
		// nothing.
		int protocol = getAccountType(context, accountId);
		if (protocol == 1)
			MailBroker.getInstance(context).cancelMailbox(accountId, listener);
	}

	/**
	 * The debug code is logged before the context check. isPeriodic and the listener go to
	 * updateAllFolders unchanged.
	 */
	public static void syncAllAccounts(Context context, boolean isPeriodic,
			MailBrokerListener listener) throws MailException {
		CoreDebugCallBackApplication.logCode(MessageCodes.CommunicationFacade_updateAllAccountForViewMailbox);
		checkNotNull(context, "context is null.");

		MailBroker.getInstance(context).updateAllFolders(isPeriodic, listener,
				(SettingsStore.getManualReceiveInForeground()) ? 0 : 2);
	}

	/**
	 * This method has no throws clause, so the MailException from a null context leaves through
	 * sneakyThrow.
	 */
	public static void syncAccountOption(Context context, int syncType,
			boolean isBackground, MailBrokerListener listener) {
		checkNotNull(context, "context is null.");

		MailBroker.getInstance(context).updateFolder(syncType, isBackground, listener,
				(SettingsStore.getManualReceiveInForeground()) ? 0 : 2);
	}

	/**
	 * folderId goes through checkAccountId, which applies the same rule as checkNonNegativeId.
	 * Messages are handled one at a time, and the first failure returns false, leaving the
	 * messages already moved in their new place.
	 */
	public static boolean restoreFromTrash(Context context, long accountId, long folderId,
			long[] messageIds, MailBrokerListener listener) throws MailException {
		checkAccountId(folderId, "folderId is invalid.");
		checkNotNull(messageIds, "messageId is null.");
		checkNotNull(context, "context is null.");
		boolean result = false;
		int protocol = getAccountType(context, accountId);

		if (protocol == -1) {
			return result;
		}

		if (protocol == 0) {
			PopMessageStore messageStore2 = new PopMessageStore(context);
			for (int i = 0; i < messageIds.length; i++) {
				long[] tmp;
				int mailType;
				try {
					// For type 0 the stored message type chooses the move, with true passed. An
					// unknown type sets tmp to null, which ends the loop with false.
					mailType = messageStore2.getDustMessageType(accountId, messageIds[i]);
					tmp = new long[1];
					tmp[0] = messageIds[i];
					if (mailType == 0) {
						tmp = messageStore2.moveMessagesToInbox(accountId, tmp, true);
					} else if (mailType == 1) {
						tmp = messageStore2.moveMessagesToSend(accountId, tmp, true);
					} else if (mailType == 2) {
						tmp = messageStore2.moveMessagesToUnsent(accountId, tmp, true);
					} else if (mailType == 3) {
						tmp = messageStore2.moveMessagesToCarrier(accountId, tmp, true);
					} else {
						tmp = null;
					}
				} catch (DatabaseException e) {
					throw new MailException(e);
				}
				if (tmp == null) {
					return result;
				}
			}

			result = true;
		} else if (protocol == 1) {
			MessageStore messageStore = new MessageStore(context);
			for (int i = 0; i < messageIds.length; i++) {
				long uid = 0;
				Folder folder;
				try {
					// For type 1 the destination comes from the message's recorded beforeFolderId,
					// and that folder must still exist.
					uid = messageStore.getMessageDetailInfo(accountId, folderId,
							messageIds[i]).beforeFolderId;
					// For type 1 the destination is the message's recorded beforeFolderId. A
					// missing detail record throws NullPointerException when beforeFolderId is
					// read.
					folder = FolderLookup.getFolderInfo(accountId, uid);
				} catch (DatabaseException e) {
					throw new MailException(e);
				}
				if (folder == null) {
					return result;
				}
				// Each message is moved on its own through moveMessages, so the listener is
				// registered once per message.
				result = moveMessages(context, accountId, folderId, new long[] { messageIds[i] },
						uid, listener);
				if (!result) {
					return result;
				}
			}
			result = true;
		} else {

			StringBuilderUtil.concat(" protocol : ", protocol);
		}
		return result;
	}

	/**
	 * Maps an attachment record to AttachedFileInfo, with fileId becoming attachedId and printName
	 * becoming displayName. A null record gives null.
	 */
	static AttachedFileInfo toAttachedFileInfo(AttachmentRecord attachment) {
		if (attachment == null) {
			return null;
		}
		AttachedFileInfo attachedFileInfo = new AttachedFileInfo();
		attachedFileInfo.attachedId = attachment.fileId;
		attachedFileInfo.messageId = attachment.messageId;
		attachedFileInfo.fileName = attachment.fileName;
		attachedFileInfo.filePath = attachment.filePath;
		attachedFileInfo.displayName = attachment.printName;
		attachedFileInfo.contentId = attachment.contentId;
		attachedFileInfo.size = attachment.size;
		return attachedFileInfo;
	}

	/**
	 * Moves one message into the account's first kind-4 folder using the caller's open databases
	 * and returns the message's id there. For type 0 the move runs only when the source differs
	 * from that folder. For type 1 the message is moved through MessageStore and its status reset
	 * with total 0. A result id of 0 or less, or an unknown type, gives null.
	 */
	private static MessageInfoLite saveMessageLite(Context context, long accountId,
			long fromFolderId, long messageId, SQLiteDatabase commonDb, SQLiteDatabase userDb)
			throws MailException {
		long toFolderId = -1L;
		Folder[] folders = null;
		int protocol = getAccountType(context, accountId);

		if (protocol == -1) {
			return null;
		}
		if (protocol == 0) {
			PopMessageStore messageStore2 = new PopMessageStore(context);
			int fromFolderType;
			try {
				fromFolderType = FolderDao.getFolderType(accountId, fromFolderId);
				folders = FolderDao.getFolderListByKind(accountId, 4, 1, 1);
			} catch (DatabaseException e) {
				throw new MailException(e);
			}

			if (folders == null) {
				return null;
			}

			toFolderId = folders[0].id;
			try {
				// If the message is already in the destination folder, the original id is kept and
				// returned unchanged.
				if (fromFolderId != toFolderId) {
					messageId = messageStore2.moveTrashMessage(accountId, fromFolderType, messageId, false,
							commonDb, userDb);
				}
			} catch (DatabaseException e) {
				throw new MailException(e);
			}
		} else if (protocol == 1) {
			try {
				folders = FolderLookup.getFolderListByKind(accountId, 4, 1, 1);
			} catch (DatabaseException e) {
				throw new MailException(e);
			}
			if (folders == null) {
				return null;
			}
			toFolderId = folders[0].id;
			Folder fromFolder;
			try {
				fromFolder = FolderLookup.getFolderInfo(accountId, fromFolderId);
			} catch (DatabaseException e) {
				throw new MailException(e);
			}
			if (fromFolder == null) {
				return null;
			}
			// For type 1 the source folder must exist, and the comparison uses its stored id.
			if (toFolderId != fromFolder.id) {
				MessageStore messageStore = new MessageStore(context);
				try {
					messageId = messageStore.moveMessage(accountId, fromFolderId, toFolderId, messageId, commonDb,
							userDb);
					// The status reset runs only for a positive new id, within the same databases
					// as the move.
					if (0L < messageId) {
						Paging paging = new Paging();
						paging.messageId = messageId;
						paging.total = 0;
						messageStore.setMessageStatus(accountId, toFolderId, paging, commonDb, userDb);
					}
				} catch (DatabaseException e) {
					throw new MailException(e);
				}
			}
		} else {
			StringBuilderUtil.concat(" protocol : ", protocol);
			messageId = -1L;
		}
		// The result carries the destination folder's id and kind. Example: message 42 moved into
		// folder 7 of kind k gives (accountId, 7, k, 42).
		return (0L < messageId) ? new MessageInfoLite(accountId, folders[0].id, folders[0].kind, messageId)
				: null;
	}

	/**
	 * fromIndex and count must not be negative, and a count of 0 asks for 100 entries. A null
	 * entry discards the whole result.
	 */
	public static SearchHistoryInfo[] getSearchHistory(Context context, long kind,
			boolean accountRestriction, int fromIndex, int count) throws MailException {
		try {
			checkNotNull(context, "context is null.");
			checkAccountId(fromIndex, "start is invalid.");
			checkAccountId(count, "number is invalid.");

			int countToUse = (count == 0) ? 100 : count;
			HistoryDao historyDao = new HistoryDao(context);
			SearchHistory[] srcHistories;
			try {
				srcHistories = historyDao.getSearchHistory(kind, accountRestriction, fromIndex, countToUse);
			} catch (DatabaseException e) {
				throw new MailException(e);
			}
			if (srcHistories == null) {
				return null;
			}
			SearchHistoryInfo[] searchHistories = new SearchHistoryInfo[srcHistories.length];

			for (int i = 0; i < srcHistories.length; i++) {
				if (srcHistories[i] == null) {
					return null;
				}
				SearchHistory srcHistory = srcHistories[i];
				SearchHistoryInfo searchHistoryInfo;
				if (srcHistory == null) {
					searchHistoryInfo = null;
				} else {
					searchHistoryInfo = new SearchHistoryInfo();
					// Fields are mapped as stored: time becomes accountId, order becomes flag, id
					// stays id and title becomes condition.
					searchHistoryInfo.accountId = srcHistory.time;
					searchHistoryInfo.flag = srcHistory.order;
					searchHistoryInfo.id = srcHistory.id;
					searchHistoryInfo.condition = srcHistory.title;
				}
				searchHistories[i] = searchHistoryInfo;
			}
			return searchHistories;
		} catch (Throwable undeclared) {
			throw sneakyThrow(undeclared);
		}
	}

	/**
	 * Uses the same batching as setMessageInfos3, but the per-message work is getMessageInfoLite,
	 * which moves a message out of the trash. status starts at 1 and becomes 0 when a message was
	 * moved or when nothing is pending. After a rollback, or once 100 messages have left pending
	 * work, the transactions are ended and reopened.
	 */
	public static void setMessageInfos2(Context context, MessageInfoLite[] messageLiteList,
			FlagHolder listener) {
		try {
			checkNotNull(context, "context is null.");
			checkArrayNotNull(messageLiteList, "messageLiteList is invalid.");
			checkNotNull(listener, "listener is null.");

			int count = 0;
			MailDatabaseHelper commonDbHelper = null;
			SQLiteDatabase commonDb = null;
			HashMap userDbHelperMap = new HashMap();
			HashMap userDbMap = new HashMap();

			try {
				for (int i = 0; i < messageLiteList.length; i++) {

					long accountId = messageLiteList[i].getAccountId();
					long folderId = messageLiteList[i].getFolderId();
					long messageId = messageLiteList[i].getMessageId();

					if (listener.getFlag()) {
						break;
					}

					if (commonDbHelper == null) {
						commonDbHelper = MailDatabase.getCommonDatabase();
						if (commonDbHelper == null) {
							Logger.error("setMessageInfoExec : common db access error");
							throw new MailException(-99);
						}

						commonDb = commonDbHelper.getWritableDatabase();
						commonDbHelper.beginImmediateTransaction(commonDb);
					}

					MailDatabaseHelper userDbHelper = (MailDatabaseHelper) userDbHelperMap
							.get(accountId);
					SQLiteDatabase userDb;
					if (userDbHelper != null) {
						userDb = (SQLiteDatabase) userDbMap.get(userDbHelper);
					} else {
						userDbHelper = MailDatabase.getDatabase(accountId);
						if (userDbHelper == null) {
							Logger.error("setMessageInfoExec : user db access error");
							throw new MailException(-99);
						}
						userDbHelperMap.put(accountId, userDbHelper);

						userDb = userDbHelper.getWritableDatabase();
						userDbHelper.beginImmediateTransaction(userDb);
						userDbMap.put(userDbHelper, userDb);
					}

					MessageInfoLite newMessage = null;
					int status = 1;
					try {
						listener.onEvent(i, 1, -1L, -1L, 0, 1);

						commonDb.execSQL("SAVEPOINT common");

						userDb.execSQL("SAVEPOINT user");

						TempFileRegistry.startTracking();
						PendingMessageOps.beginDeferred();

						// getMessageInfoLite runs inside the savepoints just set, using the common
						// database and this account's database.
						newMessage = getMessageInfoLite(context, accountId, folderId, messageId,
								commonDb, userDb);
						if (newMessage != null) {
							status = 0;
						}
					} catch (Throwable mee) {
						// On a throwable, nothing pending releases the savepoints and something
						// pending rolls them back; both branches send phase 3 before rethrowing.
						if (!(PendingMessageOps.hasPending())) {
							PendingMessageOps.hasPending();
							userDb.execSQL("RELEASE SAVEPOINT user");
							commonDb.execSQL("RELEASE SAVEPOINT common");
							TempFileRegistry.stopTracking();
							PendingMessageOps.flushDeferred();
							listener.onEvent(i, 3, -1L, -1L, 1, 1);
						} else {
							userDb.execSQL("ROLLBACK TO SAVEPOINT user");
							commonDb.execSQL("ROLLBACK TO SAVEPOINT common");
							TempFileRegistry.discardTracked();
							PendingMessageOps.cancelDeferred();
							listener.onEvent(i, 3, -1L, -1L, 1, 1);
						}
						throw mee;
					}

					// A message with no result is still released rather than rolled back when
					// nothing is pending; the else branch below then sends phase 3 for it.
					if (!(PendingMessageOps.hasPending())) {
						status = 0;
					}

					if (status != 0) {
						userDb.execSQL("ROLLBACK TO SAVEPOINT user");
						commonDb.execSQL("ROLLBACK TO SAVEPOINT common");
						TempFileRegistry.discardTracked();
						PendingMessageOps.cancelDeferred();
						listener.onEvent(i, 3, -1L, -1L, 1, 1);
					} else {
						if (PendingMessageOps.hasPending())
							++count;

						userDb.execSQL("RELEASE SAVEPOINT user");
						commonDb.execSQL("RELEASE SAVEPOINT common");
						TempFileRegistry.stopTracking();
						PendingMessageOps.flushDeferred();
						// onEvent receives the folder id before the message id here, the reverse
						// of the order used in setMessageInfos3.
						if (newMessage != null)
							listener.onEvent(i, 2, newMessage.getFolderId(), newMessage
									.getMessageId(), 1, 1);
						else
							listener.onEvent(i, 3, -1L, -1L, 1, 1);
					}

					// Commit the open transactions after a failure or once 100 messages are pending
					if ((status != 0) || (100 <= count)) {
						// The open transactions are ended and the account-helper map is cleared,
						// so the next message begins new transactions.
						PendingMessageOps.applyPending(commonDbHelper, commonDb, null,
								null, userDbHelperMap, userDbMap);

						userDbHelperMap.clear();
						commonDbHelper = null;
						commonDb = null;
						count = 0;
					}

				}

			} finally {
				PendingMessageOps.applyPending(commonDbHelper, commonDb, null, null,
						userDbHelperMap, userDbMap);
			}
		} catch (Throwable undeclared) {
			throw sneakyThrow(undeclared);
		}
	}

    /**
     * Creates the filters under account -1 and then appends their conditions to filter 1, the same
     * way updateFilters does. Returns the new ids, or null when a filter element is null, the
     * count is unknown (-1), or the total would exceed 31.
     */
    public static long[] saveFilters(Context context, FilterInfo[] filterInfo) throws MailException {
        checkNotNull(context, "context is null.");
        checkArrayNotNull(filterInfo, "filterInfo is null.");
        checkSignatureIdValid(-1, "accountId is invalid.");

        long[] ids = null;
        Filter[] filters = toNativeFilters(filterInfo);

        if (filters != null) {
            FilterDatabase filterDatabase = new FilterDatabase(context);
            int filterCount = filterDatabase.getFilterCount(-1);
            // Example: 29 stored filters plus 3 new ones gives 32, which exceeds 31, so nothing is
            // created and null is returned.
            if (filterCount != -1 && 31 >= (filterCount + filterInfo.length)) {
                try {
                    ids = filterDatabase.createFilter(-1, filters);
                } catch (DatabaseException e) {
                    throw new MailException(e);
                }
            }
        }
        if (ids == null) {
            return null;
        }
        ArrayList<FilterConditionInfo> filterAndConditionInfoList = new ArrayList<FilterConditionInfo>();
        ArrayList<FilterConditionInfo> filterOrConditionInfoList = new ArrayList<FilterConditionInfo>();
        ArrayList<FilterConditionInfo> newFilterAllConditionInfoList = new ArrayList<FilterConditionInfo>();
        ArrayList<FilterConditionInfo> oldFilterAllConditionInfoList = new ArrayList<FilterConditionInfo>();

        // Filter 1 is reloaded into MailFolderFacade.defaultFilter, and its condition list is
        // rebuilt in place below.
        MailFolderFacade.defaultFilter = getFilterInfo(context, 1);
        for (int i = 0; i < filterInfo.length; i++) {

            FilterConditionInfo[] array = filterInfo[i].getFilterConditionInfo();
            FilterConditionInfo referenceFilterConditionInfo = FilterConditionInfo
                    .newFilterStatusConditionInfo(32, -1);
            // The marker references the id that createFilter returned for filter i, cast to int.
            referenceFilterConditionInfo.setReferenceFilterId((int) ids[i]);
            newFilterAllConditionInfoList.add(referenceFilterConditionInfo);
            boolean isValuableCondition = false;
            for (int j = 0; j < array.length; j++) {
                // Conditions of kind 30 and 31 are not copied into the default filter.
                if (array[j].getFilterKind() == 30) {
                    continue;
                }

                if (array[j].getFilterKind() == 31) {
                    continue;
                } else if (array[j].getFilterKind() == 18
                            && array[j].getLogicKind() == 0
                            && array.length == 1) {
                    break;
                }

                // The logic kind is inverted when the condition is copied.
                FilterConditionInfo filterConditionInfo;
                if (array[j].getLogicKind() == 0) {
                    if (array[j].getFilterKind() == 29) {
                        continue;
                    }
                    filterConditionInfo = new FilterConditionInfo(array[j]);
                    filterConditionInfo.setLogicKind(1);
                    filterConditionInfo.setReferenceFilterId((int) ids[i]);

                    filterAndConditionInfoList.add(filterConditionInfo);
                    newFilterAllConditionInfoList.add(filterConditionInfo);
                } else {
                    filterConditionInfo = new FilterConditionInfo(array[j]);
                    filterConditionInfo.setLogicKind(0);
                    filterConditionInfo.setReferenceFilterId((int) ids[i]);
                    filterOrConditionInfoList.add(filterConditionInfo);
                    newFilterAllConditionInfoList.add(filterConditionInfo);
                }
                isValuableCondition = true;
            }
            // If no condition of this filter was copied, the marker just added is removed.
            if (!isValuableCondition) {
                newFilterAllConditionInfoList.remove(newFilterAllConditionInfoList.size() - 1);
            }
        }
        FilterConditionInfo[] allFilterConditionInfo = MailFolderFacade.defaultFilter.getFilterConditionInfo();
        // Unlike updateFilters, every existing condition of filter 1 is kept, including groups
        // that belong to other filters.
        for (int i = 0; i < allFilterConditionInfo.length; i++) {
            FilterConditionInfo filterConditionInfo = new FilterConditionInfo(allFilterConditionInfo[i]);
            if (filterConditionInfo.getLogicKind() == 0) {
                filterAndConditionInfoList.add(filterConditionInfo);
                oldFilterAllConditionInfoList.add(filterConditionInfo);
            } else {
                filterOrConditionInfoList.add(filterConditionInfo);
                oldFilterAllConditionInfoList.add(filterConditionInfo);
            }
        }
        // The existing conditions come first, followed by the new ones.
        newFilterAllConditionInfoList.addAll(0, oldFilterAllConditionInfoList);
        FilterConditionInfo[] filterAllConditionInfoList = new FilterConditionInfo[newFilterAllConditionInfoList.size()];
        MailFolderFacade.defaultFilter.setFilterConditionInfo(
                    newFilterAllConditionInfoList.toArray(filterAllConditionInfoList));

        // If updateFilters fails, the new filters from createFilter are already stored but the
        // default filter is not updated.
        updateFilters(context, -1, new FilterInfo[] {
            MailFolderFacade.defaultFilter
        });
        return ids;
    }

    /**
     * Reads the message from the integrated store, and Extra.deadline becomes the account id of
     * the result. A DatabaseException is logged and gives null instead of an exception.
     */
    public static MessageInfo getSingleMessageInfo(Context context, IdInfo idInfo) throws MailException {
        checkNotNull(context, "context is null.");
        checkNotNull(idInfo, "idInfo is null.");

        MessageInfo result = null;
        try {
            IntegrateMessageDao integrateMessageDao = new IntegrateMessageDao();
            Extra extra = integrateMessageDao.getMessageInfo(idInfo);
            if (extra != null) {
                result = toMessageInfoWithUid(extra, extra.deadline);
            }
        } catch (DatabaseException e) {
            Log.e("getUnifiedSingleMessageInfo", "error");
        }
        return result;
    }

    /**
     * Copies a Filter into FilterInfo, converting the icon and each condition. A null filter gives
     * null. A null conditions array leaves filterConditionInfo unset, and a null element throws
     * NullPointerException.
     */
    static FilterInfo convertFilterInfo(Filter filter) {
        if (filter == null) {
            return null;
        }

        FilterInfo filterInfo = new FilterInfo();
        filterInfo.filerId = filter.filterId;
        filterInfo.filerName = filter.filterName;
        filterInfo.filerNumber = filter.filterNumber;
        filterInfo.privacy = filter.privacy;
        filterInfo.referenceFlg = filter.referenceFlag;
        filterInfo.arriveMailNotify = filter.arriveNotify;
        filterInfo.period = filter.period;
        if (filter.icon != null) {
            filterInfo.iconInfo = convertIconInfo(filter.icon);
        }
        filterInfo.color = filter.color;
        filterInfo.autoNotDisplay = filter.autoNotDisplay;
        filterInfo.autoDelete = filter.autoDelete;
        filterInfo.addMessageDisplay = filter.addMessageDisplay;

        if (filter.conditions != null) {
            FilterConditionInfo[] array = new FilterConditionInfo[filter.conditions.length];
            filterInfo.filterConditionInfo = array;

            for (int i = 0; i < filter.conditions.length; i++) {
                String[] arrivedMailAddress = null;
                String[] conditionAddress = null;
                // Kind 16 carries the arrived mail addresses instead of the condition addresses.
                if (filter.conditions[i].filterKind != 16) {
                    conditionAddress = filter.conditions[i].conditionAddresses;
                } else {
                    arrivedMailAddress = filter.conditions[i].conditionAddresses;
                }

                // The constructor receives kind, condition addresses, strings, arrived addresses,
                // status, logic kind and reference id. At most one of the two address arrays is
                // non-null.
                array[i] =
                    new FilterConditionInfo(
                            filter.conditions[i].filterKind, conditionAddress,
                            filter.conditions[i].conditionStrings,
                            arrivedMailAddress,
                            filter.conditions[i].messageStatus,
                            filter.conditions[i].logicKind, filter.conditions[i].referenceFilterId);
            }
        }
        // open is copied last, into the field named fileterOpen.
        filterInfo.fileterOpen = filter.open;
        return filterInfo;
    }

    /**
     * Moves one message out of the trash inside the caller's transactions. For type 1 the target
     * is the folderId of the message's detail record; that folder must exist, and the message's
     * status is then reset with total 0. For type 0 the stored message type gives a folder kind,
     * and moveTrashMessage runs with true. Returns null unless the move yields a positive id.
     */
    private static MessageInfoLite getMessageInfoLite(Context context, long accountId, long folderId,
                    long messageId, SQLiteDatabase destDb, SQLiteDatabase destAttachDb) throws MailException {
        int protocol = getAccountType(context, accountId);
        if (protocol == -1) {
            return null;
        }

        long targetFolderId = -1L;
        long deletedMessageId = -1L;
        int targetFolderKind = -1;
        switch (protocol) {
            case 1:
                MessageStore messageStore = new MessageStore(context);
                try {
                    // A missing detail record throws NullPointerException when folderId is read.
                    targetFolderId = messageStore.getMessageDetailInfo(accountId, folderId, messageId).folderId;

                    Folder targetFolder = FolderLookup.getFolderInfo(accountId, targetFolderId);
                    if (targetFolder == null) {
                        return null;
                    }

                    deletedMessageId =
                        messageStore.moveMessage(
                                accountId, folderId, targetFolderId, messageId, destDb, destAttachDb);
                    if (0L < deletedMessageId) {
                        Paging paging = new Paging();
                        paging.messageId = deletedMessageId;
                        paging.total = 0;
                        messageStore.setMessageStatus(accountId, targetFolderId, paging, destDb, destAttachDb);
                    }
                    targetFolderKind = targetFolder.kind;
                } catch (DatabaseException e) {
                    throw new MailException(e);
                }
                break;
            case 0:
                PopMessageStore imapMessageStore = new PopMessageStore(context);
                try {
                    int messageType = imapMessageStore.getDustMessageType(accountId, messageId);
                    // Message types 0 to 3 map to the folder kind of the same value.
                    int folderKind = -1;
                    // An unknown message type keeps folderKind at -1, and that value is still
                    // passed to moveTrashMessage.
                    if (messageType == 0) {
                        folderKind = 0;
                    } else if (messageType == 1) {
                        folderKind = 1;
                    } else if (messageType == 2) {
                        folderKind = 2;
                    } else if (messageType == 3) {
                        folderKind = 3;
                    }
                    deletedMessageId =
                        imapMessageStore.moveTrashMessage(
                                accountId, folderKind, messageId, true, destDb, destAttachDb);
                    if (0L < deletedMessageId) {
                        // The first folder of that kind supplies the returned id and kind.
                        Folder targetFolder = FolderDao.getFolderListByKind(accountId, folderKind, 1, 1)[0];
                        targetFolderId = targetFolder.id;
                        targetFolderKind = targetFolder.kind;
                    } else {
                        targetFolderId = -1L;
                    }
                } catch (DatabaseException e) {
                    throw new MailException(e);
                }
                break;
            default:
                StringBuilderUtil.concat(" protocol : ", protocol);
                return null;
        }
        // Example: new id 15 in folder 3 of kind 1 gives (accountId, 3, 1, 15), while an id of 0
        // gives null.
        return (0L < deletedMessageId ?
                new MessageInfoLite(accountId, targetFolderId, targetFolderKind, deletedMessageId) : null);
    }

    /**
     * A MailException from addSearchHistory leaves to the caller.
     */
    @SneakyThrows
    public static long[] searchHistory(Context context, SearchHistoryInfo[] searchHistoryInfo) throws MailException {
        checkNotNull(context, "context is null.");
        checkArrayNotNull(searchHistoryInfo, "searchHistoryInfo is null.");

        long[] listIds = null;

        // An empty array gives null. If any element is null, nothing is saved and null is
        // returned; otherwise the result is the ids returned by addSearchHistory.
        if (searchHistoryInfo.length > 0) {

            HistoryDao historyDao = new HistoryDao(context);
            SearchHistory[] historyList = new SearchHistory[searchHistoryInfo.length];

            for (int i = 0; i < historyList.length; i++) {
                if (searchHistoryInfo[i] != null) {
                    historyList[i] = new SearchHistory(searchHistoryInfo[i]);
                } else {
                    historyList = null;
                    break;
                }
            }

            if (historyList != null) {
                try {
                    listIds = historyDao.addSearchHistory(historyList);
                } catch (DatabaseException e) {
                    throw new MailException(e);
                }
            }
        } else {
            return null;
        }

        return listIds;
    }

    /**
     * Lists an account's trash. top is a start position and messageCount a count. A positive top
     * with count 0 asks for 1000 messages, while top below 1 or a count below 1 gives null.
     * Example: (1, 0) asks for 1000, and (0, 10) gives null.
     */
    public static MessageInfo[] getMessageList(Context context,
                                               long accountId,
                                               int mode,
                                               int top, int messageCount) throws MailException {
        checkAccountId(accountId, "accountId is invalid.");
        checkNotNull(context, "context is null.");
        if (top > 0 && messageCount == 0) {
            messageCount = 1000;
        } else if (top < 1 || messageCount < 1) {
            return null;
        }
        MessageInfo[] messageList = null;
        int protocol = getAccountType(context, accountId);
        if (protocol == -1) {
            return null;
        }
        MessageRecord[] messageArray = null;
        if (protocol == 0) {
            PopMessageStore messageStore = new PopMessageStore(context);
            try {
                messageArray = messageStore.getTrashMessages(accountId, top, messageCount);
            } catch (DatabaseException e) {
                throw new MailException(e);
            }
        } else if (protocol == 1) {
            MessageStore messageStore = new MessageStore(context);
            try {
                // For type 1 the trash is the first folder returned for kind 4. A null array or a
                // null first element gives null.
                Folder[] folderArray = FolderLookup.getFolderListByKind(accountId, 4, 1, 1);
                if (folderArray == null || folderArray[0] == null) {
                    return null;
                }
                messageArray = messageStore.getMessageList(accountId, folderArray[0].id, top, messageCount);
            } catch (DatabaseException e) {
                throw new MailException(e);
            }
        } else {
            StringBuilderUtil.concat(" protocol : ", protocol);
            return null;
        }
        if (messageArray == null) {
            return null;
        }
        messageList = new MessageInfo[messageArray.length];

        for (int index = 0; index < messageArray.length; index++) {
            if (messageArray[index] == null) {
                return null;
            }
            messageList[index] = toMessageInfoWithUid(messageArray[index], accountId);
        }
        return messageList;
    }

    /**
     * Sets only the read state, without the clearNewArrived change made by changeReadState. Type 1
     * returns true once the local update is made.
     */
    public static boolean setMessageReadStatus(Context context,
                                               long accountId,
                                               long folderId,
                                               long[] messageIds,
                                               boolean isRead, MailBrokerListener listener) throws MailException {
        checkAccountId(accountId, "accountId is invalid.");
        checkNonNegativeId(folderId, "folderId is invalid.");
        checkNotNull(messageIds, "messageId is null.");
        checkNotNull(context, "context is null.");

        boolean result = false;
        int protocol = getAccountType(context, accountId);
        if (protocol == -1) {
            return false;
        }
        if (protocol == 0) {
            MessageStatus messageStatus = new MessageStatus();
            messageStatus.readState = (isRead ? 1 : 0);
            result = setMessageStatus(context, accountId, folderId, messageIds, messageStatus);
        } else if (protocol == 1) {
            Paging paging = new Paging();
            paging.readState = (isRead ? 1 : 0);
            setMessageStatusAsync(context, accountId, folderId, messageIds, paging, listener);
            result = true;
        } else {
            StringBuilderUtil.concat(" protocol : ", protocol);
        }
        return result;
    }

    public static String getFolderName(Context context, long accountId, long folderId) throws MailException {
        checkNotNull(context, "context is null.");
        checkAccountId(accountId, "accountId is invalid.");
        checkNonNegativeId(folderId, "folderId is invalid.");

        String name = null;

        int protocol = getAccountType(context, accountId);
        if (protocol == -1) {
            return null;
        }
        // Type 0 reads through FolderDao and type 1 through FolderLookup. An unknown folder makes
        // .name throw NullPointerException, which is not caught here.
        try {
            if (protocol == 0) {
                name = FolderDao.getFolderInfo(accountId, folderId).name;
            } else if (protocol == 1) {
                name = FolderLookup.getFolderInfo(accountId, folderId).name;
            } else {
                Logger.info(" protocol : " + protocol);
            }
        } catch (DatabaseException e) {
            Logger.error(" getFolderName : Err");
            throw new MailException(e);
        }
        return name;
    }

    /**
     * Copies a Folder into FolderInfo. Null distributions stay null, and null elements stay null
     * in the copied array.
     */
    static FolderInfo convertFolderInfo(Folder folder) {
        if (folder == null) {
            return null;
        }

        FolderInfo folderInfo = new FolderInfo();
        folderInfo.accountId = folder.accountId;
        folderInfo.id = folder.id;
        folderInfo.uidValidity = folder.uidValidity;
        folderInfo.kind = folder.kind;
        folderInfo.name = folder.name;
        folderInfo.number = folder.number;
        if (folder.icon != null) {
            folderInfo.iconInfo = convertIconInfo(folder.icon);
        }
        folderInfo.period = folder.period;
        folderInfo.ringtonePath = folder.ringtonePath;
        folderInfo.allMessagesFlag = folder.allMessages;
        folderInfo.serverTotalMessageCount = folder.serverTotal;
        folderInfo.serverUnreadMessageCount = folder.serverUnread;
        if (folder.distributions != null) {
            int size = folder.distributions.length;
            folderInfo.distributionInfo = new DistributionInfo[size];
            for (int i = 0; i < size; i++) {
                Distribution distribution = folder.distributions[i];
                DistributionInfo distributionInfo;
                if (distribution == null) {
                    distributionInfo = null;
                } else {
                    distributionInfo = new DistributionInfo();
                    distributionInfo.id = distribution.id;
                    distributionInfo.accountId = distribution.accountId;
                    distributionInfo.folderId = distribution.folderId;
                    distributionInfo.distributionKind = distribution.distributionKind;
                    distributionInfo.conditionString = distribution.conditionString;
                    distributionInfo.folderKind = distribution.folderKind;
                    distributionInfo.priorityNumber = distribution.priorityNumber;
                }
                folderInfo.distributionInfo[i] = distributionInfo;
            }
        }
        return folderInfo;
    }

    /**
     * Returns a count from OriginalImageLinkStore for the given flag, with the store kind chosen
     * by account type 0 or 1. folderId is passed on without a check.
     */
    public static int getMessageFlag(Context context,
                                     long accountId,
                                     long folderId,
                                     long messageId,
                                     int flag) throws MailException {
        checkNotNull(context, "context is null.");
        checkAccountId(accountId, "accountId is invalid.");
        checkAccountId(messageId, "messageId is invalid.");

        int protocol = getAccountType(context, accountId);
        if (protocol == -1) {
            return -1;
        }
        int protType = -1;
        if (protocol == 0) {
            protType = 0;
        } else if (protocol == 1) {
            protType = 1;
        }
        int count = 0;
        OriginalImageLinkStore store = new OriginalImageLinkStore(context, protType);

        try {
            count = store.getOriginalImageLinkInfoCount(accountId, folderId, messageId, flag);
        } catch (DatabaseException e) {
            throw new MailException(e);
        }
        return count;
    }

    /**
     * The checks on accountId, messageId and folderKind box primitives and can never fail. A
     * DatabaseException is logged and 0 is returned.
     */
    public static int getFrontMessage(Context context, long[] messageArray, long accountId, long messageId,
            int folderKind, boolean isSecret) throws MailException {
        checkNotNull(context, "context is null.");
        checkNotNull(accountId, "accountId is null.");
        checkNotNull(messageId, "messageId is null.");
        checkNotNull(folderKind, "folderKind is null.");
        int count = 0;
        IntegrateMessageDao integrateMessageDao = new IntegrateMessageDao();

        try {
            count = integrateMessageDao.getFrontMessageCount(messageArray, accountId, messageId, folderKind, isSecret);
        } catch (DatabaseException e) {
            Log.e("getFrontMessageList", "error");
        }
        return count;
    }

    /**
     * A MailException from updateFilter leaves to the caller. Returns false when
     * toNativeFilters gives null.
     */
    @SneakyThrows
    public static boolean updateFilters(Context context, long accountId, FilterInfo[] filterInfo) throws MailException {
        checkNotNull(context, "context is null.");
        checkArrayNotNull(filterInfo, "filterInfo is null.");
        checkSignatureIdValid(accountId, "accountId is invalid.");

        boolean result = false;
        // A null element anywhere makes toNativeFilters return null, so nothing is written and
        // false is returned.
        Filter[] filters = toNativeFilters(filterInfo);
        if (filters != null) {
            FilterDatabase filterDatabase = new FilterDatabase(context);

            try {
                result = filterDatabase.updateFilter(accountId, filters);
            } catch (DatabaseException e) {
                throw new MailException(e);
            }
        }
        return result;
    }

    /**
     * Copies id, fileName and name; a null icon gives null.
     */
    static IconInfo convertIconInfo(Icon icon) {
        if (icon == null) {
            return null;
        }

        IconInfo iconInfo = new IconInfo();
        iconInfo.id = icon.id;
        iconInfo.fileName = icon.fileName;
        iconInfo.name = icon.name;
        return iconInfo;
    }

    /**
     * After a successful write, the edit manager, if one exists, receives the signature's image
     * paths through replaceAttachments. An empty list is passed when the signature has none.
     */
    public static boolean saveSignature(Context context, SignatureInfo signatureInfo) throws MailException {
        checkNotNull(context, "context is null.");
        checkNotNull(signatureInfo, "signature is null.");

        boolean result = false;

        SignatureDatabase signatureDatabase = new SignatureDatabase();
        try {
            Signature sig = new Signature(signatureInfo);
            result = signatureDatabase.setSignature(sig);
            if (result) {
                EditManager manager = MailCore.getEditManager();
                if (manager != null) {
                    LinkedList<String> list = new LinkedList<String>();
                    if (sig.imagePathList != null) {
                        for (int i = 0, size = sig.imagePathList.length; i < size; i++) {
                            list.add(sig.imagePathList[i]);
                        }
                    }
                    manager.replaceAttachments(list);
                }

            }

        } catch (DatabaseException e) {
            throw new MailException(e);
        }
        return result;
    }

    /**
     * The context is not checked here. isEnable and the listener go to refreshMailbox along with
     * the setting-based 0 or 2.
     */
    public static void syncAccount(Context context,long accountId,
                                   boolean isEnable,
                                   MailBrokerListener listener) throws MailException {
        checkAccountId(accountId, "accountId is invalid.");

        MailBroker broker = MailBroker.getInstance(context);
        broker.refreshMailbox(
                    accountId,
                    isEnable,
                    listener,
                    SettingsStore.getManualReceiveInForeground() ? 0 : 2);
    }

    /**
     * A MailException leaves to the caller. When a DatabaseException occurs, the
     * cleanup after the try block is skipped.
     */
    @SneakyThrows
    public static boolean deleteAccount(Context context, String accountName) throws MailException {
        checkNotNull(context, "context is null.");
        checkNotNull(accountName, "account is null.");
        Account account;
        boolean result = false;

        try {
            account = AccountDatabase.getAccountInfo(accountName);
            if (account == null) {
                return false;
            }
            MailBroker broker = MailBroker.getInstance(context);
            // The broker is refreshed before the row is deleted.
            broker.refreshAccount(context, account.id);
            result = AccountDatabase.deleteAccount(context, accountName);
        } catch (DatabaseException e) {
            throw new MailException(e);
        }

        // Carrier accounts also request an account sync, and sync data is deleted for every
        // account found, even when deleteAccount returned false.
        if (account.carrierAccount) {
            MailBroker.requestAccountSync(context.getApplicationContext(), account.id);
        }
        MailService.deleteSyncData(context.getApplicationContext(), account.id);
        return result;
    }

    /**
     * The filter ids are passed as they are; the check on -1 always passes.
     */
    public static boolean deleteFilters(Context context, long[] filterId) throws MailException {
        checkNotNull(context, "context is null.");
        checkSignatureIdValid(-1, "accountId is invalid.");
        checkNotNull(filterId, "filterId is null.");

        boolean result = false;
        FilterDatabase filterDatabase = new FilterDatabase(context);

        try {
            result = filterDatabase.deleteFilter(filterId);
        } catch (DatabaseException e) {
            throw new MailException(e);
        }
        return result;
    }

    /**
     * Takes an int folder id and calls the broker's syncFolder, while the long overload calls
     * syncFolders2.
     */
    public static void syncFolder(
                                  Context context,
                                  long accountId, int folderId, MailBrokerListener listener) throws MailException {
        checkAccountId(accountId, "accountId is invalid.");
        checkNonNegativeId(folderId, "folderId is invalid.");

        int protocol = getAccountType(context, accountId);
        if (protocol == -1) {
            return;
        }
        if (protocol == 1) {
            MailBroker broker = MailBroker.getInstance(context);
            broker.syncFolder(accountId, folderId, listener);
        }
    }

    /**
     * Reports whether PendingMessageOps has nothing pending. A DatabaseException keeps the default
     * of true.
     */
    public static boolean isSupported() {
        boolean isSupported = true;
        try {
            isSupported = PendingMessageOps.isNothingPending();
        } catch(DatabaseException e) {
            // keeps the default of true
        }
        return isSupported;
    }

    /**
     * Schedule fields are reused: title holds the address, body the display name, kind the secret
     * flag and timestamp the account id.
     */
    static MailHistoryInfo convertMailHistoryInfo(Schedule schedule) {
        if (schedule == null) {
            return null;
        }
        MailHistoryInfo historyInfo = new MailHistoryInfo();

        historyInfo.id = schedule.id;
        historyInfo.date = schedule.date;
        historyInfo.address = schedule.title;
        historyInfo.displayName = schedule.body;
        historyInfo.secret = schedule.kind;
        historyInfo.accountId = schedule.timestamp;
        return historyInfo;
    }

    /**
     * Only type-1 accounts reach the broker's syncAtt; other types do nothing.
     */
    public static void syncAccountFolders(Context context,long accountId, MailBrokerListener listener) throws MailException {
        checkAccountId(accountId, "accountId is invalid.");

        int protocol = getAccountType(context, accountId);
        if (protocol == -1) {
            return;
        }
        if (protocol == 1) {
            MailBroker broker = MailBroker.getInstance(context);
            broker.syncAtt(accountId, listener);
        }
    }

    /**
     * メッセージの状態を変更する.<br>
     * 引数messageIdsで指定されたメッセージIDの状態をmessageStatusで指定された内容に変更する.<br>
     *
     * @param context           コンテキスト
     * @param accountId         アカウントID
     * @param folderId          フォルダーID
     * @param messageIds        メッセージID(複数指定)
     * @param messageStatus     メッセージステータス構造体
     * @return 処理結果
     * @throws MailException DatabaseExceptionが発生した場合、その原因例外のエラー種別を持つ
     */
    public static boolean setMessageStatus(Context context, long accountId, long folderId,
                                           long[] messageIds, MessageStatus messageStatus) {
        try {
            checkAccountId(accountId, "accountId is invalid.");
            checkNonNegativeId(folderId, "folderId is invalid.");
            checkNotNull(messageStatus, "messageStatus is invalid.");
            checkNotNull(context, "context is null.");

            // PopMessageStore is used whatever the account type. Within this class, only the
            // type-0 branches call this method. messageIds is not checked here.
            PopMessageStore ms = new PopMessageStore(context);
            boolean result;
            try {
                result = ms.setMessageStatus(accountId, folderId, messageIds, messageStatus);
            } catch (DatabaseException e) {
                throw new MailException(e);
            }
            return result;
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    /**
     * 履歴の属性を変更する.
     *
     * @param context       コンテキスト
     * @param historyId     履歴ID
     * @param function      履歴種別
     * @param isSelect      選択状態
     * @return　true:成功
     * @throws MailException SQLExceptionが発生した場合
     */
    public static boolean updateMailAttribute(Context context, long historyId, int function, boolean isSelect)
            throws MailException {
        checkNotNull(context, "context is null.");

        // Only an android.database.SQLException is wrapped. true is returned whenever no exception
        // occurs.
        HistoryDao dao = new HistoryDao(context);
        try {
            dao.updateHistoryInfo(function, historyId, isSelect);
        } catch (SQLException e) {
            throw new MailException(e);
        }
        return true;
    }


    /**
     * メッセージの状態を変更する.<br>
     * 引数folderIdで指定されたフォルダーID内で、messageIdsで指定されたメッセージIDの状態をmessageStatusで指定された内容に変更する.<br>
     * 更新があり、listenerが指定されている場合には、フラグの同期を要求する.<br>
     *
     * @param context       コンテキスト
     * @param accountId     アカウントID
     * @param folderId      フォルダーID
     * @param messageIds    メッセージID(複数指定)
     * @param messageStatus 更新後のメッセージステータス
     * @param listener      メール送受信コールバックインタフェース
     * @return true:処理成功
     * @throws MailException DatabaseExceptionが発生した場合、その原因例外のエラー種別を持つ
     */
    public static boolean setMessageStatusAsync(Context context, long accountId,
                                                long folderId, long[] messageIds, Paging messageStatus,
                                                MailBrokerListener listener) {
        try {
            checkAccountId(accountId, "accountId is invalid.");
            checkNonNegativeId(folderId, "folderId is invalid.");
            checkNotNull(messageStatus, "messageStatus is null.");
            checkNotNull(context, "context is null.");

            // offset is set to 0 on the caller's Paging before the write, so the caller's object
            // is changed.
            messageStatus.offset = 0;

            MessageStore ms = new MessageStore(context);

            try {
                boolean result = ms.updateMessageStatus(accountId, folderId, messageIds, messageStatus);

                // The folder sync is requested only when the update reported a change and a
                // listener was given. true is returned either way.
                if (result) {
                    if (null != listener) {
                        MailBroker.getInstance(context).syncFolders2(accountId, folderId, listener);
                    }
                }
                return true;
            } catch (DatabaseException e) {
                throw new MailException(e);
            }
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    /**
     * フィルター番号からフィルター条件を取得する.
     *
     * @param context       コンテキスト
     * @param accountId     アカウントID
     * @param filterSignature フィルター番号
     * @return フィルター条件
     * @throws MailException DatabaseExceptionが発生した場合、その原因例外のエラー種別を持つ
     */
    public static FilterInfo getFilter(Context context,
                                       long accountId, long filterSignature) throws MailException {
        try {
            checkNotNull(context, "context is null.");
            checkSignatureIdValid(accountId, "accountId is invalid.");
            checkAccountId(filterSignature, "filterId is invalid.");

            // A FilterDatabase is constructed, but the lookup is the static getFilterInfo, which
            // takes only the filter id. accountId is checked and not used otherwise.
            new FilterDatabase(context);
            Filter retFilter;
            try {
                retFilter = FilterDatabase.getFilterInfo(filterSignature);
            } catch (DatabaseException e) {
                throw new MailException(e);
            }

            return convertFilterInfo(retFilter);
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    /**
     * 接続サーバの接続確認を行う.<br>
     *
     * @param context コンテキスト
     * @param serverInfo 接続に必要なサーバー情報
     * @param listener コールバックとなるリスナ
     */
    public static void verifyServer(Context context, ServerInfo serverInfo,
                                    MailBrokerListener listener) throws MailException {

        checkNotNull(serverInfo, "serverInfo is invalid.");

        // A Server is built from the info with its user name and password as given; this method
        // does not encrypt them. The result reaches the listener.
        MailBroker.getInstance(context)
                .testServer(new Server(serverInfo, serverInfo.getUserName(), serverInfo.getPassword()), listener);
    }

    /**
     * メール情報(特定の情報)をMessageInfoオブジェクトにマッピングする.
     *
     * @param record メール情報
     * @param accountId アカウントID
     * @return MessageInfoオブジェクト
     */
    static MessageInfo toMessageInfoWithUid(final MessageRecord record, final long accountId) {
        if (record == null) {
            return null;
        }

        // This is toMessageInfo plus the given account id. The record's own fields do not supply
        // an account id here.
        MessageInfo info = toMessageInfo(record);
        info.accountId = accountId;

        return info;
    }

    /**
     * メール情報(特定の情報)をMessageInfoオブジェクトにマッピングする.
     *
     * @param record メール情報
     * @return MessageInfoオブジェクト
     */
    @SuppressWarnings("checkstyle:methodlength")
    static MessageInfo toMessageInfo(final MessageRecord record) {
        if (record == null) {
            return null;
        }
        MessageInfo info = new MessageInfo();

        info.mFromAddress = toAddressInfo(record.from);
        // The recipient and replyTo arrays become AddressInfo arrays only when non-empty, so an
        // empty source leaves the target field null.
        if (record.recipients != null) {
            int ac = record.recipients.length;
            if (ac > 0) {
                info.addressArray = new AddressInfo[ac];
                for (int i = 0; i < ac; i++) {
                    info.addressArray[i] = toAddressInfo(record.recipients[i]);
                }
            }
        }

        info.attachedFile = record.attachedFile;

        info.date = record.date;
        info.favorite = record.favorite;

        info.folderId = record.folderId;

        info.deleteBeforeFolderId = record.beforeFolderId;

        info.forward = record.forwardState;

        info.id = record.messageId;

        info.messageState = record.state;

        info.messageType = record.messageType;

        info.open = record.openState;

        info.protection = record.protectionState;

        info.read = record.readState;

        info.reply = record.replyState;

        info.uid = record.uid;

        info.simpleBody = record.bodyOutline;

        info.headerMessageId = record.messageIdHeader;

        info.references = record.references;

        info.getState = record.getState;
        info.contentsType = record.contentType;
        info.messageSize = record.size;

        if (record.replyTo != null) {
            int ac = record.replyTo.length;
            if (ac > 0) {
                info.replyToAddress = new AddressInfo[ac];
                for (int i = 0; i < ac; i++) {
                    info.replyToAddress[i] = toAddressInfo(record.replyTo[i]);
                }
            }
        }

        // The subject's text and length become the title and size. A null subject gives a null
        // subjectInfo.
        if (record.subject != null) {
            SubjectInfo sub = new SubjectInfo();
            sub.title = record.subject.text;
            sub.size = record.subject.length;
            info.subjectInfo = sub;
        } else {
            info.subjectInfo = null;
        }

        info.mBlankUids = record.blankUids;

        info.markFlag1 = record.markFlag1;
        info.markFlag2 = record.markFlag2;
        info.markFlag3 = record.markFlag3;
        info.secretState1 = record.secretState1;
        info.secretState2 = record.secretState2;

        info.newArrivalFlg = record.newArrived;
        info.integrateIndex = record.integrateId;

        info.searchBody = record.searchBody;
        info.reserve = record.reserved;
        info.reserveTime = record.reservedTime;
        // hasDetailRecord is stored in autoSend.
        info.autoSend = record.hasDetailRecord;

        return info;
    }

    /**
     * 送信履歴のリストを読み込む.
     *
     * @param context     コンテキスト
     * @param accountId   アカウントID
     * @param offset      開始位置
     * @param limit       制限
     * @param selectPitch 1ページ分のデータ数
     * @return MailHistoryInfo[]
     */
    public static MailHistoryInfo[] getMailHistory(Context context, long accountId, int offset,
                                                   int limit, int selectPitch) throws MailException {
        // Arguments land by position: offset becomes historyType, limit becomes index and
        // selectPitch becomes count, with bOrder true.
        return getMailHistory(context, accountId, offset, limit, selectPitch, true);
    }

    /**
     * メッセージを削除する.<br>
     * notifyAllにtrueを指定して{@link #updateMessages(Context, long, long, long[], MailBrokerListener, boolean)}を呼び出す.
     *
     * @param context    コンテキスト
     * @param accountId  アカウントID
     * @param folderId   フォルダーID
     * @param messageIds メッセージID(複数指定)
     * @param listener   IMAP処理終了後のコールバック実行インターフェース
     * @return 削除処理の結果
     * @throws MailException DatabaseExceptionが発生した場合、その原因例外のエラー種別を持つ
     */
    public static boolean updateMessagesNotifyAll(Context context,
                                                  long accountId, long folderId, long[] messageIds,
                                                  MailBrokerListener listener) throws MailException {
        // Calls the six-argument updateMessages with notifyAll set to true.
        return updateMessages(context, accountId, folderId, messageIds, listener, true);
    }

    /**
     * メッセージを削除する.
     * <pre>
     * POPアカウントで、サーバーのメールを削除しない設定かつごみ箱削除と同期する設定の場合は、
     * 削除したメッセージのUIDに削除済みマークを設定する.
     * IMAPアカウントで削除が行われ、listenerが指定されている場合には、同期を要求する.
     * </pre>
     *
     * @param context    コンテキスト
     * @param accountId  アカウントID
     * @param folderId   フォルダーID
     * @param messageIds メッセージID(複数指定)
     * @param listener   IMAP処理終了後のコールバック実行インターフェース
     * @param notifyAll 通知するか
     * @return 削除処理の結果
     * false: アカウント種別が取得できない場合
     * @throws MailException DatabaseExceptionが発生した場合、その原因例外のエラー種別を持つ
     */
    public static boolean updateMessages(Context context,
                                         long accountId, long folderId, long[] messageIds,
                                         MailBrokerListener listener, boolean notifyAll) throws MailException {

        checkAccountId(accountId, "accountId is invalid.");
        checkNonNegativeId(folderId, "folderId is null.");
        checkNotNull(messageIds, "messageId is null.");
        checkNotNull(context, "context is null.");

        int type = getAccountType(context, accountId);
        if (type == -1) {
            return false;
        }

        boolean result = false;

        if (type == 0) {
            PopMessageStore ms = new PopMessageStore(context);

            try {
                // When the server copy is removed, or trash sync is off, the messages are deleted
                // directly. Otherwise the UIDs are collected first, because each header is read
                // from a message about to be deleted.
                if (SettingsStore.getRemovingServerMail(accountId)
                        || !SettingsStore.getSynchronizeWithDeleteTrashBox(accountId)) {
                    result = ms.deleteMessagesInFolder(accountId, folderId, messageIds, notifyAll);
                } else {
                    // deletedUids keeps the order of messageIds, and a missing header leaves an
                    // empty string in its slot.
                    String[] deletedUids = new String[messageIds.length];
                    final int size = messageIds.length;
                    for (int i = 0; i < size; i++) {
                        MessageRecord info = ms.getMessageHeader(accountId, folderId,
                                messageIds[i], false);

                        if (info != null) {
                            deletedUids[i] = info.uid;
                        } else {
                            deletedUids[i] = "";
                        }
                    }
                    result = ms.deleteMessagesInFolder(accountId, folderId, messageIds, notifyAll);
                    // Deleted marks are set only when the deletion succeeded. Empty uids from
                    // missing headers are passed along too.
                    if (result) {
                        PopUidDatabase popuid = new PopUidDatabase();
                        popuid.setDeletedMark(accountId, deletedUids);
                    }
                }
            } catch (DatabaseException e) {
                throw new MailException(e);
            }
        } else if (type == 1) {
            MessageStore ms = new MessageStore(context);
            try {
                result = ms.deleteMessage(accountId, folderId, messageIds);
                // For type 1 a flag update is requested only after a successful delete and when a
                // listener is given; notifyAll is passed through.
                if (result && null != listener) {
                    MailBroker.getInstance(context).updateMessageFlags(accountId, folderId, listener, notifyAll);
                }

            } catch (DatabaseException e) {
                throw new MailException(e);
            }
        } else {
            // 上記以外のプロトコルは処理しない
        }
        return result;


    }

    /**
     * 削除したメッセージの同期を要求する.<br>
     * IMAPアカウントの場合のみ要求する.
     *
     * @param context   コンテキスト
     * @param accountId アカウントID
     * @param folderId  フォルダーID
     * @param listener  コールバック実行インターフェース
     */
    public static void syncDeletedMessages(Context context, long accountId, long folderId,
                                           MailBrokerListener listener) throws MailException {
        checkNotNull(context, "context is null.");
        checkAccountId(accountId, "accountId is invalid.");
        checkNonNegativeId(folderId, "folderId is invalid.");
        // Only type-1 accounts request the flag update; notifyAll is always true here.
        if (getAccountType(context, accountId) != 1) {
            return;
        }
        MailBroker.getInstance(context).updateMessageFlags(accountId, folderId, listener, true);
    }



    /**
     * アカウント情報の順番を保存する.<br>
     *
     * @param accountInfos 保存するアカウント情報配列
     * @return 成否
     * @throws MailException 保存処理に失敗した場合にスローされる
     */
    public static boolean saveAccounts(AccountInfo[] accountInfos)
            throws MailException {
        // No context is needed. A null array throws NullPointerException, and a null element logs
        // and returns false before anything is written.
        boolean result = false;
        try {
            Account[] accounts = new Account[accountInfos.length];
            for (int i = 0; i < accounts.length; i++) {
                AccountInfo accountInfo = accountInfos[i];
                if (accountInfo == null) {
                    Logger.error("accountInfo is null.");
                    return result;
                }
                // Accounts are built without servers, since only the order numbers are handed to
                // setAccountOrderNumber.
                accounts[i] = new Account(accountInfos[i], null, null);
            }
            result = AccountDatabase.setAccountOrderNumber(accounts);
        } catch (DatabaseException e) {
            throw new MailException(e);
        }
        return result;
    }

    /**
     * 指定されたモードで同期する.<br>
     *
     * @param context コンテキスト
     * @param syncMode 同期要求モード
     * @param syncAccountId 同期するアカウントID
     * @param messageId 部分ダウンロードするメッセージID
     */
    public static void syncWithMode(Context context, int syncMode, long syncAccountId, long messageId) throws MailException {
        // Mode 1 updates all folders, 0 syncs the mailbox, 3 updates the mailbox and 2 updates one
        // message. Each mode uses a new DefaultMailBrokerCallback and passes 1 as the last
        // argument, instead of the setting-based 0 or 2. Any other mode does nothing.
        checkNotNull(context, "context is null.");

        MailBroker b = MailBroker.getInstance(context);
        DefaultMailBrokerCallback callback = new DefaultMailBrokerCallback();
        switch (syncMode) {
            case 1:
                b.updateAllFolders(false, callback, 1);
                break;

            case 0:
                b.syncMailbox(syncAccountId, true, 0, callback, 1);
                break;

            case 3:
                b.updateMailbox(syncAccountId, false, 0L, callback, 1);
                break;

            case 2:
                // messageId is passed in the folder-id array argument of updateMessages.
                b.updateMessages(syncAccountId, new long[]{messageId}, true, callback, 1);
                break;

            default:
                break;
        }
    }

    /**
     * メールの削除マークを設定する.<br>
     * メッセージ毎に確定または取り消しを行い、結果をholderに通知する.
     *
     * @param context  コンテキスト
     * @param messages メッセージ情報リスト
     * @param holder   通知受信
     */
    @SuppressWarnings({"deprecation", "checkstyle:methodlength", "checkstyle:cyclomaticcomplexity"})
    public static void setMessageInfos(Context context,
                                       MessageInfoLite[] messages,
                                       FlagHolder holder) {
        try {
            checkNotNull(context, "context is null.");
            checkArrayNotNull(messages, "messageLiteList is invalid.");
            checkNotNull(holder, "listener is null.");


            //共通DB
            MailDatabaseHelper commonHelper = null;
            SQLiteDatabase commonDb = null;

            // アカウントDB
            HashMap<Long, MailDatabaseHelper> accountDbMap = new HashMap<Long, MailDatabaseHelper>();
            HashMap<MailDatabaseHelper, SQLiteDatabase> accountDbMapIntern = new HashMap<MailDatabaseHelper, SQLiteDatabase>();

            // Unlike the other two batch methods, the common transaction is begun before the loop,
            // and a failure to get the common database throws before any message is handled.
            commonHelper = MailDatabase.getCommonDatabase();
            if (commonHelper == null) {
                Logger.error("setMessageInfoExec : common db access error");
                throw new MailException(-99);
            }

            commonDb = commonHelper.getWritableDatabase();
            commonHelper.beginImmediateTransaction(commonDb);

            try {
                for (int i = 0; i < messages.length; i++) {

                    long userAccountId = messages[i].getAccountId();
                    long folderId = messages[i].getFolderId();
                    long messageId = messages[i].getMessageId();

                    // The holder's flag is read before each message; true ends the loop, and the
                    // finally block applies what is pending.
                    if (true == holder.getFlag()) {
                        break;
                    }

                    if (commonHelper == null) {
                        commonHelper = MailDatabase.getCommonDatabase();
                        if (commonHelper == null) {
                            Logger.error("setMessageInfoExec : common db access error");
                            throw new MailException(-99);
                        }
                        commonDb = commonHelper.getWritableDatabase();
                        commonHelper.beginImmediateTransaction(commonDb);
                    }

                    MailDatabaseHelper accountHelper = accountDbMap.get(userAccountId);
                    SQLiteDatabase accountDb = null;

                    if (accountHelper != null) {
                        accountDb = accountDbMapIntern.get(accountHelper);
                    } else {
                        accountHelper = MailDatabase.getDatabase(userAccountId);
                        if (accountHelper == null) {
                            Logger.error("setMessageInfoExec : user db access error");
                            throw new MailException(-99);
                        }
                        accountDbMap.put(userAccountId, accountHelper);
                        accountDb = accountHelper.getWritableDatabase();
                        accountHelper.beginImmediateTransaction(accountDb);
                        accountDbMapIntern.put(accountHelper, accountDb);
                    }


                    // 共通DBとアカウントDBにセーブポイントを設定し、メッセージ毎に確定または取り消しを行う
                    boolean update;
                    try {
                        holder.onEvent(i, 1, -1L, -1L, 0, 1);

                        commonDb.execSQL("SAVEPOINT common");
                        accountDb.execSQL("SAVEPOINT user");

                        TempFileRegistry.startTracking();
                        PendingMessageOps.beginDeferred();

                        // update is true when the delete reported no work. It is cleared below
                        // when nothing is pending, so a rollback needs both conditions.
                        update = !setDeletedMarkInTransaction(context, userAccountId, folderId, messageId, commonDb, accountDb);
                    } catch (Throwable e) {
                        // On a throwable, pending work is rolled back with phase 3, while no
                        // pending work is released with phase 2 before the rethrow.
                        if (PendingMessageOps.hasPending()) {
                            accountDb.execSQL("ROLLBACK TO SAVEPOINT user");
                            commonDb.execSQL("ROLLBACK TO SAVEPOINT common");
                            TempFileRegistry.discardTracked();
                            PendingMessageOps.cancelDeferred();
                            holder.onEvent(i, 3, -1L, -1L, 1, 1);
                        } else {
                            PendingMessageOps.hasPending();
                            accountDb.execSQL("RELEASE SAVEPOINT user");
                            commonDb.execSQL("RELEASE SAVEPOINT common");
                            TempFileRegistry.stopTracking();
                            PendingMessageOps.flushDeferred();
                            holder.onEvent(i, 2, -1L, -1L, 1, 1);
                        }
                        throw e;
                    }

                    if (!PendingMessageOps.hasPending()) {
                        update = false;
                    }

                    if (update) {
                        accountDb.execSQL("ROLLBACK TO SAVEPOINT user");
                        commonDb.execSQL("ROLLBACK TO SAVEPOINT common");
                        TempFileRegistry.discardTracked();
                        PendingMessageOps.cancelDeferred();
                        holder.onEvent(i, 3, -1L, -1L, 1, 1);
                    } else {
                        PendingMessageOps.hasPending();
                        accountDb.execSQL("RELEASE SAVEPOINT user");
                        commonDb.execSQL("RELEASE SAVEPOINT common");
                        TempFileRegistry.stopTracking();
                        PendingMessageOps.flushDeferred();
                        holder.onEvent(i, 2, -1L, -1L, 1, 1);
                    }

                    // A batch ends only after a rollback, since there is no count of 100 here. The
                    // next message then begins new transactions.
                    if (update) {
                        PendingMessageOps.applyPending(commonHelper, commonDb, null, null, accountDbMap, accountDbMapIntern);
                        commonHelper = null;
                        accountDbMap.clear();
                        commonDb = null;
                    }
                }
            } finally {
                PendingMessageOps.applyPending(commonHelper, commonDb, null, null, accountDbMap, accountDbMapIntern);
            }
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    /**
     * signature.messageId becomes info.id. The lists are cloned, so the info does not share its
     * arrays with the Signature; the arrays allocated just before are replaced by the clones.
     */
    static SignatureInfo toSignatureInfo(final Signature signature) {
        if (signature == null) {
            return null;
        }
        SignatureInfo info = new SignatureInfo();

        info.accountId = signature.accountId;
        info.id = signature.messageId;
        info.body = signature.body;

        if (signature.imagePathList != null) {
            info.imagePathList = new String[signature.imagePathList.length];
            info.imagePathList = signature.imagePathList.clone();
        }
        if (signature.displayNameList != null) {
            info.displayNameList = new String[signature.displayNameList.length];
            info.displayNameList = signature.displayNameList.clone();
        }
        return info;
    }

    /**
     * フィルターでメッセージ取得.<br>
     *
     * @param context              アプリケーションコンテキスト
     * @param accountId            アカウントID
     * @param filterId             フィルター番号
     * @param unreadOnly           未読メッセージ限定
     * @param hasProtection        保護メッセージ含む
     * @param mailType             取得するメール種別
     * @param sortOrderNumber      ソート順
     * @param sortInfo             ソート条件
     * @param refAccountIds        参照アカウントID配列
     * @param refFoldrId           参照フォルダID配列
     * @param refMessageStatus     参照メッセージステータス
     * @return MessageInfo           メッセージ詳細リスト、負数が指定された場合はnull
     * @throws MailException DatabaseExceptionが発生した場合、その原因例外のエラー種別を持つ
     */
    public static MessageInfo[] getMessages(Context context,
                                            long accountId,
                                            long filterId,
                                            boolean unreadOnly,
                                            boolean hasProtection,
                                            int mailType,
                                            int sortOrderNumber,
                                            SortInfo sortInfo,
                                            long[] refAccountIds,
                                            long[] refFoldrId,
                                            boolean refMessageStatus
    ) {
        // mailType and sortOrderNumber act as a start and a count: a positive mailType with 0
        // becomes 5000, and a negative value gives null. Example: (1, 0) asks for 5000, and (0,
        // 10) passes through unchanged. The wrappers below pass their limit and offset into these
        // two positions.
        try {
            checkNotNull(context, "context is null.");
            checkSignatureIdValid(accountId, "accountId is invalid.");
            checkAccountId(filterId, "filterId is invalid.");

            // sortOrderNumberが0の場合は5000を用い、負数の場合はnullを返す
            if (mailType > 0 && sortOrderNumber == 0) {
                sortOrderNumber = 5000;
            } else if (mailType < 0 || sortOrderNumber < 0) {
                return null;
            }

            // ソート条件
            SortCondition sortCondition = new SortCondition(sortInfo);

            FilterDatabase dbAccess = new FilterDatabase(context);
            Extra[] extra = null;
            try {
                // フィルターで絞り込みメッセージ取得
                extra = dbAccess.getFilteringMessages(accountId,
                        filterId, unreadOnly, hasProtection, mailType, sortOrderNumber,
                        sortCondition, refAccountIds, refFoldrId, refMessageStatus);
            } catch (DatabaseException e) {
                throw new MailException(e);
            }

            // toMessageInfos uses each Extra's deadline as its account id.
            return toMessageInfos(extra);
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }


    /**
     * フィルターの新着フラグをクリアする.<br>
     *
     * @param context   アプリケーションコンテキスト
     * @param accountId アカウントID
     * @return 処理結果
     * @throws MailException DatabaseExceptionが発生した場合、その原因例外のエラー種別を持つ
     */
    public static boolean purgeMessages(Context context, long accountId) {
        try {
            checkNotNull(context, "context is null.");

            // The name notwithstanding, this only clears the filter's new-arrived flag for the
            // account; no message is deleted.
            FilterDatabase dbAccess = new FilterDatabase(context);
            boolean result;
            try {
                result = dbAccess.clearFilterNewArrivedFlag(context, accountId);
            } catch (DatabaseException e) {
                throw new MailException(e);
            }

            return result;
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    /**
     * フィルターでメッセージをキャンセル機能付きで取得する.
     *
     * @param context              アプリケーションコンテキスト
     * @param filterSignature      フィルター番号
     * @param unreadOnly           未読メッセージ限定
     * @param mailType             取得するメール種別
     * @param hasProtection        保護メッセージ含む
     * @param sortOrderNumber      ソート順
     * @param refFolderId          参照フォルダID
     * @param sortInfo             ソート条件
     * @param refMessageStatus     参照メッセージステータス
     * @param cancellationSignal   キャンセルする
     * @return MessageInfo           メッセージ詳細、負数が指定された場合はnull
     * @throws MailException DatabaseExceptionが発生した場合、その原因例外のエラー種別を持つ
     */
    public static MessageInfo[] getMessagesWithSignal(Context context,
                                                      long filterSignature,
                                                      boolean unreadOnly,
                                                      int mailType,
                                                      boolean hasProtection,
                                                      int sortOrderNumber,
                                                      int refFolderId,
                                                      SortInfo sortInfo,
                                                      boolean refMessageStatus,
                                                      CancellationSignal cancellationSignal) throws MailException {
        try {
            // accountId is fixed at -1, so its check always passes. A positive sortOrderNumber
            // with refFolderId 0 makes refFolderId 5000, and a negative value in either gives
            // null.
            long accountId = -1L;

            checkNotNull(context, "context is null.");
            checkSignatureIdValid(accountId, "accountId is invalid.");
            checkAccountId(filterSignature, "filterId is invalid.");

            // refFolderIdが0の場合は5000を用い、負数の場合はnullを返す
            if (sortOrderNumber > 0 && refFolderId == 0) {
                refFolderId = 5000;
            } else if (sortOrderNumber < 0 || refFolderId < 0) {
                return null;
            }

            // ソート条件
            SortCondition sortCondition = new SortCondition(sortInfo);

            FilterDatabase dbAccess = new FilterDatabase(context);
            Extra[] extra;
            try {
                // フィルターで絞り込みメッセージ取得
                extra = dbAccess.getFilteringMessagesByStatusCancellable(accountId,
                        filterSignature,
                        unreadOnly,
                        hasProtection,
                        mailType,
                        sortOrderNumber,
                        refFolderId,
                        sortCondition,
                        refMessageStatus,
                        cancellationSignal);
            } catch (DatabaseException e) {
                throw new MailException(e);
            }

            return toMessageInfos(extra);
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    /**
     * 指定されたトランザクション内でメール情報を削除する.
     *
     * @return true 削除処理を実行した場合
     * false 処理なし
     * @throws MailException 削除処理に失敗した場合
     */
    private static boolean setDeletedMarkInTransaction(Context context, long accountId,
                                                       long folderId, long messageId, SQLiteDatabase commonDb, SQLiteDatabase dbForAcount) throws MailException {
        int type = getAccountType(context, accountId);
        if (type == -1) {
            return false;
        }

        boolean result = false;
        if (type == 0) {
            PopMessageStore ms = new PopMessageStore(context);
            String deletedUid;

            try {
                if (SettingsStore.getRemovingServerMail(accountId)
                        || !SettingsStore.getSynchronizeWithDeleteTrashBox(accountId)) {
                    ms.deleteDustMessage(accountId, messageId, commonDb, dbForAcount);
                } else {
                    // The UID is read before deleteDustMessage for the same reason as in
                    // updateMessages.
                    MessageRecord info = ms.getMessageHeader(accountId, folderId, messageId, false);
                    if (info != null) {
                        deletedUid = info.uid;
                    } else {
                        deletedUid = "";
                    }

                    ms.deleteDustMessage(accountId, messageId, commonDb, dbForAcount);

                    // The UPDATE binds the single uid as a parameter on the account database
                    // inside the caller's transaction, so a rollback undoes it together with the
                    // delete.
                    StringBuffer querySB = new StringBuffer();
                    querySB.append("UPDATE uids SET ");
                    querySB.append("deleted_mark");
                    querySB.append(" = 1");
                    querySB.append(" WHERE uid");
                    querySB.append(" IN (");
                    querySB.append("?");
                    querySB.append(")");
                    try {
                        dbForAcount.execSQL(querySB.toString(), new Object[]{deletedUid});
                    } catch (SQLException e) {
                        Logger.error("setDeletedMarkInTransaction exception. " + e.getMessage());
                        throw new DatabaseException(e);
                    }
                }
            } catch (DatabaseException e) {
                throw new MailException(e);
            }
            // For type 0, true is returned whenever no exception occurs.
            result = true;
        } else if (type == 1) {
            MessageStore ms = new MessageStore(context);
            try {
                result = ms.deleteMessageInTransaction(accountId, folderId, messageId, commonDb, dbForAcount);
            } catch (DatabaseException e) {
                throw new MailException(e);
            }
        } else {
            // 上記以外のプロトコルは処理しない
        }
        return result;
    }

    /**
     * A positive limit with offset 0 makes offset 5000, and a negative value gives null. -1 is
     * passed as the account, and the DAO receives sortByDate before yearCap.
     */
    public static MessageInfo[] searchMessages(Context context, long filterId, boolean direction, int yearCap, boolean sortByDate, int limit, int offset, SortInfo sortInfo, boolean requireTotal) throws MailException {
        // MailException is rethrown through sneakyThrow
        try {
            checkNotNull(context, "context is null.");
            checkSignatureIdValid(-1, "accountId is invalid.");
            checkAccountId(filterId, "filterId is invalid.");
            if (limit > 0 && offset == 0) {
                offset = 5000;
            } else if (limit < 0 || offset < 0) {
                return null;
            }
            Extra[] status = null;
            SortCondition sortCondition = new SortCondition(sortInfo);
            FilterDatabase idb = new FilterDatabase(context);
            try {
                status = idb.getFilteringMessagesByStatus(-1, filterId, direction, sortByDate, yearCap, limit, offset, sortCondition, requireTotal);
            } catch (DatabaseException e) {
                throw new MailException(e);
            }
            return toMessageInfos(status);
        } catch (Throwable undeclared) {
            throw sneakyThrow(undeclared);
        }
    }

    /**
     * Arguments map by position: accountId becomes the filter id, direction becomes unreadOnly,
     * deletedOnly becomes hasProtection, limit becomes mailType and offset becomes
     * sortOrderNumber, with account -1 and no reference arrays.
     */
    public static MessageInfo[] listMessages(Context context, long accountId, boolean direction, boolean deletedOnly, int limit, int offset, SortInfo sortInfo, boolean requireTotal) throws MailException {
        return getMessages(context, -1, accountId, direction, deletedOnly, limit, offset, sortInfo, null, null, requireTotal);
    }

    /**
     * The context is checked, and then the broker receives singleJob, the status bitmap and the
     * setting-based 0 or 2.
     */
    public static void syncMessagesByIds(Context context, int[] statusBitmap, boolean singleJob,
                                         MailBrokerListener listener) throws MailException {
        checkNotNull(context, "context is null.");
        MailBroker.getInstance(context).updateFolderIds(singleJob, statusBitmap, listener, SettingsStore.getManualReceiveInForeground() ? 0 : 2);
        return;
    }

    /**
     * Same mapping as listMessages, with messageIds passed as refAccountIds.
     */
    public static MessageInfo[] searchMessagesInFolders(Context context, long accountId, boolean direction, boolean deletedOnly, int limit, int offset, SortInfo sortInfo, long[] messageIds, boolean requireTotal) throws MailException {
        return getMessages(context, -1, accountId, direction, deletedOnly, limit, offset, sortInfo, messageIds, null, requireTotal);
    }

    public static void syncFolders(Context context, long[] protocolFlags, boolean singleJob, MailBrokerListener listener) {
        checkNotNull(context, "context is null.");
        MailBroker.getInstance(context).updateFolders(protocolFlags, singleJob, listener, SettingsStore.getManualReceiveInForeground() ? 0 : 2);
        return;
    }

    /**
     * The parameter named folderId is the whole IdInfo. The body comes from the section header:
     * address holds the body text, extra the eml path and kind the body size.
     */
    public static MessageBodyInfo getMessageBody(Context context, IdInfo folderId) throws MailException {
        checkNotNull(folderId, "idInfo is null.");
        checkNotNull(context, "context is null.");
        int protocol = getAccountType(context, folderId.getAccountId());
        if (protocol == -1) {
            return null;
        }
        Section section = null;
        if (protocol == 0) {
            PopMessageStore iDatabase = new PopMessageStore(context);
            try {
                section = iDatabase.getMessageBody(folderId.getAccountId(), folderId.getFolderId(), folderId.getMessageId());
            } catch (DatabaseException e) {
                throw new MailException(e);
            }
        } else if (protocol == 1) {
            MessageStore database = new MessageStore(context);
            try {
                section = database.getMessageBody(folderId.getAccountId(), folderId.getFolderId(), folderId.getMessageId());
            } catch (DatabaseException e2) {
                throw new MailException(e2);
            }
        } else {
            StringBuilderUtil.concat(" protocol : ", protocol);
        }
        if (section == null) {
            return null;
        }
        BodyInfo bodyInfo;
        MessageBodyInfo messageBodyInfo = new MessageBodyInfo();
        if (section.header != null) {
            bodyInfo = new BodyInfo();
            bodyInfo.body = section.header.address;
            bodyInfo.emlPath = section.header.extra;
            bodyInfo.bodySize = section.header.kind;
        } else {
            bodyInfo = null;
        }
        messageBodyInfo.bodyInfo = bodyInfo;
        // The attachment array mirrors section.items, and null items stay null.
        if (section.items != null) {
            int numAttachedFile = section.items.length;
            messageBodyInfo.attachedFile = new AttachedFileInfo[numAttachedFile];
            for (int i = 0; i < numAttachedFile; i++) {
                messageBodyInfo.attachedFile[i] = toAttachedFileInfo(section.items[i]);
            }
        }
        messageBodyInfo.contentType = section.status;
        messageBodyInfo.folderInfo = convertFolderInfo(section.folder);
        messageBodyInfo.messageSize = section.count;
        return messageBodyInfo;
    }

    /**
     * Same mapping as listMessages, with messageIds as refAccountIds and filterResults as
     * refFoldrId.
     */
    public static MessageInfo[] searchMessagesWithFilters(Context context, long accountId, boolean direction, boolean deletedOnly, int limit, int offset, SortInfo sortInfo, long[] messageIds, long[] filterResults, boolean requireTotal) {
        return getMessages(context, -1, accountId, direction, deletedOnly, limit, offset, sortInfo, messageIds, filterResults, requireTotal);
    }

    public static void syncMessagesByIdsWithMode(Context context, int[] statusBitmap, int mode, boolean singleJob,
                                                 MailBrokerListener listener) {
        checkNotNull(context, "context is null.");
        MailBroker.getInstance(context).updateFolderIndexes(statusBitmap, mode, singleJob, listener, SettingsStore.getManualReceiveInForeground() ? 0 : 2);
    }

    public static void syncFoldersWithMode(Context context, long[] protocolFlags, int mode, boolean singleJob,
                                           MailBrokerListener listener) {
        checkNotNull(context, "context is null.");
        MailBroker.getInstance(context).updateFolderList(protocolFlags, mode, singleJob, listener, SettingsStore.getManualReceiveInForeground() ? 0 : 2);
        return;
    }

    public static void syncAllAccountsWithMode(Context context, int mode, boolean singleJob,
                                               MailBrokerListener listener) {
        checkNotNull(context, "context is null.");
        MailBroker.getInstance(context).updateFolderList((long[]) null, mode, singleJob, (CommCallback) listener, SettingsStore.getManualReceiveInForeground() ? 0 : 2);
    }

    /**
     * folderId is checked as a filter id and passed to getUnreadMessageCount. accountId is checked
     * but not passed on.
     */
    public static int getMessageCount(Context context, long accountId, long folderId, boolean inboxOnly, boolean unreadOnly) throws MailException {
        checkNotNull(context, "context is null.");
        checkSignatureIdValid(accountId, "accountId is invalid.");
        checkAccountId(folderId, "filterId is invalid.");
        int res = 0;
        FilterDatabase idb = new FilterDatabase(context);
        try {
            res = idb.getUnreadMessageCount(folderId, inboxOnly, unreadOnly);
            return res;
        } catch (DatabaseException e) {
            throw new MailException(e);
        }
    }

    /**
     * A null array or any null element gives null, so nothing is written by the callers.
     */
    private static Filter[] toNativeFilters(FilterInfo[] filter2s) {
        if (filter2s == null) {
            return null;
        }
        int num = filter2s.length;
        Filter[] natFilters = new Filter[num];
        for (int i = 0; i < num; i++) {
            if (filter2s[i] == null) {
                return null;
            }
            natFilters[i] = new Filter(filter2s[i]);
        }
        return natFilters;
    }

    /**
     * A null element gives null. Each account id is taken from the Extra's deadline field.
     */
    private static MessageInfo[] toMessageInfos(Extra[] extras){
        if (extras == null) {
            return null;
        }
        int num = extras.length;
        MessageInfo[] messageInfos = new MessageInfo[num];
        for (int i = 0; i < num; i++) {
            if (extras[i] == null) {
                return null;
            }
            messageInfos[i] = toMessageInfo(extras[i]);
            messageInfos[i].accountId = extras[i].deadline;
        }
        return messageInfos;
    }

    /**
     * checkFirstLine chooses the path. For 0, extractSection with publicId gives the file to
     * import, and readEntryStatus with 0 and 1 gives the read status and kind. For 1, path itself
     * is imported as read. Any other value gives false.
     */
    public static boolean importEmlFile(Context context, long accountId, long folderId, String path, int publicId) throws MailException {
        // MailException is rethrown through sneakyThrow
        try {
            checkNotNull(context, "context is null.");
            checkAccountId(accountId, "accountId is invalid.");
            checkNonNegativeId(folderId, "folderId is invalid.");
            checkNotNull(path, "path is invalid.");
            int protocol = getAccountType(context, accountId);
            if (protocol == -1) {
                return false;
            }
            InputStream emlFileStream = null;
            File tempFile = null;
            int pathType = 2;
            String emlPath = path;
            int statusBitmap;
            int kind = 0;
            try {
                pathType = EmlConverter.checkFirstLine(path);
                if (pathType == 0) {
                    emlPath = EmlConverter.extractSection(path, publicId);
                    if (emlPath == null) {
                        return false;
                    }
                    statusBitmap = EmlConverter.readEntryStatus(path, 0);
                    kind = EmlConverter.readEntryStatus(path, 1);
                } else if (pathType == 1) {
                    statusBitmap = 1;
                } else {
                    return false;
                }
                MailBroker mailBroker = MailBroker.getInstance(context);
                tempFile = new File(emlPath);
                emlFileStream = new FileInputStream(tempFile);
                if (protocol == 0) {
                    Folder folderInfo;
                    if (pathType == 0) {
                        // With folderId 0 the first folder of the kind read from the file is the
                        // target. Otherwise the given folder is used, and its kind replaces the
                        // kind from the file.
                        if (folderId <= 0) {
                            Folder[] folders = FolderDao.getFolderListByKind(accountId, kind, 1, 1);
                            if (folders == null) {
                                return false;
                            } else if (folders.length < 1) {
                                return false;
                            } else {
                                folderInfo = folders[0];
                            }
                        } else {
                            folderInfo = FolderDao.getFolderInfo(accountId, folderId);
                            if (folderInfo == null) {
                                return false;
                            }
                            kind = folderInfo.kind;
                        }
                    } else {
                        folderInfo = FolderDao.getFolderInfo(accountId, folderId);
                        if (folderInfo == null) {
                            return false;
                        }
                        kind = folderInfo.kind;
                    }
                    FolderState folder2 = mailBroker.importMessage(emlFileStream, accountId, folderInfo);
                    if (folder2 == null) {
                        return false;
                    }
                    // statusBitmap 0 imports the message unread and unopened, and any other value
                    // imports it read and opened.
                    if (statusBitmap == 0) {
                        folder2.readState = false;
                        folder2.openState = false;
                    } else {
                        folder2.readState = true;
                        folder2.openState = true;
                    }
                    PopMessageStore iDatabase = new PopMessageStore(context);
                    // When the folder cannot take another message, MailException -7 is thrown; the
                    // finally block still closes the stream and removes the extracted file.
                    if (!iDatabase.canReceiveMessage(accountId, kind, 1)) {
                        throw new MailException(-7);
                    }
                    FolderState[] folders2 = new FolderState[]{folder2};
                    long[] ret = null;
                    // For type 0 only kinds 0 to 3 are stored; any other kind leaves ret null and
                    // gives false.
                    if (kind == 1) {
                        ret = iDatabase.setSendMessages(accountId, folders2);
                    } else if (kind == 0) {
                        ret = iDatabase.setInboxMessages(accountId, folders2);
                    } else if (kind == 2) {
                        ret = iDatabase.setUnsentMessages(accountId, folders2);
                    } else if (kind == 3) {
                        ret = iDatabase.setCarrierMessages(accountId, folders2);
                    }
                    if (ret == null) {
                        return false;
                    }
                    return true;
                } else if (protocol == 1) {
                    Folder folderInfo2;
                    if (pathType == 0) {
                        if (folderId <= 0) {
                            Folder[] folders3 = FolderLookup.getFolderListByKind(accountId, kind, 1, 1);
                            if (folders3 == null) {
                                return false;
                            } else if (folders3.length < 1) {
                                return false;
                            } else {
                                folderInfo2 = folders3[0];
                            }
                        } else {
                            folderInfo2 = FolderLookup.getFolderInfo(accountId, folderId);
                            if (folderInfo2 == null) {
                                return false;
                            }
                            kind = folderInfo2.kind;
                        }
                    } else {
                        folderInfo2 = FolderLookup.getFolderInfo(accountId, folderId);
                        if (folderInfo2 == null) {
                            return false;
                        }
                        kind = folderInfo2.kind;
                    }
                    FolderState account = mailBroker.importMessage(emlFileStream, accountId, folderInfo2);
                    if (account == null) {
                        return false;
                    }
                    // Type-1 imports are always marked read and opened, whatever statusBitmap
                    // says.
                    account.readState = true;
                    account.openState = true;
                    MessageStore iDatabase2 = new MessageStore(context);
                    // For type 1 only kinds 0, 1, 2 and 5 are stored; any other kind leaves ret2
                    // null and gives false.
                    if (!iDatabase2.canReceiveMessage(accountId, kind, 1, false)) {
                        throw new MailException(-7);
                    }
                    FolderSnapshot[] folders4 = new FolderSnapshot[]{new FolderSnapshot(account)};
                    long[] ret2 = null;
                    if (kind == 1) {
                        ret2 = iDatabase2.getMessageIds2(accountId, folders4);
                    } else if (kind == 0) {
                        ret2 = iDatabase2.getMessageIds(accountId, folders4);
                    } else if (kind == 2) {
                        ret2 = iDatabase2.getMessageIds(accountId, folders4);
                    } else if (kind == 5) {
                        ret2 = iDatabase2.loadMessageIds(accountId, folders4, kind, true);
                    }
                    if (ret2 == null) {
                        return false;
                    }
                    return true;
                } else {
                    Logger.error(" protocol : " + protocol);
                    return false;
                }
            } catch (IOException e) {
                Logger.error(" IOException : " + e);
                return false;
            } catch (DatabaseException e3) {
                throw new MailException(e3);
            } finally {
                if (emlFileStream != null) {
                    try {
                        emlFileStream.close();
                    } catch (IOException e) {
                        StringBuilderUtil.concat(" IOException : ", e);
                    }
                }
                // an extracted EML (pathType 0) is a temporary file and is removed afterwards
                if (pathType == 0 && tempFile != null && !tempFile.delete()) {
                    Logger.warn("temp eml file delete failed");
                }
            }
        } catch (Throwable undeclared) {
            throw sneakyThrow(undeclared);
        }
    }

	/**
	 * Count used when a caller passes a positive start with a count of 0.
	 */
	private static final int TITLE_GET_LIMIT = 5000;

	/**
	 * Lowest accepted start position and count.
	 */
	private static final int TITLE_GET_MIN = 1;

	/**
	 * Splits one message out of iStream, with oStream receiving the split output, and stores it in
	 * assignFolder. An assignFolderType of 0 uses PopMessageStore, and any other value uses
	 * MessageStore. assignFolderType is checked with checkAccountId, so a negative value throws.
	 */
	public static boolean importMessage(Context context, long accountId,
			int assignFolderType, Folder assignFolder,
			BufferedInputStream iStream, ByteArrayOutputStream oStream) throws MailException {
		try {
			checkNotNull(context, "context is null.");
			checkAccountId(accountId, "accountId is invalid.");
			checkAccountId(assignFolderType, "protocol is invalid.");
			checkNotNull(assignFolder, "folderValue is null.");
			checkNotNull(iStream, "bis is null.");
			checkNotNull(oStream, "lastData is null.");

			{	// Get from file ...
				final byte[] splitData;
				try {
					// Both steps read the same iStream in this order; splitMessage works on what
					// splitMessageHeader leaves.
					EmlConverter.splitMessageHeader(iStream, oStream);
					splitData = EmlConverter.splitMessage(iStream, oStream);
					if (splitData == null) {
						return false;
					}
				} catch (IOException ex) {
					StringBuilderUtil.concat("importVMSGMessage():IOException : ", ex);
					return false;
				}

				final InputStream splitStream = new ByteArrayInputStream(splitData);
				// The read status is taken from EmlConverter.getReadStatus after the split; 0
				// imports the message unread and unopened.
				final int flagRead = EmlConverter.getReadStatus();
				try {
					// Register Local Message
					final int kind = assignFolder.kind;
					final FolderState msgHeader =
						MailBroker.getInstance(context).importMessage(splitStream,
								accountId, assignFolder);
					if (msgHeader == null) {
						return false;
					}

					if (flagRead == 0) {
						msgHeader.readState = false;
						msgHeader.openState = false;
					} else {
						msgHeader.readState = true;
						msgHeader.openState = true;
					}

					long[] cursor;
					// Type 0 goes to PopMessageStore with folder kinds 0 to 3. Other types go to
					// MessageStore with kinds 0, 1, 2 and 5. Any other kind leaves cursor null, so
					// the import reports false.
					if (assignFolderType == 0) {
						PopMessageStore writer = new PopMessageStore(context);
						if (!writer.canReceiveMessage(accountId, kind, 1)) {
							throw new MailException(-7);
						}
						FolderState[] items = new FolderState[1];
						items[0] = msgHeader;
						if (kind == 1) {
							cursor = writer.setSendMessages(accountId, items);
						} else if (kind == 0) {
							cursor = writer.setInboxMessages(accountId, items);
						} else if (kind == 2) {
							cursor = writer.setUnsentMessages(accountId, items);
						} else if (kind == 3) {
							cursor = writer.setCarrierMessages(accountId, items);
						} else {
							cursor = null;
						}
					} else {
						MessageStore writer = new MessageStore(context);
						if (!writer.canReceiveMessage(accountId, kind, 1, false)) {
							throw new MailException(-7);
						}
						FolderSnapshot[] items = new FolderSnapshot[1];
						items[0] = new FolderSnapshot(msgHeader);
						if (kind == 1) {
							cursor = writer.getMessageIds2(accountId, items);
						} else if (kind == 0) {
							cursor = writer.getMessageIds(accountId, items);
						} else if (kind == 2) {
							cursor = writer.getMessageIds(accountId, items);
						} else if (kind == 5) {
							final boolean evenIfEmpty = true;
							cursor = writer.loadMessageIds(accountId, items, kind, evenIfEmpty);
						} else {
							cursor = null;
						}
					}
					if (cursor != null) {
						return true;
					}
					return false;

				} catch (DatabaseException ex) {
					Logger.error("importVMSGMessage():MailDatabaseException : "
							+ ex);
					throw new MailException(ex);
				} finally {
					try {
						splitStream.close();
					} catch (IOException ex) {
						StringBuilderUtil.concat("importVMSGMessage():IOException : ", ex);
					}
				}
			}
		} catch (Throwable thrown) {
			// Every failure, including the MailExceptions thrown above, leaves through sneakyThrow.
			throw sneakyThrow(thrown);
		}
	}

	/**
	 * The first id's account type chooses the store for the whole list. format 0 writes vmg files
	 * and format 1 writes eml files. An empty idList passes the null check and throws
	 * ArrayIndexOutOfBoundsException at idList[0].
	 */
	public static boolean exportMessages(Context context, IdInfo[] idList,
			String path, int format) throws MailException {
		try {
			checkNotNull(context, "context is null.");
			checkArrayNotNull(idList, "idList is null.");
			checkNotNull(path, "path is null.");
			// Only a null external storage directory stops the export; path itself is not checked
			// against it.
			if (Environment.getExternalStorageDirectory() == null) {
				Logger.warn("getExternalStorageDirectory failed");
				return false;
			}

			int accountType = getAccountType(context, idList[0].getAccountId());
			if (accountType == -1) {
				return false;
			}
			if (accountType == 0) {
				PopMessageStore reader = new PopMessageStore(context);

				for (int i = 0; i < idList.length; i++) {
					FolderState messageInfo;
					try {
						messageInfo = reader.getMessageDetailInfo(
								idList[i].getAccountId(),
								idList[i].getFolderId(),
								idList[i].getMessageId());
					} catch (DatabaseException ex) {
						throw new MailException(ex);
					}
					if (messageInfo == null || messageInfo.detail == null
							|| messageInfo.folder == null) {
						Logger.warn("cannot get message detail");
						return false;
					}
					// getState and status are reset to 0 on the loaded record before it is used
					// for export.
					messageInfo.getState = 0;
					messageInfo.status = 0;

					File msgFile = null;
					if (messageInfo.detail.extra != null) {
						msgFile = new File(messageInfo.detail.extra);
					}
					// A type-0 message with a stored file is exported from that file: vmg through
					// convertToVcard, and eml by a plain copy. Otherwise exportMessage rebuilds
					// the message through the broker.
					if ((msgFile != null) && msgFile.isFile()) {
						int kind = messageInfo.folder.kind;

						if (format == 0) {
							int vsep = 0;
							if (kind == 1) {
								vsep = 1;
							}

							String fileName = EmlConverter.createUniqueFileName(
									path,
									"vmg");
							if (fileName == null) {
								Logger.warn("getStoreFileName error (vmg)");
								return false;
							}
							// vsep is 1 for folder kind 1 and 0 for every other kind. A non-zero
							// return from convertToVcard stops the export with false.
							if (EmlConverter.convertToVcard(
									idList[i].accountId,
									messageInfo.detail.extra,
									fileName, vsep, messageInfo.readState) != 0) {
								Logger.warn("convertVmessageFormat error (vmg)");
								return false;
							}
						} else if (format == 1) {
							String fileName = EmlConverter.createUniqueFileName(
									path,
									"eml");
							if (fileName == null) {
								Logger.warn("getStoreFileName error (eml)");
								return false;
							}
							try {
								File file1 = new File(messageInfo.detail.extra);
								File file2 = new File(fileName);
								FileUtils.copyFile(file1, file2, false);
							} catch (IOException ex) {
								throw new MailException(ex);
							}
							Logger.warn("FileUtils.copyFile  error (eml)");
						}

					} else {
						if (!exportMessage(
								context, idList[i].getAccountId(),
								messageInfo, path, format)) {
							Logger.warn("exportMessage failed(POP)");
							return false;
						}
					}
				}

				return true;
			} else if (accountType == 1) {
				MessageStore reader = new MessageStore(context);

				for (int i = 0; i < idList.length; i++) {
					FolderSnapshot messageInfo;
					try {
						messageInfo = reader.getMessageDetailInfo(
								idList[i].getAccountId(),
								idList[i].getFolderId(),
								idList[i].getMessageId());
					} catch (DatabaseException ex) {
						throw new MailException(ex);
					}
					if (messageInfo == null) {
						Logger.warn("cannot get message detail(IMAP)");
						return false;
					}

					// For type 1 every message goes through exportMessage, and the first failure
					// stops the loop with false.
					if (!exportMessage(
							context, idList[i].getAccountId(),
							messageInfo, path, format)) {
						Logger.warn("exportMessage failed(IMAP)");
						return false;
					}
				}

				return true;
			} else {
				StringBuilderUtil.concat(" protocol : ", accountType);
				return false;
			}
		} catch (Throwable thrown) {
			throw sneakyThrow(thrown);
		}
	}

	/**
	 * Writes one message into a new, uniquely named file in dirPath. Format 1 writes eml through
	 * exportFolder. Any other format writes vmg wrapped in a header and footer, with vsep 1 for
	 * kind 1, 2 for kind 2 and 0 otherwise. On any failure, including a close error, the partly
	 * written file is deleted and false is returned.
	 */
	private static boolean exportMessage(Context context,
			long accountId, FolderState addSend, String dirPath, int format) {
		final MailBroker invoker;
		OutputStream oStream = null;
		boolean rslt = true;
		File file = null;
		invoker = MailBroker.getInstance(context);

		try {
			if (format == 1) {
				final String path = EmlConverter.createUniqueFileName(
						dirPath,
						"eml");
				if (path == null) {
					rslt = false;
					return false;
				}
				file = new File(path);
				oStream = new FileOutputStream(file);
				// The last argument is format == 0, which is false in this eml branch.
				invoker.exportFolder(oStream,
						addSend,
						accountId, format == 0);
			} else {
				final String path = EmlConverter.createUniqueFileName(
						dirPath,
						"vmg");
				if (path == null) {
					rslt = false;
					return false;
				}
				file = new File(path);
				oStream = new FileOutputStream(file);
				if (addSend.folder != null) {
					int kind = addSend.folder.kind;

					int vsep = 0;
					if (kind == 1) {
						vsep = 1;
					} else if (kind == 2) {
						vsep = 2;
					}

					EmlConverter.writeVcardHeader(oStream, vsep, addSend.readState);
					invoker.exportFolder(oStream,
							addSend,
							accountId, format == 0);
					EmlConverter.writeVenvFooter(oStream);
				} else {
					// without a folder the created file is discarded
					rslt = false;
				}
			}
		} catch (InterruptedIOException ex) {
			rslt = false;
		} catch (IOException ex) {
			rslt = false;
		} catch (Exception ex) {
			rslt = false;
		} finally {
			// The stream is flushed and closed before the result is judged, so a failing close
			// also marks the export as failed.
			if (oStream != null) {
				try {
					oStream.flush();
					oStream.close();
				} catch (IOException ex) {
					StringBuilderUtil.concat(" IOException : ", ex);
					rslt = false;
				}
			}
			// On failure the created file is removed; a null file means nothing was created.
			if (rslt == false) {
				if ((file != null) && file.exists()) {
					file.delete();
				}
			}
		}
		return rslt;
	}

	/**
	 * A positive start with count 0 asks for 5000 messages, and a start or count below 1 gives
	 * null. Type 0 picks the list by folder type, where 4 reads the account's trash and any other
	 * type gives null.
	 */
	public static MessageInfo[] getMessages(Context context, long accountId,
			long folderId, int startPos, int getCount) throws MailException {
		checkAccountId(accountId, "accountId is invalid.");
		checkNonNegativeId(folderId, "folderId is invalid.");
		checkNotNull(context, "context is null.");

		if ((startPos > 0) && (getCount == 0)) {
			getCount = TITLE_GET_LIMIT;
		} else if ((startPos < TITLE_GET_MIN) || (getCount < TITLE_GET_MIN)) {
			return null;
		}

		MessageRecord[] msgList;
		int accountType = getAccountType(context, accountId);
		if (accountType == -1) {
			return null;
		}

		if (accountType == 0) {
			int kind;
			try {
				kind = FolderDao.getFolderType(accountId, folderId);
			} catch (DatabaseException ex) {
				throw new MailException(ex);
			}
			try {
				PopMessageStore reader = new PopMessageStore(context);
				if (kind == 0) {
					msgList = reader.getInboxMessages(accountId, folderId, startPos, getCount);
				} else if (kind == 1) {
					msgList = reader.getOutboxMessages(accountId, folderId, startPos, getCount);
				} else if (kind == 2) {
					msgList = reader.getUnsentMessages(accountId, folderId, startPos, getCount);
				} else if (kind == 3) {
					msgList = reader.getCarrierMessages(accountId, folderId, startPos, getCount);
				} else if (kind == 4) {
					msgList = reader.getTrashMessages(accountId, startPos, getCount);
				} else {
					msgList = null;
				}
			} catch (DatabaseException ex) {
				throw new MailException(ex);
			}
		} else if (accountType == 1) {
			MessageStore reader = new MessageStore(context);
			try {
				msgList = reader.getMessageList(
						accountId, folderId, startPos, getCount);
			} catch (DatabaseException ex) {
				throw new MailException(ex);
			}
		} else {
			StringBuilderUtil.concat(" protocol : ", accountType);
			msgList = null;
		}

		if (msgList == null) {
			return null;
		}
		MessageInfo[] result = new MessageInfo[msgList.length];
		for (int i = 0; i < msgList.length; i++) {
			if (msgList[i] == null) {
				return null;
			}
			result[i] = toMessageInfoWithUid(msgList[i], accountId);
		}
		return result;
	}

	/**
	 * The checks match getMessages, but count 0 becomes 10000. Each DisplayListConditionInfo
	 * becomes a DisplayCondition, a null one gives null, and endPos passes through unchanged.
	 */
	public static MessageInfo[] getMessagesByCondition(Context context,
			long accountId, long folderId,
			DisplayListConditionInfo[] condition, int startPos,
			int getCount, int endPos) throws MailException {
		checkAccountId(accountId, "accountId is invalid.");
		checkNonNegativeId(folderId, "folderId is invalid.");
		checkNotNull(context, "context is null.");
		checkArrayNotNull(condition, "condition is null.");

		if ((startPos > 0) && (getCount == 0)) {
			getCount = 10000;
		} else if ((startPos < TITLE_GET_MIN) || (getCount < TITLE_GET_MIN)) {
			return null;
		}

		final DisplayCondition[] helper = new DisplayCondition[condition.length];
		for (int i = 0; i < condition.length; i++) {
			if (condition[i] == null) {
				return null;
			}
			helper[i] = new DisplayCondition(condition[i]);
		}

		MessageRecord[] msgList;
		int accountType = getAccountType(context, accountId);
		if (accountType == -1) {
			return null;
		}

		if (accountType == 0) {
			int kind;
			try {
				kind = FolderDao.getFolderType(accountId, folderId);
			} catch (DatabaseException ex) {
				throw new MailException(ex);
			}
			// For type 0, a folder type of -1 gives null before the store is created.
			if (kind == -1) {
				return null;
			}
			try {
				PopMessageStore reader = new PopMessageStore(context);
				if (kind == 0) {
					msgList = reader.getInboxMessagesByCondition(
							accountId, folderId, startPos, getCount, endPos, helper);
				} else if (kind == 1) {
					msgList = reader.getOutboxMessagesByCondition(
							accountId, folderId, startPos, getCount, endPos, helper);
				} else if (kind == 2) {
					msgList = reader.getUnsentMessagesByCondition(
							accountId, folderId, startPos, getCount, endPos, helper);
				} else if (kind == 3) {
					msgList = reader.getCarrierMessagesByCondition(
							accountId, folderId, startPos, getCount, endPos, helper);
				} else if (kind == 4) {
					msgList = reader.getDustMessagesByCondition(
							accountId, folderId, startPos, getCount, endPos, helper);
				} else {
					msgList = null;
				}
			} catch (DatabaseException ex) {
				throw new MailException(ex);
			}
		} else if (accountType == 1) {
			MessageStore reader = new MessageStore(context);
			try {
				// For type 1 the folder's kind comes from FolderLookup. A missing folder throws
				// NullPointerException when .kind is read.
				msgList = reader.queryMessages(
						accountId, folderId, startPos, getCount, endPos, helper,
						FolderLookup.getFolderInfo(accountId, folderId).kind);
			} catch (DatabaseException ex) {
				throw new MailException(ex);
			}
		} else {
			msgList = null;
		}

		if (msgList == null) {
			return null;
		}
		MessageInfo[] result = new MessageInfo[msgList.length];
		for (int i = 0; i < msgList.length; i++) {
			if (msgList[i] == null) {
				return null;
			}
			result[i] = toMessageInfoWithUid(msgList[i], accountId);
		}
		return result;
	}

	/**
	 * accountId -1 skips the type lookup and reads the integrated list, and each entry's key then
	 * supplies its account id. The constant 6 is passed as the list type to all three sources.
	 */
	public static ThreadTopMessageInfo[] getThreadTopMessages(
			Context context, long accountId, int startPos, int getCount,
			boolean getUnreadMsgCount) throws MailException {
		checkNotNull(context, "context is null.");

		if ((startPos > 0) && (getCount == 0)) {
			getCount = TITLE_GET_LIMIT;
		} else if ((startPos < TITLE_GET_MIN) || (getCount < TITLE_GET_MIN)) {
			return null;
		}

		MailRef[] messageRef;
		int accountType = -1;
		if (accountId != -1) {
			accountType = getAccountType(context, accountId);
			if (accountType == -1) {
				return null;
			}
		}
		try {
			if (accountType == 0) {
				PopMessageStore reader = new PopMessageStore(context);
				messageRef =
						reader.getMessageSummaries(
								accountId,
								6,
								startPos, getCount, getUnreadMsgCount);
			} else if (accountType == 1) {
				MessageStore reader = new MessageStore(context);
				final int type = 6;
				final boolean additional = getUnreadMsgCount;
				messageRef = reader.getMessageSummaries(accountId, type, startPos, getCount, additional);
			} else { // integrated list
				IntegrateMessageDao reader = new IntegrateMessageDao();
				messageRef = reader.getTopMessageList(
						6, startPos, getCount,
						getUnreadMsgCount);
			}
		} catch (DatabaseException ex) {
			throw new MailException(ex);
		}

		if (messageRef == null) {
			return null;
		}
		ThreadTopMessageInfo[] result = new ThreadTopMessageInfo[messageRef.length];
		for (int i = 0; i < messageRef.length; i++) {
			if (messageRef[i] == null) {
				return null;
			}
			long accountId1;
			if (accountType == -1) {
				accountId1 = messageRef[i].key;
			} else {
				accountId1 = accountId;
			}
			result[i] = new ThreadTopMessageInfo();
			result[i].messageInfo = toMessageInfoWithUid(
					messageRef[i].parent, accountId1);
			// The entry's status is the count of child messages.
			result[i].childMessageCount = messageRef[i].status;
		}
		return result;
	}

	/**
	 * Reads the thread messages around idInfo's message, with isEarly, start and count passed to
	 * the store. A positive start with count 0 asks for 5000 messages.
	 */
	public static MessageInfo[] getMessagesById(Context context,
			IdInfo idInfo, boolean isEarly, int startPos,
			int getCount) throws MailException {
		try {
			checkNotNull(context, "context is null.");
			checkNotNull(idInfo, "idInfo is null.");

			if ((startPos > 0) && (getCount == 0)) {
				getCount = TITLE_GET_LIMIT;
			} else if ((startPos < TITLE_GET_MIN) || (getCount < TITLE_GET_MIN)) {
				return null;
			}

			MessageRecord[] msgList;
			int accountType = getAccountType(context, idInfo.getAccountId());
			if (accountType == -1) {
				Logger.warn(" protocol_err");
				return null;
			}
			try {
				if (accountType == 0) {
					PopMessageStore reader = new PopMessageStore(context);
					msgList = reader.getThreadMessages(
							idInfo.getAccountId(), idInfo.getFolderId(),
							idInfo.getMessageId(), isEarly, startPos,
							getCount);
				} else if (accountType == 1) {
					MessageStore reader = new MessageStore(context);
					msgList = reader.getThreadMessages(
							idInfo.getAccountId(), idInfo.getFolderId(),
							idInfo.getMessageId(), isEarly, startPos,
							getCount);
				} else {
					msgList = null;
					Logger.warn(" protocol : " + accountType);
				}
			} catch (DatabaseException ex) {
				throw new MailException(ex);
			}

			if (msgList == null) {
				return null;
			}
			MessageInfo[] result = new MessageInfo[msgList.length];
			for (int i = 0; i < msgList.length; i++) {
				if (msgList[i] == null) {
					return null;
				}
				result[i] = toMessageInfoWithUid(msgList[i], idInfo.getAccountId());
			}
			return result;
		} catch (Throwable thrown) {
			throw sneakyThrow(thrown);
		}
	}

    /**
     * メッセージ情報一覧を取得します。
     * @param folder_id 取得対象の種別。
     * @param other_record_index 取得開始位置（1始まり）。
     * @param other_record_size 取得件数。0の場合は5000件。
     * @param with_body 本文を含めるかどうか。
     * @return メッセージ情報配列。取得できなかった場合はnull。
     * @throws MailException 取得に失敗した際に発生します。
     */
    public static MessageInfo[] loadMessages(Context context, int folder_id,
                                             int other_record_index,
                                             int other_record_size, boolean with_body) throws MailException
    {
        checkNotNull(context, "context is null.");
        
        // 件数チェック
        if (other_record_index > 0 && other_record_size == 0) {
            // Example: index 1 with size 0 asks for 5000, and index 0 gives null.
            other_record_size = 5000;
        } else if (other_record_index < 1 || other_record_size < 1) {
            return null;
        }
        
        // ソート条件
        SortInfo sortInfo = new SortInfo(); // ソート情報
        // A fresh SortInfo gives the default sort condition; callers cannot choose the order here.
        final SortCondition sortCondition = new SortCondition(sortInfo);
        IntegrateMessageDao integrateDao = new IntegrateMessageDao();

        Extra[] ownerInfoArray;
        // folder_id 6, 0, 1, 2, 4, 15, 11, 12, 8, 9 and 10 each map to one integrated query, 14
        // goes through getMessages, and any other value gives null.
        if (folder_id == 6) {
            try {
                ownerInfoArray = integrateDao.queryRecvMessages(other_record_index, other_record_size, sortCondition, with_body);
            } catch ( DatabaseException e){
                throw new MailException(e);
            }
        }
        else if(folder_id == 0){
            try {
                ownerInfoArray = integrateDao.queryRecvTypeZeroAndFour(other_record_index, other_record_size, sortCondition, null, null,
                        with_body);
            } catch ( DatabaseException e){
                throw new MailException(e);
            }
        }
        else if (folder_id == 1) {
            try {
                ownerInfoArray = integrateDao.querySendMessages(other_record_index, other_record_size, sortCondition, null, null,
                        with_body);
            } catch ( DatabaseException e){
                throw new MailException(e);
            }
        }
        else if (folder_id == 2) {
            try {
                ownerInfoArray = integrateDao.queryNosendMessages(other_record_index, other_record_size, sortCondition, null, null,
                        with_body);
            } catch ( DatabaseException e){
                throw new MailException(e);
            }
        }
        else if (folder_id == 4) {
            try {
                ownerInfoArray = integrateDao.queryDustMessages(other_record_index, other_record_size, sortCondition, null, null,
                        with_body);
            } catch ( DatabaseException e){
                throw new MailException(e);
            }
        }
        else if (folder_id == 15) {
            try {
                // The kind-15 query receives no sort condition.
                ownerInfoArray = IntegrateMessageDao.queryUnifiedMessages(-1L,
                        other_record_index, other_record_size, null, null, with_body);
            } catch ( DatabaseException e){
                throw new MailException(e);
            }
        }
        else if (folder_id == 11) {
            try {
                ownerInfoArray = IntegrateMessageDao.queryProtectedRecvMessagesByAccount(-1L,
                        other_record_index, other_record_size, sortCondition, null, null, with_body);
            } catch ( DatabaseException e){
                throw new MailException(e);
            }
        }
        else if (folder_id == 12) {
            try {
                ownerInfoArray = IntegrateMessageDao.queryProtectedRecvMessages(-1L,
                        other_record_index, other_record_size, sortCondition, null, null, with_body);
            } catch ( DatabaseException e){
                throw new MailException(e);
            }
        }
        // 種別8～10は区分（1～3）を指定して取得する
        else if (folder_id == 8) {
            try {
                ownerInfoArray = IntegrateMessageDao.queryMarkedMessages(-1L, 1,
                        other_record_index, other_record_size, sortCondition, null, null, with_body);
            } catch ( DatabaseException e){
                throw new MailException(e);
            }
        }
        else if (folder_id == 9) {
            try {
                ownerInfoArray = IntegrateMessageDao.queryMarkedMessages(-1L, 2,
                        other_record_index, other_record_size, sortCondition, null, null, with_body);
            } catch ( DatabaseException e){
                throw new MailException(e);
            }
        }
        else if (folder_id == 10) {
            try {
                ownerInfoArray = IntegrateMessageDao.queryMarkedMessages(-1L, 3,
                        other_record_index, other_record_size, sortCondition, null, null, with_body);
            } catch ( DatabaseException e){
                throw new MailException(e);
            }
        }
        else {
            // 種別14は共通の取得処理で取得する
            if (folder_id == 14) {
                // Kind 14 bypasses the DAO and the element check below. The delegate receives
                // the default filter id and the default sortInfo rather than sortCondition, and its
                // result is returned as is.
                return getMessages(context, -1, MailFolderFacade.defaultFilterId, false, false, other_record_index,
                        other_record_size, sortInfo, null, null, with_body );
            }
            ownerInfoArray = null;
        }

        if (ownerInfoArray == null) {
            return null;
        }

        MessageInfo[] messageArray = new MessageInfo[ownerInfoArray.length];
        for (int i = 0; i < ownerInfoArray.length; i++) {
            if (ownerInfoArray[i] == null) {
                return null;
            }

            // Each account id is taken from the Extra's deadline field.
            messageArray[i] = toMessageInfoWithUid(ownerInfoArray[i], ownerInfoArray[i].deadline);
        }

        return messageArray;
    }

    /**
     * メッセージIDを指定してメッセージ情報一覧を取得します。
     * @param folder_id 取得対象の種別。
     * @param other_record_index 取得開始位置（1始まり）。
     * @param other_record_size 取得件数。0の場合は5000件。
     * @param message_id_array 取得対象のメッセージID。指定しない場合はnull。
     * @param with_body 本文を含めるかどうか。
     * @return メッセージ情報配列。取得できなかった場合はnull。
     */
    public static MessageInfo[] loadMessages(
            Context context, int folder_id,
            int other_record_index, int other_record_size, long message_id_array[], boolean with_body) throws MailException {
        // Uses the same dispatch as the four-argument overload, but message_id_array is passed to
        // every query except kind 6, which takes no id filter.
        try {
            checkNotNull(context, "context is null.");

            // 件数チェック
            if (other_record_index > 0 && other_record_size == 0) {
                other_record_size = 5000;
            } else if (other_record_index < 1 || other_record_size < 1) {
                return null;
            }

            // ソート条件
            SortInfo sortInfo = new SortInfo(); // ソート情報
            final SortCondition sortCondition = new SortCondition(sortInfo);
            IntegrateMessageDao integrateDao = new IntegrateMessageDao();

            Extra[] ownerInfoArray;
            if (folder_id == 6) {
                try {
                    ownerInfoArray = integrateDao.queryRecvMessages(other_record_index, other_record_size, sortCondition, with_body);
                } catch ( DatabaseException e){
                    throw new MailException(e);
                }
            }
            else if(folder_id == 0){
                try {
                    ownerInfoArray = integrateDao.queryRecvTypeZeroAndFour(other_record_index, other_record_size, sortCondition,
                            message_id_array, null, with_body);
                } catch ( DatabaseException e){
                    throw new MailException(e);
                }
            }
            else if (folder_id == 1) {
                try {
                    ownerInfoArray = integrateDao.querySendMessages(other_record_index, other_record_size, sortCondition,
                            message_id_array, null, with_body);
                } catch ( DatabaseException e){
                    throw new MailException(e);
                }
            }
            else if (folder_id == 2) {
                try {
                    ownerInfoArray = integrateDao.queryNosendMessages(other_record_index, other_record_size, sortCondition,
                            message_id_array, null, with_body);
                } catch ( DatabaseException e){
                    throw new MailException(e);
                }
            }
            else if (folder_id == 4) {
                try {
                    ownerInfoArray = integrateDao.queryDustMessages(other_record_index, other_record_size, sortCondition,
                            message_id_array, null, with_body);
                } catch ( DatabaseException e){
                    throw new MailException(e);
                }
            }
            else if (folder_id == 15) {
                try {
                    ownerInfoArray = IntegrateMessageDao.queryUnifiedMessages(-1L,
                            other_record_index, other_record_size, message_id_array, null, with_body);
                } catch ( DatabaseException e){
                    throw new MailException(e);
                }
            }
            else if (folder_id == 11) {
                try {
                    ownerInfoArray = IntegrateMessageDao.queryProtectedRecvMessagesByAccount(-1L,
                            other_record_index, other_record_size, sortCondition, message_id_array, null, with_body);
                } catch ( DatabaseException e){
                    throw new MailException(e);
                }
            }
            else if (folder_id == 12) {
                try {
                    ownerInfoArray = IntegrateMessageDao.queryProtectedRecvMessages(-1L,
                            other_record_index, other_record_size, sortCondition, message_id_array, null, with_body);
                } catch ( DatabaseException e){
                    throw new MailException(e);
                }
            }
            // 種別8～10は区分（1～3）を指定して取得する
            else if (folder_id == 8) {
                try {
                    ownerInfoArray = IntegrateMessageDao.queryMarkedMessages(-1L, 1,
                            other_record_index, other_record_size, sortCondition, message_id_array, null, with_body);
                } catch ( DatabaseException e){
                    throw new MailException(e);
                }
            }
            else if (folder_id == 9) {
                try {
                    ownerInfoArray = IntegrateMessageDao.queryMarkedMessages(-1L, 2,
                            other_record_index, other_record_size, sortCondition, message_id_array, null, with_body);
                } catch ( DatabaseException e){
                    throw new MailException(e);
                }
            }
            else if (folder_id == 10) {
                try {
                    ownerInfoArray = IntegrateMessageDao.queryMarkedMessages(-1L, 3,
                            other_record_index, other_record_size, sortCondition, message_id_array, null, with_body);
                } catch ( DatabaseException e){
                    throw new MailException(e);
                }
            }
            else {
                // 種別14は共通の取得処理で取得する
                if (folder_id == 14) {
                    // For kind 14, message_id_array goes into the refAccountIds position of
                    // getMessages.
                    return getMessages(context, -1, MailFolderFacade.defaultFilterId, false, false, other_record_index,
                            other_record_size, sortInfo, message_id_array, null, with_body );
                }
                ownerInfoArray = null;
            }

            if (ownerInfoArray == null) {
                return null;
            }

            MessageInfo[] messageArray = new MessageInfo[ownerInfoArray.length];
            for (int i = 0; i < ownerInfoArray.length; i++) {
                if (ownerInfoArray[i] == null) {
                    return null;
                }

                messageArray[i] = toMessageInfoWithUid(ownerInfoArray[i], ownerInfoArray[i].deadline);
            }

            return messageArray;
        } catch (Throwable thrown) {
            // Every failure leaves through sneakyThrow, including a failed context check and
            // the MailException built from a DatabaseException. The throw keyword tells the compiler
            // this path ends here.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * 2種類のID配列を指定してメッセージ情報一覧を取得します。
     * @param folder_id 取得対象の種別。
     * @param other_record_index 取得開始位置（1始まり）。
     * @param other_record_size 取得件数。0の場合は5000件。
     * @param message_id_array 取得対象のメッセージID。指定しない場合はnull。
     * @param additional_id_array 追加の絞り込みID。指定しない場合はnull。
     * @param with_body 本文を含めるかどうか。
     * @return メッセージ情報配列。取得できなかった場合はnull。
     */
    public static MessageInfo[] loadMessages(
            Context context, int folder_id,
            int other_record_index, int other_record_size, long message_id_array[],
            long additional_id_array[], boolean with_body) throws MailException {
        // Uses the same dispatch again, with additional_id_array passed beside message_id_array.
        // Kind 6 receives neither array, and kind 14 passes the arrays as refAccountIds and
        // refFoldrId.
        try {
            checkNotNull(context, "context is null.");

            // 件数チェック
            if (other_record_index > 0 && other_record_size == 0) {
                other_record_size = 5000;
            } else if (other_record_index < 1 || other_record_size < 1) {
                return null;
            }

            // ソート条件
            SortInfo sortInfo = new SortInfo(); // ソート情報
            final SortCondition sortCondition = new SortCondition(sortInfo);
            IntegrateMessageDao integrateDao = new IntegrateMessageDao();

            Extra[] ownerInfoArray;
            if (folder_id == 6) {
                try {
                    ownerInfoArray = integrateDao.queryRecvMessages(other_record_index, other_record_size, sortCondition, with_body);
                } catch ( DatabaseException e){
                    throw new MailException(e);
                }
            }
            else if(folder_id == 0){
                try {
                    ownerInfoArray = integrateDao.queryRecvTypeZeroAndFour(other_record_index, other_record_size, sortCondition,
                            message_id_array, additional_id_array, with_body);
                } catch ( DatabaseException e){
                    throw new MailException(e);
                }
            }
            else if (folder_id == 1) {
                try {
                    ownerInfoArray = integrateDao.querySendMessages(other_record_index, other_record_size, sortCondition,
                            message_id_array, additional_id_array, with_body);
                } catch ( DatabaseException e){
                    throw new MailException(e);
                }
            }
            else if (folder_id == 2) {
                try {
                    ownerInfoArray = integrateDao.queryNosendMessages(other_record_index, other_record_size, sortCondition,
                            message_id_array, additional_id_array, with_body);
                } catch ( DatabaseException e){
                    throw new MailException(e);
                }
            }
            else if (folder_id == 4) {
                try {
                    ownerInfoArray = integrateDao.queryDustMessages(other_record_index, other_record_size, sortCondition,
                            message_id_array, additional_id_array, with_body);
                } catch ( DatabaseException e){
                    throw new MailException(e);
                }
            }
            else if (folder_id == 15) {
                try {
                    ownerInfoArray = IntegrateMessageDao.queryUnifiedMessages(-1L,
                            other_record_index, other_record_size, message_id_array, additional_id_array, with_body);
                } catch ( DatabaseException e){
                    throw new MailException(e);
                }
            }
            else if (folder_id == 11) {
                try {
                    ownerInfoArray = IntegrateMessageDao.queryProtectedRecvMessagesByAccount(-1L,
                            other_record_index, other_record_size, sortCondition, message_id_array,
                            additional_id_array, with_body);
                } catch ( DatabaseException e){
                    throw new MailException(e);
                }
            }
            else if (folder_id == 12) {
                try {
                    ownerInfoArray = IntegrateMessageDao.queryProtectedRecvMessages(-1L,
                            other_record_index, other_record_size, sortCondition, message_id_array,
                            additional_id_array, with_body);
                } catch ( DatabaseException e){
                    throw new MailException(e);
                }
            }
            // 種別8～10は区分（1～3）を指定して取得する
            else if (folder_id == 8) {
                try {
                    ownerInfoArray = IntegrateMessageDao.queryMarkedMessages(-1L, 1,
                            other_record_index, other_record_size, sortCondition, message_id_array,
                            additional_id_array, with_body);
                } catch ( DatabaseException e){
                    throw new MailException(e);
                }
            }
            else if (folder_id == 9) {
                try {
                    ownerInfoArray = IntegrateMessageDao.queryMarkedMessages(-1L, 2,
                            other_record_index, other_record_size, sortCondition, message_id_array,
                            additional_id_array, with_body);
                } catch ( DatabaseException e){
                    throw new MailException(e);
                }
            }
            else if (folder_id == 10) {
                try {
                    ownerInfoArray = IntegrateMessageDao.queryMarkedMessages(-1L, 3,
                            other_record_index, other_record_size, sortCondition, message_id_array,
                            additional_id_array, with_body);
                } catch ( DatabaseException e){
                    throw new MailException(e);
                }
            }
            else {
                // 種別14は共通の取得処理で取得する
                if (folder_id == 14) {
                    return getMessages(context, -1, MailFolderFacade.defaultFilterId, false, false, other_record_index,
                            other_record_size, sortInfo, message_id_array, additional_id_array, with_body );
                }
                ownerInfoArray = null;
            }

            if (ownerInfoArray == null) {
                return null;
            }

            MessageInfo[] messageArray = new MessageInfo[ownerInfoArray.length];
            for (int i = 0; i < ownerInfoArray.length; i++) {
                if (ownerInfoArray[i] == null) {
                    return null;
                }

                messageArray[i] = toMessageInfoWithUid(ownerInfoArray[i], ownerInfoArray[i].deadline);
            }

            return messageArray;
        } catch (Throwable thrown) {
            // Every failure, including the wrapped DatabaseException, leaves through sneakyThrow.
            throw sneakyThrow(thrown);
        }
    }

    // -------------------------------------------------------------------------
    // 受信メッセージ取得
    // -------------------------------------------------------------------------

    public static MessageInfo[] queryMessages(Context context, int folderKind,
                                              int queryKind, int limit,
                                              SortInfo sortInfo,
                                              boolean includeHeaderOnly) throws MailException {
        // Every throwable, including the MailException wrapped from a DatabaseException, goes
        // through sneakyThrow.
        try {
            // queryKind is the start index and limit the count, so a queryKind of 0 gives null. A
            // null sortInfo leaves sortCondition null for the DAO.
            checkNotNull(context, "context is null.");
            if (queryKind > 0 && limit == 0) {
                limit = 5000;
            } else if (queryKind < 1 || limit < 1) {
                return(null);
            }
            SortCondition sortCondition = null;
            if (sortInfo != null) {
                sortCondition = new SortCondition(sortInfo);
            }
            Extra[] fullMessages;
            // 一括管理専用処理
            IntegrateMessageDao integrateMessageDao = new IntegrateMessageDao();
            if (folderKind == 6) {
                try {
                    fullMessages = integrateMessageDao.queryRecvMessages(queryKind,
                                                                         limit, sortCondition,
                                                                         includeHeaderOnly);
                } catch (DatabaseException de) {
                    throw new MailException(de);
                }
            } else if (folderKind == 0) {
                try {
                    fullMessages = integrateMessageDao
                        .queryRecvTypeZeroAndFour(queryKind, limit, sortCondition,
                                                  null, null,
                                                  includeHeaderOnly);
                } catch (DatabaseException de) {
                    throw new MailException(de);
                }
            } else if (folderKind == 1) {
                try {
                    fullMessages = integrateMessageDao
                        .querySendMessages(queryKind, limit,
                                           sortCondition, null, null, includeHeaderOnly);
                } catch (DatabaseException de) {
                    throw new MailException(de);
                }
            } else if (folderKind == 2) {
                try {
                    fullMessages = integrateMessageDao
                        .queryNosendMessages(queryKind, limit,
                                             sortCondition, null, null, includeHeaderOnly);
                } catch (DatabaseException de) {
                    throw new MailException(de);
                }
            } else if (folderKind == 4) {
                try {
                    fullMessages = integrateMessageDao
                        .queryDustMessages(queryKind, limit,
                                           sortCondition, null, null, includeHeaderOnly);
                } catch (DatabaseException de) {
                    throw new MailException(de);
                }
            } else if (folderKind == 15) {
                try {
                    fullMessages =
                        IntegrateMessageDao.queryUnifiedMessages(-1L,
                                                                 queryKind,
                                                                 limit,
                                                                 null, null,
                                                                 includeHeaderOnly);
                } catch (DatabaseException de) {
                    throw new MailException(de);
                }
            } else if (folderKind == 11) {
                try {
                    fullMessages =
                        IntegrateMessageDao
                        .queryProtectedRecvMessagesByAccount(-1L,
                                                             queryKind,
                                                             limit,
                                                             sortCondition,
                                                             null, null,
                                                             includeHeaderOnly);
                } catch (DatabaseException de) {
                    throw new MailException(de);
                }
            } else if (folderKind == 12) {
                try {
                    fullMessages =
                        IntegrateMessageDao
                        .queryProtectedRecvMessages(-1L,
                                                    queryKind,
                                                    limit,
                                                    sortCondition,
                                                    null, null,
                                                    includeHeaderOnly);
                } catch (DatabaseException de) {
                    throw new MailException(de);
                }
            } else if (folderKind == 8) {
                try {
                    fullMessages =
                        IntegrateMessageDao
                        .queryMarkedMessages(-1L,
                                             1,
                                             queryKind,
                                             limit,
                                             sortCondition,
                                             null, null,
                                             includeHeaderOnly);
                } catch (DatabaseException de) {
                    throw new MailException(de);
                }
            } else if (folderKind == 9) {
                try {
                    fullMessages =
                        IntegrateMessageDao
                        .queryMarkedMessages(-1L,
                                             2,
                                             queryKind,
                                             limit,
                                             sortCondition,
                                             null, null,
                                             includeHeaderOnly);
                } catch (DatabaseException de) {
                    throw new MailException(de);
                }
            } else if (folderKind == 10) {
                try {
                    fullMessages =
                        IntegrateMessageDao
                        .queryMarkedMessages(-1L,
                                             3,
                                             queryKind,
                                             limit,
                                             sortCondition,
                                             null, null,
                                             includeHeaderOnly);
                } catch (DatabaseException de) {
                    throw new MailException(de);
                }
            } else if (folderKind == 14) {
                // Kind 14 passes sortInfo as given, which may be null, to getMessages.
                return(getMessages(context, -1, MailFolderFacade.defaultFilterId, false, false,
                                   queryKind, limit, sortInfo, null, null, includeHeaderOnly));
            } else {
                fullMessages = null;
            }
            // A null query result falls through to the final null return.
            if (fullMessages == null) {
            } else {
                MessageInfo[] infos = new MessageInfo[fullMessages.length];
                for (int i = 0; i < fullMessages.length; i++) {
                    if (fullMessages[i] == null) {
                        return(null);
                    }
                    infos[i] = toMessageInfoWithUid(fullMessages[i], fullMessages[i].deadline);
                }
                return(infos);
            }
            return(null);
        } catch (Throwable undeclared) {
            throw sneakyThrow(undeclared);
        }
    }

    // -------------------------------------------------------------------------
    // 未読情報クリア
    // -------------------------------------------------------------------------
    public static boolean clearNewArrivedFlag(Context context, int folderKind) throws MailException {
        // Clears the flag across accounts by passing -1. A failure is logged first, then rethrown
        // as MailException through sneakyThrow.
        try {
            checkNotNull(context, "context is null.");
            boolean result;
            try {
                //共通
                result = IntegrateMessageDao
                    .clearFolderNewArrivedFlag(context, -1L, folderKind);
            } catch (DatabaseException de) {
                Logger.warn("clearNewArrivedFlag : clear common failed");
                throw new MailException(de);
            }
            return(result);
        } catch (Throwable undeclared) {
            throw sneakyThrow(undeclared);
        }
    }

    // -------------------------------------------------------------------------
    // メール移動
    // -------------------------------------------------------------------------
    public static boolean moveMessages(Context context, long accountId,
                                       long fromFolderId, long[] fromMessageIds,
                                       long toFolderId,
                                       MailBrokerListener callback)
        throws MailException {

        // accountId is checked inside getAccountType. For type 0 only the stored folder number
        // changes, and fromFolderId is not used. For type 1 the messages move, each moved message
        // gets its status reset, and the callback is registered on the destination folder.
        checkNotNull(context, "context is null.");
        checkNotNull(fromMessageIds, "messageId is null.");
        checkNonNegativeId(fromFolderId,
                           "fromFolderId is invalid.");
        checkNonNegativeId(toFolderId,
                           "toFolderId is invalid.");

        boolean result = false;
        int protocol = getAccountType(context, accountId);
        // アカウントの種別が存在しない場合
        if (protocol == -1) {
            // 処理なし
        } else if (protocol == 0) {
            PopMessageStore messageStore2 = new PopMessageStore(context);
            try {
                result = messageStore2
                    .updateStoreFolderNumber(accountId, fromMessageIds, toFolderId);
            } catch (DatabaseException de) {
                throw new MailException(de);
            }
        } else if (protocol == 1) {
            MessageStore messageStore = new MessageStore(context);
            try {
                long[] newIds
                    = messageStore.moveMessages(accountId,
                                                fromFolderId,
                                                toFolderId,
                                                fromMessageIds);
                // メール移動成功
                if (newIds != null) {
                    // 移動先フォルダ内のメール状態を再設定
                    Paging[] params = new Paging[newIds.length];
                    // Each moved message gets a Paging entry whose messageId is its new id and whose
                    // total is 0. setMessageStatuses then applies these entries in the destination
                    // folder.
                    for (int i = 0; i < newIds.length; i++) {
                        params[i] = new Paging();
                        params[i].messageId = newIds[i];
                        params[i].total = 0;
                    }
                    // Each Paging entry carries a moved message's new id with total 0. result
                    // becomes true once the move returned ids, and the result of
                    // setMessageStatuses is not checked.
                    messageStore
                        .setMessageStatuses(accountId, toFolderId, params);
                    result = true;
                }
                // 移動できた場合のみリスナを登録する
                if (result && callback != null) {
                    MailBroker broker = MailBroker.getInstance(context);
                    broker.registerListener(accountId, toFolderId, callback);
                }
            } catch (DatabaseException e) {
                throw new MailException(e);
            }
        } else {
            StringBuilderUtil.concat(" protocol : ", protocol);
        }
        return(result);
    }

    // -------------------------------------------------------------------------
    // 受信メッセージ件数取得
    // -------------------------------------------------------------------------
    public static int getMessageCount(Context context, int folderKind, boolean includeNoFaceId) throws MailException {
        try {
            long accountId = -1L;
            checkNotNull(context, "context is null.");
            int result = 0;
            IntegrateMessageDao integrateMessageDao = new IntegrateMessageDao();
            // 一括管理専用処理
            if (folderKind == 6) {
                // Each folder kind maps to one integrated count, and kind 14 counts the messages
                // of the default filter for account -1. Any other kind returns 0.
                try {
                    result = integrateMessageDao
                        .getUnifiedAllMessageListCount(includeNoFaceId);
                } catch (DatabaseException de) {
                    throw new MailException(de);
                }
            } else if (folderKind == 0) {
                try {
                    result = integrateMessageDao
                        .getUnifiedReceiveMessageListCount(includeNoFaceId);
                } catch (DatabaseException de) {
                    throw new MailException(de);
                }
            } else if (folderKind == 1) {
                try {
                    result = integrateMessageDao
                        .getUnifiedSendMessageListCount(includeNoFaceId);
                } catch (DatabaseException de) {
                    throw new MailException(de);
                }
            } else if (folderKind == 2) {
                try {
                    result = integrateMessageDao
                        .getUnifiedNotSendMessageListCount(includeNoFaceId);
                } catch (DatabaseException de) {
                    throw new MailException(de);
                }
            } else if (folderKind == 4) {
                try {
                    result = integrateMessageDao
                        .getUnifiedDustMessageListCount(includeNoFaceId);
                } catch (DatabaseException de) {
                    throw new MailException(de);
                }
            } else if (folderKind == 15) {
                try {
                    result = integrateMessageDao
                        .getUnifiedUnReadMessageListCount(includeNoFaceId);
                } catch (DatabaseException de) {
                    throw new MailException(de);
                }
            } else if (folderKind == 11) {
                try {
                    result = integrateMessageDao
                        .getUnifiedProtectedMessageListCount(includeNoFaceId);
                } catch (DatabaseException de) {
                    throw new MailException(de);
                }
            } else if (folderKind == 12) {
                try {
                    result = integrateMessageDao
                        .getUnifiedSendProtectedMessageListCount(includeNoFaceId);
                } catch (DatabaseException de) {
                    throw new MailException(de);
                }
            } else if (folderKind == 8) {
                try {
                    result = integrateMessageDao
                        .getUnifiedMarkedUnReadMessageListCount(1, includeNoFaceId);
                } catch (DatabaseException de) {
                    throw new MailException(de);
                }
            } else if (folderKind == 9) {
                try {
                    result = integrateMessageDao
                        .getUnifiedMarkedUnReadMessageListCount(2, includeNoFaceId);
                } catch (DatabaseException de) {
                    throw new MailException(de);
                }
            } else if (folderKind == 10) {
                try {
                    result = integrateMessageDao
                        .getUnifiedMarkedUnReadMessageListCount(3, includeNoFaceId);
                } catch (DatabaseException de) {
                    throw new MailException(de);
                }
            } else if (folderKind == 14) {
                // filterId is checked with checkAccountId, so a negative default filter id throws
                // MailException -5.
                long filterId = MailFolderFacade.defaultFilterId;
                checkNotNull(context, "context is null.");
                checkSignatureIdValid(accountId, "accountId is invalid.");
                checkAccountId(filterId, "filterId is invalid.");
                FilterDatabase db = new FilterDatabase(context);
                try {
                    result = db.getFilteringMessageTotal(accountId, filterId, false);
                } catch (DatabaseException de) {
                    throw new MailException(de);
                }
            }
            return(result);
        } catch (Throwable undeclared) {
            throw sneakyThrow(undeclared);
        }
    }

    // -------------------------------------------------------------------------
    // 添付ファイルのダウンロード
    // -------------------------------------------------------------------------
    public static boolean downloadAttachment(Context context, long accountId,
                                             long folderId, long messageId,
                                             long attachedFileId,
                                             MailBrokerListener callback) throws MailException {
        // A callback is required. true only means the request was handed to the broker, which
        // receives the attachment id as its last id.
        checkNotNull(context, "context is null.");
        checkAccountId(accountId,
                       "accountId is invalid.");
        checkNonNegativeId(folderId,
                           "folderId is invalid.");
        checkAccountId(messageId,
                       "messageId is invalid.");
        checkAccountId(attachedFileId,
                       "attachmentId is invalid.");
        checkNotNull(callback, "callback is null.");

        int protocol = getAccountType(context, accountId);
        if (protocol == -1) {
            return(false);
        }
        MailBroker broker = MailBroker.getInstance(context);
        broker.copyMessageToFolder(accountId,
                                  folderId,
                                  messageId,
                                  attachedFileId,
                                  callback);
        return(true);
    }
    // -------------------------------------------------------------------------
    // 詳細メッセージのダウンロード
    // -------------------------------------------------------------------------
    public static boolean downloadMessageBody(Context context, long accountId,
                                              long folderId, long messageId,
                                              MailBrokerListener callback) throws MailException {
        // The ids go to the broker's sendMessage, and true means the request was made, not that
        // the body arrived.
        checkNotNull(context, "context is null.");
        checkAccountId(accountId,
                       "accountId is invalid.");
        checkNonNegativeId(folderId,
                           "folderId is invalid.");
        checkAccountId(messageId,
                       "messageId is invalid.");
        checkNotNull(callback, "callback is null.");

        int protocol = getAccountType(context, accountId);
        if (protocol == -1) {
            return(false);
        }
        MailBroker broker = MailBroker.getInstance(context);
        broker.sendMessage(accountId,
                                   folderId,
                                   messageId,
                                   callback);
        return(true);
    }

    // -------------------------------------------------------------------------
    // 埋め込み画像リンク取得
    // -------------------------------------------------------------------------
    public static ImageLinkInfo[] getImageLinks(Context context, long accountId,
                                                long folderId, long messageId,
                                                int sortkind, int index, int count)
        throws MailException {

        checkNotNull(context, "context is null.");
        checkAccountId(accountId,
                       "accountId is invalid.");
        checkAccountId(messageId,
                       "messageId is invalid.");
        // A positive index with count 0 asks for 100 links, and an index or count below 1 gives
        // null.
        if (index > 0 && count == 0) {
            count = 100;
        } else if (index < 1 || count < 1) {
            return(null);
        }
        Tally[] tallies = null;
        int protocol = getAccountType(context, accountId);
        // アカウントの種別が存在しない場合
        if (protocol == -1) {
            return(null);
        }

        // Account types 0 and 1 map to the same store type. Any other type leaves -1, which is
        // still passed to the store.
        int type = -1;
        if (protocol == 0) {
            type = 0;
        } else if (protocol == 1) {
            type = 1;
        }

        OriginalImageLinkStore o = new OriginalImageLinkStore(context, type);
        try {
            tallies = o.getOriginalImageLinkInfo(accountId,
                                                 folderId,
                                                 messageId,
                                                 sortkind,
                                                 index,
                                                 count);
        } catch (DatabaseException de) {
            throw new MailException(de);
        }
        if (tallies == null) {
            return(null);
        }
        ImageLinkInfo[] info = new ImageLinkInfo[tallies.length];
        // A null tally sets the whole result to null. label becomes url and kind becomes linkId.
        for (int i = 0; i < tallies.length; i++) {
            if (tallies[i] == null) {
                info = null;
                break;
            }
            ImageLinkInfo item = new ImageLinkInfo();
            item.url = tallies[i].label;
            item.linkId = tallies[i].kind;
            info[i] = item;
        }
        return(info);
    }

    // -------------------------------------------------------------------------
    // 添付ファイルリンク取得
    // -------------------------------------------------------------------------
    public static AttachedFileInfo[] getAttachedFiles(Context context, long accountId,
                                                      long folderId, long messageId,
                                                      int sortkind) throws MailException {
        try {
            checkNotNull(context, "context is null.");
            checkAccountId(accountId,
                           "accountId is invalid.");
            checkAccountId(messageId,
                           "messageId is invalid.");
            AttachedFileStore store = null;
            int protocol = getAccountType(context, accountId);
            // Type 0 uses AttachedFileStore, and any other value, -1 included, uses the other
            // store.
            if (protocol == 0) {
                store = new AttachedFileStore(context);
            } else {
                // 0以外(-1を含む)の場合は全てこちらを使用
                store = new ImapOriginalImageLinkStore(context);
            }
            MailItem[] infos = null;
            try {
                infos = store.loadFileInfo(accountId,
                                           folderId,
                                           messageId,
                                           sortkind);
            } catch (DatabaseException de) {
                throw new MailException(de);
            }
            if (infos == null) {
                return(null);
            }
            AttachedFileInfo[] copy = new AttachedFileInfo[infos.length];
            for (int i = 0; i < infos.length; i++) {
                // Here a null entry becomes a null element instead of discarding the whole result.
                copy[i] = toAttachedFileInfo(infos[i]);
            }
            return(copy);
        } catch (Throwable undeclared) {
            throw sneakyThrow(undeclared);
        }
    }
    // -------------------------------------------------------------------------
    // メール検索
    // -------------------------------------------------------------------------
    public static MessageInfo[] searchMessages(Context context, long accountId,
                                               long folderId, SearchConditionInfo searchCondition,
                                               int index, int count, SortInfo sortInfo,
                                               int limitSize, long[] messageIds,
                                               boolean includeHeaderOnly) throws MailException {
        // accountId and folderId are not checked, and the overloads below pass -1. A null element
        // sets the whole result to null.
        try {
            checkNotNull(context, "context is null.");
            checkNotNull(searchCondition,
                         "SearchConditionInfo is null.");
            SearchCondition searchCondition2
                = new SearchCondition(searchCondition);
            SortCondition sortCondition = null;
            if (sortInfo != null) {
                sortCondition = new SortCondition(sortInfo);
            }
            try {
                Extra[] eMessages = MailStore.queryMessages(context,
                                                            accountId,
                                                            folderId,
                                                            searchCondition2,
                                                            index,
                                                            count,
                                                            sortCondition,
                                                            limitSize,
                                                            messageIds,
                                                            includeHeaderOnly);
                if (eMessages == null) {
                    return(null);
                }

                MessageInfo[] infos = new MessageInfo[eMessages.length];
                for (int i = 0; i < eMessages.length; i++) {
                    if (eMessages[i] == null) {
                        infos = null;
                        break;
                    }
                    infos[i] = toMessageInfo(eMessages[i]);
                    infos[i].accountId = eMessages[i].deadline;
                }
                return(infos);
            } catch (DatabaseException e) {
                throw new MailException(e);
            }
        } catch (Throwable undeclared) {
            throw sneakyThrow(undeclared);
        }
    }

    // -------------------------------------------------------------------------
    // 全メールを対象にメール検索
    // -------------------------------------------------------------------------
    public static MessageInfo[] searchMessages(Context context,
                                               SearchConditionInfo searchCondition,
                                               int index, int count,
                                               SortInfo sortInfo, long folderId,
                                               int limitSize, long[] messageIds,
                                               boolean includeHeaderOnly) throws MailException {
        // Keeps the caller's folderId with account -1.
        return(searchMessages(context, -1L,
                              folderId, searchCondition,
                              index, count,
                              sortInfo, limitSize, messageIds, includeHeaderOnly));
    }

    // -------------------------------------------------------------------------
    // 全メールを対象にメール検索
    // -------------------------------------------------------------------------
    public static MessageInfo[] searchMessages(Context context,
                                               SearchConditionInfo searchCondition,
                                               int index, int count,
                                               SortInfo sortInfo,
                                               boolean includeHeaderOnly) throws MailException {
        // Passes -1 for both account and folder, 0 for limitSize and no message ids.
        return(searchMessages(context, -1L,
                              -1L, searchCondition,
                              index, count,
                              sortInfo, 0, null, includeHeaderOnly));
    }

    // -------------------------------------------------------------------------
    // 受信フォルダ容量制限
    // -------------------------------------------------------------------------
    public static boolean checkLimitFolder(Context context, long accountId,
                                           int folderId) {

        // A MailException from the type lookup is logged, and the result stays false. folderId
        // goes into the position where other callers of canReceiveMessage pass a folder kind.
        int protocol = -1;
        try {
            protocol = getAccountType(context, accountId);
        } catch (MailException de) {
            Logger.warn("checkLimitFolder : unknown protocol");
        }
        boolean result = false;
        // アカウントの種別が存在しない場合
        if (protocol == -1) {
            // 処理なし
        } else if (protocol == 0) {
            PopMessageStore messageStore2 = new PopMessageStore(context);
            result = messageStore2
                .canReceiveMessage(accountId, folderId, 1);
        } else if (protocol == 1) {
            MessageStore messageStore = new MessageStore(context);
            result = messageStore
                .canReceiveMessage(accountId, folderId, 1, false);
        }
        return(result);
    }

    // -------------------------------------------------------------------------
    // 日付指定によるメール削除
    // -------------------------------------------------------------------------
    public static boolean deleteMessageByDate(Context context,
                                              long accountId,
                                              Date date) {
        // Failures from the type lookup or the delete are logged and give false. The store's
        // delete receives true as its last argument.
        boolean result = false;
        try {
            int protocol = getAccountType(context, accountId);
            // アカウントの種別が存在しない場合
            if (protocol == -1) {
                // 処理なし
            } else if (protocol == 0) {
                PopMessageStore messageStore2 = new PopMessageStore(context);
                result = messageStore2
                    .deleteMessagesByDate(context, accountId, date, true);
            } else if (protocol == 1) {
                MessageStore messageStore = new MessageStore(context);
                result = messageStore
                    .deleteMessageByDate(context, accountId, date, true);
            }
        } catch (DatabaseException de) {
            Logger.warn("deleteMessageByDate : " + de);
        } catch (MailException de) {
            Logger.warn("deleteMessageByDate : " + de);
        }
        return(result);
    }

    // -------------------------------------------------------------------------
    // 全アカウントのメール取得
    // -------------------------------------------------------------------------
    public static MessageInfo[] getRecentMessages(Context context, int limit, int queryKind, boolean includeHeaderOnly)
        throws MailException {
        // A positive queryKind with limit 0 asks for 5000. The DAO receives account -1, then 0,
        // limit and queryKind in that order.
        checkNotNull(context, "context is null.");
        if (queryKind > 0 && limit == 0) {
            limit = 5000;
        } else if (queryKind < 1 || limit < 1) {
            return(null);
        }
        Extra[] fullMessages;
        try {
            fullMessages
                = IntegrateMessageDao.queryReadMessagesByKind(-1L,
                                                              0,
                                                              limit,
                                                              queryKind,
                                                              null, null,
                                                              includeHeaderOnly);
        } catch (DatabaseException de) {
            throw new MailException(de);
        }

        if (fullMessages == null) {
        } else {
            MessageInfo[] infos = new MessageInfo[fullMessages.length];
            for (int i = 0; i < fullMessages.length; i++) {
                if (fullMessages[i] == null) {
                    return(null);
                }
                infos[i] = toMessageInfoWithUid(fullMessages[i], fullMessages[i].deadline);
            }
            return(infos);
        }
        return(null);
    }

    // -------------------------------------------------------------------------
    // 一括管理機能専用処理
    // -------------------------------------------------------------------------

    // 指定されたアカウント・メールのメール情報
    public static MessageInfo getMessage(Context context, long accountId,
                                         long messageId, int folderKind) throws MailException {

        // The checks on the primitive arguments always pass. A DatabaseException is logged and
        // gives null.
        checkNotNull(context, "context is null.");
        checkNotNull(accountId, "accountId is null.");
        checkNotNull(messageId, "messageId is null.");
        checkNotNull(folderKind, "folderKind is null.");
        MessageInfo info = null;
        IntegrateMessageDao integrateMessageDao = new IntegrateMessageDao();
        try {
            Extra result
                = integrateMessageDao.getUnifiedSingleMessage(accountId,
                                                              messageId,
                                                              folderKind);
            if (result != null) {
                info = toMessageInfoWithUid(result, result.deadline);
            }
        } catch (DatabaseException de) {
            Log.e("getUnifiedSingleMessageInfo", "error");
        }
        return(info);
    }

    /**
     * The checks on the primitives always pass. A DatabaseException is logged and 0 is returned,
     * so 0 appears both on error and for an index of 0.
     */
    public static int applyFilterToMessages(Context context,
                                            long[] messageIds,
                                            long accountId, long messageId,
                                            int filterId, boolean includeNoFaceId) {
        checkNotNull(context, "context is null.");
        checkNotNull(accountId, "accountId is null.");
        checkNotNull(messageId, "messageId is null.");
        checkNotNull(filterId, "filterId is null.");

        IntegrateMessageDao integrateMessageDao = new IntegrateMessageDao();
        try {
            return(integrateMessageDao.getFrontMessageIndex(messageIds,
                                                            accountId,
                                                            messageId,
                                                            filterId,
                                                            includeNoFaceId));
        } catch (DatabaseException de) {
            Log.e("getFrontMessageList", "error");
        }
        return(0);
    }

    /**
     * Reads new-arrival messages across the given account filters. A positive offset with count 0
     * asks for 5000 messages.
     */
    public static MessageInfo[] loadMessages(Context context, int offset, int count, long accountFilters[], boolean zero) throws MailException {
        try {
            checkNotNull(context, "context is null.");
            if (offset > 0 && count == 0) {
                // no count given: fall back to the default limit
                count = 5000;
            } else if (offset < 1 || count < 1) {
                return null;
            }
            IntegrateMessageDao integrateDao = new IntegrateMessageDao();
            Extra messages[] = null;
            try {
                messages = integrateDao.queryNewArrivedMessages(context, offset, count, accountFilters, zero);
            } catch (DatabaseException e1) {
                throw new MailException(e1);
            }
            if (messages == null) {
                return null;
            }
            MessageInfo[] messages2 = new MessageInfo[messages.length];
            for (int messageIndex = 0; messageIndex < messages.length; messageIndex++) {
                if (messages[messageIndex] == null) {
                    return null;
                }
                messages2[messageIndex] = toMessageInfoWithUid(messages[messageIndex], messages[messageIndex].deadline);
            }
            return messages2;
        } catch (Throwable undeclared) {
            throw sneakyThrow(undeclared);
        }
    }

    /**
     * The URI is opened twice: once for probeFirstLine, which reads from the stream, and again so
     * the broker reads the content from the start. Only file type 1 continues, and any other type
     * returns false. Each return path closes the current stream.
     */
    public static boolean importMessage(Context context, long accountID, long folderID, Uri fileUri) throws MailException {
        checkNotNull(context, "context is null.");
        checkAccountId(accountID, "accountId is invalid.");
        checkNonNegativeId(folderID, "folderId is invalid.");
        checkNotNull(fileUri, "uri is invalid.");
        int accountType = getAccountType(context, accountID);
        if (accountType == -1) {
            return false;
        }
        InputStream inputStream = null;
        try {
            try {
                inputStream = context.getContentResolver().openInputStream(fileUri);
                int fileType = EmlConverter.probeFirstLine(inputStream);
                if (fileType != 1) {
                    if (inputStream == null) {
                        return false;
                    }
                    try {
                        inputStream.close();
                        return false;
                    } catch (IOException exception) {
                        StringBuilderUtil.concat(" IOException : ", exception);
                        return false;
                    }
                }
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException exception) {
                        StringBuilderUtil.concat(" IOException : ", exception);
                    }
                }
                inputStream = context.getContentResolver().openInputStream(fileUri);
                MailBroker mailBroker = MailBroker.getInstance(context);
                // Account type 0 uses FolderDao and PopMessageStore. Type 1 uses FolderLookup and
                // MessageStore. Any other type is logged and rejected.
                if (accountType == 0) {
                    int folderType = 0;
                    Folder folder = null;
                    if (fileType == 0) {
                        if (folderID <= 0) {
                            Folder[] folders = FolderDao.getFolderListByKind(accountID, 0, 1, 1);
                            if (folders == null) {
                                if (inputStream != null) {
                                    try {
                                        inputStream.close();
                                    } catch (IOException exception) {
                                        StringBuilderUtil.concat(" IOException : ", exception);
                                    }
                                }
                                return false;
                            }
                            if (folders.length < 1) {
                                if (inputStream != null) {
                                    try {
                                        inputStream.close();
                                    } catch (IOException exception) {
                                        StringBuilderUtil.concat(" IOException : ", exception);
                                    }
                                }
                                return false;
                            }
                            folder = folders[0];
                        } else {
                            folder = FolderDao.getFolderInfo(accountID, folderID);
                            if (folder == null) {
                                if (inputStream != null) {
                                    try {
                                        inputStream.close();
                                    } catch (IOException exception) {
                                        StringBuilderUtil.concat(" IOException : ", exception);
                                    }
                                }
                                return false;
                            }
                            folderType = folder.kind;
                        }
                    } else {
                        folder = FolderDao.getFolderInfo(accountID, folderID);
                        if (folder == null) {
                            if (inputStream != null) {
                                try {
                                    inputStream.close();
                                } catch (IOException exception) {
                                    StringBuilderUtil.concat(" IOException : ", exception);
                                }
                            }
                            return false;
                        }
                        folderType = folder.kind;
                    }
                    // With file type 1 the given folder is the target, and its kind chooses the
                    // store call below.
                    FolderState folderState = mailBroker.importMessage(inputStream, accountID, folder);
                    if (folderState == null) {
                        if (inputStream != null) {
                            try {
                                inputStream.close();
                            } catch (IOException exception) {
                                StringBuilderUtil.concat(" IOException : ", exception);
                            }
                        }
                        return false;
                    }
                    folderState.readState = true;
                    folderState.openState = true;
                    PopMessageStore messageStore = new PopMessageStore(context);
                    // A full folder throws MailException -7, and the outer catch closes the stream
                    // before rethrowing.
                    if (!messageStore.canReceiveMessage(accountID, folderType, 1)) {
                        throw new MailException(-7);
                    }
                    FolderState folderStates[] = {folderState};
                    long messageIds[] = null;
                    // Kinds other than 0 to 3 leave messageIds null, so control falls to the close
                    // and the false at the end.
                    switch (folderType) {
                        case 0:
                            messageIds = messageStore.setInboxMessages(accountID, folderStates);
                            break;
                        case 1:
                            messageIds = messageStore.setSendMessages(accountID, folderStates);
                            break;
                        case 2:
                            messageIds = messageStore.setUnsentMessages(accountID, folderStates);
                            break;
                        case 3:
                            messageIds = messageStore.setCarrierMessages(accountID, folderStates);
                            break;
                    }
                    if (messageIds != null) {
                        if (inputStream != null) {
                            try {
                                inputStream.close();
                            } catch (IOException exception2) {
                                StringBuilderUtil.concat(" IOException : ", exception2);
                            }
                        }
                        return true;
                    }
                } else if (accountType == 1) {
                    int folderType2 = 0;
                    Folder folder2 = null;
                    if (fileType == 0) {
                        if (folderID <= 0) {
                            Folder[] folders = FolderLookup.getFolderListByKind(accountID, 0, 1, 1);
                            if (folders == null) {
                                if (inputStream != null) {
                                    try {
                                        inputStream.close();
                                    } catch (IOException exception) {
                                        StringBuilderUtil.concat(" IOException : ", exception);
                                    }
                                }
                                return false;
                            }
                            if (folders.length < 1) {
                                if (inputStream != null) {
                                    try {
                                        inputStream.close();
                                    } catch (IOException exception) {
                                        StringBuilderUtil.concat(" IOException : ", exception);
                                    }
                                }
                                return false;
                            }
                            folder2 = folders[0];
                        } else {
                            folder2 = FolderLookup.getFolderInfo(accountID, folderID);
                            if (folder2 == null) {
                                if (inputStream != null) {
                                    try {
                                        inputStream.close();
                                    } catch (IOException exception) {
                                        StringBuilderUtil.concat(" IOException : ", exception);
                                    }
                                }
                                return false;
                            }
                            folderType2 = folder2.kind;
                        }
                    } else {
                        folder2 = FolderLookup.getFolderInfo(accountID, folderID);
                        if (folder2 == null) {
                            if (inputStream != null) {
                                try {
                                    inputStream.close();
                                } catch (IOException exception) {
                                    StringBuilderUtil.concat(" IOException : ", exception);
                                }
                            }
                            return false;
                        }
                        folderType2 = folder2.kind;
                    }
                    FolderState folderState2 = mailBroker.importMessage(inputStream, accountID, folder2);
                    if (folderState2 == null) {
                        if (inputStream != null) {
                            try {
                                inputStream.close();
                            } catch (IOException exception) {
                                StringBuilderUtil.concat(" IOException : ", exception);
                            }
                        }
                        return false;
                    }
                    folderState2.readState = true;
                    folderState2.openState = true;
                    MessageStore messageStore2 = new MessageStore(context);
                    // For type 1 only kinds 0, 1, 2 and 5 are stored; any other kind returns
                    // false.
                    if (!messageStore2.canReceiveMessage(accountID, folderType2, 1, false)) {
                        throw new MailException(-7);
                    }
                    FolderSnapshot[] folderSnapshots = {new FolderSnapshot(folderState2)};
                    long[] someIds = null;
                    if (folderType2 == 1) {
                        someIds = messageStore2.getMessageIds2(accountID, folderSnapshots);
                    } else if (folderType2 == 0) {
                        someIds = messageStore2.getMessageIds(accountID, folderSnapshots);
                    } else if (folderType2 == 2) {
                        someIds = messageStore2.getMessageIds(accountID, folderSnapshots);
                    } else if (folderType2 == 5) {
                        someIds = messageStore2.loadMessageIds(accountID, folderSnapshots, folderType2, true);
                    }
                    if (someIds != null) {
                        if (inputStream != null) {
                            try {
                                inputStream.close();
                                return true;
                            } catch (IOException exception3) {
                                StringBuilderUtil.concat(" IOException : ", exception3);
                                return true;
                            }
                        }
                        return true;
                    }
                } else {
                    StringBuilder logBuilder2 = new StringBuilder(30);
                    logBuilder2.append(" protocol : ").append(accountType);
                    Logger.error(logBuilder2.toString());
                    if (inputStream != null) {
                        try {
                            inputStream.close();
                        } catch (IOException exception4) {
                            StringBuilderUtil.concat(" IOException : ", exception4);
                            return false;
                        }
                    }
                    return false;
                }
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException exception5) {
                        StringBuilder builder5 = new StringBuilder();
                        Logger.error(builder5.append(" IOException : ").append(exception5).toString());
                    }
                }
                // Reached when a store call returned null.
                return false;
            } catch (IOException exception6) {
                StringBuilder logBuilder3 = new StringBuilder(30);
                logBuilder3.append(" IOException : ").append(exception6);
                Logger.error(logBuilder3.toString());
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException exception7) {
                        StringBuilder builder6 = new StringBuilder();
                        Logger.error(builder6.append(" IOException : ").append(exception7).toString());
                    }
                }
                return false;
            } catch (DatabaseException exception8) {
                throw new MailException(exception8);
            }
        } catch (Throwable s) {
            // Any throwable, including MailException -7 and a wrapped DatabaseException, closes
            // the stream before it is rethrown.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException exception9) {
                    StringBuilderUtil.concat(" IOException : ", exception9);
                }
            }
            throw sneakyThrow(s);
        }

    }

    // Rethrows any throwable, checked ones included, without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so the original throwable leaves as it is. The
        // declared RuntimeException return type lets callers write throw sneakyThrow(e), and this
        // method never returns normally.
        throw (T) thrown;
    }
}
