package com.belnonex.mobile_phone.nxmail.adapter;

import android.widget.Toast;

import com.belnonex.mobile_phone.nxmail.R;
import com.belnonex.mobile_phone.nxmail.activity.FolderEditorContactsActivity;
import com.belnonex.mobile_phone.nxmail.model.FolderEditorProgramGroupBean;
import com.belnonex.mobile_phone.nxmail.model.FolderEditorProgramSetBean;
import com.belnonex.mobile_phone.nxmail.view.ItemClickListener;

/**
 * フォルダ編集メニュー項目クリック処理
 */
class MenuDismissListener implements ItemClickListener {
    final FolderEditorContactListAdapter adapter;
    
    MenuDismissListener(FolderEditorContactListAdapter adapter,
            ContactListMenuDismissListener dismissListener) {
        this.adapter = adapter;
    }
    
    @Override
    public void onItemClick(int position) {
        if (position == 0) {
            FolderEditorProgramGroupBean tempBean = (FolderEditorProgramGroupBean)adapter.groups.
                    get(adapter.selectedGroup);
            FolderEditorProgramSetBean tempSet = tempBean.
                    getItems().get(adapter.selectedChild);
            if (tempSet.getKind() == 0) {
                // 条件数が上限未満の場合のみ追加
                if (((FolderEditorContactsActivity) adapter.context).totalCount() < 30) {
                    tempSet.setKind(2);
                    adapter.dataList.add(tempSet);
                } else {
                    if (adapter.toast == null) {
                        adapter.toast = Toast.makeText(adapter.context,
                                adapter.context.getResources().
                                        getString(R.string.folder_edit_condition_max), Toast.LENGTH_SHORT);
                    }
                    adapter.toast.show();
                    return;
                }
                adapter.notifyDataSetChanged();
                return;
            }
            tempSet.getKind();
            tempSet.setKind(2);
            if (adapter.dataList.indexOf(tempSet) < 0) {
                adapter.dataList.add(tempSet);
            }
            adapter.notifyDataSetChanged();
            return;
        }
    }
}
