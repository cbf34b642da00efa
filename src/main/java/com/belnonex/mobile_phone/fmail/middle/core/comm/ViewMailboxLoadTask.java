/*
 * A Runnable that loads the message list for an account and reports it as operation 17. run()
 * gives controller.syncResult a fresh SyncResult, hands a ViewMailboxCallback to
 * controller.loadMailboxes(), flattens the returned SyncResult array into four parallel arrays,
 * and sends them with Completed. On any exception, the entries the callback has gathered so far
 * are finished into syncResult's arrays and sent with Failed, followed by handleError().
 */
package com.belnonex.mobile_phone.fmail.middle.core.comm;

import com.belnonex.mobile_phone.fmail.middle.core.comm.remote.SyncResult;
import com.belnonex.mobile_phone.fmail.middle.core.charset.SettingsStore;
import com.belnonex.mobile_phone.fmail.middle.core.database.AccountDatabase;
import com.belnonex.mobile_phone.fmail.middle.core.comm.remote.TransferUtils;
import com.belnonex.mobile_phone.fmail.middle.core.db.model.Account;

/**
 * ビューメッセージ一覧取得
 */
class ViewMailboxLoadTask implements Runnable {
    
    final MessagingController controller;

    final long accountId;

    /**
     * When true, the per-account show-mail-count setting is passed as the limit; otherwise the
     * limit stays 0.
     */
    final boolean includeOld;

    ViewMailboxLoadTask(MessagingController controller,
            long accountId, boolean includeOld) {
        this.controller = controller;
        this.accountId = accountId;
        this.includeOld = includeOld;
    }

    @Override
    public void run() {
        controller.listeners.onOperation17Started(this.accountId);

        // Reset before the try, so the catch block always reports entries from this run only and
        // never from an earlier one.
        controller.syncResult = new SyncResult();

        MessagingListener argumentListener =
                new ViewMailboxCallback(this);
        try {
            MessagingController.checkCanceled();

            Account account =
                    AccountDatabase.getAccountInfoById(this.accountId);
            // アカウント存在チェック
            controller.prepareAccount(
                    account);

            int visible_mailer_limit = 0;
            // 　古いメイルも含める
            if (this.includeOld) {
                visible_mailer_limit =
                        SettingsStore.getShowMailCountLimit(this.accountId);
            }
            SyncResult[] results = null;
            results = controller.loadMailboxes(
                    account,
                    visible_mailer_limit,
                    argumentListener, null);
            // 合計数を算出
            int total = 0;
            // The first pass only totals lengths so each output array is sized exactly. Example:
            // results holding 3 and 2 IDs give arrays of length 5, and a result with null
            // messageIds is skipped in both passes.
            for (SyncResult result : results) {
                if (result.messageIds != null) {
                    total += result.messageIds.length;
                }
            }
            // データ格納用領域の枠を作成
            long[] accountIds = new long[total];
            long[] mailboxIds = new long[total];
            int[] types = new  int[total];
            long[] messageIds = new long[total];
            int pos = 0;
            // The second pass copies in result order. Each result's accountIds, folderIds and
            // types are read at the same indexes as its messageIds.
            for (SyncResult result : results) {
                if (result.messageIds != null) {
                    for (int cls = 0; cls < result.messageIds.length; cls++) {
                        // アカウントID格納
                        accountIds[pos] = result.accountIds[cls];
                        // メイルボックスID格納
                        mailboxIds[pos] = result.folderIds[cls];
                        // 種別格納
                        types[pos] = result.types[cls];
                        // メッセージIDの格納
                        messageIds[pos] = result.messageIds[cls];
                        // 格納位置のインクリメント
                        pos++;
                    }
                }
            }
            // Completed carries the flattened arrays from the returned results, not the entries
            // the callback added to syncResult.
            controller.listeners.onOperation17Completed(this.accountId,
                    accountIds, mailboxIds, types,
                    messageIds);

        } catch (Exception e) {
            TransferUtils.logExceptionWithMessage(
                    "MessagingController.getOldMessageForViewMailbox()", e);
            // finish() is called before syncResult's accountIds, folderIds, types and messageIds
            // are read, so those arrays hold whatever the callback recorded before the failure.
            controller.syncResult.finish();
            controller.listeners.onOperation17Failed(this.accountId, e,
                    controller.getErrorType(),
                    controller.syncResult.accountIds,
                    controller.syncResult.folderIds,
                    controller.syncResult.types,
                    controller.syncResult.messageIds);
            controller.handleError(e);
        }
    }
}
