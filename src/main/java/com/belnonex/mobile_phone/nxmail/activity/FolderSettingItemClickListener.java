/*
 * Handles a tap on a row of the folder settings list. It finds that row's foldershow_check image
 * and passes it, with the row position, to the activity's adapter, which toggles the row's display
 * state.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.belnonex.mobile_phone.nxmail.R;

class FolderSettingItemClickListener implements AdapterView.OnItemClickListener
{

	final FolderSettingShowActivity activity;

	FolderSettingItemClickListener(FolderSettingShowActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View v, int pos, long id)
	{
		// check mark of the clicked row
		ImageView checkImageView = (ImageView)v.findViewById(R.id.foldershow_check);
		// toggle display status of item
		activity.adapter.toggleAllMessages(checkImageView, pos);
	}
}
