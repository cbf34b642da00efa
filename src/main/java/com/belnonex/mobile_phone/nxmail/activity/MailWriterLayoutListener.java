package com.belnonex.mobile_phone.nxmail.activity;

import com.belnonex.mobile_phone.nxmail.layout.ScrollBoundsListener;
import com.belnonex.mobile_phone.nxmail.util.MailUtil;

/**
 * Size changes of the writer's root layout. Sizes are in dp: the popups are closed when the area
 * is over 500x300, or narrower than 500 and taller than 500, as on the SMS writer.
 */
class MailWriterLayoutListener implements ScrollBoundsListener {
    final MailWriterActivity activity;

    MailWriterLayoutListener(MailWriterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onBoundsChanged(int w, int h, int oldw, int oldh) {
        int width = MailUtil.pxToDp(activity, (float) w);
        int height = MailUtil.pxToDp(activity, (float) h);
        if ((width > 500 && height > 300) || (width < 500 && height > 500)) {
            if (activity.dropDownPopup != null && activity.dropDownPopup.isShowing()) {
                activity.dropDownPopup.dismiss();
            }
            if (activity.optionsPopup != null && activity.optionsPopup.isShowing()) {
                activity.optionsPopup.dismiss();
            }
        }
    }
}
