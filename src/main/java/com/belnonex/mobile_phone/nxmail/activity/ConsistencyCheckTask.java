/*
 * Runs a database availability check on a background thread behind a modal spinner, then replays
 * the detail activity's setup in lifecycle order: create, start, and resume. onPreExecute builds
 * and shows the spinner on the UI thread. doInBackground calls the check and ignores its outcome.
 * onPostExecute closes the spinner and calls the activity. The spinner cannot be dismissed by the
 * back key or by touch, so cancelling goes only through onCancel.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import android.Manifest;
import android.content.DialogInterface;
import android.os.AsyncTask;

import com.belnonex.mobile_phone.fmail.middle.core.MailCoreFacade;
import com.belnonex.mobile_phone.nxmail.R;
import com.belnonex.mobile_phone.nxmail.util.permission.PermissionUtils;
import android.app.ProgressDialog;

class ConsistencyCheckTask extends AsyncTask<String, Integer, Long> implements DialogInterface.OnCancelListener
{
	final MailDetailActivity activity;
	private ProgressDialog progressDialog = null;

	/**
	 * The click listener argument is accepted but not stored.
	 */
	ConsistencyCheckTask (MailDetailActivity activity, MailDetailClickListener clickListener) {
		this.activity = activity;
	}

	@Override
	protected Long doInBackground(String ... params)
	{
		// The check's return value is discarded, and the task always returns 0, so the result
		// never changes what happens after it.
		MailCoreFacade.isDatabaseAvailable(activity.getApplicationContext());
		return 0l;

	}

	public void onCancel(DialogInterface dialog)
	{
		this.cancel(true);
	}

	/**
	 * AsyncTask calls this instead of onPostExecute after a cancel, and it is empty. A cancelled
	 * check therefore skips the activity's create, start and resume calls entirely.
	 */
	protected void onCancelled ()
	{

	}

	protected void onPostExecute(Long result)
	{
		if (progressDialog != null) {
			progressDialog.dismiss();
		}

		// Called in create, start, resume order; runOnCreate is given null.
		activity.runOnCreate(null);
		activity.runOnStart();
		// Resume runs only when both contacts and phone-state permissions are held; otherwise the
		// activity is left started but not resumed by this task.
		if (PermissionUtils.hasPermissions(activity, new String[]{Manifest.permission.READ_CONTACTS, Manifest.permission.READ_PHONE_STATE})) {
			activity.runOnResume();
		}
	}

	@Override
	protected void onPreExecute()
	{
		progressDialog = new ProgressDialog(activity,R.style.alertDialogstyle);

		progressDialog.setMessage(activity.getString(R.string.db_file_consistency_wait));
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setIndeterminate(true);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setCancelable(false);
		progressDialog.show();
		
	}


	@Override
	protected void onProgressUpdate(Integer ... values)
	{

	}
};
