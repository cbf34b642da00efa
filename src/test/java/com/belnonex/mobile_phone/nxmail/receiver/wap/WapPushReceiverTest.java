/*
 * Checks that WapPushReceiver turns a WAP push carrying a WBXML EMN into a start of
 * WapPushDoSyncAccountService with the push type and mailbox address. The test then runs that
 * service and waits until the account's inbox count rises by exactly the one mail sent at the
 * start. The receiver only starts the service; the sync itself happens when the test runs the
 * service.
 */
package com.belnonex.mobile_phone.nxmail.receiver.wap;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.belnonex.mobile_phone.fmail.middle.core.FolderInfo;
import com.belnonex.mobile_phone.fmail.middle.core.MailCoreFacade;
import com.belnonex.mobile_phone.fmail.middle.core.MailFolderFacade;
import com.belnonex.mobile_phone.fmail.middle.core.charset.SettingsStore;
import com.belnonex.mobile_phone.nxmail.GreenMailHost;
import com.belnonex.mobile_phone.nxmail.service.WapPushDoSyncAccountService;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A WAP push EMN naming an account's mailbox starts the sync of that account. */
@RunWith(RobolectricTestRunner.class)
public class WapPushReceiverTest {
    private GreenMail greenMail;
    private Application app;

    @Before
    public void setUp() throws Exception {
        greenMail = GreenMailHost.startWithCore();
        app = RuntimeEnvironment.getApplication();
        SettingsStore.setManualReceiveInForeground(true);
    }

    @After
    public void tearDown() {
        greenMail.stop();
    }

    @Test
    public void emnForAnAccountSyncsIt() throws Exception {
        // GreenMailUtil.sendTextEmail takes the recipient first, so this mail goes to jiro, the
        // address the EMN below names.
        GreenMailUtil.sendTextEmail("jiro@127.0.0.1", "hanako@127.0.0.1", "pushed", "hello",
                greenMail.getSmtp().getServerSetup());
        long accountId = GreenMailHost.addImapAccount(app, greenMail, "push-" + System.nanoTime(), false);
        FolderInfo inbox = MailFolderFacade.getFolders(app, accountId, 0, 1, 10)[0];
        // (The core's database outlives a test in this JVM: count from what is there.)
        final int before = MailCoreFacade.getMessageCount(app, accountId, inbox.getId(), false, false);

        // <emn mailbox="mailat:jiro@127.0.0.1"/> in WBXML
        ByteArrayOutputStream emn = new ByteArrayOutputStream();
        // Same byte layout as EmnParserTest's first mailbox case, with jiro's address as the
        // inline string. The 0x00 after it ends the string.
        emn.writeBytes(new byte[] {0x03, 0x0D, 0x6A, 0x00, (byte) 0x85, 0x07, 0x03});
        emn.writeBytes("jiro@127.0.0.1".getBytes(StandardCharsets.UTF_8));
        emn.writeBytes(new byte[] {0x00, 0x01});
        Intent push = new Intent("android.provider.Telephony.WAP_PUSH_RECEIVED");
        push.putExtra("data", emn.toByteArray());
        // Clearing first makes getNextStartedService below return the start caused by this push.
        shadowOf(app).clearStartedServices();
        new WapPushReceiver().onReceive(app, push);

        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(WapPushDoSyncAccountService.class.getName(), start.getComponent().getClassName());
        // The push type must be 1, and the address extra must be the inline string exactly as it
        // appears in the push.
        assertEquals(1, start.getIntExtra("MOPERA_PUSH_TYPE", -1));
        assertEquals("jiro@127.0.0.1", start.getStringExtra("SYNC_MAIL_ADDRESS"));
        // Robolectric does not run started services, so the captured intent is run here. Without
        // this step, the count below never changes.
        Robolectric.buildService(WapPushDoSyncAccountService.class, start).create().startCommand(0, 1);

        long end = System.currentTimeMillis() + 20000;
        // Compares against the count read before the push, so mail already stored by earlier tests
        // in the same JVM does not end the wait early. Each pass idles the main looper so work
        // posted there can run.
        while (MailCoreFacade.getMessageCount(app, accountId, inbox.getId(), false, false) == before
                && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // Exactly one more mail: the sync must fetch only the mail sent in this test.
        assertEquals(before + 1, MailCoreFacade.getMessageCount(app, accountId, inbox.getId(), false, false));
    }
}
