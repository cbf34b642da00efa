/*
 * Saves one account's illumination setting when the receive preference dialog is clicked, using
 * the activity's selectedIndex rather than the clicked position.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import android.content.DialogInterface;

import com.belnonex.mobile_phone.fmail.middle.core.charset.SettingsStore;

class MailReceivePreferenceDialogListener
   implements android.content.DialogInterface.OnClickListener
{
	final MailRecievePreferenceActivity activity;

	MailReceivePreferenceDialogListener(MailRecievePreferenceActivity mailrecievepreferenceactivity)
	{
		super();
		this.activity = mailrecievepreferenceactivity;
	}

	public void onClick(DialogInterface dialoginterface, int which)
	{
	      // Index 0 turns illumination off and any other index turns it on. The colour is stored
	      // in both cases from the same index, so index 0 also writes getColorValFromIndex(0).
	      if(activity.selectedIndex == 0)
	    	  SettingsStore.setIlluminationEnabled(activity.accountId, false);
	      else
	    	  SettingsStore.setIlluminationEnabled(activity.accountId, true);

	      SettingsStore.setIlluminationColor(activity.accountId, activity.getColorValFromIndex(activity.selectedIndex));
	}
}
