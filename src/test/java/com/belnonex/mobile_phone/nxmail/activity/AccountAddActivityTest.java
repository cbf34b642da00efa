package com.belnonex.mobile_phone.nxmail.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import com.belnonex.mobile_phone.fmail.middle.core.charset.SettingsStore;
import com.belnonex.mobile_phone.nxmail.R;
import java.util.ArrayList;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The account-add screen the start opens without an account: its close button ends the app
 * (EXIT_APP finishes every open screen), and the device's Google account leads into the wizard,
 * where sign-in gives no token and the server check's failure shows.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class AccountAddActivityTest {

    @Test
    public void closeEndsEveryOpenScreen() throws Exception {
        MainDispatchActivityTest.startHost();
        // HTML mail display off (the bound service's setting): the close button ends the app.
        SettingsStore.setDisplayHtmlMailType(-1L, 0);
        Activity add = MainDispatchActivityTest.followFromStart(new ArrayList<String>());
        assertEquals(AccountAddActivity.class, add.getClass());
        add.findViewById(R.id.account_add_other_btn).performClick();
        Activity wizard = Robolectric.buildActivity(MailSettingAccountActivity.class,
                shadowOf(add).getNextStartedActivity()).setup().get();

        add.findViewById(R.id.account_add_close_btn).performClick();
        idle();
        assertTrue(add.isFinishing());
        assertTrue(wizard.isFinishing());
    }

    @Test
    public void googleAccountSignInFailureShows() throws Exception {
        Application app = MainDispatchActivityTest.startHost();
        Activity add = MainDispatchActivityTest.followFromStart(new ArrayList<String>());
        // No Google account on the device: the screen says so.
        ShadowToast.reset();
        add.findViewById(R.id.account_add_google_btn).performClick();
        idle();
        assertEquals(app.getString(R.string.device_google_account_add_failed), ShadowToast.getTextOfLatestToast());

        // With one (at the local provider's domain, so the check stays on 127.0.0.1), it is offered.
        shadowOf(AccountManager.get(app)).addAccount(new Account("taro@localhost.localdomain", "com.google"));
        add.findViewById(R.id.account_add_google_btn).performClick();
        idle();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Intent started = shadowOf(add).getNextStartedActivity();
        assertEquals("taro@localhost.localdomain", started.getStringExtra("AccountName"));
        assertTrue(started.getBooleanExtra("is_add_google", false));

        // The address is taken as given: the wizard goes straight on to the IMAP auto setting.
        Activity screen = open(MailSettingAccountActivity.class, started);
        screen = open(MailSettingAccountTypeActivity.class, shadowOf(screen).getNextStartedActivity());
        Intent auto = shadowOf(screen).getNextStartedActivity();
        assertEquals(1, auto.getIntExtra("Protocol", -1));
        MailAutoSettingActivity check = (MailAutoSettingActivity) open(MailAutoSettingActivity.class, auto);
        assertEquals(4, check.receiveAuthType);

        long end = System.currentTimeMillis() + 20000;
        while (!isFailureShown(app) && System.currentTimeMillis() < end) {
            idle();
            Thread.sleep(50);
        }
        assertTrue(isFailureShown(app));
    }

    private static boolean isFailureShown(Application app) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return dialog != null && dialog.isShowing()
                && app.getString(R.string.check_server_fail).equals(String.valueOf(shadowOf(dialog).getMessage()));
    }

    private static Activity open(Class<? extends Activity> screen, Intent intent) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
        idle();
        return activity;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
