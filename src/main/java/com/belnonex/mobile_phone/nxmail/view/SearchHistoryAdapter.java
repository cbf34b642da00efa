/*
 * List adapter that shows the owning SearchHistoryPopup's history entries as rows, each displaying
 * its entry's condition. Row views are reused through a holder stored in the view tag. Each bound
 * row gets a HistoryItemClickListener for its position, and only the last row hides its divider.
 */
package com.belnonex.mobile_phone.nxmail.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belnonex.mobile_phone.fmail.middle.core.SearchHistoryInfo;
import com.belnonex.mobile_phone.nxmail.R;

/**
 * 検索履歴リストのアダプタ.
 */
class SearchHistoryAdapter extends BaseAdapter {

    /** Cached LayoutInflater. */
    private LayoutInflater inflater;

    final SearchHistoryPopup owner;

    SearchHistoryAdapter(SearchHistoryPopup searchHistoryPopup, Context ctx, EmptyTag ignored) {
        owner = searchHistoryPopup;
        inflater = LayoutInflater.from(ctx);
    }

    /**
     * リストに表示する項目数を返す.
     * 
     * @return リストに表示する項目数
     */
    @Override
    public int getCount() {

        // Reads the owner's list directly on each call, so the count follows that shared list.
        return (owner.historyItems.size());
    }

    /**
     * 指定の位置のアイテムを取得する.
     * 
     * @param position
     *            リスト位置
     * @return アイテム
     */
    @Override
    public Object getItem(int position) {
        return owner.historyItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so no row can be told apart by its id.
        return 0;
    }

    /**
     * リストに表示するViewを取得する.
     * 
     * @param position
     *            リスト位置
     * @param convertView
     * @param parent
     *            親ViewGroup
     * @return リストに表示するView
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SearchHistoryViewHolder holder;

        // A recycled view already carries its holder in the tag, so findViewById runs only when a
        // row is first inflated.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.maillist_search_history_item, null);
            holder = new SearchHistoryViewHolder(owner);
            holder.text = (TextView) convertView.findViewById(R.id.mail_search_txt);
            holder.historyView = (LinearLayout) convertView.findViewById(R.id.history_view);
            holder.divider = (LinearLayout) convertView.findViewById(R.id.list_divider);
            convertView.setTag(holder);
        } else {
            holder = (SearchHistoryViewHolder) convertView.getTag();
        }

        // The divider is set on every bind because a recycled row may carry the previous row's
        // state; with 3 items, only position 2 hides it.
        if (position == getCount() - 1) {
            holder.divider.setVisibility(View.GONE);
        } else {
            holder.divider.setVisibility(View.VISIBLE);
        }
        holder.text.setText(((SearchHistoryInfo) owner.historyItems.get(position)).getCondition());

        // A fresh listener is attached on each bind so a click uses the position the row now
        // shows.
        holder.historyView.setOnClickListener(new HistoryItemClickListener(this, position));

        return convertView;
    }

}
