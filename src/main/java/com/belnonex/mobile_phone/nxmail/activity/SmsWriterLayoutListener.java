/*
 * Dismisses the SMS writer's popup when the layout bounds change to certain sizes, measured in dp.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import com.belnonex.mobile_phone.nxmail.layout.ScrollBoundsListener;
import com.belnonex.mobile_phone.nxmail.util.MailUtil;

class SmsWriterLayoutListener implements ScrollBoundsListener {
    final SMSWriterActivity activity;

    SmsWriterLayoutListener(SMSWriterActivity sMSWriterActivity) {
        this.activity = sMSWriterActivity;
    }

    @Override
    public void onBoundsChanged(int w, int h, int oldw, int oldh) {
        w = MailUtil.pxToDp(this.activity, (float) w);
        h = MailUtil.pxToDp(this.activity, (float) h);
        // Both sizes are converted from px to dp first. For example, 600 by 400 dp dismisses the
        // popup, 400 by 600 dismisses it, and 400 by 400 keeps it. A width of exactly 500 never
        // dismisses it.
        if (((w > 500 && h > 300) || (w < 500 && h > 500)) && this.activity.popupWindow != null && this.activity.popupWindow.isShowing()) {
            this.activity.popupWindow.dismiss();
        }
    }
}
