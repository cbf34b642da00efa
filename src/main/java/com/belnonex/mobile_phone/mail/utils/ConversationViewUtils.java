/*
 * Scales a WebView's text zoom so conversation text reaches a desired pixel size and follows the
 * system font scale.
 */
package com.belnonex.mobile_phone.mail.utils;

import android.content.res.Resources;
import android.webkit.WebSettings;

import com.belnonex.mobile_phone.nxmail.R;

/**
 * Helper methods for conversation view creation.
 */
public class ConversationViewUtils {
    /**
     * アプリの表示テキストサイズに合わせてWebSettingsのズーム値設定を行う。
     */
    public static void setTextZoom(Resources res, WebSettings settings) {
        final float configFontScale = res.getConfiguration().fontScale;
        final int desiredPx = res.getInteger(R.integer.conversation_desired_font_size_px);
        final int unstyledPx = res.getInteger(R.integer.conversation_unstyled_font_size_px);
        final int unstyledZoomSize = settings.getTextZoom();

        // The first part is integer arithmetic, multiplied before dividing, then scaled by the
        // float. With 100, 16, 12 and 1.15: 1600/12=133, then 133×1.15=152.95, truncated to 152.
        final int styledZoomSize = (int) (unstyledZoomSize * desiredPx / unstyledPx
                * configFontScale);

        settings.setTextZoom(styledZoomSize);
    }

}
