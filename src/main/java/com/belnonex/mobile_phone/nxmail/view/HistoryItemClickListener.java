/*
 * Click handler for one search history row: copies that entry's condition into the owner's search
 * field, then closes the history popup.
 */
package com.belnonex.mobile_phone.nxmail.view;

import android.view.View;

import com.belnonex.mobile_phone.fmail.middle.core.SearchHistoryInfo;

class HistoryItemClickListener implements View.OnClickListener {
    final SearchHistoryAdapter adapter;
    final int position;

    HistoryItemClickListener(SearchHistoryAdapter searchHistoryAdapter, int historyIndex) {
        adapter = searchHistoryAdapter;
        position = historyIndex;
    }

    @Override
    public void onClick(View v) {
        // The position was captured when getView bound this row, and it indexes the owner's raw
        // list, whose items are cast to SearchHistoryInfo.
        adapter.owner.searchInput.setText(((SearchHistoryInfo) adapter.owner.historyItems.get(position)).getCondition());
        adapter.owner.popupWindow.dismiss();
    }
}
