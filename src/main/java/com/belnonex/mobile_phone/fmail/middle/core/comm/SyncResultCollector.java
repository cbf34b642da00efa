/*
 * Relays operation-22 events from a message list run as operation-2 events on the listeners of the
 * controller held by a WapPushProcessor, adding firedMessageStatuses[0] and this folder number.
 * Progress events store the latest count and total in shared one-element arrays and record each
 * reported message in the controller's SyncResult. The completed event reports those stored
 * values, clears them and keeps its result arrays in the shared lists. doneFlags[0] keeps the
 * new-arrival flag from being set again once one attempt has succeeded.
 */
package com.belnonex.mobile_phone.fmail.middle.core.comm;

import com.belnonex.mobile_phone.fmail.middle.core.database.AccountDatabase;
import com.belnonex.mobile_phone.fmail.middle.core.database.DatabaseException;
import app.common.util.log.Logger;

import java.util.ArrayList;

class SyncResultCollector extends MessagingListener {
    final WapPushProcessor controller;

    final int[] firedMessageStatuses;
    final int folderId;
    final int[] counts;
    final int[] firedMaxCapAmong;
    final ArrayList uidLists;
    final ArrayList idLists;
    final ArrayList flagLists;
    final ArrayList dateLists;
    final boolean[] doneFlags;

    SyncResultCollector(WapPushProcessor controller, int[] firedMessageStatuses, int folderId,
            int[] counts,
            int[] firedMaxCapAmong, ArrayList uidLists, ArrayList idLists,
            ArrayList flagLists, ArrayList dateLists, boolean[] doneFlags) {
        this.controller = controller;
        this.firedMessageStatuses = firedMessageStatuses;
        this.folderId = folderId;
        this.counts = counts;
        this.firedMaxCapAmong = firedMaxCapAmong;
        this.uidLists = uidLists;
        this.idLists = idLists;
        this.flagLists = flagLists;
        this.dateLists = dateLists;
        this.doneFlags = doneFlags;
    }

    @Override
    public void onOperation22Completed(long accountId, long folderId, long[] uids, long[] ids,
            int[] flags, long[] dates, boolean key) {
        ListenerBroadcaster broadcaster = this.controller.controller.listeners;
        int folderIdg = this.folderId;
        // Both count arguments carry counts[0] and both cap arguments carry firedMaxCapAmong[0]; a
        // last progress of count 7 and total 20 is sent as 7, 7, 20, 20.
        int value1Full = counts[0];
        int value2Full = counts[0];
        broadcaster.onOperation2Progress(accountId, folderId, firedMessageStatuses[0], folderIdg,
                value1Full, value2Full, firedMaxCapAmong[0], firedMaxCapAmong[0], uids, ids,
                flags, dates, key);
        // Resetting to 0 means a later completion with no progress in between reports 0 instead of
        // these counts.
        counts[0] = 0;
        firedMaxCapAmong[0] = 0;
        // The four arrays are kept only when all are present, so the four lists stay aligned by
        // index.
        if (uids != null && ids != null && flags != null
                && dates != null) {
            uidLists.add(uids);
            idLists.add(ids);
            flagLists.add(flags);
            dateLists.add(dates);
        }
    }

    @Override
    public synchronized void onOperation22Progress(long messageId, long folderId, int status, long lastDate,
            int status2, int count, int nextStartPos, int total) {
            counts[0] = count;
            firedMaxCapAmong[0] = total;
            controller.controller.listeners.onOperation2Progress(messageId, folderId, firedMessageStatuses[0],
                    this.folderId, status2, count, nextStartPos, total,
                    null, null, null, null, false);
        // A lastDate of -1 records nothing; otherwise the values are appended as given, with
        // lastDate in messageIdList and the parameter messageId in accountIdList.
        if (lastDate != -1) {
            controller.controller.syncResult.messageIdList.add(lastDate);
            controller.controller.syncResult.folderIdList.add(folderId);
            controller.controller.syncResult.typeList.add(status);
            controller.controller.syncResult.accountIdList.add(messageId);
            if (!doneFlags[0]) {
                try {
                    // receive new arrival mail.
                    AccountDatabase.setNewArrivalMailExist(messageId, true);
                    doneFlags[0] = true;
                } catch (DatabaseException db_e) {
                    Logger.error("Db access error. continue..");
                }
            }
        }
    }
}
