/*
 * Applies the choice from a two-item folder layout dialog. Item 0 stores layout mode 0 and item 1
 * stores mode 1 in SettingsStore, and any other value leaves the stored mode unchanged.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import android.content.DialogInterface;

import com.belnonex.mobile_phone.fmail.middle.core.charset.SettingsStore;

class MailFolderSetDialogListener
    implements android.content.DialogInterface.OnClickListener
{
	final MailFolderSetShowPreferenceActivity activity;

	MailFolderSetDialogListener(MailFolderSetShowPreferenceActivity mailfoldersetshowpreferenceactivity)
	{
		super();
		this.activity = mailfoldersetshowpreferenceactivity;
	}
    public void onClick(DialogInterface dialoginterface, int which)
    {
        switch(which)
        {
        case 0:
        	SettingsStore.setFolderLayoutMode(0);
            break;

        case 1:
        	SettingsStore.setFolderLayoutMode(1);
            break;
        }
        // Called for every click, even when nothing was stored, so the preference summary is
        // redrawn from the current setting.
        activity.updateSummary();
    }
}
