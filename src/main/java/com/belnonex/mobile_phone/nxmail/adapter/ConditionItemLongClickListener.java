package com.belnonex.mobile_phone.nxmail.adapter;

import android.view.View;

import com.belnonex.mobile_phone.nxmail.model.FolderEditorProgramSetBean;

/**
 * Opens the delete popup for the long-pressed condition; an excluded one (count 2) consumes the
 * press. Only one popup at a time: ConditionPopupListener clears dirty when it closes.
 */
class ConditionItemLongClickListener implements View.OnLongClickListener {
    final FolderEditorExpandableAdapter adapter;
    final FolderEditorProgramSetBean bean;
    final int groupPosition;
    final int childPosition;

    ConditionItemLongClickListener(FolderEditorExpandableAdapter adapter, FolderEditorProgramSetBean bean, int groupPosition, int childPosition) {
        this.adapter = adapter;
        this.bean = bean;
        this.groupPosition = groupPosition;
        this.childPosition = childPosition;
    }

    @Override
    public boolean onLongClick(View v) {
        if (bean.getCount() == 2) {
            return true;
        }
        if (!adapter.dirty) {
            adapter.groupPosition = groupPosition;
            adapter.childPosition = childPosition;
            FolderEditorExpandableAdapter.showDeletePopup(adapter, v);
            adapter.dirty = true;
        }
        return false;
    }
}
