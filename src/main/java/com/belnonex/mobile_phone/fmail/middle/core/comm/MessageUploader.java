/*
 * Appends locally stored messages of one folder to that folder on the IMAP server and records the
 * results locally. fetchUids() must run first: it loads the unsynchronized message IDs into uids,
 * and upload() does nothing while uids is null. upload() opens the folder read-write and appends
 * each message whose getState is 2 through appendMessages, with an UploadProgressForwarder. It
 * flags any earlier server copy as deleted, then writes server UIDs and statuses to MessageStore
 * and ImapUidDatabase in batches. Messages in any other state only get a status entry.
 */
package com.belnonex.mobile_phone.fmail.middle.core.comm;

import android.text.TextUtils;

import app.common.util.log.Logger;

import com.belnonex.mobile_phone.fmail.middle.core.comm.remote.CallbackHolder;
import com.belnonex.mobile_phone.fmail.middle.core.comm.remote.CommException;
import com.belnonex.mobile_phone.fmail.middle.core.comm.remote.ImapFolder;
import com.belnonex.mobile_phone.fmail.middle.core.comm.remote.ImapStore;
import com.belnonex.mobile_phone.fmail.middle.core.comm.remote.MessageFlag;
import com.belnonex.mobile_phone.fmail.middle.core.comm.remote.MimePart;
import com.belnonex.mobile_phone.fmail.middle.core.comm.remote.OpenMode;
import com.belnonex.mobile_phone.fmail.middle.core.database.DatabaseException;
import com.belnonex.mobile_phone.fmail.middle.core.database.ImapUidDatabase;
import com.belnonex.mobile_phone.fmail.middle.core.database.MessageStore;
import com.belnonex.mobile_phone.fmail.middle.core.db.model.Account;
import com.belnonex.mobile_phone.fmail.middle.core.db.model.Folder;
import com.belnonex.mobile_phone.fmail.middle.core.db.model.FolderSnapshot;
import com.belnonex.mobile_phone.fmail.middle.core.db.model.Note;
import com.belnonex.mobile_phone.fmail.middle.core.db.model.Paging;
import com.belnonex.mobile_phone.fmail.middle.core.charset.SettingsStore;

import java.util.ArrayList;

/**
 * メッセージアップロード
 */
class MessageUploader {
    
    /**
     * コントローラー
     */
    final MessagingController controller;

    /**
     * アップロード対象アカウント
     */
    final Account account;

    /**
     * リスナー
     */
    final MessagingListener listener;

    /**
     * MessageStore
     */
    private final MessageStore provider;

    /**
     * IMAPストア
     */
    private final ImapStore store;

    /**
     * 対象メイルボックス
     */
    final Folder mailbox;

    /**
     * 未同期のメッセージID
     */
    private Long[] uids;

    /**
     * コンストラクタ
     *
     * @param controller コントローラー
     * @param store ストア
     * @param account 対象アカウント
     * @param mailbox 対象メイルボックス
     * @param listener リスナー
     */
    MessageUploader(MessagingController controller,
            ImapStore store,
            Account account,
            Folder mailbox,
            MessagingListener listener) {
        this.controller = controller;
        this.store = store;
        this.account = account;
        this.mailbox = mailbox;
        this.listener = listener;

        this.provider = new MessageStore(controller.context);
        // Stays null until fetchUids() stores the query result.
        this.uids = null;
    }
    
