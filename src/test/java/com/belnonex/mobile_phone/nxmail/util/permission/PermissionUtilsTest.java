/*
 * Checks PermissionUtils against a bare started Activity whose permissions are granted through
 * Robolectric. When required permissions are missing, requestPermissions shows an AlertDialog
 * first. Only that dialog's positive button makes the system request, and it lists just the
 * missing ones. When everything is granted, nothing is requested. checkGrantResults turns the
 * returned codes into the start check's answer.
 */
package com.belnonex.mobile_phone.nxmail.util.permission;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** Missing permissions: the app's own dialog first, then the system prompt for just the denied ones. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PermissionUtilsTest {

    private static final String PHONE_STATE = "android.permission.READ_PHONE_STATE";
    private static final String PHONE_NUMBERS = "android.permission.READ_PHONE_NUMBERS";
    private static final String CONTACTS = "android.permission.READ_CONTACTS";

    private Activity activity() {
        // Each test gets its own started Activity, on which dialogs and permission requests are
        // recorded.
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    private void grant(String... permissions) {
        // Grants go to the application's shadow, which the activity's permission checks consult.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions);
    }

    @Test
    public void missingPermissionsGoThroughTheDialogToTheSystemPrompt() {
        Activity activity = activity();
        // Every required permission is granted except CONTACTS and PHONE_NUMBERS.
        List<String> granted = new ArrayList<String>(Arrays.asList(PermissionUtils.requiredPermissions));
        granted.remove(CONTACTS);
        granted.remove(PHONE_NUMBERS);
        grant(granted.toArray(new String[0]));

        assertFalse(PermissionUtils.hasPermissions(activity, PermissionUtils.requiredPermissions));
        // The call returns false because something is still missing. At this point only the dialog
        // is up and no system request has been made.
        assertFalse(PermissionUtils.requestPermissions(activity, PermissionUtils.requiredPermissions, 1));
        // Contacts missing is remembered for the screens that show names.
        assertFalse(PermissionUtils.contactsPermissionGranted);

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertNull(shadowOf(activity).getLastRequestedPermission());
        // The click's work runs only after the main looper is idled, which is when the request
        // appears.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();

        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // The request holds only the two missing permissions and keeps the request code given to
        // requestPermissions.
        assertArrayEquals(new String[] {PHONE_NUMBERS, CONTACTS}, request.requestedPermissions);
        assertTrue(request.requestCode == 1);
        // The user refuses one of them: the start check fails.
        assertFalse(PermissionUtils.checkGrantResults(1, new int[] {0, -1}));
    }

    @Test
    public void grantedPermissionsNeedNoRequestAndPhoneNumbersAloneSkipsTheDialog() {
        Activity activity = activity();
        grant(PermissionUtils.requiredPermissions);
        // With everything granted, the call returns true and records no request.
        assertTrue(PermissionUtils.requestPermissions(activity, PermissionUtils.requiredPermissions, 1));
        assertNull(shadowOf(activity).getLastRequestedPermission());

        // With the phone state granted, a missing phone-number permission goes straight to the
        // system prompt (Android 11 and later).
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(PHONE_NUMBERS);
        // The single-permission request with code 3 returns false, shows no dialog, and asks the
        // system only for PHONE_NUMBERS.
        assertFalse(PermissionUtils.requestPermission(activity, PHONE_NUMBERS, 3));
        assertNull(ShadowDialog.getLatestDialog());
        assertArrayEquals(new String[] {PHONE_NUMBERS},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);
    }
}
