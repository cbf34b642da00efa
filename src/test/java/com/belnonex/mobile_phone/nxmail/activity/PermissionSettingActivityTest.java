package com.belnonex.mobile_phone.nxmail.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import com.belnonex.mobile_phone.nxmail.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * A permission turned off while the app runs: the next screen (here the settings menu) hands on to
 * PermissionSettingActivity, whose dialog asks the system for the missing permission; once it is
 * granted the screen closes and the settings menu opens again. Still refused, it sends the user
 * to the app's info screen.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class PermissionSettingActivityTest {

    private static final String CONTACTS = "android.permission.READ_CONTACTS";

    @Test
    public void missingPermissionIsAskedForAndGranted() throws Exception {
        Application app = MainDispatchActivityTest.startHost();
        shadowOf(app).denyPermissions(CONTACTS);

        MailSetActivity menu = Robolectric.buildActivity(MailSetActivity.class).setup().get();
        assertTrue(menu.isFinishing());
        Intent next = shadowOf(menu).getNextStartedActivity();
        assertEquals(PermissionSettingActivity.class.getName(), next.getComponent().getClassName());

        PermissionSettingActivity screen = Robolectric.buildActivity(PermissionSettingActivity.class, next).setup().get();
        idle();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.access_permission_title), shadowOf(ask).getTitle().toString());
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        ShadowActivity.PermissionsRequest request = shadowOf(screen).getLastRequestedPermission();
        assertEquals(1, request.requestCode);
        assertArrayEquals(new String[] {CONTACTS}, request.requestedPermissions);

        // Refused: the screen stays and points at the app's info screen.
        screen.onRequestPermissionsResult(1, request.requestedPermissions, new int[] {PackageManager.PERMISSION_DENIED});
        idle();
        assertFalse(screen.isFinishing());
        assertEquals(app.getString(R.string.access_permission_confirm_title),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());

        // Granted: the screen closes and the settings menu opens without asking again.
        shadowOf(app).grantPermissions(CONTACTS);
        screen.onRequestPermissionsResult(1, request.requestedPermissions, new int[] {PackageManager.PERMISSION_GRANTED});
        assertTrue(screen.isFinishing());
        shadowOf(app).clearNextStartedActivities();
        MailSetActivity again = Robolectric.buildActivity(MailSetActivity.class).setup().get();
        assertFalse(again.isFinishing());
        assertNull(shadowOf(again).getNextStartedActivity());
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
