/*
 * Copies an attachment file to a destination derived from the attachment selected in
 * AccessoryShowActivity's gallery, on a background thread behind a spinner dialog. onPreExecute
 * shows the dialog and clears activity.pendingName. doInBackground computes the destination,
 * records it in pendingName and copies the file. onPostExecute then acts on the boxed Integer
 * result, where 1 means copied and 0 means failed. A cancel from the dialog's button or back key,
 * and a copy failure, all go through removePartialFile, which deletes whatever path pendingName
 * holds; a failure is also reported to the activity as handler message what = 1.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.media.MediaScannerConnection;
import android.os.AsyncTask;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.belnonex.mobile_phone.nxmail.R;
import org.apache.commons.io.FileUtils;

import java.io.File;
import java.io.IOException;
import android.app.ProgressDialog;

/**
 * Copies filePath to the destination AccessoryShowActivity names for the selected attachment,
 * behind a cancelable progress dialog. On success it toasts, scans the file and finishes the
 * activity. pendingName names the destination so that cancel or failure can delete it.
 */
class CopyAttachmentTask extends AsyncTask implements DialogInterface.OnCancelListener, DialogInterface.OnClickListener {
    public CopyAttachmentTask(AccessoryShowActivity activity, Context context, String filePath) {
        this.activity = activity;
        this.filePath = null;
        this.context = context;
        this.filePath = filePath;
    }

    /**
     * Deletes the destination recorded in activity.pendingName if it exists, so a cancelled or
     * failed copy leaves no partial file. A null pendingName falls back to an empty path, and
     * deleteQuietly swallows deletion errors.
     */
    private void removePartialFile() {
        String path;
        if(this.activity.pendingName != null) {
            path = this.activity.pendingName;
        } else {
            path = "";
        }

        File file = new File(path);
        if(file.exists()) {
            FileUtils.deleteQuietly(file);
        }

    }

    @Override
    protected Object doInBackground(Object[] params) {
        // Starts at 1 for success and drops to 0 only in the IOException branch; onPostExecute
        // casts the returned value back to Integer.
        int result = 1;
        try {
            File source = new File(this.filePath);
            String destination = AccessoryShowActivity.access$8000(this.activity, this.activity.attachedNames[this.activity.gallery.getSelectedItemPosition()]);
            // Recorded before copying, so a cancel during the copy, or the catch below, can find
            // and delete the partly written file.
            this.activity.pendingName = destination;
            // The third argument keeps the source's last-modified date on the copy.
            FileUtils.copyFile(source, new File(destination), true);
        } catch (IOException e) {
            Log.v(this.activity.logTag, "Copy File Exception");
            // Dismissed and cleared here, so onPostExecute later finds no dialog and, within this
            // task, only the handler message reports the failure.
            if(this.progressDialog != null) {
                this.progressDialog.dismiss();
                this.progressDialog = null;
            }
            this.removePartialFile();
            Message message = new Message();
            message.what = 1;
            this.activity.handler.sendMessage(message);
            e.printStackTrace();
            result = 0;
        }
        return result;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // cancel(true) requests interruption of the copy thread. Calling onCancelled directly
        // dismisses the dialog and deletes the destination at once, because the framework's own
        // onCancelled call comes only after doInBackground returns.
        this.cancel(true);
        this.onCancelled();
    }

    @Override
    protected void onCancelled() {
        // Guarded because the dialog may already be gone, for example after a copy failure or a
        // second onCancelled call.
        if(this.progressDialog != null && this.progressDialog.isShowing()) {
            this.progressDialog.dismiss();
        }

        super.onCancelled();
        this.removePartialFile();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The dialog's cancel button takes the same path as a back-key cancel.
        this.cancel(true);
        this.onCancelled();
    }

    @Override
    protected void onPostExecute(Object resultObject) {
        Integer result = (Integer)resultObject;
        ProgressDialog dialog = this.progressDialog;
        if(dialog != null && dialog.isShowing()) {
            this.progressDialog.dismiss();
        }

        // On success, the toast shows the destination path, the media scanner is told about the
        // file and the activity closes. On failure, the dialog is only dismissed if it is still
        // showing.
        if(result.intValue() == 1) {
            String path;
            if(this.activity.pendingName != null) {
                path = this.activity.pendingName;
            } else {
                path = "";
            }

            String message = String.format(this.context.getString(R.string.copy_attached_ok), path);
            Toast.makeText(this.context, message, Toast.LENGTH_SHORT).show();

            if(path != null) {
                File file = new File(path);
                // Only an existing regular file is handed to the scanner, with no MIME types and
                // no completion callback.
                if(file.isFile()) {
                    // let the media scanner pick up the saved file
                    MediaScannerConnection.scanFile(this.activity.getApplicationContext(), new String[]{file.getAbsolutePath()}, null, null);
                    Log.d(this.activity.logTag, "notifyPictureChanged => scanFile: imageFile = " + file.getAbsolutePath());
                }
            }

            this.activity.finish();
        } else {
            dialog = this.progressDialog;
            if(dialog != null && dialog.isShowing()) {
                this.progressDialog.dismiss();
            }
        }

    }

    @Override
    protected void onPreExecute() {
        // Back-key cancel reaches onCancel, touches outside the dialog are ignored, and the single
        // button reaches onClick; both listeners are this task.
        this.progressDialog = new ProgressDialog(this.context, R.style.alertDialogstyle);
        this.progressDialog.setTitle(this.activity.getString(R.string.dialog_save_attach));
        this.progressDialog.setMessage(this.activity.getString(R.string.saving_attach));
        this.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        this.progressDialog.setCancelable(true);
        this.progressDialog.setOnCancelListener(this);
        this.progressDialog.setCanceledOnTouchOutside(false);
        this.progressDialog.setButton(this.activity.getString(R.string.cancel_action_button_caption), this);
        this.progressDialog.show();
        // Cleared before the background step so that a cancel arriving before doInBackground
        // records the new destination finds nothing from an earlier copy to delete.
        this.activity.pendingName = null;
    }

    @Override
    protected void onProgressUpdate(Object[] values) {
        // Values must be an Integer array, and only its first element is applied as the dialog
        // progress.
        Integer[] progress = (Integer[])values;
        ProgressDialog dialog = this.progressDialog;
        if(dialog != null) {
            dialog.setProgress(progress[0].intValue());
        }

    }

    final AccessoryShowActivity activity;
    private Context context;
    private String filePath;
    /**
     * Created in onPreExecute and set to null when doInBackground dismisses it after a copy
     * failure.
     */
    private ProgressDialog progressDialog;
}
