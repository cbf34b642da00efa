/*
 * Imports the mail files the user chose into one account folder on a background thread, and shows
 * progress in a horizontal dialog kept in the static
 * FoldersNavigationBaseViewActivity.progressDialog. onPreExecute looks up the folder, sets a
 * message limit from the folder kind, takes the activity's wake lock and shows the dialog.
 * doInBackground walks the URI list, imports each file either whole by URI or section by section
 * from a stream, and publishes the running imported count. Afterwards onPostExecute or onCancelled
 * releases the wake lock, closes the dialogs, refreshes the folder adapter and shows a summary
 * dialog.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import com.belnonex.mobile_phone.fmail.middle.core.MailCoreFacade;
import com.belnonex.mobile_phone.fmail.middle.core.MailException;
import com.belnonex.mobile_phone.fmail.middle.core.MailFolderFacade;
import com.belnonex.mobile_phone.fmail.middle.core.charset.EmlConverter;
import com.belnonex.mobile_phone.fmail.middle.core.comm.MailBroker;
import com.belnonex.mobile_phone.fmail.middle.core.database.DatabaseException;
import com.belnonex.mobile_phone.fmail.middle.core.database.FolderDao;
import com.belnonex.mobile_phone.fmail.middle.core.database.FolderLookup;
import com.belnonex.mobile_phone.fmail.middle.core.db.model.Folder;
import com.belnonex.mobile_phone.nxmail.R;
import com.belnonex.mobile_phone.nxmail.avatar.MailDataManager;


import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import android.app.AlertDialog;
import android.app.ProgressDialog;

/**
 * The task is both the cancel listener and the cancel button listener of its progress dialog, so
 * cancelling the dialog and pressing the button both end in onCancel.
 */
class MailImportTask extends AsyncTask implements DialogInterface.OnCancelListener, DialogInterface.OnClickListener
{
    long accountId = 0;
    long folderId = 0;
    ArrayList uris = null;
    private int importedCount = 0;
    /**
     * Folder message limit; it stays at Integer.MAX_VALUE unless onPreExecute sets it from the
     * folder kind.
     */
    private int maxCount = Integer.MAX_VALUE;
    /**
     * Set to 1 when the folder limit stopped the import, so onCancelled shows the limit message
     * instead of the interrupted one.
     */
    private int limitReached = 0;
    /**
     * Expected number of files, supplied by the caller; it is used as the dialog maximum and in
     * the summary. The callback constructor argument is not stored.
     */
    private int totalCount = 0;
    private Context context;
    final FoldersNavigationBaseViewActivity activity;

    MailImportTask(final FoldersNavigationBaseViewActivity activity, final Context context, final long accountId, final long folderId, final ArrayList uris, final int totalCount, final FoldersUnreadCallback callback) {
        super();
        this.activity = activity;
        this.context = context;
        this.accountId = accountId;
        this.folderId = folderId;
        this.uris = uris;
        this.totalCount = totalCount;
    }
    
