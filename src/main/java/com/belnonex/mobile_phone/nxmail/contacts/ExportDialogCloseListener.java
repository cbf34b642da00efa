/*
 * Closes the export dialog on a button press and clears MailActionHelper's static export task and
 * active dialog fields.
 */
package com.belnonex.mobile_phone.nxmail.contacts;

import android.content.DialogInterface;

class ExportDialogCloseListener implements DialogInterface.OnClickListener {
	ExportDialogCloseListener(MailExportTask task) {
	}

	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
		MailActionHelper.exportTask = null;
		MailActionHelper.activeDialog = null;
	}
}
