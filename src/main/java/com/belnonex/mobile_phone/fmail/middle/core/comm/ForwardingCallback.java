package com.belnonex.mobile_phone.fmail.middle.core.comm;

/**
 * Forwards oldMessageFetched to the broadcaster and records every message except id -1 in the
 * controller's syncResult.
 */
class ForwardingCallback extends BrokerEventAdapter {
    final OldMessageLoadTask owner;

    ForwardingCallback(OldMessageLoadTask task) {
        this.owner = task;
    }

    @Override
    public void oldMessageFetched(long accountId, long folderId, int type, long messageId, int index, int count, int newCount, int status) {
        this.owner.controller.broadcaster.oldMessageFetched(accountId, folderId, type, messageId, index, count, newCount, status);
        if (messageId != -1) {
            this.owner.controller.syncResult.accountIds.add(Long.valueOf(accountId));
            this.owner.controller.syncResult.folderIds.add(Long.valueOf(folderId));
            this.owner.controller.syncResult.types.add(Integer.valueOf(type));
            this.owner.controller.syncResult.messageIds.add(Long.valueOf(messageId));
        }
    }
}
