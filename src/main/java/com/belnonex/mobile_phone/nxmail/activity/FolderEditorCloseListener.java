/*
 * Click listener that closes the condition-kind chooser of the folder editor by finishing the
 * activity passed at construction.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import android.view.View;

class FolderEditorCloseListener implements View.OnClickListener
{

	final FolderEditorChooseConditionKindActivity activity;

	FolderEditorCloseListener(FolderEditorChooseConditionKindActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(View v)
	{
		activity.finish();
	}

}
