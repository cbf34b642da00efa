/*
 * Turns per-folder onOperation12Progress events into account-wide onOperation13Progress events on
 * the controller's listeners, adding the folder count and the running total held in a shared
 * one-element array.
 */
package com.belnonex.mobile_phone.fmail.middle.core.comm;

class ProgressForwarder extends MessagingListener {
    final SyncAllMailboxesRunnable syncTask;
    final int folderCount;
    final int[] progressTotal;

    ProgressForwarder(SyncAllMailboxesRunnable syncTask, int folderCount, int[] progressTotal) {
        this.syncTask = syncTask;
        this.folderCount = folderCount;
        this.progressTotal = progressTotal;
    }

    @Override // com.belnonex.mobile_phone.fmail.middle.core.comm.MessagingListener
    public synchronized void onOperation12Progress(long accountId, long arg, int completed, int total, int kind, int status) {
        // progressTotal[0] is read on every call, so changes made by the array's owner show up in
        // later reports.
        this.syncTask.controller.listeners.onOperation13Progress(accountId, this.folderCount, this.progressTotal[0], completed, total, kind, status);
    }
}
