/*
 * Runs the engine's jobs end to end against GreenMail IMAP, SMTP and POP3 servers started fresh on
 * free ports for each test. A test delivers mail over SMTP and adds an account pointing at those
 * servers. It then starts jobs through MailCoreFacade and blocks on a Recorder until the listener
 * reports end (5) or failure (-1). Results are checked both in the app's store and on the server,
 * either through GreenMail's own managers or a jakarta.mail store. SettingsStore values and the
 * ImapIdlePool singleton are shared state, so the IDLE tests switch IDLE off again before they
 * finish. SearchRelay sits between the app and GreenMail in those tests.
 */
package com.belnonex.mobile_phone.fmail.middle.core.comm;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Environment;
import android.os.Looper;

import com.belnonex.mobile_phone.fmail.middle.core.AccountInfo;
import com.belnonex.mobile_phone.fmail.middle.core.AttachedFileInfo;
import com.belnonex.mobile_phone.fmail.middle.core.FolderInfo;
import com.belnonex.mobile_phone.fmail.middle.core.IdInfo;
import com.belnonex.mobile_phone.fmail.middle.core.ImapServerInfo;
import com.belnonex.mobile_phone.fmail.middle.core.InitializeResult;
import com.belnonex.mobile_phone.fmail.middle.core.MailBrokerListener;
import com.belnonex.mobile_phone.fmail.middle.core.MailCoreFacade;
import com.belnonex.mobile_phone.fmail.middle.core.MailFolderFacade;
import com.belnonex.mobile_phone.fmail.middle.core.MessageBodyInfo;
import com.belnonex.mobile_phone.fmail.middle.core.MessageInfo;
import com.belnonex.mobile_phone.fmail.middle.core.ServerInfo;
import com.belnonex.mobile_phone.fmail.middle.core.charset.SettingsStore;
import com.belnonex.mobile_phone.fmail.middle.core.database.MessageStore;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetup;
import com.icegreen.greenmail.util.ServerSetupTest;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowStatFs;

