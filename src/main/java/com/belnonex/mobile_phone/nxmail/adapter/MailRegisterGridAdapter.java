/*
 * Shows filters as a grid of folder cells on the register-and-remove screen, built on
 * FolderGridAdapter's items, inflater and cellHeight. The reported count is padded up to a whole
 * number of rows, and cells past the last item are blanked by clearItemViews. Real cells register
 * their click handling with the MailRegisterAndRemoveActivity instance, so that activity must
 * exist whenever cells are bound. The create-folder entry is recognised by name and number, and
 * its position is replaced by -255 before the click handler is registered.
 */
package com.belnonex.mobile_phone.nxmail.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belnonex.mobile_phone.fmail.middle.core.FilterInfo;
import com.belnonex.mobile_phone.nxmail.R;
import com.belnonex.mobile_phone.nxmail.activity.MailRegisterAndRemoveActivity;
import com.belnonex.mobile_phone.nxmail.model.FolderItem2;

import java.util.Iterator;
import java.util.List;

public class MailRegisterGridAdapter extends FolderGridAdapter {
    /**
     * Each FilterInfo is wrapped in a FolderItem2 and appended in iteration order; an empty list
     * leaves the grid empty.
     */
    public MailRegisterGridAdapter(Context context, List<FilterInfo> filters) {
        super(context);
        Iterator<FilterInfo> it = filters.iterator();
        while (it.hasNext()) {
            FolderItem2 filterItem = new FolderItem2(it.next());
            this.items.add(filterItem);
            notifyDataSetChanged();
        }
    }

    // GridView.setAdapter counts the cells before the screen sets the column count: start at the portrait four.
    private int columnCount = 4;

    /**
     * Must be positive, since getCount divides by it; the view should be refreshed after a change
     * so the padding is recomputed.
     */
    public void setColumnCount(int columnCount) {
        this.columnCount = columnCount;
    }

    @Override // com.belnonex.mobile_phone.nxmail.adapter.FolderGridAdapter
    public int getCount() {
        // Rounds up to whole rows: 10 items in 4 columns leave 2 over, so the count is (10 / 4 +
        // 1) * 4 = 12 with two blank cells; 8 items give 8 and 0 give 0.
        int size = this.items.size() % this.columnCount;
        int length = this.items.size();
        return size > 0 ? ((length / this.columnCount) + 1) * this.columnCount : this.items.size();
    }

    @Override // com.belnonex.mobile_phone.nxmail.adapter.FolderGridAdapter
    public View getView(int position, View convertView, ViewGroup parent) {
        ItemViewHolder holder;
        if (convertView == null) {
            convertView = this.inflater.inflate(R.layout.mail_register_remove_girdview_item, parent, false);
            // UNSPECIFIED measures the layout at its natural size.
            convertView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            // Cells are resized only when their natural width less 20 exceeds 260, keeping a
            // 150:184 ratio; a measured 320 gives width 300 and height 300 * 184 / 150 = 368.
            int width = convertView.getMeasuredWidth() - 20;
            if (width > 260) {
                convertView.setLayoutParams(new RelativeLayout.LayoutParams(width, (width * 184) / 150));
            }
            holder = new ItemViewHolder();
            holder.iconView = (ImageView) convertView.findViewById(R.id.mail_register_remove_item_icon_color);
            holder.moreView = (ImageView) convertView.findViewById(R.id.mail_register_remove_item_icon_pic);
            holder.subtitleView = (TextView) convertView.findViewById(R.id.mail_register_remove_item_name_TV);
            holder.rootView = convertView.findViewById(R.id.floder_circle_layout);
            convertView.setTag(holder);
        } else {
            holder = (ItemViewHolder) convertView.getTag();
        }
        // Positions past the real items are the padding cells from getCount.
        if (position >= this.items.size()) {
            clearItemViews(position, convertView, holder);
        } else {
            // The first real cell with a nonzero measured height sets cellHeight, which padding
            // cells then use as their minimum height.
            if (this.cellHeight == 0) {
                this.cellHeight = convertView.getMeasuredHeight();
            }
            FolderItem2 item = getItem(position);
            Context context = this.context;
            String name = item.getName();
            int folderId = item.getNumber();
            boolean isRegisterItem = name.equals(context.getString(R.string.mail_register_folder));
            int colorIndex = 1;
            // Both the name and the number -255 must match, so an ordinary folder named like the
            // entry is still bound as a folder.
            if (isRegisterItem && folderId == -255) {
                // the "create folder" entry
                holder.moreView.setImageResource(R.drawable.folder_grid_ic_create_folder);
                holder.iconView.setVisibility(View.GONE);
                holder.subtitleView.setText(item.getName());
                // The click handler then receives -255 instead of the grid index for this entry.
                position = -255;
            } else if (holder != null) {
                // An icon index of -1 means none is set, and the color stays at 1.
                int color = item.getIconIndex();
                if (color != -1) {
                    colorIndex = color;
                }
                // Type 1 items hide the colored icon; others show it chosen by color and unread
                // count.
                if (item.getType() == 1) {
                    holder.iconView.setVisibility(View.GONE);
                } else {
                    holder.iconView.setVisibility(View.VISIBLE);
                    holder.iconView.setImageResource(getSelectedIconResource(colorIndex, item.getUnreadCount()));
                }
                bindIcon(holder, item, colorIndex);
                holder.subtitleView.setText(item.getName());
            }
            // Registered through the activity's static instance.
            MailRegisterAndRemoveActivity.activityInstance.setClickHandler(convertView, position);
            // The circle background is set again on every real cell, because clearItemViews
            // removes it from a recycled padding cell.
            holder.rootView.setBackgroundDrawable(this.context.getResources().getDrawable(R.drawable.folder_grid_circle_bg));
        }
        return convertView;
    }

    @Override // com.belnonex.mobile_phone.nxmail.adapter.FolderGridAdapter
    protected void clearItemViews(int position, View convertView, ItemViewHolder holder) {
        holder.iconView.setImageDrawable(null);
        holder.moreView.setImageDrawable(null);
        holder.subtitleView.setText(" ");
        holder.rootView.setBackgroundDrawable(null);
        convertView.setMinimumHeight(this.cellHeight);
        convertView.setClickable(false);
        convertView.setLongClickable(false);
        convertView.setOnDragListener(null);
        convertView.setBackground(null);
    }
}
