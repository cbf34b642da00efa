/*
 * Launches SettingsRedirector under Robolectric and follows the intents it starts, building each
 * next activity by hand since started activities are only recorded. With the permissions granted,
 * an ACTION_EDIT intent resolves to PublicPreferenceActivity, which forwards to
 * EmailPreferenceActivity, which then starts the mail set-up activity. When no activity answers
 * the edit intent a toast with the not-available string is shown. Without the permissions the
 * permission screen is started twice, by action and by class, and no settings are opened.
 */
package com.belnonex.mobile_phone.exchange;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.belnonex.mobile_phone.email.activity.setup.EmailPreferenceActivity;
import com.belnonex.mobile_phone.mail.ui.PermissionSettingActivityMail;
import com.belnonex.mobile_phone.mail.ui.settings.PublicPreferenceActivity;
import com.belnonex.mobile_phone.nxmail.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** The system account settings open the app's settings through SettingsRedirector. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SettingsRedirectorTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
    }

    /**
     * The permission set the activities check; the permission test leaves this call out.
     */
    private void grantAll() {
        shadowOf(app).grantPermissions("android.permission.WRITE_CONTACTS",
                "android.permission.READ_CONTACTS", "android.permission.GET_ACCOUNTS",
                "android.permission.READ_PHONE_STATE", "android.permission.READ_PHONE_NUMBERS",
                "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.WRITE_CALENDAR",
                "android.permission.READ_CALENDAR",
                "com.belnonex.mobile_phone.email.permission.READ_ATTACHMENT");
    }

    @Test
    public void opensTheAppsSettings() {
        grantAll();
        Robolectric.buildActivity(SettingsRedirector.class).setup();

        Intent edit = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_EDIT, edit.getAction());
        // The edit intent is resolved through the package manager, so it must reach
        // PublicPreferenceActivity by its manifest entry.
        ResolveInfo ri = app.getPackageManager().resolveActivity(edit, 0);
        assertEquals(PublicPreferenceActivity.class.getName(), ri.activityInfo.name);

        // A static field: set before the build so PublicPreferenceActivity forwards to
        // EmailPreferenceActivity, and it stays set in the process after this test.
        PublicPreferenceActivity.sPreferenceActivityClass = EmailPreferenceActivity.class;
        Robolectric.buildActivity(PublicPreferenceActivity.class, edit).setup();
        Intent prefs = shadowOf(app).getNextStartedActivity();
        Robolectric.buildActivity(EmailPreferenceActivity.class, prefs).setup();
        // Setting up EmailPreferenceActivity ends by starting the activity named here by string.
        assertEquals("com.belnonex.mobile_phone.nxmail.activity.MailSetActivity",
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void showsToastWhenNoSettingsActivityAnswers() {
        grantAll();
        // With checkActivities on, starting an activity that nothing resolves throws
        // ActivityNotFoundException instead of being recorded; removing PublicPreferenceActivity
        // makes the edit intent unresolvable.
        shadowOf(app).checkActivities(true);
        shadowOf(app.getPackageManager()).removeActivity(
                new ComponentName(app, PublicPreferenceActivity.class));

        Robolectric.buildActivity(SettingsRedirector.class).setup();

        assertEquals(app.getString(R.string.email_settings_not_available),
                ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withoutPermissionsOpensThePermissionScreen() {
        // No grantAll here, so every permission check fails.
        Robolectric.buildActivity(SettingsRedirector.class).setup();

        // onResume checks again and names the permission screen by its class.
        Intent byClass = shadowOf(app).getNextStartedActivity();
        assertEquals(PermissionSettingActivityMail.class.getName(),
                app.getPackageManager().resolveActivity(byClass, 0).activityInfo.name);
        // onCreate opened it by its action, and opened no settings.
        Intent byAction = shadowOf(app).getNextStartedActivity();
        assertEquals("com.belnonex.mobile_phone.mail.intent.PERMISSION_SETTING", byAction.getAction());
        assertEquals(PermissionSettingActivityMail.class.getName(),
                app.getPackageManager().resolveActivity(byAction, 0).activityInfo.name);
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
