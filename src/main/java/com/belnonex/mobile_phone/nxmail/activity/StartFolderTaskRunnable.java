/*
 * Starts a mail import task for the folder-count thread's activity. It fills in the current
 * account and folder from the last ones if needed, builds an ImportMailTask with the owner's path
 * and file names and the given type, stores it on the activity, and runs it on the shared thread
 * pool.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import android.content.Context;
import android.os.AsyncTask;

class StartFolderTaskRunnable implements Runnable
{
  final FolderCountThread owner;
  final Context context;
  final int type;

  StartFolderTaskRunnable(FolderCountThread owner, Context cType, int mailtype)
  {
    this.owner = owner;
    this.context = cType;
    this.type = mailtype;
  }

  @Override
  public void run()
  {
    // Fall back to the previous selection when none is set
    if ((this.owner.activity.currentAccount == null) && (this.owner.activity.lastAccount != null)) {
      this.owner.activity.currentAccount = this.owner.activity.lastAccount;
      this.owner.activity.currentFolder = this.owner.activity.lastFolder;
    }

    // currentAccount and currentFolder must be non-null here. If both the current and the last
    // account were null, or a folder is missing, getId throws. The new task replaces any reference
    // already stored in importTask.
    this.owner.activity.importTask = new ImportMailTask(this.owner.activity, context, this.owner.activity.currentAccount.getId(), this.owner.activity.currentFolder.getId(), this.owner.path, this.owner.fileNames, type, null);
    // THREAD_POOL_EXECUTOR lets this task run in parallel instead of waiting behind other
    // AsyncTasks on the default serial executor.
    this.owner.activity.importTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
  }
}
