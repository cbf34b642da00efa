/*
 * Routes broadcasts to the owning HCEView_Activity: walking, zoom and setting changes each go to
 * the activity's matching handler, and then the status icon is rechecked and the debug toast is
 * shown. Broadcasts that arrive while no web view is registered are dropped.
 */
package com.belnonex.mobile_phone.android.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

/**
 *
 * receiver for Activity state changed
 *
 */
class ActivityStateReceiver extends BroadcastReceiver {
    private static final String TAG = "HCEActivity";
    final HCEView_Activity activity;

    ActivityStateReceiver(HCEView_Activity mainactivity) {
        activity = mainactivity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Bailing out here keeps the handlers and the trailing calls from dereferencing a null web
        // view.
        if (null == activity.mWebView) {
            Log.w(TAG, "onReceive() mWebView == null");
            return;
        }
        String action = intent.getAction();
        if (HCEView_Activity.ACTION_WALKING_STATE_CHANGED.equals(action)) {
            activity.actionWalkingStateChange(intent);
        } else if (HCEView_Activity.ACTION_ZOOM_STATE_CHANGED.equals(action)) {
            Bundle args = intent.getExtras();
            int flag = args.getInt(HCEView_Activity.EXTRA_ZOOM_FLAG);
            // Zoom in waits until the first page has finished loading, but zoom out does not; any
            // other flag value changes nothing.
            if (flag == HCEView_Activity.ZOOM_IN_FLAG
                    && activity.mWebView.isFirstPageLoadingCompleted()) {
                activity.actionZoomStateChangeZoomIn(intent);
            } else if (flag == HCEView_Activity.ZOOM_OUT_FLAG) {
                activity.actionZoomStateChangeZoomOut(intent);
            }
        } else if (HCEView_Activity.ACTION_PARAM_STATE_CHANGED
                .equals(action)) {
            activity.actionParamStateChange(intent);
        }

        // This runs for every action that passes the null check, including unmatched ones, so the
        // icon follows the latest state.
        activity.checkIconShow();
        activity.mWebView.showHCEToastDebug();
    }
}
