/*
 * Dialog click handler with an empty body; its constructor ignores the activity it receives.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import android.content.DialogInterface;

class FolderEditorSetProgramEmptyListener implements DialogInterface.OnClickListener {
	FolderEditorSetProgramEmptyListener(FolderEditorSetProgramActivity folderEditorSetProgramActivity) {
	}

	public void onClick(DialogInterface dialog, int which) {
	}
}
