/*
 * Draws one text selection or insertion handle for a BodyEdit inside its own PopupWindow, and
 * turns drags on it into points passed to its SelectionHandleListener. updatePosition places the
 * handle for a text offset by storing offsetX and offsetY relative to the edit. It then shows,
 * moves or hides the popup, depending on whether the hotspot lies inside the edit's visible area.
 * onTouchEvent records the touch-down point and reports the point under the hotspot on each move;
 * updatePosition shifts that touch-down point when the edit itself moves in the window. The
 * drawables, tempLocation and visibleRect are kept on the BodyEdit and reused across calls.
 */
package com.belnonex.mobile_phone.fmail.middle.core.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.widget.PopupWindow;

class SelectionHandleView extends View {
    private boolean dragging;
    private Drawable handleDrawable;
    /**
     * Point within the drawable that marks the text position; it is set per handle kind in
     * updateHandleDrawable.
     */
    private float hotspotX;
    private int handleHeight;
    private float hotspotY;
    /**
     * Lifts the dragged point by 30% of the handle height; for a 50-pixel handle, the reported
     * point is 15 pixels above the handle's top.
     */
    private float handleYAdjust;
    private boolean flipped = false;
    final BodyEdit edit;
    private SelectionHandleListener listener;
    /**
     * Handle position relative to the edit's visible top-left, that is, content position minus
     * scroll; set by updatePosition.
     */
    private int offsetX;
    private int offsetY;
    private PopupWindow popup;
    /**
     * Window location of the edit at touch-down, or at the last compensation, used to detect the
     * edit moving during a drag.
     */
    private int lastAnchorX, lastAnchorY;
    private float touchDownY;
    /**
     * Raw touch-down point minus the handle offset, so a raw coordinate minus this value gives the
     * offset plus the finger's travel.
     */
    private float touchDownX;

    public SelectionHandleView(BodyEdit edit, SelectionHandleListener listener, int style) {
        super(edit.getContext());
        this.edit = edit;
        this.listener = listener;
        Context context = edit.getContext();

        getContext().getResources();
        // The window style attribute is looked up by name in the android package.
        int handleWindowStyleId = Resources.getSystem().getIdentifier("textSelectHandleWindowStyle", "attr", "android");

        this.popup = new PopupWindow(context, null, handleWindowStyleId);
        this.popup.setSplitTouchEnabled(true);
        // Clipping is off, so the popup may extend past the window edges, for example for a handle
        // below the last line near the bottom of the screen.
        this.popup.setClippingEnabled(false);
        this.popup.setWindowLayoutType(1002); // WindowManager.LayoutParams.TYPE_APPLICATION_SUB_PANEL

        this.updateHandleDrawable(style);
    }

    // True while dragging or when the hotspot lies inside the visible text area.
    private boolean isPositionVisible() {
        // A handle being dragged always counts as visible, so it is not hidden mid-drag.
        if (this.dragging) {
            return true;
        } else if (this.edit.shouldHideHandles()) {
            return false;
        } else {
            int topInset = this.edit.getExtendedPaddingTop();
            int bottomInset = this.edit.getExtendedPaddingBottom();
            int leftInset = this.edit.getCompoundPaddingLeft();
            int rightInset = this.edit.getCompoundPaddingRight();

            BodyEdit v = this.edit;

            int width = v.getWidth();
            int height = v.getHeight();

            if (this.edit.visibleRect == null) {
                this.edit.visibleRect = new Rect();
            }

            Rect r = this.edit.visibleRect;
            // Starts from the edit's bounds inside its padding; a 400-pixel-wide edit with 10
            // pixels of padding on each side gives left 10 and right 390, before the parents clip
            // it.
            r.left = 0 + leftInset;
            r.top = 0 + topInset;
            r.right = width - rightInset;
            r.bottom = height - bottomInset;

            ViewParent parent = v.getParent();
            // getChildVisibleRect clips r to what the parents show and returns false when none of
            // it is visible, which counts as hidden.
            if (parent != null && parent.getChildVisibleRect(v, r, null)) {
                if (this.edit.extendsBottomEdge()) {
                    // Grows the bottom by one pixel when the edit asks for it, so a hotspot lying
                    // one pixel lower still counts.
                    ++r.bottom;
                }

                int[] offsets = this.edit.tempLocation;
                v.getLocationInWindow(offsets);
                // Hotspot in window coordinates: edit location plus handle offset plus hotspot,
                // checked inclusively on all four sides.
                int x = offsets[0] + this.offsetX + (int)this.hotspotX;
                int y = offsets[1] + this.offsetY + (int)this.hotspotY;
                return (x >= r.left && x <= r.right) && (y >= r.top && y <= r.bottom);
            } else {
                return false;
            }
        }
    }

