/*
 * A thread that shows an indeterminate progress dialog while subclass work runs, then reports the
 * result. The worker posts "show", then "error" or "finished", to a handler created in the
 * constructor, so onError and onFinished run on the constructing thread's Looper, not on the
 * worker. Construct it on a thread with a Looper and call start().
 */
package com.belnonex.mobile_phone.nxmail.contacts;

import android.content.Context;
import android.os.Handler;
import android.os.Message;


import com.belnonex.mobile_phone.nxmail.R;
import android.app.ProgressDialog;

public abstract class ProgressTask extends Thread {
    final ProgressDialog dialog;
    private final Handler handler;

    public abstract void onError(Throwable th);

    public abstract void onFinished();

    public abstract void runInBackground();

    public ProgressTask(Context context, int resId, boolean cancel) {
        String message = context.getString(resId);
        this.dialog = new ProgressDialog(context, R.style.alertDialogstyle);
        this.dialog.setMessage(message);
        this.dialog.setIndeterminate(true);
        this.dialog.setCancelable(cancel);
        this.handler = new ProgressHandler(this);
    }

    @Override // java.lang.Thread, java.lang.Runnable
    public void run() {
        this.handler.sendEmptyMessage(0);
        try {
            // A throw posts code 1 and returns, so onFinished is skipped on failure.
            runInBackground();
        } catch (Throwable th) {
            try {
                Message msg = new Message();
                msg.obj = th;
                msg.what = 1;
                this.handler.sendMessage(msg);
                return;
            } catch (Throwable th2) {
                throw th2;
            }
        }
        this.handler.sendEmptyMessage(2);
    }
}
