/*
 * Background thread that opens an attachment Uri and hands the stream to the writer activity's UI
 * handler as message 104. It first tries the content resolver, then falls back to a file path
 * resolved by the activity. If the activity is searching, the stream is closed and nothing is
 * sent.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import android.net.Uri;
import android.os.Message;
import android.util.Log;

import android.text.TextUtils;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

class AttachmentStreamLoader extends Thread
{
    final MailWriterActivity activity;
    
    public AttachmentStreamLoader(MailWriterActivity activity, Uri uri)
    {
        this.activity = activity;
        this.uri = uri;
    }
    
    private Uri uri = null;
    
    @Override
    public void run()
    {
        InputStream inStream = null;
        try {
            inStream = activity.getContentResolver().openInputStream(uri);
        } catch (FileNotFoundException e) {
            Log.d("MailWriterActivity", "FileNotFoundException" + e);
        }
        // An empty or null path ends the thread without sending any message.
        if (inStream == null) {
            String path = activity.getPathFromUri(uri);
            try {
                if (TextUtils.isEmpty(path))
                    return;
                inStream = new FileInputStream(path);
            } catch (FileNotFoundException e) {
                Log.d("MailWriterActivity", "FileNotFoundException" + e);
                e.printStackTrace();
            }
        }
        // The stream is closed here because no message will carry it onward.
        if (activity.isSearching) {
            try {
                if (inStream != null)
                    inStream.close();
            } catch (IOException e1) {
            }
            return;
        }
        Message result = new Message();
        result.what = 104;
        // obj can be null when both opens failed but the path was non-empty, so the receiver must
        // check it.
        result.obj = inStream;
        activity.uiHandler.sendMessage(result);
    }
    
}