    // 0: left selection handle, 2: right selection handle, anything else: insertion handle
    public void updateHandleDrawable(int position) {
        switch (position) {
            case 0:
                if (this.edit.leftHandleDrawable == null) {
                    // Each drawable is loaded once and cached on the BodyEdit.
                    this.edit.leftHandleDrawable = this.mContext.getResources().getDrawable(this.edit.leftHandleRes);
                }
                this.handleDrawable = this.edit.leftHandleDrawable;
                // With a 40-pixel-wide drawable, the hotspot is 30 for the left handle, 10 for the
                // right and 20 for the centre; the integer division rounds down before the value
                // is stored as a float.
                this.hotspotX = 3 * this.handleDrawable.getIntrinsicWidth() / 4;
                break;
            case 2:
                if (this.edit.rightHandleDrawable == null) {
                    this.edit.rightHandleDrawable = this.mContext.getResources().getDrawable(this.edit.rightHandleRes);
                }
                this.handleDrawable = this.edit.rightHandleDrawable;
                this.hotspotX = this.handleDrawable.getIntrinsicWidth() / 4;
                break;
            default:
                if (this.edit.centerHandleDrawable == null) {
                    this.edit.centerHandleDrawable = this.mContext.getResources().getDrawable(this.edit.centerHandleRes);
                }
                this.handleDrawable = this.edit.centerHandleDrawable;
                this.hotspotX = this.handleDrawable.getIntrinsicWidth() / 2;
                break;
        }

        int hh = this.handleDrawable.getIntrinsicHeight();
        this.handleYAdjust = -0.3F * hh;
        this.hotspotY = 0.0F;
        this.handleHeight = hh;
        this.invalidate();
    }

    public boolean isDragging() {
        return this.dragging;
    }

    public boolean isShowing() {
        return this.popup.isShowing();
    }

