/*
 * Checks that PrivacyMailService keeps the new-mail counts in PrivacyContentProvider's
 * DOCK_NEWMAIL table in line with the core's mail counts, both when privacy mode turns on and when
 * it turns off after the secret contacts changed. The test first receives one mail into a fresh
 * IMAP account on the GreenMail server and waits for the inbox sync. It then empties the table and
 * sends each privacy broadcast through privacyStateChanged. Each time, the two stored counts must
 * equal the core's non-secret count and the difference between its two totals.
 */
package com.belnonex.mobile_phone.nxmail.privacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;

import com.belnonex.mobile_phone.fmail.middle.core.FolderInfo;
import com.belnonex.mobile_phone.fmail.middle.core.MailBrokerListener;
import com.belnonex.mobile_phone.fmail.middle.core.MailCoreFacade;
import com.belnonex.mobile_phone.fmail.middle.core.MailFolderFacade;
import com.belnonex.mobile_phone.fmail.middle.core.charset.SettingsStore;
import com.belnonex.mobile_phone.fmail.middle.core.comm.FetchResult;
import com.belnonex.mobile_phone.fmail.middle.core.comm.SyncOptions;
import com.belnonex.mobile_phone.nxmail.GreenMailHost;
import com.belnonex.mobile_phone.nxmail.Start;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;

import host.provider.PrivacySettingsProviderStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Privacy mode turned on, and off again after the secret contacts changed: each time the new-mail
 * counts the app's provider gives (DOCK_NEWMAIL) are brought up to the mail received.
 */
@RunWith(RobolectricTestRunner.class)
public class PrivacyMailServiceTest {
    /**
     * Created by GreenMailHost.startWithCore in setUp and stopped in tearDown, so each test gets a
     * fresh server.
     */
    private GreenMail greenMail;
    private Application app;

    @Before
    public void setUp() throws Exception {
        greenMail = GreenMailHost.startWithCore();
        app = RuntimeEnvironment.getApplication();
        Start.hostTheApp(app);
        SettingsStore.setManualReceiveInForeground(true);
    }

    @After
    public void tearDown() {
        greenMail.stop();
    }

    /**
     * Reads the single row of the provider's /mail path as {not-secret count, secret count}, or
     * returns null when the table has no row. The cursor is closed in the finally block even when
     * a getInt call throws.
     */
    private int[] counts() {
        Cursor c = app.getContentResolver().query(Uri.parse("content://" + PrivacyContentProvider.AUTHORITY + "/mail"),
                new String[] {"newReceiveMailCount", "newReceiveMailCountPrivacy"}, null, null, null);
        try {
            return c.moveToFirst() ? new int[] {c.getInt(0), c.getInt(1)} : null;
        } finally {
            c.close();
        }
    }

    @Test
    public void privacyModeOnAndOffUpdateTheNewMailCounts() throws Exception {
        GreenMailUtil.sendTextEmail("jiro@127.0.0.1", "hanako@127.0.0.1", "first", "hello",
                greenMail.getSmtp().getServerSetup());
        long accountId = GreenMailHost.addImapAccount(app, greenMail, "privacy-" + System.nanoTime(), false);
        FolderInfo inbox = MailFolderFacade.getFolders(app, accountId, 0, 1, 10)[0];
        // A one-element array so the anonymous listener can write the latest operationState into a
        // local that the polling loop reads.
        final int[] state = {0};
        MailCoreFacade.syncFolderMessages(app, accountId, new long[] {inbox.getId()}, new MailBrokerListener() {
            public void mailBrokerCallback(int operation, int operationState, FetchResult result) {
                state[0] = operationState;
            }

            public void checkRoamingCallback(SyncOptions options, long id) {
            }
        });
        long end = System.currentTimeMillis() + 20000;
        // Stops on operationState 5 or -1 so a failed sync does not wait out the full 20 s, but
        // only 5 passes the assert below. Idling the main looper on each pass runs anything posted
        // to it, because the test thread is the main thread.
        while (state[0] != 5 && state[0] != -1 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertEquals(5, state[0]);

        // (Earlier tests of this JVM may have left counts in the store: start from none.)
        PrivacyContentProvider.dbHelper.getWritableDatabase().delete("DOCK_NEWMAIL", null, null);
        // The empty table is what makes the later comparisons meaningful: a count can only match
        // if the service wrote it during this test.
        assertEquals(null, counts());

        // The device turns privacy mode on and says so.
        privacyStateChanged(1, false);

        // The new mail (at least the one just received), none of it secret: the counts of the core.
        int notSecret = MailFolderFacade.countAllMailItems(app, true);
        // The secret count is derived by subtraction. For example, if the false total is 3 and the
        // true total is 2, then secret is 1, and the provider's second column must hold 1.
        int secret = MailFolderFacade.countAllMailItems(app, false) - notSecret;
        assertTrue(notSecret >= 1);
        int[] counts = counts();
        assertEquals(notSecret, counts[0]);
        assertEquals(secret, counts[1]);

        // Privacy mode off after the secret contacts changed: each box is marked again, then the
        // counts are stored anew.
        PrivacyContentProvider.dbHelper.getWritableDatabase().delete("DOCK_NEWMAIL", null, null);
        // This path is polled for up to 10 s below because the counts may appear only after
        // privacyStateChanged returns, while the first call's counts are read at once.
        privacyStateChanged(0, true);
        long end2 = System.currentTimeMillis() + 10000;
        // The loop ends as soon as a row exists; if none appears in time, counts() returns null
        // and the next line fails with a NullPointerException instead of an assertion.
        while (counts() == null && System.currentTimeMillis() < end2) {
            Thread.sleep(20);
        }
        counts = counts();
        assertEquals(notSecret, counts[0]);
        assertEquals(secret, counts[1]);
    }

    /**
     * Stores the privacy state in the settings provider, then has PrivacyStartServiceReceiver
     * handle the privacy-state broadcast with the contact_updated extra. The receiver must start
     * PrivacyMailService. Robolectric does not run started services, so the test builds that
     * service from the captured intent and runs its start command itself.
     */
    private void privacyStateChanged(int state, boolean contactUpdated) {
        PrivacySettingsProviderStandIn.put(app, "setting_privacystate", state);
        // Clearing the started-service list first makes getNextStartedService return the service
        // started by this broadcast and not one left over from earlier.
        shadowOf(app).clearStartedServices();
        new PrivacyStartServiceReceiver().onReceive(app, new Intent("android.intent.action.FUJITSU_PRIVACY_STATE_CHANGED")
                .putExtra("contact_updated", contactUpdated));
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(PrivacyMailService.class.getName(), start.getComponent().getClassName());
        // startCommand(0, 1) passes no flags and start id 1. The looper idle afterwards runs work
        // the service posted to the main thread.
        Robolectric.buildService(PrivacyMailService.class, start).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
