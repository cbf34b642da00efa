/*
 * Relays onOperation22Progress events, with all eight arguments unchanged, to the listener passed
 * as the last constructor argument. No other callback is overridden here, so this is the only
 * event it forwards.
 */
package com.belnonex.mobile_phone.fmail.middle.core.comm;

class MessageSyncForwardingCallback extends MessagingListener {
    final MessagingListener delegate;

    MessageSyncForwardingCallback(MessageSyncTask messageSyncTask, MessagingController controller, MessagingListener backCallback) {
        this.delegate = backCallback;
    }

    @Override // com.belnonex.mobile_phone.fmail.middle.core.comm.MessagingListener
    public void onOperation22Progress(long accountId, long folderId, int type, long messageId, int index, int count, int newCount, int status) {
        this.delegate.onOperation22Progress(accountId, folderId, type, messageId, index, count, newCount, status);
    }
}
