/*
 * Imports a list of mail files from one directory into one account folder on a background thread,
 * showing progress in a horizontal dialog kept in a static field of
 * FoldersNavigationBaseViewActivity. onPreExecute picks a message limit from the folder kind,
 * takes the activity's wake lock and shows the dialog. doInBackground walks the file names and
 * stops on cancel, on reaching the limit, or on a MailException with code -7. onPostExecute or
 * onCancelled then releases the wake lock, closes the dialog and refreshes the folder adapter.
 * Both the dialog's cancel button and its cancel event lead to onCancel.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.util.Log;

import com.belnonex.mobile_phone.fmail.middle.core.MailCoreFacade;
import com.belnonex.mobile_phone.fmail.middle.core.MailException;
import com.belnonex.mobile_phone.fmail.middle.core.MailFolderFacade;
import com.belnonex.mobile_phone.fmail.middle.core.comm.MailBroker;
import com.belnonex.mobile_phone.fmail.middle.core.database.DatabaseException;
import com.belnonex.mobile_phone.fmail.middle.core.database.FolderDao;
import com.belnonex.mobile_phone.fmail.middle.core.database.FolderLookup;
import com.belnonex.mobile_phone.fmail.middle.core.db.model.Folder;
import com.belnonex.mobile_phone.fmail.middle.core.charset.EmlConverter;
import com.belnonex.mobile_phone.nxmail.R;
import com.belnonex.mobile_phone.nxmail.avatar.MailDataManager;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import android.app.AlertDialog;
import android.app.ProgressDialog;

class ImportMailTask extends AsyncTask<String, Integer, Integer> 
implements DialogInterface.OnCancelListener, DialogInterface.OnClickListener
{


	/* メール・アカウントID */
	long accountId = 0L;
	/* フォルダーID */
	long folderId = 0L;
	/**
	 * Names relative to _folderPath; each file path is built as folderPath + "/" + name.
	 */
	String[] _emlFileNameArryay = null;
	private String _folderPath = null;
	/**
	 * Counts imported messages rather than files; a multi-section file can add several.
	 */
	private int importedCount = 0;
	/**
	 * Stays at Integer.MAX_VALUE, so the limit check never triggers, unless onPreExecute
	 * recognises the folder kind.
	 */
	private int folderLimit = Integer.MAX_VALUE;
	/**
	 * Set to 1 only when the folder limit stopped the import, so onCancelled shows the "not all
	 * imported" message instead of the generic interruption message.
	 */
	private int IsOutOfLimit = 0;
	/**
	 * Taken from the caller's fileCount and used only as the progress dialog's maximum.
	 */
	private int allCount = 0;
	private Context context;
	final FoldersNavigationBaseViewActivity parentActivity;

	/**
	 * unreadCallback is accepted but not stored.
	 */
	ImportMailTask (FoldersNavigationBaseViewActivity parentActivity, Context context,
	        long accountId, long folderId, String folderPath, String[] emlFileNameArryay, int fileCount, FoldersUnreadCallback unreadCallback) {
		this.parentActivity = parentActivity;
		this.context = context;
		this.accountId = accountId;
		this.folderId = folderId;
		this._folderPath = folderPath;
		this._emlFileNameArryay = emlFileNameArryay;
		this.allCount = fileCount;
	}

	@Override
	protected Integer doInBackground(String ... params)
	{

		MailDataManager.getInstance();

		for (int i = 0; i < _emlFileNameArryay.length; i++) {

			// Checked once per file; the inner section loop checks again, so a cancel takes effect
			// between messages.
			if (this.isCancelled()) {
				break;
			}
			try {
				FileInputStream fileIn = null;
				BufferedInputStream bufferedIn = null;

				// The folder count is read before each file, not between the sections of a file.
				// For example, with a limit of 100 and 99 messages already in the folder, the next
				// file still starts.
				if (MailFolderFacade.getFolderMessageCount(context.getApplicationContext(), accountId, folderId) >= folderLimit) {
					IsOutOfLimit = 1;
					// Cancelling makes AsyncTask call onCancelled instead of onPostExecute, and
					// that is where the limit message is shown.
					this.cancel(true);
					break;
				}

				StringBuffer strBuf = new StringBuffer(_folderPath);
				strBuf.append("/");
				strBuf.append(_emlFileNameArryay[i]);

				// A result of 0 takes the multi-section path, where each section is passed to
				// importMessage in turn. Any other value imports the whole file in one
				// importEmlFile call.
				int firstLineResult = EmlConverter.checkFirstLine(strBuf.toString());
				if (firstLineResult == 0) {

					int accountType = MailCoreFacade.getAccountType(context.getApplicationContext(), accountId);
					Folder folder = null;
					try {
						// Account type 0 reads folder details from FolderDao and every other type
						// from FolderLookup. If the read throws, folder stays null and the import
						// still goes ahead with it.
						if (accountType == 0) {
							folder = FolderDao.getFolderInfo(accountId, folderId);
						} else {
							folder = FolderLookup.getFolderInfo(accountId, folderId);
						}

					} catch (DatabaseException e) {
						e.printStackTrace();

					}

					try {

						// The converter's state is reset before each file is read, so every file
						// starts from a fresh converter state.
						EmlConverter.resetState();
						// A single scratch buffer is shared by every importMessage call for this
						// file.
						ByteArrayOutputStream bout = new ByteArrayOutputStream(1024);
						fileIn = new FileInputStream(strBuf.toString());
						bufferedIn = new BufferedInputStream(fileIn);

						context.getApplicationContext();
						// Sections are counted by reading the file again by path. The loop then
						// runs that many times on the one buffered stream; for example, 3 sections
						// gives j = 1, 2, 3.
						int maxCount = EmlConverter.countSections(strBuf.toString());

						for (int j = 1; j <= maxCount; j++) {
							if (this.isCancelled()) {
								break;
							}
							if (MailCoreFacade.importMessage(context.getApplicationContext(),
							        accountId, accountType, folder, bufferedIn, bout)) {
								importedCount++;
							}
							// Published after every section whether or not it imported, so the bar
							// shows the running imported count.
							this.publishProgress(importedCount);
						}

					} catch (FileNotFoundException e1) {
						e1.printStackTrace();
					} finally {
						// Closing the buffered stream also closes the FileInputStream underneath
						// it.
						try {
							if (bufferedIn != null) {
								bufferedIn.close();
							}
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				} else {
					if (MailCoreFacade.importEmlFile(context.getApplicationContext(), accountId, folderId, strBuf.toString(),
					        1)) {
						importedCount++;
					}
					this.publishProgress(importedCount);
				}
			} catch (MailException e) {
				e.printStackTrace();
				// After a failure the bar keeps showing the messages imported so far.
				this.publishProgress(importedCount);
				// Code -7 posts an ImportRunnable to the activity's handler and ends the whole
				// import. Any other error code skips only the current file and moves on to the
				// next.
				if(e.getErrorCode() == -7){
					parentActivity.handler.post(new ImportRunnable(ImportMailTask.this));
					break;
				}
			}

		}
		// onPostExecute reads the importedCount field directly rather than this returned value.
		return importedCount;
	}
	


	/**
	 * Reached from the dialog's cancel event and, through onClick, from its cancel button.
	 */
	public void onCancel(DialogInterface dialog) {
		this.cancel(true);
		Log.e("===============>", "00");
			// Schedules a ProgressDialogShowRunnable for this task on the activity's handler one
			// second later.
			parentActivity.handler.postDelayed(new ProgressDialogShowRunnable(this), 1000);
	}

	;

	@Override
	protected void onCancelled()
	{
        
		// Asks the mail broker to cancel all of its work before the UI is cleaned up.
		MailBroker.getInstance(context.getApplicationContext()).cancelAll();

        parentActivity.wakeUnLock();

        // Both dismissals are guarded by null and isShowing checks because either dialog may
        // already be gone.
        if (parentActivity.waitDialog != null && parentActivity.waitDialog.isShowing()) {
        	parentActivity.waitDialog.dismiss();
        }

        if (FoldersNavigationBaseViewActivity.progressDialog != null && FoldersNavigationBaseViewActivity.progressDialog.isShowing()) {
        	FoldersNavigationBaseViewActivity.progressDialog.dismiss();
        }

		// The generic interruption message is the default; the limit message replaces it only when
		// the limit check set IsOutOfLimit.
		int messageId = R.string.mail_import_interrupted;
		if (IsOutOfLimit == 1) {
			messageId = R.string.dlg_msg_not_import_all_message;
		}

		// The notice is built on the context passed in at construction, not directly on
		// parentActivity.
		AlertDialog.Builder dlgBuilder = new AlertDialog.Builder(context,R.style.alertDialogstyle);

		dlgBuilder.setTitle(R.string.mail_import_stop);
		dlgBuilder.setMessage(messageId);
		dlgBuilder.setPositiveButton(R.string.ok_action_button_caption,null);
		dlgBuilder.show();
		
		parentActivity.folderAdapter.notifyDataSetChanged();
	}

	public void onClick(DialogInterface dialog, int which){
 		onCancel(dialog);
	}
	protected void onPostExecute(Integer result) {

		parentActivity.wakeUnLock();

		// The static dialog is set in onPreExecute, so it is expected to be non-null here.
		FoldersNavigationBaseViewActivity.progressDialog.dismiss();
		parentActivity.folderAdapter.notifyDataSetChanged();

		// When nothing was imported, no summary dialog is shown.
		if (importedCount >0) {
			AlertDialog.Builder dlgBuilder = new AlertDialog.Builder(context,R.style.alertDialogstyle);

			dlgBuilder.setTitle(R.string.mail_import_over_title);
			// The format string receives importedCount as its only argument.
			String str= String.format(context.getResources().getString(R.string.mail_import_over_msg), importedCount);
			dlgBuilder.setMessage(str);						
			dlgBuilder.setPositiveButton(R.string.ok_action_button_caption, null);
			dlgBuilder.show();
		}
	};
	@Override
	protected void onPreExecute(){
		
		if (parentActivity.currentFolder == null && parentActivity.lastFolder != null) {
			
			parentActivity.currentFolder = parentActivity.lastFolder;
		}
		
		// currentFolder is replaced with the target folder's info from MailDataManager, and that
		// folder's kind selects the limit below.
		parentActivity.currentFolder = MailDataManager.getInstance().getFolderInfo(this.context, accountId, folderId);
		
		int folderKind = parentActivity.currentFolder.getKind();
		
		// the import limit depends on the folder kind
		if (folderKind == 0) {
			folderLimit = 5000;
		}else if(folderKind == 1){
			
			folderLimit = 5000;
			
		}else if(folderKind == 2){
		
			// Kind 2 gets 100. A kind outside 0 to 2 leaves folderLimit at Integer.MAX_VALUE, so
			// the limit check never stops the import.
			folderLimit = 100;
		}
		
		// This wake lock is released in both onPostExecute and onCancelled, so both end paths must
		// keep their wakeUnLock call.
		this.parentActivity.wakeLock();

        StringBuffer strBuf = new StringBuffer(_folderPath);
        strBuf.append("/");
        // Stored in the static field so that onProgressUpdate, onPostExecute and onCancelled can
        // reach the same dialog.
        FoldersNavigationBaseViewActivity.progressDialog = new ProgressDialog(context,R.style.alertDialogstyle);
        FoldersNavigationBaseViewActivity.progressDialog.setTitle(R.string.wait_import_text);

        FoldersNavigationBaseViewActivity.progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        FoldersNavigationBaseViewActivity.progressDialog.setCancelable(true);

        // The cancel listener and the cancel button both point at this task, so either one ends up
        // in onCancel.
        FoldersNavigationBaseViewActivity.progressDialog.setOnCancelListener(this);
        FoldersNavigationBaseViewActivity.progressDialog.setButton(parentActivity.getString(R.string.cancel_action_button_caption), this);
        FoldersNavigationBaseViewActivity.progressDialog.setCanceledOnTouchOutside(false);

        FoldersNavigationBaseViewActivity.progressDialog.setMax(allCount);
        FoldersNavigationBaseViewActivity.progressDialog.setProgress(0);
        FoldersNavigationBaseViewActivity.progressDialog.show();
	}
	
	/**
	 * Publishes progress for the runnables this task posts to the activity.
	 */
	void reportProgress(Integer... values) {
		// AsyncTask.publishProgress is protected in another package, so other classes in this
		// package can reach it only through this wrapper.
		publishProgress(values);
	}

	/**
	 * 意 味：重写基类的onProgressUpdate,更新进度条的值,表示导入信件的状态
	 */
	@Override
	protected void onProgressUpdate(Integer ... values){
	
		// If the static dialog has been cleared, a new one is built with the wait_copy_text title
		// and the current count, then shown. Otherwise only its progress is updated with
		// values[0], which is the imported count.
		if (FoldersNavigationBaseViewActivity.progressDialog == null) {
			FoldersNavigationBaseViewActivity.progressDialog = new ProgressDialog(context,R.style.alertDialogstyle);
	        FoldersNavigationBaseViewActivity.progressDialog.setTitle(R.string.wait_copy_text);

	        FoldersNavigationBaseViewActivity.progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);

	        FoldersNavigationBaseViewActivity.progressDialog.setCancelable(true);

	        FoldersNavigationBaseViewActivity.progressDialog.setOnCancelListener(this);
	        FoldersNavigationBaseViewActivity.progressDialog.setButton(parentActivity.getString(R.string.cancel_action_button_caption), this);
	        FoldersNavigationBaseViewActivity.progressDialog.setCanceledOnTouchOutside(false);

			FoldersNavigationBaseViewActivity.progressDialog.setMax(allCount);
			FoldersNavigationBaseViewActivity.progressDialog.setProgress(values[0]);
            FoldersNavigationBaseViewActivity.progressDialog.show();
		} else {
		    FoldersNavigationBaseViewActivity.progressDialog.setProgress(values[0]);
		}
	}
};
