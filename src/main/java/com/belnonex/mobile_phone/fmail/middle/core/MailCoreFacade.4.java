package com.belnonex.mobile_phone.fmail.middle.core;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import base.log.core.output.Logger;
import base.util.debug.text.LogMessageBuilder;
import com.belnonex.mobile_phone.fmail.middle.core.comm.MailBroker;
import com.belnonex.mobile_phone.fmail.middle.core.comm.service.MailService;
import com.belnonex.mobile_phone.fmail.middle.core.charset.SettingsStore;
import com.belnonex.mobile_phone.fmail.middle.core.database.AccountDatabase;
import com.belnonex.mobile_phone.fmail.middle.core.database.DatabaseException;
import com.belnonex.mobile_phone.fmail.middle.core.database.FilterDatabase;
import com.belnonex.mobile_phone.fmail.middle.core.database.FolderDao;
import com.belnonex.mobile_phone.fmail.middle.core.database.FolderLookup;
import com.belnonex.mobile_phone.fmail.middle.core.database.HistoryDao;
import com.belnonex.mobile_phone.fmail.middle.core.database.ImapMessageStore;
import com.belnonex.mobile_phone.fmail.middle.core.database.IntegrateMessageDao;
import com.belnonex.mobile_phone.fmail.middle.core.database.MessageStore;
import com.belnonex.mobile_phone.fmail.middle.core.database.OriginalImageLinkStore;
import com.belnonex.mobile_phone.fmail.middle.core.database.PendingMessageOps;
import com.belnonex.mobile_phone.fmail.middle.core.database.SignatureDatabase;
import com.belnonex.mobile_phone.fmail.middle.core.db.model.Account2;
import com.belnonex.mobile_phone.fmail.middle.core.db.model.Distribution;
import com.belnonex.mobile_phone.fmail.middle.core.db.model.Extra;
import com.belnonex.mobile_phone.fmail.middle.core.db.model.Filter2;
import com.belnonex.mobile_phone.fmail.middle.core.db.model.Folder;
import com.belnonex.mobile_phone.fmail.middle.core.db.model.Icon2;
import com.belnonex.mobile_phone.fmail.middle.core.db.model.MessageRecord;
import com.belnonex.mobile_phone.fmail.middle.core.db.model.MessageStatus;
import com.belnonex.mobile_phone.fmail.middle.core.db.model.Paging;
import com.belnonex.mobile_phone.fmail.middle.core.db.model.Schedule;
import com.belnonex.mobile_phone.fmail.middle.core.db.model.SearchHistory;
import com.belnonex.mobile_phone.fmail.middle.core.db.model.Signature;
import com.belnonex.mobile_phone.fmail.middle.core.view.EditManager;
import java.util.ArrayList;
import java.util.LinkedList;
import lombok.SneakyThrows;

/**
 * Static entry points that check arguments, convert between the Info types and the database
 * models, and route each call by the protocol from getAccountType, where -1 means the type could
 * not be found.
 */
public final class MailCoreFacade {

