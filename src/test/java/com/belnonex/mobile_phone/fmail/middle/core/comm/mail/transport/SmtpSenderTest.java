/*
 * Sends through SenderStore and SmtpConnection against an in-process GreenMail SMTP server. The
 * sender helper builds a Server record with protocol 2, login enabled and authentication 2, then
 * obtains the sender from the record's URI. Tests vary only the password and the security value.
 * The tests cover a login check, a full send that the server must receive, logging of the last
 * exchange, code 103 for a rejected password and code 105 for security value 3.
 */
package com.belnonex.mobile_phone.fmail.middle.core.comm.mail.transport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;

import org.robolectric.RuntimeEnvironment;

import com.belnonex.mobile_phone.fmail.middle.core.comm.remote.AuthException;
import com.belnonex.mobile_phone.fmail.middle.core.comm.remote.CommException;
import com.belnonex.mobile_phone.fmail.middle.core.comm.remote.MimePart;
import com.belnonex.mobile_phone.fmail.middle.core.comm.remote.ProgressListener;
import com.belnonex.mobile_phone.fmail.middle.core.comm.remote.SenderStore;
import com.belnonex.mobile_phone.fmail.middle.core.db.model.Account;
import com.belnonex.mobile_phone.fmail.middle.core.db.model.FolderState;
import com.belnonex.mobile_phone.fmail.middle.core.db.model.Item;
import com.belnonex.mobile_phone.fmail.middle.core.db.model.Contact;
import com.belnonex.mobile_phone.fmail.middle.core.db.model.Server;
import com.belnonex.mobile_phone.fmail.middle.core.db.model.SubjectData;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetupTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * SMTP through SenderStore as the settings check and the send task call it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SmtpSenderTest {
    private GreenMail greenMail;

    @Before
    public void setUp() {
        greenMail = new GreenMail(ServerSetupTest.SMTP.dynamicPort());
        greenMail.setUser("saburo@127.0.0.1", "saburo", "secret");
        greenMail.start();
    }

    @After
    public void tearDown() {
        greenMail.stop();
    }

    /**
     * The returned SenderStore is cast to SmtpSender in the send test.
     */
    private SenderStore sender(String password, int security) throws CommException {
        Server server = new Server();
        server.protocol = 2;
        server.serverName = "127.0.0.1";
        server.portNumber = String.valueOf(greenMail.getSmtp().getPort());
        server.userName = "saburo";
        server.password = password;
        // Login is on for every sender here. The wrong-password test relies on checkConnection
        // reaching authentication.
        server.useLogin = true;
        server.authentication = 2;
        server.security = security;
        return SenderStore.getInstance(RuntimeEnvironment.getApplication(),
                SenderStore.getSenderUri(server, false));
    }

    @Test
    public void checkConnectionLogsIn() throws Exception {
        sender("secret", 0).checkConnection();
    }

    /** A message sent with authentication lands in the recipient's mailbox. */
    @Test
    public void sendMessageReachesRecipient() throws Exception {
        // A second account on the same server is the recipient.
        greenMail.setUser("shiro@127.0.0.1", "shiro", "secret");
        Account account = new Account();
        account.id = 1;
        account.address = "saburo@127.0.0.1";
        FolderState message = new FolderState();
        message.date = new java.util.Date();
        message.from = item(1, "saburo@127.0.0.1");
        message.recipients = new Item[] {item(0, "shiro@127.0.0.1")};
        message.subject = new SubjectData();
        message.subject.text = "smtp subject";
        message.detail = new Contact();
        message.detail.address = "smtp body";
        message.messageIdHeader = "<test.1@127.0.0.1>";
        // The one-element array lets the anonymous listener store the last byte count it was
        // given.
        final int[] progress = new int[1];
        ((SmtpSender) sender("secret", 0)).sendMessage(account, message, new ProgressListener() {
            public void onProgress(int bytes) {
                progress[0] = bytes;
            }

            public void onMessageFetched(MimePart part) {
            }
        });
        // Progress must have been reported at least once with a positive byte count.
        assertTrue(progress[0] > 0);
        // The test waits up to 5000 ms for one message to arrive at the server before reading it.
        assertTrue(greenMail.waitForIncomingEmail(5000, 1));
        jakarta.mail.internet.MimeMessage received = greenMail.getReceivedMessages()[0];
        assertEquals("smtp subject", received.getSubject());
        assertEquals("shiro@127.0.0.1", received.getAllRecipients()[0].toString());
    }

    /**
     * Address-only item with no display name. Type 1 is used for the sender and 0 for a To
     * recipient, as in the send test above.
     */
    private static Item item(int type, String address) {
        Item item = new Item();
        item.type = type;
        item.extra = address;
        return item;
    }

    @Test
    public void lastDiscourseGoesToTheLog() throws Exception {
        // A raw connection with SECURITY_NONE, opened without SenderStore so the test controls
        // each line sent and read.
        SmtpConnection connection = new SmtpConnection(RuntimeEnvironment.getApplication(), "127.0.0.1",
                greenMail.getSmtp().getPort(), SmtpConnection.SECURITY_NONE);
        connection.open();
        // The first read takes the server greeting and the second the reply to NOOP.
        connection.readLine();
        connection.writeLine("NOOP", null);
        connection.readLine();
        // The exchange is written to the log, and ShadowLog captures it under the NXMail tag,
        // where the sent line appears prefixed with >>>.
        connection.logLastDiscourse();
        connection.close();
        boolean logged = false;
        for (org.robolectric.shadows.ShadowLog.LogItem item : org.robolectric.shadows.ShadowLog.getLogsForTag("NXMail")) {
            // Any matching entry sets the flag, and |= keeps it true once found.
            logged |= item.msg.equals(">>> NOOP");
        }
        assertTrue(logged);
    }

    @Test
    public void wrongPasswordIsAuthException() throws Exception {
        try {
            sender("wrong", 0).checkConnection();
            fail();
        } catch (AuthException e) {
            assertEquals(103, e.getErrorCode());
        }
    }

    /** STARTTLS required but not offered by the server: the code's TLS error, no plain login. */
    @Test
    public void missingStartTlsIsRefused() throws Exception {
        try {
            sender("secret", 3).checkConnection();
            fail();
        } catch (CommException e) {
            assertEquals(105, e.getErrorCode());
        }
    }
}
