/*
 * Long-click handler for one history row. An item whose flags equal 2 consumes the long click and
 * does nothing. Otherwise, unless selection mode is already on, it stores the position as
 * selectedPosition, shows the item menu, turns selectionMode on and sets
 * FolderEditorSetProgramActivity.pictureChanged. Selection mode stays on until
 * PopupDismissListener clears it.
 */
package com.belnonex.mobile_phone.nxmail.adapter;

import android.view.View;

import com.belnonex.mobile_phone.nxmail.activity.FolderEditorSetProgramActivity;
import com.belnonex.mobile_phone.nxmail.model.FolderEditorProgramSetBean;

class ProgramSetLongClickListener implements android.view.View.OnLongClickListener {

    final FolderEditorHistoryAdapter adapter;
    final int position;

    ProgramSetLongClickListener(FolderEditorHistoryAdapter folderedithistoryadapter, int position) {
        adapter = folderedithistoryadapter;
        this.position = position;
    }

    @Override
    public boolean onLongClick(View view) {

        if (((FolderEditorProgramSetBean) adapter.items.get(position)).getFlags() == 2)
        {
            return true;
        } else
        {
            if (!adapter.selectionMode) {
                adapter.selectedPosition = position;
                adapter.showItemMenu(view);
                adapter.selectionMode = true;
                FolderEditorSetProgramActivity.pictureChanged = true;
                return false;
            }
        }

        return false;

    }

}
