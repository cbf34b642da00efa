package com.belnonex.mobile_phone.nxmail.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;
import com.belnonex.mobile_phone.nxmail.R;
import com.belnonex.mobile_phone.nxmail.Start;
import com.belnonex.mobile_phone.nxmail.util.MailNotificationUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.experimental.LazyApplication;

/**
 * The sending notification opens NotificationDialogActivity's stop-sending confirmation; the end
 * of sending closes it, and the screen with it. A later notification's type (new mail) shows its
 * own dialog in the same screen.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class NotificationDialogActivityTest {

    @Test
    public void stopSendingDialogClosesWhenSendingEnds() throws Exception {
        Application app = MainDispatchActivityTest.startHost();
        Start.hostTheApp(app);
        // A send starts (status 0): the notification's tap opens the confirm dialog (type 20).
        MailNotificationUtils.notifySendStatus(app, 0, 0, 1L, 1L, 1L, 0, 1);
        Notification sending = shadowOf(app.getSystemService(NotificationManager.class)).getNotification(2);
        Intent tap = shadowOf(sending.contentIntent).getSavedIntent();
        assertEquals(20, tap.getIntExtra("CONFIRM_TYPE", -1));

        ActivityController<NotificationDialogActivity> controller =
                Robolectric.buildActivity(NotificationDialogActivity.class, tap).setup();
        NotificationDialogActivity screen = controller.get();
        AlertDialog dialog = screen.stopSendingDialog;
        assertTrue(dialog.isShowing());
        assertEquals(app.getString(R.string.dlg_title_stop_sending), shadowOf(dialog).getTitle().toString());

        // New mail meanwhile (type 30): its dialog joins; the screen stays while one is open.
        screen.onNewIntent(new Intent(app, NotificationDialogActivity.class).putExtra("CONFIRM_TYPE", 30)
                .putExtra("newReceiveMailCount", 3));
        assertTrue(screen.newMailPopupDialog.isShowing());
        assertEquals("3" + app.getString(R.string.popup_message),
                shadowOf(screen.newMailPopupDialog).getMessage().toString());
        screen.newMailPopupDialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(screen.isFinishing());

        // The send ends: the broadcast closes the confirmation, and the empty screen finishes.
        MailNotificationUtils.notifySendStatus(app, 5, 0, 1L, 1L, 1L, 1, 1);
        idle();
        assertFalse(dialog.isShowing());
        assertTrue(screen.isFinishing());
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
