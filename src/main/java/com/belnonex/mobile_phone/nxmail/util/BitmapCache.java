/*
 * Keeps bitmaps in memory by string key in an LRU cache capped at 10 MiB of pixel bytes; after
 * release(), put does nothing and get returns null.
 */
package com.belnonex.mobile_phone.nxmail.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

public class BitmapCache {

    private LruCache<String, Bitmap> cache
            = new BitmapLruCache(this, 10 * 1024 * 1024);

    public BitmapCache(Context context, String prefix) {
    }

    public void put(String key, Bitmap bitmap) {

        if (key == null || bitmap == null) {
            return;
        }

        // An entry already stored for the key is never replaced by a later put.
        if (cache != null && cache.get(key) == null) {
            cache.put(key, bitmap);
        }
    }

    public Bitmap get(String key) {

        if (cache != null) {
            Bitmap bitmap = cache.get(key);
            if (bitmap != null ) {
                return bitmap;
            }
        }

        return null;
    }

    public void release() {
        cache.evictAll();
        cache = null;
    }
}
