package common.app.display.util;

import android.content.res.Resources;

/**
 * Converts density-independent pixels to pixels of the device's display.
 */
public class DpConverter {

    public static int toPixels(int dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }
}
