package com.belnonex.mobile_phone.nxmail.layout;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.LinearLayout;

/**
 * Turns detector callbacks into panel offsets along the panel's axis.
 */
class PanelGestureListener implements GestureDetector.OnGestureListener {
    float distanceX;
    float distanceY;
    final Panel panel;

    PanelGestureListener(Panel panel) {
        super();
        this.panel = panel;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        this.panel.animationStarted = false;
        this.distanceX = 0f;
        this.distanceY = 0f;
        this.panel.prepareAnimation();
        return true;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        this.panel.state = PanelState.FLYING;
        // Only the velocity along the panel's axis is kept.
        this.panel.startOffset = this.panel.orientation == LinearLayout.VERTICAL ? velocityY : velocityX;
        this.panel.post(this.panel.animationRunner);
        return true;
    }

    @Override
    public void onLongPress(MotionEvent e) {
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        this.panel.state = PanelState.TRACKING;
        float offsetY = 0f;
        float offsetX = 0f;
        if(this.panel.orientation == LinearLayout.VERTICAL) {
            // The detector reports previous minus current, so subtracting builds up the finger
            // travel since the down.
            this.distanceX -= distanceY;
            if(this.panel.position == 0) {
                offsetY = this.panel.clamp(this.distanceX, -this.panel.handleHeight, 0);
            }
            else {
                offsetY = this.panel.clamp(this.distanceX, 0, this.panel.handleHeight);
            }
        }
        else {
            // When the horizontal total sits exactly at -handleWidth, a step below it or within 50
            // px of it is dropped, and offsetX is held there.
            if(this.distanceY == (-((float)this.panel.handleWidth))) {
                if(this.distanceY > distanceX || Math.abs(this.distanceY - distanceX) < 50f) {
                    this.panel.offsetX = this.distanceY;
                    return true;
                }
            }

            this.distanceY -= distanceX;
            if(this.panel.position == 2) {
                offsetX = this.panel.clamp(this.distanceY, -this.panel.handleWidth, 0);
            }
            else {
                offsetX = this.panel.clamp(this.distanceY, 0, this.panel.handleWidth);
            }
        }

        // The panel is redrawn only when the offset actually changed.
        if(offsetX != this.panel.offsetX || offsetY != this.panel.offsetY) {
            this.panel.offsetX = offsetX;
            this.panel.offsetY = offsetY;
            this.panel.invalidate();
        }

        return true;
    }

    @Override
    public void onShowPress(MotionEvent e) {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }
}
