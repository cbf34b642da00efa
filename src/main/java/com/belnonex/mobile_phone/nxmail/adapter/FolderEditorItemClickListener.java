/*
 * Handles a tap on a folder-editor row. It builds a fresh FolderSearchDialog over the adapter's
 * items, stores it in the adapter's editorView and shows the tapped position in it.
 */
package com.belnonex.mobile_phone.nxmail.adapter;

import android.view.View;

import com.belnonex.mobile_phone.nxmail.activity.FolderEditorSetProgramActivity;
import com.belnonex.mobile_phone.nxmail.view.FolderSearchDialog;

class FolderEditorItemClickListener implements View.OnClickListener {
	final FolderEditorAdapter folderEditorAdapter;// 引用的adapter

	final int position;// 当前项的位置

	FolderEditorItemClickListener(FolderEditorAdapter folderEditorAdapter, int position) {
		this.folderEditorAdapter = folderEditorAdapter;
		this.position = position;
	}

	@Override
	public void onClick(View view) {
		this.folderEditorAdapter.editorView = new FolderSearchDialog(this.folderEditorAdapter.context, this.folderEditorAdapter.items, this.folderEditorAdapter);
		this.folderEditorAdapter.editorView.showItem(this.position);
		// Sets the activity-wide static flag on every tap, whether or not the dialog changes
		// anything.
		FolderEditorSetProgramActivity.pictureChanged = true;
	}
}
