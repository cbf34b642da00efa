/*
 * Holds one shared, lazily decoded icon drawable for unsupported content, together with a count of
 * the components that have called acquire. acquire records the Resources used for decoding and
 * bumps the count. getIconDrawable decodes the icon on first use from the Resources stored by the
 * latest acquire and caches it with its bounds set.
 */
package com.belnonex.mobile_phone.fmail.middle.core.view;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;

import app.common.util.log.Logger;
import com.belnonex.mobile_phone.fmail.middle.core.charset.SettingsStore;

public class NonSupportIconHolder {
    /**
     * Singleton instance.
     */
    private static NonSupportIconHolder instance = new NonSupportIconHolder();

    /**
     * <p>使用コンポーネント数</p>
     */
    private static int refCount = 0;

    /**
     * リソース
     */
    private Resources resources = null;

    /**
     * 非サポートアイコンDrawable
     */
    private BitmapDrawable iconDrawable = null;

    public static synchronized void acquire(Resources resources) {
        // When no users are registered, the cached bitmap is recycled and dropped, so the next
        // getIconDrawable decodes it again from the Resources passed here; a negative count is
        // reset to 0.
        if (refCount <= 0) {
            if (instance.iconDrawable != null) {
                Bitmap bitmap = instance.iconDrawable.getBitmap();
                if (bitmap != null) {
                    bitmap.recycle();
                } else {
                    Logger.error("NonSupportIconBitmap is null.");
                }
                instance.iconDrawable = null;
            }
            refCount = 0;
        }
        instance.resources = resources;
        refCount++;
    }

    /**
     * インスタンス取得
     *
     * @return NonSupportIconHolder
     */
    public static NonSupportIconHolder getInstance() {
        return instance;
    }

    /**
     * <p>非サポートアイコンBitmapを取得</p>
     *
     * @return 非サポートアイコン
     */
    public BitmapDrawable getIconDrawable() {

        if (iconDrawable == null) {
            int nonSupportId = SettingsStore.getIconId(28);
            // 画像の取得
            Bitmap iconBm = BitmapFactory.decodeResource(resources, nonSupportId);
            iconDrawable = new BitmapDrawable(resources, iconBm);
            int width = iconDrawable.getIntrinsicWidth();
            // Intrinsic sizes below zero, which mean unknown, are clamped to 0 so the bounds stay
            // valid.
            width = (width > 0) ? width : 0;
            int height = iconDrawable.getIntrinsicHeight();
            height = (height >0) ? height : 0;   
            iconDrawable.setBounds(0, 0, width, height);
        }
        return iconDrawable;
    }
}
