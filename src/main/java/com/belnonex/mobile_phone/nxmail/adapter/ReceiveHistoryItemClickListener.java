/*
 * Handles the item menu opened from the receive history list. Only menu index 0 acts, and it acts
 * on the item at the adapter's selectedPosition: it sets that item's flags to 2, adds it to
 * secondaryItems and refreshes the list.
 */
package com.belnonex.mobile_phone.nxmail.adapter;

import android.widget.Toast;

import com.belnonex.mobile_phone.nxmail.R;
import com.belnonex.mobile_phone.nxmail.activity.FolderEditorReceiveHistoryActivity;
import com.belnonex.mobile_phone.nxmail.model.FolderEditorProgramSetBean;
import com.belnonex.mobile_phone.nxmail.view.ItemClickListener;

class ReceiveHistoryItemClickListener implements ItemClickListener {

    final FolderEditorHistoryAdapter adapter;

    ReceiveHistoryItemClickListener(FolderEditorHistoryAdapter folderedithistoryadapter, FolderConditionClickListener folderconditionclicklistener) {
        adapter = folderedithistoryadapter;
    }

    @Override
    public void onItemClick(int position) {
        if (position == 0)
        {
            FolderEditorProgramSetBean bean =
                ((FolderEditorProgramSetBean) adapter.items.get(adapter.selectedPosition));
            if (bean.getFlags() == 0)
            {
                // A flag-0 item is refused once the activity's total count reaches 30 or more. The
                // adapter's context must be a FolderEditorReceiveHistoryActivity for this cast to
                // work.
                if (((FolderEditorReceiveHistoryActivity) adapter.context).getTotalCount() >= 30)
                {
                    // The toast is built once and stored on the adapter, so repeated refusals
                    // reuse the same toast.
                    if (adapter.toast == null)
                    {
                        adapter.toast = Toast.makeText(
                                adapter.context,
                                adapter.context.getResources().getString(
                                        R.string.folder_edit_condition_max),
                                Toast.LENGTH_SHORT);
                    }
                    adapter.toast.show();
                } else
                {
                    bean.setFlags(2);
                    adapter.secondaryItems.add(bean);
                    adapter.notifyDataSetChanged();
                }
            } else
            {
                bean.getFlags();
                bean.setFlags(2);
                // Items with other flags may already be in the list, so they are added only if
                // absent; the flag-0 branch adds without this check.
                if (adapter.secondaryItems.indexOf(bean) < 0)
                    adapter.secondaryItems.add(bean);
                adapter.notifyDataSetChanged();
            }
        }

    }

}
