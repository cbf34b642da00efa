package com.belnonex.mobile_phone.fmail.middle.core.comm;

import app.common.util.log.Logger;
import com.belnonex.mobile_phone.fmail.middle.core.database.AccountDatabase;
import com.belnonex.mobile_phone.fmail.middle.core.database.DatabaseException;
import java.util.ArrayList;

/**
 * Listener for one CheckMailTask. The one-element arrays carry the folder index and the latest
 * counts between callbacks. The four lists collect each folder's fetched arrays in parallel.
 */
class CheckMailListener extends MessagingListener {
  final ArrayList indexLists;
  final boolean[] notified;
  final int[] deleteCounts;
  final CheckMailTask task;
  final int[] index;
  final int totalCount;
  final int[] uidCounts;
  final ArrayList uidLists;
  final ArrayList timeLists;
  final ArrayList sizeLists;

  CheckMailListener(CheckMailTask task, int[] index, int totalCount, int[] uidCounts, int[] deleteCounts, ArrayList uidLists, ArrayList timeLists, ArrayList indexLists, ArrayList sizeLists, boolean[] notified)
  {
    this.task = task;
    this.index = index;
    this.totalCount = totalCount;
    this.uidCounts = uidCounts;
    this.deleteCounts = deleteCounts;
    this.uidLists = uidLists;
    this.timeLists = timeLists;
    this.indexLists = indexLists;
    this.sizeLists = sizeLists;
    this.notified = notified;
  }

  @Override
  public void onOperation22Completed(long paramLong1, long paramLong2, long[] paramArrayOfLong1, long[] paramArrayOfLong2, int[] paramArrayOfInt, long[] paramArrayOfLong3, boolean paramBoolean)
  {
    // Reports the counts saved by the last onMailFetched, then zeroes them so the next folder
    // starts from zero.
    this.task.controller.listeners.onOperation1Progress(paramLong1, paramLong2, this.task.folderId, this.index[0], this.totalCount, this.uidCounts[0], this.uidCounts[0], this.deleteCounts[0], this.deleteCounts[0], paramArrayOfLong1, paramArrayOfLong2, paramArrayOfInt, paramArrayOfLong3, paramBoolean);
    this.uidCounts[0] = 0;
    this.deleteCounts[0] = 0;
    // All four lists grow together or not at all, which keeps them index-aligned. CheckMailTask
    // reads them by one shared index.
    if ((paramArrayOfLong1 != null) && (paramArrayOfLong2 != null) && (paramArrayOfLong3 != null))
    {
      this.uidLists.add(paramArrayOfLong1);
      this.timeLists.add(paramArrayOfLong2);
      this.indexLists.add(paramArrayOfInt);
      this.sizeLists.add(paramArrayOfLong3);
    }
  }

  @Override
  public synchronized void onOperation22Progress(long paramLong1, long paramLong2, int paramInt1, long paramLong3, int paramInt2, int paramInt3, int paramInt4, int paramInt5)
  {
    // Saved here so the following onMailsFetched can report them.
    this.uidCounts[0] = paramInt3;
    this.deleteCounts[0] = paramInt5;
    this.task.controller.listeners.onOperation1Progress(paramLong1, paramLong2, this.task.folderId, this.index[0], this.totalCount, paramInt2, paramInt3, paramInt4, paramInt5, null, null, null, null, false);
    // Only fetches whose message id is not -1 go into syncResult. Its four lists are appended
    // together so they stay aligned.
    if (paramLong3 != -1L)
    {
      this.task.controller.syncResult.accountIdList.add(Long.valueOf(paramLong1));
      this.task.controller.syncResult.folderIdList.add(Long.valueOf(paramLong2));
      this.task.controller.syncResult.typeList.add(Integer.valueOf(paramInt1));
      this.task.controller.syncResult.messageIdList.add(Long.valueOf(paramLong3));
      // notified[0] is never reset in this task, so the new-arrival flag is written at most once
      // per check. A DatabaseException leaves it false so a later fetch retries.
      if (!this.notified[0])
      {
        try
        {
          AccountDatabase.setNewArrivalMailExist(paramLong1, true);
          this.notified[0] = true;
        }
        catch (DatabaseException localDatabaseException)
        {
          Logger.error("Db access error. continue..");
        }
      }
    }
  }
}
