/*
 * LinearLayout with a content child and a handle child, both named by styled attributes, that
 * opens and closes by showing or hiding the handle. The position attribute chooses the axis and
 * whether the handle comes before or after the content. A PanelState field moves from READY to
 * ABOUT_TO_ANIMATE through setOpen or prepareAnimation. In TRACKING or FLYING, dispatchDraw shifts
 * the drawing by offsetX and offsetY. The helper listeners and the animator receive this panel and
 * work on its package-visible fields, and notifyPanelState applies the matching background and
 * informs the listener.
 */
package com.belnonex.mobile_phone.nxmail.layout;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.Animation;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.belnonex.mobile_phone.nxmail.IconResourceIds;

public class Panel extends LinearLayout {

    // positions 0 and 1 lay the panel out vertically, others horizontally
    int position;

    /**
     * Set once in the constructor: VERTICAL for positions 0 and 1, HORIZONTAL otherwise.
     * dispatchDraw uses it to choose the shift axis.
     */
    int orientation;

    /**
     * Becomes true in onAttachedToWindow when the parent is a FrameLayout, and is never set back
     * to false here.
     */
    boolean isFloating;

    View handleView;

    /**
     * Read from attribute index 7. Values outside 0 to 1 are replaced by 0. A positive value makes
     * the handle fill its parent along the layout axis.
     */
    private float handleFraction;

    boolean opened;

    boolean locked;

    private Drawable openedBackground;

    /**
     * handleWidth and handleHeight are refreshed on every layout pass, and dispatchDraw uses one
     * of them as the initial shift.
     */
    int handleWidth;

    int handleHeight;

    private int contentId;

    private int handleId;

    float offsetX;

    float offsetY;

    boolean useAnimation;

    int animationDuration;

    float startOffset;

    /**
     * Makes sure the initial shift in dispatchDraw is applied at most once while the flag stays
     * true.
     */
    boolean animationStarted;

    Interpolator interpolator;

    private PanelStateListener panelListener;

    private Drawable closedBackground;

    private View contentView;

    PanelState state;

    GestureDetector gestureDetector;

    PanelGestureListener gestureListener;

