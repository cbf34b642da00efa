/*
 * Shows one image per drawable name in iconNames in a grid, marking the cell whose name equals
 * selectedName as selected. getView reuses a recycled ImageView or builds a 48dp square one, then
 * looks up the drawable id by name each time a cell is bound.
 */
package com.belnonex.mobile_phone.nxmail.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

/**
 * アカウントアイコン選択ダイアログのグリッド。drawable 名の一覧を表示し、現在のアイコン名の項目を選択状態にする。
 */
public class IconGridAdapter extends BaseAdapter {

    private final Context context;
    private final String[] iconNames;
    private final String selectedName;

    public IconGridAdapter(Context context, String[] iconNames, String selectedName) {
        this.context = context;
        this.iconNames = iconNames;
        this.selectedName = selectedName;
    }

    @Override
    public int getCount() {
        return iconNames.length;
    }

    @Override
    public Object getItem(int position) {
        return iconNames[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView imageView = (ImageView) convertView;
        if (imageView == null) {
            imageView = new ImageView(context);
            // Truncates rather than rounds: density 1.5 gives 72 pixels.
            int size = (int) (48 * context.getResources().getDisplayMetrics().density);
            imageView.setLayoutParams(new GridView.LayoutParams(size, size));
        }
        imageView.setImageResource(context.getResources().getIdentifier(iconNames[position], "drawable",
                context.getPackageName()));
        // Set on every bind so a recycled cell drops its old selection; a null selectedName
        // selects nothing.
        imageView.setSelected(iconNames[position].equals(selectedName));
        return imageView;
    }
}
