/*
 * Drives IMAP through ImapStore and ImapFolder against an in-process GreenMail server that also
 * takes SMTP for delivering test mail. The store helper builds a Server record with protocol 1 and
 * authentication 1 and gets a store for its URI under the next account id. deliver sends a text
 * message to the test account. Most tests open a folder, act on it and close it.
 * listFetchFlagCopyDelete then checks the server's state with a separate jakarta.mail session. The
 * IDLE and timeout tests drive the raw command and response calls. Failures are checked by error
 * code.
 */
package com.belnonex.mobile_phone.fmail.middle.core.comm.remote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;

import org.robolectric.RuntimeEnvironment;

import com.belnonex.mobile_phone.fmail.middle.core.comm.mail.store.response.ImapResponse;
import com.belnonex.mobile_phone.fmail.middle.core.db.model.Account;
import com.belnonex.mobile_phone.fmail.middle.core.db.model.FolderState;
import com.belnonex.mobile_phone.fmail.middle.core.db.model.Item;
import com.belnonex.mobile_phone.fmail.middle.core.db.model.Contact;
import com.belnonex.mobile_phone.fmail.middle.core.db.model.Server;
import com.belnonex.mobile_phone.fmail.middle.core.db.model.SubjectData;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetupTest;

import jakarta.mail.Flags;
import jakarta.mail.Folder;
import jakarta.mail.Store;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * IMAP through ImapStore/ImapFolder as the engine calls them, against GreenMail on 127.0.0.1.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ImapStoreTest {
    private GreenMail greenMail;
    /**
     * Starts at 8001 and grows by one with each store call.
     */
    private long accountId = 8001;

    @Before
    public void setUp() {
        greenMail = new GreenMail(new com.icegreen.greenmail.util.ServerSetup[] {
                ServerSetupTest.IMAP.dynamicPort(), ServerSetupTest.SMTP.dynamicPort()});
        greenMail.start();
        greenMail.setUser("taro@127.0.0.1", "taro", "secret");
    }

    @After
    public void tearDown() {
        // Releases the cached store for the current value of accountId.
        ImapStore.releaseFromStoreCache(accountId);
        greenMail.stop();
    }

    private ImapStore store(String password) throws CommException {
        Server server = new Server();
        server.protocol = 1;
        server.serverName = "127.0.0.1";
        server.portNumber = String.valueOf(greenMail.getImap().getPort());
        server.userName = "taro";
        server.password = password;
        server.authentication = 1;
        return ImapStore.getInstance(ImapStore.getStoreUri(server, false),
                RuntimeEnvironment.getApplication(), accountId++);
    }

    private void deliver(String subject, String body) {
        // Goes through the SMTP side of the same GreenMail instance. The later tests find these
        // messages in the test account's INBOX.
        GreenMailUtil.sendTextEmail("taro@127.0.0.1", "hanako@127.0.0.1", subject, body,
                greenMail.getSmtp().getServerSetup());
    }

    /** The settings check: INBOX opens with the right password. */
    @Test
    public void checkSettingOpensInbox() throws Exception {
        ImapFolder inbox = store("secret").getFolder("INBOX");
        inbox.open();
        assertTrue(inbox.isOpen());
        // Opening without a mode is expected to give READ_WRITE.
        assertEquals(OpenMode.READ_WRITE, inbox.getMode());
        inbox.close(false);
        assertFalse(inbox.isOpen());
    }

    @Test
    public void wrongPasswordIsAuthException() throws Exception {
        try {
            store("wrong").getFolder("INBOX").open();
            fail();
        } catch (AuthException e) {
            assertEquals(103, e.getErrorCode());
        }
    }

    @Test
    public void accountInfoTextLeavesOutThePassword() {
        // Built directly with a password. Its toString must include the user name but not the
        // password.
        String text = new AccountUriInfo("imap", "taro", "secret", 1, false, "127.0.0.1", 143,
                null, null, null).toString();
        assertTrue(text, text.contains("taro"));
        assertFalse(text, text.contains("secret"));
    }

    /** LIST, SELECT, UID fetch of headers and bodies, \Seen and \Flagged, copy, delete. */
    @Test
    public void listFetchFlagCopyDelete() throws Exception {
        deliver("first", "hello one");
        deliver("second", "hello two");
        ImapStore store = store("secret");
        ImapFolder archive = store.getFolder("Archive");
        // create must report true for a new folder. The folder is made before listing so that it
        // appears among the namespaces.
        assertTrue(archive.create());

        ImapFolder[] folders = store.getPersonalNamespaces();
        // Names go into a set so the check does not depend on the order in which folders are
        // listed.
        java.util.HashSet<String> names = new java.util.HashSet<String>();
        for (ImapFolder f : folders) {
            names.add(f.getName());
        }
        assertTrue(names.contains("INBOX"));
        assertTrue(names.contains("Archive"));

        ImapFolder inbox = store.getFolder("INBOX");
        inbox.open(OpenMode.READ_WRITE);
        assertEquals(2, inbox.getMessageCount());
        assertTrue(inbox.getUidValidity() > 0);
        // With null arguments all messages in the folder come back, two here. The subject checks
        // expect them in delivery order.
        MimePart[] messages = inbox.getMessages(null, null);
        assertEquals(2, messages.length);

        FetchProfile profile = new FetchProfile();
        profile.add(FetchItem.FLAGS);
        profile.add(FetchItem.ENVELOPE);
        final int[] fetched = new int[1];
        // The listener counts onMessageFetched calls, and the assertion expects one per message.
        inbox.fetch(messages, profile, new ProgressListener() {
            public void onProgress(int progress) {
            }

            public void onMessageFetched(MimePart message) {
                fetched[0]++;
            }
        });
        assertEquals(2, fetched[0]);
        assertEquals("first", messages[0].getHeader("Subject")[0]);
        // Delivered mail starts unread, so SEEN is absent until it is set below.
        assertFalse(messages[0].hasFlag(MessageFlag.SEEN));
        assertTrue(messages[0].getSize() > 0);

        // Looks the second message up again by name, to check that a BODY fetch also fills in its
        // headers.
        MimePart second = inbox.getMessage(messages[1].getName());
        FetchProfile body = new FetchProfile();
        body.add(FetchItem.BODY);
        inbox.fetch(new MimePart[] {second}, body, null);
        assertEquals("second", second.getHeader("Subject")[0]);

        // Both flags are set in one call. The FLAGS fetch after it refreshes the local copy before
        // the checks.
        inbox.setFlags(new MimePart[] {messages[0]},
                new MessageFlag[] {MessageFlag.SEEN, MessageFlag.FLAGGED}, true);
        inbox.fetch(new MimePart[] {messages[0]}, profile, null);
        assertTrue(messages[0].hasFlag(MessageFlag.SEEN));
        assertTrue(messages[0].hasFlag(MessageFlag.FLAGGED));

        // Copying one message must raise Archive's UIDNEXT by exactly one, which confirms the copy
        // without opening Archive.
        long before = archive.getUidNext();
        inbox.copyMessages(new MimePart[] {messages[1]}, archive);
        assertEquals(before + 1, archive.getUidNext());

        // DELETED plus expunge removes the copied original and leaves the first message as the
        // only one in INBOX.
        inbox.setFlags(new MimePart[] {messages[1]}, new MessageFlag[] {MessageFlag.DELETED}, true);
        inbox.expunge();
        inbox.close(false);

        // A separate jakarta.mail session checks what the server holds: one INBOX message still
        // FLAGGED, and the copy in Archive.
        Store mailStore = greenMail.getImap().createStore();
        mailStore.connect("taro", "secret");
        Folder serverInbox = mailStore.getFolder("INBOX");
        serverInbox.open(Folder.READ_ONLY);
        assertEquals(1, serverInbox.getMessageCount());
        assertTrue(serverInbox.getMessage(1).getFlags().contains(Flags.Flag.FLAGGED));
        Folder serverArchive = mailStore.getFolder("Archive");
        serverArchive.open(Folder.READ_ONLY);
        assertEquals("second", serverArchive.getMessage(1).getSubject());
        mailStore.close();
    }

    /** APPEND of a local message record; the server's UID is set back on the record. */
    @Test
    public void appendSetsServerUid() throws Exception {
        ImapFolder inbox = store("secret").getFolder("INBOX");
        inbox.open(OpenMode.READ_WRITE);
        // The holder carries the account as listener and the message record as callback.
        CallbackHolder holder = new CallbackHolder();
        holder.listener = new Account();
        holder.listener.id = 1;
        holder.listener.address = "taro@127.0.0.1";
        FolderState message = new FolderState();
        message.date = new java.util.Date();
        message.from = new Item();
        message.from.type = 1;
        message.from.extra = "taro@127.0.0.1";
        Item to = new Item();
        to.extra = "hanako@127.0.0.1";
        message.recipients = new Item[] {to};
        message.subject = new SubjectData();
        message.subject.text = "appended";
        message.detail = new Contact();
        message.detail.address = "draft body";
        message.messageIdHeader = "<append.1@127.0.0.1>";
        // uid starts empty. appendMessages must fill it from the server's reply, and the lookup
        // below finds the message by that UID.
        message.uid = "";
        holder.callback = message;
        assertTrue(inbox.appendMessages(new CallbackHolder[] {holder}, null));
        assertTrue(message.uid.length() > 0);
        MimePart[] found = inbox.getMessages(new String[] {message.uid}, null);
        FetchProfile envelope = new FetchProfile();
        envelope.add(FetchItem.ENVELOPE);
        inbox.fetch(found, envelope, null);
        assertEquals("appended", found[0].getHeader("Subject")[0]);
        inbox.close(false);
    }

    /** Server search by subject, with CHARSET UTF-8 for a Japanese keyword, unread only. */
    @Test
    public void searchBySubject() throws Exception {
        deliver("meeting notes", "a");
        deliver("会議の議事録", "b");
        deliver("lunch", "c");
        ImapFolder inbox = store("secret").getFolder("INBOX");
        inbox.open(OpenMode.READ_WRITE);
        SearchProfile ascii = inbox.createSearchProfile();
        ascii.keywords = new String[] {"meeting"};
        ascii.searchTarget = 0x10;
        ascii.searchState = 4;
        // Only one of the three subjects contains the ASCII keyword.
        MimePart[] found = inbox.searchMessages(ascii, null);
        assertEquals(1, found.length);
        SearchProfile japanese = inbox.createSearchProfile();
        japanese.keywords = new String[] {"議事録"};
        japanese.searchTarget = 0x10;
        // The second profile sets no searchState. Again only one subject contains the keyword.
        found = inbox.searchMessages(japanese, null);
        assertEquals(1, found.length);
        inbox.close(false);
    }

    @Test
    public void missingMessageIsNull() throws Exception {
        ImapFolder inbox = store("secret").getFolder("INBOX");
        inbox.open(OpenMode.READ_ONLY);
        assertEquals(OpenMode.READ_ONLY, inbox.getMode());
        // An unknown UID gives null rather than an exception.
        assertNull(inbox.getMessage("4711"));
        inbox.close(false);
    }

    @Test(expected = ImapException.class)
    public void selectingMissingFolderFails() throws Exception {
        store("secret").getFolder("NoSuchFolder").open();
    }

    /** IDLE as ImapIdleWatcher drives it: a new message arrives as EXISTS, DONE ends it. */
    @Test
    public void idleWakesOnNewMessage() throws Exception {
        ImapFolder inbox = store("secret").getFolder("INBOX");
        inbox.open(OpenMode.READ_ONLY);
        // The returned tag must match the tagged reply that ends IDLE.
        String tag = inbox.sendCommand("IDLE", false);
        // The server's + continuation comes first and is parsed as untagged.
        ImapResponse continuation = inbox.readResponse();
        assertTrue(continuation.isUntagged());
        deliver("pushed", "new mail");
        // The delivery arrives as an untagged EXISTS carrying the new count, 1 for an INBOX that
        // was empty.
        ImapResponse exists = inbox.readResponse();
        assertTrue(exists.matchesAt(1, "EXISTS"));
        assertEquals(1, exists.getAtom(0).getNumber());
        // After DONE, untagged responses may still come before the tagged OK, so the loop reads
        // until it gets a tagged one.
        inbox.sendContinuation("DONE");
        ImapResponse done;
        do {
            done = inbox.readResponse();
        } while (!done.isTagged());
        assertEquals(tag, done.getTag());
        assertTrue(done.isOk());
        inbox.clearResponses();
        inbox.close(false);
    }

    /**
     * A read that gets no answer in time fails with the timeout code; the session stays open, as
     * the IDLE watcher goes on after a timeout.
     */
    @Test
    public void readTimeoutIsCommException() throws Exception {
        ImapFolder inbox = store("secret").getFolder("INBOX");
        inbox.open(OpenMode.READ_ONLY);
        // With no response pending, the short timeout makes the read throw code 106 while the
        // folder stays open.
        inbox.setReadTimeout(300, 1);
        try {
            inbox.readResponse();
            fail();
        } catch (CommException e) {
            assertEquals(106, e.getErrorCode());
        }
        assertTrue(inbox.isOpen());
        // handleTimeout runs before the timeout is raised again. The search then shows the session
        // still answers: the inbox is empty, so ALL returns no UIDs.
        inbox.handleTimeout();
        inbox.setReadTimeout(60000, 30);
        assertEquals(0, inbox.searchForUids("ALL").length);
        inbox.close(false);
    }

    /** The server going away mid-session is an interrupted connection. */
    @Test
    public void droppedConnectionIsCommException() throws Exception {
        ImapFolder inbox = store("secret").getFolder("INBOX");
        inbox.open(OpenMode.READ_ONLY);
        // The short timeout bounds the wait once the server is stopped.
        inbox.setReadTimeout(2000, 1);
        greenMail.stop();
        try {
            inbox.searchForUids("1:*");
            fail();
        } catch (CommException e) {
            // Either code is accepted, since a stopped server can surface as a read timeout or as
            // a broken connection.
            assertTrue(e.getErrorCode() == 106 || e.getErrorCode() == 107);
        }
    }

    @Test
    public void folderNamesAreModifiedUtf7() {
        // Non-ASCII names become the modified UTF-7 form shown, and a literal ampersand becomes
        // &-.
        assertEquals("&ZeVnLIqe-", ImapStore.encodeFolderName("日本語"));
        assertEquals("A&-B", ImapStore.encodeFolderName("A&B"));
        // A name mixing Japanese text, a slash and an ampersand must come back unchanged after
        // encoding and decoding.
        assertEquals("受信箱/&", ImapStore.decodeFolderName(ImapStore.encodeFolderName("受信箱/&")));
        assertNotNull(ImapStore.decodeFolderName("INBOX"));
    }
}
