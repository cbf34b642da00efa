package com.belnonex.mobile_phone.nxmail.util;

import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;

import com.belnonex.mobile_phone.nxmail.R;
import com.belnonex.mobile_phone.nxmail.contacts.ActionCallback;


import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import android.app.AlertDialog;
import android.app.ProgressDialog;

/**
 * Moves the regular files of sourceDir into destPath in the background: each file is copied, then
 * the copied source files are deleted. Progress and result dialogs are held in MailCommonUtil static fields so that the click
 * listeners can dismiss them.
 */
class FileMoveTask extends AsyncTask<String, Void, Boolean>
    implements DialogInterface.OnCancelListener, DialogInterface.OnClickListener {

        private Context context;
        private File sourceDir;
        private String destPath;
        // ポスト処理用
        ActionCallback listener;

        FileMoveTask (Context context, File targetDir, String path, ActionCallback listener,
                PhoneNumberDialogListener dialog) {
            this.context = context;
            sourceDir = targetDir;
            destPath = path;
            this.listener = listener;
        }

        @Override
        protected Boolean doInBackground(String... args) {
            ArrayList<String> fileList = new ArrayList<String>();
            File dest = new File(destPath);
            // If the directory cannot be made, createNewFile below throws IOException and the task
            // returns false.
            if (!dest.exists()) {
                dest.mkdirs();
            }
            try {
                // listFiles returns null when sourceDir is not a readable directory. Then nothing
                // is copied and the result is true.
                File[] files = sourceDir.listFiles();
                if (files != null) {
                    for (File file : files) {
                        // Subdirectories are skipped, not copied recursively.
                        if (!file.isFile()) {
                            continue;
                        }
                        // Checked once per file, so a copy already started runs to the end before
                        // the loop stops.
                        if (isCancelled()) {
                            break;
                        }

                        // create target file
                        File target = new File(dest.getPath() + "/" + file.getName());

                        // check same file exists
                        if (target.exists()) {
                            // An existing target is not overwritten. Its name is listed for the
                            // removal of moved source files only when it holds the same contents.
                            String existing = target.getName();
                            if (org.apache.commons.io.FileUtils.contentEquals(file, target)) {
                                fileList.add(existing);
                            }
                            continue;
                        }

                        // False means the file appeared after the exists check. Files already
                        // copied are still removed from the source.
                        if (!target.createNewFile()) {
                            // if create file failed, treat as an error
                            MailCommonUtil.deleteListedFiles(sourceDir, fileList);
                            return false;
                        }

                        // copy file
                        org.apache.commons.io.FileUtils.copyFile(file, target);
                        String added = target.getName();
                        fileList.add(added);
                    }
                }

                // remove the moved source files
                MailCommonUtil.deleteListedFiles(sourceDir, fileList);

            } catch (IOException e) {
                // exception occur
                MailCommonUtil.deleteListedFiles(sourceDir, fileList);
                e.printStackTrace();
                return false;
            }

            return true;
        }

        // called when "Cancel" button or back key is pushed.
        @Override
            public void onCancel(DialogInterface di) {
                // The back key and the Cancel button both call cancel(true), which interrupts the
                // worker. AsyncTask then calls onCancelled instead of onPostExecute.
                cancel(true);
            }

        // called when the file move task was cancelled.
        @Override
        protected void onCancelled() {

            // Either this or onPostExecute pairs with acquireWakeLock in onPreExecute, never both.
            MailCommonUtil.releaseWakeLock();
            AlertDialog.Builder dialog = new AlertDialog.Builder(
                    context, R.style.alertDialogstyle);
            dialog.setTitle(R.string.sdcard_file_move_title);
            dialog.setMessage(R.string.sdcard_file_move_canceled);
            dialog.setPositiveButton(
                    R.string.ok_action_button_caption,
                    new CanceledDialogClickListener(this));
            // Stored statically so CanceledDialogClickListener can dismiss and clear it.
            MailCommonUtil.sdcardErrorDialog = dialog.create();
            MailCommonUtil.sdcardErrorDialog.show();
        }

        // called when "Cancel" button is pushed.
        @Override
        public void onClick(DialogInterface dialog, int which) {
            // cancel
            cancel(true);
        }

        // called on the UI thread after the file move task is finished.
        @Override
        protected void onPostExecute(Boolean value) {

            MailCommonUtil.releaseWakeLock();
            MailCommonUtil.sdcardDialog.dismiss();
            MailCommonUtil.sdcardDialog = null;
            // doInBackground always returns a non-null value, so this unboxing is safe.
            if (value) {
                // move completed
                AlertDialog.Builder dialog = new AlertDialog.Builder(
                        context, R.style.alertDialogstyle);
                dialog.setTitle(R.string.sdcard_file_move_title);
                dialog.setMessage(R.string.sdcard_file_move_completed);
                dialog.setPositiveButton(
                        R.string.ok_action_button_caption,
                        new MoveCompletedClickListener(this));
                MailCommonUtil.sdcardInfoDialog = dialog.create();
                MailCommonUtil.sdcardInfoDialog.show();
            } else {
                // move failed
                AlertDialog.Builder dialog = new AlertDialog.Builder(
                        context, R.style.alertDialogstyle);
                dialog.setTitle(R.string.sdcard_file_move_title);
                dialog.setMessage(R.string.sdcard_file_move_failed);
                dialog.setPositiveButton(
                        R.string.ok_action_button_caption,
                        new MoveFailedClickListener(this));
                MailCommonUtil.sdcardMoveDialog = dialog.create();
                MailCommonUtil.sdcardMoveDialog.show();
            }
        }

        // called on the UI thread before the file move task is started.
        @Override
        protected void onPreExecute() {

            MailCommonUtil.acquireWakeLock();
            // Held statically so onPostExecute can dismiss it. Touching outside does not cancel
            // the move, while back and Cancel do.
            MailCommonUtil.sdcardDialog = new ProgressDialog(context, R.style.alertDialogstyle);
            MailCommonUtil.sdcardDialog.setMessage(context.getString(R.string.wait_read_text));
            MailCommonUtil.sdcardDialog.setCancelable(true);
            MailCommonUtil.sdcardDialog.setOnCancelListener(this);
            MailCommonUtil.sdcardDialog.setButton(
                    context.getResources().getString(R.string.cancel_action_button_caption), this);
            MailCommonUtil.sdcardDialog.setCanceledOnTouchOutside(false);
            MailCommonUtil.sdcardDialog.show();
        }
    }
