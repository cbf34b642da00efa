package com.belnonex.mobile_phone.fmail.middle.core;

import android.content.Context;
import android.util.Log;
import base.common.log.util.Logger;
import base.lib.debug.util.LogMessageBuilder;
import com.belnonex.mobile_phone.fmail.middle.core.comm.MailBroker;
import com.belnonex.mobile_phone.fmail.middle.core.database.AttachedFileStore;
import com.belnonex.mobile_phone.fmail.middle.core.database.DatabaseException;
import com.belnonex.mobile_phone.fmail.middle.core.database.FilterDatabase;
import com.belnonex.mobile_phone.fmail.middle.core.database.ImapOriginalImageLinkStore;
import com.belnonex.mobile_phone.fmail.middle.core.database.IntegrateMessageDao;
import com.belnonex.mobile_phone.fmail.middle.core.database.MailStore;
import com.belnonex.mobile_phone.fmail.middle.core.database.MessageStore;
import com.belnonex.mobile_phone.fmail.middle.core.database.MessageStore2;
import com.belnonex.mobile_phone.fmail.middle.core.database.OriginalImageLinkStore;
import com.belnonex.mobile_phone.fmail.middle.core.db.model.Extra;
import com.belnonex.mobile_phone.fmail.middle.core.db.model.MailItem;
import com.belnonex.mobile_phone.fmail.middle.core.db.model.Paging;
import com.belnonex.mobile_phone.fmail.middle.core.db.model.SearchCondition;
import com.belnonex.mobile_phone.fmail.middle.core.db.model.SortCondition;
import com.belnonex.mobile_phone.fmail.middle.core.db.model.Tally;
import java.util.Date;

/**
 * Static entry points for message queries, counts, moves, downloads and searches. Folder-based
 * calls branch on folderKind, and account-based calls branch on the protocol returned by
 * getAccountType, where -1 means the account type was not found.
 */
public final class MailCoreFacade {

    // -------------------------------------------------------------------------
    // 受信メッセージ取得
    // -------------------------------------------------------------------------

