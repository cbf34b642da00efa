/*
 * Sizes each entry by its pixel bytes, rowBytes × height, so the cache limit counts bytes; 400 row
 * bytes × 100 rows counts 40,000.
 */
package com.belnonex.mobile_phone.nxmail.util;

import android.graphics.Bitmap;
import android.util.LruCache;

class BitmapLruCache extends LruCache<String, Bitmap> {

    BitmapLruCache(BitmapCache res, int maxSize) {
        super(maxSize);
    }

    @Override
    protected int sizeOf(String key, Bitmap bitmap) {
        return bitmap.getRowBytes() * bitmap.getHeight();
    }
}
