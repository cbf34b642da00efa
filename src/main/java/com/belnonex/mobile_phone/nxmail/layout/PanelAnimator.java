package com.belnonex.mobile_phone.nxmail.layout;

import android.view.View;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;

/**
 * Settles the panel after a drag, fling or release by animating to the open or closed end.
 */
class PanelAnimator implements Runnable {
    final Panel panel;

    PanelAnimator(Panel panel) {
        super();
        this.panel = panel;
    }

    @Override
    public void run() {
        int duration = 0;
        if(this.panel.state == PanelState.FLYING) {
            boolean topOrLeft = this.panel.position == 0 || this.panel.position == 2?true:false;
            // For a fling, only the sign of the velocity sets opened. With position 0 or 2, a
            // negative velocity gives true; otherwise a positive one does.
            this.panel.opened = this.panel.startOffset > 0f ^ topOrLeft;
        }

        int fromX;
        int toX;
        int fromY;
        int toY;
        if(this.panel.orientation == LinearLayout.VERTICAL) {
            fromY = this.panel.handleHeight;
            if(!this.panel.opened) {
                if(this.panel.position == 0) {
                    fromY = -fromY;
                }

                toY = 0;
            }
            else {
                if(this.panel.position == 0) {
                    fromY = -fromY;
                }

                toY = fromY;
                fromY = 0;
            }

            if(this.panel.state == PanelState.TRACKING) {
                // After a drag, the panel goes to whichever end is nearer. Example: handleHeight
                // 200, position 1, closed, offsetY 150: 150 is nearer 200 than 0, so opened flips
                // and the target is 200.
                if(Math.abs(this.panel.offsetY - fromY) < Math.abs(this.panel.offsetY - toY)) {
                    this.panel.opened = !this.panel.opened;
                }
                else {
                    fromY = toY;
                }

                int current = (int)this.panel.offsetY;
                toY = fromY;
                fromY = current;
            }
            else if(this.panel.state == PanelState.FLYING) {
                fromY = ((int)this.panel.offsetY);
            }

            if(this.panel.state == PanelState.FLYING && this.panel.useAnimation) {
                // Time is distance over fling speed, at least 20 ms. Example: 300 px at 1500 px/s
                // gives 200 ms.
                duration = Math.max(((int)(Math.abs((toY - fromY) / this.panel.startOffset) * 1000f)), 20);
            }
            else {
                // Scaled so that a full handle height takes animationDuration.
                duration = Math.abs(toY - fromY) * this.panel.animationDuration / this.panel.handleHeight;
            }

            toX = 0;
            fromX = 0;
        }
        else {
            fromX = this.panel.handleWidth;
            if(!this.panel.opened) {
                if(this.panel.position == 2) {
                    fromX = -fromX;
                }

                toX = 0;
            }
            else {
                if(this.panel.position == 2) {
                    fromX = -fromX;
                }

                toX = fromX;
                fromX = 0;
            }

            if(this.panel.state == PanelState.TRACKING) {
                if(Math.abs(this.panel.offsetX - fromX) < Math.abs(this.panel.offsetX - toX)) {
                    this.panel.opened = !this.panel.opened;
                }
                else {
                    fromX = toX;
                }

                int current = (int)this.panel.offsetX;
                toX = fromX;
                fromX = current;
            }
            else if(this.panel.state == PanelState.FLYING) {
                fromX = ((int)this.panel.offsetX);
            }

            if(this.panel.state == PanelState.FLYING && this.panel.useAnimation) {
                if(this.panel.handleWidth == 0) {
                    fromY = 0;
                    toY = 0;
                }
                else {
                    // Horizontal travel takes 200 ms per full handleWidth. With handleWidth 0,
                    // duration stays 0 and the panel settles at once.
                    duration = Math.abs(toX - fromX) * 200 / this.panel.handleWidth;
                    toY = 0;
                    fromY = 0;
                }
            }
            else if(this.panel.handleWidth == 0) {
                fromY = 0;
                toY = 0;
            }
            else {
                duration = Math.abs(toX - fromX) * 200 / this.panel.handleWidth;
                toY = 0;
                fromY = 0;
            }
        }

        // The drag offsets are cleared because the animation now carries the translation.
        this.panel.offsetY = 0f;
        this.panel.offsetX = 0f;
        // A zero duration finishes at once with the same steps PanelAnimationListener runs at the
        // end of an animation.
        if(duration == 0) {
            this.panel.state = PanelState.READY;
            if(this.panel.opened) {
                this.panel.handleView.setVisibility(View.GONE);
            }

            this.panel.notifyPanelState();
            return;
        }

        TranslateAnimation animation = new TranslateAnimation(((float)fromX), ((float)toX), ((float)fromY), ((float)toY));
        animation.setDuration(((long)duration));
        animation.setAnimationListener(this.panel.animationListener);
        if(this.panel.state == PanelState.FLYING && this.panel.useAnimation) {
            animation.setInterpolator(new LinearInterpolator());
        }
        else if(this.panel.interpolator != null) {
            animation.setInterpolator(this.panel.interpolator);
        }

        this.panel.startAnimation(animation);
    }
}
