/*
 * A Runnable that refreshes the sync status of one IMAP folder and reports it to
 * controller.listeners as operation 12. run() sends Started, loads the account and folder, builds
 * an ImapStore from the receive-server URI, and runs a SyncSession with a
 * SyncMailboxStatusForwardingCallback, calling combineStatus() before start(). Success sends
 * Completed. Any exception is logged, sent as Failed with the controller's error type, and passed
 * to handleError().
 */
package com.belnonex.mobile_phone.fmail.middle.core.comm;

import com.belnonex.mobile_phone.fmail.middle.core.comm.remote.CommException;
import com.belnonex.mobile_phone.fmail.middle.core.comm.remote.ImapStore;
import com.belnonex.mobile_phone.fmail.middle.core.comm.remote.TransferUtils;
import com.belnonex.mobile_phone.fmail.middle.core.database.AccountDatabase;
import com.belnonex.mobile_phone.fmail.middle.core.database.FolderLookup;
import com.belnonex.mobile_phone.fmail.middle.core.db.model.Account;
import com.belnonex.mobile_phone.fmail.middle.core.db.model.Folder;

/**
 * フォルダの同期状態を取得する
 */
class SyncMailboxStatusTask implements Runnable {

    /**
     * コントローラー
     */
    final MessagingController controller;

    /**
     * 対象アカウントID
     */
    final long accountId;

    /**
     * 対象フォルダID
     */
    final long mailboxId;

    /**
     * 
     * コンストラクタ
     *
     * @param controller コントローラー
     * @param accountId 対象アカウントID
     * @param mailboxId 対象フォルダID
     */
    SyncMailboxStatusTask(
            MessagingController controller,
            long accountId,
            long mailboxId) {
        this.controller = controller;
        this.accountId = accountId;
        this.mailboxId = mailboxId;
    }

    @Override
    public void run() {
        long argumentMailboxId = 0;
        // Despite its name, this local holds the account ID. It is the first argument of every
        // listener call in this method.
        argumentMailboxId = this.accountId;

        // 同期中
        controller.listeners.onOperation12Started(argumentMailboxId,
                mailboxId);

        try {
            // The check is inside the try, so if it throws, the listeners get Failed rather than
            // Completed.
            MessagingController.checkCanceled();

            // アカウント情報
            Account account = null;
            account = AccountDatabase.getAccountInfoById(this.accountId);
            // アカウント存在チェック
            controller.prepareAccount(
                    account);
            // 受信サーバ（IMAP）以外はエラー
            if (account.receiveServer.protocol != 1) {
                // Thrown inside the try, so a non-IMAP account reaches the same Failed
                // notification and handleError() as any other error.
                throw new CommException(301);
            }
            ImapStore store = null;
            String imapUri = ImapStore.getStoreUri(account.receiveServer);
            store = ImapStore.getInstance(imapUri,
                    controller.context, this.accountId);

            // 受信するフォルダ
            Folder mailboxSync =
                    FolderLookup.getFolder(this.accountId, this.mailboxId);

            // 同期処理クラス
            SyncMailboxStatusForwardingCallback argumentListener = null;
            argumentListener = new SyncMailboxStatusForwardingCallback(this);
            // The session gets the forwarding callback rather than controller.listeners directly,
            // so its events pass through SyncMailboxStatusForwardingCallback.
            SyncSession syncSession = new SyncSession(
                    controller,
                    store,
                    this.accountId,
                    mailboxSync,
                    argumentListener);
            syncSession.combineStatus();
            // 同期実行
            syncSession.start();

            // 同期終了
            MessagingController.checkCanceled();
            controller.listeners.onOperation12Completed(argumentMailboxId, mailboxId);

        } catch (Exception e) {
            TransferUtils.logExceptionWithMessage(
                    "MessagingController.syncMailboxStatus()", e);

            // エラー
            controller.listeners.onOperation12Failed(argumentMailboxId, mailboxId,
                    e, controller.getErrorType());

            // アカウント設定エラーの場合は、アカウント設定エラー通知
            controller.handleError(e);
        }
    }
}
