/*
 * Starts SaveFileTask instances for an attachment id, with or without an input stream, on
 * AsyncTask's shared thread pool so they can run in parallel; a null id starts nothing and returns
 * null.
 */
package com.belnonex.mobile_phone.nxmail.util;

import android.os.AsyncTask;
import android.os.Handler;

import java.io.InputStream;

public class TaskLauncher {

    public SaveFileTask start(String attachId, Handler handler) {
        if (attachId == null) {
            return null;
        }
        // Without a stream the task receives null in its place.
        SaveFileTask task = new SaveFileTask(this, attachId, null, handler);

        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
        return task;
    }

    public SaveFileTask start(
            String attachId, InputStream inStream, Handler handler) {
        if (attachId == null) {
            return null;
        }
        SaveFileTask task = new SaveFileTask(this, attachId, inStream, handler);

        task.executeOnExecutor(
                AsyncTask.THREAD_POOL_EXECUTOR, null);
        return task;
    }
}