/**
 * The engine's jobs as the app starts them (MailCoreFacade → MailBroker → MessagingController →
 * task → IMAP/SMTP on GreenMail → database), each waiting on the listener's end state.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MessagingControllerTest {
    /**
     * Created in setUp for each test and stopped in tearDown.
     */
    private GreenMail greenMail;
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // dynamicPort picks free ports; the helpers read them back through getImap(), getSmtp()
        // and getPop3().
        greenMail = new GreenMail(new ServerSetup[] {
                ServerSetupTest.IMAP.dynamicPort(), ServerSetupTest.SMTP.dynamicPort(), ServerSetupTest.POP3.dynamicPort()});
        greenMail.start();
        // Mail sent to this address lands in this user's INBOX, and every account below logs in
        // with this user's login and password.
        greenMail.setUser("jiro@127.0.0.1", "jiro", "secret");
        // Registers the data directory with 100000 blocks total, free and available, so storage
        // queries on it return non-zero values under Robolectric.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100000, 100000, 100000);
        // The engine must initialise successfully before any facade call below.
        assertTrue(MailCoreFacade.initialize(app, new InitializeResult()));
        SettingsStore.setManualReceiveInForeground(true);
    }

    @After
    public void tearDown() {
        greenMail.stop();
    }

    /** The last state and result the engine reported for one command. */
    static class Recorder implements MailBrokerListener {
        /**
         * Starts at 0; only 5 (ended) and -1 (failed) count as final.
         */
        int state = 0;
        int operation;
        FetchResult result;

        /**
         * The callback can come from engine threads while await reads the fields, so both sides
         * hold the same lock. Once a final state is stored, later callbacks are ignored, so
         * operation and result stay those reported with the end.
         */
        public synchronized void mailBrokerCallback(int operation, int operationState, FetchResult result) {
            if (state == 5 || state == -1) {
                return;
            }
            this.operation = operation;
            this.state = operationState;
            this.result = result;
        }

        /**
         * Roaming checks are not part of these tests, so nothing is recorded.
         */
        public void checkRoamingCallback(SyncOptions account, long syncCallback) {
        }

        /** Waits until the command ended (5) or failed (-1). */
        int await() throws InterruptedException {
            // Deadline of 20 s; on timeout the last state is returned so the caller's assertEquals
            // shows what was reached.
            long end = System.currentTimeMillis() + 20000;
            while (System.currentTimeMillis() < end) {
                // Under Robolectric, callbacks posted to the main looper run only when the test
                // idles it.
                shadowOf(Looper.getMainLooper()).idle();
                synchronized (this) {
                    if (state == 5 || state == -1) {
                        return state;
                    }
                }
                // Sleeps outside the lock so the callback can take it meanwhile.
                Thread.sleep(50);
            }
            return state;
        }
    }

    /**
     * IMAP in and SMTP out, both on loopback with the GreenMail user's credentials; ports are
     * passed as strings.
     */
    private long addImapAccount(String name) throws Exception {
        ServerInfo in = new ImapServerInfo(0, "127.0.0.1", String.valueOf(greenMail.getImap().getPort()), "jiro", "secret");
        ServerInfo out = new ServerInfo(0, "127.0.0.1", String.valueOf(greenMail.getSmtp().getPort()), "jiro", "secret");
        // Returns the new account's id, which every later facade call takes.
        return MailCoreFacade.addAccount(app, new AccountInfo(name, "Jiro", "jiro@127.0.0.1", true, in, out));
    }

    /**
     * Takes the first folder returned for the kind; the tests use kind 0 for the inbox and 4 for
     * the trash.
     */
    private long folderId(long accountId, int kind) throws Exception {
        return MailFolderFacade.getFolders(app, accountId, kind, 1, 10)[0].getId();
    }

    private void deliver(String subject, String body) {
        // GreenMailUtil takes the recipient first and the sender second, so the mail goes to the
        // test user's INBOX.
        GreenMailUtil.sendTextEmail("jiro@127.0.0.1", "hanako@127.0.0.1", subject, body,
                greenMail.getSmtp().getServerSetup());
    }

    private void syncInbox(long accountId, long inboxId) throws Exception {
        Recorder sync = new Recorder();
        // Syncs just this one folder and requires the end state.
        MailCoreFacade.syncFolderMessages(app, accountId, new long[] {inboxId}, sync);
        assertEquals(5, sync.await());
    }

    @Test
    public void olderPageIsLoaded() throws Exception {
        // All four messages are on the server before the account exists.
        for (int i = 1; i <= 4; i++) {
            deliver("mail " + i, "text " + i);
        }
        long accountId = addImapAccount("older-page");
        // With a limit of 2, the first sync stores only 2 of the 4 messages.
        SettingsStore.setShowMailCountLimit(accountId, 2);
        long inboxId = folderId(accountId, 0);
        syncInbox(accountId, inboxId);
        assertEquals(2, MailCoreFacade.getMessages(app, accountId, inboxId, 1, 10).length);

        Recorder older = new Recorder();
        // syncFolder fetches the older messages; it reports as operation 22, after which all 4 are
        // stored.
        MailCoreFacade.syncFolder(app, accountId, (int) inboxId, older);
        assertEquals(5, older.await());
        assertEquals(22, older.operation);
        assertEquals(4, MailCoreFacade.getMessages(app, accountId, inboxId, 1, 10).length);
    }

    @Test
    public void receiveAfterServerDeleteKeepsExactlyTheServersMessages() throws Exception {
        // Twelve messages make the UIDs run into two digits.
        for (int i = 1; i <= 12; i++) {
            deliver("mail " + i, "text " + i);
        }
        long accountId = addImapAccount("two-digit-uids");
        SettingsStore.setShowMailCountLimit(accountId, 5);
        long inboxId = folderId(accountId, 0);
        syncInbox(accountId, inboxId);
        assertEquals(5, MailCoreFacade.getMessages(app, accountId, inboxId, 1, 10).length);

        // uids 8 to 12 are stored; another client deletes uid 11 on the server
        jakarta.mail.Store store = greenMail.getImap().createStore();
        // Connects straight to GreenMail, bypassing the app, as a second client would.
        store.connect("jiro", "secret");
        jakarta.mail.Folder serverInbox = store.getFolder("INBOX");
        serverInbox.open(jakarta.mail.Folder.READ_WRITE);
        for (jakarta.mail.Message m : serverInbox.getMessages()) {
            // Sets DELETED on "mail 11" only and explicitly clears it on every other message.
            m.setFlag(jakarta.mail.Flags.Flag.DELETED, "mail 11".equals(m.getSubject()));
        }
        // close(true) expunges, so uid 11 is gone from the server before the next sync.
        serverInbox.close(true);
        store.close();

        // The expected set below leaves out "mail 7", so this sync must drop uid 11 without
        // pulling an older message in to refill the limit of 5.
        syncInbox(accountId, inboxId);
        java.util.Set<String> subjects = new java.util.HashSet<>();
        for (MessageInfo m : MailCoreFacade.getMessages(app, accountId, inboxId, 1, 10)) {
            subjects.add(m.getSubjectInfo().getTitle());
        }
        // Comparing sets ignores list order.
        assertEquals(new java.util.HashSet<>(java.util.Arrays.asList("mail 8", "mail 9", "mail 10", "mail 12")), subjects);
    }

    /** The server copies in a mailbox of the user, by subject. */
    private java.util.Map<String, jakarta.mail.Flags> serverMessages(String mailbox) throws Exception {
        // Reads GreenMail's internal store directly instead of going through an IMAP session.
        com.icegreen.greenmail.imap.ImapHostManager host = greenMail.getManagers().getImapHostManager();
        com.icegreen.greenmail.user.GreenMailUser user = greenMail.getUserManager().getUser("jiro");
        java.util.Map<String, jakarta.mail.Flags> found = new java.util.HashMap<>();
        for (com.icegreen.greenmail.store.StoredMessage m : host.getFolder(user, mailbox).getMessages()) {
            // Messages flagged DELETED but not yet expunged are skipped; if two messages share a
            // subject, the later one wins.
            if (!m.getFlags().contains(jakarta.mail.Flags.Flag.DELETED)) {
                found.put(m.getMimeMessage().getSubject(), m.getFlags());
            }
        }
        return found;
    }

    /**
     * Searches only the first page of up to 10 messages; a missing subject throws AssertionError,
     * which fails the test with that subject.
     */
    private long messageId(long accountId, long folderId, String subject) throws Exception {
        for (MessageInfo m : MailCoreFacade.getMessages(app, accountId, folderId, 1, 10)) {
            if (subject.equals(m.getSubjectInfo().getTitle())) {
                return m.getId();
            }
        }
        throw new AssertionError("no " + subject);
    }

    @Test
    public void flagReadAndDeleteReachTheServer() throws Exception {
        deliver("to read", "a");
        deliver("to delete", "c");
        long accountId = addImapAccount("flag-move-delete");
        long inboxId = folderId(accountId, 0);
        syncInbox(accountId, inboxId);

        // read and flagged: the status sync of the folder stores the flags on the server
        com.belnonex.mobile_phone.fmail.middle.core.db.model.Paging status =
                new com.belnonex.mobile_phone.fmail.middle.core.db.model.Paging();
        // The Paging object carries the new status; readState 1 must become SEEN on the server and
        // protectionState 1 must become FLAGGED.
        long readId = messageId(accountId, inboxId, "to read");
        status.messageId = readId;
        status.readState = 1;
        status.protectionState = 1;
        Recorder flags = new Recorder();
        // Returns true once the job is started; its end reports as operation 12.
        assertTrue(MailCoreFacade.setMessageStatusAsync(app, accountId, inboxId, new long[] {readId}, status, flags));
        assertEquals(5, flags.await());
        assertEquals(12, flags.operation);
        jakarta.mail.Flags read = serverMessages("INBOX").get("to read");
        assertTrue(read.contains(jakarta.mail.Flags.Flag.SEEN));
        assertTrue(read.contains(jakarta.mail.Flags.Flag.FLAGGED));
        // After the status sync, no message in the folder may remain marked as changed but
        // unsynchronized; null and an empty array both count as none.
        com.belnonex.mobile_phone.fmail.middle.core.db.model.Note[] unsent =
                new com.belnonex.mobile_phone.fmail.middle.core.database.MessageStore(app)
                        .getUnsynchronizedChangeFlgMessages(accountId, inboxId);
        assertTrue(unsent == null || unsent.length == 0);

        // deleted: removed locally at once and from the server by the sync of deleted messages (op 9)
        Recorder delete = new Recorder();
        assertTrue(MailCoreFacade.updateMessages(app, accountId, inboxId,
                new long[] {messageId(accountId, inboxId, "to delete")}, delete, true));
        assertEquals(5, delete.await());
        assertEquals(9, delete.operation);
        assertFalse(serverMessages("INBOX").containsKey("to delete"));
        // Only "to read" remains locally.
        assertEquals(1, MailCoreFacade.getMessages(app, accountId, inboxId, 1, 10).length);
    }

    @Test
    public void moveToTrashAndRestoreReachTheServer() throws Exception {
        // The TRASH mailbox exists on the server before the account is added, ahead of the kind-4
        // folder lookup below.
        greenMail.getManagers().getImapHostManager().createMailbox(greenMail.getUserManager().getUser("jiro"), "TRASH");
        deliver("to move", "b");
        long accountId = addImapAccount("move-trash");
        long inboxId = folderId(accountId, 0);
        long trashId = folderId(accountId, 4);
        syncInbox(accountId, inboxId);

        // moved locally at once; loading the trash (as the mail list does next) moves it on the server
        assertTrue(MailCoreFacade.moveToTrash(app, accountId, inboxId,
                new long[] {messageId(accountId, inboxId, "to move")}, null));
        Recorder toTrash = new Recorder();
        // Loading the trash reports as operation 11, and that job performs the server-side move.
        MailCoreFacade.loadFolder(app, accountId, trashId, toTrash);
        assertEquals(5, toTrash.await());
        assertEquals(11, toTrash.operation);
        assertTrue(serverMessages("TRASH").containsKey("to move"));
        assertFalse(serverMessages("INBOX").containsKey("to move"));

        // restored to the folder it came from, on the server too
        assertTrue(MailCoreFacade.restoreFromTrash(app, accountId, trashId,
                new long[] {messageId(accountId, trashId, "to move")}, null));
        Recorder back = new Recorder();
        // Loading the inbox is the step that carries the restore to the server.
        MailCoreFacade.loadFolder(app, accountId, inboxId, back);
        assertEquals(5, back.await());
        assertTrue(serverMessages("INBOX").containsKey("to move"));
        assertFalse(serverMessages("TRASH").containsKey("to move"));
    }

    /**
     * GreenMail 2.1.13 takes no message-number set as a search key: the IDLE watcher counts its
     * folder with "UID SEARCH 1:* NOT DELETED" (valid IMAP) and GreenMail answers BAD. This relay
     * between the app and GreenMail hands that one command on as "UID SEARCH ALL NOT DELETED" (the
     * same messages) and everything else unchanged.
     */
    static class SearchRelay {
        /**
         * Bound to port 0 on loopback so the system picks a free port, with a backlog of 5; the
         * account's incoming server is set to this port.
         */
        final java.net.ServerSocket server;

        SearchRelay(int imapPort) throws java.io.IOException {
            server = new java.net.ServerSocket(0, 5, java.net.InetAddress.getByName("127.0.0.1"));
            // The accept loop runs on a daemon thread. Closing server makes accept throw
            // IOException, which ends the loop.
            daemon(() -> {
                while (true) {
                    java.net.Socket app = server.accept();
                    // Each accepted app connection gets its own connection to GreenMail.
                    java.net.Socket mail = new java.net.Socket("127.0.0.1", imapPort);
                    // Server-to-app traffic is copied unchanged; when either direction ends, both
                    // sockets are closed.
                    daemon(() -> mail.getInputStream().transferTo(app.getOutputStream()), app, mail);
                    daemon(() -> {
                        java.io.InputStream in = app.getInputStream();
                        java.io.ByteArrayOutputStream line = new java.io.ByteArrayOutputStream();
                        // App-to-server bytes are read one at a time and buffered until '\n', so
                        // the replacement always sees a whole command line.
                        for (int b; (b = in.read()) != -1; ) {
                            line.write(b);
                            if (b == '\n') {
                                // ISO-8859-1 maps each byte to one char and back, so non-ASCII
                                // bytes pass through unchanged. The leading space matches the gap
                                // after the command tag.
                                mail.getOutputStream().write(line.toString("ISO-8859-1")
                                        .replace(" UID SEARCH 1:* NOT DELETED", " UID SEARCH ALL NOT DELETED")
                                        .getBytes("ISO-8859-1"));
                                // Clears the buffer for the next line.
                                line.reset();
                            }
                        }
                    }, app, mail);
                }
            });
        }

        /**
         * Lets the lambdas throw IOException, which Runnable does not allow.
         */
        interface Job {
            void run() throws java.io.IOException;
        }

        /** Runs the job on a daemon thread; when it ends, the sockets close. */
        static void daemon(Job job, java.io.Closeable... sockets) {
            // Closing both sockets in finally makes the blocked read in the other direction fail
            // too, so its thread also ends.
            Thread thread = new Thread(() -> {
                try {
                    job.run();
                } catch (java.io.IOException e) {
                    // the connection ended
                } finally {
                    for (java.io.Closeable socket : sockets) {
                        try {
                            socket.close();
                        } catch (java.io.IOException e) {
                            // already closed
                        }
                    }
                }
            });
            // Daemon threads left running do not keep the JVM alive after the tests.
            thread.setDaemon(true);
            thread.start();
        }
    }

    @Test
    public void idlePushBringsNewMessageIn() throws Exception {
        // the push's update reports to the app's result service, which this host does not have
        shadowOf(app).declareActionUnbindable(IResultCommunication.class.getName());
        deliver("before", "a");
        // Only the incoming IMAP server goes through the relay; SMTP stays direct.
        SearchRelay relay = new SearchRelay(greenMail.getImap().getPort());
        ServerInfo in = new ImapServerInfo(0, "127.0.0.1", String.valueOf(relay.server.getLocalPort()), "jiro", "secret");
        ServerInfo out = new ServerInfo(0, "127.0.0.1", String.valueOf(greenMail.getSmtp().getPort()), "jiro", "secret");
        long accountId = MailCoreFacade.addAccount(app, new AccountInfo("idle-push", "Jiro", "jiro@127.0.0.1", true, in, out));
        long inboxId = folderId(accountId, 0);
        syncInbox(accountId, inboxId);
        // the folder-list update the account screens run after adding an account pauses IDLE while it runs
        Recorder folders = new Recorder();
        MailCoreFacade.syncAccount(app, accountId, folders);
        assertEquals(5, folders.await());

        // Enabling IDLE takes effect after refreshAccount; the loop then waits up to 10 s for the
        // pool to run.
        SettingsStore.setImapIdleSetting(accountId, true);
        MailCoreFacade.refreshAccount(app, accountId);
        long end = System.currentTimeMillis() + 10000;
        while (!com.belnonex.mobile_phone.fmail.middle.core.comm.mail.store.ImapIdlePool.getInstance(app).isRunning()
                && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
        Thread.sleep(300); // the watcher sends IDLE
        // No sync is started after this delivery, so only the IDLE push can bring the message in.
        deliver("pushed", "b");
        end = System.currentTimeMillis() + 15000;
        MessageInfo[] listed;
        // Polls the stored list for up to 15 s, idling the main looper so posted callbacks run.
        while (((listed = MailCoreFacade.getMessages(app, accountId, inboxId, 1, 10)) == null || listed.length < 2)
                && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        // Cleanup comes before the final check, so a failing check still leaves IDLE off and the
        // relay closed.
        SettingsStore.setImapIdleSetting(accountId, false);
        MailBroker.getInstance(app).refreshIdle();
        relay.server.close();
        // Throws if the pushed message never arrived; this is the test's assertion.
        messageId(accountId, inboxId, "pushed");
    }

    @Test
    public void accountUpdateRunsWhilePushIsOn() throws Exception {
        // Creates these mailboxes on the server before the account is added and its folder list
        // synced.
        for (String name : new String[] {"SENT", "DRAFT", "TRASH"}) {
            greenMail.getManagers().getImapHostManager().createMailbox(greenMail.getUserManager().getUser("jiro"), name);
        }
        shadowOf(app).declareActionUnbindable(IResultCommunication.class.getName());
        SearchRelay relay = new SearchRelay(greenMail.getImap().getPort());
        ServerInfo in = new ImapServerInfo(0, "127.0.0.1", String.valueOf(relay.server.getLocalPort()), "jiro", "secret");
        ServerInfo out = new ServerInfo(0, "127.0.0.1", String.valueOf(greenMail.getSmtp().getPort()), "jiro", "secret");
        long accountId = MailCoreFacade.addAccount(app, new AccountInfo("push-update", "Jiro", "jiro@127.0.0.1", true, in, out));
        Recorder folders = new Recorder();
        MailCoreFacade.syncAccount(app, accountId, folders);
        assertEquals(5, folders.await());
        SettingsStore.setImapIdleSetting(accountId, true);
        MailCoreFacade.refreshAccount(app, accountId);
        com.belnonex.mobile_phone.fmail.middle.core.comm.mail.store.ImapIdlePool pool =
                com.belnonex.mobile_phone.fmail.middle.core.comm.mail.store.ImapIdlePool.getInstance(app);
        long end = System.currentTimeMillis() + 10000;
        while (!pool.isRunning() && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
        Thread.sleep(300); // the watcher sends IDLE
        assertTrue(pool.isRunning());

        Recorder update = new Recorder();
        // Starts an account update while the IDLE pool is running; the state is captured now and
        // asserted after cleanup.
        MailBroker.getInstance(app).updateMailbox(accountId, false, 0L, update, 0);
        int state = update.await();
        SettingsStore.setImapIdleSetting(accountId, false);
        MailBroker.getInstance(app).refreshIdle();
        relay.server.close();
        assertEquals(5, state);
    }

    @Test
    public void pop3AccountReceivesThroughTheEngine() throws Exception {
        deliver("by pop", "hello");
        // A plain ServerInfo on the POP3 port, where the IMAP tests use ImapServerInfo.
        ServerInfo in = new ServerInfo(0, "127.0.0.1", String.valueOf(greenMail.getPop3().getPort()), "jiro", "secret");
        ServerInfo out = new ServerInfo(0, "127.0.0.1", String.valueOf(greenMail.getSmtp().getPort()), "jiro", "secret");
        long accountId = MailCoreFacade.addAccount(app, new AccountInfo("pop-receive", "Jiro", "jiro@127.0.0.1", true, in, out));
        // the account screen gives a POP account its receive folder
        FolderInfo receive = new FolderInfo(accountId, 0, "Inbox",
                new com.belnonex.mobile_phone.fmail.middle.core.IconInfo(1, "", ""), 0, 1);
        receive.setAllMessagesFlag(true);
        receive.setRingtonePath("");
        // insertFolders returns the new folder ids in input order.
        long inboxId = MailFolderFacade.insertFolders(app, accountId, new FolderInfo[] {receive})[0];
        syncInbox(accountId, inboxId);
        messageId(accountId, inboxId, "by pop");
        syncInbox(accountId, inboxId); // a stored UID is not received again
        // Exactly one message after two syncs.
        assertEquals(1, MailCoreFacade.getMessages(app, accountId, inboxId, 1, 10).length);
    }

    @Test
    public void unreachableServerReachesListenerAsErrorWithItsCode() throws Exception {
        long accountId = addImapAccount("unreachable");
        long inboxId = folderId(accountId, 0);
        // Stopping the servers after the account exists makes the connection fail.
        greenMail.stop();
        Recorder older = new Recorder();
        MailCoreFacade.syncFolder(app, accountId, (int) inboxId, older);
        assertEquals(-1, older.await());
        assertEquals(22, older.operation);
        assertEquals(104, older.result.errorInfo.getErrorCode()); // the connection failed
    }

    /** A mail from jiro to hanako with the text file note.txt. */
    private void sendMailWithFile() throws Exception {
        // Sends a text body plus a text/plain attachment named note.txt to the test user's INBOX.
        GreenMailUtil.sendAttachmentEmail("jiro@127.0.0.1", "hanako@127.0.0.1", "with file", "see the file",
                "file contents".getBytes("US-ASCII"), "text/plain", "note.txt", "a note",
                greenMail.getSmtp().getServerSetup());
    }

    private static void assertHoldsTheSentFile(AttachedFileInfo file) throws Exception {
        // Reads the stored file at its path and name and compares it with the bytes that were
        // sent.
        assertEquals("file contents", new String(java.nio.file.Files.readAllBytes(
                new java.io.File(file.getFilePath(), file.getFileName()).toPath()), "US-ASCII"));
    }

    @Test
    public void bodyAndAttachmentAreLoaded() throws Exception {
        sendMailWithFile();
        long accountId = addImapAccount("body-att");
        long inboxId = folderId(accountId, 0);
        syncInbox(accountId, inboxId);
        MessageInfo message = MailCoreFacade.getMessages(app, accountId, inboxId, 1, 10)[0];

        Recorder body = new Recorder();
        // Returns true once the download job starts; it reports as operation 5.
        assertTrue(MailCoreFacade.downloadMessageBody(app, accountId, inboxId, message.getId(), body));
        assertEquals(5, body.await());
        assertEquals(5, body.operation);
        MessageBodyInfo stored = MailCoreFacade.getMessageBody(app, new IdInfo(accountId, inboxId, message.getId()));
        assertTrue(stored.getBodyInfo().getBody(), stored.getBodyInfo().getBody().contains("see the file"));

        AttachedFileInfo[] files = MailCoreFacade.getAttachedFiles(app, accountId, inboxId, message.getId(), 0);
        assertEquals(1, files.length);
        Recorder attachment = new Recorder();
        // The attachment is downloaded by its id; afterwards the list is fetched again to get the
        // stored file's path.
        assertTrue(MailCoreFacade.downloadAttachment(app, accountId, inboxId, message.getId(), files[0].getId(), attachment));
        assertEquals(5, attachment.await());
        files = MailCoreFacade.getAttachedFiles(app, accountId, inboxId, message.getId(), 0);
        assertHoldsTheSentFile(files[0]);
    }

    @Test
    public void fullLoadOfAReceivedBodyStoresTheMessageAsLoaded() throws Exception {
        sendMailWithFile();
        long accountId = addImapAccount("full-load");
        // After this sync the message's getState is 1; after the full load below it must be 2.
        SettingsStore.setMaxSizeReceiveBodyWithListForImap(accountId, 10); // the sync takes the body, not the file
        long inboxId = folderId(accountId, 0);
        syncInbox(accountId, inboxId);
        long messageId = MailCoreFacade.getMessages(app, accountId, inboxId, 1, 10)[0].getId();
        MessageStore store = new MessageStore(app);
        assertEquals(1, store.getMessageDetailInfo(accountId, inboxId, messageId).getState);

        final CountDownLatch done = new CountDownLatch(1);
        // Calls the controller directly, with no Recorder; only the completion callback is
        // overridden, and it releases the latch that the test waits on for up to 20 s.
        MessagingController.getInstance(app).syncThread(accountId, inboxId, messageId, new MessagingListener() {
            @Override
            public void onOperation20Completed(long account, long folder, long message) {
                done.countDown();
            }
        });
        assertTrue(done.await(20, TimeUnit.SECONDS));
        assertEquals(2, store.getMessageDetailInfo(accountId, inboxId, messageId).getState);
        AttachedFileInfo file = MailCoreFacade.getAttachedFiles(app, accountId, inboxId, messageId, 0)[0];
        assertHoldsTheSentFile(file);
    }
}