    /**
     * Creates the given filters under account -1, then folds their conditions into the shared
     * default filter and saves it again. The returned ids line up index for index with filterInfo.
     */
    public static long[] saveFilters(Context context, FilterInfo[] filterInfo) throws MailException {
        checkNotNull(context, "context is null.");
        checkArrayNotNull(filterInfo, "filterInfo is null.");
        checkSignatureIdValid(-1, "accountId is invalid.");

        long[] ids = null;
        Filter2[] filters = toNativeFilters(filterInfo);

        if (filters != null) {
            FilterDatabase filterDatabase = new FilterDatabase(context);
            int filterCount = filterDatabase.getFilterCount(-1);
            // New filters are written only when the stored count could be read (not -1) and the
            // total stays within 31. For example, 28 existing plus 3 new gives 31 and is allowed,
            // but 28 plus 4 gives 32 and nothing is created.
            if (filterCount != -1 && 31 >= (filterCount + filterInfo.length)) {
                try {
                    ids = filterDatabase.createFilter(-1, filters);
                } catch (DatabaseException e) {
                    throw new MailException(e);
                }
            }
        }
        ArrayList<FilterConditionInfo> filterAndConditionInfoList = new ArrayList<FilterConditionInfo>();
        ArrayList<FilterConditionInfo> filterOrConditionInfoList = new ArrayList<FilterConditionInfo>();
        ArrayList<FilterConditionInfo> newFilterAllConditionInfoList = new ArrayList<FilterConditionInfo>();
        ArrayList<FilterConditionInfo> oldFilterAllConditionInfoList = new ArrayList<FilterConditionInfo>();

        // The default filter is reloaded into the shared static field before merging, so the merge
        // starts from its stored conditions and not from an earlier copy.
        MailFolderFacade.defaultFilter = getFilterInfo(context, 1);
        for (int i = 0; i < filterInfo.length; i++) {

            FilterConditionInfo[] array = filterInfo[i].getFilterConditionInfo();
            // Each new filter first adds a kind-32 status condition pointing at its own id. It is
            // removed again further down if none of that filter's conditions were carried over.
            FilterConditionInfo referenceFilterConditionInfo = FilterConditionInfo
                    .newFilterStatusConditionInfo(32, -1);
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
                    // Kind 29 is skipped only for logic kind 0. With logic kind 1 it is copied
                    // like any other kind.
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
                // This is reached only after a condition was actually added. The continue and
                // break paths leave the flag unchanged.
                isValuableCondition = true;
            }
            // When the flag is false, nothing was added after the reference condition, so the last
            // element is that reference condition.
            if (!isValuableCondition) {
                newFilterAllConditionInfoList.remove(newFilterAllConditionInfoList.size() - 1);
            }
        }
        // The stored default conditions keep their logic kind as they are. Only the new conditions
        // are inverted.
        FilterConditionInfo[] allFilterConditionInfo = MailFolderFacade.defaultFilter.getFilterConditionInfo();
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
                    (FilterConditionInfo[]) (newFilterAllConditionInfoList.toArray(filterAllConditionInfoList)));

        // This goes through the undeclared-exception path of updateFilters. If it fails, the new
        // filters from createFilter are already stored but the default filter is not updated.
        updateFilters(context, -1, new FilterInfo[] {
            MailFolderFacade.defaultFilter
        });
        return ids;
    }

    public static MessageInfo getSingleMessageInfo(Context context, IdInfo idInfo) {
        checkNotNull(context, "context is null.");
        checkNotNull(idInfo, "idInfo is null.");

        MessageInfo result = null;
        try {
            IntegrateMessageDao integrateMessageDao = new IntegrateMessageDao();
            Extra extra = integrateMessageDao.getMessageInfo(idInfo);
            // A missing record and a DatabaseException both give null, so callers cannot tell them
            // apart.
            if (extra != null) {
                result = toMessageInfoWithDeadline(extra, extra.deadline);
            }
        } catch (DatabaseException e) {
            Log.e("getUnifiedSingleMessageInfo", "error");
        }
        return result;
    }

    /**
     * A null filter maps to null. The icon and conditions are converted only when present, and
     * otherwise stay unset.
     */
    static FilterInfo convertFilterInfo(Filter2 filter) {
        if (filter == null) {
            return null;
        }

        FilterInfo filterInfo = new FilterInfo();
        filterInfo.filterId = filter.filterId;
        filterInfo.filterName = filter.filterName;
        filterInfo.filterNumber = filter.filterNumber;
        filterInfo.privacyFlag = filter.privacy;
        filterInfo.referenceFlag = filter.referenceFlag;
        filterInfo.arriveMailNotifyEnable = filter.arriveNotify;
        filterInfo.period = filter.period;
        if (filter.icon != null) {
            filterInfo.iconInfo = convertIconInfo(filter.icon);
        }
        filterInfo.color = filter.color;
        filterInfo.autoNotDisplayType = filter.autoNotDisplay;
        filterInfo.autoDelete = filter.autoDelete;
        filterInfo.addMessageDisplay = filter.addMessageDisplay;

        // With null conditions, filterConditionInfo is left unset rather than set to an empty
        // array.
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

                array[i] =
                    new FilterConditionInfo(
                            filter.conditions[i].filterKind, conditionAddress,
                            filter.conditions[i].conditionStrings,
                            arrivedMailAddress,
                            filter.conditions[i].messageStatus,
                            filter.conditions[i].logicKind, filter.conditions[i].referenceFilterId);
            }
        }
        filterInfo.filterOpen = filter.open;
        return filterInfo;
    }

    /**
     * Moves one message inside the caller's destDb and destAttachDb, and describes where it went.
     * Returns null when the account type is unknown, the target folder is missing, or no message
     * was moved.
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
                    // The folderId stored in the message detail is used as the destination of the
                    // move.
                    targetFolderId = messageStore.getMessageDetailInfo(accountId, folderId, messageId).folderId;

                    Folder targetFolder = FolderLookup.findFolder(accountId, targetFolderId);
                    // Returns before any delete, so nothing changes when the destination folder no
                    // longer exists.
                    if (targetFolder == null) {
                        return null;
                    }

                    deletedMessageId =
                        messageStore.deleteMessageInTransaction(
                                accountId, folderId, targetFolderId, messageId, destDb, destAttachDb);
                    // Only a positive id counts as a move. The status of the moved message is then
                    // written with total 0 in the same databases.
                    if (0L < deletedMessageId) {
                        Paging paging = new Paging();
                        paging.id = deletedMessageId;
                        paging.total = 0;
                        messageStore.setMessageStatus(accountId, targetFolderId, paging, destDb, destAttachDb);
                    }
                    targetFolderKind = targetFolder.kind;
                } catch (DatabaseException e) {
                    throw new MailException(e);
                }
                break;
            case 0:
                ImapMessageStore imapMessageStore = new ImapMessageStore(context);
                try {
                    int messageType = imapMessageStore.getMessageType(accountId, messageId);
                    // Message types 0 to 3 map to the folder kind of the same value.
                    int folderKind = -1;
                    // Any other type leaves folderKind at -1, which is passed on to
                    // moveMessageToFolder as is.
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
                        imapMessageStore.moveMessageToFolder(
                                accountId, folderKind, messageId, true, destDb, destAttachDb);
                    if (0L < deletedMessageId) {
                        // The first folder of that kind is taken as the destination.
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
                LogMessageBuilder.append(" protocol : ", protocol);
                return null;
        }
        return (0L < deletedMessageId ?
                new MessageInfoLite(accountId, targetFolderId, targetFolderKind, deletedMessageId) : null);
    }

    /**
     * Lets a MailException from addSearchHistory escape without being declared.
     */
    @SneakyThrows
    public static long[] searchHistory(Context context, SearchHistoryInfo[] searchHistoryInfo) {
        checkNotNull(context, "context is null.");
        checkArrayNotNull(searchHistoryInfo, "searchHistoryInfo is null.");

        long[] listIds = null;

        // An empty array returns null without touching the database.
        if (searchHistoryInfo.length > 0) {

            HistoryDao historyDao = new HistoryDao(context);
            SearchHistory[] historyList = new SearchHistory[searchHistoryInfo.length];

            for (int i = 0; i < historyList.length; i++) {
                if (searchHistoryInfo[i] != null) {
                    historyList[i] = new SearchHistory(searchHistoryInfo[i]);
                } else {
                    // One null element drops the whole batch, so nothing is written and null is
                    // returned.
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

    public static MessageInfo[] getMessageList(Context context,
                                               long accountId,
                                               int mode,
                                               int top, int messageCount) throws MailException {
        checkAccountId(accountId, "accountId is invalid.");
        checkNotNull(context, "context is null.");
        // With top above 0, a messageCount of 0 means 1000. Otherwise both must be at least 1. For
        // example, top 5 with count 0 reads up to 1000 messages, while top 0 returns null.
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
            ImapMessageStore messageStore = new ImapMessageStore(context);
            try {
                messageArray = messageStore.getTrashMessages(accountId, top, messageCount);
            } catch (DatabaseException e) {
                throw new MailException(e);
            }
        } else if (protocol == 1) {
            MessageStore messageStore = new MessageStore(context);
            try {
                // For protocol 1 the list comes from the first folder of kind 4. If there is no
                // such folder, null is returned.
                Folder[] folderArray = FolderLookup.findFoldersByKind(accountId, 4, 1, 1);
                if (folderArray == null || folderArray[0] == null) {
                    return null;
                }
                messageArray = messageStore.getMessageList2(accountId, folderArray[0].id, top, messageCount);
            } catch (DatabaseException e) {
                throw new MailException(e);
            }
        } else {
            LogMessageBuilder.append(" protocol : ", protocol);
            return null;
        }
        if (messageArray == null) {
            return null;
        }
        messageList = new MessageInfo[messageArray.length];

        for (int index = 0; index < messageArray.length; index++) {
            // A single null record makes the whole result null rather than giving a partial list.
            if (messageArray[index] == null) {
                return null;
            }
            messageList[index] = toMessageInfoWithUid(messageArray[index], accountId);
        }
        return messageList;
    }

    public static boolean setMessageReadStatus(Context context,
                                               long accountId,
                                               long folderId,
                                               long[] messageIds,
                                               boolean isRead, MailBrokerListener listener) {
        checkAccountId(accountId, "accountId is invalid.");
        checkNonNegativeId(folderId, "folderId is invalid.");
        checkNotNull(messageIds, "messageId is null.");
        checkNotNull(context, "context is null.");

        boolean result = false;
        int protocol = getAccountType(context, accountId);
        if (protocol == -1) {
            return false;
        }
        // Protocol 0 updates synchronously and returns the store's result. Protocol 1 is queued,
        // returns true at once, and reports the outcome only through the listener.
        if (protocol == 0) {
            MessageStatus messageStatus = new MessageStatus();
            messageStatus.flag = (isRead ? 1 : 0);
            result = setMessageStatus(context, accountId, folderId, messageIds, messageStatus);
        } else if (protocol == 1) {
            Paging paging = new Paging();
            paging.flag = (isRead ? 1 : 0);
            setMessageStatusAsync(context, accountId, folderId, messageIds, paging, listener);
            result = true;
        } else {
            LogMessageBuilder.append(" protocol : ", protocol);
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
        try {
            // Protocol 0 reads the name through FolderDao and protocol 1 through FolderLookup. Any
            // other protocol is logged and gives null.
            if (protocol == 0) {
                name = FolderDao.getFolderInfo(accountId, folderId).name;
            } else if (protocol == 1) {
                name = FolderLookup.findFolder(accountId, folderId).name;
            } else {
                Logger.info(" protocol : " + protocol);
            }
        } catch (DatabaseException e) {
            Logger.error(" getFolderName : Err");
            throw new MailException(e);
        }
        return name;
    }

    static FolderInfo convertFolderInfo(Folder folder) {
        if (folder == null) {
            return null;
        }

        FolderInfo folderInfo = new FolderInfo();
        folderInfo.accountId = folder.accountId;
        folderInfo.folderId = folder.id;
        folderInfo.uidValidity = folder.uidValidity;
        folderInfo.folderKind = folder.kind;
        folderInfo.folderName = folder.name;
        folderInfo.number = folder.number;
        if (folder.icon != null) {
            folderInfo.iconInfo = convertIconInfo(folder.icon);
        }
        folderInfo.period = folder.period;
        folderInfo.ringtonePath = folder.ringtonePath;
        folderInfo.allMessagesValue = folder.allMessages;
        folderInfo.serverTotal = folder.serverTotal;
        folderInfo.serverUnread = folder.serverUnread;
        // Null entries stay null at the same index, so positions match the source array.
        if (folder.distributions != null) {
            int size = folder.distributions.length;
            folderInfo.distributionInfoList = new DistributionInfo[size];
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
                    distributionInfo.targetAddress = distribution.targetAddress;
                    distributionInfo.displayName = distribution.displayName;
                    distributionInfo.enabled = distribution.enabled;
                }
                folderInfo.distributionInfoList[i] = distributionInfo;
            }
        }
        return folderInfo;
    }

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
        // Any protocol other than 0 or 1 reaches the store as -1.
        int protType = -1;
        if (protocol == 0) {
            protType = 0;
        } else if (protocol == 1) {
            protType = 1;
        }
        int count = 0;
        OriginalImageLinkStore store = new OriginalImageLinkStore(context, protType);

        try {
            // The value returned is a count of original image link entries matching flag, not a
            // flag value.
            count = store.getOriginalImageLinkInfoCount(accountId, folderId, messageId, flag);
        } catch (DatabaseException e) {
            throw new MailException(e);
        }
        return count;
    }

    public static int getFrontMessage(Context context, long[] messageArray, long accountId, long messageId,
            int folderKind, boolean isSecret) {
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
     * Lets a MailException from updateFilter escape without being declared. Returns false when
     * toNativeFilters gives null.
     */
    @SneakyThrows
    public static boolean updateFilters(Context context, long accountId, FilterInfo[] filterInfo) {
        checkNotNull(context, "context is null.");
        checkArrayNotNull(filterInfo, "filterInfo is null.");
        checkSignatureIdValid(accountId, "accountId is invalid.");

        boolean result = false;
        Filter2[] filters = toNativeFilters(filterInfo);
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

    static IconInfo convertIconInfo(Icon2 icon) {
        if (icon == null) {
            return null;
        }

        IconInfo iconInfo = new IconInfo();
        iconInfo.id = icon.id;
        iconInfo.fileName = icon.fileName;
        iconInfo.iconName = icon.name;
        return iconInfo;
    }

    public static boolean saveSignature(Context context, SignatureInfo signatureInfo) throws MailException {
        checkNotNull(context, "context is null.");
        checkNotNull(signatureInfo, "signature is null.");

        boolean result = false;

        SignatureDatabase signatureDatabase = new SignatureDatabase();
        try {
            Signature sig = new Signature(signatureInfo);
            result = signatureDatabase.saveSignature(sig);
            // Attachments are replaced only after a successful save and only when an edit manager
            // exists.
            if (result) {
                EditManager manager = MailCore.getEditManager();
                if (manager != null) {
                    LinkedList<String> list = new LinkedList<String>();
                    if (sig.imagePathList != null) {
                        for (int i = 0, size = sig.imagePathList.length; i < size; i++) {
                            list.add(sig.imagePathList[i]);
                        }
                    }
                    // A signature without images passes an empty list, which still replaces the
                    // current attachments.
                    manager.replaceAttachments(list);
                }

            }

        } catch (DatabaseException e) {
            throw new MailException(e);
        }
        return result;
    }

    public static void syncAccount(Context context,long accountId,
                                   boolean isEnable,
                                   MailBrokerListener listener) {
        checkAccountId(accountId, "accountId is invalid.");

        MailBroker broker = MailBroker.getInstance(context);
        // Mode 0 is used when manual receive runs in the foreground, otherwise mode 2.
        broker.syncAccountWithMode(
                    accountId,
                    isEnable,
                    listener,
                    SettingsStore.getManualReceiveInForeground() ? 0 : 2);
    }

    /**
     * Lets a MailException escape without being declared. When a DatabaseException occurs, the
     * cleanup after the try block is skipped.
     */
    @SneakyThrows
    public static boolean deleteAccount(Context context, String accountName) {
        checkNotNull(context, "context is null.");
        checkNotNull(accountName, "account is null.");
        Account2 account;
        boolean result = false;

        try {
            account = AccountDatabase.getAccountInfo(accountName);
            MailBroker broker = MailBroker.getInstance(context);
            // The broker drops the account before its database row is deleted.
            broker.deleteAccount(context, account.id);
            result = AccountDatabase.deleteAccount(context, accountName);
        } catch (DatabaseException e) {
            throw new MailException(e);
        }

        // Carrier account state is cleared only for carrier accounts. Sync data is deleted for
        // every account, whatever the delete result.
        if (account.carrierAccount) {
            MailBroker.clearAccountState(context.getApplicationContext(), account.id);
        }
        MailService.deleteSyncData(context.getApplicationContext(), account.id);
        return result;
    }

    /**
     * Filters are deleted by id alone. Passing -1 to the check mirrors the account used by
     * saveFilters.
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

    public static void syncFolder(
                                  Context context,
                                  long accountId, int folderId, MailBrokerListener listener) {
        checkAccountId(accountId, "accountId is invalid.");
        checkNonNegativeId(folderId, "folderId is invalid.");

        int protocol = getAccountType(context, accountId);
        if (protocol == -1) {
            return;
        }
        // Only protocol 1 syncs a single folder. Other types return without doing anything.
        if (protocol == 1) {
            MailBroker broker = MailBroker.getInstance(context);
            broker.syncFolder(accountId, folderId, listener);
        }
    }

    /**
     * True when nothing is pending, and also when the pending check itself fails.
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

    public static void syncAccountFolders(Context context,long accountId, MailBrokerListener listener) {
        checkAccountId(accountId, "accountId is invalid.");

        int protocol = getAccountType(context, accountId);
        if (protocol == -1) {
            return;
        }
        // Only protocol 1 syncs the folder list. Other types return without doing anything.
        if (protocol == 1) {
            MailBroker broker = MailBroker.getInstance(context);
            broker.syncAccountFolders(accountId, listener);
        }
    }
}
