package com.belnonex.mobile_phone.nxmail.layout;

import android.view.View;
import android.view.animation.Animation;

/**
 * Sets ANIMATING for the length of the animation, which blocks PanelTouchListener. At the end it
 * returns to READY, hides the handle when opened and notifies.
 */
class PanelAnimationListener implements Animation.AnimationListener {
    final Panel panel;

    PanelAnimationListener(Panel panel) {
        super();
        this.panel = panel;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        this.panel.state = PanelState.READY;
        if(this.panel.opened) {
            this.panel.handleView.setVisibility(View.GONE);
        }

        this.panel.notifyPanelState();
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
        this.panel.state = PanelState.ANIMATING;
    }
}
