/*
 * Clears the search dialog owner's showing flag whenever the dialog is dismissed, by any route.
 */
package com.belnonex.mobile_phone.nxmail.view;

import android.content.DialogInterface;

class EditorDismissListener implements DialogInterface.OnDismissListener {

	final FolderSearchDialog owner;

    EditorDismissListener(FolderSearchDialog p) {
		owner = p;
	}

	public void onDismiss(DialogInterface dialog) {
        owner.showing = false;
	}

}
