/*
 * Forwards each stage of a mail update to ResultCommunicationClient as a scheduleUpdateMailbox
 * request. Every callback binds a client on first use, so the started and progress callbacks of
 * one run share a single bound client. The completed and failed callbacks send a final request,
 * schedule an unbind and drop the reference, so the next run binds a new client. The third
 * argument marks the stage: 0 for started, 3 for progress, 5 for completed and -1 for failed.
 */
package com.belnonex.mobile_phone.fmail.middle.core.comm.mail.store;

import com.belnonex.mobile_phone.fmail.middle.core.comm.MailUtils;
import com.belnonex.mobile_phone.fmail.middle.core.comm.MessagingListener;
import com.belnonex.mobile_phone.fmail.middle.core.comm.remote.ResultCommunicationClient;

/**
 * ImapIdleWatcherの処理結果をResultCommunicationClientへ通知するリスナー
 *
 */
class IdleStartCallback extends MessagingListener {
    final ImapIdleWatcher watcher;
    // ResultCommunicationClient型のクライアント
    ResultCommunicationClient client = null;

    IdleStartCallback(ImapIdleWatcher watcher, IdleTimeoutThread idleTimeoutThread) {
        this.watcher = watcher;
    }

    // メール更新完了（通知後にクライアントを解放する）
    @Override
    public void onOperation4Completed(long accountId, long folderId, long[] messageIds, long[] flags, int[] flagIdList, long[] replyMessageIds, boolean isGmail) {
        // The field is null on the first callback of a run and after a completed or failed
        // callback has cleared it.
        if (this.client == null) {
            this.client = ResultCommunicationClient.getInstance(watcher.pool.context);
            this.client.bind();
        }

        // computeMailCount derives one count from the four arrays, and the same value is sent in
        // two count positions of the request.
        int totalNew = ImapIdlePool.computeMailCount(watcher.pool, messageIds, flags, flagIdList, replyMessageIds);

        this.client.scheduleUpdateMailbox(4, true, 5, -1, "",
                accountId, folderId, -1, 0, 0, 0, 0, totalNew, totalNew, 0, 0, messageIds, flags, flagIdList,
                replyMessageIds, isGmail);

        // Clearing the field after scheduling the unbind makes the next callback get and bind a
        // client again rather than reuse this one.
        this.client.scheduleUnbind();
        this.client = null;
    }

    // 未読数・フラグ数の変更
    @Override
    public void onOperation4Progress(long accountId, long folderId, int messageCount, long oldestDate, int unreadBase, int unreadDelta,
            int flaggedBase, int flaggedDelta) {
        if (this.client == null) {
            this.client = ResultCommunicationClient.getInstance(watcher.pool.context);
            this.client.bind();
        }

        // The unread and flagged base and delta values are passed on unchanged, and the client
        // stays bound for later callbacks.
        this.client.scheduleUpdateMailbox(4, true, 3,
                -1, "",
                accountId, folderId, -1, 0, 1,
                0, 1, 
                unreadBase, unreadDelta, flaggedBase, flaggedDelta,
                null, null, null, null, false);
    }

    // メッセージリスト更新（メッセージリスト変化時）
    @Override
    public void onOperation4Started(long accountId, long folderId) {
        if (this.client == null) {
            this.client = ResultCommunicationClient.getInstance(watcher.pool.context);
            this.client.bind();
        }

        this.client.scheduleUpdateMailbox(4, true, 0, -1, "",
                accountId, folderId, -1, 0, 0, 0, 0, 0, 0, 0, 0, null, null, null, null, false);
    }

    // メール更新失敗（通知後にクライアントを解放する）
    @Override
    public void onOperation4Failed(long accountId, long folderId, Exception exception, int errorCode, long[] messageIds, long[] flags,
            int[] flagIdList, long[] replyMessageIds) {
        // The code is resolved through MailUtils from both the exception and errorCode, so the
        // request carries the resolved code rather than the raw errorCode.
        int code = MailUtils.resolveErrorCode(exception, errorCode);

        if (this.client == null) {
            this.client = ResultCommunicationClient.getInstance(watcher.pool.context);
            this.client.bind();
        }

        int totalNew = ImapIdlePool.computeMailCount(watcher.pool, messageIds, flags, flagIdList, replyMessageIds);
        this.client.scheduleUpdateMailbox(4, true, -1, code, exception.getMessage(),
                accountId, folderId, -1, 0, 0, 0, 0, totalNew, totalNew, 0, 0,
                messageIds, flags, flagIdList, replyMessageIds, false);
        this.client.scheduleUnbind();
        this.client = null;
    }

}
