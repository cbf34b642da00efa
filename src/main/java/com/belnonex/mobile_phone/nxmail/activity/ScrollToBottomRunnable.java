/*
 * Runnable used with the writer's handler. It shows the other editor fields, hides the address
 * layout and scrolls the form down by an offset that depends on recipient counts.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import android.view.View;

import com.belnonex.mobile_phone.nxmail.util.MailUtil;

class ScrollToBottomRunnable implements Runnable {

    final WriterHandler target;

    ScrollToBottomRunnable(WriterHandler target) {
        this.target = target;
    }

    @Override
    public void run() {
        target.activity.setOtherEditorVisibility(View.VISIBLE);
        target.activity.addressLayout.setVisibility(View.GONE);
        // All offsets are in dp and converted to pixels, with each counted recipient adding 42 dp.
        int toAddrNum = target.activity.recipientList.getRecipientCount();
        int ccAddrNum = target.activity.recipientList.getCount(0);
        int targetValue = 0;
        // When there are six or more To entries, the offset is 168 + 42 per CC, for example 2 CC
        // gives 252 dp. Six or more CC stay at 378, the same as five.
        if (toAddrNum >= 6) {
            if (ccAddrNum < 6) {
                targetValue = MailUtil.dpToPx(target.activity, (168 + (ccAddrNum * 42)));
            } else {
                targetValue = MailUtil.dpToPx(target.activity, 378);
            }
        } else {
            // With fewer than six To entries, any count(1)+count(2) gives 242 + 42 per To entry,
            // and otherwise the offset is 118 + 42 per CC. For example, 3 CC and none of the
            // others gives 244 dp.
            int bccAddrNum = target.activity.recipientList.getCount(1) + target.activity.recipientList.getCount(2);
            if (bccAddrNum > 0) {
                targetValue = MailUtil.dpToPx(target.activity, (242 + (toAddrNum * 42)));
            } else {
                targetValue = MailUtil.dpToPx(target.activity, (118 + (ccAddrNum * 42)));
            }
        }
        // scrollBy moves relative to the current position, not to an absolute offset.
        target.activity.scrollView.scrollBy(0, targetValue);
        target.activity.scrollView.setVerticalScrollBarEnabled(true);
    }

}
