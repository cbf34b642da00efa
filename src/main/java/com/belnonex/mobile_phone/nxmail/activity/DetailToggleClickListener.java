/*
 * Toggles the writer's detail area between two layouts with paired slide animations. A click first
 * starts loaderThread if needed and hides the soft keyboard, then reads upsideLayout's visibility
 * to pick the direction: GONE shows it and sets detailState to 2, VISIBLE hides it and sets
 * detailState to 1. ReplyTabAnimationListener receives true or false to match the direction.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;

import com.belnonex.mobile_phone.nxmail.R;

class DetailToggleClickListener implements View.OnClickListener {
    final SMSWriterActivity activity;
    DetailToggleClickListener(SMSWriterActivity activity, SmsWriterHandler handler) {
        this.activity = activity;
    }
    @Override
        public void onClick(View v) {
            // The loader starts only when there is raw body text and a thread object that is not
            // running.
            if (activity.rawBodyText != null) {
                if (activity.loaderThread != null && !activity.loaderThread.isAlive()) {
                    activity.loaderThread.start();
                }
            }

            // A null current focus makes getCurrentFocus().getWindowToken() throw; the catch
            // prints it and the toggle still runs.
            try {
                if (((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE)).isActive()) {
                    ((InputMethodManager) activity
                     .getSystemService(Context.INPUT_METHOD_SERVICE))
                    .hideSoftInputFromWindow(activity
                            .getCurrentFocus().getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
                }
            } catch (Exception e) {//NOSONAR
        	    e.printStackTrace();
            }

            Animation hideAnimation;
            Animation hideAnimationTo;
            Animation visibleAnimation;
            Animation visibleAnimationTo;
            Animation.AnimationListener animationListener;
            View hideView;
            View visibleView;

            // Despite its name, hideView here is upsideLayout, the view being revealed, while
            // downsideLayout plays the exit animation. An INVISIBLE upsideLayout matches neither
            // branch, so the click then only does the steps above.
            if (activity.upsideLayout.getVisibility() == View.GONE) {
                hideAnimation = AnimationUtils.loadAnimation(activity, R.anim.mailwriter_detail_enter);
                hideAnimationTo = AnimationUtils.loadAnimation(activity, R.anim.mailwriter_detail_exit);
                animationListener = new ReplyTabAnimationListener(activity, true);
                hideAnimation.setAnimationListener(animationListener);
                hideView = activity.upsideLayout;
                visibleView = activity.downsideLayout;
                hideView.setAnimation(hideAnimation);
                visibleView.setAnimation(hideAnimationTo);
                hideAnimation.start();
                hideAnimationTo.start();
                hideView.setVisibility(View.VISIBLE);
                activity.detailState = 2;
            } else if(activity.upsideLayout.getVisibility() == View.VISIBLE) {

                visibleAnimation = AnimationUtils.loadAnimation(activity, R.anim.mailwriter_detail_enter_back);
                visibleAnimationTo = AnimationUtils.loadAnimation(activity, R.anim.mailwriter_detail_exit_back);
                animationListener = new ReplyTabAnimationListener(activity, false);
                // As in the other branch, the listener sits on the animation played by
                // upsideLayout, here the exit_back one as it leaves.
                visibleAnimationTo.setAnimationListener(animationListener);

                visibleView = activity.upsideLayout;
                hideView = activity.downsideLayout;
                visibleView.setAnimation(visibleAnimationTo);
                hideView.setAnimation(visibleAnimation);
                visibleAnimation.start();
                visibleAnimationTo.start();
                visibleView.setVisibility(View.GONE);
                activity.detailState = 1;
            }

        }
}
