/*
 * Relays each account's mailbox-load progress as operation 23 progress for the all-accounts
 * update. It adds the current account index and the account count, which UpdateAllMailboxesTask
 * writes into the shared arrays. Each reported message id other than -1 is added to the
 * controller's sync result. The account's new-arrival flag is written to the database only while
 * done[0] is false, and the task resets done[0] before each account.
 */
package com.belnonex.mobile_phone.fmail.middle.core.comm;

import app.common.util.log.Logger;
import com.belnonex.mobile_phone.fmail.middle.core.database.AccountDatabase;
import com.belnonex.mobile_phone.fmail.middle.core.database.DatabaseException;

class UpdateAllListener extends MessagingListener {
  final boolean[] done;
  final UpdateAllMailboxesTask task;
  final int[] index;
  final int[] mailboxCount;

  UpdateAllListener(UpdateAllMailboxesTask task, int[] index, int[] mailboxCount, boolean[] done)
  {
    this.task = task;
    this.index = index;
    this.mailboxCount = mailboxCount;
    this.done = done;
  }

  @Override
  public void onOperation17Progress(long accountId, long folderId, int type, long messageId, int deletedCount, int retryLimit, int errorCode, int sortOrder, int rangeStart, int rangeEnd, long[] uids, long[] sizes, int[] flags, long[] dates, boolean complete)
  {
    this.task.controller.listeners.onOperation23Progress(accountId, folderId, this.index[0], this.mailboxCount[0], deletedCount, retryLimit, errorCode, sortOrder, rangeStart, rangeEnd, uids, sizes, flags, dates, complete);
    if (messageId != -1L)
    {
      this.task.controller.syncResult.accountIdList.add(Long.valueOf(accountId));
      this.task.controller.syncResult.folderIdList.add(Long.valueOf(folderId));
      this.task.controller.syncResult.typeList.add(Integer.valueOf(type));
      this.task.controller.syncResult.messageIdList.add(Long.valueOf(messageId));
      if (!this.done[0])
      {
        try
        {
          AccountDatabase.setNewArrivalMailExist(accountId, true);
          this.done[0] = true;
        }
        catch (DatabaseException e)
        {
          // The error is only logged and done[0] stays false, so the next message for this account
          // tries the write again.
          Logger.error("Db access error. continue..");
        }
      }
    }
  }

  /**
   * Count callbacks are ignored.
   */
  @Override
  public void onOperation17Counted(long accountId, int deletedCount, int retryLimit)
  {
  }
}