    public Panel(Context context, AttributeSet attrs) {
        super(context, attrs);

        locked = false;
        animationStarted = false;

        // The indices read below must match the order of IconResourceIds.resourceIds. The defaults
        // are 750 for the duration, 1 for the position and no animation.
        TypedArray a =  context.obtainStyledAttributes(attrs,
                IconResourceIds.resourceIds);

        animationDuration = a.getInteger(0, 750);

        position = a.getInteger(6, 1);
        useAnimation = a.getBoolean(4, false);
        handleFraction = a.getFraction(7, 0, 1, 0);
        if (handleFraction < 0 || handleFraction > 1) {
            handleFraction = 0;
        }
        closedBackground = a.getDrawable(5);
        openedBackground = a.getDrawable(1);
        contentId = a.getResourceId(3, 0);
        handleId = a.getResourceId(2, 0);

        // Both child ids are required. The TypedArray is recycled before the throw as well as on
        // the normal path.
        if (contentId == 0 || handleId == 0) {
            IllegalArgumentException e = new IllegalArgumentException(
                    a.getPositionDescription() +
                    ": The attribute is required and must refer to a valid child.");
            a.recycle();
            throw e;
        }
        a.recycle();

        int orient = ( (position == 0) || (position == 1) ) ? VERTICAL : HORIZONTAL;
        orientation = orient;
        setOrientation(orient);

        state = PanelState.READY;

        gestureListener = new PanelGestureListener(this);

        gestureDetector = new GestureDetector(context, gestureListener);
        // Long presses are not reported to gestureListener.
        gestureDetector.setIsLongpressEnabled(false);

        setBaselineAligned(false);

    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // On the first draw after entering ABOUT_TO_ANIMATE while not opened, the canvas is
        // shifted by the handle's size, negated for positions 0 and 2 where the handle comes
        // first. For example, with position 0 and a vertical layout, a handleHeight of 40 gives
        // translate(0, -40).
        if (state == PanelState.ABOUT_TO_ANIMATE && !opened && !animationStarted) {
            int dPosition = orientation == VERTICAL ? handleHeight: handleWidth;

            if (position == 2 || position == 0) {
                dPosition = -dPosition;
            }
            if (orientation == VERTICAL) {
                canvas.translate(0, dPosition);
            }
            else {
                canvas.translate(dPosition, 0);
            }
            animationStarted = true;
        }

        // During a drag or a fling, the whole drawing moves by the offsets, which the helper
        // classes update.
        if (state == PanelState.TRACKING || state == PanelState.FLYING) {
            canvas.translate(offsetX, offsetY);
        }

        super.dispatchDraw(canvas);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        ViewParent parent = getParent();
        if (parent != null && (parent instanceof FrameLayout)) {
            isFloating = true;
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // Children are looked up here because they do not exist yet when the constructor runs.
        contentView = findViewById(contentId);

        if (contentView == null) {
            String name = getResources().getResourceEntryName(contentId);
            throw new RuntimeException("Your Panel must have a child View whose id attribute is " +
                    "'R.id." + name + "'");
        }
        contentView.setOnTouchListener(touchListener);

        handleView = findViewById(handleId);

        if (handleView == null) {
            String name = getResources().getResourceEntryName(handleId);
            throw new RuntimeException("Your Panel must have a child View whose id attribute is " +
                    "'R.id." + name + "'");
        }

        // Both children are removed and added back so that the handle comes first for positions 0
        // and 2, and the content comes first otherwise, whatever their order in the XML.
        removeView(contentView);
        removeView(handleView);
        if (position == 0 || position == 2) {
            addView(handleView);
            addView(contentView);
        }
        else {
            addView(contentView);
            addView(handleView);
        }

        if (openedBackground != null) {
            contentView.setBackgroundDrawable(openedBackground);
        }

        // The handle starts GONE, so isHandleVisible() is false until setOpen or an animation
        // shows it.
        handleView.setClickable(true);
        handleView.setVisibility(View.GONE);

        if (handleFraction > 0) {
            ViewGroup.LayoutParams params = handleView.getLayoutParams();
            if (orientation==VERTICAL) {
                params.height = ViewGroup.LayoutParams.FILL_PARENT;
            } else {
                params.width = ViewGroup.LayoutParams.FILL_PARENT;
            }
            handleView.setLayoutParams(params);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        // These sizes are read after super.onLayout so they reflect the layout that has just been
        // done.
        handleWidth = handleView.getWidth();
        handleHeight = handleView.getHeight();
    }

    /**
     * When the drawable for the current state is null, the content background is left unchanged.
     * The listener is then told opened or closed according to the opened flag.
     */
    final void notifyPanelState() {
        if (opened && openedBackground != null) {
            contentView.setBackgroundDrawable(openedBackground);
        }
        else if (!opened && closedBackground != null) {
            contentView.setBackgroundDrawable(closedBackground);
        }

        if (panelListener != null) {
            if (opened) {
                panelListener.onPanelOpened(this);
            } else {
                panelListener.onPanelClosed(this);
            }
        }
    }

    /**
     * Field initializers run right after the super constructor and before the constructor body, so
     * touchListener already exists when onFinishInflate attaches it.
     */
    View.OnTouchListener touchListener = new PanelTouchListener(this);

    Runnable animationRunner = new PanelAnimator(this);

    Animation.AnimationListener animationListener = new PanelAnimationListener(this);

    public boolean isHandleVisible() {
        return (handleView.getVisibility() == View.VISIBLE);
    }

    public boolean isOpen() {
        return opened;
    }

    public boolean isLocked() {
        return locked;
    }

    public void setPanelListener(PanelStateListener listener) {
        panelListener = listener;
    }

    public void setInterpolator(Interpolator interpolator) {
        this.interpolator = interpolator;
    }

    public boolean setOpen(boolean opening, boolean animate) {
        // This acts only from READY and only when the handle's visibility differs from opening.
        // Opening while the handle is already visible returns false.
        if (state == PanelState.READY && (isHandleVisible() ^ opening)) {
            // Because the condition requires the visibility to differ from opening, opened ends up
            // equal to the handle's visibility before the change.
            opened = !opening;
            if (animate) {
                state = PanelState.ABOUT_TO_ANIMATE;
                if (!opened) {
                    handleView.setVisibility(View.VISIBLE);
                }
                // animationRunner runs later on the UI thread, after the handle has been made
                // visible for an opening.
                Panel.this.post(animationRunner);
            } else {
                handleView.setVisibility(opening ? View.VISIBLE : View.GONE);
                notifyPanelState();
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * Limits value to the range [min, max].
     */
    float clamp(float value, int min, int max) {
        // For example, clamp(150, 0, 100) returns 100 and clamp(-5, 0, 100) returns 0.
        return Math.min(Math.max(value, min), max);
    }

    /**
     * Does the same as the animated branch of setOpen, but takes no target and does not post the
     * runner. opened records the current handle visibility.
     */
    public boolean prepareAnimation() {
        if (state != PanelState.READY) { return false; }
        state = PanelState.ABOUT_TO_ANIMATE;
        opened = (handleView.getVisibility() == View.VISIBLE);
        if (!opened) {
            handleView.setVisibility(View.VISIBLE);
        }
        return true;
    }

    /**
     * Sets the state with no check, so callers must keep the READY and animation sequence
     * consistent.
     */
    public void setState(PanelState state) {
        this.state = state;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }
}
