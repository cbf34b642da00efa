/*
 * On the dialog's confirm click, moves the file at filePath into the Download folder on the
 * external SD card in the background. It creates a screen-bright wake lock and stores it in
 * MailCommonUtil.wakeLock. It also stores the FileMoveTask in MailCommonUtil.listener before
 * starting it on the thread pool executor, so other code can reach both while the move runs. The
 * ActionCallback is passed on to the task.
 */
package com.belnonex.mobile_phone.nxmail.util;

import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.PowerManager;

import com.belnonex.mobile_phone.nxmail.contacts.ActionCallback;

import java.io.File;

final class DownloadConfirmListener implements DialogInterface.OnClickListener {
    final Context context;
    final String filePath;
    final ActionCallback listener;

    DownloadConfirmListener(Context context, String filePath, ActionCallback actionCallback) {
        this.context = context;
        this.filePath = filePath;
        this.listener = actionCallback;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        final String str = MailUtil.getExternalSdCardPath(this.context) + "/Download";
        PowerManager powerManager = (PowerManager) this.context.getSystemService(Context.POWER_SERVICE);
        MailCommonUtil.wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "nxmail:wakelock");
        FileMoveTask fileCopyTask = new FileMoveTask(this.context, new File(this.filePath), str, this.listener, null);
        MailCommonUtil.listener = fileCopyTask;
        fileCopyTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }
}
