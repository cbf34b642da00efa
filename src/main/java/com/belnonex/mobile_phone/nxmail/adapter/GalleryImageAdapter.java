/*
 * Shows images from an array of file paths in a Gallery, decoding each with
 * MailUtil.decodeScaledBitmap against the default display on every bind. Decoded bitmaps are
 * written to a map keyed by position, which getCache exposes, but getView never reads from that
 * map.
 */
package com.belnonex.mobile_phone.nxmail.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.belnonex.mobile_phone.nxmail.util.MailUtil;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;

public class GalleryImageAdapter extends BaseAdapter {
    @SuppressWarnings("rawtypes")
    private Map cache = new HashMap();

    public GalleryImageAdapter(Context context, String[] paths) {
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
        } else {
            imageVIew = (ImageView) convertView;
        }

        // Decoding runs for each bind, including rows scrolled back into view, so one path may be
        // decoded many times.
        Bitmap bitmap = MailUtil.decodeScaledBitmap(paths[position], display);
        if (bitmap != null) {
            // The bitmap is still held by the local variable and by the cache, so get() returns it
            // rather than null.
            SoftReference<Bitmap> softreference = new SoftReference<Bitmap>(bitmap);
            imageVIew.setImageBitmap(softreference.get());
            cache.put(position, bitmap);
        } else {
            // Clearing the drawable keeps a recycled view from showing an earlier position's image
            // when decoding fails.
            imageVIew.setImageDrawable(null);
        }
        return imageVIew;
    }

    /** context. */
    private Context context;



    private String[] paths;


    /**
     * The default display of the window service, passed to every decode.
     */
    private Display display;
}
