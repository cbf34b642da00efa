/*
 * Tests walk the account wizard screen by screen, from the program's start to an account stored in
 * the mail core, with GreenMail serving IMAP, POP3 and SMTP on 127.0.0.1. setUp starts GreenMail
 * before the host, and tearDown stops it after every test. Screens are chained by next(), which
 * waits for the intent the current screen started, checks its target class and builds that
 * activity; await() does the waiting, because server checks finish on the engine's threads and
 * their results reach the main looper later. addAccount() holds the path the IMAP and POP3 tests
 * share, taking the type button and the matching GreenMail port.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import com.belnonex.mobile_phone.fmail.middle.core.AccountInfo;
import com.belnonex.mobile_phone.fmail.middle.core.MailCoreFacade;
import com.belnonex.mobile_phone.nxmail.R;
import com.belnonex.mobile_phone.nxmail.provider.MailProvider;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;
import com.icegreen.greenmail.util.ServerSetupTest;
import java.util.ArrayList;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowToast;

/**
 * From the program's start, the account wizard adds an account on GreenMail (127.0.0.1): the
 * address has no preset provider, so the wizard goes on to the manual server screens, where the
 * server and GreenMail's port are entered. An empty address is refused, and a wrong password is
 * refused by the server check.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class AccountWizardTest {

    /**
     * A new server per test, with its own dynamic ports; each test reads the ports back through
     * getImap, getPop3 and getSmtp.
     */
    private GreenMail greenMail;
    private Application app;

    @Before
    public void setUp() throws Exception {
        // Three protocols on dynamic ports, so the test enters the real port numbers on the manual
        // server screens.
        greenMail = new GreenMail(new ServerSetup[] {ServerSetupTest.IMAP.dynamicPort(),
                ServerSetupTest.POP3.dynamicPort(), ServerSetupTest.SMTP.dynamicPort()});
        greenMail.start();
        app = MainDispatchActivityTest.startHost();
    }

    @After
    public void tearDown() {
        greenMail.stop();
    }

    @Test
    public void imapAccountIsAddedAndListed() throws Exception {
        // The home screen is not awaited: for IMAP the wizard then waits for the account sync's
        // result (operation 3), which the engine does not report for MailCoreFacade.syncAccount.
        addAccount("taro", R.id.account_type_imap_btn, greenMail.getImap().getPort(), false);
    }

    @Test
    public void popAccountIsAddedAndListed() throws Exception {
        // The POP3 path also waits for the program to start again after the wizard ends.
        addAccount("hanako", R.id.account_type_pop_btn, greenMail.getPop3().getPort(), true);
    }

    /** A device without the preset account settings file has no first provider. */
    @Test
    public void noPresetAccountSettingsFileGivesNoProvider() {
        assertNull(MailProvider.loadFirstProvider(app));
    }

    @Test
    public void localProviderAccountIsAddedWithItsSettings() throws Exception {
        // The local provider's servers, on the standard ports its auto settings use.
        GreenMail local = new GreenMail(new ServerSetup[] {new ServerSetup(110, "127.0.0.1", ServerSetup.PROTOCOL_POP3),
                new ServerSetup(587, "127.0.0.1", ServerSetup.PROTOCOL_SMTP)});
        local.start();
        try {
            // Login "hanako" and password "himitsu" match what the auto setting derives from the
            // address and the password typed below.
            local.setUser("hanako@localhost.localdomain", "hanako", "himitsu");
            Activity screen = MainDispatchActivityTest.followFromStart(new ArrayList<String>());
            screen.findViewById(R.id.account_add_other_btn).performClick();
            screen = next(screen, MailSettingAccountActivity.class);
            // The password goes in first; the next button becomes usable once the address is also
            // set.
            text(screen, R.id.mail_account_setup_password_et, "himitsu");
            text(screen, R.id.mail_account_setup_address_et, "hanako@localhost.localdomain");
            screen.findViewById(R.id.mail_account_setup_next_btn).performClick();
            screen = next(screen, MailSettingAccountTypeActivity.class);
            screen.findViewById(R.id.account_type_pop_btn).performClick();
            // The provider is found: the servers are checked without the manual screens.
            screen = next(next(next(screen, MailAutoSettingActivity.class), MailAutoSettingSendActivity.class),
                    MailSettingAccountCompleteActivity.class);
            screen.findViewById(R.id.mailsetting_accountcomplete_button).performClick();
            // The only account added in this test, so index 0 is the one just completed.
            AccountInfo added = MailCoreFacade.getAllAccounts(app)[0];
            assertEquals("hanako@localhost.localdomain", added.getAddress());
            assertEquals("127.0.0.1:110 hanako", added.getIncomingServer().getServerName() + ":"
                    + added.getIncomingServer().getPortNumber() + " " + added.getIncomingServer().getUserName());
            assertEquals("127.0.0.1:587", added.getOutgoingServer().getServerName() + ":"
                    + added.getOutgoingServer().getPortNumber());
        } finally {
            local.stop();
        }
    }

    @Test
    public void anotherAppsRequestEndsOnItsNotice() throws Exception {
        // The pedometer app asks for an account: the request opens the wizard, which passes it on.
        Intent request = new Intent("com.belnonex.mobile_phone.nxmail.ADD_ACCOUNT").setPackage(app.getPackageName());
        // Resolves the action through the manifest; the assertion requires that it lands on the
        // wizard's first screen.
        ResolveInfo target = app.getPackageManager().resolveActivity(request, 0);
        assertEquals(MailSettingAccountActivity.class.getName(), target.activityInfo.name);
        Activity screen = Robolectric.buildActivity(MailSettingAccountActivity.class,
                request.setClassName(app, target.activityInfo.name)).setup().get();
        text(screen, R.id.mail_account_setup_address_et, "jiro@example.com");
        text(screen, R.id.mail_account_setup_password_et, "secret");
        screen.findViewById(R.id.mail_account_setup_next_btn).performClick();
        // The intent the wizard starts keeps the request's action, so later screens can tell they
        // serve the other app.
        assertEquals(request.getAction(), shadowOf(screen).getNextStartedActivity().getAction());

        // The account the wizard completes for it: the notice that leads back to that app opens.
        greenMail.setUser("jiro@example.com", "jiro", "secret");
        // Opens the complete screen directly with the data the earlier screens would have passed:
        // protocol 0, GreenMail's POP3 and SMTP ports as strings, and security 0L for both
        // servers.
        Intent complete = new Intent(app, MailSettingAccountCompleteActivity.class).setAction(request.getAction())
                .putExtra("AccountId", -1L).putExtra("MailAddress", "jiro@example.com").putExtra("Password", "secret")
                .putExtra("Protocol", 0).putExtra("ReciveAccount", "jiro").putExtra("RecivePassword", "secret")
                .putExtra("ReciveServerName", "127.0.0.1").putExtra("ReciveSecurity", 0L)
                .putExtra("RecivePort", String.valueOf(greenMail.getPop3().getPort()))
                .putExtra("SendAccount", "jiro").putExtra("SendPassword", "secret").putExtra("SendServerName", "127.0.0.1")
                .putExtra("SendSecurity", 0L).putExtra("SendPort", String.valueOf(greenMail.getSmtp().getPort()));
        screen = Robolectric.buildActivity(MailSettingAccountCompleteActivity.class, complete).setup().get();
        idle();
        screen.findViewById(R.id.mailsetting_accountcomplete_button).performClick();
        Activity notice = next(screen, ToHosuuOshiraseDialogActivity.class);
        // The notice screen's dialog is read from its field to check what it shows and to press
        // its button.
        AlertDialog dialog = ((ToHosuuOshiraseDialogActivity) notice).dialog;
        assertTrue(dialog.isShowing());
        assertEquals(app.getString(R.string.to_hosuu_message), shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        // The positive button starts an activity in the other app's package and finishes the
        // notice screen, both asserted here.
        assertEquals("com.belnonex.mobile_phone.hosuuOshirase",
                shadowOf(notice).getNextStartedActivity().getComponent().getPackageName());
        assertTrue(notice.isFinishing());
    }

    private void addAccount(String user, int typeButton, int receivePort, boolean awaitHome) throws Exception {
        String address = user + "@example.com";
        greenMail.setUser(address, user, "secret");
        Activity screen = MainDispatchActivityTest.followFromStart(new ArrayList<String>());
        // With no account stored yet, the start leads to the account-add screen.
        assertEquals(AccountAddActivity.class, screen.getClass());

        screen.findViewById(R.id.account_add_other_btn).performClick();
        screen = next(screen, MailSettingAccountActivity.class);
        // Without an address the wizard does not go on.
        text(screen, R.id.mail_account_setup_password_et, "secret");
        // Only the password is set here, so next stays disabled until the address is entered.
        assertFalse(screen.findViewById(R.id.mail_account_setup_next_btn).isEnabled());
        text(screen, R.id.mail_account_setup_address_et, address);
        assertTrue(screen.findViewById(R.id.mail_account_setup_next_btn).isEnabled());
        screen.findViewById(R.id.mail_account_setup_next_btn).performClick();

        screen = next(screen, MailSettingAccountTypeActivity.class);
        screen.findViewById(typeButton).performClick();
        // No provider for the domain: the auto setting hands on to the manual receive screen.
        screen = next(screen, MailAutoSettingActivity.class);
        screen = next(screen, MailSettingAccountRecieveActivity.class);
        text(screen, R.id.pop3EditText, "127.0.0.1");
        text(screen, R.id.portEditText, String.valueOf(receivePort));
        assertEquals(user, ((EditText) screen.findViewById(R.id.accountNameEditText)).getText().toString());

        // A wrong password: the check fails, the screen says so and stays.
        text(screen, R.id.passwordEditText, "wrong");
        // Cleared so that await waits for a toast raised by this click and not an earlier one.
        ShadowToast.reset();
        screen.findViewById(R.id.nextButton).performClick();
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(app.getString(R.string.server_check_failed_message), ShadowToast.getTextOfLatestToast());
        // Nothing started: the failed check leaves the wizard on the receive screen.
        assertNull(shadowOf(screen).getNextStartedActivity());

        text(screen, R.id.passwordEditText, "secret");
        screen.findViewById(R.id.nextButton).performClick();
        // next() waits here, because the check with the right password also runs off the main
        // thread.
        screen = next(screen, MailSettingAccountSendActivity.class);
        text(screen, R.id.smtpEditText, "127.0.0.1");
        text(screen, R.id.portEditText, String.valueOf(greenMail.getSmtp().getPort()));
        screen.findViewById(R.id.nextButton).performClick();

        screen = next(screen, MailSettingAccountCompleteActivity.class);
        screen.findViewById(R.id.mailsetting_accountcomplete_button).performClick();
        // The success toast is already shown once the click returns.
        assertEquals(app.getString(R.string.accound_add_succeeded_message), ShadowToast.getTextOfLatestToast());
        if (awaitHome) {
            // The wizard ends by starting the program again, which now opens the home screen.
            next(screen, MainDispatchActivity.class);
        }

        // A fresh list screen is built and scanned for the address; when several rows match, the
        // last one is kept.
        Activity list = Robolectric.buildActivity(AccountSetAccountListActivity.class).setup().get();
        idle();
        ListView listView = ((AccountSetAccountListActivity) list).listView;
        AccountInfo added = null;
        for (int i = 0; i < listView.getAdapter().getCount(); i++) {
            Object item = listView.getAdapter().getItem(i);
            if (item instanceof AccountInfo && address.equals(((AccountInfo) item).getAddress())) {
                added = (AccountInfo) item;
            }
        }
        assertNotNull(added);
        // The receive port is stored as the string that was entered.
        assertEquals(String.valueOf(receivePort), added.getIncomingServer().getPortNumber().toString());
    }

    private static void text(Activity screen, int id, String value) {
        ((EditText) screen.findViewById(id)).setText(value);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits (server checks run on the engine's threads) for the next screen and opens it. */
    private static Activity next(Activity from, Class<? extends Activity> expected) throws Exception {
        // A one-element array lets the lambda keep the intent it fetched, as a lambda can only
        // capture effectively final locals.
        Intent[] started = new Intent[1];
        await(() -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
        assertNotNull("nothing started from " + from.getClass().getSimpleName(), started[0]);
        // The started screen must be the expected one before it is built, so a wrong turn in the
        // wizard fails here.
        assertEquals(expected.getName(), started[0].getComponent().getClassName());
        Activity screen = Robolectric.buildActivity(expected, started[0]).setup().get();
        idle();
        return screen;
    }

    /**
     * Each round idles the main looper, checks the condition and sleeps 50 ms, for at most 20
     * seconds, about 400 rounds; the final assertion checks the condition once more, so a result
     * that arrives at the deadline still passes.
     */
    private static void await(java.util.function.BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            idle();
            if (done.getAsBoolean()) {
                return;
            }
            Thread.sleep(50);
        }
        assertTrue("timed out", done.getAsBoolean());
    }
}
