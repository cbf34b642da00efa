/*
 * Once the reply-tab animation ends, sets the detail button's background to the closed-tab
 * drawable when closed is true and to the open-tab drawable otherwise. Animation start and repeat
 * do nothing, and closed is read only at the end.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import android.view.animation.Animation;

import com.belnonex.mobile_phone.nxmail.R;

class ReplyTabAnimationListener implements Animation.AnimationListener {
    public ReplyTabAnimationListener(SMSWriterActivity activity, boolean closed) {
        this.activity = activity;
        this.closed = false;
        this.closed = closed;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        if(this.closed) {
            this.activity.detailButton.setBackgroundResource(R.drawable.composer_reply_tab_close);
        } else {
            this.activity.detailButton.setBackgroundResource(R.drawable.composer_reply_tab);
        }

    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    boolean closed;
    final SMSWriterActivity activity;
}
