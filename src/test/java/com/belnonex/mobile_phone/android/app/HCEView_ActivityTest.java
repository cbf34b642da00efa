/*
 * Robolectric test of how HCEView_Activity handles zoom broadcasts. A fully set-up activity is
 * given a web view, then a zoom-in and a zoom-out broadcast are sent, and after each one the main
 * looper is run so the activity handles it. The checks cover the web view's Just View flag, its
 * scale, and the ongoing notification the activity posts on zoom-in.
 */
package com.belnonex.mobile_phone.android.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.belnonex.mobile_phone.android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HCEView_ActivityTest {

    /**
     * Builds a zoom broadcast with the given flag, with the Just View icon and zoom effect extras
     * both set to true.
     */
    private static Intent zoom(int flag) {
        Intent intent = new Intent(HCEView_Activity.ACTION_ZOOM_STATE_CHANGED);
        intent.putExtra(HCEView_Activity.EXTRA_ZOOM_FLAG, flag);
        intent.putExtra(HCEView_Activity.EXTRA_JUSTVIEW_MODE_ICON, true);
        intent.putExtra(HCEView_Activity.EXTRA_ZOOM_EFFECT, true);
        return intent;
    }

    /** A zoom-in broadcast zooms the mail's web view and shows the ongoing Just View icon; zoom-out hands the scale back. */
    @Test
    public void zoomBroadcastsZoomTheMailViewAndShowTheStatusIcon() {
        ActivityController<HCEView_Activity> controller = Robolectric.buildActivity(HCEView_Activity.class).setup();
        HCEView_Activity activity = controller.get();
        WebView webView = new WebView(activity);
        // The web view is handed over before any broadcast is sent, so the zoom acts on this view.
        activity.setWebViewClassforMail(webView);

        activity.sendBroadcast(zoom(HCEView_Activity.ZOOM_IN_FLAG));
        // sendBroadcast only queues the delivery; idling the main looper runs it before the
        // assertions check the result.
        org.robolectric.shadows.ShadowLooper.idleMainLooper();

        assertTrue(webView.isJustViewEnabledFlag());
        // Zoom-in takes the scale to 2.25, and zoom-out below brings it back to 2.0.
        assertEquals(2.25f, webView.getScale(), 0.001f);
        ShadowNotificationManager nm = Shadows.shadowOf(
                (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE));
        Notification shown = nm.getNotification(17040701);
        assertNotNull(shown);
        // The ongoing flag keeps the icon in the status bar until the activity clears it.
        assertTrue((shown.flags & Notification.FLAG_ONGOING_EVENT) != 0);

        activity.sendBroadcast(zoom(HCEView_Activity.ZOOM_OUT_FLAG));
        org.robolectric.shadows.ShadowLooper.idleMainLooper();

        assertFalse(webView.isJustViewEnabledFlag());
        assertEquals(2.0f, webView.getScale(), 0.001f);
        // The rest of the lifecycle runs so that the activity ends within the test.
        controller.pause().stop().destroy();
    }
}
