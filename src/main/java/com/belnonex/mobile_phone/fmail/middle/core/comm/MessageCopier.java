/*
 * Copies one message on an IMAP server from a source folder into each of several destination
 * folders, then records each copy locally. execute() checks for cancellation, runs copyMessages(),
 * and always runs cleanup() in finally, which ends the controller operation and closes any folder
 * still held in the sourceFolder or destFolder field. For each destination, the folder's UIDNEXT
 * values before and after the copy bound the newly assigned UIDs. Each new UID is fetched with
 * envelope data until a NamedResultListener, given the Message-ID header, leaves a non-null note.
 * Matches are stored in MessageStore and ImapUidDatabase after the source folder is closed; uids
 * and messageKeys are read at the same index.
 */
package com.belnonex.mobile_phone.fmail.middle.core.comm;

import android.text.TextUtils;

import app.common.util.log.Logger;

import com.belnonex.mobile_phone.fmail.middle.core.comm.remote.CommException;
import com.belnonex.mobile_phone.fmail.middle.core.comm.remote.FetchItem;
import com.belnonex.mobile_phone.fmail.middle.core.comm.remote.FetchProfile;
import com.belnonex.mobile_phone.fmail.middle.core.comm.remote.ImapFolder;
import com.belnonex.mobile_phone.fmail.middle.core.comm.remote.ImapStore;
import com.belnonex.mobile_phone.fmail.middle.core.comm.remote.MimePart;
import com.belnonex.mobile_phone.fmail.middle.core.comm.remote.OpenMode;
import com.belnonex.mobile_phone.fmail.middle.core.comm.remote.TransferUtils;
import com.belnonex.mobile_phone.fmail.middle.core.database.DatabaseException;
import com.belnonex.mobile_phone.fmail.middle.core.database.ImapUidDatabase;
import com.belnonex.mobile_phone.fmail.middle.core.database.MessageStore;
import com.belnonex.mobile_phone.fmail.middle.core.db.model.Account;
import com.belnonex.mobile_phone.fmail.middle.core.db.model.Folder;
import com.belnonex.mobile_phone.fmail.middle.core.db.model.FolderSnapshot;
import com.belnonex.mobile_phone.fmail.middle.core.db.model.Note;
import com.belnonex.mobile_phone.fmail.middle.core.db.model.Paging;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * メッセージ コピー
 */
class MessageCopier {

    /**
     * コントローラー
     */
    final MessagingController controller;

    /**
     * IMAPストア
     */
    private final ImapStore store;

    /**
     * コピー対象アカウント
     */
    private final Account account;

    /**
     * コピー先ごとのメッセージID
     */
    private final long[] uids;

    /**
     * コピー元メイルボックス
     */
    private final Folder mailbox;

    /**
     * コピー先メイルボックス
     */
    private final Folder[] messageKeys;

    /**
     * メッセージ
     */
    private final FolderSnapshot message;

    /**
     * Imapフォルダ
     */
    private ImapFolder sourceFolder;
    /**
     * Held in a field rather than a local so cleanup() can close it if a step throws. It is set
     * back to null after each normal close, so it is not closed twice.
     */
    private ImapFolder destFolder;

    /**
     * 
     * コンストラクタ
     *
     * @param controller コントローラー
     * @param store IMAPストア
     * @param account コピー元アカウント情報
     * @param mailbox コピー元メイルボックス情報
     * @param messageKeys コピー先メイルボックス情報
     * @param uids コピー先ごとのメッセージID
     * @param message 対象のメッセージ
     */
    MessageCopier(MessagingController controller, ImapStore store,
            Account account, Folder mailbox,
            Folder[] messageKeys, long[] uids,
            FolderSnapshot message) {

        this.controller = controller;
        this.store = store;
        this.mailbox = mailbox;
        this.messageKeys = messageKeys;
        this.message = message;
        this.account = account;
        this.uids = uids;

        // Folders are opened only inside copyMessages(). Starting at null lets cleanup() skip
        // closing when nothing was opened, for example when the message has no UID.
        this.sourceFolder = null;
        this.destFolder = null;
    }

