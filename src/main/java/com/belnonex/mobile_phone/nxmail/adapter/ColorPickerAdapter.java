/*
 * Grid adapter for choosing one item from two parallel arrays of drawable resources, one for
 * backgrounds and one for outlines. The constructor copies both arrays without their first
 * element, so item n shows name[n+1] and defaultIcon[n+1]. getView binds each row and records its
 * layout in selectIcon. select() then uses those records to move the highlight from the previous
 * index to the new one without rebinding. A bitmap given through setBitmap replaces the outline
 * badge on each row bound after the call.
 */
package com.belnonex.mobile_phone.nxmail.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.belnonex.mobile_phone.nxmail.R;

public class ColorPickerAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    /**
     * Index of the highlighted item; it starts at typeId, and a negative typeId becomes 0.
     */
    private int selectIndex;
    private Bitmap bitmap = null;
    private int[] selectIconBg = null;
    private int[] outLineColor = null;
    /**
     * Filled by getView, so an entry stays null until its row has been bound at least once.
     */
    private LinearLayout[] selectIcon = null;

    public ColorPickerAdapter(Context context, int[] name, int[] defaultIcon, int typeId) {
        // The first entry of each resource array is skipped
        this.selectIconBg = new int[name.length - 1];
        // For example, an array of length 5 yields four items, name[1] to name[4]; an empty array
        // fails here because the size would be -1.
        for (int i = 0; i < this.selectIconBg.length; i++) {
            this.selectIconBg[i] = name[i + 1];
        }
        this.outLineColor = new int[defaultIcon.length - 1];
        int i = 0;
        while (true) {
            int[] outLineColors = this.outLineColor;
            if (i < outLineColors.length) {
                outLineColors[i] = defaultIcon[i + 1];
                i++;
            } else {
                // Sized from the outline array while getCount uses the background array, so the
                // two resource arrays are expected to have equal length.
                this.selectIcon = new LinearLayout[outLineColors.length];
                this.inflater = LayoutInflater.from(context);
                if (typeId < 0) {
                    typeId = 0;
                }
                this.selectIndex = typeId;
                return;
            }
        }
    }

    /**
     * The new index and the previous selectIndex must both have been bound by getView; otherwise
     * their selectIcon entries are null.
     */
    public void select(int position) {
        this.selectIcon[position].setSelected(true);
        if (position != this.selectIndex) {
            this.selectIcon[this.selectIndex].setSelected(false);
        }
        this.selectIndex = position;
    }

    @Override // android.widget.BaseAdapter, android.widget.Adapter
    public int getCount() {
        return this.selectIconBg.length;
    }

    @Override // android.widget.BaseAdapter, android.widget.Adapter
    public Object getItem(int position) {
        return Integer.valueOf(this.selectIconBg[position]);
    }

    @Override // android.widget.BaseAdapter, android.widget.Adapter
    public long getItemId(int position) {
        return position;
    }

    @Override // android.widget.Adapter
    public View getView(int position, View convertView, ViewGroup parent) {
        IconItemHolder holder;
        if (convertView == null) {
            convertView = this.inflater.inflate(R.layout.foldereditor_colorchange_item, (ViewGroup) null);
            holder = new IconItemHolder();
            holder.iconView = (ImageView) convertView.findViewById(R.id.mailfoldereditor_folderPic);
            holder.badgeView = (ImageView) convertView.findViewById(R.id.mailfoldereditor_bottomPic);
            holder.dividerView = (LinearLayout) convertView.findViewById(R.id.foldereditor_folderPicture);
            convertView.setTag(holder);
        } else {
            holder = (IconItemHolder) convertView.getTag();
        }
        holder.dividerView.setBackgroundResource(R.drawable.foldereditor_color_selected_bg);
        holder.iconView.setBackgroundResource(this.selectIconBg[position]);
        Bitmap bitmap = this.bitmap;
        // With a bitmap, the badge shows it and its background is cleared with resource 0. Without
        // one, the image is cleared and the item's outline resource is used. Both properties are
        // set in each branch because views are recycled.
        if (bitmap != null) {
            holder.badgeView.setImageBitmap(bitmap);
            holder.badgeView.setBackgroundResource(0);
        } else {
            holder.badgeView.setImageBitmap(null);
            holder.badgeView.setBackgroundResource(this.outLineColor[position]);
        }
        // Remembers the bound layout so select() can toggle it later; with recycling, one layout
        // can end up stored under several positions.
        this.selectIcon[position] = holder.dividerView;
        if (position == this.selectIndex) {
            holder.dividerView.setSelected(true);
        } else {
            holder.dividerView.setSelected(false);
        }
        return convertView;
    }

    /**
     * Rows that are already bound keep their old badge until getView runs for them again.
     */
    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
