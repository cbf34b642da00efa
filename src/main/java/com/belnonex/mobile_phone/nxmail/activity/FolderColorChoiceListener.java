/*
 * Applies a folder colour picked in a dialog to the folder editor activity: it stores the index
 * fixed at construction, refreshes the folder icon and swaps the tab and body images to that
 * colour.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import android.content.DialogInterface;

import com.belnonex.mobile_phone.nxmail.util.MailConstants;

class FolderColorChoiceListener implements DialogInterface.OnClickListener {
	
	final FolderEditorSetProgramActivity activity;
	
	final int which;
	
	FolderColorChoiceListener(
			FolderEditorSetProgramActivity activity, int which
			) {
		this.activity = activity;
		this.which = which;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int listid) {
		// Uses the index fixed at construction, not listid. It must be a valid index into both
		// folderGridFolderTabIcons and folderGridFolderIcons.
		activity.folderColorIndex = which;
		
		FolderEditorSetProgramActivity.refreshFolderIcon(activity);
		
		FolderEditorSetProgramActivity.setImageFromResource(activity, activity.topPicView, MailConstants.folderGridFolderTabIcons[activity.folderColorIndex]);
		FolderEditorSetProgramActivity.setImageFromResource(activity, activity.bottomPicView, MailConstants.folderGridFolderIcons[activity.folderColorIndex]);
		// Static, so the flag is shared by every instance of the editor rather than kept per
		// activity.
		FolderEditorSetProgramActivity.pictureChanged = true;
	}
}
