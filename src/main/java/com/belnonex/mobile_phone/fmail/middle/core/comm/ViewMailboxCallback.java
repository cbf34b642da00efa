/*
 * A listener that forwards every operation 17 progress event unchanged to the controller's
 * listeners. For events with a message ID other than -1, it also appends the account, folder, type
 * and message ID to the controller's shared syncResult lists, which ViewMailboxLoadTask reports on
 * failure.
 */
package com.belnonex.mobile_phone.fmail.middle.core.comm;

class ViewMailboxCallback extends MessagingListener {
    
    final ViewMailboxLoadTask task;

    ViewMailboxCallback(ViewMailboxLoadTask outer) {
        this.task = outer;
    }

    @Override
    public void onOperation17Progress(long argAccountId,
            long mailboxId, int type,
            long messageId, int flag1, int flag,
            int command, int postFlag, int destFrag,
            int addNum,
            long[] messageIdAfter, long[] mailboxDest,
            int[] delFlags, long[] messageNumbers, boolean flush) {
        task.controller.listeners.onOperation17Progress(argAccountId, mailboxId,
                type, messageId, flag1, flag,
                command, postFlag, destFrag,
                addNum,
                messageIdAfter, mailboxDest,
                delFlags, messageNumbers, flush);

        // An event with message ID -1 is forwarded but not recorded. The four lists always grow
        // together, so they keep equal lengths.
        if (messageId == -1) {
            return;
        }
        
        task.controller.syncResult.accountIdList.add(argAccountId);
        task.controller.syncResult.folderIdList.add(mailboxId);
        task.controller.syncResult.typeList.add(type);
        task.controller.syncResult.messageIdList.add(messageId);
    }
}
