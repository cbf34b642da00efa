/*
 * Relays operation-22 progress from a fetch as operation-21 events on the SpecifiedFetchTask's
 * controller. Events with a messageId other than -1 are also appended to the controller's
 * syncResult and mark the account as having new mail.
 */
package com.belnonex.mobile_phone.fmail.middle.core.comm;

import com.belnonex.mobile_phone.fmail.middle.core.database.AccountDatabase;
import com.belnonex.mobile_phone.fmail.middle.core.database.DatabaseException;
import app.common.util.log.Logger;

class SpecifiedFetchCallback extends MessagingListener {
    final boolean[] fetchedFlags;
    final SpecifiedFetchTask owner;

    SpecifiedFetchCallback(SpecifiedFetchTask task, boolean[] fetchedFlags) {
        this.owner = task;
        this.fetchedFlags = fetchedFlags;
    }

    @Override
    public void onOperation22Progress(long accountId, long folderId, int type, long messageId, int index, int count, int newCount, int status) {
        this.owner.owner.listeners.onOperation21Progress(accountId, folderId, type, messageId, index, count, newCount, status);
        if (messageId != -1) {
            this.owner.owner.syncResult.accountIdList.add(Long.valueOf(accountId));
            this.owner.owner.syncResult.folderIdList.add(Long.valueOf(folderId));
            this.owner.owner.syncResult.typeList.add(Integer.valueOf(type));
            this.owner.owner.syncResult.messageIdList.add(Long.valueOf(messageId));
            // mark the account only once per fetch
            if (!this.fetchedFlags[0]) {
                try {
                    AccountDatabase.setNewArrivalMailExist(accountId, true);
                    this.fetchedFlags[0] = true;
                } catch (DatabaseException e) {
                    Logger.error("Db access error. continue..");
                }
            }
        }
    }
}
