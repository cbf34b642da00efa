/*
 * Forwards each operation-22 progress event unchanged to the owning task's controller listeners.
 * For events whose messageId is not -1, it also appends the account, folder, type and message id
 * to the controller's syncResult. Each of the four lists gets one entry, so they stay
 * index-aligned.
 */
package com.belnonex.mobile_phone.fmail.middle.core.comm;

class ForwardingCallback extends MessagingListener {
    final OldMessageLoadTask owner;

    ForwardingCallback(OldMessageLoadTask task) {
        this.owner = task;
    }

    @Override
    public void onOperation22Progress(long accountId, long folderId, int type, long messageId, int index, int count, int newCount, int status) {
        this.owner.controller.listeners.onOperation22Progress(accountId, folderId, type, messageId, index, count, newCount, status);
        if (messageId != -1) {
            this.owner.controller.syncResult.accountIdList.add(Long.valueOf(accountId));
            this.owner.controller.syncResult.folderIdList.add(Long.valueOf(folderId));
            this.owner.controller.syncResult.typeList.add(Integer.valueOf(type));
            this.owner.controller.syncResult.messageIdList.add(Long.valueOf(messageId));
        }
    }
}
