/*
 * Shows ZoomControls in a popup near an anchor view and hides them after the system zoom-controls
 * timeout. The popup window is created on first show and then reused. Each show reports the new
 * state to the optional listener and schedules a delayed message 1 on hideHandler, which is a
 * StateHandler. The zoom buttons are wired to PrimaryClickListener and SecondaryClickListener, and
 * the two enable setters pass straight to the controls.
 */
package com.belnonex.mobile_phone.nxmail.contacts;

import android.content.Context;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.ZoomControls;

import com.belnonex.mobile_phone.nxmail.util.MailCommonUtil;

public class ZoomPopup {
  /**
   * The timeout is in milliseconds and is narrowed to int for sendEmptyMessageDelayed.
   */
  static final int zoomHideDelay = (int) ViewConfiguration.getZoomControlsTimeout();
  private PopupWindow popupWindow;
  private ZoomControls zoomControls;
  StateListener listener;
  final Handler hideHandler = new StateHandler(this);
  private final View anchor;
  private final WindowManager windowManager;

  public ZoomPopup(Context context, View view) {
      zoomControls = new ZoomControls(context);
      zoomControls.measure(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
      zoomControls.getMeasuredHeight();
          anchor = view;
          windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
      zoomControls.setOnZoomInClickListener(new PrimaryClickListener(this));
      zoomControls.setOnZoomOutClickListener(new SecondaryClickListener(this));
  }

  public void setZoomInEnabled(boolean enabled) {
      zoomControls.setIsZoomInEnabled(enabled);
  }

  public void setListener(StateListener stateListener) {
      listener = stateListener;
  }

  public boolean isPopupShowing() {
      return popupWindow != null && popupWindow.isShowing();
  }

  public void setZoomOutEnabled(boolean enabled) {
      zoomControls.setIsZoomOutEnabled(enabled);
  }

  public void setPopupVisible(boolean b) {
      if (b) {
          // The window is built once and reused on later shows.
          if (popupWindow == null) {
              popupWindow = new PopupWindow(zoomControls,
                      WindowManager.LayoutParams.WRAP_CONTENT,
                      WindowManager.LayoutParams.WRAP_CONTENT);
          }
          // A call while the popup is already showing does nothing, so it neither moves the popup
          // nor restarts the hide timer.
          if (!popupWindow.isShowing()) {
              DisplayMetrics displayMetrics = new DisplayMetrics();
              windowManager.getDefaultDisplay().getMetrics(displayMetrics);
              int[] location = new int[2];
              anchor.getLocationInWindow(location);
              // h and v are pixel offsets; portrait uses v for x, and landscape uses h.
              int h=200,v=50;
                Boolean isPortait = true;
                if (MailCommonUtil.isLandscape(anchor.getContext())) {
                    isPortait = false;
                }
              // The anchor counts as reaching the screen bottom when its top in the window plus
              // its height is at least the display height. On a 1920-pixel display, an anchor at y
              // 1700 and 300 high gives 2000, so in portrait the popup sits at the bottom right,
              // 50 in and 200 up.
              if (anchor.getHeight() + location[1] >= displayMetrics.heightPixels) {
                  popupWindow.showAtLocation(anchor.getRootView(), Gravity.BOTTOM|Gravity.RIGHT, isPortait ? v : h, isPortait ? h : 10);
              } else {
                  // Otherwise the popup is placed from the top right, with a y offset of the
                  // display height less 200, which is 1720 on a 1920-pixel display.
                  popupWindow.showAtLocation(anchor.getRootView(), Gravity.TOP|Gravity.RIGHT, isPortait ? v : h, displayMetrics.heightPixels
                          -200);
              }
              if (listener != null) {
                  listener.onStateChanged(b);
              }
              scheduleHide(this, zoomHideDelay);
          }
      } else {
          // Hiding dismisses the window at once and reports false to the listener; any pending
          // hide message stays queued.
          popupWindow.dismiss();
          if (listener != null) {
              listener.onStateChanged(b);
          }
      }
  }

  /**
   * Clearing first leaves only one delayed hide message pending, so each call restarts the full
   * timeout.
   */
  static void scheduleHide(ZoomPopup popup, int delay) {
      popup.hideHandler.removeMessages(1);
      popup.hideHandler.sendEmptyMessageDelayed(1, delay);
  }

  /**
   * Unlike setPopupVisible(false), this does nothing before the first show and does not notify the
   * listener.
   */
  public void dismissPopup() {
    if (popupWindow != null) {
      popupWindow.dismiss();
    }
  }
}
