package com.belnonex.mobile_phone.fmail.middle.core;

import android.content.Context;
import android.net.Uri;
import com.belnonex.mobile_phone.fmail.middle.core.comm.MailBroker;
import com.belnonex.mobile_phone.fmail.middle.core.database.DatabaseException;
import com.belnonex.mobile_phone.fmail.middle.core.database.FolderDao;
import com.belnonex.mobile_phone.fmail.middle.core.database.FolderLookup;
import com.belnonex.mobile_phone.fmail.middle.core.database.IntegrateMessageDao;
import com.belnonex.mobile_phone.fmail.middle.core.database.MessageStore;
import com.belnonex.mobile_phone.fmail.middle.core.database.MessageStore2;
import com.belnonex.mobile_phone.fmail.middle.core.db.model.Extra;
import com.belnonex.mobile_phone.fmail.middle.core.db.model.Folder;
import com.belnonex.mobile_phone.fmail.middle.core.db.model.FolderSnapshot;
import com.belnonex.mobile_phone.fmail.middle.core.db.model.FolderState;
import com.belnonex.mobile_phone.fmail.middle.core.charset.EmlConverter;
import common.logging.base.trace.Logger;
import common.util.debug.report.LogMessageBuilder;
import java.io.IOException;
import java.io.InputStream;

/**
 * Static entry points into the mail core. Database failures are rethrown as MailException, and
 * checked exceptions leave undeclared through sneakyThrow.
 */
public final class MailCoreFacade {

    /**
     * Returns null, not an empty array, when the arguments are rejected, the query yields null, or
     * any row is null. Offset must be at least 1. A count of 0 with a positive offset becomes
     * 5000.
     */
    public static MessageInfo[] loadMessages(Context context, int offset, int count, long accountFilters[], boolean zero) {
        try {
            checkNotNull(context, "context is null.");
            if (offset > 0 && count == 0) {
                // no count given: fall back to the default limit
                count = 5000;
            } else if (offset < 1 || count < 1) {
                // This covers an offset of 0 or less and a negative count. It also covers an
                // offset of 0 with a count of 0, because the default only applies when the offset
                // is positive.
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
                // One null row drops the whole result, so callers never get a partly filled array.
                if (messages[messageIndex] == null) {
                    return null;
                }
                // Each row's deadline is copied over with the message, so the result is
                // index-aligned with the query rows.
                messages2[messageIndex] = toMessageInfoWithDeadline(messages[messageIndex], messages[messageIndex].deadline);
            }
            return messages2;
        } catch (Throwable undeclared) {
            // Any throwable, including the MailException above, reaches the caller as is, without
            // wrapping.
            throw sneakyThrow(undeclared);
        }
    }

