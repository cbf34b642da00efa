/*
 * A MessagingListener that drops the operation 12 progress and completion events: both overridden
 * callbacks are empty, and the constructor ignores its SyncMailboxTask argument.
 */
package com.belnonex.mobile_phone.fmail.middle.core.comm;

/**
 * フォルダ同期時リスナ
 */
class EmptyMessagingListener extends MessagingListener {
    
    EmptyMessagingListener(SyncMailboxTask syncMailboxTask) {
    }

    @Override
    public synchronized void onOperation12Progress(long argumentNumb, long mailboxId,
            int deleteCount, int newCount,
            int unsynchronizedDelete, int unsynchronizedNewer) {
    }

    @Override
    public void onOperation12Completed(long argumentNumb, long mailboxId) {
    }
}
