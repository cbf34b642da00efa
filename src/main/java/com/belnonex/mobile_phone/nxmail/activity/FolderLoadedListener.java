/*
 * Callback for a folder load in the template import activity: only on success does it push the
 * loaded entry, paired with the entry currently shown, onto the navigation history. A failed load
 * changes nothing.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import com.belnonex.mobile_phone.nxmail.contacts.ResultCallback;
import com.belnonex.mobile_phone.nxmail.filewrap.FileHolder;

	class FolderLoadedListener implements ResultCallback {
		
		final TemplateFileImportActivity activity;
		final FileHolder path;
		
		FolderLoadedListener(TemplateFileImportActivity activity, FileHolder entry) {
			this.activity = activity;
			this.path = entry;
		}
		
		@Override
		public void onResult(boolean success, Object resultInfo) {
			if (success) {
				activity.folderNavigator.pushEntry(path, activity.getCurrentPathEntry());
			}
		}
	}
