/*
 * Copies mail picture attachments to a save folder in the background behind a cancelable spinner
 * dialog. On full success it shows a toast, passes each copied file to the media scanner and
 * finishes the activity. The dialog uses this task as both its cancel listener and its
 * negative-button listener, so either route calls cancel(true). Each successful copy records its
 * destination in filePaths. A copy failure or a cancellation deletes every destination recorded so
 * far.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.media.MediaScannerConnection;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.belnonex.mobile_phone.fmail.middle.core.AttachedFileInfo;
import com.belnonex.mobile_phone.nxmail.R;
import com.belnonex.mobile_phone.nxmail.util.ToastRunnable;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import android.app.ProgressDialog;
import org.apache.commons.io.FileUtils;

public class MailPictureSaveTask extends AsyncTask
        implements DialogInterface.OnCancelListener, android.content.DialogInterface.OnClickListener
{
    private ProgressDialog progressDialog;

    final MailPictureSaveActivity activity;

    private Context context;
    
    private ArrayList attachments;
    
    private String folderName;
    
    private long timeStamp;
    
    /**
     * One slot per attachment, filled in order as copies succeed; slots after the last success
     * stay null.
     */
    private String filePaths[] = null;

    public MailPictureSaveTask(MailPictureSaveActivity mailPictureSaveActivity
    , Context context, ArrayList arraylist, String folderName, long timeStamp)
    {
        super();
        activity = mailPictureSaveActivity;
        this.context = context;
        attachments = arraylist;
        this.folderName = folderName;
        this.timeStamp = timeStamp;
        filePaths = new String[arraylist.size()];
    }
    
    /**
     * Deletes each recorded destination that exists, looping over the argument's size, which
     * matches filePaths' length because both come from the same list. A null slot is turned into
     * an empty path instead of being dereferenced. The return value is the array length, not the
     * number of files deleted.
     */
    private int deleteFiles(ArrayList arraylist)
    {
        int count = 0;
        int filePathsSize = arraylist.size();
        while (count < filePathsSize)
        {
            String s = "";
            if (filePaths[count] != null)
                s = filePaths[count];
            File file = new File(s);
            if (file.exists())
                FileUtils.deleteQuietly(file);
            count++;
        }
        return filePaths.length;
    }

    /* proteded */
    @Override
    protected Object doInBackground(Object params[])
    {
        String args[] = (String[])params;
        File file = null;
        File filesrc = null;
        int count = 0;
        Iterator iterator = attachments.iterator();
        while (iterator.hasNext())
        {
            AttachedFileInfo fileinfo = (AttachedFileInfo)iterator.next();
            // The attachment's path and name are joined with no separator added, so the source is
            // only right when getFilePath ends with one.
            filesrc = new File((new StringBuffer()).append(fileinfo.getFilePath()).append(fileinfo.getFileName()).toString());
            String dst = MailPictureSaveActivity.createSaveFilePath(fileinfo, timeStamp, folderName);
            file = new File(dst);
            try
            {
                Log.v("test", (new StringBuilder()).append("dstPath=").append(dst).toString());
                Log.v("test", (new StringBuilder()).append("dstFile is null?").append(file == null).toString());
                // Passing true makes Commons IO keep the source file's last-modified date on the
                // copy.
                FileUtils.copyFile(filesrc, file, true);
                // count advances only on success, and a failed copy does not stop the loop. The
                // resulting shortfall makes onPostExecute skip the success path.
                filePaths[count++] = dst;
            }
            catch (IOException ioexception)
            {
                Log.v("MailPictureSaveActivity", "Copy File Exception");
                ioexception.printStackTrace();
                // On a copy failure the dialog is dismissed and dropped, the copies recorded so
                // far are deleted and a failure toast is run through ToastRunnable.
                if (progressDialog != null)
                {
                    progressDialog.dismiss();
                    progressDialog = null;
                }
                deleteFiles(attachments);
                new ToastRunnable(context, R.string.save_content_picture_failed).run();
            }
        }
        return Integer.valueOf(count);
    }

    /**
     * Fires when the cancelable dialog is dismissed by the back key; cancel(true) also asks for
     * the running copy thread to be interrupted.
     */
    @Override
    public void onCancel(DialogInterface dialoginterface)
    {
        cancel(true);
    }

    /* proteded */
    @Override
    protected void onCancelled()
    {
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
        deleteFiles(attachments);
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        // The dialog's negative button cancels the task the same way the back key does.
        cancel(true);
    }

    /* proteded */
    @Override
    protected void onPostExecute(Object result)
    {
        Integer savedCount = (Integer)result;
        // The isFinishing check skips dismissing a dialog whose activity is already closing.
        if (progressDialog != null && progressDialog.isShowing() && !activity.isFinishing())
            progressDialog.dismiss();
        // Example: with 3 attachments all copied, the result is 3 and this path runs. If one copy
        // failed the result is 2, so there is no toast and no scan, and the activity stays open.
        if (savedCount.intValue() == attachments.size())
        {
            String str = String.format(context.getString(R.string.save_content_picture_success), new Object[] {
                folderName
            });
            Toast.makeText(context, str, Toast.LENGTH_SHORT).show();
            if (filePaths != null)
            {
                for (int i = 0; i < filePaths.length; i++)
                {
                    String s = filePaths[i];
                    if (s != null)
                    {
                        File file = new File(s);
                        if (file.isFile())
                        {
                            // Null slots and paths that are not regular files are skipped; each
                            // remaining file is handed to MediaScannerConnection.scanFile with no
                            // callback.
                            MediaScannerConnection.scanFile(activity.getApplicationContext(), new String[] {
                                file.getAbsolutePath()
                            }, null, null);
                            Log.d("MailPictureSaveActivity", (new StringBuilder()).append("notifyPictureChanged => scanFile: imageFile = ").append(file.getAbsolutePath()).toString());
                        }
                    }
                }

            }
            activity.finish();
        }
    }

    /* proteded */
    @Override
    protected void onPreExecute()
    {
        progressDialog = new ProgressDialog(context, com.belnonex.mobile_phone.nxmail.R.style.alertDialogstyle);
        progressDialog.setTitle(context.getString(R.string.maildetail_menu_inline_object_save_str));
        progressDialog.setMessage(context.getString(R.string.saving_attach));
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        // Cancelable true lets the back key cancel the dialog, which reaches onCancel through the
        // listener set next.
        progressDialog.setCancelable(true);
        progressDialog.setOnCancelListener(this);
        progressDialog.setButton(DialogInterface.BUTTON_NEGATIVE
                , context.getString(R.string.cancel_action_button_caption)
                , this);
        progressDialog.show();
    }

    /* proteded */
    @Override
    protected void onProgressUpdate(Object aobj[])
    {
        // Sets the dialog's progress from the first published value, but only if the dialog still
        // exists.
        Integer ainteger[] = (Integer[])aobj;
        if (progressDialog != null)
            progressDialog.setProgress(ainteger[0].intValue());
    }
}
