package com.belnonex.mobile_phone.fmail.middle.core.comm;

import app.common.util.log.Logger;
import com.belnonex.mobile_phone.fmail.middle.core.database.AccountDatabase;
import com.belnonex.mobile_phone.fmail.middle.core.database.DatabaseException;

/**
 * Relays mailbox updates during an update-all run. The one-element arrays are shared with
 * UpdateAllMailboxesTask, which writes index[0], mailboxCount[0] and done[0] before each account.
 */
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
  public void onOperation17Progress(long paramLong1, long paramLong2, int paramInt1, long paramLong3, int paramInt2, int paramInt3, int paramInt4, int paramInt5, int paramInt6, int paramInt7, long[] paramArrayOfLong1, long[] paramArrayOfLong2, int[] paramArrayOfInt, long[] paramArrayOfLong3, boolean paramBoolean)
  {
    // The incoming position arguments are replaced by the task's current account index and account
    // count.
    this.task.controller.listeners.onOperation23Progress(paramLong1, paramLong2, this.index[0], this.mailboxCount[0], paramInt2, paramInt3, paramInt4, paramInt5, paramInt6, paramInt7, paramArrayOfLong1, paramArrayOfLong2, paramArrayOfInt, paramArrayOfLong3, paramBoolean);
    if (paramLong3 != -1L)
    {
      this.task.controller.syncResult.accountIdList.add(Long.valueOf(paramLong1));
      this.task.controller.syncResult.folderIdList.add(Long.valueOf(paramLong2));
      this.task.controller.syncResult.typeList.add(Integer.valueOf(paramInt1));
      this.task.controller.syncResult.messageIdList.add(Long.valueOf(paramLong3));
      // done[0] allows one new-arrival write per account. A DatabaseException leaves it false, so
      // a later callback tries again.
      if (!this.done[0])
      {
        try
        {
          AccountDatabase.setNewArrivalMailExist(paramLong1, true);
          this.done[0] = true;
        }
        catch (DatabaseException localDatabaseException)
        {
          // A database failure is only logged and the update goes on.
          Logger.error("Db access error. continue..");
        }
      }
    }
  }

  @Override
  public void onOperation17Counted(long paramLong, int paramInt1, int paramInt2)
  {
  }
}
