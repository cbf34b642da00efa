/*
 * Runs MailCoreFacade, MailFolderFacade and MailDataManager against a GreenMail IMAP and SMTP
 * server on dynamic ports. setUp starts the server with one user, registers free space for the
 * data directory, initializes the core and sets manual receive to the foreground; tearDown stops
 * the server. Sync tests add an account, start syncFolderMessages on its first folder with a
 * listener that stores each reported state in a one-element array, and poll that array for the end
 * or error state. The other tests cover sort rules and their limit, signatures, search history and
 * the order of the folder page.
 */
package com.belnonex.mobile_phone.fmail.middle.core;

import static org.junit.Assert.*;

import android.app.Application;
import android.os.Environment;
import android.os.Looper;

import com.belnonex.mobile_phone.fmail.middle.core.charset.SettingsStore;
import com.belnonex.mobile_phone.fmail.middle.core.comm.FetchResult;
import com.belnonex.mobile_phone.fmail.middle.core.database.HistoryDao;
import com.belnonex.mobile_phone.fmail.middle.core.database.SignatureDatabase;
import com.belnonex.mobile_phone.fmail.middle.core.db.model.SearchHistory;
import com.belnonex.mobile_phone.fmail.middle.core.comm.SyncOptions;
import com.belnonex.mobile_phone.nxmail.avatar.MailDataManager;
import com.belnonex.mobile_phone.nxmail.model.FilterQuery;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetupTest;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowStatFs;

import static org.robolectric.Shadows.shadowOf;

