/*
 * Runs MailBroker against a local GreenMail server, adding IMAP accounts and starting receives
 * through MailCoreFacade. Each test delivers mail, adds an account, starts a receive or send, and
 * then polls with await until a terminal state appears. Results reach the MailBrokerListener, or
 * ResultCommunicationService when the receive is set to run in the background. Roaming tests set
 * the flag on the broker's own TelephonyManager and confirm through the held SyncOptions. setUp
 * deletes every stored account, and tearDown restores the foreground-receive setting and stops the
 * server.
 */
package com.belnonex.mobile_phone.fmail.middle.core.comm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.belnonex.mobile_phone.fmail.middle.core.AccountInfo;
import com.belnonex.mobile_phone.fmail.middle.core.AddressInfo;
import com.belnonex.mobile_phone.fmail.middle.core.BodyInfo;
import com.belnonex.mobile_phone.fmail.middle.core.MailCore;
import com.belnonex.mobile_phone.fmail.middle.core.SubjectInfo;
import com.belnonex.mobile_phone.fmail.middle.core.database.FolderLookup;
import jakarta.mail.internet.MimeMessage;
import com.belnonex.mobile_phone.fmail.middle.core.FolderInfo;
import com.belnonex.mobile_phone.fmail.middle.core.MailBrokerListener;
import com.belnonex.mobile_phone.fmail.middle.core.MailCoreFacade;
import com.belnonex.mobile_phone.fmail.middle.core.MailFolderFacade;
import com.belnonex.mobile_phone.fmail.middle.core.ImapServerInfo;
import com.belnonex.mobile_phone.fmail.middle.core.ServerInfo;
import com.belnonex.mobile_phone.fmail.middle.core.charset.SettingsStore;
import com.belnonex.mobile_phone.fmail.middle.core.database.MessageStore;
import com.belnonex.mobile_phone.nxmail.privacy.PrivacyContentProvider;
import com.belnonex.mobile_phone.nxmail.service.ResultCommunicationService;
import com.icegreen.greenmail.user.GreenMailUser;
import com.belnonex.mobile_phone.nxmail.GreenMailHost;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * Requests made through MailBroker: their results reach the caller's listener, or the app's
 * ResultCommunicationService when the receive runs in the background.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MailBrokerTest {
    private GreenMail greenMail;
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // Starts the GreenMail server whose IMAP and SMTP ports the accounts below point at.
        greenMail = GreenMailHost.startWithCore();
        // The core's databases outlive a test (and hold 10 accounts at most): start without accounts.
        AccountInfo[] accounts = MailCoreFacade.getAllAccounts(app);
        // The loop accepts a null result as well as an empty array.
        for (int i = 0; accounts != null && i < accounts.length; i++) {
            MailCoreFacade.deleteAccount(app, accounts[i].getName());
        }
    }

    @After
    public void tearDown() {
        // Tests switch foreground receive off or on; writing true back gives whichever test runs
        // next the same starting setting.
        SettingsStore.setManualReceiveInForeground(true);
        greenMail.stop();
    }

    /** An IMAP account of the GreenMail user. */
    private long addImapAccount(String name, String user) throws Exception {
        // Both servers use the mailbox user's name and the shared test password; only the ports
        // differ, and both are read from the running server.
        ServerInfo in = new ImapServerInfo(0, "127.0.0.1", String.valueOf(greenMail.getImap().getPort()), user,
                "secret");
        ServerInfo out = new ServerInfo(0, "127.0.0.1", String.valueOf(greenMail.getSmtp().getPort()), user,
                "secret");
        return MailCoreFacade.addAccount(app, new AccountInfo(name, user, user + "@127.0.0.1", true, in, out));
    }

    /** The messages of the account's folder in its own database. */
    private int stored(long accountId, FolderInfo folder) throws Exception {
        // Counts the messages the receive stored locally, not the ones on the server.
        return new MessageStore(app).getMessageListCount(accountId, folder.getId());
    }

    /** Idles the main looper until the condition holds or 20 s pass. */
    private static boolean await(java.util.concurrent.Callable<Boolean> done) throws Exception {
        // Deadline of 20000 ms. Each pass idles the main looper before testing the condition, so a
        // callback posted to that looper can change the polled state; then it sleeps 50 ms.
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.call()) {
                return true;
            }
            Thread.sleep(50);
        }
        // Returning false on timeout makes the caller's assertTrue fail instead of hanging.
        return false;
    }

    /** Records the mailbox updates the service hands on to its registered callbacks. */
    static class UpdateRecorder extends CallbackConverter {
        /**
         * Each entry is {appKind, result, account id narrowed to int}; has() matches op against
         * the first element and state against the second.
         */
        final List<int[]> updates = new ArrayList<>();

        @Override
        public void notifyUpdateMailbox(int appKind, boolean isNotified, int result, int status, long accountId,
                long folderId, long messageId, int mailboxKind, int newCount, int messageIndex, int displayIndex,
                int totalCount, int syncType, int mailFrom, int mailType, long[] newIds, long[] uids, int[] sizes,
                long[] flags, boolean isCheckAll) {
            // Adding and reading both hold the list's lock, since updates may arrive on a thread
            // other than the one running await.
            synchronized (updates) {
                updates.add(new int[] {appKind, result, (int) accountId});
            }
        }

        @Override
        public void notifySendOneMessage(int appKind, int result, long accountId, long folderId, long messageId,
                int subject, int body, long messageSize, long requestId, long trackId, int mailType) {
        }

        boolean has(int op, int state) {
            synchronized (updates) {
                for (int[] u : updates) {
                    if (u[0] == op && u[1] == state) {
                        return true;
                    }
                }
                return false;
            }
        }
    }

    @Test
    public void backgroundReceiveReportsThroughResultCommunicationService() throws Exception {
        // The mail is delivered before the account exists, so the first receive finds exactly one
        // message, as the final count expects.
        GreenMailUtil.sendTextEmail("jiro@127.0.0.1", "hanako@127.0.0.1", "background", "hello",
                greenMail.getSmtp().getServerSetup());
        long accountId = addImapAccount("jiro-bg", "jiro");
        // The first folder of kind 0, the kind these tests use as the inbox; the arguments 1 and
        // 10 are passed the same way in every test.
        FolderInfo inbox = MailFolderFacade.getFolders(app, accountId, 0, 1, 10)[0];

        // The app's new-mail count store, which the host creates at the app's start.
        Robolectric.setupContentProvider(PrivacyContentProvider.class, "com.belnonex.mobile_phone.nxmail.provider");
        // The app's service, bound by the interface name as the manifest declares it.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // Creates the service through its lifecycle; onBind then returns the binder the broker
        // will be given.
        ResultCommunicationService service = Robolectric.setupService(ResultCommunicationService.class);
        Intent intent = new Intent(IResultCommunication.class.getName()).setPackage(app.getPackageName());
        IBinder binder = service.onBind(intent);
        // Any bindService for this intent now gets this binder, so the broker's reports reach this
        // service instance.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
                new ComponentName(app, ResultCommunicationService.class), binder);
        UpdateRecorder recorder = new UpdateRecorder();
        // The recorder is registered through the binder's interface, so it sees every update the
        // service forwards to its callbacks.
        ResultCommunicationStub.asInterface(binder).addCallback(recorder);

        // Counts direct listener calls; it is a one-element array because the anonymous class
        // cannot assign a local variable.
        final int[] direct = {0};
        MailBrokerListener listener = new MailBrokerListener() {
            public void mailBrokerCallback(int operation, int state, FetchResult result) {
                direct[0]++;
            }

            public void checkRoamingCallback(SyncOptions options, long id) {
            }
        };
        // With foreground receive off, results should go to the service rather than the listener,
        // and the assertions below check both sides.
        SettingsStore.setManualReceiveInForeground(false);
        MailCoreFacade.syncFolderMessages(app, accountId, new long[] {inbox.getId()}, listener);

        // An update of kind 4 with result 5 is taken as the end of the receive.
        assertTrue("the end of the receive never reached the service", await(() -> recorder.has(4, 5)));
        // An update of the same kind with result 0 must have been recorded as well.
        assertTrue(recorder.has(4, 0));
        assertEquals(0, direct[0]);
        assertEquals(1, stored(accountId, inbox));
    }

    @Test
    public void whileRoamingTheReceiveWaitsForTheUsersConfirmation() throws Exception {
        // setUser creates the mailbox user with the password the account uses.
        greenMail.setUser("shiro@127.0.0.1", "shiro", "secret");
        GreenMailUtil.sendTextEmail("shiro@127.0.0.1", "hanako@127.0.0.1", "abroad", "hello",
                greenMail.getSmtp().getServerSetup());
        long accountId = addImapAccount("shiro", "shiro");
        FolderInfo inbox = MailFolderFacade.getFolders(app, accountId, 0, 1, 10)[0];
        // The engine is a singleton: it keeps the context it was made with.
        TelephonyManager telephony = (TelephonyManager) MailBroker.getInstance(app).context
                .getSystemService(Context.TELEPHONY_SERVICE);
        // The finally block turns roaming off again, because the broker singleton and its
        // TelephonyManager are still in use in later tests.
        shadowOf(telephony).setIsNetworkRoaming(true);
        try {
            final SyncOptions[] held = {null};
            // MIN_VALUE marks that no broker callback has arrived yet.
            final int[] state = {Integer.MIN_VALUE};
            MailBrokerListener listener = new MailBrokerListener() {
                public void mailBrokerCallback(int operation, int operationState, FetchResult result) {
                    state[0] = operationState;
                }

                public void checkRoamingCallback(SyncOptions options, long id) {
                    held[0] = options;
                }
            };
            SettingsStore.setManualReceiveInForeground(true);
            MailCoreFacade.syncFolderMessages(app, accountId, new long[] {inbox.getId()}, listener);

            // Nothing runs until the user answers the roaming question.
            assertTrue(await(() -> held[0] != null));
            // While the question is pending, no callback has fired and nothing has been stored.
            assertEquals(Integer.MIN_VALUE, state[0]);
            assertEquals(0, stored(accountId, inbox));
            // Answering true lets the held receive run.
            held[0].dispatch(true);
            // Waits for either terminal state, 5 or -1, so a failure ends the wait early instead
            // of running into the timeout; the next assertion then requires 5.
            assertTrue(await(() -> state[0] == 5 || state[0] == -1));
            assertEquals(5, state[0]);
            assertEquals(1, stored(accountId, inbox));
        } finally {
            shadowOf(telephony).setIsNetworkRoaming(false);
        }
    }

    /** A receive of several folders held for the roaming question receives every one of them. */
    @Test
    public void whileRoamingTheConfirmedReceiveTakesEveryFolder() throws Exception {
        greenMail.setUser("goro@127.0.0.1", "goro", "secret");
        // Adds a second server mailbox, TRASH, whose local folder is fetched below by kind 4.
        greenMail.getManagers().getImapHostManager().createMailbox(greenMail.getUserManager().getUser("goro"), "TRASH");
        GreenMailUtil.sendTextEmail("goro@127.0.0.1", "hanako@127.0.0.1", "abroad", "hello",
                greenMail.getSmtp().getServerSetup());
        long accountId = addImapAccount("goro", "goro");
        FolderInfo inbox = MailFolderFacade.getFolders(app, accountId, 0, 1, 10)[0];
        FolderInfo trash = MailFolderFacade.getFolders(app, accountId, 4, 1, 10)[0];
        TelephonyManager telephony = (TelephonyManager) MailBroker.getInstance(app).context
                .getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(telephony).setIsNetworkRoaming(true);
        try {
            final SyncOptions[] held = {null};
            final int[] state = {Integer.MIN_VALUE};
            MailBrokerListener listener = new MailBrokerListener() {
                public void mailBrokerCallback(int operation, int operationState, FetchResult result) {
                    state[0] = operationState;
                }

                public void checkRoamingCallback(SyncOptions options, long id) {
                    held[0] = options;
                }
            };
            SettingsStore.setManualReceiveInForeground(true);
            // TRASH comes first and holds nothing, so an inbox count of 1 shows that the confirmed
            // receive went on past the first folder.
            MailCoreFacade.syncFolderMessages(app, accountId, new long[] {trash.getId(), inbox.getId()}, listener);
            assertTrue(await(() -> held[0] != null));
            held[0].dispatch(true);
            assertTrue(await(() -> state[0] == 5 || state[0] == -1));
            assertEquals(5, state[0]);
            assertEquals(1, stored(accountId, inbox));
        } finally {
            shadowOf(telephony).setIsNetworkRoaming(false);
        }
    }

    @Test
    public void cancelAllStopsTheRunningReceive() throws Exception {
        GreenMailUser user = greenMail.setUser("saburo@127.0.0.1", "saburo", "secret");
        // 200 messages are put straight into the mailbox so that the receive runs long enough to
        // be cancelled part-way.
        for (int i = 0; i < 200; i++) {
            user.deliver(GreenMailUtil.createTextEmail("saburo@127.0.0.1", "hanako@127.0.0.1", "mail " + i,
                    "body " + i, greenMail.getSmtp().getServerSetup()));
        }
        long accountId = addImapAccount("saburo", "saburo");
        FolderInfo inbox = MailFolderFacade.getFolders(app, accountId, 0, 1, 10)[0];
        final int[] state = {Integer.MIN_VALUE};
        MailBrokerListener listener = new MailBrokerListener() {
            public void mailBrokerCallback(int operation, int operationState, FetchResult result) {
                // Once 5 or -1 is recorded, later callbacks cannot overwrite it, so the first
                // terminal state is the one checked.
                synchronized (state) {
                    if (state[0] != 5 && state[0] != -1) {
                        state[0] = operationState;
                    }
                }
            }

            public void checkRoamingCallback(SyncOptions options, long id) {
            }
        };
        SettingsStore.setManualReceiveInForeground(true);
        MailCoreFacade.syncFolderMessages(app, accountId, new long[] {inbox.getId()}, listener);
        // The cancel is sent only after a first callback shows that the receive has started.
        assertTrue(await(() -> state[0] != Integer.MIN_VALUE));

        // After cancelAll, the run must end with -1 and with fewer than the 200 messages stored.
        MailBroker.getInstance(app).cancelAll();
        assertTrue(await(() -> state[0] == 5 || state[0] == -1));
        assertEquals(-1, state[0]);
        assertTrue(stored(accountId, inbox) < 200);
    }

    /** A saved outbox mail sent through the broker (op 7) reaches the recipient over SMTP. */
    @Test
    public void outboxMessageIsSentThroughTheBroker() throws Exception {
        long accountId = addImapAccount("jiro-send", "jiro");
        // Saved as plain text (mode 0) with no attachments; its id names the message in the send
        // request below.
        long messageId = MailCore.saveMessage(app, accountId, -1, "",
                new AddressInfo(1, "jiro@127.0.0.1", "Jiro", ""),
                new AddressInfo[] {new AddressInfo(2, "hanako@127.0.0.1", "Hanako", "")},
                new SubjectInfo("sent by broker"), null, 0, new BodyInfo("hello Hanako"), false, true);
        assertTrue(messageId > 0);
        // The account's first folder of kind 2; its id and the message id together name the
        // message to send.
        long outboxId = FolderLookup.getFolderListByKind(accountId, 2, 1, 1)[0].id;

        final int[] state = {Integer.MIN_VALUE};
        MailBrokerListener listener = new MailBrokerListener() {
            public void mailBrokerCallback(int operation, int operationState, FetchResult result) {
                // Only the end state of operation 7 is kept; other operations and intermediate
                // states are ignored.
                if (operation == 7 && (operationState == 5 || operationState == -1)) {
                    state[0] = operationState;
                }
            }

            public void checkRoamingCallback(SyncOptions options, long id) {
            }
        };
        // flagMessage with 3 as its last argument is the request whose result arrives as operation
        // 7.
        MailBroker.getInstance(app).flagMessage(accountId, outboxId, messageId, listener, 3);

        assertTrue(await(() -> state[0] != Integer.MIN_VALUE));
        assertEquals(5, state[0]);
        // Exactly one message reached the server for the domain, and it carries the saved subject.
        MimeMessage[] received = greenMail.getReceivedMessagesForDomain("127.0.0.1");
        assertEquals(1, received.length);
        assertEquals("sent by broker", received[0].getSubject());
        // The recipient joins the send history (MailHistoryActivity's sent-address list).
        assertEquals("hanako@127.0.0.1", MailCoreFacade.getMailHistory(app, -1L, 1, 0, 0)[0].getAddress());
    }
}
