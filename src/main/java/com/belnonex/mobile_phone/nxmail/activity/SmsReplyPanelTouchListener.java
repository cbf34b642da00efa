/*
 * Turns a vertical drag on the detail button into moving the upper panel step by step, then on
 * release animates it to fully open or closed. ACTION_DOWN records the start point and a drag
 * offset. ACTION_MOVE adjusts parentLayout's top padding by each step once the finger has moved
 * more than 10 px. ACTION_UP starts loaderThread when rawBodyText and loaderThread are set and the
 * thread is not alive, then animates.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import com.belnonex.mobile_phone.nxmail.R;

/**
 * A vertical drag on the detail button reveals or hides the original message (upsideLayout) by
 * shifting parentLayout's top padding. detailState is set to 2 while it shows and to 1 when hidden.
 */
class SmsReplyPanelTouchListener implements View.OnTouchListener {

    private final SMSWriterActivity activity;

    /**
     * y at ACTION_DOWN; the total move is measured from it, and it is reset to 0 on release.
     */
    private float touchDownY;
    /**
     * y of the previous handled move, so each step is the change since then rather than since the
     * press.
     */
    private float lastY;
    /**
     * Height used for the open-range check; refreshed from upsideLayout on every step.
     */
    private int panelHeight = 0;
    /**
     * Set once a move passes the threshold; onTouch returns it, so events are consumed only during
     * a drag.
     */
    private boolean swiping;
    /**
     * True when this gesture made the upper panel visible.
     */
    private boolean scrolled;
    /**
     * A third of downsideLayout's height, rounded up: 300 gives 302 / 3 = 100, and 301 gives 101.
     */
    private int dragOffset;

    SmsReplyPanelTouchListener(final SMSWriterActivity activity) {
        super();
        this.activity = activity;
        this.touchDownY = 0;
        this.lastY = 0;
        this.panelHeight = 0;
        this.swiping = false;
        this.scrolled = false;
        this.dragOffset = 0;
    }

    @Override
    public boolean onTouch(View v, MotionEvent m) {
        float y = m.getY();

        switch (m.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchDownY = y;
                lastY = y;
                swiping = false;
                scrolled = false;
                dragOffset = (this.activity.downsideLayout.getHeight() + 2) / 3;
                break;
            case MotionEvent.ACTION_MOVE:
                int move = (int) (y - touchDownY);
                // Moves within 10 px of the press in either direction are ignored; for example, a
                // move of 8 changes nothing.
                if (move > 10 || move < -10) {
                    int step = (int) (y - lastY);
                    lastY = y;
                    if (this.activity.upsideLayout.getVisibility() == View.GONE) {
                        this.activity.upsideLayout.setVisibility(View.VISIBLE);
                        // The panel is first pulled up by half of downsideLayout's height, rounded
                        // up; for example, 301 gives 151.
                        this.panelHeight = (this.activity.downsideLayout.getHeight() + 1) / 2;
                        this.activity.parentLayout.setPadding(0, -this.panelHeight, 0, 0);
                        scrolled = true;
                    }

                    this.panelHeight = this.activity.upsideLayout.getHeight();
                    // With panelHeight 200 and padding -50, a step of +20 gives -30 and the
                    // padding follows it. A step of +60 gives 10, which clamps to 0 and shows the
                    // close icon. A step of -160 gives -210, past the panel's height.
                    int panelTop = this.activity.parentLayout.getPaddingTop() + step;
                    if (panelTop >= 0) {
                        this.activity.parentLayout.setPadding(0, 0, 0, 0);
                        this.activity.detailButton
                                .setBackgroundResource(R.drawable.composer_reply_tab_close);
                        this.activity.detailState = 2;
                    } else if ((this.panelHeight + panelTop) >= 0) {
                        this.activity.parentLayout.setPadding(0, panelTop, 0, 0);
                        this.activity.detailState = 2;
                    } else if (!scrolled || move <= 0) {
                        this.activity.upsideLayout.setVisibility(View.GONE);
                        this.activity.parentLayout.setPadding(0, 0, 0, 0);
                        this.activity.detailButton.setBackgroundResource(R.drawable.composer_reply_tab);
                        this.activity.detailState = 1;
                    } else {
                        if (panelTop >= 0) {
                            this.activity.parentLayout.setPadding(0, 0, 0, 0);
                            this.activity.detailButton
                                    .setBackgroundResource(R.drawable.composer_reply_tab_close);
                        } else {
                            this.activity.parentLayout.setPadding(0, panelTop, 0, 0);
                        }
                        this.activity.detailState = 2;
                    }
                    swiping = true;
                }
                break;
            case MotionEvent.ACTION_UP:
                touchDownY = 0;
                // A release without a drag only resets touchDownY and returns false.
                if (swiping) {
                    if (this.activity.rawBodyText != null && this.activity.loaderThread != null
                            && !this.activity.loaderThread.isAlive()) {
                        this.activity.loaderThread.start();
                    }

                    int currentPadding = this.activity.parentLayout.getPaddingTop();
                    // Only a partly open, visible panel is animated; at padding 0 it stays as it
                    // is.
                    if (currentPadding != 0 && this.activity.upsideLayout.getVisibility() == View.VISIBLE) {
                        // The sign of the last segment, from the last move to the release point,
                        // picks the branch: a release at 400 after a move at 410 gives -10.
                        if (y - lastY < 0) {
                            int startY = (int) this.activity.downsideLayout.getY();
                            // keeping the panel open
                            int duration = SMSWriterActivity.getAnimationDuration(this.activity,
                                    startY - dragOffset);
                            Animation contentAnim = new TranslateAnimation(0, 0,
                                    startY - dragOffset, 0);
                            contentAnim.setDuration(duration);

                            Animation replyPanelAnim = new TranslateAnimation(0, 0,
                                    startY - dragOffset, 0);
                            replyPanelAnim.setDuration(duration);

                            replyPanelAnim.setAnimationListener(new ReplyTabAnimationListener(this.activity,
                                    true));

                            this.activity.downsideLayout.startAnimation(contentAnim);
                            this.activity.upsideLayout.startAnimation(replyPanelAnim);
                            // Padding is zeroed right after the animations start, so the layout
                            // settles open while they play from the offset.
                            this.activity.parentLayout.setPadding(0, 0, 0, 0);
                            this.activity.detailState = 2;
                        } else {
                            // closing the panel
                            int replyHeight = this.activity.upsideLayout.getHeight();
                            // endY is the visible part of the panel; for example, height 200 with
                            // padding -120 gives 80. The content animates from endY below its
                            // place back to it, while the panel moves up by the same amount.
                            int endY = replyHeight + currentPadding;
                            int duration = SMSWriterActivity.getAnimationDuration(this.activity, endY);
                            Animation contentAnim = new TranslateAnimation(0, 0, endY, 0);
                            contentAnim.setDuration(duration);

                            Animation replyPanelAnim = new TranslateAnimation(0, 0, 0,
                                    -replyHeight - currentPadding);
                            replyPanelAnim.setDuration(duration);

                            replyPanelAnim.setAnimationListener(new ReplyTabAnimationListener(this.activity,
                                    false));

                            this.activity.downsideLayout.startAnimation(contentAnim);
                            this.activity.upsideLayout.startAnimation(replyPanelAnim);
                            this.activity.upsideLayout.setVisibility(View.GONE);
                            this.activity.parentLayout.setPadding(0, 0, 0, 0);
                            this.activity.detailState = 1;
                        }
                    }
                }
                break;
            default:
                break;
        }
        return swiping;
    }
}
