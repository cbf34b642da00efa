/*
 * On tap, moves a program bean into or out of the adapter's dataList, using kind 0 for unselected
 * and 1 for selected, then refreshes the list.
 */
package com.belnonex.mobile_phone.nxmail.adapter;

import android.view.View;
import android.widget.Toast;

import com.belnonex.mobile_phone.nxmail.R;
import com.belnonex.mobile_phone.nxmail.activity.FolderEditorContactsActivity;
import com.belnonex.mobile_phone.nxmail.activity.FolderEditorSetProgramActivity;
import com.belnonex.mobile_phone.nxmail.model.FolderEditorProgramSetBean;

class ProgramSetClickListener implements View.OnClickListener {
    final FolderEditorContactListAdapter owner;
    final FolderEditorProgramSetBean bean;

    ProgramSetClickListener(FolderEditorContactListAdapter owner, FolderEditorProgramSetBean bean) {
    	this.owner = owner;
        this.bean = bean;
    }

    @Override
    public void onClick(View view) {
        // Any nonzero kind counts as selected and is reset to 0.
        if(this.bean.getKind() != 0) {
            this.bean.setKind(0);
            this.owner.dataList.remove(this.bean);
            this.owner.notifyDataSetChanged();
        } else if(((FolderEditorContactsActivity)this.owner.context).totalCount() >= 30){
        	// The toast is created once and kept on the adapter, so repeated taps reuse it.
        	if (owner.toast == null) {
        		owner.toast = Toast.makeText(this.owner.context, this.owner.context.getResources().getString(R.string.folder_edit_condition_max), Toast.LENGTH_SHORT);
        	}
        	owner.toast.show();
        } else {
            this.bean.setKind(1);
            this.owner.dataList.add(this.bean);
            this.owner.notifyDataSetChanged();
        }
        // The flag is raised on every path, including a refused add.
        FolderEditorSetProgramActivity.pictureChanged = true;
    }
}
