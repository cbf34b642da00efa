/*
 * Clears the adapter's showDeleteItem flag when the row menu closes, which lets
 * FolderEditorLongClickListener open a menu again.
 */
package com.belnonex.mobile_phone.nxmail.adapter;

import android.widget.PopupWindow;

class KeywordMenuDismissListener implements PopupWindow.OnDismissListener {
	final FolderEditorAdapter folderEditorAdapter;

	KeywordMenuDismissListener(FolderEditorAdapter folderEditorAdapter) {
		this.folderEditorAdapter = folderEditorAdapter;
	}

	@Override
	public void onDismiss() {
		folderEditorAdapter.showDeleteItem = false;
	}
}
