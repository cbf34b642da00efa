/*
 * Watches the mail writer's subject text. After each edit it shows the subject in the action bar
 * title, enables save and send, and passes the subject to the address adapter for sizing.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import android.text.Editable;
import android.text.TextWatcher;

import com.belnonex.mobile_phone.nxmail.util.MailUtil;

class MailWriterTextWatcher implements TextWatcher
{
	final MailWriterActivity activity;

	MailWriterTextWatcher(MailWriterActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after)
	{
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count)
	{
	}

	@Override
	public void afterTextChanged(Editable s)
	{
		String subject = activity.subjectEdit.getText().toString();
		if (subject != null)
		{
			MailUtil.showBarTitle(activity.actionBar, subject);
		}

		// Enable save and send buttons.
		if (activity.saveMenuItem != null && activity.sendMenuItem != null)
		{
			activity.saveMenuItem.setEnabled(true);
			activity.sendMenuItem.setEnabled(true);
		}

		activity.addressAdapter.updateSubjectSize(subject);

		// Once a draft has been saved, any further edit sets actionDone.
		if (activity.isDraftSaved)
		{
			activity.actionDone = true;
		}
	}
}
