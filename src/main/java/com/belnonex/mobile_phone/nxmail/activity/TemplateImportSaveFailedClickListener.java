/*
 * Button handler for the dialog shown when saving a template import fails. It closes the dialog
 * and finishes the import when at least one template was already imported. It then lets the screen
 * orientation follow the device again.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import android.content.DialogInterface;
import android.content.pm.ActivityInfo;

class TemplateImportSaveFailedClickListener implements DialogInterface.OnClickListener
{
	final TemplateImportTask owner;

	TemplateImportSaveFailedClickListener(TemplateImportTask owner)
	{
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		dialog.cancel();
		if (owner.importedCount > 0)
		{
			owner.finishImport();
		}
		owner.activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
	}
}
