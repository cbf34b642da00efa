/*
 * Copies one file, or a supplied input stream, into attachment storage on a background thread and
 * reports the outcome to a Handler. doInBackground calls copyToManagedArea, which returns 0 on
 * success or when cancelled and -1 on failure, and records the target path in savedPath on
 * success. Unless the task was cancelled, onPostExecute then sends message 14 with {fileName,
 * savedPath} for result 0. For any other result it sends message 15 carrying savedPath, first
 * deleting any file found at that path.
 */
package com.belnonex.mobile_phone.nxmail.util;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.belnonex.mobile_phone.fmail.middle.core.charset.CarrierCharset;
import com.belnonex.mobile_phone.fmail.middle.core.charset.FileStorage;

import app.common.util.log.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import common.util.text.builder.StringBuilderUtil;

public class SaveFileTask extends AsyncTask
{

    final  TaskLauncher owner;
    private String fileName = null;
    private InputStream inputStream = null;
    private String savedPath = null;
    private Handler handler = null;

    public SaveFileTask(TaskLauncher taskluncher, String fileName, InputStream inputstream, Handler handler)
    {
        super();
        owner = taskluncher;
        this.fileName = fileName;
        inputStream = inputstream;
        this.handler = handler;
    }

    /**
     * Uses a FileInputStream on path when inputstream is null, and the given stream otherwise.
     * With a stream, or with useStream true, the bytes are written to the attachment path derived
     * from path; otherwise the file at path is copied there. Once the source is open, it is closed
     * on both the cancel path and the normal path, and a close failure after the copy turns the
     * result into -1.
     */
    private int copyToManagedArea(String path, boolean useStream, InputStream inputstream)
    {
        if(isCancelled())
            return 0;
        InputStream source = null;
        if(inputstream == null)
        {
            try
            {
                source = new FileInputStream(path);
                // available() probes the new stream; an IOException here returns -1 before any
                // copy.
                source.available();
            }
            catch(IOException ioexception)
            {
                Logger.error(ioexception.toString());
                return -1;
            }
        } else
        {
            try
            {
                source = inputstream;
                source.available();
            }
            catch(IOException e)
            {
                // The caller's stream is closed on failure, and the same error is logged and -1
                // returned whether or not that close throws.
                try {
                    inputstream.close();
                } catch (IOException ioexception) {

                    Logger.error(e.toString());
                    return -1;
                }
                Logger.error(e.toString());
                return -1;
            }
        }
        // A task cancelled while the source was being opened closes the source and returns 0, the
        // same code as success; onPostExecute returns early for cancelled tasks, so this is not
        // reported as a save.
        if(isCancelled())
        {
            try
            {
                source.close();
            }
            catch(IOException ioexception)
            {
                Logger.error(ioexception.toString());
            }
            return 0;
        }
        String copiedPath = null;
        if(useStream || inputstream != null)
        {
            String targetPath = FileStorage.getAttachmentFilePath(path);
            boolean written = FileStorage.writeStreamToFile(targetPath, source);
            if(written)
                copiedPath = targetPath;
        } else
        {
            String targetPath = FileStorage.getAttachmentFilePath(path);
            boolean copied = FileStorage.copyFile(targetPath, path);
            if(copied)
                copiedPath = targetPath;
        }
        try
        {
            source.close();
        }
        catch(IOException ioexception)
        {
            Logger.error(ioexception.toString());
            return -1;
        }
        if(copiedPath == null)
        {
            Logger.error("COPY_TO_MANAGED_AREA_FAILED");
            return -1;
        }
        CarrierCharset.getStorageFileSize(0);
        // savedPath is assigned only here, after both the copy and the close succeeded.
        savedPath = copiedPath;
        return 0;
    }

    /**
     * Bridges the raw AsyncTask signature to the typed overload below; onPostExecute(Object) does
     * the same for the result.
     */
    protected Object doInBackground(Object params[])
    {
        return doInBackground((Void[])params);
    }

    /**
     * Returns 0 at once if cancelled, and -1 when fileName is null. Any exception thrown from
     * copyToManagedArea is swallowed, so result stays -1.
     */
    protected Integer doInBackground(Void params[])
    {
        if(isCancelled())
            return Integer.valueOf(0);
        int result = -1;
        if(fileName == null)
        {
            Logger.error("FileName is NULL");
            result = -1;
        } else
        {
            try
            {
                result = copyToManagedArea(fileName, false, inputStream);
            }
            catch(Exception exception) { }
            Log.v("SaveFileUtil", (new StringBuilder()).append("result :").append(result).toString());
        }
        return Integer.valueOf(result);
    }

    protected void onPostExecute(Object result)
    {
        onPostExecute((Integer)result);
    }

    protected void onPostExecute(Integer integer)
    {
        Log.v("SaveFileUtil", (new StringBuilder()).append("result :").append(integer).toString());
        if(isCancelled())
            return;
        if(integer.intValue() == 0)
        {
            if(handler != null)
            {
                Message message = handler.obtainMessage(14);
                message.obj = (new String[] {
                    fileName, savedPath
                });
                handler.sendMessage(message);
            }
        } else
        {
            Logger.error((new StringBuilder()).append("ADD_FILE_FAILED  Error Code:").append(integer).toString());
            Logger.error("FORMATTED_FILE_NAME_FAILED");
            // Removes the file at savedPath if it exists; when the file is missing, this only logs
            // that it was not found.
            if(savedPath != null)
            {
                File file = new File(savedPath);
                if(!file.exists())
                    Logger.error(StringBuilderUtil.create("File not found:").append(savedPath).toString());
                else
                    file.delete();
            }
            if(handler != null)
            {
                Message message = handler.obtainMessage(15);
                message.obj = savedPath;
                handler.sendMessage(message);
            }
        }
    }

    protected void onPreExecute()
    {
    }
}
