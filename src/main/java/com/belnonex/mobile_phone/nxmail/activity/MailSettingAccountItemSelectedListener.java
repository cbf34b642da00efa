/*
 * Reacts to a change of the authentication type spinner on the receive account settings screen.
 * Type 4 needs an authorized account. Without one, the spinner is reset and a dialog asks for a
 * Google account; with one, Gmail settings are applied. Any other type turns them off.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import android.app.Dialog;
import android.view.View;
import android.widget.AdapterView;

import com.belnonex.mobile_phone.nxmail.R;
import android.app.AlertDialog;

class MailSettingAccountItemSelectedListener implements AdapterView.OnItemSelectedListener
{

	final MailSettingAccountRecieveActivity activity;

	MailSettingAccountItemSelectedListener(MailSettingAccountRecieveActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
	{
		// auth type 4 requires a Google account
		if (activity.getAuthType() == 4)
		{
			if (!MailSettingAccountRecieveActivity.isAccountAuthorized(activity))
			{
				// The spinner goes back to the previously accepted position, and the early return
				// below leaves confirmTypePosition unchanged.
				activity.confirmTypeSpinner.setSelection(activity.confirmTypePosition);
				AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.alertDialogstyle);
				builder.setTitle(R.string.request_google_account_dialog_title);
				builder.setMessage(R.string.request_google_account_dialog_message);
				builder.setPositiveButton(R.string.ok_action_button_caption, new ReceiveAccountDialogListener(activity));
				builder.setOnCancelListener(new DismissOnCancelListener(activity));
				Dialog dialog = builder.create();
				dialog.setCanceledOnTouchOutside(false);
				dialog.show();
				return;
			}
			MailSettingAccountRecieveActivity.applyGmailSettings(activity, true);
		}
		else
		{
			MailSettingAccountRecieveActivity.applyGmailSettings(activity, false);
		}
		// The position is stored only after a selection is accepted, so a later rejection can roll
		// back to it.
		activity.confirmTypePosition = position;
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent)
	{
	}

}
