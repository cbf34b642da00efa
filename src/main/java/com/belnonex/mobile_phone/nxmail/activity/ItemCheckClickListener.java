package com.belnonex.mobile_phone.nxmail.activity;

import android.view.View;

class ItemCheckClickListener implements View.OnClickListener {
	
	final FolderEditorContactsAdapter adapter;
	final FolderEditorContactsViewHolder viewHolder;
	final int position;
	
	ItemCheckClickListener(
			FolderEditorContactsAdapter contactsAdapter,
			FolderEditorContactsViewHolder holder,
			int itemPosition) {
		adapter = contactsAdapter;
		viewHolder = holder;
		position = itemPosition;
	}

	@Override
	public void onClick(View v) {
		// Read before the check change, so a scroll position moved by jumpToIndex is
		// detected and the whole list redrawn.
		int pos = adapter.activity.scrollPosition;
		
		FolderEditorContactsActivity.jumpToIndex(
				adapter.activity,
				viewHolder.button,
				position);
		
		// Refresh list if scrollPosition is changed
		if (pos != adapter.activity.scrollPosition)
			adapter.notifyDataSetChanged();
	}
}
