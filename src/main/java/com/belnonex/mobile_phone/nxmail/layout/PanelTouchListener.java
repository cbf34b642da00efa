package com.belnonex.mobile_phone.nxmail.layout;

import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Ignores touches while the panel animates. Returns false, so the panel's own handling still runs.
 */
class PanelTouchListener implements View.OnTouchListener {
    final Panel panel;
    int offsetX;
    int offsetY;
    boolean dragging;

    PanelTouchListener(Panel panel) {
        super();
        this.panel = panel;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if(this.panel.state == PanelState.ANIMATING) {
            return false;
        }

        int action = event.getAction();
        if(action == MotionEvent.ACTION_DOWN) {
            this.panel.locked = false;
            if(this.panel.isFloating) {
                this.panel.bringToFront();
            }

            this.offsetX = 0;
            this.offsetY = 0;
            // With the handle gone, the drag starts preset one handle size away along the panel's
            // axis, and later events are shifted back by the same amount.
            if(this.panel.handleView.getVisibility() == View.GONE) {
                if(this.panel.orientation == LinearLayout.VERTICAL) {
                    this.offsetY = this.panel.position != 0 ? 1 : -1;
                }
                else {
                    this.offsetX = this.panel.position != 2 ? 1 : -1;
                }
            }

            this.dragging = true;
        }
        else {
            if(this.dragging) {
                int scaledX = this.offsetX * this.panel.handleWidth;
                int scaledY = this.offsetY * this.panel.handleHeight;
                // The crossed names are deliberate: gestureListener keeps the vertical total in
                // distanceX and the horizontal total in distanceY, as its onScroll does.
                this.panel.gestureListener.distanceY = ((float)scaledX);
                this.panel.gestureListener.distanceX = ((float)scaledY);
                this.dragging = false;
                this.offsetX = -scaledX;
                this.offsetY = -scaledY;
            }

            event.offsetLocation(((float)this.offsetX), ((float)this.offsetY));
        }

        if(!this.panel.gestureDetector.onTouchEvent(event)) {
            // An up that the gesture detector does not consume, that is no fling, settles the
            // panel from wherever the drag left it.
            if(action == MotionEvent.ACTION_UP) {
                this.panel.post(this.panel.animationRunner);
            }
        }

        return false;
    }
}
