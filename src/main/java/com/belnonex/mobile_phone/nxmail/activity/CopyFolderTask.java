/*
 * Exports mail from a list of folders to a chosen destination on an AsyncTask, one message at a
 * time, and shows progress in a horizontal dialog. onPreExecute takes a wake lock and builds the
 * dialog in the static FoldersNavigationBaseViewActivity.copyProgressDialog field. doInBackground
 * pages through each folder's messages and publishes a running count. The dialog's cancel button
 * and back key both lead to onCancel, which stops broker work and cancels the task. AsyncTask then
 * calls onCancelled instead of onPostExecute, so each of those two methods releases the wake lock
 * and closes the dialog itself.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.widget.Toast;


import com.belnonex.mobile_phone.fmail.middle.core.FolderInfo;
import com.belnonex.mobile_phone.fmail.middle.core.IdInfo;
import com.belnonex.mobile_phone.fmail.middle.core.MailCoreFacade;
import com.belnonex.mobile_phone.fmail.middle.core.MailException;
import com.belnonex.mobile_phone.fmail.middle.core.MessageInfo;
import com.belnonex.mobile_phone.fmail.middle.core.SortInfo;
import com.belnonex.mobile_phone.fmail.middle.core.charset.SettingsStore;
import com.belnonex.mobile_phone.fmail.middle.core.comm.MailBroker;
import com.belnonex.mobile_phone.nxmail.R;
import com.belnonex.mobile_phone.nxmail.avatar.MailDataManager;
import com.belnonex.mobile_phone.nxmail.l.ListUpdateListener;

import java.util.ArrayList;
import android.app.AlertDialog;
import android.app.ProgressDialog;

class CopyFolderTask extends
		AsyncTask<String, Integer, Integer> implements
		DialogInterface.OnCancelListener, DialogInterface.OnClickListener {
	private Context context = null;
	/**
	 * Set from the constructor's copyFileFormat and handed unchanged as the last argument of every
	 * exportMessages call.
	 */
	private int mode = 0;
	/**
	 * Destination handed to exportMessages and also formatted into the success message.
	 */
	private String name = null;
	/**
	 * Used both as the progress dialog's maximum and as the export count the result must reach for
	 * the success dialog rather than the error toast.
	 */
	private int total = 0;
	/**
	 * Only used to look up the page size for message queries.
	 */
	private long folderId = 0;
	ArrayList folders = null;
	/**
	 * Notified only after a cancellation, not after a normal finish.
	 */
	private ListUpdateListener listener = null;
	final FoldersNavigationBaseViewActivity activity;

	public CopyFolderTask(FoldersNavigationBaseViewActivity activity,
			Context context, long folderId, ArrayList folders,
			int copyFileFormat, String selectedPath, int total,
			ListUpdateListener actionListner) {
		super();
		this.activity = activity;
		this.context = context;
		this.folderId = folderId;
		this.folders = folders;
		this.mode = copyFileFormat;
		this.name = selectedPath;
		this.total = total;
		this.listener = actionListner;
	}

	@Override
	protected Integer doInBackground(String... params) {
		int copy = 0;
		int foldCount = folders.size();
		IdInfo[] ids = null;
		int mailCopyed = 0;
		// Page size: each queryMessages call asks for at most this many messages.
		int mailCount = SettingsStore.getShowMailCountLimit(folderId);
		SortInfo sort = new SortInfo(0, 1);
		int curProcess = 0;
		int folderCount = 0;
		int folderType = 0;
		// Labelled so the inner loop can stop the whole copy on cancel or on a failed query.
		folderloop: for (int i = 0; i < foldCount; i++) {
			if (isCancelled()) {
				break;
			}
			folderType = ((FolderInfo) folders.get(i)).getKind();
			// A folder of any other kind ends the whole copy, so folders after it in the list are
			// not processed either.
			if (folderType != 0 && folderType != 1
					&& folderType != 2)
				break;
			try {
				folderCount = MailDataManager.getInstance().getFolderCount(
						context.getApplicationContext(), folderType);
				MessageInfo[] messages = null;
				// j counts messages across the whole folder; mailIndex is how many of them have
				// been loaded so far, so j == mailIndex means the current page is used up.
				for (int j = 0, mailIndex=0; j < folderCount; j++) {
					if (isCancelled()) {
						break folderloop;
					}
					// load the next page of messages once the current one is used up
					if(j == mailIndex){
					// The start position j + 1 is one-based. A null page ends the whole copy, not
					// just this folder.
					messages = MailCoreFacade.queryMessages(
								context.getApplicationContext(), folderType,
								j + 1, mailCount, sort, false);
					if (messages == null) {
						break folderloop;
					}
					mailIndex += messages.length; }
					// If a page comes back empty, mailIndex stops growing. The remaining j values
					// are then never below it, so they only advance the progress count and export
					// nothing.
					if (j<mailIndex) {
						// Maps the folder-wide index to the current page. For example, with pages
						// of 50, j = 50 loads a second page; if it holds 30, mailIndex becomes 80
						// and arrIndex = 50 - (80 - 30) = 0.
						int arrIndex = j-(mailIndex-messages.length);
						// Exporting one message per call lets each success be counted separately.
						ids = new IdInfo[] { new IdInfo(
								messages[arrIndex].getAccountId(),
								messages[arrIndex].getFolderId(),
								messages[arrIndex].getId()) };
						try {
							boolean success = MailCoreFacade.exportMessages(
									context.getApplicationContext(), ids,
									name, mode);
							if (success) {
								mailCopyed++;
							}
						} catch (MailException e) {
							e.printStackTrace();
							publishProgress(new Integer[] { (curProcess + j) + 1 });
						}
					}
					// Progress is cumulative over folders. If the first folder holds 10 messages,
					// the first message of the second folder reports 10 + 0 + 1 = 11.
					copy = (curProcess + j) + 1;
					publishProgress(new Integer[] { copy });
				}
				curProcess += folderCount;

			} catch (Exception e) {
				// queryMessages throws its MailException unchecked.
				e.printStackTrace();
				break folderloop;
			}
		}

		// This is the number of successful exports, which can be lower than the number of messages
		// processed.
		return mailCopyed;
	}

	/**
	 * Reached from the back key (the dialog is cancellable) and from the cancel button through
	 * onClick. Broker work is cancelled first; cancel(true) then interrupts the background thread
	 * and routes the finish to onCancelled.
	 */
	public void onCancel(DialogInterface dialog) {
		MailBroker.getInstance(activity.getApplicationContext()).cancelAll();
		this.cancel(true);
	}

	protected void onCancelled() {
		// Released here because onPostExecute does not run after a cancel.
		activity.wakeUnLock();
		FoldersNavigationBaseViewActivity.copyProgressDialog.dismiss();
		AlertDialog.Builder builder = new AlertDialog.Builder(
				context, R.style.alertDialogstyle);
		builder.setTitle(R.string.mail_backup_stop);
		builder.setMessage(R.string.mail_backup_interrupted);
		builder.setPositiveButton(R.string.ok,
				new DismissDialogListener(
						this));
		builder.show();
		// Lets the caller refresh its list after a partial copy.
		listener.onListUpdate();

	}

	public void onClick(DialogInterface dialog, int which) {
		onCancel(dialog);
	}

	protected void onPostExecute(Integer result) {
		activity.wakeUnLock();
		// Dismiss failures are only logged, so the result message below is still shown.
		try {
			FoldersNavigationBaseViewActivity.copyProgressDialog.dismiss();
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Any shortfall against total, whether from failed exports or a loop that stopped early,
		// gives the error toast.
		if (result.intValue() < total) {
			Toast.makeText(context,
					R.string.toast_err_msg_sd_copy, Toast.LENGTH_SHORT)
					.show();
		} else {
			AlertDialog.Builder builder = new AlertDialog.Builder(
					context, R.style.alertDialogstyle);
			builder.setTitle(R.string.mail_backup_over_title);
			String stringFolder = context.getResources().getString(R.string.toast_succeed_msg_sd_copy);
			builder.setMessage(String.format(stringFolder,
					this.name));
			builder.setPositiveButton(R.string.ok_action_button_caption, null);
			builder.show();
		}

	}

	protected void onPreExecute() {
		// Held until onPostExecute or onCancelled releases it.
		activity.wakeLock();
		FoldersNavigationBaseViewActivity.copyProgressDialog = new ProgressDialog(
				context, R.style.alertDialogstyle);
		FoldersNavigationBaseViewActivity.copyProgressDialog.setTitle(R.string.wait_copy_text);
		FoldersNavigationBaseViewActivity.copyProgressDialog
				.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		// The back key cancels the dialog and so calls onCancel, while touches outside it are
		// ignored.
		FoldersNavigationBaseViewActivity.copyProgressDialog.setCancelable(true);
		FoldersNavigationBaseViewActivity.copyProgressDialog
				.setOnCancelListener((DialogInterface.OnCancelListener) this);
		FoldersNavigationBaseViewActivity.copyProgressDialog
				.setButton(activity.getString(R.string.cancel_action_button_caption),
						(DialogInterface.OnClickListener) this);
		FoldersNavigationBaseViewActivity.copyProgressDialog.setCanceledOnTouchOutside(false);
		FoldersNavigationBaseViewActivity.copyProgressDialog.setMax(total);
		FoldersNavigationBaseViewActivity.copyProgressDialog.setProgress(0);
		FoldersNavigationBaseViewActivity.copyProgressDialog.show();
	}

	/**
	 * Moves the shared dialog to the running count and rebuilds it with the same settings if the
	 * static field has been cleared.
	 */
	@Override
	protected void onProgressUpdate(Integer[] values) {
		if (FoldersNavigationBaseViewActivity.copyProgressDialog == null) {
			FoldersNavigationBaseViewActivity.copyProgressDialog = new ProgressDialog(
					context, R.style.alertDialogstyle);
			FoldersNavigationBaseViewActivity.copyProgressDialog.setTitle(R.string.wait_copy_text);
			FoldersNavigationBaseViewActivity.copyProgressDialog
					.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			FoldersNavigationBaseViewActivity.copyProgressDialog.setCancelable(true);
			FoldersNavigationBaseViewActivity.copyProgressDialog
					.setOnCancelListener((DialogInterface.OnCancelListener) this);
			FoldersNavigationBaseViewActivity.copyProgressDialog
					.setButton(activity.getString(R.string.cancel_action_button_caption),
							(DialogInterface.OnClickListener) this);
			FoldersNavigationBaseViewActivity.copyProgressDialog
					.setCanceledOnTouchOutside(false);
			FoldersNavigationBaseViewActivity.copyProgressDialog.setMax(total);
			FoldersNavigationBaseViewActivity.copyProgressDialog.setProgress(values[0]);
			FoldersNavigationBaseViewActivity.copyProgressDialog.show();
		} else {
			FoldersNavigationBaseViewActivity.copyProgressDialog.setProgress(values[0]);
		}
	}
}
