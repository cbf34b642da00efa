/*
 * Exports one message in the background while the helper's progress dialog is shown. onPreExecute
 * builds that dialog with this task as its cancel and button listener. doInBackground calls
 * MailCoreFacade.exportMessages and returns 1 on success or 0 otherwise, and onPostExecute shows a
 * result dialog or a toast. Cancelling routes to onCancelled, which deletes the file rebuilt from
 * the start time.
 */
package com.belnonex.mobile_phone.nxmail.contacts;

import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.belnonex.mobile_phone.fmail.middle.core.IdInfo;
import com.belnonex.mobile_phone.fmail.middle.core.MailCoreFacade;
import com.belnonex.mobile_phone.fmail.middle.core.MailException;
import com.belnonex.mobile_phone.fmail.middle.core.MessageInfo;
import com.belnonex.mobile_phone.nxmail.R;
import org.apache.commons.io.FileUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import android.app.AlertDialog;
import android.app.ProgressDialog;

class MailExportTask extends AsyncTask<String, Integer, Integer> implements DialogInterface.OnCancelListener, DialogInterface.OnClickListener {

	/**
	 * Set when the background work begins; it stays null if the task was cancelled before that, so
	 * cleanup then skips deletion.
	 */
	private Date startTime;
	final MailActionHelper owner;
	private int exportType = 0;
	private String destDir = null;
	MessageInfo message = null;
	private Context context;

	public MailExportTask(MailActionHelper owner, Context context, MessageInfo message,
						  int exportType, String destDir) {
		 super();

		this.owner = owner;
		this.context = context;
		this.message = message;
		this.exportType = exportType;
		this.destDir = destDir;
	}

	/**
	 * Creates the directory and names the file from the start time. When that name does not exist,
	 * it uses the timestamp plus one, so the formatted time must parse as a long.
	 */
	private String buildExportPath(String dir, String extension) {
		new File(dir).mkdirs();
		SimpleDateFormat fmt = new SimpleDateFormat("");
		String timestamp = fmt.format(startTime);
		Long sequence = 0L;
		String nextFileName = timestamp + "_" + String.format("", sequence) + "." + extension;
		File dstFile;
		try {
			dstFile = new File(dir, nextFileName);
		} catch (Exception e) {
			return null;
		}
		if (dstFile.exists()) {
			if (! dir.endsWith("/")) {
				dir += "";
			}
			return dir + nextFileName;
		}
		nextFileName = String.valueOf(Long.valueOf(timestamp).longValue() + 1L) + "_" + String.format("", sequence) + "." + extension;
		if (! dir.endsWith("/")) {
			dir += "";
		}
		return dir + nextFileName;
	}

	protected Integer doInBackground(String[] params) {
		boolean exportSuccess = false;
		MessageInfo info = message;

		// A task cancelled before it starts reports 0 without setting startTime.
		if (isCancelled()) {
			return Integer.valueOf(0);
		}
		startTime = new Date();

		try {
			Context context = this.context.getApplicationContext();
			IdInfo idInfo = new IdInfo(info.getAccountId(), info.getFolderId(), info.getId());
			info.getMessageState();
			exportSuccess = MailCoreFacade.exportMessages(context, new IdInfo[]{idInfo}, destDir, exportType);

		} catch (MailException e) {
			// A MailException counts as failure; progress is still published.
			Log.v("MailDetailControl", "MailException");

			e.printStackTrace();
			publishProgress(new Integer[]{ 100 });
			exportSuccess = false;
		}
		publishProgress(new Integer[]{ 100 });
		return (exportSuccess) ? 1 : 0;
	}

	public void onCancel(DialogInterface dialog) {
		cancel( true );
	}

	/**
	 * After cancel, AsyncTask calls this on the UI thread instead of onPostExecute, so the
	 * progress dialog must also be closed here.
	 */
	protected void onCancelled() {
		if ( owner.progressDialog != null && owner.progressDialog.isShowing() ) {
			owner.progressDialog.dismiss();
		}
		if ( startTime != null ) {
			// Remove the partially written export file
			String path = exportType == 1 ? buildExportPath( destDir, "" )
					: exportType == 0 ? buildExportPath( destDir, "" ) : "";
			File exportFile = new File( path );
			if ( exportFile.exists() ) {
				FileUtils.deleteQuietly( exportFile );
			}
		}
		super.onCancelled();
	}

	public void onClick(DialogInterface dialog, int which) {
		cancel( true );
	}

	/**
	 * The success dialog is kept in the helper's static field so cancelOperations can dismiss it;
	 * any result below 1 shows an error toast.
	 */
	protected void onPostExecute(Integer result) {
		if ( owner.progressDialog != null && owner.progressDialog.isShowing() ) {
			owner.progressDialog.dismiss();
		}
		if ( result.intValue() == 1 ) {
			AlertDialog.Builder builder = new AlertDialog.Builder( context, R.style.alertDialogstyle );
			builder.setTitle( context.getString( R.string.mail_backup_over_title ) );
			builder.setMessage( String.format( context.getString( R.string.export_mail_ok ), destDir ) );
			builder.setPositiveButton( R.string.ok, new ExportDialogCloseListener( this ) );
			MailActionHelper.activeDialog = builder.create();
			MailActionHelper.activeDialog.show();
			return;
		}
		if ( result.intValue() < 1 ) {
			Toast.makeText( context, R.string.toast_err_msg_sd_copy, Toast.LENGTH_SHORT ).show();
		}

	}

	/**
	 * Back cancels the task through onCancel, the cancel button through onClick, and touches
	 * outside the dialog are ignored.
	 */
	protected void onPreExecute() {
		owner.progressDialog = new ProgressDialog( context, R.style.alertDialogstyle );
		owner.progressDialog.setTitle( context.getString( R.string.wait_copy_text ) );
		owner.progressDialog.setProgressStyle( ProgressDialog.STYLE_HORIZONTAL );
		owner.progressDialog.setCancelable( true );
		owner.progressDialog.setOnCancelListener( this );
		owner.progressDialog.setCanceledOnTouchOutside( false );
		owner.progressDialog.setButton( context.getString( R.string.cancel_action_button_caption ), this );
		owner.progressDialog.setMax( 1 );
		owner.progressDialog.show();
	}

	protected void onProgressUpdate(Integer[] values) {
		// cancelOperations may already have nulled the helper's dialog.
		if ( owner.progressDialog != null ) {
			owner.progressDialog.setProgress( values[0].intValue() );
		}
	}
}
