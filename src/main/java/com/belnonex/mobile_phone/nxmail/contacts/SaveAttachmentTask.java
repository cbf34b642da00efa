/*
 * Copies one mail attachment to a destination folder in the background behind a cancellable
 * spinner dialog, then toasts the saved path and may hand the file to MediaScannerConnection.
 * onPreExecute shows the dialog and clears the static lastSavedPath, doInBackground copies the
 * file and records the new path, and onPostExecute reports success. If the task is cancelled,
 * onCancelled deletes whatever file lastSavedPath names instead. Both back-cancel and the dialog's
 * button call cancel(true).
 */
package com.belnonex.mobile_phone.nxmail.contacts;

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
import android.app.ProgressDialog;
import common.util.text.builder.StringBuilderUtil;
import org.apache.commons.io.FileUtils;

public class SaveAttachmentTask extends AsyncTask implements DialogInterface.OnCancelListener, DialogInterface.OnClickListener {
    /**
     * Static, so every instance shares it; each run resets it in onPreExecute and sets it only
     * after a copy succeeds.
     */
    private static String lastSavedPath = null;
    private Context context;
    private AttachedFileInfo fileInfo;
    private String destDir = null;
    private long sourceId = -1;
    private ProgressDialog progressDialog = null;

    public SaveAttachmentTask(Context context, AttachedFileInfo fileInfo, String destDir, long sourceId) {
        this.context = context;
        this.fileInfo = fileInfo;
        this.destDir = destDir;
        this.sourceId = sourceId;
    }

    @Override // android.os.AsyncTask
    protected Object doInBackground(Object[] objectArr) {
        String filePathName;
        // 1 means copied and 0 means the copy failed; onPostExecute reads the value back as an
        // Integer.
        Integer succeeded = 1;
        String fromPath = this.fileInfo.getFilePath();
        String fileName = this.fileInfo.getFileName();
        // Path and name are joined with no separator, so getFilePath must already end in one.
        File fromFile = new File(new StringBuffer().append(fromPath).append(fileName).toString());
        try {
            filePathName = MailActionHelper.getUniqueAttachmentPath(this.fileInfo, this.sourceId, this.destDir);
            // The third argument keeps the source file's modification date on the copy.
            FileUtils.copyFile(fromFile, new File(filePathName), true);
            // Set only after copyFile returns, so a failed copy leaves lastSavedPath null.
            lastSavedPath = filePathName;
        } catch (IOException fileError) {
            Log.v("MailDetailControl", "Copy File Exception");
            if (this.progressDialog != null) {
                this.progressDialog.dismiss();
                this.progressDialog = null;
            }
            new ToastRunnable(this.context, R.string.toast_err_msg_sd_copy).run();
            succeeded = 0;
            fileError.printStackTrace();
        }
        return succeeded;
    }

    @Override // android.content.DialogInterface.OnCancelListener
    public void onCancel(DialogInterface dialog) {
        // Cancelling makes AsyncTask call onCancelled instead of onPostExecute.
        cancel(true);
    }

    @Override // android.os.AsyncTask
    protected void onCancelled() {
        if (this.progressDialog != null && this.progressDialog.isShowing()) {
            this.progressDialog.dismiss();
        }
        // Removes a copy that had already completed before the cancellation was handled.
        String savedPath = lastSavedPath == null ? "" : lastSavedPath;
        File temp = new File(savedPath);
        if (temp.exists()) {
            FileUtils.deleteQuietly(temp);
        }
    }

    @Override // android.content.DialogInterface.OnClickListener
    public void onClick(DialogInterface dialog, int which) {
        cancel(true);
    }

    @Override // android.os.AsyncTask
    protected void onPostExecute(Object result) {
        Integer succeeded = (Integer) result;
        if (this.progressDialog != null && this.progressDialog.isShowing()) {
            this.progressDialog.dismiss();
        }
        // Only a successful copy reaches the media scan and the success toast.
        if (succeeded.intValue() == 1) {
            String savedPath = lastSavedPath;
            if (savedPath == null) {
                savedPath = "";
            }
            if (!"".equals(savedPath)) {
                String ext = StringBuilderUtil.splitPart(savedPath, "", 1);
                if ("".equalsIgnoreCase(ext) || "midi".equalsIgnoreCase(ext) || "".equalsIgnoreCase(ext) || "".equalsIgnoreCase(ext) || "mid".equalsIgnoreCase(ext) || "".equalsIgnoreCase(ext) || "".equalsIgnoreCase(ext) || "".equalsIgnoreCase(ext)) {
                    File imageFile = new File(savedPath);
                    if (imageFile.isFile()) {
                        MediaScannerConnection.scanFile(this.context, new String[]{imageFile.getAbsolutePath()}, null, null);
                        Log.d("MailDetailControl", StringBuilderUtil.create("onPostExecute => scanFile: imageFile = ").append(imageFile.getAbsolutePath()).toString());
                    }
                }
            }
            // copy_attached_ok is a format string that takes the saved path as its argument.
            String copyOK = String.format(this.context.getString(R.string.copy_attached_ok), savedPath);
            Toast.makeText(this.context, copyOK, Toast.LENGTH_SHORT).show();
        }
    }

    @Override // android.os.AsyncTask
    protected void onPreExecute() {
        this.progressDialog = new ProgressDialog(this.context, R.style.alertDialogstyle);
        this.progressDialog.setTitle(this.context.getString(R.string.dialog_save_attach));
        this.progressDialog.setMessage(this.context.getString(R.string.saving_attach));
        this.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        this.progressDialog.setCancelable(true);
        this.progressDialog.setOnCancelListener(this);
        this.progressDialog.setButton(this.context.getString(R.string.cancel_action_button_caption), this);
        this.progressDialog.show();
        // Cleared before the background copy starts, so a path left by an earlier task is not
        // reported or deleted by this one.
        lastSavedPath = null;
    }

    @Override // android.os.AsyncTask
    protected void onProgressUpdate(Object[] progress) {
        if (this.progressDialog != null) {
            this.progressDialog.setProgress(((Integer[]) progress)[0].intValue());
        }
    }
}
