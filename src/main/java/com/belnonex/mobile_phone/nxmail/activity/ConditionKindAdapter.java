/*
 * List adapter that shows a fixed array of condition-kind labels, one row per string. It uses a
 * view holder so that recycled rows reuse their looked-up views. The divider view is hidden on the
 * last row only.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belnonex.mobile_phone.nxmail.R;

class ConditionKindAdapter extends BaseAdapter
{
    private String[] items;
    private Context context;
    final FolderEditorChooseConditionKindActivity activity;

    public ConditionKindAdapter(FolderEditorChooseConditionKindActivity activity, String[] items, Context context)
    {
        this.activity = activity;
        this.items = items;
        this.context = context;
    }

    @Override
    public int getCount() {
        return items.length;
    }

    @Override
    public Object getItem(int position) {
        return items[position];
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so callers must identify rows by position rather than by id.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ConditionKindViewHolder holder = null;
        if (convertView == null) {
            holder = new ConditionKindViewHolder(activity);
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.folder_editor_condition_kind_item, null);
            holder.label = (TextView) convertView
                    .findViewById(R.id.condition_kind_TV);
            holder.container = (LinearLayout) convertView
                    .findViewById(R.id.list_divider);
            // Storing the holder in the tag lets recycled rows skip findViewById.
            convertView.setTag(holder);
        } else {
            holder = (ConditionKindViewHolder) convertView.getTag();
        }
        // Visibility is set on both branches because a recycled view may still carry the last
        // row's GONE state. For example, with 3 items, position 2 hides the divider and positions
        // 0 and 1 show it.
        if (position == items.length - 1) {
            holder.container.setVisibility(View.GONE);
        } else {
            holder.container.setVisibility(View.VISIBLE);
        }
        holder.label.setText(items[position]);

        return convertView;
    }
}
