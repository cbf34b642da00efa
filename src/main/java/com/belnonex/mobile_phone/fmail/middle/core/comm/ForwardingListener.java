/*
 * Passes onOperation22Progress calls unchanged to the listener given at construction. The chain
 * and controller arguments are ignored, and every other MessagingListener callback keeps the base
 * class behaviour.
 */
package com.belnonex.mobile_phone.fmail.middle.core.comm;

class ForwardingListener extends MessagingListener {
    
    final MessagingListener delegate;

    ForwardingListener(MessageFetcher chain, MessagingController controller
            , MessagingListener listener) {
        delegate = listener;
    }

    @Override
    public void onOperation22Progress(long mailboxId, long messageId, int folderType, long fromUid,
            int syncProgress, int totalProgress, int downloadProgress, int flags) {
        delegate.onOperation22Progress(mailboxId, messageId, folderType, fromUid,
            syncProgress, totalProgress, downloadProgress, flags);
    }
}
