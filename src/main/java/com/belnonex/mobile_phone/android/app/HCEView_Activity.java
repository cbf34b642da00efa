package com.belnonex.mobile_phone.android.app;

import android.app.Activity;
import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.webkit.WebSettings;
import android.webkit.WebSettings.LayoutAlgorithm;
import com.belnonex.mobile_phone.android.webkit.WebView;
import com.belnonex.mobile_phone.nxmail.R;

import java.util.ArrayList;

/**
 *
 * HCE Visualization Solution
 * for Web Browser Activity
 *
 */
public class HCEView_Activity extends Activity {
    private final static String TAG = "HCEActivity";

    /** ON/OFF action of ライト表示（ズーム時の背景効果のON/OFF） */
    public final static String ACTION_PARAM_STATE_CHANGED = "com.belnonex.mobile_phone.android.app.HCEView_Activity.action.ACTION_PARAM_STATE_CHANGED";
    /** ZOOM action */
    public final static String ACTION_ZOOM_STATE_CHANGED = "com.belnonex.mobile_phone.android.app.HCEView_Activity.action.ACTION_ZOOM_STATE_CHANGED";
    /** ZOOM default increase calibration value action */
    public final static String ACTION_ZOOM_DEFAULT_SCALE_ALPHA_CHANGED = "com.belnonex.mobile_phone.android.app.HCEView_Activity.action.ACTION_ZOOM_DEFAULT_SCALE_ALPHA_CHANGED";
    /** Continuous scroll action */
    public final static String ACTION_WALKING_STATE_CHANGED = "com.belnonex.mobile_phone.android.app.HCEView_Activity.action.ACTION_WALKING_STATE_CHANGED";

    /**  Received key name indicating ON/OFF setting value of ライト表示（ズーム時の背景効果のON/OFF） */
    public final static String EXTRA_JUSTVIEW_MODE_ICON = "JUSTVIEW_MODE_ICON";
    /** Received key name indicating ZOOM effect animation running time */
    public final static String EXTRA_ZOOM_ANIMATION_SPEED = "ZOOM_ANIMATION_SPEED";
    /** Received key name indicating whether or not giving background effects when zoom in */
    public final static String EXTRA_ZOOM_EFFECT = "ZOOM_EFFECT";

    /** Received key name indicating ZOOM action type（Zoom in/out） */
    public final static String EXTRA_ZOOM_FLAG = "ZOOM_FLAG";
    /** ZOOM action type: Zoom in */
    public static final int ZOOM_IN_FLAG = 0;
    /** ZOOM action type: Zoom out */
    public static final int ZOOM_OUT_FLAG = 1;

    /** Received key name indicating ZOOM default increase calibration value */
    public final static String EXTRA_ZOOM_DEFAULT_SCALE_ALPHA = "ZOOM_DEFAULT_SCALE_ALPHA";
    /** Received key name indicating Continuous scroll state flag（Continuous scroll state: Set as 0/Not set as 1/Set Timeout as 2） */
    public final static String EXTRA_WALKING_FLAG = "WALKING_FLAG";
    /** Continuous scroll state flag: set */
    public final static int WALKING_ON_FLAG = 0;
    /** Continuous scroll state flag: not set */
    public final static int WALKING_OFF_FLAG = 1;
    /** Continuous scroll state flag: set Timeout */
    public final static int WALKING_OFF_TIMEOUT_FLAG = 2;

    /** Received key name indicating upper limit of transparency in ZOOM OUT Mode */
    public final static String EXTRA_ALPHA_UPPER = "ALPHA_UPPER";
    /** Received key name indicating lower limit of transparency in ZOOM OUT Mode */
    public final static String EXTRA_ALPHA_LOWER = "ALPHA_LOWER";
    /** Received key name indicating transparency difference from upper limit in ZOOM OUT Mode */
    public final static String EXTRA_ALPHA_OFFSET = "ALPHA_OFFSET";
    /** Received key name indicating gamma compensation value k */
    public final static String EXTRA_GAMMA_K = "GAMMA_K";
    /** Received key name indicating transparency */
    public final static String EXTRA_TRANSPARENCE = "TRANSPARENCE";
    /** Received key name indicating red value */
    public final static String EXTRA_RED = "RED";
    /** Received key name indicating green value */
    public final static String EXTRA_GREEN = "GREEN";
    /** Received key name indicating blue value */
    public final static String EXTRA_BLUE = "BLUE";

    /** Just View Icon unique notification ID */
    private static final int JUSTVIEW_ICON_ID = 17040701;

