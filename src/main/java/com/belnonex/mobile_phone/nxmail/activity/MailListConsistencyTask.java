/*
 * Background task that shows a non-cancelable spinner and, on a worker thread, checks that the
 * mail database is available. Back on the main thread it dismisses the spinner and restarts the
 * mail list: it turns auto refresh on, checks for new messages, registers receivers and reloads
 * the list. The result is always 0, so these steps run whatever the check finds.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import android.content.DialogInterface;
import android.os.AsyncTask;

import com.belnonex.mobile_phone.fmail.middle.core.MailCoreFacade;
import com.belnonex.mobile_phone.nxmail.R;
import android.app.ProgressDialog;

class MailListConsistencyTask extends AsyncTask<String, Integer, Long> implements
		DialogInterface.OnCancelListener
{
	final MailListActivity activity;
	private ProgressDialog progressDialog = null;

	MailListConsistencyTask(MailListActivity activity, BackToFoldersClickListener backToFoldersClickListener)
	{
		this.activity = activity;
	}

	@Override
	protected Long doInBackground(String... params)
	{
		//Always return execute result.
		Long execResult = 0L;
		MailCoreFacade.isDatabaseAvailable(activity.getApplicationContext());
		return execResult;

	}

	@Override
	protected void onProgressUpdate(Integer... progress)
	{
	}

	@Override
	public void onCancel(DialogInterface dialog)
	{
		// A cancelled AsyncTask calls onCancelled instead of onPostExecute, so after this call the
		// list is not restarted.
		cancel(true);
	}

	@Override
	protected void onCancelled()
	{
	}

	@Override
	protected void onPostExecute(Long result)
	{

		//Close dialog.
		if (progressDialog != null)
		{
			progressDialog.dismiss();
		}

		activity.autoRefresh = true;

		activity.checkNewMessages(null);

		activity.registerReceivers();

		activity.reloadMailList();

	}

	@Override
	protected void onPreExecute()
	{
		progressDialog = new ProgressDialog(activity, R.style.alertDialogstyle);
		progressDialog.setMessage(activity.getString(R.string.db_file_consistency_wait));
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setIndeterminate(true);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setCancelable(false);
		progressDialog.show();
	}
}