    protected Object doInBackground(final Object[] parameters) {
        final String[] reqResend = (String[]) parameters;
        MailDataManager.getInstance();
        // The loop ends at the end of the list, or as soon as the task is cancelled, including by
        // onCancel.
        for (int i = 0; i < this.uris.size() && !this.isCancelled(); ++i) {
            final String str = this.activity.getSelectFileName((Uri) this.uris.get(i));
            InputStream inputStream = null;
            try {
                // Stop once the folder already holds the allowed number of messages
                if (MailFolderFacade.getFolderMessageCount(this.context, this.accountId, this.folderId) >= this.maxCount) {
                    // Cancelling here makes AsyncTask call onCancelled instead of onPostExecute,
                    // and limitReached picks the message shown there.
                    this.limitReached = 1;
                    this.cancel(true);
                    break;
                }
                try {
                    inputStream = this.activity.getContentResolver().openInputStream((Uri)this.uris.get(i));
                }
                catch (FileNotFoundException ex) {
                    ex.printStackTrace();
                }
                // The first line is probed and the stream is closed before choosing how to import
                // the file.
                final int probe = EmlConverter.probeFirstLine(inputStream);
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    }
                    catch (IOException ex6) {
                        ex6.printStackTrace();
                    }
                    inputStream = null;
                }
                // A nonzero probe imports the file by URI as one message. For example, a .eml file
                // adds at most one to importedCount, while any other extension still publishes
                // progress but imports nothing.
                if (probe != 0) {
                    if ((str.endsWith(".vmg") || str.endsWith(".eml")) && MailCoreFacade.importMessage(this.context.getApplicationContext(), this.accountId, this.folderId, (Uri)this.uris.get(i))) {
                        ++this.importedCount;
                    }
                    this.publishProgress(new Integer[] { this.importedCount });
                    continue;
                }
                // The account type picks the folder lookup: type 0 uses FolderDao and any other
                // type uses FolderLookup. A DatabaseException is logged and leaves folder null.
                final int type = MailCoreFacade.getAccountType(this.context.getApplicationContext(), this.accountId);
                Folder folder = null;
                try {
                    if (type == 0) {
                        folder = FolderDao.getFolderInfo(this.accountId, this.folderId);
                    }
                    else {
                        folder = FolderLookup.getFolder(this.accountId, this.folderId);
                    }
                }
                catch (DatabaseException ex2) {
                    ex2.printStackTrace();
                }
                BufferedInputStream input = null;
                try {
                    // The converter state is reset and a new stream is opened because the probe
                    // stream was already closed.
                    EmlConverter.resetState();
                    final ByteArrayOutputStream output = new ByteArrayOutputStream(1024);
                    inputStream = this.activity.getContentResolver().openInputStream((Uri)this.uris.get(i));
                    input = new BufferedInputStream(inputStream);
                    // countSectionsFromUri gives the number of passes, and each pass calls
                    // importMessage with the same buffered input and output. For example, a file
                    // with 3 sections makes up to 3 imports and 3 progress updates, unless the
                    // task is cancelled first.
                    for (int totalMessagesCount = EmlConverter.countSectionsFromUri(this.context.getApplicationContext(), (Uri)this.uris.get(i)), s = 1; s <= totalMessagesCount && !this.isCancelled(); ++s) {
                        if ((str.endsWith(".vmg") || str.endsWith(".eml")) && MailCoreFacade.importMessage(this.context.getApplicationContext(), this.accountId, type, folder, input, output)) {
                            ++this.importedCount;
                        }
                        this.publishProgress(new Integer[] { this.importedCount });
                    }
                }
                catch (FileNotFoundException ex3) {
                    ex3.printStackTrace();
                }
                finally {
                    if (input != null) {
                        try {
                            input.close();
                        }
                        catch (IOException ex4) {
                            ex4.printStackTrace();
                        }
                    }
                    if (inputStream != null) {
                        try {
                            inputStream.close();
                        }
                        catch (IOException ex5) {
                            ex5.printStackTrace();
                        }
                    }
                }
            }
            catch (MailException e2) {
                e2.printStackTrace();
                this.publishProgress(new Integer[] { i + 1 });
                // Error code -7 stops the whole import and posts ImportErrorRunnable to the UI
                // thread; with any other code the loop moves on to the next file.
                if (e2.getErrorCode() == -7) {
                    this.activity.uiHandler.post(new ImportErrorRunnable(this));
                    break;
                }
            }
        }
        // The count is boxed to an Integer and reaches onPostExecute, unless the task was
        // cancelled.
        return this.importedCount;
    }
    
    /**
     * Runs when the progress dialog is cancelled. cancel(true) also interrupts the worker thread.
     * MailImportProgressRunnable is posted 1000 ms later.
     */
    public void onCancel(final DialogInterface dialog) {
        this.cancel(true);
        Log.e("===============>", "00");
        this.activity.uiHandler.postDelayed(new MailImportProgressRunnable(this), 1000L);
    }
    
    /**
     * AsyncTask runs this on the UI thread in place of onPostExecute once cancel has been called,
     * whether by onCancel or by the limit check.
     */
    protected void onCancelled() {
        MailBroker.getInstance(this.context.getApplicationContext()).cancelAll();
        this.activity.wakeUnLock();
        if (this.activity.waitDialog != null && this.activity.waitDialog.isShowing()) {
            this.activity.waitDialog.dismiss();
        }
        // The progress dialog is a shared static, so it is checked for null and for being shown
        // before it is dismissed.
        if (FoldersNavigationBaseViewActivity.progressDialog != null && FoldersNavigationBaseViewActivity.progressDialog.isShowing()) {
            FoldersNavigationBaseViewActivity.progressDialog.dismiss();
        }
        int id = R.string.mail_import_interrupted;
        if (this.limitReached == 1) {
            id = R.string.dlg_msg_not_import_all_message;
        }
        final AlertDialog.Builder builder = new AlertDialog.Builder(this.context, R.style.alertDialogstyle);
        builder.setTitle(R.string.mail_import_stop);
        builder.setMessage(id);
        builder.setPositiveButton(R.string.ok_action_button_caption, null);
        builder.show();
        this.activity.folderAdapter.notifyDataSetChanged();
    }
    
    /**
     * The dialog's cancel button is handled exactly like cancelling the dialog.
     */
    public void onClick(final DialogInterface dialog, final int which) {
        this.onCancel(dialog);
    }
    
    protected void onPostExecute(final Object result) {
        // The result holds the imported count returned by doInBackground.
        final Integer jumpToMailId = (Integer)result;
        this.activity.wakeUnLock();
        FoldersNavigationBaseViewActivity.progressDialog.dismiss();
        this.activity.folderAdapter.notifyDataSetChanged();
        // For example, with totalCount 10 and importedCount 7, the message gives the done text for
        // 7 followed by the error text for the remaining 3. With 0 imported, the failure dialog is
        // shown instead.
        if (this.importedCount > 0) {
            String msg;
            if (this.importedCount == this.totalCount) {
                msg = String.format(this.context.getResources().getString(R.string.mail_import_over_msg), this.importedCount);
            }
            else {
                msg = String.format(this.context.getResources().getString(R.string.mail_import_over_msg), this.importedCount) + String.format(this.context.getResources().getString(R.string.restore_mail_error_message_2), this.totalCount - this.importedCount);
            }
            final AlertDialog.Builder builder = new AlertDialog.Builder(this.context, R.style.alertDialogstyle);
            builder.setTitle(R.string.mail_import_over_title);
            builder.setMessage(msg);
            builder.setPositiveButton(R.string.ok_action_button_caption, null);
            builder.show();
        }
        else {
            final AlertDialog.Builder builder2 = new AlertDialog.Builder(this.context, R.style.alertDialogstyle);
            builder2.setTitle(R.string.title1);
            builder2.setMessage(R.string.restore_mail_error_message_1);
            builder2.setPositiveButton(R.string.ok, null);
            builder2.show();
        }
    }
    
    protected void onPreExecute() {
        if (this.activity.currentFolder == null && this.activity.lastFolder != null) {
            this.activity.currentFolder = this.activity.lastFolder;
        }
        this.activity.currentFolder = MailDataManager.getInstance().getFolderInfo(this.context, this.accountId, this.folderId);
        // Folder kinds 0 and 1 allow 5000 messages and kind 2 allows 100; any other kind keeps the
        // Integer.MAX_VALUE default.
        final int sync = this.activity.currentFolder.getKind();
        if (sync == 0) {
            this.maxCount = 5000;
        }
        else if (sync == 1) {
            this.maxCount = 5000;
        }
        else if (sync == 2) {
            this.maxCount = 100;
        }
        // The wake lock taken here is released by wakeUnLock in onPostExecute or in onCancelled.
        this.activity.wakeLock();
        (FoldersNavigationBaseViewActivity.progressDialog = new ProgressDialog(this.context, R.style.alertDialogstyle)).setTitle(R.string.wait_import_text);
        FoldersNavigationBaseViewActivity.progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        // The dialog can be cancelled with back but not by a touch outside it, and both back and
        // the cancel button are routed to this task.
        FoldersNavigationBaseViewActivity.progressDialog.setCancelable(true);
        FoldersNavigationBaseViewActivity.progressDialog.setOnCancelListener((DialogInterface.OnCancelListener)this);
        FoldersNavigationBaseViewActivity.progressDialog.setButton(this.activity.getString(R.string.cancel_action_button_caption), (DialogInterface.OnClickListener)this);
        FoldersNavigationBaseViewActivity.progressDialog.setCanceledOnTouchOutside(false);
        // The maximum is the file total and each progress value is a count, so the bar fills as
        // files are imported.
        FoldersNavigationBaseViewActivity.progressDialog.setMax(this.totalCount);
        FoldersNavigationBaseViewActivity.progressDialog.setProgress(0);
        FoldersNavigationBaseViewActivity.progressDialog.show();
    }
    
    /**
     * Publishes progress for the runnables this task posts to the activity.
     */
    void reportProgress(Object... values) {
        publishProgress(values);
    }

    protected void onProgressUpdate(final Object[] parameters) {
        final Integer[] values = (Integer[]) parameters;
        // If the shared dialog is null, a new one is built with the copy title and the current
        // progress; otherwise only the progress is updated.
        if (FoldersNavigationBaseViewActivity.progressDialog == null) {
            (FoldersNavigationBaseViewActivity.progressDialog = new ProgressDialog(this.context, R.style.alertDialogstyle)).setTitle(R.string.wait_copy_text);
            FoldersNavigationBaseViewActivity.progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            FoldersNavigationBaseViewActivity.progressDialog.setCancelable(true);
            FoldersNavigationBaseViewActivity.progressDialog.setOnCancelListener((DialogInterface.OnCancelListener)this);
            FoldersNavigationBaseViewActivity.progressDialog.setButton(this.activity.getString(R.string.cancel_action_button_caption), (DialogInterface.OnClickListener)this);
            FoldersNavigationBaseViewActivity.progressDialog.setCanceledOnTouchOutside(false);
            FoldersNavigationBaseViewActivity.progressDialog.setMax(this.totalCount);
            FoldersNavigationBaseViewActivity.progressDialog.setProgress((int)values[0]);
            FoldersNavigationBaseViewActivity.progressDialog.show();
        }
        else {
            FoldersNavigationBaseViewActivity.progressDialog.setProgress((int)values[0]);
        }
    }
}
