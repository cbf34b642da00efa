/*
 * Renders one action-bar menu entry as a single-line TextView that carries an icon and an optional
 * label. setIcon and setLabel store their input and then call updateLayout. updateLayout places
 * the icon above the text in stacked mode or to its left otherwise, sets the padding and decides
 * whether the label is shown. onConfigurationChanged reruns the same layout, and onMeasure
 * enforces a minimum width and centers an icon-only entry. The label also serves as the content
 * description, which the accessibility overrides add to events.
 */
package com.belnonex.mobile_phone.fjbrightjar.widget;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.widget.TextView;

import com.belnonex.mobile_phone.nxmail.R;

public class FjAbMenuItemView extends TextView implements View.OnClickListener, View.OnLongClickListener {
    private boolean adaptiveText;
    private boolean allowTextWithIcon;
    private Activity activity;
    /**
     * Left padding last set through the public setPadding; -1 means none has been set, so
     * onMeasure leaves the left padding alone.
     */
    private int customPaddingLeft;
    private float density;
    private Drawable icon;
    private int iconSize;
    private boolean isTablet;
    private CharSequence label;
    private int minWidth;

    public FjAbMenuItemView(Context context) {
        this(context, (AttributeSet) null);
    }

    public FjAbMenuItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FjAbMenuItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.isTablet = false;
        // The cast requires an Activity context, and any other Context throws ClassCastException
        // here; the activity is kept for the multi-window check.
        this.activity = (Activity) context;
        Resources res = context.getResources();
        this.allowTextWithIcon = true;
        // Adding 0.5 before the int cast rounds the pixel size to the nearest integer, e.g. 55.6
        // becomes 56.
        this.minWidth = (int) (res.getDimension(R.dimen.fjb_action_button_min_width) + 0.5f);
        res.getDimension(R.dimen.fjb_action_button_max_width);
        float f = res.getDisplayMetrics().density;
        // Icons are capped at 24dp converted to pixels, e.g. 72 at density 3.0; setIcon scales
        // larger drawables down to fit.
        this.iconSize = (int) ((24.0f * f) + 0.5f);
        setOnClickListener(this);
        setOnLongClickListener(this);
        this.customPaddingLeft = -1;
        this.density = f;
        this.isTablet = res.getBoolean(R.bool.fjb_config_tablet);
        this.adaptiveText = true;
        // The super call limits the label to one line, and the next line cuts any overflow with an
        // ellipsis at the end.
        super.setMaxLines(1);
        setEllipsize(TextUtils.TruncateAt.END);
    }

    // Text is shown below the icon on tablets, in portrait and in multi-window mode.
    private boolean shouldShowText() {
        // Within this class adaptiveText is only ever assigned true, so the result is decided by
        // the three conditions below.
        if (!this.adaptiveText) {
            return false;
        }
        boolean test = false;
        if (this.isTablet || getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT || this.activity.isInMultiWindowMode()) {
            test = true;
        }

        return test;
    }

    private void updateLayout() {
        boolean visible = true;
        boolean textVisible = !TextUtils.isEmpty(this.label);
        int paddingVertical = 16;
        int paddingHorizontal = 16;
        // Stacked mode puts the icon above the label and uses tighter padding; otherwise the icon
        // sits to the left of the label.
        if (shouldShowText()) {
            setCompoundDrawables(null, this.icon, null, null);
            paddingVertical = 10;
            paddingHorizontal = 6;
        } else {
            setCompoundDrawables(this.icon, null, null, null);
            // In side-by-side mode an entry with an icon shows its label only when
            // allowTextWithIcon is true; with no icon the label is always allowed.
            visible = this.icon == null || this.allowTextWithIcon;
        }
        // The label shows only when it is non-empty and the mode allows it; an empty or null label
        // always hides the text.
        boolean textVisible2 = textVisible & visible;
        // Only top and bottom change: top becomes 16 or 10 and bottom 16 or 6, times density, e.g.
        // 32 and 32 px, or 20 and 12 px, at density 2.0.
        super.setPadding(getPaddingLeft(), (int) (this.density * ((float) paddingVertical)), getPaddingRight(), (int) (this.density * ((float) paddingHorizontal)));
        setCompoundDrawablePadding((int) (0.0f * this.density));
        // Passing null clears the text, which makes hasText false for onMeasure and onLongClick.
        setText(textVisible2 ? this.label : null);
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
        // A null icon skips scaling and simply removes the drawable.
        if (icon != null) {
            int width = icon.getIntrinsicWidth();
            int height = icon.getIntrinsicHeight();
            int maxWidth = this.iconSize;
            // Width is capped first, keeping the aspect ratio. E.g. with iconSize 48, a 96x64 icon
            // becomes 48x32, and the height check that follows then has nothing left to do.
            if (width > maxWidth) {
                height = (int) (((float) height) * (((float) maxWidth) / ((float) width)));
                width = maxWidth;
            }
            int maxHeight = this.iconSize;
            if (height > maxHeight) {
                width = (int) (((float) width) * (((float) maxHeight) / ((float) height)));
                height = maxHeight;
            }
            // Bounds must be set because setCompoundDrawables, unlike the intrinsic-bounds
            // variant, draws each drawable at its current bounds.
            icon.setBounds(0, 0, width, height);
        }
        setCompoundDrawables(icon, null, null, null);
        // updateLayout moves the icon to the top if stacked mode applies.
        updateLayout();
    }

    public void setLabel(CharSequence label) {
        this.label = label;
        // The label is also the content description that onPopulateAccessibilityEvent adds to
        // events, even when the text itself is hidden.
        setContentDescription(label);
        updateLayout();
    }

    public boolean dispatchHoverEvent(MotionEvent event) {
        // Hover events go straight to this view's own handler instead of through the default
        // dispatch.
        return onHoverEvent(event);
    }

    public boolean dispatchPopulateAccessibilityEvent(AccessibilityEvent event) {
        onPopulateAccessibilityEvent(event);
        // Returning true reports the event as fully populated after this view has added its own
        // text.
        return true;
    }

    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The flag is reread from resources on every configuration change, so it can differ by
        // orientation or screen size; before the first change it keeps the true set in the
        // constructor.
        this.allowTextWithIcon = getContext().getResources().getBoolean(R.bool.fjb_allowActionMenuItemTextWithIcon);
        updateLayout();
    }

    public boolean hasText() {
        return !TextUtils.isEmpty(getText());
    }

    public boolean onLongClick(View v) {
        // Both clauses reduce to hasText() && !shouldShowText(), because shouldShowText is false
        // whenever adaptiveText is false. A side-by-side label leaves the long click unconsumed,
        // while icon-only or stacked entries consume it by returning true.
        if ((this.adaptiveText && hasText() && !shouldShowText()) || (!this.adaptiveText && hasText())) {
            return false;
        }
        int[] screenPos = new int[2];
        Rect displayFrame = new Rect();
        getLocationOnScreen(screenPos);
        getWindowVisibleDisplayFrame(displayFrame);
        int width = getContext().getResources().getDisplayMetrics().widthPixels;
        return true;
    }

    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height spec is rebuilt with the parent's height size but UNSPECIFIED mode, and it is
        // passed as the height in both measure passes below.
        int widthMeasureSpec2 = View.MeasureSpec.makeMeasureSpec(View.MeasureSpec.getSize(heightMeasureSpec), View.MeasureSpec.UNSPECIFIED);
        boolean textVisible = hasText();
        // Restores a caller-chosen left padding when text shows, because the icon-only centering
        // below overwrites the left padding through super.setPadding without recording it.
        if (textVisible && this.customPaddingLeft >= 0) {
            super.setPadding(this.customPaddingLeft, getPaddingTop(), getPaddingRight(), getPaddingBottom());
        }
        super.onMeasure(widthMeasureSpec, widthMeasureSpec2);
        int widthMode = View.MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = View.MeasureSpec.getSize(widthMeasureSpec);
        int measuredWidth = getMeasuredWidth();
        // AT_MOST caps minWidth by the available size.
        // An EXACTLY width is never widened.
        int targetWidth = widthMode == View.MeasureSpec.AT_MOST ? Math.min(widthSize, this.minWidth) : this.minWidth;
        // E.g. minWidth 56 under AT_MOST 40 gives a target of 40: a measured width of 30 triggers
        // a second pass with EXACTLY 40, while 45 is kept as is.
        if (widthMode != View.MeasureSpec.EXACTLY && this.minWidth > 0 && measuredWidth < targetWidth) {
            super.onMeasure(View.MeasureSpec.makeMeasureSpec(targetWidth, View.MeasureSpec.EXACTLY), widthMeasureSpec2);
        }
        // Without text the icon is centered horizontally.
        if (!textVisible && this.icon != null) {
            // Left padding becomes half the spare width, e.g. (56 - 24) / 2 = 16 px, which shifts
            // the left-placed icon to the middle.
            super.setPadding((getMeasuredWidth() - this.icon.getBounds().width()) / 2, getPaddingTop(), getPaddingRight(), getPaddingBottom());
        }
    }

    public void onPopulateAccessibilityEvent(AccessibilityEvent event) {
        super.onPopulateAccessibilityEvent(event);
        CharSequence cdesc = getContentDescription();
        if (!TextUtils.isEmpty(cdesc)) {
            // Adds the content description, normally the label from setLabel; an empty or null one
            // is skipped.
            event.getText().add(cdesc);
        }
    }

    public void setMaxLines(int maxLines) {
        super.setMaxLines(maxLines);
    }

    public void setPadding(int left, int top, int right, int bottom) {
        // Recording left lets onMeasure restore it after a centering pass has replaced the left
        // padding.
        this.customPaddingLeft = left;
        super.setPadding(left, top, right, bottom);
    }

    public void onClick(View view) {
    }
}
