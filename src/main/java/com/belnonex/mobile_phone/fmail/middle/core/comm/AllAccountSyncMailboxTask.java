/*
 * Runs one sync pass over the stored accounts, in the order AccountDatabase returns them, for a
 * single mailbox mode, and reports the outcome through the controller's operation-31 listener
 * calls. Accounts whose ids appear in uids are passed over. Each other account whose protocol
 * allows the mode has its folders synced one by one through controller.syncFolder. Progress
 * counters live in one-element arrays shared with the MessageListCallbackAdapter. Collected ids
 * are read from controller.syncResult, which run replaces at the start and finishes before
 * reporting. Some CommException codes end the whole pass through onOperation31Failed and
 * handleError; other failures only end the current account.
 */
package com.belnonex.mobile_phone.fmail.middle.core.comm;

import com.belnonex.mobile_phone.fmail.middle.core.comm.remote.CommException;
import com.belnonex.mobile_phone.fmail.middle.core.comm.remote.SyncResult;
import com.belnonex.mobile_phone.fmail.middle.core.database.AccountDatabase;
import com.belnonex.mobile_phone.fmail.middle.core.database.FolderDao;
import com.belnonex.mobile_phone.fmail.middle.core.database.FolderLookup;
import com.belnonex.mobile_phone.fmail.middle.core.db.model.Account;
import com.belnonex.mobile_phone.fmail.middle.core.db.model.Folder;
import com.belnonex.mobile_phone.fmail.middle.core.charset.SettingsStore;
import app.common.util.log.Logger;

import java.util.ArrayList;

class AllAccountSyncMailboxTask implements Runnable
{
  /**
   * uids lists account ids to leave out, mode selects which accounts and folders take part, and
   * loadFlags decides whether a per-account mail count limit is passed on.
   */
  AllAccountSyncMailboxTask(MessagingController controller, int[] uids, int mode, boolean loadFlags, MessagingListener listener)
  {
    this.controller = controller;
    this.uids = uids;
    this.mode = mode;
    this.loadFlags = loadFlags;
    this.listener = listener;
  }
  
