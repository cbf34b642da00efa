/*
 * Opens the folder-editor row menu on a long press and tells it whether the pressed row's bean is
 * visible. It records the row in pendingIndex first, because FolderEditorItemMenuListener acts on
 * that index when a menu entry is picked.
 */
package com.belnonex.mobile_phone.nxmail.adapter;

import android.view.View;

import com.belnonex.mobile_phone.nxmail.activity.FolderEditorSetProgramActivity;
import com.belnonex.mobile_phone.nxmail.model.FolderEditorProgramSetBean;

class FolderEditorLongClickListener implements View.OnLongClickListener {
	final FolderEditorAdapter folderEditorAdapter;// 引用的adapter

	final int position;// 当前项的位置

	FolderEditorLongClickListener(FolderEditorAdapter folderEditorAdapter, int position) {
		this.folderEditorAdapter = folderEditorAdapter;
		this.position = position;
	}

	@Override
	public boolean onLongClick(View view) {
		// showDeleteItem stops a second menu from opening while one is shown, and
		// KeywordMenuDismissListener clears it.
		if (!this.folderEditorAdapter.showDeleteItem) {
			this.folderEditorAdapter.pendingIndex = this.position;
			FolderEditorAdapter.showPopupMenu(this.folderEditorAdapter, view, ((FolderEditorProgramSetBean) this.folderEditorAdapter.items.get(this.position)).isVisible());
			this.folderEditorAdapter.showDeleteItem = true;
			FolderEditorSetProgramActivity.pictureChanged = true;
		}
		// Returning false leaves the long press unconsumed, so the view may still treat the
		// release as a click.
		return false;
	}
}
