/*
 * Tests drive the account list and one account's settings screens under Robolectric and check what
 * the mail core stores, read back through MailCoreFacade. setUp prepares the host through
 * MainDispatchActivityTest.startHost and then Start.hostTheApp; each test adds accounts straight
 * into the core, opens the list with MailSetActivityTest.openFromMenu, and acts on rows by click
 * or long-press. The persisted-settings test runs a GreenMail POP3 server so the receive screen's
 * server check can pass, and polls the main looper until that screen finishes. Clicks post work to
 * the main looper, so the helpers idle it between steps.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.EditText;
import com.belnonex.mobile_phone.fmail.middle.core.charset.SettingsStore;
import com.belnonex.mobile_phone.nxmail.R;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetupTest;
import org.robolectric.Robolectric;
import com.belnonex.mobile_phone.fmail.middle.core.AccountInfo;
import com.belnonex.mobile_phone.fmail.middle.core.IconInfo;
import com.belnonex.mobile_phone.fmail.middle.core.MailCoreFacade;
import com.belnonex.mobile_phone.fmail.middle.core.ServerInfo;
import com.belnonex.mobile_phone.nxmail.Start;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The account list (settings menu → accounts): a row's long-press menu moves an account and
 * deletes one; the core keeps the new order and forgets the deleted account. A row opens the
 * account's settings, whose name, interval and receive server the core keeps.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class AccountSetAccountListActivityTest {

    /**
     * Set fresh by setUp for each test; names() and addAccount() read and write the core through
     * it.
     */
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = MainDispatchActivityTest.startHost();
        // Registers the app's content providers, the bound result service and an internet-capable
        // active network for the app returned just above, so it must run after startHost.
        Start.hostTheApp(app);
    }

    @Test
    public void accountIsMovedDownAndDeleted() throws Exception {
        // Added in this order; the core lists them the same way, as the assertion on names() below
        // requires.
        long first = addAccount("first");
        long second = addAccount("second");
        addAccount("third");
        AccountSetAccountListActivity list = MailSetActivityTest.openFromMenu(SettingType.accountSetting);
        idle();
        assertEquals("[first, second, third]", names());

        // Long-presses row 0 ("first") and picks menu item 1; the assertions show this moves the
        // account down one place, turning [first, second, third] into [second, first, third], so
        // row 1 now holds first's id.
        contextMenu(list, 0, 1);
        assertEquals("[second, first, third]", names());
        assertEquals(first, ((AccountInfo) list.listView.getItemAtPosition(1)).getId());
        // The first row cannot move up: the order stays, and the screen says why.
        contextMenu(list, 0, 0);
        assertEquals("[second, first, third]", names());
        assertEquals("The account is already at the top.", ShadowToast.getTextOfLatestToast());

        // Menu item 2 on row 0, now "second", only opens a confirmation; the account is deleted
        // when its positive button is pressed, after which the core returns null for that id and
        // the adapter shrinks to 2 rows.
        contextMenu(list, 0, 2);
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("[first, third]", names());
        assertEquals(null, MailCoreFacade.getAccountInfoById(app, second));
        assertEquals(2, list.adapter.getCount());
    }

    @Test
    public void accountSettingsArePersisted() throws Exception {
        // GreenMail binds a free port here; the test reads it back through getPop3().getPort()
        // when entering it and when checking what the core stored.
        GreenMail greenMail = new GreenMail(ServerSetupTest.POP3.dynamicPort());
        greenMail.start();
        try {
            greenMail.setUser("jiro@example.com", "jiro", "secret");
            // Added with a port nothing listens on: the user mends it in the receive settings.
            AccountInfo account = new AccountInfo("jiro", "Jiro", "jiro@example.com", false,
                    new ServerInfo(0, "127.0.0.1", "1", "jiro", "secret"),
                    new ServerInfo(0, "127.0.0.1", "1", "jiro", "secret"));
            // As the wizard's last screen adds it: with its icon.
            account.setIconInfo(new IconInfo("", "account_ic_on_other_01"));
            // The core's id for the account, used at the end to read the stored values back.
            long id = MailCoreFacade.addAccount(app, account);
            AccountSetAccountListActivity list = MailSetActivityTest.openFromMenu(SettingType.accountSetting);
            idle();
            // Opening a row starts the account's settings screen and finishes the list, both
            // asserted next.
            list.listView.getChildAt(0).performClick();
            Intent next = shadowOf(list).getNextStartedActivity();
            assertEquals(AccountSetPreferenceActivity.class.getName(), next.getComponent().getClassName());
            assertTrue(list.isFinishing());
            AccountSetPreferenceActivity settings = Robolectric.buildActivity(AccountSetPreferenceActivity.class, next)
                    .setup().get();
            idle();

            MailSetActivityTest.click(settings, "account_name");
            // currentDialog is the name dialog that the click on "account_name" just opened.
            AlertDialog nameDialog = settings.currentDialog;
            ((EditText) nameDialog.findViewById(R.id.edit)).setText("Work");
            nameDialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            idle();

            MailSetActivityTest.click(settings, "account_interval");
            // Picks item 2 of the interval list; the expected value is parsed from index 2 of
            // account_set_interval_values, so the check follows whatever that resource array
            // holds.
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
            idle();
            int interval = Integer.parseInt(app.getResources().getStringArray(R.array.account_set_interval_values)[2]);

            // The picker's fourth icon: shown on the screen and kept.
            MailSetActivityTest.click(settings, "account_imagechange");
            GridView icons = (GridView) settings.currentDialog.findViewById(R.id.maildialog_gv);
            // Selects the picker's fourth cell (position 3, id 3); the stored icon file name is
            // checked against account_ic_on_other_04 at the end.
            icons.performItemClick(icons.getChildAt(3), 3, 3);
            assertNotNull(settings.imagePreference.getIcon());

            MailSetActivityTest.click(settings, "account_imagechangereceive");
            next = shadowOf(settings).getNextStartedActivity();
            MailSettingAccountRecieveActivity receive = Robolectric.buildActivity(MailSettingAccountRecieveActivity.class,
                    next).setup().get();
            idle();
            assertEquals("127.0.0.1", ((EditText) receive.findViewById(R.id.pop3EditText)).getText().toString());
            // Replaces the stored port "1" with GreenMail's POP3 port so the check made on OK can
            // connect.
            receive.portEditText.setText(String.valueOf(greenMail.getPop3().getPort()));
            receive.findViewById(R.id.setting_ok_button).performClick();
            // OK checks the server off the main thread: the loop idles the main looper every 50 ms
            // for up to 20 seconds until the screen finishes, and the assertion then requires that
            // it did.
            long end = System.currentTimeMillis() + 20000;
            while (!receive.isFinishing() && System.currentTimeMillis() < end) {
                idle();
                Thread.sleep(50);
            }
            assertTrue(receive.isFinishing());

            // The stored values are read only after the settings screen is finished and its posted
            // work has run.
            settings.finish();
            idle();
            AccountInfo stored = MailCoreFacade.getAccountInfoById(app, id);
            assertEquals("Work", stored.getName());
            assertEquals(String.valueOf(greenMail.getPop3().getPort()), stored.getIncomingServer().getPortNumber().toString());
            assertEquals(interval, SettingsStore.getAutomaticReceivingInterval(id));
            assertEquals("account_ic_on_other_04", stored.getIconInfo().getFileName());
        } finally {
            // Runs even when an assertion fails, so the server's port is released for the next
            // test.
            greenMail.stop();
        }
    }

    /** OK in the name dialog with a blank entry keeps the account's stored name. */
    @Test
    public void blankAccountNameKeepsTheStoredName() throws Exception {
        AccountInfo account = new AccountInfo("first", "first", "first@127.0.0.1", false,
                new ServerInfo(0, "127.0.0.1", "3110", "first", "pw"),
                new ServerInfo(0, "127.0.0.1", "3025", "first", "pw"));
        account.setIconInfo(new IconInfo("", "account_ic_on_other_01"));
        long id = MailCoreFacade.addAccount(app, account);
        AccountSetAccountListActivity list = MailSetActivityTest.openFromMenu(SettingType.accountSetting);
        idle();
        list.listView.getChildAt(0).performClick();
        AccountSetPreferenceActivity settings = Robolectric.buildActivity(AccountSetPreferenceActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        idle();
        MailSetActivityTest.click(settings, "account_name");
        EditText edit = (EditText) settings.currentDialog.findViewById(R.id.edit);
        // A single space is the blank entry the test feeds to the name listener.
        edit.setText(" ");
        // Calls the dialog's OK listener directly with a null view; the assertion shows the core
        // keeps the name "first".
        new AccountNameClickListener(settings, edit).onClick(null);
        idle();
        assertEquals("first", MailCoreFacade.getAccountInfoById(app, id).getName());
    }

    /** The server screens opened for an account the core cannot load close instead of crashing. */
    @Test
    public void serverScreensCloseWhenTheAccountCannotBeLoaded() {
        // No account with this address was added, so the core cannot load one; the same intent is
        // retargeted with setClass for each server screen, and both must be finishing right after
        // setup.
        Intent intent = new Intent().putExtra("RootActivity", 1).putExtra("MailAddress", "jiro@example.com");
        assertTrue(Robolectric.buildActivity(MailSettingAccountRecieveActivity.class,
                intent.setClass(app, MailSettingAccountRecieveActivity.class)).setup().get().isFinishing());
        assertTrue(Robolectric.buildActivity(MailSettingAccountSendActivity.class,
                intent.setClass(app, MailSettingAccountSendActivity.class)).setup().get().isFinishing());
    }

    /** Long-presses the row and picks the item at index in the menu it shows. */
    private static void contextMenu(AccountSetAccountListActivity list, int row, int index) {
        // Runs pending work first so the list has laid out its rows before getChildAt is used.
        idle();
        View view = list.listView.getChildAt(row);
        assertNotNull(view);
        // performLongClick returns true only when a long-click handler took the event, so this
        // fails if the row has no menu.
        assertTrue(view.performLongClick());
        idle();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(index);
        idle();
    }

    /**
     * Builds the core's account names in its order, e.g. first then second gives "[" + "first",
     * then ", second", then "]": "[first, second]".
     */
    private String names() throws Exception {
        StringBuilder names = new StringBuilder();
        for (AccountInfo account : MailCoreFacade.getAccountList(app, 1)) {
            names.append(names.length() == 0 ? "[" : ", ").append(account.getName());
        }
        return names.append("]").toString();
    }

    private long addAccount(String name) throws Exception {
        return MailCoreFacade.addAccount(app, new AccountInfo(name, name, name + "@127.0.0.1", false,
                new ServerInfo(0, "127.0.0.1", "3110", name, "pw"),
                new ServerInfo(0, "127.0.0.1", "3025", name, "pw")));
    }

    /**
     * Runs every task queued on the main looper, including work posted by clicks and dialogs.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
