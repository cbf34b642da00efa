/*
 * Handles the one item of the condition popup opened by
 * FolderEditorExpandableAdapter.showDeletePopup and sets the chosen condition to count 2, the
 * state the adapter draws as excluded. The condition is taken from the adapter's groupPosition and
 * childPosition fields, so they must point at the chosen child when the item is picked. Unchecked
 * conditions (count 0) obey a limit of 30 from the contact group activity; others switch without
 * that check.
 */
package com.belnonex.mobile_phone.nxmail.adapter;

import android.widget.Toast;

import com.belnonex.mobile_phone.nxmail.R;
import com.belnonex.mobile_phone.nxmail.activity.FolderEditorContactGroupActivity;
import com.belnonex.mobile_phone.nxmail.model.FolderEditorProgramGroupBean;
import com.belnonex.mobile_phone.nxmail.model.FolderEditorProgramSetBean;
import com.belnonex.mobile_phone.nxmail.view.ItemClickListener;

class FolderConditionToggleListener implements ItemClickListener {
    final FolderEditorExpandableAdapter adapter;

    /**
     * The second argument is ignored; callers pass null.
     */
    FolderConditionToggleListener(FolderEditorExpandableAdapter adapter, ConditionItemClickListener marker) {
        this.adapter = adapter;
    }

    @Override // com.belnonex.mobile_phone.nxmail.view.ItemClickListener
    public void onItemClick(int position) {
        // Only index 0, the single item showDeletePopup adds, does anything.
        if (position == 0) {
            FolderEditorProgramSetBean bean = this.adapter.groups.get(this.adapter.groupPosition).getItems().get(this.adapter.childPosition);
            if (bean.getCount() == 0) {
                // At the limit the bean is left unchanged and the toast is reused once created;
                // the context must be a FolderEditorContactGroupActivity.
                if (((FolderEditorContactGroupActivity) this.adapter.context).getTotalCount() >= 30) {
                    if (this.adapter.maxToast == null) {
                        FolderEditorExpandableAdapter folderEditorExpandableAdapter = this.adapter;
                        folderEditorExpandableAdapter.maxToast = Toast.makeText(folderEditorExpandableAdapter.context, this.adapter.context.getResources().getString(R.string.folder_edit_condition_max), Toast.LENGTH_SHORT);
                    }
                    this.adapter.maxToast.show();
                    return;
                }
                // An unchecked bean can't already be in selectedBeans here, so it is added without
                // a duplicate check.
                bean.setCount(2);
                this.adapter.selectedBeans.add(bean);
                this.adapter.notifyDataSetChanged();
                return;
            }
            bean.getCount();
            bean.setCount(2);
            // Any other bean may already be listed, so indexOf guards against adding it twice.
            if (this.adapter.selectedBeans.indexOf(bean) < 0) {
                this.adapter.selectedBeans.add(bean);
            }
            this.adapter.notifyDataSetChanged();
        }
    }
}