    /**
     * コピー処理
     *
     * @throws CommException 例外
     * @throws DatabaseException 例外
     */
    private void copyMessages() throws CommException, DatabaseException {

        // コピー対象メールのUID(サーバーで採番)が無い場合、抜ける
        if (TextUtils.isEmpty(message.uid)) {
            // This return happens before any folder is opened and before any progress event is
            // sent; execute() still runs cleanup() afterwards.
            return;
        }

        String copyUid = message.uid;

        sourceFolder =
                controller.openRemoteFolder(store, account,
                        mailbox, OpenMode.READ_WRITE);
        // copyMessages on the folder takes an array, so the single source message is wrapped once
        // and the same array is reused for every destination.
        MimePart[] oldMessages = new MimePart[1];
        oldMessages[0] = sourceFolder.getMessage(copyUid);

        ArrayList<SyncCandidate> list =
                new ArrayList<SyncCandidate>();

        // コピー先ごとにコピーする
        int max = uids.length;
        // The loop runs once per entry in uids. messageKeys is read at the same index, so it must
        // have at least as many entries.
        for (int cnt = 0; cnt < max; cnt++) {
            // The folder obtained here is tracked and then replaced by the one openRemoteFolder
            // returns, and only that one is used afterwards.
            destFolder = store.getFolder(messageKeys[cnt].name);
            controller.trackConnection(destFolder);
            destFolder = controller.openRemoteFolder(store, account,
                    messageKeys[cnt], OpenMode.READ_ONLY);
            // UIDNEXT before the copy. Every UID from this value up to the UIDNEXT after the copy
            // was assigned during the copy. Example: 40 before and 42 after means UIDs 40 and 41
            // are checked.
            long srcCount = destFolder.getUidNext();

            // Reports progress as cnt of max before each destination is copied. A final max of max
            // is sent once the loop ends.
            controller.listeners.onOperation15Progress(account.id, mailbox.id,
                    message.messageId, cnt, max);

            controller.trackConnection(sourceFolder);
            sourceFolder.copyMessages(oldMessages, destFolder);

            long lDestAfterCount = destFolder.getUidNext();
            // If UIDNEXT did not grow, the server assigned no new UID, so the copy is logged as
            // failed and nothing is recorded for this destination.
            if (lDestAfterCount > srcCount) {
                String messageUid = null;
                FetchProfile fetchProfile = null;
                MimePart[] messages = null;
                Note argumentListener = null;

                // A new Note for each destination. Its note stays null until a fetch result
                // matches, so a non-null note after a fetch means the copied message was found.
                argumentListener = new Note();
                argumentListener.note = null;
                messageUid = message.messageIdHeader;
                fetchProfile = new FetchProfile();
                fetchProfile.add(FetchItem.ENVELOPE);
                messages = new MimePart[1];
                // コピーで増えたUIDを順に調べ、コピーしたメッセージを探す
                for (; srcCount < lDestAfterCount; ++srcCount) {
                    messages[0] = destFolder.
                            getMessage(String.valueOf(srcCount));

                    controller.trackConnection(destFolder);
                    destFolder.fetch(messages, fetchProfile,
                            new NamedResultListener(this, messageUid,
                                    argumentListener));
                    if (argumentListener.note == null) {
                        continue;
                    }
                    // The local message ID for the copy comes from uids at the same index as this
                    // destination folder.
                    argumentListener.messageId = uids[cnt];
                    SyncCandidate candidate = new SyncCandidate();
                    candidate.account = argumentListener;
                    candidate.folder = messageKeys[cnt];
                    list.add(candidate);
                    break;
                }
            
                controller.trackConnection(sourceFolder);
                // Each destination is closed before the next one is opened, so at most one
                // destination folder is open at a time.
                this.destFolder.close(false);
                destFolder = null;

                // This is true only when the scan ran off the end without a match. In the example
                // above, 42 <= 42 logs a failure, while 41 <= 42 would be false.
                if (lDestAfterCount <= srcCount) {
                    Logger.error(
                            "MessagingController.doTransaction() Copy failed.");
                }
            
            } else {
                Logger.error("MessagingController.doTransaction() Copy failed.");
                this.destFolder.close(false);
                destFolder = null;
            
            }
        }

        // コピー元フォルダのクローズ
        controller.endOperation();
        // The source folder is closed and cleared before the database writes, so cleanup() then
        // only ends the operation.
        sourceFolder.close(false);
        sourceFolder = null;

        controller.listeners.onOperation15Progress(account.id, mailbox.id,
                message.messageId, max, max);

        // コピー先のメッセージ情報を更新する
        MessageStore provider = new MessageStore(controller.context);
        // A single-element array reused for every candidate: each candidate's Note is placed in it
        // in turn and passed to setMessageStatus.
        Note[] datas = new Note[1]; // データ共用
        
        ImapUidDatabase imapUidProvider =
                new ImapUidDatabase();
        
        Iterator<SyncCandidate> iterator = list.iterator();

        while (iterator.hasNext()) {
            SyncCandidate impactor = iterator.next();

            datas[0] = impactor.account;
            provider.setMessageStatus(
                    account.id, impactor.folder.id, datas);
            // Stores, for the destination folder, the server UID that the fetch listener wrote
            // into note.
            imapUidProvider.insertUids(
                    account.id,
                    impactor.folder.id,
                    new String[] {impactor.account.note});

            // Only page is set to 1, unlike the uploader's entries for appended messages, which
            // also set total and offset to 1.
            Paging page = new Paging();
            page.messageId = impactor.account.messageId;
            page.page = 1;
            
            Paging[] page_entries = new Paging[1];
            page_entries[0] = page;
            
            // コピー先フォルダ内のメッセージ状態を更新する
            provider.setMessageStatuses(
                    account.id,
                    impactor.folder.id, page_entries);
        }
    }

    /**
     * メモリ解放
     */
    private void cleanup() {
        try {
            // Runs after both success and failure. Only folders still referenced, which are those
            // left open by an exception, get closed. A CommException here is logged and not
            // thrown, so it cannot replace an exception already leaving copyMessages().
            controller.endOperation();

            if (sourceFolder != null) {
                sourceFolder.close(false);
            }
            if (destFolder != null) {
                destFolder.close(false);
            }
        } catch (CommException e) {
            TransferUtils.logException(e);
        }
    }

    /**
     * メッセージ コピー処理
     *
     * @throws CommException 例外
     * @throws DatabaseException 例外
     */
    public void execute() throws CommException, DatabaseException {
        // This check sits before the try, so a cancellation that throws here also skips cleanup();
        // no folder is open yet.
        MessagingController.checkCanceled();

        try {
            copyMessages();
            
        } finally {
            cleanup();
        }
    }
}