  @Override
  public void run()
  {
    controller.listeners.onOperation31Started();
    // The arrays act as mutable cells: the callback built below holds the same arrays, so indexes
    // and counters set here are visible to it during each syncFolder call.
    final int[] accountIndex = new int[1];
    final int[] accountCount = new int[1];
    final int[] folderIndex = new int[1];
    final int[] folderCount = new int[1];
    final int[] doneCount = new int[1];
    final int[] totalCount = new int[1];
    final int[] doneSize = new int[1];
    final int[] totalSize = new int[1];
    controller.syncResult = new SyncResult();
    final boolean[] aborted = new boolean[1];
    aborted[0] = false;
    
    // callback メッセジのリスナー
    MessageListCallbackAdapter callback = new MessageListCallbackAdapter(this, doneCount, totalCount, doneSize, totalSize,
        accountIndex, accountCount, folderIndex, folderCount, aborted);
    
    try
    {
      MessagingController.checkCanceled();
      Account[] accounts = AccountDatabase.getAccountInfoListByOrderNumber();
      long[] accountIds = null;
      // A null account list ends the run at once as a completion with no ids, not as a failure.
      if (accounts == null)
      {
        controller.listeners.onOperation31Completed(null, null, null, null);
        return;
      }
      accountCount[0] = accounts.length;
      int skipped = 0;
      for (int ii = 0; ii < accountCount[0]; ii++)
      {
        if (uids != null)
        {
          int idx;
          // Linear search for this account's id in uids; finding it excludes the account, e.g.
          // uids {7} skips the account with id 7 and counts it in skipped.
          for (idx = 0; idx < uids.length && uids[idx] != accounts[ii].id; idx++) {}
          if (idx < uids.length)
          {
            skipped++;
            continue;
          }
        }
        aborted[0] = false;
        accountIndex[0] = ii;
        // Protocol 1 accounts take part for modes 0, 1, 2 and 4, and every other protocol only for
        // mode 0. Accounts failing this test are neither synced nor counted as skipped.
        if (accounts[ii].receiveServer.protocol == 1 ? mode == 0 || mode == 1 || mode == 2 || mode == 4 : mode == 0)
        {
          // 0 when loadFlags is false.
          int countLimit = loadFlags ? SettingsStore.getShowMailCountLimit(accounts[ii].id) : 0;
          ArrayList<Folder> lstfolder = new ArrayList<>();
          if (accounts[ii].receiveServer.protocol == 1)
          {
            int ifolder = FolderLookup.getAllFolderCount(accounts[ii].id);
            Folder[] als = FolderLookup.getAllFolders(accounts[ii].id, 1, ifolder);
            if (als != null)
            {
              for (Folder folder : als)
              {
                // For protocol 1 only folders whose kind equals mode are synced; the other branch
                // takes every folder of the account.
                if (folder.kind == mode) {
                  lstfolder.add(folder);
                }
              }
            }
          }
          else
          {
            int ifolder = FolderDao.getAllFolderCount(accounts[ii].id);
            Folder[] als = FolderDao.getAllFolders(accounts[ii].id, 1, ifolder);
            if (als != null)
            {
              for (Folder folder : als)
              {
                lstfolder.add(folder);
              }
            }
          }
          // One try covers the whole folder loop, so an exception swallowed below also skips this
          // account's remaining folders.
          try
          {
            folderCount[0] = lstfolder.size();
            for (int j = 0; j < folderCount[0]; j++)
            {
              folderIndex[0] = j;
              // Zeroed per folder, so the counters the callback sees describe only the current
              // folder.
              doneCount[0] = 0;
              totalCount[0] = 0;
              doneSize[0] = 0;
              totalSize[0] = 0;
              controller.syncFolder(accounts[ii], lstfolder.get(j), countLimit, callback, listener);
            }
          }
          catch (Exception ex)
          {
            // Codes 105, 118, 401, 110, 111, 114, 408, 409 and 501 to 504 are rethrown to the
            // outer catch and stop the pass for all accounts. Code 113 is rethrown only when the
            // default account is the only account. Any other code, and any non-CommException, is
            // logged and the loop moves on to the next account.
            if (ex instanceof CommException)
            {
              CommException commException = (CommException) ex;
              int errcode = commException.getErrorCode();
              if ((errcode == 105) || 
                 (errcode == 118) || 
                 (errcode == 401) || 
                 (errcode == 110) || 
                 (errcode == 111)) {
                throw ex;
              }
              if (errcode != 113)
              {
                if ((errcode == 114) || (errcode == 408) || (errcode == 409)) {
                  throw ex;
                }
                switch (errcode)
                {
                case 501: 
                case 502: 
                case 503: 
                case 504: 
                  throw ex;
                default:
                  break;
                }
              }
              else if (accounts[ii].defaultAccount && accountCount[0] == 1)
              {
                throw ex;
              }
              Logger.error("MessagingException is failed." + commException.getErrorCode());
            }
            Logger.error("synchronizeMailboxSynchronous is failed." + ex.getMessage());
            Logger.error("continue..");
          }
        }
      }
      // Also true for an empty account list (0 == 0), so a pass that synced nothing reports
      // completion with nulls.
      if (skipped == accountCount[0])
      {
        controller.listeners.onOperation31Completed(null, null, null, null);
        return;
      }
      // finish is called before the result arrays are read, here and in the failure path. With no
      // message ids, all four arrays passed on are null, accountIds included.
      controller.syncResult.finish();
      long[] folderIds;
      int[] folderKinds;
      long[] messageIds;
      if (controller.syncResult.messageIds != null && controller.syncResult.messageIds.length > 0)
      {
        accountIds = controller.syncResult.accountIds;
        folderIds = controller.syncResult.folderIds;
        folderKinds = controller.syncResult.types;
        messageIds = controller.syncResult.messageIds;
      }
      else
      {
        folderIds = null;
        folderKinds = null;
        messageIds = null;
      }
      // If this check throws, the outer catch reports onOperation31Failed instead of completion.
      MessagingController.checkCanceled();
      controller.listeners.onOperation31Completed(accountIds, folderIds, folderKinds, messageIds);
    }
    catch (Exception ex)
    {
      Logger.error("MessagingController.updateAllAccountForOneMailbox()", ex);
      // Results collected before the error are still finished and handed to onOperation31Failed.
      controller.syncResult.finish();
      controller.listeners.onOperation31Failed(ex, controller.getErrorType(), controller.syncResult.accountIds,
          controller.syncResult.folderIds, controller.syncResult.types, controller.syncResult.messageIds);
      controller.handleError(ex);
    }
  }
  final boolean loadFlags;
  final int mode;
  final MessagingController controller;
 
  final MessagingListener listener;
  /**
   * Account ids to exclude; null means no account is excluded.
   */
  final int[] uids;
}
