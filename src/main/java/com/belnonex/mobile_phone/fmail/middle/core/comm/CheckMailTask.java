/*
 * Checks one account for new mail across its target folders and reports a merged result. run()
 * picks the folders and syncs them one after another through the controller. It uses a
 * CheckMailListener that shares one-element arrays and batch lists with it. It then joins the
 * batches into flat uid, time, notice-type and size arrays for onOperation1Completed. Any
 * exception goes to onOperation1Failed along with the message ids collected so far, and then to
 * the controller's error handling.
 */
package com.belnonex.mobile_phone.fmail.middle.core.comm;

import com.belnonex.mobile_phone.fmail.middle.core.charset.SettingsStore;
import com.belnonex.mobile_phone.fmail.middle.core.comm.remote.SyncResult;
import com.belnonex.mobile_phone.fmail.middle.core.comm.remote.TransferUtils;
import com.belnonex.mobile_phone.fmail.middle.core.database.AccountDatabase;
import com.belnonex.mobile_phone.fmail.middle.core.database.FolderDao;
import com.belnonex.mobile_phone.fmail.middle.core.database.FolderLookup;
import com.belnonex.mobile_phone.fmail.middle.core.db.model.Account;
import com.belnonex.mobile_phone.fmail.middle.core.db.model.Folder;

import java.util.ArrayList;

class CheckMailTask implements Runnable
{
  final long accountId;
  final boolean withSizeInfo;
  final int folderId;
  final MessagingController controller;
  final MessagingListener listener;

  CheckMailTask(MessagingController controller, long accountId, int folderId, boolean withSizeInfo, MessagingListener listener)
  {
    this.controller = controller;
    this.accountId = accountId;
    this.folderId = folderId;
    this.withSizeInfo = withSizeInfo;
    this.listener = listener;
  }

  @Override
  public void run()
  {
    this.controller.listeners.onOperation1Started(this.accountId, this.folderId);
    // A fresh SyncResult for each run, so only messages reported during this check are collected
    // and handed over.
    this.controller.syncResult = new SyncResult();
    try
    {
      MessagingController.checkCanceled();
      Account account = AccountDatabase.getAccountInfoById(this.accountId);
      this.controller.prepareAccount(account);
      ArrayList targetList = new ArrayList();
      // Protocol 0 takes every receive folder from FolderDao; any other protocol takes only the
      // FolderLookup folders whose allMessages flag is set.
      if (account.receiveServer.protocol == 0) {
        int lCcount = FolderDao.getReceiveFolderCount(this.accountId);
        Folder[] localFolders = FolderDao.getReceiveFolders(this.accountId, 1, lCcount);
        if (localFolders != null)
          for (Folder folder : localFolders)
            targetList.add(folder);
      } else {
        int rCount = FolderLookup.getAllFolderCount(this.accountId);
        Folder[] remoteFolders = FolderLookup.getAllFolders(this.accountId, 1, rCount);
        if (remoteFolders != null)
          for (Folder rfolder : remoteFolders)
            if (rfolder.allMessages)
              targetList.add(rfolder);
      }

      // One-element arrays let this loop and the listener see each other's writes: the loop sets
      // index[0], and the listener updates the counts and the notified flag.
      int[] index = new int[1];
      int totalCount = targetList.size();
      int[] uidCounts = new int[1];
      int[] deleteCounts = new int[1];
      boolean[] notified = new boolean[1];
      notified[0] = false;
      ArrayList uidLists = new ArrayList();
      ArrayList timeLists = new ArrayList();
      ArrayList indexLists = new ArrayList();
      ArrayList sizeLists = new ArrayList();
      CheckMailListener checkListener = new CheckMailListener(this, index, totalCount, uidCounts, deleteCounts, uidLists, timeLists, indexLists, sizeLists, notified);
      // Stays 0 unless size info was requested; in that case the account's show-mail-count setting
      // is passed to each folder sync.
      int limit = 0;
      if (this.withSizeInfo)
        limit = SettingsStore.getShowMailCountLimit(this.accountId);
      for (int i = 0; i < totalCount; i++) {
        // Set before each sync so the listener reports progress as folder i of totalCount.
        index[0] = i;
        this.controller.syncFolder(account, (Folder)targetList.get(i), limit, checkListener, this.listener);
      }

      // Counts the entries across all batches to size the merged arrays; e.g. batches of 3 and 2
      // give num 5.
      int num = 0;
      for (int i = 0; i < sizeLists.size(); i++) {
        long[] sizeList = (long[])sizeLists.get(i);

        if (sizeList != null)
          num += sizeList.length;
      }
      int exist = 0;
      long[] tempUids = null;
      long[] tempTimes = null;
      long[] tempSizes = null;
      int[] tempNoticeTypes = null;
      // With no entries, the four arrays stay null and are passed to the completion callback as
      // null.
      if (num > 0) {
        tempUids = new long[num];
        tempTimes = new long[num];
        tempSizes = new long[num];
        tempNoticeTypes = new int[num];
        for (int i = 0; i < sizeLists.size(); i++) {
          long[] templ1 = (long[])uidLists.get(i);
          long[] templ2 = (long[])timeLists.get(i);
          int[] templ3 = (int[])indexLists.get(i);
          long[] templ4 = (long[])sizeLists.get(i);

          // Copies each batch in order behind the previous one, so batches of 3 and 2 fill
          // positions 0 to 2 and then 3 to 4; exist is always the next free position.
          for (int entryIndex = 0; entryIndex < templ4.length; entryIndex++) {
            tempUids[exist] = templ1[entryIndex];
            tempTimes[exist] = templ2[entryIndex];
            tempNoticeTypes[exist] = templ3[entryIndex];
            tempSizes[exist] = templ4[entryIndex];
            exist++;
          }
        }
      }
      MessagingController.checkCanceled();
      this.controller.listeners.onOperation1Completed(this.accountId, tempUids, tempTimes, tempNoticeTypes, tempSizes, this.folderId);

      return;
    } catch (Exception e) {
      TransferUtils.logExceptionWithMessage("MessagingController.processCheckMail()", e);
      // Called before the result's arrays are passed to the failure callback.
      this.controller.syncResult.finish();
      this.controller.listeners.onOperation1Failed(this.accountId, this.folderId, e, this.controller.getErrorType(), this.controller.syncResult.accountIds, this.controller.syncResult.folderIds, this.controller.syncResult.types, this.controller.syncResult.messageIds);

      this.controller.handleError(e);
    }
  }
}