    public void show() {
        if (this.isPositionVisible()) {
            // The view becomes the popup's content on each show, and the popup is placed at the
            // edit's window location plus the handle offset.
            this.popup.setContentView(this);
            BodyEdit v = this.edit;
            int[] locInWindow = v.tempLocation;
            v.getLocationInWindow(locInWindow);
            locInWindow[0] += this.offsetX;
            locInWindow[1] += this.offsetY;
            this.popup.showAtLocation(this.edit, Gravity.NO_GRAVITY, locInWindow[0], locInWindow[1]);
        } else {
            this.hide();
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        this.handleDrawable.setBounds(0, 0, this.getRight() - this.getLeft(), this.getBottom() - this.getTop());
        // When flipped, the drawable is drawn rotated 180 degrees about the view's centre; the
        // save and restore keep the rotation from staying on the canvas.
        if (this.flipped) {
            canvas.save();
            canvas.rotate(180.0F,
                    (float)((this.getRight() - this.getLeft()) / 2),
                    (float)((this.getBottom() - this.getTop()) / 2));
            this.handleDrawable.draw(canvas);
            canvas.restore();
        } else {
            this.handleDrawable.draw(canvas);
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The measured size is the drawable's intrinsic size, the same width and height that
        // updatePosition uses for the handle rectangle.
        this.setMeasuredDimension(this.handleDrawable.getIntrinsicWidth(), this.handleDrawable.getIntrinsicHeight());
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch(ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                float handleNewX = ev.getRawX();
                float handleNewY = ev.getRawY();
                // With offsetX 100 and a touch-down at rawX 500, touchDownX is 400; a move to rawX
                // 520 gives 120 plus the hotspot, which is the offset plus 20 pixels of travel.
                float touchPointX = handleNewX - this.touchDownX + this.hotspotX;
                float touchPointY = handleNewY - this.touchDownY + this.hotspotY + this.handleYAdjust;
                this.listener.onDragMoved(this, Math.round(touchPointX), Math.round(touchPointY));
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                this.dragging = false;
                break;
            case MotionEvent.ACTION_DOWN:
                float touchDownX = ev.getRawX();
                float touchDownY = ev.getRawY();
                this.touchDownX = touchDownX - (float)this.offsetX;
                this.touchDownY = touchDownY - (float)this.offsetY;

                BodyEdit v = this.edit;
                int[] location = v.tempLocation;
                v.getLocationInWindow(location);

                // The anchor is recorded at touch-down so that updatePosition can compensate if
                // the edit moves in the window during the drag.
                this.lastAnchorX = location[0];
                this.lastAnchorY = location[1];
                this.dragging = true;
                break;
            default:
                break;
        }
        // Every touch is consumed, including actions that the switch ignores.
        return true;
    }

    public void hide() {
        this.dragging = false;
        this.popup.dismiss();
    }

    void updatePosition(int offset, boolean belowLine) {
        int width = handleDrawable.getIntrinsicWidth();
        int height = handleDrawable.getIntrinsicHeight();

        // The handle goes below the bottom of the offset's line or, when belowLine is false, a
        // full handle height above the line's top.
        int line = this.edit.getLayout().getLineForOffset(offset);

        int top = this.edit.getLayout().getLineTop(line);
        int bottom = this.edit.getLayout().getLineBottom(line);

        Rect r = BodyEdit.TEMP_RECT;
        // Subtracting hotspotX puts the hotspot, not the drawable's left edge, on the caret's X.
        int x = (int) (this.edit.getLayout().getPrimaryHorizontal(offset) - hotspotX);
        r.left = this.edit.getScrollX() + x;

        int y = belowLine ? bottom : top - handleHeight;
        r.top = this.edit.getScrollY() + y;

        r.right = r.left + width;
        r.bottom = r.top + height;

        // ensureVisibleRect receives the rectangle in scrolled content coordinates, and whatever
        // it leaves in r is read back. The scroll as it stands afterwards is then subtracted to
        // give offsets relative to the visible edit.
        edit.ensureVisibleRect(r);

        int left = r.left;
        int top2 = r.top;

        this.offsetX = left - this.edit.getScrollX();
        this.offsetY = top2 - this.edit.getScrollY();

        if (isPositionVisible()) {
            int[] offsets = null;
            if (this.popup.isShowing()) {
                BodyEdit v = this.edit;
                offsets = v.tempLocation;
                v.getLocationInWindow(offsets);
                // An open popup is moved in place at the view's current size; a closed one goes
                // through show, which checks visibility again.
                this.popup.update(
                        offsets[0] + this.offsetX,
                        offsets[1] + this.offsetY,
                        getRight() - getLeft(),
                        getBottom() - getTop());
            } else {
                show();
            }

            if (this.dragging) {
                if (offsets == null) {
                    BodyEdit v = this.edit;
                    offsets = v.tempLocation;
                    v.getLocationInWindow(offsets);
                }

                // If the edit moved in the window during the drag, the touch-down point shifts by
                // the same amount. A move from y 200 to y 150 lowers touchDownY by 50, so the next
                // reported Y grows by 50, matching the finger's new place relative to the text.
                if (offsets[0] != this.lastAnchorX || offsets[1] != this.lastAnchorY) {
                    touchDownX += (offsets[0] - this.lastAnchorX);
                    touchDownY += (offsets[1] - this.lastAnchorY);
                    lastAnchorX = offsets[0];
                    lastAnchorY = offsets[1];
                }
            }
        } else {
            hide();
        }
    }
}
