package com.belnonex.mobile_phone.nxmail.adapter;

import android.view.View;
import android.widget.Toast;

import com.belnonex.mobile_phone.nxmail.R;
import com.belnonex.mobile_phone.nxmail.activity.FolderEditorContactGroupActivity;
import com.belnonex.mobile_phone.nxmail.model.FolderEditorProgramSetBean;

/**
 * Toggles a condition between off (count 0) and checked (count 1); a checked or excluded one is
 * turned off. A new selection is refused with a toast once the activity counts 30 conditions.
 */
class ConditionItemClickListener implements View.OnClickListener {
    final FolderEditorExpandableAdapter adapter;
    final FolderEditorProgramSetBean bean;

    ConditionItemClickListener(FolderEditorExpandableAdapter adapter, FolderEditorProgramSetBean bean) {
        this.adapter = adapter;
        this.bean = bean;
    }

    @Override
    public void onClick(View v) {
        if (bean.getCount() != 0) {
            bean.setCount(0);
            adapter.selectedBeans.remove(bean);
            adapter.notifyDataSetChanged();
        } else if (((FolderEditorContactGroupActivity) adapter.context).getTotalCount() >= 30) {
            if (adapter.maxToast == null) {
                adapter.maxToast = Toast.makeText(adapter.context, adapter.context.getResources().getString(R.string.folder_edit_condition_max), Toast.LENGTH_SHORT);
            }
            adapter.maxToast.show();
        } else {
            bean.setCount(1);
            adapter.selectedBeans.add(bean);
            adapter.notifyDataSetChanged();
        }
    }
}