    /**
     * Returns true only when the store hands back a non-null id array. Unknown account types,
     * unreadable or unrecognised files, missing folders and unparsable content all give false. A
     * full store throws MailException(-7).
     */
    public static boolean importMessage(Context context, long accountID, long folderID, Uri fileUri) {
        checkNotNull(context, "context is null.");
        checkAccountId(accountID, "accountId is invalid.");
        checkNonNegativeId(folderID, "folderId is invalid.");
        checkNotNull(fileUri, "uri is invalid.");
        // A result of -1 ends the import before any stream is opened.
        int accountType = getAccountType(context, accountID);
        if (accountType == -1) {
            return false;
        }
        InputStream inputStream = null;
        try {
            try {
                inputStream = context.getContentResolver().openInputStream(fileUri);
                // Only a probe result of 1 continues the import. Every other value returns false.
                int fileType = EmlConverter.probeFirstLine(inputStream);
                if (fileType != 1) {
                    if (inputStream == null) {
                        return false;
                    }
                    try {
                        inputStream.close();
                        return false;
                    } catch (IOException exception) {
                        LogMessageBuilder.log(" IOException : ", exception);
                        return false;
                    }
                }
                // The probe read from the first stream, so parsing reopens the URI to start from
                // the beginning of the file.
                inputStream = context.getContentResolver().openInputStream(fileUri);
                MailBroker mailBroker = MailBroker.getInstance(context);
                // Account type 0 uses FolderDao and MessageStore2. Type 1 uses FolderLookup and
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
                                        LogMessageBuilder.log(" IOException : ", exception);
                                    }
                                }
                                return false;
                            }
                            if (folders.length < 1) {
                                if (inputStream != null) {
                                    try {
                                        inputStream.close();
                                    } catch (IOException exception) {
                                        LogMessageBuilder.log(" IOException : ", exception);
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
                                        LogMessageBuilder.log(" IOException : ", exception);
                                    }
                                }
                                return false;
                            }
                            folderType = folder.kind;
                        }
                    } else {
                        // The target folder comes from folderID, and its kind selects the store
                        // method below.
                        folder = FolderDao.getFolderInfo(accountID, folderID);
                        if (folder == null) {
                            if (inputStream != null) {
                                try {
                                    inputStream.close();
                                } catch (IOException exception) {
                                    LogMessageBuilder.log(" IOException : ", exception);
                                }
                            }
                            return false;
                        }
                        folderType = folder.kind;
                    }
                    FolderState folderState = mailBroker.parseFolderState(inputStream, accountID, folder);
                    if (folderState == null) {
                        if (inputStream != null) {
                            try {
                                inputStream.close();
                            } catch (IOException exception) {
                                LogMessageBuilder.log(" IOException : ", exception);
                            }
                        }
                        return false;
                    }
                    folderState.modified = true;
                    folderState.changed = true;
                    MessageStore2 messageStore = new MessageStore2(context);
                    // Room is checked for exactly one message before anything is written. The
                    // exception is caught by the outer handler, which closes the stream and
                    // rethrows.
                    if (!messageStore.canReceiveMessage(accountID, folderType, 1)) {
                        throw new MailException(-7);
                    }
                    FolderState folderStates[] = {folderState};
                    long messageIds[] = null;
                    // Only folder kinds 0 to 3 are stored. Any other kind leaves messageIds null
                    // and falls through to the final false return.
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
                    // A null id array from the store counts as failure and also falls through to
                    // the final false return.
                    if (messageIds != null) {
                        if (inputStream != null) {
                            try {
                                inputStream.close();
                            } catch (IOException exception2) {
                                LogMessageBuilder.log(" IOException : ", exception2);
                            }
                        }
                        return true;
                    }
                } else if (accountType == 1) {
                    int folderType2 = 0;
                    Folder folder2 = null;
                    if (fileType == 0) {
                        if (folderID <= 0) {
                            Folder[] folders = FolderLookup.findFolderListByKind(accountID, 0, 1, 1);
                            if (folders == null) {
                                if (inputStream != null) {
                                    try {
                                        inputStream.close();
                                    } catch (IOException exception) {
                                        LogMessageBuilder.log(" IOException : ", exception);
                                    }
                                }
                                return false;
                            }
                            if (folders.length < 1) {
                                if (inputStream != null) {
                                    try {
                                        inputStream.close();
                                    } catch (IOException exception) {
                                        LogMessageBuilder.log(" IOException : ", exception);
                                    }
                                }
                                return false;
                            }
                            folder2 = folders[0];
                        } else {
                            folder2 = FolderLookup.findFolderInfo(accountID, folderID);
                            if (folder2 == null) {
                                if (inputStream != null) {
                                    try {
                                        inputStream.close();
                                    } catch (IOException exception) {
                                        LogMessageBuilder.log(" IOException : ", exception);
                                    }
                                }
                                return false;
                            }
                            folderType2 = folder2.kind;
                        }
                    } else {
                        // Same lookup as the type 0 path, but through FolderLookup.
                        folder2 = FolderLookup.findFolderInfo(accountID, folderID);
                        if (folder2 == null) {
                            if (inputStream != null) {
                                try {
                                    inputStream.close();
                                } catch (IOException exception) {
                                    LogMessageBuilder.log(" IOException : ", exception);
                                }
                            }
                            return false;
                        }
                        folderType2 = folder2.kind;
                    }
                    FolderState folderState2 = mailBroker.parseFolderState(inputStream, accountID, folder2);
                    if (folderState2 == null) {
                        if (inputStream != null) {
                            try {
                                inputStream.close();
                            } catch (IOException exception) {
                                LogMessageBuilder.log(" IOException : ", exception);
                            }
                        }
                        return false;
                    }
                    folderState2.modified = true;
                    folderState2.changed = true;
                    MessageStore messageStore2 = new MessageStore(context);
                    // The extra false argument is the only difference from the type 0 capacity
                    // check.
                    if (!messageStore2.canReceiveMessage(accountID, folderType2, 1, false)) {
                        throw new MailException(-7);
                    }
                    // This store takes snapshots of the parsed state rather than the FolderState
                    // itself.
                    FolderSnapshot[] folderSnapshots = {new FolderSnapshot(folderState2)};
                    long[] someIds = null;
                    // This path accepts kinds 1, 0, 2 and 5. Kind 5 also passes the kind and true.
                    // Kind 3, which the type 0 path accepts, ends in false here.
                    if (folderType2 == 1) {
                        someIds = messageStore2.getMessageIds2(accountID, folderSnapshots);
                    } else if (folderType2 == 0) {
                        someIds = messageStore2.getMessageIds(accountID, folderSnapshots);
                    } else if (folderType2 == 2) {
                        someIds = messageStore2.findMessageIds(accountID, folderSnapshots);
                    } else if (folderType2 == 5) {
                        someIds = messageStore2.loadMessageIds(accountID, folderSnapshots, folderType2, true);
                    }
                    // The import counts as done once ids come back, even if closing the stream
                    // fails afterwards.
                    if (someIds != null) {
                        if (inputStream != null) {
                            try {
                                inputStream.close();
                                return true;
                            } catch (IOException exception3) {
                                LogMessageBuilder.log(" IOException : ", exception3);
                                return true;
                            }
                        }
                        return true;
                    }
                } else {
                    // The unexpected account type is logged before returning false.
                    StringBuilder logBuilder2 = new StringBuilder(30);
                    logBuilder2.append(" protocol : ").append(accountType);
                    Logger.e(logBuilder2.toString());
                    if (inputStream != null) {
                        try {
                            inputStream.close();
                        } catch (IOException exception4) {
                            LogMessageBuilder.log(" IOException : ", exception4);
                            return false;
                        }
                    }
                    return false;
                }
                // This is reached when a known account type stored nothing: the folder kind was
                // not handled or the store returned null.
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException exception5) {
                        StringBuilder builder5 = new StringBuilder();
                        Logger.e(builder5.append(" IOException : ").append(exception5).toString());
                    }
                }
                return false;
            } catch (IOException exception6) {
                StringBuilder logBuilder3 = new StringBuilder(30);
                logBuilder3.append(" IOException : ").append(exception6);
                Logger.e(logBuilder3.toString());
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException exception7) {
                        StringBuilder builder6 = new StringBuilder();
                        Logger.e(builder6.append(" IOException : ").append(exception7).toString());
                    }
                }
                return false;
            } catch (DatabaseException exception8) {
                // The MailException thrown here is caught by the outer handler below, which closes
                // the stream first.
                throw new MailException(exception8);
            }
        } catch (Throwable s) {
            // This handles everything not caught above, including MailException and runtime
            // errors. The stream is closed before the original throwable is rethrown unchanged.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException exception9) {
                    LogMessageBuilder.log(" IOException : ", exception9);
                }
            }
            throw sneakyThrow(s);
        }

    }

    // Rethrows any throwable, checked ones included, without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so no ClassCastException occurs and the original
        // throwable leaves as it is. The RuntimeException return type lets callers write "throw
        // sneakyThrow(x)" so the compiler treats the branch as ending.
        throw (T) thrown;
    }
}
