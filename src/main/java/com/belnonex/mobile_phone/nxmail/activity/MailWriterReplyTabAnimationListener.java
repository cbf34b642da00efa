/*
 * When the reply-tab animation ends, sets the writer's detail button background to the closed tab
 * image if closeTab was set at construction, and to the normal tab image otherwise.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import android.view.animation.Animation;

import com.belnonex.mobile_phone.nxmail.R;

class MailWriterReplyTabAnimationListener implements Animation.AnimationListener {
    final MailWriterActivity activity;
    boolean closeTab = false;
    
    public MailWriterReplyTabAnimationListener(MailWriterActivity mailwriteractivity, boolean flag) {
        activity = mailwriteractivity;
        closeTab = flag;
    }
    
    /**
     * The background changes only after the animation finishes; start and repeat events are
     * ignored.
     */
    @Override
	public void onAnimationEnd(Animation animation) {
        if (closeTab) {
            activity.detailButton.setBackgroundResource(R.drawable.composer_reply_tab_close);
        } else {
            activity.detailButton.setBackgroundResource(R.drawable.composer_reply_tab);
        }
    }
    
    @Override
	public void onAnimationRepeat(Animation animation) {
    }
    
    @Override
	public void onAnimationStart(Animation animation) {
    }
}
