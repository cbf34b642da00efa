/*
 * Syncs every folder of an account and reports the per-message results it collects as listener
 * operation 26. It takes the receive folders for protocol 0 and all folders otherwise. It calls
 * controller.syncFolder on each with a SyncResultCollector, which appends arrays to four parallel
 * lists, then flattens those lists into four arrays of equal length for the completion callback. A
 * fresh SyncResult is set on the controller at the start; on failure it is finished, and its
 * account, folder, type and message id arrays go to the failure callback before the controller's
 * error handler runs.
 */
package com.belnonex.mobile_phone.fmail.middle.core.comm;

import com.belnonex.mobile_phone.fmail.middle.core.charset.SettingsStore;
import com.belnonex.mobile_phone.fmail.middle.core.comm.remote.CommException;
import com.belnonex.mobile_phone.fmail.middle.core.comm.remote.SyncResult;
import com.belnonex.mobile_phone.fmail.middle.core.comm.remote.TransferUtils;
import com.belnonex.mobile_phone.fmail.middle.core.database.AccountDatabase;
import com.belnonex.mobile_phone.fmail.middle.core.database.FolderDao;
import com.belnonex.mobile_phone.fmail.middle.core.database.FolderLookup;
import com.belnonex.mobile_phone.fmail.middle.core.db.model.Account;
import com.belnonex.mobile_phone.fmail.middle.core.db.model.Folder;

import java.util.ArrayList;

class WapPushProcessor implements Runnable {
    final long accountId;
    final MessagingController controller;
    final MessagingListener listener;
    final boolean withCounts;

    WapPushProcessor(MessagingController controller, long accountId, boolean withCounts, MessagingListener listener) {
        this.controller = controller;
        this.accountId = accountId;
        this.withCounts = withCounts;
        this.listener = listener;
    }

    @Override
    public void run() {
        // One-element arrays let SyncResultCollector write results back into these locals.
        boolean[] sign = {false};
        int[] count = new int[1];
        // current holds the index of the folder being synced, while count and fetched are written
        // only by the collector.
        int[] current = new int[1];
        int[] fetched = new int[1];
        ArrayList uidList = new ArrayList();
        ArrayList idList = new ArrayList();
        ArrayList flagList = new ArrayList();
        ArrayList dateList = new ArrayList();
        int total = 0;
        long[] uids = null;
        long[] messageIds = null;
        int[] flags = null;
        long[] dates = null;
        this.controller.listeners.onOperation26Started(this.accountId);
        this.controller.syncResult = new SyncResult();
        try {
            MessagingController.checkCanceled();
            Account account = AccountDatabase.getAccountInfoById(this.accountId);
            // A missing account and a missing folder list both end in CommException(402).
            if (account == null) {
                throw new CommException(402);
            }
            this.controller.prepareAccount(account);
            Folder[] folders = null;
            int folderCount;
            if (account.receiveServer.protocol == 0) {
                folderCount = FolderDao.getReceiveFolderCount(this.accountId);
                folders = FolderDao.getReceiveFolders(this.accountId, 1, folderCount);
            } else {
                folderCount = FolderLookup.getAllFolderCount(this.accountId);
                folders = FolderLookup.getAllFolders(this.accountId, 1, folderCount);
            }
            if (folders == null) {
                throw new CommException(402);
            } else {
                SyncResultCollector walker = new SyncResultCollector(this, current, folders.length, count, fetched, uidList, idList, flagList, dateList, sign);
                // Without withCounts the limit passed to syncFolder is 0; with it, the limit is
                // the account's setting for how many mails to show.
                int unreadUidMaxCount = this.withCounts ? SettingsStore.getShowMailCountLimit(this.accountId) : 0;
                for (int i = 0; i < folders.length; i++) {
                    // Set before each syncFolder call so the collector knows which of the
                    // folders.length folders it is handling.
                    current[0] = i;
                    this.controller.syncFolder(account, folders[i], unreadUidMaxCount, walker, this.listener);
                }
                // The four lists are parallel: entry i of each holds the arrays from one collector
                // report, and the length of the date array sets how many elements that report
                // adds. Null date arrays add nothing to the total.
                for (int i = 0; i < dateList.size(); i++) {
                    long[] dArray = (long[]) dateList.get(i);
                    if (dArray != null) {
                        total += dArray.length;
                    }
                }
                // When no report carried dates, all four arrays stay null in the completion
                // callback.
                if (total > 0) {
                    uids = new long[total];
                    messageIds = new long[total];
                    flags = new int[total];
                    dates = new long[total];
                    int current2 = 0;
                    // Example: reports with 2 and 3 dates give a total of 5. The first report
                    // fills indices 0–1 and the second fills 2–4, which keeps the uid, message id,
                    // flag and date of one message at the same index.
                    for (int i = 0; i < dateList.size(); i++) {
                        long[] uArray = (long[]) uidList.get(i);
                        long[] idArray = (long[]) idList.get(i);
                        int[] fArray = (int[]) flagList.get(i);
                        long[] dArray = (long[]) dateList.get(i);
                        for (int j = 0; j < dArray.length; j++) {
                            uids[current2] = uArray[j];
                            messageIds[current2] = idArray[j];
                            flags[current2] = fArray[j];
                            dates[current2] = dArray[j];
                            current2++;
                        }
                    }
                }
                MessagingController.checkCanceled();
                this.controller.listeners.onOperation26Completed(this.accountId, uids, messageIds, flags, dates);
            }
        } catch (Exception e) {
            TransferUtils.logExceptionWithMessage("MessagingController.processWapPush()", e);
            // finish is called before syncResult's arrays are read, so the failure callback
            // receives whatever was gathered up to the error.
            this.controller.syncResult.finish();
            this.controller.listeners.onOperation26Failed(this.accountId, e, this.controller.getErrorType(), this.controller.syncResult.accountIds, this.controller.syncResult.folderIds, this.controller.syncResult.types, this.controller.syncResult.messageIds);
            this.controller.handleError(e);
        }
    }
}
