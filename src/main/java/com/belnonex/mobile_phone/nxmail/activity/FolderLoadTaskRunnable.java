/*
 * Runnable that starts a mail import for the activity's current folder on the shared thread pool,
 * taking its list and mode from the holder thread and the constructor.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import android.content.Context;
import android.os.AsyncTask;

class FolderLoadTaskRunnable implements Runnable {

    final RefreshFoldersThread holder;
    final Context context;
    final int mode;

    FolderLoadTaskRunnable(RefreshFoldersThread holder, Context context, int mode) {
        this.holder = holder;
        this.context = context;
        this.mode = mode;

    }

    public void run() {

        // Falls back to the last folder and its state when no folder is current, so the task below
        // has a folder id to load.
        if (holder.activity.currentFolder == null && holder.activity.lastFolder != null) {
            holder.activity.currentFolder = holder.activity.lastFolder;
            holder.activity.currentFolderState = holder.activity.lastFolderState;
        }

        holder.activity.importTask = new MailImportTask(holder.activity, context, holder.activity.currentFolder.getId(), holder.activity.currentFolderState, holder.list, mode, null);
        holder.activity.importTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }
}
