/*
 * Receives mail broker results for the automatic account setup check and turns them into UI work
 * on activity.handler. Status 5 forwards all collected account settings to
 * MailAutoSettingSendActivity and closes this screen. Status -1 leads to an OAuth resolution, an
 * error dialog or the generic failure runnable. Any other status is ignored.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import android.content.Intent;
import android.util.Log;

import com.belnonex.mobile_phone.fmail.middle.core.MailBrokerListener;
import com.belnonex.mobile_phone.fmail.middle.core.comm.FetchResult;
import com.belnonex.mobile_phone.fmail.middle.core.comm.SyncOptions;
import com.belnonex.mobile_phone.fmail.middle.core.comm.remote.AuthException;
import base.lib.app.core.OAuthHelper;

class MailAutoSettingCallback implements MailBrokerListener {
	final MailAutoSettingActivity activity;

	MailAutoSettingCallback(MailAutoSettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void checkRoamingCallback(SyncOptions syncOptions, long lastSyncTime) {
		// Posting to activity.handler runs the roaming command, with the given sync options and
		// time, on that handler's thread.
		activity.handler.post(new CommandRunnable(this,
				lastSyncTime, syncOptions));

	}

	@Override
	public void mailBrokerCallback(int operation, int status, FetchResult result) {
		if (status == 5) {
			Intent intent = new Intent(activity,
					MailAutoSettingSendActivity.class);
			String action = activity.getIntent().getAction();
			// The original action is copied only for an add-account intent; otherwise the new
			// intent carries no action.
			if (com.belnonex.mobile_phone.nxmail.util.MailUtil
					.isAddAccountIntent(activity.getIntent())) {
				intent.setAction(action);
			}
			intent.putExtra("MailAddress", activity.mailAddress);
			intent.putExtra("Password", activity.password);
			intent.putExtra("Protocol", activity.protocol);
			intent.putExtra("ReceiveAuthType", activity.receiveAuthType);
			intent.putExtra("RecivePort", activity.receivePort);
			intent.putExtra("ReciveServerName", activity.receiveServerName);
			intent.putExtra("ReciveSecurity", activity.receiveSecurity);
			intent.putExtra("AccountName", activity.accountName);
			intent.putExtra("AccountId", activity.accountId);
			intent.putExtra("RootActivity", activity.rootActivity);
			intent.putExtra("docomo_account_id", activity.docomoAccountId);
			intent.putExtra("is_add_docomo", activity.isAddDocomo);
			intent.putExtra("is_add_google", activity.isAddGoogle);
			intent.putExtra("imap_account_namespace", activity.imapPrefix);
			intent.putExtra("is_add_ktting_account", activity.isAddKtai);
			// These extras are added only when isAddKtai is set. The account name is sent only
			// when the name type is "2" and the name is non-null.
			if (activity.isAddKtai) {
				intent.putExtra("pop_mail_delete", activity.popOption);
				intent.putExtra("ktting_account_name_type",
						activity.ktaiAccountNameType);
				if (activity.ktaiAccountNameType.equals("2")) {
					if (activity.ktaiAccountName != null) {
						intent.putExtra("ktting_account_name",
								activity.ktaiAccountName);
					}
				}
			}
			activity.startActivity(intent);

			// Finishing right after startActivity removes this screen from the back stack once the
			// next step is open.
			activity.finish();
		} else if (status == -1) {
			boolean cancelled = false;
			boolean shown = false;
			if (activity.isAddGoogle) {
				// result must be non-null when a Google addition fails.
				Throwable e = result.error;
				// Only an AuthException that has a cause is classified, and that cause is kept in
				// activity.lastError.
				if (e instanceof AuthException) {
					activity.lastError = e.getCause();
					if (activity.lastError != null) {
						Log.d("MailAutoSettingActivity", String.valueOf(activity.lastError.getMessage()));
						// Error type 4 posts an OAuth resolution and type 3 an error dialog; any
						// other type marks the failure as cancelled.
						switch (OAuthHelper.getErrorType(activity.lastError)) {
							case 4:
								shown = true;
								activity.handler.post(new AutoSettingOAuthResolutionRunnable(this));
								break;
							case 3:
								shown = true;
								activity.handler.post(new ShowErrorDialogRunnable(this));
								break;
							default:
								cancelled = true;
								break;
						}
					}
				}
			}
			// The generic failure runnable runs only when no specific UI was posted. It receives 1
			// for a cancelled failure and 0 otherwise. Example: a non-Google failure leaves both
			// flags false, so 0 is posted.
			if (!shown) {
				activity.handler.post(new AutoSettingCheckFailedRunnable(this,
						cancelled ? 1 : 0));
			}
		}
	}

}
