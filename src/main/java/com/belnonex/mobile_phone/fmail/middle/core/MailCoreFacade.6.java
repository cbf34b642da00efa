package com.belnonex.mobile_phone.fmail.middle.core;

import android.content.Context;
import com.belnonex.mobile_phone.fmail.middle.core.charset.EmlConverter;
import com.belnonex.mobile_phone.fmail.middle.core.charset.SettingsStore;
import com.belnonex.mobile_phone.fmail.middle.core.comm.MailBroker;
import com.belnonex.mobile_phone.fmail.middle.core.comm.MailCallbacks;
import com.belnonex.mobile_phone.fmail.middle.core.database.DatabaseException;
import com.belnonex.mobile_phone.fmail.middle.core.database.FilterDatabase;
import com.belnonex.mobile_phone.fmail.middle.core.database.FolderDao;
import com.belnonex.mobile_phone.fmail.middle.core.database.FolderLookup;
import com.belnonex.mobile_phone.fmail.middle.core.database.MessageStore;
import com.belnonex.mobile_phone.fmail.middle.core.database.MessageStore2;
import com.belnonex.mobile_phone.fmail.middle.core.db.model.Extra;
import com.belnonex.mobile_phone.fmail.middle.core.db.model.Filter2;
import com.belnonex.mobile_phone.fmail.middle.core.db.model.Folder;
import com.belnonex.mobile_phone.fmail.middle.core.db.model.FolderSnapshot;
import com.belnonex.mobile_phone.fmail.middle.core.db.model.FolderState;
import com.belnonex.mobile_phone.fmail.middle.core.db.model.Section;
import com.belnonex.mobile_phone.fmail.middle.core.db.model.SortCondition;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import shared.debug.log.output.Logger;
import shared.text.log.format.LogMessageBuilder;

/**
 * Static entry points over the mail stores and MailBroker. Arguments are checked first, and
 * DatabaseException is wrapped in MailException.
 */
public final class MailCoreFacade {

