/*
 * Relays the per-folder progress of a mail check to the controller's listeners and collects the
 * results for CheckMailTask. It shares its one-element arrays and lists with the task that created
 * it. The task writes index[0] before each folder. Progress callbacks store the latest uid and
 * delete counts. The completion callback reports those counts as finished, then appends the
 * folder's uid, time, type and size arrays, which the task merges once every folder is done.
 */
package com.belnonex.mobile_phone.fmail.middle.core.comm;

import app.common.util.log.Logger;
import com.belnonex.mobile_phone.fmail.middle.core.database.AccountDatabase;
import com.belnonex.mobile_phone.fmail.middle.core.database.DatabaseException;
import java.util.ArrayList;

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
  public void onOperation22Completed(long accountId, long folderId, long[] uids, long[] times, int[] noticeTypes, long[] sizes, boolean complete)
  {
    // Sends the counts saved by the last progress callback as both done and total, so the folder
    // shows as fully processed; e.g. saved counts 7 and 2 go out as 7/7 and 2/2.
    this.task.controller.listeners.onOperation1Progress(accountId, folderId, this.task.folderId, this.index[0], this.totalCount, this.uidCounts[0], this.uidCounts[0], this.deleteCounts[0], this.deleteCounts[0], uids, times, noticeTypes, sizes, complete);
    // Cleared so the next folder starts from zero instead of from the previous folder's counts.
    this.uidCounts[0] = 0;
    this.deleteCounts[0] = 0;
    // The four lists are appended together or not at all, so position i in each one refers to the
    // same folder's batch.
    if ((uids != null) && (times != null) && (sizes != null))
    {
      this.uidLists.add(uids);
      this.timeLists.add(times);
      this.indexLists.add(noticeTypes);
      this.sizeLists.add(sizes);
    }
  }

  @Override
  public synchronized void onOperation22Progress(long accountId, long folderId, int type, long messageId, int uidDone, int uidCount, int deleteDone, int deleteCount)
  {
    this.uidCounts[0] = uidCount;
    this.deleteCounts[0] = deleteCount;
    this.task.controller.listeners.onOperation1Progress(accountId, folderId, this.task.folderId, this.index[0], this.totalCount, uidDone, uidCount, deleteDone, deleteCount, null, null, null, null, false);
    // A messageId other than -1 is recorded in this run's sync result.
    if (messageId != -1L)
    {
      this.task.controller.syncResult.accountIdList.add(Long.valueOf(accountId));
      this.task.controller.syncResult.folderIdList.add(Long.valueOf(folderId));
      this.task.controller.syncResult.typeList.add(Integer.valueOf(type));
      this.task.controller.syncResult.messageIdList.add(Long.valueOf(messageId));
      // notified[0] stays false if the database write fails, so the next reported message retries
      // it; after a success the write is not repeated in this run.
      if (!this.notified[0])
      {
        try
        {
          AccountDatabase.setNewArrivalMailExist(accountId, true);
          this.notified[0] = true;
        }
        catch (DatabaseException e)
        {
          Logger.error("Db access error. continue..");
        }
      }
    }
  }
}
