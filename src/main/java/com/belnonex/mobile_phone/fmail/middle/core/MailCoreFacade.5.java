package com.belnonex.mobile_phone.fmail.middle.core;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.os.CancellationSignal;
import base.common.app.log.Logger;
import com.belnonex.mobile_phone.fmail.middle.core.charset.SettingsStore;
import com.belnonex.mobile_phone.fmail.middle.core.charset.TempFileRegistry;
import com.belnonex.mobile_phone.fmail.middle.core.comm.MailBroker;
import com.belnonex.mobile_phone.fmail.middle.core.database.AccountDatabase;
import com.belnonex.mobile_phone.fmail.middle.core.database.DatabaseException;
import com.belnonex.mobile_phone.fmail.middle.core.database.FilterDatabase;
import com.belnonex.mobile_phone.fmail.middle.core.database.HistoryDao;
import com.belnonex.mobile_phone.fmail.middle.core.database.MailDatabase;
import com.belnonex.mobile_phone.fmail.middle.core.database.MailDatabaseHelper;
import com.belnonex.mobile_phone.fmail.middle.core.database.MessageStore;
import com.belnonex.mobile_phone.fmail.middle.core.database.MessageStore2;
import com.belnonex.mobile_phone.fmail.middle.core.database.PendingMessageOps;
import com.belnonex.mobile_phone.fmail.middle.core.database.PopUidDatabase;
import com.belnonex.mobile_phone.fmail.middle.core.db.model.Account2;
import com.belnonex.mobile_phone.fmail.middle.core.db.model.Extra;
import com.belnonex.mobile_phone.fmail.middle.core.db.model.Filter2;
import com.belnonex.mobile_phone.fmail.middle.core.db.model.MessageRecord;
import com.belnonex.mobile_phone.fmail.middle.core.db.model.MessageStatus;
import com.belnonex.mobile_phone.fmail.middle.core.db.model.Paging;
import com.belnonex.mobile_phone.fmail.middle.core.db.model.Server;
import com.belnonex.mobile_phone.fmail.middle.core.db.model.Signature;
import com.belnonex.mobile_phone.fmail.middle.core.db.model.SortCondition;
import java.util.HashMap;

@SuppressWarnings("PMD.ExcessiveImports")
public final class MailCoreFacade {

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

