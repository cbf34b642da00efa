/*
 * Shows images from an array of file paths in a Gallery on a black background. Each image is
 * decoded with MailUtil.decodeScaledBitmap against the default display and cached by position, so
 * it is decoded once. This class does not clear the cache, and getCache hands the live map to
 * callers.
 */
package com.belnonex.mobile_phone.nxmail.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.belnonex.mobile_phone.nxmail.util.MailUtil;

import java.util.HashMap;
import java.util.Map;

public class GalleryBitmapAdapter extends BaseAdapter {
    /**
     * Keys are boxed Integer positions, and values hold strong references to the decoded bitmaps.
     */
    @SuppressWarnings("rawtypes")
    private Map cache = new HashMap();

    public GalleryBitmapAdapter(Context context, String[] paths) {
        this.context = context;
        this.paths = paths;
        display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay();
    }

    @SuppressWarnings("rawtypes")
    public Map getCache() {
        return cache;
    }

    @Override
    public int getCount() {
        return paths.length;
    }

    @Override
    public Object getItem(int position) {
        return paths[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    @SuppressWarnings("unchecked")
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView imageVIew;
        if (convertView == null) {
            imageVIew = new ImageView(context);
            imageVIew.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            imageVIew.setLayoutParams(new Gallery.LayoutParams(
                    android.view.ViewGroup.LayoutParams.FILL_PARENT,
                    android.view.ViewGroup.LayoutParams.FILL_PARENT));
            imageVIew.setBackgroundColor(Color.BLACK);
        } else {
            imageVIew = (ImageView) convertView;
        }

        // A cache miss and a stored null look the same, so a path that failed to decode is tried
        // again on every bind.
        Bitmap bitmap = (Bitmap) cache.get(position);
        if (bitmap == null) {
            bitmap = MailUtil.decodeScaledBitmap(paths[position], display);
            cache.put(position, bitmap);
        }

        if (bitmap != null) {
            imageVIew.setImageBitmap(bitmap);
        }
        return imageVIew;
    }

    private Context context;
    private String[] paths;
    /**
     * Passed to each decode to size the bitmap for the screen.
     */
    private Display display;
}
