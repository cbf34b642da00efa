/*
 * Confirm-button handler on the mail detail screen: it calls the activity's filter removal, shows
 * a success or error message through MailCommonUtil.openLink, and, only on success, refreshes the
 * activity's view.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import android.content.Context;
import android.content.DialogInterface;

import com.belnonex.mobile_phone.nxmail.R;
import com.belnonex.mobile_phone.nxmail.util.MailCommonUtil;

/**
 * Deletes the mail from the filter and reports the result.
 */
class DeleteMailDialogListener implements DialogInterface.OnClickListener {

	DeleteMailDialogListener(MailDetailActivity mailDetailActivity) {
		super();
		activity = mailDetailActivity;
	}
	final MailDetailActivity activity;

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (activity.deleteMailFormFilter()) {
			MailCommonUtil.openLink((Context) activity, activity.getString(R.string.file_deleted));
			activity.invalidateAfterDeleteOrRemoveFilterMail();
		} else {
			MailCommonUtil.openLink((Context) activity, activity.getString(R.string.error_generic));
		}
		// Dismissed in both branches, after the message has been shown.
		dialog.dismiss();
	}

}
