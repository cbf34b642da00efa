/*
 * Acts on the folder-editor row menu for the row whose index the long-press listener left in
 * pendingIndex. Entry 0 hides that row's bean, entry 1 removes the row from the list, and any
 * other entry does nothing.
 */
package com.belnonex.mobile_phone.nxmail.adapter;

import com.belnonex.mobile_phone.nxmail.model.FolderEditorProgramSetBean;
import com.belnonex.mobile_phone.nxmail.view.ItemClickListener;

class FolderEditorItemMenuListener implements ItemClickListener {
	final FolderEditorAdapter folderEditorAdapter;// 引用的adapter

	FolderEditorItemMenuListener(FolderEditorAdapter folderEditorAdapter) {
		this.folderEditorAdapter = folderEditorAdapter;
	}

	@Override
	public void onItemClick(int position) {
		if (position == 0) {
			((FolderEditorProgramSetBean)folderEditorAdapter.items.get(folderEditorAdapter.pendingIndex)).setVisible(false);
			// Hiding only flips the bean's flag, so this refresh is what makes the change show.
			folderEditorAdapter.notifyDataSetChanged();
		} else if (position == 1) {
			folderEditorAdapter.items.remove(folderEditorAdapter.pendingIndex);
			folderEditorAdapter.notifyDataSetChanged();
		}
	}
}
