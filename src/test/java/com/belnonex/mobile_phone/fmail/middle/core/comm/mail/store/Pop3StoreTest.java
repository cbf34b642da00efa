/*
 * Drives a POP3 receive against an in-process GreenMail server that also accepts SMTP, which is
 * used to deliver the test message. The inbox helper builds a Server record with protocol 0, turns
 * it into a store URI and opens INBOX through ImapStore.getInstance, so POP3 is used through the
 * same folder API as IMAP. Each call to inbox takes the next account id. The receive test deletes
 * through one session and checks the result from a second one.
 */
package com.belnonex.mobile_phone.fmail.middle.core.comm.mail.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import android.app.Application;

import org.robolectric.RuntimeEnvironment;

import com.belnonex.mobile_phone.fmail.middle.core.comm.remote.AuthException;
import com.belnonex.mobile_phone.fmail.middle.core.comm.remote.FetchItem;
import com.belnonex.mobile_phone.fmail.middle.core.comm.remote.FetchProfile;
import com.belnonex.mobile_phone.fmail.middle.core.comm.remote.ImapFolder;
import com.belnonex.mobile_phone.fmail.middle.core.comm.remote.ImapStore;
import com.belnonex.mobile_phone.fmail.middle.core.comm.remote.MessageFlag;
import com.belnonex.mobile_phone.fmail.middle.core.comm.remote.MimePart;
import com.belnonex.mobile_phone.fmail.middle.core.comm.remote.OpenMode;
import com.belnonex.mobile_phone.fmail.middle.core.db.model.Server;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetupTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * A POP3 account's receive through ImapStore.getInstance: UIDL, RETR, DELE, QUIT.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class Pop3StoreTest {
    private GreenMail greenMail;
    /**
     * Starts at 8101 and grows by one with each inbox call.
     */
    private long accountId = 8101;

    @Before
    public void setUp() {
        // dynamicPort lets each server bind to a free port, so the helper reads the actual port
        // back from greenMail instead of using a fixed number.
        greenMail = new GreenMail(new com.icegreen.greenmail.util.ServerSetup[] {
                ServerSetupTest.POP3.dynamicPort(), ServerSetupTest.SMTP.dynamicPort()});
        greenMail.start();
        // The login is the bare user name, matching server.userName below, not the full address.
        greenMail.setUser("jiro@127.0.0.1", "jiro", "secret");
    }

    @After
    public void tearDown() {
        ImapStore.releaseFromStoreCache(accountId);
        greenMail.stop();
    }

    private ImapFolder inbox(String password) throws Exception {
        Server server = new Server();
        // Protocol 0 is used for this POP3 account, while the IMAP test file uses 1 and the SMTP
        // test file uses 2.
        server.protocol = 0;
        server.serverName = "127.0.0.1";
        server.portNumber = String.valueOf(greenMail.getPop3().getPort());
        server.userName = "jiro";
        server.password = password;
        ImapStore store = ImapStore.getInstance(ImapStore.getStoreUri(server, false),
                RuntimeEnvironment.getApplication(), accountId++);
        return store.getFolder("INBOX");
    }

    @Test
    public void retrieveAndDelete() throws Exception {
        GreenMailUtil.sendTextEmail("jiro@127.0.0.1", "hanako@127.0.0.1", "pop subject", "pop body",
                greenMail.getSmtp().getServerSetup());
        ImapFolder inbox = inbox("secret");
        inbox.open(OpenMode.READ_WRITE);
        assertEquals(1, inbox.getMessageCount());
        MimePart[] messages = inbox.getMessages(null, null);
        assertEquals(1, messages.length);
        FetchProfile profile = new FetchProfile();
        profile.add(FetchItem.ENVELOPE);
        profile.add(FetchItem.BODY);
        inbox.fetch(messages, profile, null);
        assertEquals("pop subject", messages[0].getHeader("Subject")[0]);
        // The DELETED flag is set locally and the folder is closed with true. The second session
        // then shows whether the message left the server.
        messages[0].setFlag(MessageFlag.DELETED, true);
        inbox.close(true);

        ImapFolder again = inbox("secret");
        again.open(OpenMode.READ_WRITE);
        assertEquals(0, again.getMessageCount());
        // The name from the first session must not resolve in the new one.
        assertNull(again.getMessage(messages[0].getName()));
        again.close(false);
    }

    @Test
    public void wrongPasswordIsAuthException() throws Exception {
        try {
            inbox("wrong").open(OpenMode.READ_WRITE);
            fail();
        } catch (AuthException e) {
            // A rejected password comes back as AuthException with code 103, the same code the
            // IMAP and SMTP tests expect.
            assertEquals(103, e.getErrorCode());
        }
    }
}