    public static MessageInfo[] queryMessages(Context context, int folderKind,
                                              int queryKind, int limit,
                                              SortInfo sortInfo,
                                              boolean includeHeaderOnly) {
        // Every throwable, including the MailException wrapped from a DatabaseException, goes
        // through rethrow$. That is why this method has no throws clause.
        try {
            checkNotNull(context, "context is null.");
            // Paging rule. A positive queryKind with limit 0 means the default of 5000 rows. Any
            // other queryKind below 1 or limit below 1 returns null without touching the database.
            // For example, (queryKind 3, limit 0) queries up to 5000 rows, while (3, -1) and (0,
            // 10) both return null.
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
            // Each folderKind maps to its own DAO query. Values not listed here (for example 3, 5,
            // 7 or 13) leave fullMessages null, and the method returns null.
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
                // folderKind 14 returns the filter result directly. It passes the raw sortInfo and
                // skips the null-element check below.
                return(getMessages(context, MailFolderFacade.defaultFilterId, false, false,
                                   queryKind, limit, sortInfo, null, null, includeHeaderOnly));
            } else {
                fullMessages = null;
            }
            // A null array from the DAO, or an unlisted folderKind, yields null. An empty array
            // yields an empty result. One null element makes the whole call return null instead of
            // a partial list.
            if (fullMessages == null) {
            } else {
                MessageInfo[] infos = new MessageInfo[fullMessages.length];
                for (int i = 0; i < fullMessages.length; i++) {
                    if (fullMessages[i] == null) {
                        return(null);
                    }
                    // The row's deadline field is passed as the second argument. searchMessages
                    // stores that same field in accountId.
                    infos[i] = toMessageInfo(fullMessages[i], fullMessages[i].deadline);
                }
                return(infos);
            }
            return(null);
        } catch (Throwable undeclared) {
            throw rethrow$(undeclared);
        }
    }

    // -------------------------------------------------------------------------
    // 未読情報クリア
    // -------------------------------------------------------------------------
    public static boolean clearNewArrivedFlag(Context context, int folderKind) {
        // Clears the flag across accounts by passing -1. A failure is logged first, then rethrown
        // as MailException through rethrow$.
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
            throw rethrow$(undeclared);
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

        checkNotNull(context, "context is null.");
        // Validation runs before the account lookup. A null id array or a negative folder id never
        // reaches the stores.
        checkArrayNotNull(fromMessageIds, "messageId is null.");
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
            // For protocol 0, fromFolderId is not passed to the store, and callback is never
            // registered on this path.
            MessageStore2 messageStore2 = new MessageStore2(context);
            try {
                result = messageStore2
                    .moveMessages(accountId, fromMessageIds, toFolderId);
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
                    // Each moved message gets a Paging entry whose uid is its new id and whose
                    // total is 0. setMessageStatuses then applies these entries in the destination
                    // folder.
                    for (int i = 0; i < newIds.length; i++) {
                        params[i] = new Paging();
                        params[i].uid = newIds[i];
                        params[i].total = 0;
                    }
                    // If this throws, the move done by messageStore has already happened. The
                    // MailException reaches the caller, and no listener is registered.
                    messageStore
                        .setMessageStatuses(accountId, toFolderId, params);
                    result = true;
                }
                // 移動できた場合のみリスナを登録する
                if (result && callback != null) {
                    // The listener is bound to the destination folder, not the source. It is
                    // registered only after the move and the status update have both succeeded.
                    MailBroker broker = MailBroker.getInstance(context);
                    broker.registerListener(accountId, toFolderId, callback);
                }
            } catch (DatabaseException e) {
                throw new MailException(e);
            }
        } else {
            LogMessageBuilder.append(" protocol : ", protocol);
        }
        return(result);
    }

    // -------------------------------------------------------------------------
    // 受信メッセージ件数取得
    // -------------------------------------------------------------------------
    public static int getMessageCount(Context context, int folderKind, boolean includeNoFaceId) {
        try {
            // Counts are always taken with accountId -1. The filter branch passes this value to
            // getFilteringMessageTotal.
            long accountId = -1L;
            checkNotNull(context, "context is null.");
            int result = 0;
            IntegrateMessageDao integrateMessageDao = new IntegrateMessageDao();
            // 一括管理専用処理
            if (folderKind == 6) {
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
                // folderKind 14 counts through the default filter, matching the getMessages call
                // in queryMessages.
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
            throw rethrow$(undeclared);
        }
    }

    // -------------------------------------------------------------------------
    // 添付ファイルのダウンロード
    // -------------------------------------------------------------------------
    public static boolean downloadAttachment(Context context, long accountId,
                                             long folderId, long messageId,
                                             long attachedFileId,
                                             MailBrokerListener callback) {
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

        // Only protocol -1 is rejected. Any other value, including ones with no branch elsewhere,
        // is handed to MailBroker.
        int protocol = getAccountType(context, accountId);
        if (protocol == -1) {
            return(false);
        }
        // true only means the request was passed to MailBroker together with callback. It says
        // nothing about whether the download succeeded.
        MailBroker broker = MailBroker.getInstance(context);
        broker.downloadAttachment(accountId,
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
                                              MailBrokerListener callback) {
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
        // true only means the request was passed to MailBroker together with callback. It says
        // nothing about whether the download succeeded.
        MailBroker broker = MailBroker.getInstance(context);
        broker.downloadMessageBody(accountId,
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
        // Paging rule for image links. A positive index with count 0 defaults to 100 rows, and any
        // other index or count below 1 returns null. This check runs before the account lookup, so
        // bad paging never reaches the database. For example, (index 1, count 0) reads up to 100
        // links.
        if (index > 0 && count == 0) {
            count = 100;
        } else if (index < 1 || count < 1) {
            return(null);
        }
        // tallies stays null if the store returns nothing, and the method then returns null.
        Tally[] tallies = null;
        int protocol = getAccountType(context, accountId);
        // アカウントの種別が存在しない場合
        if (protocol == -1) {
            return(null);
        }

        // Only protocols 0 and 1 are mapped. Any other non-negative protocol leaves type at -1,
        // and that value is still passed to OriginalImageLinkStore.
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
        for (int i = 0; i < tallies.length; i++) {
            // One null row discards the whole result, so the caller gets null rather than a
            // partial array.
            if (tallies[i] == null) {
                info = null;
                break;
            }
            ImageLinkInfo item = new ImageLinkInfo();
            item.imageUrl = tallies[i].imageUrl;
            item.linkUrl = tallies[i].linkUrl;
            info[i] = item;
        }
        return(info);
    }

    // -------------------------------------------------------------------------
    // 添付ファイルリンク取得
    // -------------------------------------------------------------------------
    public static AttachedFileInfo[] getAttachedFiles(Context context, long accountId,
                                                      long folderId, long messageId,
                                                      int sortkind) {
        try {
            checkNotNull(context, "context is null.");
            checkAccountId(accountId,
                           "accountId is invalid.");
            checkAccountId(messageId,
                           "messageId is invalid.");
            AttachedFileStore store = null;
            int protocol = getAccountType(context, accountId);
            // Only protocol 0 uses AttachedFileStore. Every other value, including -1, uses the
            // IMAP store through the same loadFileInfo call.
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
            // Elements are not null-checked here, unlike the message queries. Each element is
            // handed to toAttachedFileInfo as is.
            AttachedFileInfo[] copy = new AttachedFileInfo[infos.length];
            for (int i = 0; i < infos.length; i++) {
                copy[i] = toAttachedFileInfo(infos[i]);
            }
            return(copy);
        } catch (Throwable undeclared) {
            throw rethrow$(undeclared);
        }
    }
    // -------------------------------------------------------------------------
    // メール検索
    // -------------------------------------------------------------------------
    public static MessageInfo[] searchMessages(Context context, long accountId,
                                               long folderId, SearchConditionInfo searchCondition,
                                               int index, int count, SortInfo sortInfo,
                                               int limitSize, long[] messageIds,
                                               boolean includeHeaderOnly) {
        try {
            checkNotNull(context, "context is null.");
            checkNotNull(searchCondition,
                         "SearchConditionInfo is null.");
            // Conversion to the database-side conditions happens before the query. sortInfo may be
            // null, and then no sort condition is passed.
            SearchCondition searchCondition2
                = new SearchCondition(searchCondition);
            SortCondition sortCondition = null;
            if (sortInfo != null) {
                sortCondition = new SortCondition(sortInfo);
            }
            try {
                // index and count go to the store unchanged. Unlike queryMessages, no default
                // limit or early null return is applied here.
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
                    // One null row discards the whole result, and the caller gets null.
                    if (eMessages[i] == null) {
                        infos = null;
                        break;
                    }
                    infos[i] = toMessageInfo(eMessages[i]);
                    // deadline carries the account id of each row here. The same field is passed
                    // as the account argument to toMessageInfo in the other query methods.
                    infos[i].accountId = eMessages[i].deadline;
                }
                return(infos);
            } catch (DatabaseException e) {
                throw new MailException(e);
            }
        } catch (Throwable undeclared) {
            throw rethrow$(undeclared);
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
                                               boolean includeHeaderOnly) {
        // Searches all accounts in one folder. accountId is fixed at -1.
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
                                               boolean includeHeaderOnly) {
        // Searches all accounts and folders. Both ids are -1, limitSize is 0 and messageIds is
        // null.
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

        // A failed account lookup is only logged. protocol stays -1, so the method returns false.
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
            MessageStore2 messageStore2 = new MessageStore2(context);
            // The third argument is 1 for both protocols. The protocol 1 store also receives false
            // as a fourth argument.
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
        // Errors are logged and not thrown, so false covers both "nothing deleted" and "failed".
        boolean result = false;
        try {
            int protocol = getAccountType(context, accountId);
            // アカウントの種別が存在しない場合
            if (protocol == -1) {
                // 処理なし
            } else if (protocol == 0) {
                MessageStore2 messageStore2 = new MessageStore2(context);
                // The two stores use differently named methods (deleteMessagesByDate and
                // deleteMessageByDate). Both receive context and true.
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
        checkNotNull(context, "context is null.");
        // Same paging rule as queryMessages. A positive queryKind with limit 0 becomes 5000, and
        // any other non-positive value returns null.
        if (queryKind > 0 && limit == 0) {
            limit = 5000;
        } else if (queryKind < 1 || limit < 1) {
            return(null);
        }
        Extra[] fullMessages;
        try {
            // queryReadMessagesByKind takes limit before queryKind, the reverse of the order in
            // this method's own parameters and in the other DAO queries. Keep the argument order
            // when editing.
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

        // Same result rule as queryMessages. null from the DAO gives null, and any null element
        // makes the whole call return null.
        if (fullMessages == null) {
        } else {
            MessageInfo[] infos = new MessageInfo[fullMessages.length];
            for (int i = 0; i < fullMessages.length; i++) {
                if (fullMessages[i] == null) {
                    return(null);
                }
                infos[i] = toMessageInfo(fullMessages[i], fullMessages[i].deadline);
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
                                         long messageId, int folderKind) {

        checkNotNull(context, "context is null.");
        checkNotNull(accountId, "accountId is null.");
        checkNotNull(messageId, "messageId is null.");
        checkNotNull(folderKind, "folderKind is null.");
        MessageInfo info = null;
        IntegrateMessageDao integrateMessageDao = new IntegrateMessageDao();
        // A DatabaseException is only logged, so null means either "not found" or "query failed".
        try {
            Extra result
                = integrateMessageDao.getUnifiedSingleMessage(accountId,
                                                              messageId,
                                                              folderKind);
            if (result != null) {
                info = toMessageInfo(result, result.deadline);
            }
        } catch (DatabaseException de) {
            Log.e("getUnifiedSingleMessageInfo", "error");
        }
        return(info);
    }

    /**
     * Returns the index computed by getFrontMessageIndex. On DatabaseException it logs and returns
     * 0, so callers cannot tell a failure from a real index of 0.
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
            // messageIds is not checked here and is passed to the DAO as given.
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
}
