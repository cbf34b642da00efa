/*
 * A WebView whose drawOnCanvas lets callers render the page onto a Canvas they supply, by calling
 * WebView's onDraw directly; the constructors only forward to WebView.
 */
package com.belnonex.mobile_phone.fmail.middle.core;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.webkit.WebView;

public class CaptureWebView extends WebView {
  public CaptureWebView(Context context) {
      super(context);
  }
  public CaptureWebView(Context context, AttributeSet attrs) {
      super(context, attrs);
  }
  public CaptureWebView(Context context, AttributeSet attrs, int defStyle) {
      super(context, attrs, defStyle);
  }

  public void drawOnCanvas(Canvas canvas) {
      super.onDraw(canvas);
  }
}
