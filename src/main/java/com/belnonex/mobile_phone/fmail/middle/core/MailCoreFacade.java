package com.belnonex.mobile_phone.fmail.middle.core;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.provider.ContactsContract;

import com.belnonex.mobile_phone.fmail.middle.CoreDebugCallBackApplication;
import com.belnonex.mobile_phone.fmail.middle.MessageCodes;
import com.belnonex.mobile_phone.fmail.middle.core.charset.AppContext;
import com.belnonex.mobile_phone.fmail.middle.core.charset.CarrierCharset;
import com.belnonex.mobile_phone.fmail.middle.core.charset.CodecUtils;
import com.belnonex.mobile_phone.fmail.middle.core.charset.SettingsStore;
import com.belnonex.mobile_phone.fmail.middle.core.comm.MailBroker;
import com.belnonex.mobile_phone.fmail.middle.core.comm.html.HtmlConvert;
import com.belnonex.mobile_phone.fmail.middle.core.database.AccountDatabase;
import com.belnonex.mobile_phone.fmail.middle.core.database.DatabaseException;
import com.belnonex.mobile_phone.fmail.middle.core.database.FilterDatabase;
import com.belnonex.mobile_phone.fmail.middle.core.database.HistoryDao;
import com.belnonex.mobile_phone.fmail.middle.core.database.MailDatabase;
import com.belnonex.mobile_phone.fmail.middle.core.database.PendingMessageOps;
import com.belnonex.mobile_phone.fmail.middle.core.database.SignatureDatabase;
import com.belnonex.mobile_phone.fmail.middle.core.db.model.Account2;
import com.belnonex.mobile_phone.fmail.middle.core.db.model.Filter2;
import com.belnonex.mobile_phone.fmail.middle.core.db.model.Icon2;
import com.belnonex.mobile_phone.fmail.middle.core.db.model.Schedule;
import com.belnonex.mobile_phone.fmail.middle.core.db.model.Server;
import com.belnonex.mobile_phone.fmail.middle.core.db.model.Signature;
import java.io.File;
import java.util.ArrayList;

// Facade of the mail core: account, signature, filter and mail history lookups and updates,
// along with the shared argument checks.
public final class MailCoreFacade {

