/*
 * Does nothing on click: the constructor ignores its activity and onClick is empty, so pressing
 * the button only closes the dialog.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import android.content.DialogInterface;

class EmptyFolderEditorDialogListener implements DialogInterface.OnClickListener {

	EmptyFolderEditorDialogListener(FolderEditorSetProgramActivity activity) {
		super();

	}

	@Override
	public void onClick(DialogInterface dialog, int which) {

	}

}