    WebView mWebView = null;
    private ArrayList mWebViewArray = new ArrayList();
    /** ZOOM action target WEB View flag array */
    private ArrayList mTakeOverFlagArray = new ArrayList();
    /** WEB View array of Zoom actual scale value when zoom returns */
    private ArrayList mReturnZoomActualScaleArray = new ArrayList();
    /** Flag for checking column width */
    private boolean mColumnSettingFlag = false;
    /** Column width type */
    private LayoutAlgorithm mColumnSetting = LayoutAlgorithm.NORMAL;
    /** Transparency upper limit in ZOOM OUT Mode */
    private float mJustViewAlphaUpper = (float) 1.5;
    /** Transparency lower limit in ZOOM OUT Mode */
    private float mJustViewAlphaLower = (float) 1.5;
    /** Transparency difference from upper limit in ZOOM OUT Mode */
    private float mJustViewAlphaOffset = (float) 0.2;
    /** Gamma compensation value k */
    private float mGammaK = (float) 0.5;
    /** Background effect setting flag Default :ON */
    private boolean mZoomEffectFlag = true;
    /** Icon display flag */
    private boolean mShowIconFlag = false;
    /** Mail application flag */
    private boolean mUsedbyMailAppFlag = false;
    /** Just View zoom state flag for mail application */
    private boolean mJustViewZoomFlagforMail = false;

    private NotificationManager mNotificationManager = null;
    private Notification mNotification = null;
    private PendingIntent mContentIntent = null;
    private CharSequence mNotifTitle = null;
    private CharSequence mNotifText = null;

    /** Icon type */
    private int mIconType = 0;
    /** Icon type: Hide */
    private static final int TYPE_ICON_OFF = 0;
    /** Icon type: Icon display */
    private static final int TYPE_ICON_WALK_ON = 1;
    /** Icon type: Continuous scroll Icon display */
    private static final int TYPE_ICON_WALK_OFF = 2;

    private BroadcastReceiver mBroadcastReceiver = new ActivityStateReceiver(this);


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        IntentFilter filter = new IntentFilter();
        filter.addAction(HCEView_Activity.ACTION_ZOOM_STATE_CHANGED);
        filter.addAction(HCEView_Activity.ACTION_WALKING_STATE_CHANGED);
        filter.addAction(HCEView_Activity.ACTION_PARAM_STATE_CHANGED);
        filter.addAction(Intent.ACTION_USER_PRESENT);
        registerReceiver(mBroadcastReceiver, filter, Context.RECEIVER_EXPORTED);

