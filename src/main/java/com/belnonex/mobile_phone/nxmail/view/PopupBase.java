/*
 * Wraps an Android PopupWindow for subclasses. The constructor creates the window and installs a
 * touch interceptor that dismisses it on outside touches. setContentView records the view and
 * attaches a key listener. prepareWindow, which subclasses call before showing, applies a
 * background, wrap-content size and the touch and focus flags.
 */
package com.belnonex.mobile_phone.nxmail.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

public class PopupBase {
    protected Context context = null;
    protected PopupWindow popupWindow = null;
    protected View contentView = null;
    protected Drawable background = null;
    protected WindowManager windowManager = null;

    public PopupBase(Context context) {
        this.context = context;
        popupWindow = new PopupWindow(context);
        popupWindow.setTouchInterceptor(new PopupOutsideTouchListener(this));
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    }

    public void setContentView(View root) {
        this.contentView = root;
        // The content must be focusable in touch mode to receive the key presses that
        // PopupKeyListener handles.
        contentView.setFocusableInTouchMode(true);
        contentView.setOnKeyListener(new PopupKeyListener(this, null));
        popupWindow.setContentView(root);
    }

    protected void prepareWindow() {
        if (contentView == null) {
            throw new IllegalStateException("setContentView was not called with a view to display.");
        }
        if (background == null) {
            // An empty BitmapDrawable is used when no background was assigned, so the window
            // always has a background drawable.
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
        } else {
            popupWindow.setBackgroundDrawable(background);
        }
        popupWindow.setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
        popupWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        popupWindow.setTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setContentView(contentView);

    }

    public void setOnDismissListener(PopupWindow.OnDismissListener listener) {
        popupWindow.setOnDismissListener(listener);
    }

    /**
     * Dismiss the popup window.
     * 
     */
    public void dismiss() {
        popupWindow.dismiss();
    }
}
