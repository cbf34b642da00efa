/*
 * Shows a fixed array of bitmaps in a Gallery, one ImageView per position, using the position as
 * the item id.
 */
package com.belnonex.mobile_phone.nxmail.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

public class BitmapGalleryAdapter extends BaseAdapter {

    private Context context;
    private Bitmap[] bitmaps;

    public BitmapGalleryAdapter(Context context, Bitmap[] bitmaps) {
        this.context = context;
        this.bitmaps = bitmaps;
    }

    @Override
    public int getCount() {
        return bitmaps.length;
    }

    @Override
    public Object getItem(int position) {
        return bitmaps[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView imageVIew;
        // A new ImageView is built only when none is recycled. It fills the gallery cell and
        // shrinks larger bitmaps to fit while keeping their aspect ratio. A recycled view keeps
        // those settings and only gets the new bitmap.
        if (convertView == null) {
            imageVIew = new ImageView(context);
            imageVIew.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            imageVIew.setLayoutParams(new Gallery.LayoutParams(
                    android.view.ViewGroup.LayoutParams.FILL_PARENT,
                    android.view.ViewGroup.LayoutParams.FILL_PARENT));
        } else {
            imageVIew = (ImageView) convertView;
        }

        imageVIew.setImageBitmap(bitmaps[position]);

        return imageVIew;
    }
}
