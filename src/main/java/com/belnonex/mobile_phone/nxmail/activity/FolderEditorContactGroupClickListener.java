/*
 * Passes every click on the attached view to the activity's disableAndFinish; the clicked view
 * itself is not inspected.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import android.view.View;

class FolderEditorContactGroupClickListener implements View.OnClickListener {
	private final FolderEditorContactGroupActivity activity;
	
	FolderEditorContactGroupClickListener(FolderEditorContactGroupActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		activity.disableAndFinish();
		return;
	}

}
