/*
 * Toggles the selection of a tapped template row, then updates the list footer and the select-all
 * menu label.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import android.view.View;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;

import com.belnonex.mobile_phone.nxmail.R;
import com.belnonex.mobile_phone.nxmail.adapter.TemplateExportAdapter;
import com.belnonex.mobile_phone.nxmail.model.SelectableItem;
import lib.ui.common.widget.ListFooterUtil;

class TemplateItemClickListener implements AdapterView.OnItemClickListener {
    final TemplateFileExportAndDeleteActivity activity;

    TemplateItemClickListener(TemplateFileExportAndDeleteActivity activity) {
        this.activity = activity;
    }

    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        TemplateExportAdapter adapter;
        TemplateExportAdapter adapter2;
        // Taps on rows that are not SelectableItem, such as footer views, are ignored.
        if (parent.getItemAtPosition(position) instanceof SelectableItem) {
            SelectableItem item = (SelectableItem) parent.getItemAtPosition(position);
            item.setSelected(!item.isSelected());
            if (parent.getAdapter() instanceof TemplateExportAdapter) {
                adapter = (TemplateExportAdapter) parent.getAdapter();
            } else {
                // ListView wraps its adapter in a HeaderViewListAdapter once a header or footer is
                // added, so the real adapter must be unwrapped. The cast throws ClassCastException
                // if the wrapped adapter is any other type.
                if (parent.getAdapter() instanceof HeaderViewListAdapter) {
                    HeaderViewListAdapter wrapper = (HeaderViewListAdapter) parent.getAdapter();
                    if (wrapper != null) {
                        adapter2 = (TemplateExportAdapter) wrapper.getWrappedAdapter();
                    } else {
                        adapter2 = null;
                    }
                } else {
                    adapter2 = null;
                }
                adapter = adapter2;
            }
            if (adapter != null) {
                // Keeps at most one footer: it is added only when items exist and none is stored,
                // and removed and cleared when the list is empty.
                if (adapter.getCount() > 0) {
                    if (this.activity.footerView == null) {
                        this.activity.footerView = ListFooterUtil.addFooterView(this.activity, this.activity.listView, this.activity.footerView);
                    }
                } else if (this.activity.footerView != null) {
                    this.activity.listView.removeFooterView(this.activity.footerView);
                    this.activity.footerView = null;
                }
                // Redraws the rows so the toggled checkbox state shows.
                adapter.notifyDataSetChanged();
            }
            // When every item is checked, the menu offers deselect all. Otherwise it offers select
            // all.
            if (this.activity.areAllItemsChecked()) {
                this.activity.selectAllItem.setLabel(this.activity.getText(R.string.actionbar_menu_disselectall));
            } else {
                this.activity.selectAllItem.setLabel(this.activity.getText(R.string.actionbar_menu_selectall));
            }
        }
    }
}