    public static MessageInfo[] searchMessages(Context context, long filterId, boolean direction, int yearCap, boolean sortByDate, int limit, int offset, SortInfo sortInfo, boolean requireTotal) {
        // MailException is rethrown without being declared
        try {
            checkNotNull(context, "context is null.");
            checkSignatureIdValid(-1, "accountId is invalid.");
            checkAccountId(filterId, "filterId is invalid.");
            // A positive limit with a zero offset is replaced by an offset of 5000. A negative
            // limit or offset returns null instead of throwing.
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
     * Delegates with no message ids or filter results. The two search variants below differ only
     * in which of these they pass.
     */
    public static MessageInfo[] listMessages(Context context, long accountId, boolean direction, boolean deletedOnly, int limit, int offset, SortInfo sortInfo, boolean requireTotal) {
        return getMessages(context, -1, accountId, direction, deletedOnly, limit, offset, sortInfo, null, null, requireTotal);
    }

    public static void syncMessagesByIds(Context context, int[] statusBitmap, boolean singleJob,
                                         MailBrokerListener listener) {
        checkNotNull(context, "context is null.");
        // The last argument is 0 when manual receive runs in the foreground and 2 otherwise. Every
        // sync entry point here passes it the same way.
        MailBroker.getInstance(context).syncMessagesByIds(singleJob, statusBitmap, listener, SettingsStore.getManualReceiveInForeground() ? 0 : 2);
        return;
    }

    public static MessageInfo[] searchMessagesInFolders(Context context, long accountId, boolean direction, boolean deletedOnly, int limit, int offset, SortInfo sortInfo, long[] messageIds, boolean requireTotal) {
        return getMessages(context, -1, accountId, direction, deletedOnly, limit, offset, sortInfo, messageIds, null, requireTotal);
    }

    public static void syncFolders(Context context, long[] protocolFlags, boolean singleJob, MailBrokerListener listener) {
        checkNotNull(context, "context is null.");
        MailBroker.getInstance(context).syncFolders(protocolFlags, singleJob, listener, SettingsStore.getManualReceiveInForeground() ? 0 : 2);
        return;
    }

    public static MessageBodyInfo getMessageBody(Context context, IdInfo folderId) throws MailException {
        checkNotNull(folderId, "idInfo is null.");
        checkNotNull(context, "context is null.");
        int protocol = getAccountType(context, folderId.getAccountId());
        // An account type of -1 returns null. Any other unknown type is only logged, and section
        // stays null, so null is returned as well.
        if (protocol == -1) {
            return null;
        }
        Section section = null;
        if (protocol == 0) {
            MessageStore2 iDatabase = new MessageStore2(context);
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
            LogMessageBuilder.log(" protocol : ", protocol);
        }
        if (section == null) {
            return null;
        }
        BodyInfo bodyInfo;
        MessageBodyInfo messageBodyInfo = new MessageBodyInfo();
        // When the section has no header, bodyInfo stays null. When it has no items, attachedFile
        // is left unset rather than set to an empty array.
        if (section.header != null) {
            bodyInfo = new BodyInfo();
            bodyInfo.body = section.header.address;
            bodyInfo.emlPath = section.header.extra;
            bodyInfo.bodySize = section.header.kind;
        } else {
            bodyInfo = null;
        }
        messageBodyInfo.bodyInfo = bodyInfo;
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

    public static void syncAllAccounts(Context context, boolean singleJob, MailBrokerListener listener) {
        checkNotNull(context, "context is null.");
        // Passes null in place of a flags array. This is the only difference from syncFolders.
        MailBroker.getInstance(context).syncFolders(null, singleJob, listener, SettingsStore.getManualReceiveInForeground() ? 0 : 2);
        return;
    }

    public static MessageInfo[] searchMessagesWithFilters(Context context, long accountId, boolean direction, boolean deletedOnly, int limit, int offset, SortInfo sortInfo, long[] messageIds, long[] filterResults, boolean requireTotal) {
        return getMessages(context, -1, accountId, direction, deletedOnly, limit, offset, sortInfo, messageIds, filterResults, requireTotal);
    }

    public static void syncMessagesByIdsWithMode(Context context, int[] statusBitmap, int mode, boolean singleJob,
                                                 MailBrokerListener listener) {
        checkNotNull(context, "context is null.");
        MailBroker.getInstance(context).syncMessagesByIdsWithMode(statusBitmap, mode, singleJob, listener, SettingsStore.getManualReceiveInForeground() ? 0 : 2);
    }

    public static void syncFoldersWithMode(Context context, long[] protocolFlags, int mode, boolean singleJob,
                                           MailBrokerListener listener) {
        checkNotNull(context, "context is null.");
        MailBroker.getInstance(context).syncFoldersWithMode(protocolFlags, mode, singleJob, listener, SettingsStore.getManualReceiveInForeground() ? 0 : 2);
        return;
    }

    public static void syncAllAccountsWithMode(Context context, int mode, boolean singleJob,
                                               MailBrokerListener listener) {
        checkNotNull(context, "context is null.");
        MailBroker.getInstance(context).syncFoldersWithMode((long[]) null, mode, singleJob, (MailCallbacks) listener, SettingsStore.getManualReceiveInForeground() ? 0 : 2);
    }

    /**
     * Only folderId reaches the query. accountId is just validated.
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

    private static Filter2[] toNativeFilters(FilterInfo[] filter2s) {
        if (filter2s == null) {
            return null;
        }
        int num = filter2s.length;
        Filter2[] natFilters = new Filter2[num];
        for (int i = 0; i < num; i++) {
            if (filter2s[i] == null) {
                return null;
            }
            natFilters[i] = new Filter2(filter2s[i]);
        }
        return natFilters;
    }

    private static MessageInfo[] toMessageInfos(Extra[] extras){
        if (extras == null) {
            return null;
        }
        int num = extras.length;
        MessageInfo[] messageInfos = new MessageInfo[num];
        for (int i = 0; i < num; i++) {
            // A single null entry discards the whole result and returns null, never a partial
            // array. The same rule holds in toNativeFilters.
            if (extras[i] == null) {
                return null;
            }
            messageInfos[i] = toMessageInfo(extras[i]);
            // accountId is assigned after conversion, so it always holds the entry's deadline,
            // whatever toMessageInfo set.
            messageInfos[i].accountId = extras[i].deadline;
        }
        return messageInfos;
    }

    public static boolean importEmlFile(Context context, long accountId, long folderId, String path, int publicId) {
        // MailException is rethrown without being declared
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
            // Starts at a value other than 0 so the finally block deletes nothing unless
            // checkFirstLine reported an extracted section. If detection throws, the caller's file
            // is left alone.
            int pathType = 2;
            String emlPath = path;
            int statusBitmap;
            int kind = 0;
            try {
                // A result of 0 means the real message is extracted from the file with publicId,
                // and its read status and kind come from the original path. A result of 1 means
                // the path is the message itself and it counts as read. Any other result returns
                // false.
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
                        // A non-positive folderId, which only an extracted file allows, means the
                        // first folder of the kind read from the file is used. Otherwise the
                        // folder must exist, and its kind replaces the one from the file.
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
                    FolderState folder2 = mailBroker.parseMessage(emlFileStream, accountId, folderInfo);
                    if (folder2 == null) {
                        return false;
                    }
                    // A status of 0 stores the message unread. Any other value, including the
                    // fixed 1 for a pathType 1 file, stores it read.
                    if (statusBitmap == 0) {
                        folder2.read = false;
                        folder2.seen = false;
                    } else {
                        folder2.read = true;
                        folder2.seen = true;
                    }
                    MessageStore2 iDatabase = new MessageStore2(context);
                    // The capacity check runs before the kind dispatch. A full store therefore
                    // throws MailException(-7) even for a kind that would otherwise just return
                    // false.
                    if (!iDatabase.canReceiveMessage(accountId, kind, 1)) {
                        throw new MailException(-7);
                    }
                    FolderState[] folders2 = new FolderState[]{folder2};
                    long[] ret = null;
                    // Only kinds 1, 0, 2 and 3 are stored here. Any other kind leaves ret null,
                    // and the import returns false.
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
                    FolderState account = mailBroker.parseMessage(emlFileStream, accountId, folderInfo2);
                    if (account == null) {
                        return false;
                    }
                    // Unlike protocol 0, this path always stores the message as read, whatever
                    // status was read from the file.
                    account.read = true;
                    account.seen = true;
                    MessageStore iDatabase2 = new MessageStore(context);
                    if (!iDatabase2.canReceiveMessage(accountId, kind, 1, false)) {
                        throw new MailException(-7);
                    }
                    FolderSnapshot[] folders4 = new FolderSnapshot[]{new FolderSnapshot(account)};
                    long[] ret2 = null;
                    // The accepted kinds here are 1, 0, 2 and 5, a different set from protocol 0.
                    // Any other kind returns false.
                    if (kind == 1) {
                        ret2 = iDatabase2.getMessageIds2(accountId, folders4);
                    } else if (kind == 0) {
                        ret2 = iDatabase2.getMessageIds(accountId, folders4);
                    } else if (kind == 2) {
                        ret2 = iDatabase2.findMessageIds(accountId, folders4);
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
                // The stream is closed before the extracted file is deleted, so the file is no
                // longer held open. A close failure is only logged and does not stop the deletion.
                if (emlFileStream != null) {
                    try {
                        emlFileStream.close();
                    } catch (IOException e) {
                        LogMessageBuilder.log(" IOException : ", e);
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
}