    /**
     * Everything thrown here, the MailException included, leaves through rethrow, so the method
     * needs no throws clause. A null message gives a MailException with code -5 and no text.
     */
    static void checkNotNull(Object obj, String message) {
        try {
            if (obj == null) {
                if(message != null){
                    throw new MailException(-5, message);
                }
                throw new MailException(-5);
            }
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    /**
     * Gets the account with the given name.
     */
    public static AccountInfo getAccountInfoByName(Context context, String accountName) throws MailException {
        // null check.
        checkNotNull(context, "context is null.");
        checkNotNull(accountName, "accountName is null.");

        Account2 tmp = null;

        try {
            // DatabaseException is wrapped in MailException. A name with no matching account
            // returns null.
            tmp = AccountDatabase.getAccountInfoByName(accountName);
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
        // The local named outgoingServer holds the copy of receiveServer and is set as the
        // incoming server below. The net mapping is receiveServer to incoming and sendServer to
        // outgoing.
        Server outgoingServer = new Server(tmp.receiveServer);
        Server incomingServer = new Server(tmp.sendServer);
        int orderNumber = tmp.orderNumber;
        boolean isCarrirerAcc = tmp.carrierAccount;
        long accountIconId = tmp.iconId;
        Icon2 icon = tmp.icon;

        // Copies are decrypted so the stored Account2 fields keep their encrypted values.
        outgoingServer.password = CodecUtils.decryptString(tmp.receiveServer.password);
        incomingServer.password = CodecUtils.decryptString(tmp.sendServer.password);
        outgoingServer.userName = CodecUtils.decryptString(tmp.receiveServer.userName);
        incomingServer.userName = CodecUtils.decryptString(tmp.sendServer.userName);

        AccountInfo accountInfo = new AccountInfo();
        accountInfo.setId(id);
        accountInfo.setName(name);
        accountInfo.setUserName(userName);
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
    }
    
    /**
     * Zero is a valid id; only negative values fail, with code -5.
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
            throw rethrow(undeclared);
        }
    }

    /**
     * -1 passes this check; anything below -1 fails with code -5.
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
     * Same rule as checkSignatureIdValid: -1 passes, values below it fail.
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

    static void checkArrayNotNull(Object[] obj, String message)
            throws MailException {
        if (obj == null) {
            if(message != null){
                throw new MailException(-5, message);
            }
            throw new MailException(-5);
        }
    }

    /**
     * Zero passes; negative ids fail with code -5.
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
            throw rethrow(undeclared);
        }
    }

    /**
     * Overwrite the existing account.
     *
     * @param accountInfo This is account info.
     * @return result of this operation.
     */
    public static boolean updateAccount(Context context, AccountInfo accountInfo) {
        try {
            boolean result = false;

            // Null check
            checkNotNull(context, "context is null.");
            // Both passwords must be non-null. User names are not checked here and are passed to
            // encryptString as they are.
            checkNotNull(accountInfo, "accountInfo is null.");
            checkNotNull(accountInfo.getName(), "accountInfo.getName() is null.");

            checkNotNull(accountInfo.getOutgoingServer(), "accountInfo.getOutgoingServer() is null.");
            checkNotNull(accountInfo.getOutgoingServer().getPassword(),
                    "accountInfo.getOutgoingServer().getPassword() is null.");

            checkNotNull(accountInfo.getIncomingServer(), "accountInfo.getIncomingServer() is null.");
            checkNotNull(accountInfo.getIncomingServer().getPassword(),
                    "accountInfo.getIncomingServer().getPassword() is null.");

            // The stored record is looked up by id before anything is written. Its name is the key
            // passed to setAccountInfo, so renaming an account relies on reading the old name
            // first.
            try {
                Account2 oldAccount = AccountDatabase.getAccountInfoById(accountInfo.getId());
                if (oldAccount == null || oldAccount.name == null) {
                    return false;
                }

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
                        // Any null account or null name in the list aborts the update with false
                        // rather than skipping that entry.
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
                Account2 newAccount = new Account2(accountInfo, newOutgoingServer, newIncomingServer);

                // setAccountInfo gets encrypted user names and passwords only. getAccountInfoById
                // and getAccountInfoByName decrypt them on the way back.
                result = AccountDatabase.setAccountInfo(oldAccountName, newAccount);

                // Cached account data is cleared after the write whatever result it returned.
                MailBroker.getInstance(context).clearAccountData(context, newAccount.id);

            } catch (DatabaseException e) {
                throw new MailException(e);
            }

            return result;
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    /**
     * @return body of the signature.
     */
    public static String getSignatureName(Context context, long id) throws MailException {
        // Null check.
        checkNotNull(context, "context is null.");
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
            return signature.body;
        }
    }

    /**
     * @return signatureInfos Gets SignatureInfo.
     */
    public static SignatureInfo getSignatureInfo(Context context, long id) {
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

            return toSignatureInfo(signature);
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    /**
     * @return signatureInfos SignatureInfo[].
     */
    public static SignatureInfo[] getSignatureInfos(Context context, long accountId) throws MailException {
        // null check
        checkNotNull(context, "context is null.");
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

        SignatureInfo[] signatureInfos = new SignatureInfo[signatures.length];
        for (int i = 0; i < signatures.length; i++) {
            // One null signature makes the whole result null.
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

    public static FilterInfo getFilterInfo(Context context, long id) {
        // -1 as account id matches the account id used when filters are read and saved across
        // accounts.
        return getFilter(context, -1L, id);
    }

    public static boolean isAccountLocked(Context context, long accountId) {
        checkNotNull(context, "context is invalid.");
        checkAccountId(accountId, "accountId is invalid.");

        return MailBroker.getInstance(context).isAccountLocked(accountId);
    }

    public static void deleteAccountData(Context context, long accountId) {
        checkNotNull(context, "context is null.");
        MailBroker.getInstance(context).clearAccountData(context, accountId);
    }

    public static MailHistoryInfo[] getMailHistory(Context context, long accountId,
            int historyType, int index, int count, boolean bOrder) {
        try {
            // Null check.
            checkNotNull(context, "context is null.");
            // index and count share the account-id rule, so zero passes and negatives are
            // rejected.
            checkAccountId(index, "start is invalid.");
            checkAccountId(count, "number is invalid.");

            int fetchCount = count;
            // A count of 0 means the default page size of 30.
            if (count == 0) {
                fetchCount = 30;
            }
            Schedule[] items = null;
            HistoryDao dao = new HistoryDao(context);
            try {
                // 0: receive history, 1: send history
                if (historyType == 0) {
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

            MailHistoryInfo[] infos = new MailHistoryInfo[items.length];
            for (int i = 0; i < items.length; i++) {
                // A single null row makes the whole result null, not a shorter array.
                if (items[i] == null) {
                    return null;
                }
                infos[i] = convertMailHistoryInfo(items[i]);
            }

            return infos;
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    /**
     * @return AccountInfo Gets AccountInfo.
     */
    public static AccountInfo getAccountInfoById(Context context, long accountId) {
        try {
            // null check.
            checkNotNull(context, "context is null.");
            checkAccountId(accountId, "accountId is invalid.");

            Account2 tmp = null;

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
            // Same mapping as by name: receiveServer ends up as the incoming server and sendServer
            // as the outgoing one.
            Server outgoingServer = new Server(tmp.receiveServer);
            Server incomingServer = new Server(tmp.sendServer);
            int orderNumber = tmp.orderNumber;
            boolean isCarrirerAcc = tmp.carrierAccount;
            long accountIconId = tmp.iconId;
            Icon2 icon = tmp.icon;

            outgoingServer.password = CodecUtils.decryptString(tmp.receiveServer.password);
            incomingServer.password = CodecUtils.decryptString(tmp.sendServer.password);
            outgoingServer.userName = CodecUtils.decryptString(tmp.receiveServer.userName);
            incomingServer.userName = CodecUtils.decryptString(tmp.sendServer.userName);

            AccountInfo accountInfo = new AccountInfo();
            accountInfo.setId(id);
            accountInfo.setName(name);
            accountInfo.setUserName(userName);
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
            throw rethrow(undeclared);
        }
    }

    public static boolean isDatabaseAvailable(Context context) {

        try {
            // Availability is tested by replaying pending operations, so this check also applies
            // them. Any DatabaseException counts as unavailable.
            PendingMessageOps.replayPending(context);
            return true;
        } catch (DatabaseException e) {
            return false;
        }
    }

    public static int getAccountType(Context context, long accountId) {
        try {
            checkAccountId(accountId, "accountId is invalid.");

            // null check.
            checkNotNull(context, "context is null.");

            Account2 tmp = null;

            try {
                tmp = AccountDatabase.getAccountInfoById(accountId);
            } catch (DatabaseException e) {
                throw new MailException(e);
            }

            // -1 means either that the account is missing or that it has no receive server.
            // Otherwise this is the receive server's protocol value.
            if (tmp == null) {
                return -1;
            }

            Server receiveServer = tmp.receiveServer;
            if (receiveServer == null) {
                return -1;
            }

            return receiveServer.protocol;
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    public static AccountInfo[] getAllAccounts(Context context) {
        try {
            try {
                return getAccountList(context, 0);
            } catch (MailException e) {
                throw new MailException(e);
            }
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    public static FilterInfo[] getAllFilters(Context context) {
        try {
            // null check
            checkNotNull(context, "context is null.");

            checkSignatureIdValid(-1L, "accountId is invalid.");

            FilterDatabase database = new FilterDatabase(context);
            Filter2[] results = null;

            try {
                results = database.getFilterInfoArray(-1L);
            } catch (DatabaseException e) {
                throw new MailException(e);
            }

            FilterInfo[] infos = null;
            if (results != null) {
                infos = new FilterInfo[results.length];
                for (int i = 0; i < results.length; i++) {
                    // One null filter makes the whole result null. A null result from the database
                    // is returned as null too.
                    if (results[i] == null) {
                        return null;
                    }
                    FilterInfo tmp = convertFilterInfo(results[i]);
                    infos[i] = tmp;
                }
            }

            return infos;
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    public static void syncFolderMessages(Context context, long accountId, long[] folderId, MailBrokerListener listener) {
        CoreDebugCallBackApplication.a(MessageCodes.CommunicationFacade_receiveMessage2);
        checkAccountId(accountId, "accountId is invalid.");
        checkNotNull(folderId, "folderId is invalid.");

        MailBroker broker = MailBroker.getInstance(context);
        // Mode 0 is passed when the manual-receive-in-foreground setting is on, 2 otherwise. This
        // call always asks for a full download.
        broker.receiveMessages(accountId, folderId, true, listener, (SettingsStore.getManualReceiveInForeground() ? 0 : 2));
    }

    public static void syncSingleFolderMessages(
            Context context, long accountId, long folderId, boolean fullDownload, MailBrokerListener listener) {
        long[] folderIds = new long[] {folderId};
        
        CoreDebugCallBackApplication.a(MessageCodes.CommunicationFacade_receiveMessage4);
        checkAccountId(accountId, "accountId is invalid.");
        checkNotNull(folderIds, "folderId is invalid.");

        MailBroker broker = MailBroker.getInstance(context);
        // Same mode choice as syncFolderMessages, with the full-download flag left to the caller.
        broker.receiveMessages(accountId, folderIds, fullDownload, listener, (SettingsStore.getManualReceiveInForeground() ? 0 : 2));
    }

    public static boolean performMessageAction(Context context,
            long accountId, long[] messageId, int action) {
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
                    // Passing null ids clears all entries. Only the send-side result is returned,
                    // so a failed receive-side delete is not reported.
                    dao.deleteReceiveHistory(accountId, null);
                    result = dao.deleteSendHistory(accountId, null);
                }
            } catch (DatabaseException e) {
                throw new MailException(e);
            }

            return result;
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    /**
     * Saves the given filters under account -1, then rebuilds the conditions of default filter 1
     * from them. For each filter, the default filter gets a status condition (kind 32, -1) tagged
     * with that filter's id, followed by copies of its usable conditions. A null array, or a
     * filter with null conditions, makes this throw.
     */
    public static boolean updateFilters(Context context, FilterInfo[] allFilter) {
        // The value returned is only this first save's result; the later save of the default
        // filter does not change it.
        boolean result = updateFilters(context, -1L, allFilter);
        {
            ArrayList<FilterConditionInfo> others = new ArrayList<FilterConditionInfo>();
            ArrayList<FilterConditionInfo> filte = new ArrayList<FilterConditionInfo>();
            ArrayList<FilterConditionInfo> tobeAdded = new ArrayList<FilterConditionInfo>();
            ArrayList<FilterConditionInfo> addedAnd = new ArrayList<FilterConditionInfo>();
            ArrayList<FilterConditionInfo> addedOr = new ArrayList<FilterConditionInfo>();
            FilterConditionInfo[] tmpFil = null;
            // The default filter is re-read after the first save, so its old conditions reflect
            // that save.
            MailFolderFacade.defaultFilter = getFilterInfo(context, 1L);
            long[] filterIds = new long[allFilter.length];

            for (int i = 0; i < allFilter.length; i++) {
                tmpFil = allFilter[i].getFilterConditionInfo();
                filterIds[i] = allFilter[i].getFilerId();
                // This header entry is added before any conditions are looked at. It is removed
                // again further down if the filter contributes no condition.
                FilterConditionInfo fi = FilterConditionInfo
                        .newFilterStatusConditionInfo(32, -1);
                fi.setReferenceFilterId((int) filterIds[i]);
                filte.add(fi);
                // set once a condition of this filter has been added
                boolean breakOut = false;
                for (int j = 0; j < tmpFil.length; j++) {
                    // Conditions of kind 30 and 31 are never copied into the default filter.
                    if (tmpFil[j].getFilterKind() == 30
                                    || tmpFil[j].getFilterKind() == 31) {

                        continue;
                    }
                    // A filter whose only condition is kind 18 with logic kind 0 contributes
                    // nothing, and its header entry is removed.
                    if (tmpFil[j].getFilterKind() == 18) {
                        int logicKind = tmpFil[j].getLogicKind();
                        if (logicKind == 0 && tmpFil.length == 1) {
                            break;
                        }
                    }
                    // The logic kind is inverted on copy: 0 becomes 1 and any other value becomes
                    // 0. For example, filter 5 holding conditions A (logic 0) and B (logic 1)
                    // yields header(ref 5), A'(logic 1, ref 5), B'(logic 0, ref 5).
                    if (tmpFil[j].getLogicKind() == 0) {
                        // A kind 29 condition is dropped only when its logic kind is 0.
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
                // Nothing from this filter was added, so the header entry pushed last is removed.
                if (!breakOut) {
                    filte.remove(filte.size() - 1);
                }

            }
            FilterConditionInfo[] oldConditions = MailFolderFacade.defaultFilter.getFilterConditionInfo();
            ArrayList<FilterConditionInfo> oldOrs = new ArrayList<FilterConditionInfo>();
            ArrayList<FilterConditionInfo> oldAnds = new ArrayList<FilterConditionInfo>();
            // Old default-filter conditions that refer to none of the given filter ids are carried
            // over. Conditions that refer to a given filter are replaced by the freshly built
            // ones.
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
            // Carried-over conditions come first and the rebuilt ones follow, in the order of the
            // filter array.
            tobeAdded.addAll(others);
            tobeAdded.addAll(filte);
            FilterConditionInfo[] finalAdd = new FilterConditionInfo[tobeAdded.size()];
            MailFolderFacade.defaultFilter.setFilterConditionInfo(tobeAdded.toArray(finalAdd));

            // This save's result is ignored.
            updateFilters(context, -1L, new FilterInfo[]{MailFolderFacade.defaultFilter});
        }
        return result;
    }

    public static boolean initialize(final Context context, InitializeResult initializeResult) {

        // Nothing is initialized when storage is short. The app context, database, observer and
        // tmp cleanup are all skipped.
        if (!CarrierCharset.hasFreeStorageSpace()) {
            return false;
        }

        // AppContext
        AppContext.init(context.getApplicationContext());

        // DB
        boolean isInitDb;
        try {
            // If this throws, initialization stops here and returns false. If it returns false,
            // the remaining steps still run and false is returned at the end.
            isInitDb = MailDatabase.initialize(context.getApplicationContext(), initializeResult);
        } catch (DatabaseException e1) {
            isInitDb = false;
            return isInitDb;
        }

        // MailBroker
        Context ctx = context.getApplicationContext();
        HtmlConvert.initHandler();
        MailBroker broker = MailBroker.getInstance(ctx);

        // contentObsever
        int permissionCheck2 = context.checkSelfPermission(Manifest.permission.READ_CONTACTS);

        // Contact changes are only observed when READ_CONTACTS is granted. Without it,
        // initialization goes on without the observer.
        if (permissionCheck2 == PackageManager.PERMISSION_GRANTED) {
            Handler handlerContentObserver = new Handler();
            MailChangeObserver mailChangeObserver = new MailChangeObserver(handlerContentObserver,
                    handlerContentObserver);
            try {
                context.getContentResolver()
                        .registerContentObserver(ContactsContract.Contacts.CONTENT_URI, false, mailChangeObserver);
            } catch (Exception ex) {
                // A failed registration is logged and does not stop initialization.
                ex.printStackTrace();
            }
        }

        // Every initialization empties the tmp directory beside the app's files directory. A
        // missing directory makes listFiles return null, so the loop is skipped. A failed delete
        // is ignored.
        File dir = new File(context.getFilesDir().getParentFile().getPath() + "/tmp");
        File[] arr = dir.listFiles();
        if (arr != null) {
            for (File file : arr) {
                file.delete();
            }
        }

        return isInitDb;
    }

}