            MessageStore2 ms = new MessageStore2(context);
            boolean result;
            try {
                result = ms.setMessageStatus(accountId, folderId, messageIds, messageStatus);
            } catch (DatabaseException e) {
                throw new MailException(e);
            }
            return result;
        } catch (Throwable e) {
            // `throw` on the returned value tells the compiler the method ends here. Checked
            // exceptions such as MailException leave the method through this catch.
            throw rethrowUnchecked(e);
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

        // No ID validation is done here. The method returns true whenever updateHistoryInfo does
        // not throw an SQLException.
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

            // This writes to the caller's Paging object; its offset stays 0 after the call.
            messageStatus.offset = 0;

            MessageStore ms = new MessageStore(context);

            try {
                // The method returns true even when nothing was updated. Flag sync is requested
                // only when the update returned true and a listener is present.
                boolean result = ms.updateMessageStatus(accountId, folderId, messageIds, messageStatus);

                if (result) {
                    if (null != listener) {
                        MailBroker.getInstance(context).syncFlags(accountId, folderId, listener);
                    }
                }
                return true;
            } catch (DatabaseException e) {
                throw new MailException(e);
            }
        } catch (Throwable e) {
            throw rethrowUnchecked(e);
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
                                       long accountId, long filterSignature) {
        try {
            checkNotNull(context, "context is null.");
            checkSignatureIdValid(accountId, "accountId is invalid.");
            checkAccountId(filterSignature, "filterId is invalid.");

            new FilterDatabase(context);
            Filter2 retFilter;
            try {
                retFilter = FilterDatabase.getFilterInfo(filterSignature);
            } catch (DatabaseException e) {
                throw new MailException(e);
            }

            return convertFilterInfo(retFilter);
        } catch (Throwable e) {
            throw rethrowUnchecked(e);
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
                                    MailBrokerListener listener) {

        // context is not checked here; it goes straight to MailBroker.getInstance.
        checkNotNull(serverInfo, "serverInfo is invalid.");

        MailBroker.getInstance(context)
                .verifyServer(new Server(serverInfo, serverInfo.getUserName(), serverInfo.getPassword()), listener);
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

        MessageInfo info = toMessageInfo(record);
        // Whatever toMessageInfo set for accountId is replaced by the argument. A null record
        // returns null before this point.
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

        info.mFromAddress = toAddressInfo(record.fromAddress);
        // A null or empty addressArray leaves info.addressArray at its default value; it is not
        // replaced with an empty array. replyToAddress below follows the same rule.
        if (record.addressArray != null) {
            int ac = record.addressArray.length;
            if (ac > 0) {
                info.addressArray = new AddressInfo[ac];
                for (int i = 0; i < ac; i++) {
                    info.addressArray[i] = toAddressInfo(record.addressArray[i]);
                }
            }
        }

        info.attachedFile = record.attachedFile;

        info.date = record.date;
        info.favorite = record.favorite;

        info.folderId = record.folderId;

        info.deleteBeforeFolderId = record.deleteBeforeFolderId;

        info.forward = record.forward;

        info.id = record.id;

        info.messageState = record.messageState;

        info.messageType = record.messageType;

        info.open = record.open;

        info.protection = record.protection;

        info.read = record.read;

        info.reply = record.reply;

        info.uid = record.uid;

        info.simpleBody = record.simpleBody;

        info.headerMessageId = record.headerMessageId;

        info.references = record.references;

        info.getState = record.getState;
        info.contentsType = record.contentsType;
        info.messageSize = record.messageSize;

        if (record.replyToAddress != null) {
            int ac = record.replyToAddress.length;
            if (ac > 0) {
                info.replyToAddress = new AddressInfo[ac];
                for (int i = 0; i < ac; i++) {
                    info.replyToAddress[i] = toAddressInfo(record.replyToAddress[i]);
                }
            }
        }

        // The subject's name and count become the title and size. A null subject gives a null
        // subjectInfo.
        if (record.subject != null) {
            SubjectInfo sub = new SubjectInfo();
            sub.title = record.subject.name;
            sub.size = record.subject.count;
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

        info.newArrivalFlg = record.newArrivalFlg;
        info.integrateIndex = record.integrateIndex;

        info.searchBody = record.searchBody;
        info.reserve = record.reserve;
        info.reserveTime = record.reserveTime;
        info.autoSend = record.autoSend;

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
                                                   int limit, int selectPitch) {
        // This overload always passes true as the final argument.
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

        // -1 means the account type could not be obtained, and the method returns false without
        // deleting anything.
        int type = getAccountType(context, accountId);
        if (type == -1) {
            return false;
        }

        boolean result = false;

        // Per the Javadoc, type 0 is the POP path. If server mail is removed, or trash sync is
        // off, messages are simply deleted. Otherwise their UIDs are collected first so they can
        // be marked as deleted afterwards.
        if (type == 0) {
            MessageStore2 ms = new MessageStore2(context);

            try {
                if (SettingsStore.getRemovingServerMail(accountId)
                        || !SettingsStore.getSynchronizeWithDeleteTrashBox(accountId)) {
                    result = ms.deleteMessagesInFolder(accountId, folderId, messageIds, notifyAll);
                } else {
                    // The UIDs must be read before deleteMessagesInFolder runs, because the
                    // headers are gone after deletion. A missing header gets an empty entry, so
                    // deletedUids stays the same length and order as messageIds.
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
                    // The deleted mark is written only when the deletion reported success.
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
                if (result && null != listener) {
                    MailBroker.getInstance(context).syncDeletedMessages(accountId, folderId, listener, notifyAll);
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
                                           MailBrokerListener listener) {
        checkNotNull(context, "context is null.");
        checkAccountId(accountId, "accountId is invalid.");
        checkNonNegativeId(folderId, "folderId is invalid.");
        // Only type 1 accounts request sync, and notifyAll is always true here. An unknown account
        // type (-1) returns silently.
        if (getAccountType(context, accountId) != 1) {
            return;
        }
        MailBroker.getInstance(context).syncDeletedMessages(accountId, folderId, listener, true);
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
        boolean result = false;
        try {
            // A null array throws outside the DatabaseException catch. A null element logs an
            // error and returns false before anything is written. Order numbers follow the array
            // order.
            Account2[] accounts = new Account2[accountInfos.length];
            for (int i = 0; i < accounts.length; i++) {
                AccountInfo accountInfo = accountInfos[i];
                if (accountInfo == null) {
                    Logger.error("accountInfo is null.");
                    return result;
                }
                accounts[i] = new Account2(accountInfos[i], null, null);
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
    public static void syncWithMode(Context context, int syncMode, long syncAccountId, long messageId) {
        checkNotNull(context, "context is null.");

        MailBroker b = MailBroker.getInstance(context);
        DefaultMailBrokerCallback callback = new DefaultMailBrokerCallback();
        // messageId is used only by mode 2, which downloads that single message. Modes 0 and 3
        // both sync the account and differ only in the second argument. Unknown modes do nothing.
        // One default callback serves every mode.
        switch (syncMode) {
            case 1:
                b.syncAll(false);
                break;

            case 0:
                b.syncAccount(syncAccountId, true, 0, callback, 1);
                break;

            case 3:
                b.syncAccount(syncAccountId, false, 0L, callback, 1);
                break;

            case 2:
                b.downloadMessages(syncAccountId, new long[]{messageId}, true, callback, 1);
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

            commonHelper = MailDatabase.getCommonDatabase();
            if (commonHelper == null) {
                Logger.error("setMessageInfoExec : common db access error");
                throw new MailException(-99);
            }

            commonDb = commonHelper.getWritableDatabase();
            commonHelper.beginImmediateTransaction(commonDb);

            // The finally block always hands the open helpers and databases to
            // PendingMessageOps.applyPending, even when the loop exits by break or by exception.
            // The common transaction begun above and every account transaction begun below are
            // passed on there.
            try {
                for (int i = 0; i < messages.length; i++) {

                    long userAccountId = messages[i].getAccountId();
                    long folderId = messages[i].getFolderId();
                    long messageId = messages[i].getMessageId();

                    // The holder flag is checked before the account database for message i is
                    // opened. Once it is set, no further messages are processed, and the finally
                    // block still runs.
                    if (true == holder.getFlag()) {
                        break;
                    }

                    MailDatabaseHelper accountHelper = accountDbMap.get(userAccountId);
                    SQLiteDatabase accountDb = null;

                    if (accountHelper != null) {
                        accountDb = accountDbMapIntern.get(accountHelper);
                    } else {
                        accountHelper = MailDatabase.getDatabase(userAccountId);
                        if (accountHelper == null) {
                            Logger.error("setMessageInfoExec : user db access error");
                            // This throws after the common transaction has begun, so cleanup
                            // relies on the finally block below.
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
                        // Each message runs inside a SAVEPOINT on both the common and the account
                        // database, so one message can be undone without touching the others. The
                        // holder is told about index i with state 1 before any work starts.
                        holder.configure(i, 1, -1L, -1L, 0, 1);

                        commonDb.execSQL("SAVEPOINT common");
                        accountDb.execSQL("SAVEPOINT user");

                        TempFileRegistry.startTracking();
                        PendingMessageOps.beginDeferred();

                        // update is true when setDeletedMarkInTransaction reports it did nothing,
                        // that is, an unknown account type or a false result from the IMAP store.
                        // A true update leads to a rollback below.
                        update = !setDeletedMarkInTransaction(context, userAccountId, folderId, messageId, commonDb, accountDb);
                    } catch (Throwable e) {
                        // On an exception the same decision is made from
                        // PendingMessageOps.hasPending(). With pending work, both savepoints are
                        // rolled back, tracked temp files are discarded and the holder gets state
                        // 3. Without it, both are released, tracking stops and the holder gets
                        // state 2. The exception is rethrown either way.
                        if (PendingMessageOps.hasPending()) {
                            // The account savepoint is always unwound before the common one, on
                            // both the rollback and release paths.
                            accountDb.execSQL("ROLLBACK TO SAVEPOINT user");
                            commonDb.execSQL("ROLLBACK TO SAVEPOINT common");
                            TempFileRegistry.discardTracked();
                            PendingMessageOps.cancelDeferred();
                            holder.configure(i, 3, -1L, -1L, 1, 1);
                        } else {
                            PendingMessageOps.hasPending();
                            accountDb.execSQL("RELEASE SAVEPOINT user");
                            commonDb.execSQL("RELEASE SAVEPOINT common");
                            TempFileRegistry.stopTracking();
                            PendingMessageOps.flushDeferred();
                            holder.configure(i, 2, -1L, -1L, 1, 1);
                        }
                        throw e;
                    }

                    // With nothing pending, there is nothing to roll back, so the message is
                    // released as done even if update was true.
                    if (!PendingMessageOps.hasPending()) {
                        update = false;
                    }

                    if (update) {
                        accountDb.execSQL("ROLLBACK TO SAVEPOINT user");
                        commonDb.execSQL("ROLLBACK TO SAVEPOINT common");
                        TempFileRegistry.discardTracked();
                        PendingMessageOps.cancelDeferred();
                        holder.configure(i, 3, -1L, -1L, 1, 1);
                    } else {
                        PendingMessageOps.hasPending();
                        accountDb.execSQL("RELEASE SAVEPOINT user");
                        commonDb.execSQL("RELEASE SAVEPOINT common");
                        TempFileRegistry.stopTracking();
                        PendingMessageOps.flushDeferred();
                        holder.configure(i, 2, -1L, -1L, 1, 1);
                    }

                    // After a rollback the pending operations are applied immediately. The helper,
                    // database and account map are then cleared, so the finally block receives
                    // null and an empty map instead of the same handles again.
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
            throw rethrowUnchecked(e);
        }
    }

    static SignatureInfo toSignatureInfo(final Signature signature) {
        if (signature == null) {
            return null;
        }
        SignatureInfo info = new SignatureInfo();

        info.title = signature.title;
        info.id = signature.id;
        info.body = signature.body;

        // The cloned arrays give the SignatureInfo its own array instances, so replacing elements
        // in them does not change the Signature.
        if (signature.addressList != null) {
            info.addressList = new String[signature.addressList.length];
            info.addressList = signature.addressList.clone();
        }
        if (signature.nameList != null) {
            info.nameList = new String[signature.nameList.length];
            info.nameList = signature.nameList.clone();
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

            return toMessageInfos(extra);
        } catch (Throwable e) {
            throw rethrowUnchecked(e);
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

            // accountId is not validated before being handed to the filter database.
            FilterDatabase dbAccess = new FilterDatabase(context);
            boolean result;
            try {
                result = dbAccess.clearFilterNewArrivedFlag(context, accountId);
            } catch (DatabaseException e) {
                throw new MailException(e);
            }

            return result;
        } catch (Throwable e) {
            throw rethrowUnchecked(e);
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
                                                      CancellationSignal cancellationSignal) {
        try {
            // accountId is fixed at -1 here and passed as is to the cancellable filtering query.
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
            throw rethrowUnchecked(e);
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
        // This runs on the caller's database handles, so all of its writes fall inside the
        // caller's savepoints.
        int type = getAccountType(context, accountId);
        if (type == -1) {
            return false;
        }

        boolean result = false;
        if (type == 0) {
            MessageStore2 ms = new MessageStore2(context);
            String deletedUid;

            try {
                if (SettingsStore.getRemovingServerMail(accountId)
                        || !SettingsStore.getSynchronizeWithDeleteTrashBox(accountId)) {
                    ms.deleteMessageCompletely(accountId, messageId, commonDb, dbForAcount);
                } else {
                    // The UID is read before deleteMessageCompletely for the same reason as in
                    // updateMessages.
                    MessageRecord info = ms.getMessageHeader(accountId, folderId, messageId, false);
                    if (info != null) {
                        deletedUid = info.uid;
                    } else {
                        deletedUid = "";
                    }

                    ms.deleteMessageCompletely(accountId, messageId, commonDb, dbForAcount);

                    // The UID is bound as a parameter, not concatenated. The UPDATE goes to the
                    // account database, the same handle the delete used.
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
                        // The SQLException is wrapped in a DatabaseException here, and the catch
                        // below turns it into a MailException.
                        throw new DatabaseException(e);
                    }
                }
            } catch (DatabaseException e) {
                throw new MailException(e);
            }
            // The type 0 path always reports true once it finishes without exception.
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

}
