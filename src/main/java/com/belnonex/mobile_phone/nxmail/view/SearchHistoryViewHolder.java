/*
 * Caches one history row's container, divider and text views so that rebinding a row skips
 * findViewById.
 */
package com.belnonex.mobile_phone.nxmail.view;

import android.widget.LinearLayout;
import android.widget.TextView;

class SearchHistoryViewHolder {
    LinearLayout historyView;
    LinearLayout divider;
    TextView text;

    SearchHistoryViewHolder(SearchHistoryPopup owner) {
    }
}