        mNotificationManager = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
        mNotification = new Notification();
        mNotification.when = 0;
        mNotification.flags |= Notification.FLAG_NO_CLEAR;
        mNotification.flags |= Notification.FLAG_ONGOING_EVENT;

        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_MAIN);
        intent.setClassName("com.belnonex.mobile_phone.ExpansionView","com.belnonex.mobile_phone.ExpansionView.ExpansionView");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        mContentIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_IMMUTABLE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mBroadcastReceiver);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (null == mWebView) {
            Log.w(TAG, "onResume() mWebView == null");
            return;
        }
        checkIconShow();
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (null == mWebView) {
            Log.w(TAG, "onStop() mWebView == null");
            return;
        }
        checkIconShow();
    }

    /**
     * Acquire calibrated value exceeding ZOOM Default Upper Scale, Alpha value.
     * @param i_float Scale value
     * @return Acquired Alpha Value
     */
    private float getAlphaValue(float i_float) {
        float value = mWebView.getZoomDefaultScale();
        float lowValue = mWebView.getMinZoomScale();
        float differenceValue = i_float - value;

        if (differenceValue > mJustViewAlphaUpper) {
            return mJustViewAlphaUpper;
        } else if (differenceValue < -mJustViewAlphaLower) {
            return -mJustViewAlphaLower;
        } else {
            return differenceValue;
        }
    }

    /**
     * Hide Status bar Icon
     */
    private void hideStatusbarIcon() {
        if (mIconType != TYPE_ICON_OFF) {
            mNotificationManager.cancel(JUSTVIEW_ICON_ID);
            mIconType = TYPE_ICON_OFF;
        }
    }

    /**
     * Set ZOOM Default Upper limit scale calibrated value to Android
     * @param alpha Scale value
     */
    private void sendBroadcastZoomDefaultScaleAlpha(float alpha) {
        Intent i = new Intent(ACTION_ZOOM_DEFAULT_SCALE_ALPHA_CHANGED);
        i.putExtra(EXTRA_ZOOM_DEFAULT_SCALE_ALPHA, getAlphaValue(alpha));
        getApplicationContext().sendBroadcast(i);
    }

    /**
     * Display Status Bar Icon
     * @param type Icon display type
     */
    private void showStatusbarIcon(int type) {
        if (type == TYPE_ICON_OFF) {
            Log.v(TAG, "dispLightIcon TYPE_ICON_OFF");
        } else {
            if (type == TYPE_ICON_WALK_ON) {
                mNotification.icon = R.drawable.stat_sys_slim_phone;
                mNotifTitle = getString(R.string.notif_status_light_dispoff_title);
                mNotifText = getString(R.string.notif_status_light_dispoff_message);
            }
            if (mIconType != type) {
                Notification latest = new Notification.Builder(this).setSmallIcon(mNotification.icon)
                        .setWhen(mNotification.when).setContentTitle(mNotifTitle)
                        .setContentText(mNotifText).setContentIntent(mContentIntent).build();
                latest.flags |= mNotification.flags;
                mNotification = latest;
                mNotificationManager.notify(JUSTVIEW_ICON_ID, mNotification);
                mIconType = type;
            }
        }
    }

    /**
     * Check for icon display
     */
    public void checkIconShow() {
        int flag = WALKING_OFF_TIMEOUT_FLAG;

        if (mShowIconFlag == false || mWebView == null) {
            hideStatusbarIcon();
            return;
        }
        // hide icon in lock screen
        KeyguardManager km = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
        if (km.inKeyguardRestrictedInputMode()) {
            return;
        }
        //when activity paused, hide icon
        if ((isResumed() == false)) {
            hideStatusbarIcon();
            return;
        }

        if (mWebView.isJustViewEnabledFlag() || mJustViewZoomFlagforMail) {
            flag = mWebView.isWalkingFlag();
            if ((flag == WALKING_ON_FLAG) || (flag == WALKING_OFF_FLAG)
                    || (flag == WALKING_OFF_TIMEOUT_FLAG)) {
                showStatusbarIcon(TYPE_ICON_WALK_ON);
            }
        } else {
            hideStatusbarIcon();
        }
    }

    /**
     * Register WebView class
     * @param webView
     */
    public void setWebViewClass(WebView webView) {
        int arrayIndex = 0;

        mWebView = webView;
        if (null == mWebView) {
            Log.w(TAG, "setWebViewClass() mWebView == null");
            return;
        }

        for (; arrayIndex < mWebViewArray.size()
                && mWebView != mWebViewArray.get(arrayIndex); arrayIndex++) {
            ;
        }
        if (arrayIndex == mWebViewArray.size()) {
            mWebViewArray.add(mWebView);
            mTakeOverFlagArray.add(false);
            mReturnZoomActualScaleArray.add((float) 0.0);
        }

        Log.e(TAG, "[HCEView][Debug] setWebViewClass()");
        checkIconShow();
        mWebView.setHCEView_Activity(this);
    }

    /**
     * Delete registered WebView class
     * @param webView
     */
    public void deleteWebViewClass(WebView webView) {
        int arrayIndex = 0;
        for (; arrayIndex < mWebViewArray.size()
                && webView != mWebViewArray.get(arrayIndex); arrayIndex++) {
            ;
        }
        if (arrayIndex != mWebViewArray.size()) {
            if (mWebViewArray.size() == 1) {
                mWebView = null;
                checkIconShow();
            }
            mWebViewArray.remove(arrayIndex);
            mTakeOverFlagArray.remove(arrayIndex);
            mReturnZoomActualScaleArray.remove(arrayIndex);
        }
    }

    /**
     * Register WebView class（for mail application）
     * @param webView WebView class to be registered
     */
    public void setWebViewClassforMail(WebView webView) {
        mUsedbyMailAppFlag = true;
        setWebViewClass(webView);
        mWebView.setUsebyMailApp(mUsedbyMailAppFlag);

        /* Mail application flag*/
        if (mJustViewZoomFlagforMail) {
            mWebView.setJustViewZoomAnimationLength(0);
            mWebView.setJustViewZoomAnimationFlag(1);
            mWebView.zoomForJustView((float) 2.25, false);
        }
    }

    /**
     * ZOOM action
     * @param intent　intent received from Broadcast event
     */
    final void actionZoomStateChangeZoomIn(Intent intent) {
        WebSettings webViewSettings = mWebView.getSettings();
        Bundle args = intent.getExtras();
        float webViewUnderScale = mWebView.getScale();
        float webViewMinScale = mWebView.getZoomDefaultScale();
        int webViewAnimationUnder = 0;
        float calibrationDefaltScaleValue;

        mWebView.setWalkingFlag(WALKING_ON_FLAG);

        if (mUsedbyMailAppFlag == false && webViewSettings.getUseWideViewPort() == false) {
            Log.e(TAG, "[HCEView][Debug] actionZoomStateChangeZoomIn() if (settings.getUseWideViewPort() == false)");
            return;
        }

        if (mUsedbyMailAppFlag) {
            Log.e(TAG, "[HCEView][Debug] actionZoomStateChangeZoomIn() if (!mUsedbyMailAppFlag)");
            if (mJustViewZoomFlagforMail) {
                Log.e(TAG, "[HCEView][Debug] actionZoomStateChangeZoomIn() if (mJustViewZoomFlagforMail)");
                return;
            }
        } else {
            if (mWebView.isJustViewEnabledFlag()) {
                return;
            }
        }

        /* Zoom in only while the current scale is below the calibrated default scale */
        calibrationDefaltScaleValue = webViewMinScale + args.getFloat(EXTRA_ZOOM_DEFAULT_SCALE_ALPHA);
        if (!mUsedbyMailAppFlag) {
            if (webViewUnderScale >= calibrationDefaltScaleValue) {
                return;
            }
        } else {
            if (webViewUnderScale >= 2.5) {
                return;
            }
        }

        mJustViewAlphaUpper = args.getFloat(EXTRA_ALPHA_UPPER);
        mJustViewAlphaLower = args.getFloat(EXTRA_ALPHA_LOWER);
        mJustViewAlphaOffset = args.getFloat(EXTRA_ALPHA_OFFSET);

        int RColor = args.getInt(EXTRA_RED);
        int GColor = args.getInt(EXTRA_GREEN);
        int BColor = args.getInt(EXTRA_BLUE);
        int Transparence = args.getInt(EXTRA_TRANSPARENCE);
        mGammaK = args.getFloat(EXTRA_GAMMA_K);
        mZoomEffectFlag = args.getBoolean(EXTRA_ZOOM_EFFECT);
        mShowIconFlag = args.getBoolean(EXTRA_JUSTVIEW_MODE_ICON);

        mWebView.setAlphaValue(mJustViewAlphaUpper, mJustViewAlphaLower, mJustViewAlphaOffset);
        mWebView.setGammaKValue(mGammaK);
        mWebView.setColorValues(Transparence, RColor, GColor, BColor);
        mWebView.setZoomEffectFlag(mZoomEffectFlag);

        mWebView.setJustViewZoomDefaultScale(calibrationDefaltScaleValue);

        LayoutAlgorithm currentColumn = webViewSettings.getLayoutAlgorithm();
        if (currentColumn != LayoutAlgorithm.NARROW_COLUMNS) {
            webViewSettings.setLayoutAlgorithm(LayoutAlgorithm.NARROW_COLUMNS);
            mColumnSetting = currentColumn;
            mColumnSettingFlag = true;
        }

        if (mWebView.isBrowserUsability() && !mWebView.isZoomTakeOver()) {
            mWebView.setZoomTakeOver(true);

            for (int webViewNum = 0; webViewNum < mWebViewArray.size(); webViewNum++) {
                if (mWebView == mWebViewArray.get(webViewNum)) {
                    mTakeOverFlagArray.set(webViewNum, true);
                }
            }
            mWebView.setTakeOverScale(calibrationDefaltScaleValue);
        }

        webViewAnimationUnder = (int) (args.getFloat(EXTRA_ZOOM_ANIMATION_SPEED) * 1000);

        mWebView.setJustViewZoomAnimationLength(webViewAnimationUnder);
        mWebView.setJustViewZoomAnimationFlag(1);

        if (mUsedbyMailAppFlag) {
            Log.e(TAG, "[HCEView][Debug] actionZoomStateChangeZoomIn() if (mUsedbyMailAppFlag)");
            mWebView.zoomForJustView((float) 2.25, false);
        } else
            mWebView.zoomForJustView(calibrationDefaltScaleValue, false);

        mWebView.setJustViewEnabledFlag(true);
        /* Mail application flag*/
        if (mUsedbyMailAppFlag) {
            mJustViewZoomFlagforMail = true;
        }

        if (!mUsedbyMailAppFlag) {
            for (int webViewNum = 0; webViewNum < mWebViewArray.size(); webViewNum++) {
                if (mWebView == mWebViewArray.get(webViewNum)) {
                    mReturnZoomActualScaleArray.set(webViewNum, webViewUnderScale);
                }
            }
        }
    }

    /**
     * ZOOM OUT action
     * @param intent　intent received from Broadcast event
     */
    final void actionZoomStateChangeZoomOut(Intent intent) {
        WebSettings webViewSettings = mWebView.getSettings();
        Bundle args = intent.getExtras();
        float webViewUnderScale = mWebView.getScale();
        float webViewNowScale = webViewUnderScale;
        boolean webViewZoomFlag = false;
        int webViewAnimationUnder = 0;

        if (!mUsedbyMailAppFlag) {
            for (int webViewNum = 0; webViewNum < mWebViewArray.size(); webViewNum++) {
                ((WebView) mWebViewArray.get(webViewNum)).setWalkingFlag(WALKING_OFF_TIMEOUT_FLAG);
                webViewNowScale = ((WebView) mWebViewArray.get(webViewNum)).getScale();

                if (!((WebView) mWebViewArray.get(webViewNum)).isJustViewEnabledFlag()) {
                    webViewAnimationUnder++;
                    if (webViewAnimationUnder == mWebViewArray.size()) {
                        return;
                    }
                } else if ((Float) mReturnZoomActualScaleArray.get(webViewNum) == 0) {
                    webViewAnimationUnder++;
                    if (webViewAnimationUnder == mWebViewArray.size()) {
                        return;
                    }
                } else {
                    if (mColumnSettingFlag) {
                        webViewSettings.setLayoutAlgorithm(mColumnSetting);
                        mColumnSettingFlag = false;
                    }

                    if ((Boolean) mTakeOverFlagArray.get(webViewNum)
                            && ((WebView) mWebViewArray.get(webViewNum)).isBrowserUsability()) {
                            ((WebView) mWebViewArray.get(webViewNum)).setZoomTakeOver(false);
                            mTakeOverFlagArray.set(webViewNum, false);
                    }

                    if ((Float) mReturnZoomActualScaleArray.get(webViewNum) > webViewNowScale) {
                        mReturnZoomActualScaleArray.set(webViewNum, webViewNowScale);
                    }

                    ((WebView) mWebViewArray.get(webViewNum))
                            .zoomForJustView((Float) mReturnZoomActualScaleArray.get(webViewNum),
                                    true);
                    ((WebView) mWebViewArray.get(webViewNum))
                            .setJustViewEnabledFlag(false);
                    mReturnZoomActualScaleArray.set(webViewNum, (float) 0);
                    webViewZoomFlag = true;
                }
            }
        } else {
            webViewZoomFlag = true;
            webViewNowScale = ((WebView) mWebViewArray.get(0)).getScale();
            if (!mJustViewZoomFlagforMail) {
                return;
            }
            if (mColumnSettingFlag) {
                webViewSettings.setLayoutAlgorithm(mColumnSetting);
                mColumnSettingFlag = false;
            }
            if ((float) 2.0 < webViewNowScale) {
                mWebView.zoomForJustView((float) 2.0, true); /* Mail application flag*/
            }
            mJustViewZoomFlagforMail = false; /* Mail application flag*/
        }
        if (webViewZoomFlag == false) {
            sendBroadcastZoomDefaultScaleAlpha(webViewUnderScale);
            mWebView.setJustViewZoomDefaultScale(webViewUnderScale);
            return;
        }

        webViewAnimationUnder = (int) (args
                .getFloat(EXTRA_ZOOM_ANIMATION_SPEED) * 1000);

        mWebView.setJustViewZoomAnimationLength(webViewAnimationUnder);
        mWebView.setJustViewZoomAnimationFlag(3);
        mWebView.setJustViewEnabledFlag(false);

        sendBroadcastZoomDefaultScaleAlpha(webViewUnderScale);
        mWebView.setJustViewZoomDefaultScale(webViewUnderScale);

    }

    /**
     * walking state
     */
    final void actionWalkingStateChange(Intent intent) {

        Bundle args = intent.getExtras();
        int flag = args.getInt(EXTRA_WALKING_FLAG);
        mWebView.setWalkingFlag(flag);

        if (flag == WALKING_OFF_TIMEOUT_FLAG) {
            if (mWebView.isJustViewEnabledFlag()) {
                float webViewNowScale = mWebView.getScale();
                sendBroadcastZoomDefaultScaleAlpha(webViewNowScale);
                mWebView.setJustViewZoomDefaultScale(webViewNowScale);
            }
        }
    }

    /**
     * Settings App status change action
     */
    final void actionParamStateChange(Intent intent) {
        Bundle args = intent.getExtras();
        boolean showIcon = args.getBoolean(EXTRA_JUSTVIEW_MODE_ICON);
        mShowIconFlag = showIcon;
        checkIconShow();
    }
}
