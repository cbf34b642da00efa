/*
 * Stand-in for the vendor device's WebView ("Just View"/HCE zoom extensions) that
 * com.belnonex.mobile_phone.android.app.HCEView_Activity calls. The vendor build of
 * android.webkit.WebView carries these methods; the SDK does not. This plain stand-in keeps
 * the values it is given, the Just View zoom scale among them.
 */
package com.belnonex.mobile_phone.android.webkit;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;

import com.belnonex.mobile_phone.android.app.HCEView_Activity;

public class WebView extends android.webkit.WebView {
    private static final String TAG = "HCEWebView";

    private HCEView_Activity hceActivity;
    private boolean usedByMailApp;
    private boolean justViewEnabled;
    private boolean zoomTakeOver;
    private boolean zoomEffect = true;
    private int walkingFlag = HCEView_Activity.WALKING_OFF_TIMEOUT_FLAG;
    private int zoomAnimationLength;
    private int zoomAnimationFlag;
    private float zoomDefaultScale = 1.0f;
    private float takeOverScale;
    private float scale = 1.0f;

    public WebView(Context context) {
        super(context);
    }

    public WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setHCEView_Activity(HCEView_Activity activity) {
        hceActivity = activity;
    }

    public void setUsebyMailApp(boolean flag) {
        usedByMailApp = flag;
    }

    public float getZoomDefaultScale() {
        return zoomDefaultScale;
    }

    public void setJustViewZoomDefaultScale(float scale) {
        zoomDefaultScale = scale;
    }

    public float getMinZoomScale() {
        return 1.0f;
    }

    public boolean isJustViewEnabledFlag() {
        return justViewEnabled;
    }

    public void setJustViewEnabledFlag(boolean flag) {
        justViewEnabled = flag;
    }

    public int isWalkingFlag() {
        return walkingFlag;
    }

    public void setWalkingFlag(int flag) {
        walkingFlag = flag;
    }

    public void setJustViewZoomAnimationLength(int length) {
        zoomAnimationLength = length;
    }

    public void setJustViewZoomAnimationFlag(int flag) {
        zoomAnimationFlag = flag;
    }

    /** Zooms to the given scale (the device animates it; here it is one step). */
    public void zoomForJustView(float scale, boolean zoomOut) {
        this.scale = scale;
    }

    /**
     * Returns only the value last given to zoomForJustView, which is 1.0 until that is called.
     * android.webkit.WebView.getScale instead reports the content's current zoom, which pinching
     * or zoomIn changes.
     */
    @Override
    public float getScale() {
        return scale;
    }

    public void setAlphaValue(float upper, float lower, float offset) {
    }

    public void setGammaKValue(float k) {
    }

    public void setColorValues(int transparence, int red, int green, int blue) {
    }

    public void setZoomEffectFlag(boolean flag) {
        zoomEffect = flag;
    }

    public boolean isBrowserUsability() {
        return false;
    }

    public boolean isZoomTakeOver() {
        return zoomTakeOver;
    }

    public void setZoomTakeOver(boolean flag) {
        zoomTakeOver = flag;
    }

    public void setTakeOverScale(float scale) {
        takeOverScale = scale;
    }

    public boolean isFirstPageLoadingCompleted() {
        return true;
    }

    public void showHCEToastDebug() {
        Log.v(TAG, "justView=" + justViewEnabled + " walking=" + walkingFlag);
    }
}
