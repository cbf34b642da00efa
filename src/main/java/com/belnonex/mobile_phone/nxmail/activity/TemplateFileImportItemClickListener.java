/*
 * Handles taps in the template import file browser. A directory tap loads that directory, passes
 * the current path to the result callback and resets the select-all label. A file tap toggles the
 * file's selection flag, keeps a list footer only while the adapter has items, and redraws the
 * list. It then sets the select-all label from whether every item is checked.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import android.view.View;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;

import com.belnonex.mobile_phone.nxmail.R;
import com.belnonex.mobile_phone.nxmail.adapter.FileImportAdapter;
import com.belnonex.mobile_phone.nxmail.filewrap.FileHolder;
import com.belnonex.mobile_phone.nxmail.model.FileState;
import lib.ui.common.widget.ListFooterUtil;

class TemplateFileImportItemClickListener implements AdapterView.OnItemClickListener
{
    final TemplateFileImportActivity activity;

    TemplateFileImportItemClickListener(TemplateFileImportActivity activity)
    {
        this.activity = activity;
    }
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        // Rows whose item is not a FileState are ignored.
        if (!(parent.getItemAtPosition(position) instanceof FileState))
        {
            return;
        }
        FileState selectedFileState = (FileState)parent.getItemAtPosition(position);
        if (selectedFileState.getFile().isDirectory())
        {
            // The directory being left is captured before loadDirectory runs, so the callback
            // receives it.
            FileHolder currentDir = activity.getCurrentPathEntry();
            activity.loadDirectory(selectedFileState.getFile(), new RequestResultCallback(this, currentDir));
            if (activity.selectAllItem != null)
            {
                activity.selectAllItem.setLabel(activity.getText(R.string.actionbar_menu_selectall));
            }
        }
        else
        {
            selectedFileState.setFlag(!selectedFileState.isFlag());

            // Retrieve an adapter to notify view to call getView()
            FileImportAdapter adapter;
            // A list with headers or footers wraps the real adapter in a HeaderViewListAdapter, so
            // that wrapper is unwrapped to reach the FileImportAdapter.
            if (parent.getAdapter() instanceof HeaderViewListAdapter)
            {
                adapter = (FileImportAdapter)((HeaderViewListAdapter)(parent.getAdapter())).getWrappedAdapter();
            }
            else if (parent.getAdapter() instanceof FileImportAdapter)
            {
                adapter = (FileImportAdapter)(parent.getAdapter());
            }
            else
            {
                adapter = null;
            }
            if (adapter != null)
            {
                // footerView being null or not tracks the footer, so it is added at most once and
                // is removed when the list becomes empty.
                if (adapter.getCount() > 0)
                {
                    if (activity.footerView == null)
                    {
                        activity.footerView = ListFooterUtil.addFooterView(activity, activity.fileListView,
                                null);
                    }
                }
                else
                {
                    if (activity.footerView != null)
                    {
                        activity.fileListView.removeFooterView(activity.footerView);
                        activity.footerView = null;
                    }
                }
                adapter.notifyDataSetChanged();
            }
            // With every item checked the menu offers deselect-all; otherwise it offers
            // select-all.
            if (activity.areAllItemsChecked())
            {
                activity.selectAllItem.setLabel(activity.getText(R.string.actionbar_menu_disselectall));
            }
            else
            {
                activity.selectAllItem.setLabel(activity.getText(R.string.actionbar_menu_selectall));
            }
        }
    }
}
