/*
 * Runs a ProgressTask's dialog and callbacks on the handler's thread, driven by message codes that
 * the task's worker thread posts.
 */
package com.belnonex.mobile_phone.nxmail.contacts;

import android.os.Handler;
import android.os.Message;

class ProgressHandler extends Handler {
    final ProgressTask task;

    ProgressHandler(ProgressTask task) {
        this.task = task;
    }

    @Override // android.os.Handler
    public void handleMessage(Message message) {
        // 0 shows the dialog, 1 closes it and passes the Throwable in obj to onError, 2 closes it
        // and calls onFinished; other codes are ignored.
        switch (message.what) {
            case 0:
                this.task.dialog.show();
                return;
            case 1:
                if (this.task.dialog != null && this.task.dialog.isShowing()) {
                    this.task.dialog.dismiss();
                }
                this.task.onError((Throwable) message.obj);
                return;
            case 2:
                if (this.task.dialog != null && this.task.dialog.isShowing()) {
                    // A dismiss failure is only logged, so onFinished still runs.
                    try {
                        this.task.dialog.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                this.task.onFinished();
                return;
            default:
                return;
        }
    }
}