/**
 * The core as the screens use it: initialize, add an IMAP account on GreenMail, receive its INBOX
 * through the broker and the engine, then read the stored mail back through the facade.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MailCoreFacadeTest {
    private GreenMail greenMail;
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // dynamicPort picks free ports, so addImapAccount reads the ports back from the running
        // server.
        greenMail = new GreenMail(new com.icegreen.greenmail.util.ServerSetup[] {
                ServerSetupTest.IMAP.dynamicPort(), ServerSetupTest.SMTP.dynamicPort()});
        greenMail.start();
        // The login and password the accounts use; an account built with any other password fails
        // to log in.
        greenMail.setUser("jiro@127.0.0.1", "jiro", "secret");
        // The host's data partition has room (Robolectric reports 0 free bytes otherwise).
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100000, 100000, 100000);
        // Initialization must succeed and the database must be open before any facade call below.
        assertTrue(MailCoreFacade.initialize(app, new InitializeResult()));
        assertTrue(MailCoreFacade.isDatabaseAvailable(app));
        // Manual receive in the foreground: the broker hands results to the listener itself.
        SettingsStore.setManualReceiveInForeground(true);
    }

    @After
    public void tearDown() {
        greenMail.stop();
    }

    private long addImapAccount(String name, String password) throws Exception {
        // Server id 0, and the port as a string read from the running IMAP server.
        ServerInfo in = new ServerInfo(0, "127.0.0.1", String.valueOf(greenMail.getImap().getPort()),
                "jiro", password);
        in.protocol = 1;
        ServerInfo out = new ServerInfo(0, "127.0.0.1", String.valueOf(greenMail.getSmtp().getPort()),
                "jiro", password);
        AccountInfo account = new AccountInfo(name, "Jiro", "jiro@127.0.0.1", true, in, out);
        // Returns the new account's id, which the first test checks is positive.
        return MailCoreFacade.addAccount(app, account);
    }

    /** Waits until the engine reports the operation ended (state 5) or failed (state -1). */
    private int await(final int[] state) throws InterruptedException {
        // Gives up after 20 s and returns the last state seen, so a failed assertion shows how far
        // the operation got.
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            // Idling first runs callbacks posted to the main looper before the state is read.
            shadowOf(Looper.getMainLooper()).idle();
            // Locks the same array the listener writes under, so the read sees the latest state.
            synchronized (state) {
                if (state[0] == 5 || state[0] == -1) {
                    return state[0];
                }
            }
            Thread.sleep(50);
        }
        return state[0];
    }

    private MailBrokerListener listener(final int[] state) {
        return new MailBrokerListener() {
            public void mailBrokerCallback(int operation, int operationState, FetchResult result) {
                synchronized (state) {
                    // Keeps only the latest state; earlier states are overwritten.
                    state[0] = operationState;
                }
            }

            // The roaming check is left empty; these tests do not use it.
            public void checkRoamingCallback(SyncOptions account, long syncCallback) {
            }
        };
    }

    @Test
    public void receivedMailIsStoredAndListed() throws Exception {
        // Sent before the account exists, so the first sync finds it in the INBOX.
        GreenMailUtil.sendTextEmail("jiro@127.0.0.1", "hanako@127.0.0.1", "first mail", "hello",
                greenMail.getSmtp().getServerSetup());
        long accountId = addImapAccount("jiro", "secret");
        assertTrue(accountId > 0);
        AccountInfo back = MailCoreFacade.getAccountInfoById(app, accountId);
        assertEquals("jiro@127.0.0.1", back.getAddress());
        // The stored password reads back as given.
        assertEquals("secret", back.getIncomingServer().getPassword());

        FolderInfo inbox = MailFolderFacade.getFolders(app, accountId, 0, 1, 10)[0];
        int[] state = {0};
        MailCoreFacade.syncFolderMessages(app, accountId, new long[] {inbox.getId()}, listener(state));
        assertEquals(5, await(state));
        // The single mail sent is stored once in the inbox.
        assertEquals(1, MailFolderFacade.getFolderMessageCount(app, accountId, inbox.getId()));
    }

    /** A mail just received is listed as new, with its unified id, in the all-mail list. */
    @Test
    public void receivedMailIsNewInTheAllMailList() throws Exception {
        GreenMailUtil.sendTextEmail("jiro@127.0.0.1", "hanako@127.0.0.1", "all-mail new", "hello",
                greenMail.getSmtp().getServerSetup());
        long accountId = addImapAccount("jiro-all", "secret");
        FolderInfo inbox = MailFolderFacade.getFolders(app, accountId, 0, 1, 10)[0];
        int[] state = {0};
        MailCoreFacade.syncFolderMessages(app, accountId, new long[] {inbox.getId()}, listener(state));
        assertEquals(5, await(state));
        MessageInfo received = null;
        // Keeps the last message with the test's subject; if none matches, received stays null and
        // the next line throws, failing the test.
        for (MessageInfo info : MailCoreFacade.queryMessages(app, 6, 1, 0, null, false)) {
            if ("all-mail new".equals(info.getSubjectInfo().getTitle())) {
                received = info;
            }
        }
        assertTrue(received.isNewArrivalFlg());
        // A positive integrate index means the mail was given its unified id.
        assertTrue(received.getIntegrateIndex() > 0);
    }

    @Test
    public void wrongPasswordReachesListenerAsError() throws Exception {
        long accountId = addImapAccount("jiro-wrong", "wrong");
        FolderInfo inbox = MailFolderFacade.getFolders(app, accountId, 0, 1, 10)[0];
        int[] state = {0};
        MailCoreFacade.syncFolderMessages(app, accountId, new long[] {inbox.getId()}, listener(state));
        // The refused login reaches the listener as -1 instead of leaving the wait to run out.
        assertEquals(-1, await(state));
    }

    /** A sort rule with a sender condition is saved, listed and deleted; a signature is saved and read. */
    @Test
    public void sortRulesAndSignaturesAreKept() throws Exception {
        FilterConditionInfo bySender = new FilterConditionInfo(3, new String[] {"boss@127.0.0.1"},
                new String[0], 0, 0);
        // One rule saved, so one id comes back.
        long[] ids = MailCoreFacade.saveFilters(app,
                new FilterInfo[] {new FilterInfo("Boss", 1, new FilterConditionInfo[] {bySender})});
        assertEquals(1, ids.length);
        FilterInfo saved = null;
        // Scans every stored rule for the new id rather than trusting the list's order.
        for (FilterInfo filter : MailCoreFacade.getAllFilters(app)) {
            if (filter.getFilerId() == ids[0]) {
                saved = filter;
            }
        }
        assertEquals("Boss", saved.getFilerName());
        assertEquals("boss@127.0.0.1", saved.getFilterConditionInfo()[0].getConditionAddress()[0]);
        assertTrue(MailCoreFacade.deleteFilters(app, ids));
        for (FilterInfo filter : MailCoreFacade.getAllFilters(app)) {
            // After deletion no listed rule may carry the old id.
            assertNotEquals(ids[0], filter.getFilerId());
        }

        long accountId = addImapAccount("jiro-sig", "secret");
        long signatureId = new SignatureDatabase().createSignature(accountId, "-- J");
        // The signature is first created with body "-- J"; saving by its id replaces the body, and
        // "-- Jiro" must read back.
        assertTrue(MailCoreFacade.saveSignature(app, new SignatureInfo(signatureId, accountId, "-- Jiro")));
        assertEquals("-- Jiro", MailCoreFacade.getSignatureInfos(app, accountId)[0].getBody());
    }

    /** The search box's keywords are saved and listed newest first, as MailDataManager calls them. */
    @Test
    public void searchHistoryIsSavedAndListed() throws Exception {
        // Three keywords, two under true and one under false; the two lists are read separately
        // below.
        MailCoreFacade.searchHistory(app, new SearchHistoryInfo[] {
                new SearchHistoryInfo("会議", 3, true), new SearchHistoryInfo("lunch", 3, true),
                new SearchHistoryInfo("web only", 3, false)});
        // A keyword searched again moves to the top instead of standing twice.
        MailCoreFacade.searchHistory(app, new SearchHistoryInfo[] {new SearchHistoryInfo("会議", 3, true)});
        SearchHistoryInfo[] listed = MailCoreFacade.getSearchHistory(app, 3, true, 0, 100);
        // Two, not three: the repeated "会議" did not add a second entry.
        assertEquals(2, listed.length);
        assertEquals("会議", listed[0].getCondition());
        assertEquals("lunch", listed[1].getCondition());
        // The keyword saved under false is listed only in that list.
        assertEquals("web only", MailCoreFacade.getSearchHistory(app, 3, false, 0, 100)[0].getCondition());
    }

    /** Saving an empty batch of keywords leaves the stored ones alone. */
    @Test
    public void emptySearchHistoryBatchKeepsTheStoredKeywords() throws Exception {
        MailCoreFacade.searchHistory(app, new SearchHistoryInfo[] {new SearchHistoryInfo("lunch", 3, true)});
        // Counts what is stored before the empty batch.
        int stored = MailCoreFacade.getSearchHistory(app, 3, true, 0, 100).length;
        // An empty array goes straight to HistoryDao, without the facade, and the count must not
        // change.
        new HistoryDao(app).addSearchHistory(new SearchHistory[0]);
        assertEquals(stored, MailCoreFacade.getSearchHistory(app, 3, true, 0, 100).length);
    }

    /** Sort rules past the limit of 31 are refused with null, as the folder screens expect. */
    @Test
    public void sortRulesPastTheLimitAreRefused() throws Exception {
        // Starts non-null so the loop runs. If no rules were stored before and 31 is the limit,
        // the save at i = 31 (the 32nd) is the first to return null and ends the loop.
        long[] ids = new long[0];
        for (int i = 0; i < 40 && ids != null; i++) {
            ids = MailCoreFacade.saveFilters(app, new FilterInfo[] {new FilterInfo("Folder" + i, 1,
                    new FilterConditionInfo[] {new FilterConditionInfo(3,
                            new String[] {"s" + i + "@127.0.0.1"}, new String[0], 0, 0)})});
        }
        // If all 40 saves succeeded, ids still holds the last ids and this fails.
        assertNull(ids);
    }

    /** The folder page with the sort rules, as MailDataManager lists them: as on the folder home, a folder comes before a rule of its number. */
    @Test
    public void folderPageListsAFolderBeforeTheSortRuleOfItsNumber() throws Exception {
        // Adding the account gives it its folders, which fill the page ahead of the rule.
        addImapAccount("jiro-page", "secret");
        MailCoreFacade.saveFilters(app, new FilterInfo[] {new FilterInfo("Boss", 1, new FilterConditionInfo[] {
                new FilterConditionInfo(3, new String[] {"boss@127.0.0.1"}, new String[0], 0, 0)})});
        List<String> names = new ArrayList<String>();
        for (Object item : MailDataManager.getInstance().getAccountPage(app, 1, 0)) {
            FilterQuery query = (FilterQuery) item;
            // Items of type 0 give their label and all others their keyword, so folder names and
            // the rule name "Boss" land in one list.
            names.add(query.getType() == 0 ? query.getLabel() : query.getKeyword());
        }
        // Only the first four entries are compared: the rule comes after Inbox and Sent and before
        // Drafts.
        assertEquals(Arrays.asList("Inbox", "Sent", "Boss", "Drafts"), names.subList(0, 4));
    }
}