    /**
     * アップロード
     *
     * @throws CommException 例外
     * @throws DatabaseException 例外
     */
    void upload() throws CommException, DatabaseException {
        MessagingController.checkCanceled();

        Long[] uids = this.uids;
        // Null means fetchUids() was not called or returned nothing. An empty array passes this
        // check: the loop runs zero times, but the folder is still opened, and expunged if the
        // server-delete setting is on.
        if (uids == null) {
            return;
        }
        final int maxinumMessages = uids.length;

        ImapFolder folder = null;
        try {
            folder =
                    controller.openRemoteFolder(store, account,
                            mailbox, OpenMode.READ_WRITE);
            // The appends and deletion flags below need a writable folder, so a missing folder or
            // a read-only open is reported as CommException 109.
            if (folder == null
                    || folder.getMode() != OpenMode.READ_WRITE) {
                throw new CommException(109);
            }

            // These three lists are filled in the loop and written once after it. uidarray maps
            // local IDs to server UIDs, pages holds status entries, and mess_ids holds the bare
            // server UIDs for ImapUidDatabase.
            ArrayList<Note> uidarray =
                    new ArrayList<Note>(maxinumMessages);
            ArrayList<Paging> pages =
                    new ArrayList<Paging>(maxinumMessages);
            ArrayList<String> mess_ids =
                    new ArrayList<>(maxinumMessages);

            // ローカルのメッセージを一通ずつサーバへ投げる
            for (int cnt = 0; cnt < maxinumMessages; cnt++) {
                FolderSnapshot message =
                        provider.getMessageDetailInfo(
                                account.id, mailbox.id, uids[cnt]);

                // アップロード対象でないメッセージは同期済みにする
                if (message.getState != 2) {
                    // A message that is not in state 2 is not sent. It still gets a status entry
                    // with page 1, so it is included in the batch update below.
                    Paging argListener = new Paging();
                    argListener.messageId = message.messageId;
                    argListener.page = 1;
                    pages.add(argListener);
                    continue;
                }

                // メッセージアップロードが必要な場合、アップロード処理を行う
                final int messageLastUid = message.size;

                listener.onOperation10Progress(account.id, mailbox.id,
                        cnt, maxinumMessages, 0, messageLastUid);

                MimePart oldMessage = null;
                // A message that already has a server UID has an older copy on the server. That
                // copy is looked up now and flagged deleted only after the new append succeeds.
                if (message.uid != null
                        && !message.uid.isEmpty()) {
                    oldMessage = folder.getMessage(message.uid);
                }

                // Message-IDが無ければ生成する
                if (TextUtils.isEmpty(message.messageIdHeader)) {
                    // The generated header is set on the message object itself, which is then
                    // handed to appendMessages.
                    message.messageIdHeader =
                            MailUtils.createMessageIdHeader(controller.context,
                                    account.id);
                }

                // The holder carries the account as listener and the message as callback. After
                // the append, the UID is read back from that same message object.
                CallbackHolder[] messages =
                        new CallbackHolder[] {new CallbackHolder()};
                messages[0].listener = account;
                messages[0].callback = message;

                UploadProgressForwarder argListener = new UploadProgressForwarder(
                        this, cnt, maxinumMessages, messageLastUid);
                // On success, a UID is recorded only when it is non-empty, but a status entry is
                // added either way. On failure, the message is only logged and gets no status
                // entry.
                if (folder.appendMessages(messages, argListener) == true) {
                    if (!TextUtils.isEmpty(messages[0].callback.uid)) {
                        Note argMsgUid = new Note();
                        argMsgUid.messageId =
                                messages[0].callback.messageId;
                        argMsgUid.note =
                                messages[0].callback.uid;
                        uidarray.add(argMsgUid);
                        mess_ids.add(messages[0].callback.uid);
                    }
                    Paging argListener2 = new Paging();
                    argListener2.messageId =
                            messages[0].callback.messageId;
                    argListener2.page = 1;
                    argListener2.total = 1;
                    argListener2.offset = 1;
                    pages.add(argListener2);
                    
                    // 差し替え予定のメッセージがあれば、削除にする
                    if (oldMessage != null) {
                        // This only sets a flag. The message is removed from the server only if
                        // expunge() runs below.
                        oldMessage.setFlag(MessageFlag.DELETED, true);
                    }
                } else {
                    Logger.error(
                            "MessagingController.doUpload() upload failed.");

                }

                listener.onOperation10Progress(account.id, mailbox.id,
                        cnt, maxinumMessages, messageLastUid, messageLastUid);
            }

            // The database writes are batched after the loop, so a CommException during the loop
            // leaves earlier successful uploads unrecorded locally.
            if (!uidarray.isEmpty()) {
                provider.setMessageStatus(account.id,
                        mailbox.id,
                        uidarray.toArray(new Note[uidarray.size()]));

                // アップロードしたメールのUID(サーバーで採番)を保管
                ImapUidDatabase imapUidProvider =
                        new ImapUidDatabase();
                imapUidProvider.insertUids(
                        account.id,
                        mailbox.id,
                        mess_ids.toArray(
                                new String[mess_ids.size()]));
            }

            if (pages.size()  > 0) {
                provider.setMessageStatuses(
                        account.id,
                        mailbox.id,
                        pages.toArray(new Paging[pages.size()]));
            }
            // サーバーのメールを削除する設定なら、削除フラグの付いたメッセージを消去する
            if (SettingsStore.getServerMailDeleteForImap(
                    account.id)) {
                // Removes every message flagged deleted, including the older copies replaced
                // above.
                folder.expunge();
            }
        } finally {
            // Runs even when opening or uploading throws; the folder is closed only if
            // openRemoteFolder returned one.
            controller.endOperation();
            if (folder != null) {
                folder.close(false);
            }
        }
    }

    /**
     * UID読み込み処理
     *
     * @return 件数
     * @throws DatabaseException 例外
     */
    int fetchUids() throws DatabaseException {
        // The folder's total message count is passed, along with 1, to the unsynchronized-ID
        // query.
        int store_page_maxsize =
                provider.getMessageListCount(
                        account.id, mailbox.id);

        // 未同期の分をまとめて取得する
        uids =
                provider.getUnsynchronizedAddMessageIds2(
                        account.id, mailbox.id,
                        1, store_page_maxsize);

        // A null result counts as 0; upload() also treats a null uids as nothing to do.
        return (uids == null ? 0 : uids.length);
    }
}
