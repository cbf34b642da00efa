/*
 * Dismisses the activity's showing popup when the observed area reaches set sizes measured in dp.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import android.content.Context;

import com.belnonex.mobile_phone.nxmail.layout.ScrollBoundsListener;
import com.belnonex.mobile_phone.nxmail.util.MailUtil;

class LayoutSizeListener implements ScrollBoundsListener {

    final SMSWriterActivity activity;

    LayoutSizeListener(SMSWriterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onBoundsChanged(int w, int h, int oldw, int oldh) {
        // Pixels are converted to dp so the limits mean the same on any density. Example: 600 by
        // 400 dp closes the popup, 400 by 450 keeps it, 400 by 600 closes it; a width of exactly
        // 500 matches neither case.
        int width = MailUtil.pxToDp((Context) activity, (float) w);
        int height = MailUtil.pxToDp((Context) activity, (float) h);

        if (((width > 500 && height > 300) || (width < 500 && height > 500))
                && (activity.popupWindow != null && activity.popupWindow.isShowing())) {
            activity.popupWindow.dismiss();
        }
    }
}
