package com.belnonex.mobile_phone.fmail.middle.core.comm;

/**
 * Relays onMessage to the delegate's onMessageUpdate with the same arguments. The task and
 * controller arguments are not kept.
 */
class MessageSyncForwardingCallback extends MessagingListener {
    final MessagingListener delegate;

    MessageSyncForwardingCallback(MessageSyncTask messageSyncTask, MessagingController controller, MessagingListener backCallback) {
        this.delegate = backCallback;
    }

    @Override // com.belnonex.mobile_phone.fmail.middle.core.comm.MessagingListener
    public void onOperation22Progress(long accountId, long folderId, int arg2, long arg3, int arg4, int arg5, int arg6, int arg7) {
        this.delegate.onOperation22Progress(accountId, folderId, arg2, arg3, arg4, arg5, arg6, arg7);
    }
}
