/*
 * Runs a GreenMail IMAP and SMTP server on dynamic ports for each test and sends it two attachment
 * mails over SMTP. The test then adds an IMAP account that points at the server and syncs the
 * inbox with MailCoreFacade.syncFolderMessages. A listener and await wait until the sync reports
 * state 5 or -1. The reading screen is opened at each mail's list position. A tap on the small
 * mail's attachment must start a view intent for the stored file. A tap on the big mail's
 * attachment must fetch it and write its whole content to the stored path. Stored attachment rows
 * are read back with MailCoreFacade.getAttachedFiles, and each mail must have exactly one.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Environment;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.GridView;
import com.belnonex.mobile_phone.fmail.middle.core.AccountInfo;
import com.belnonex.mobile_phone.fmail.middle.core.AttachedFileInfo;
import com.belnonex.mobile_phone.fmail.middle.core.FolderInfo;
import com.belnonex.mobile_phone.fmail.middle.core.MailCoreFacade;
import com.belnonex.mobile_phone.fmail.middle.core.MailFolderFacade;
import com.belnonex.mobile_phone.fmail.middle.core.MessageInfo;
import com.belnonex.mobile_phone.fmail.middle.core.ImapServerInfo;
import com.belnonex.mobile_phone.fmail.middle.core.ServerInfo;
import com.belnonex.mobile_phone.fmail.middle.core.charset.SettingsStore;
import com.belnonex.mobile_phone.fmail.middle.core.comm.FetchResult;
import com.belnonex.mobile_phone.fmail.middle.core.MailBrokerListener;
import com.belnonex.mobile_phone.fmail.middle.core.comm.SyncOptions;
import com.belnonex.mobile_phone.nxmail.FujitsuMailApp;
import com.belnonex.mobile_phone.nxmail.R;
import com.belnonex.mobile_phone.nxmail.avatar.MailDataManager;
import com.belnonex.mobile_phone.nxmail.util.permission.PermissionUtils;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetup;
import com.icegreen.greenmail.util.ServerSetupTest;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowStatFs;

/**
 * IMAP mails received from GreenMail and their attachments in the reading screen: one downloaded
 * with the mail, one left on the server until it is tapped.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class MailDetailAttachmentTest {
    /**
     * A new server for each test, created in setUp and stopped in tearDown.
     */
    private GreenMail greenMail;

    @Before
    public void setUp() {
        // Registers free space for the data directory so the app's storage check passes when it
        // starts.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100000, 100000, 100000);
        // Dynamic ports let the tests run without fixed port numbers; the account reads the chosen
        // ports back from the running servers.
        greenMail = new GreenMail(new ServerSetup[] {ServerSetupTest.IMAP.dynamicPort(),
                ServerSetupTest.SMTP.dynamicPort()});
        greenMail.start();
        // This login and password must match the ServerInfo values built in imapAccount.
        greenMail.setUser("taro@127.0.0.1", "taro", "secret");
    }

    @After
    public void tearDown() {
        greenMail.stop();
    }

    /**
     * Two mails from GreenMail: a small one whose attachment comes with it and opens in a viewer
     * when tapped, and one over the account's receive size (128 KB) whose attachment stays on the
     * server until it is tapped in the reading screen.
     */
    @Test
    public void attachmentOpensInViewerOrIsFetchedFromServer() throws Exception {
        FujitsuMailApp app = (FujitsuMailApp) RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(PermissionUtils.requiredPermissions);
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        NetworkCapabilities caps = ShadowNetworkCapabilities.newInstance();
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), caps);
        SettingsStore.setManualReceiveInForeground(true);
        GreenMailUtil.sendAttachmentEmail("taro@127.0.0.1", "hanako@127.0.0.1", "Notes", "See the notes.",
                "first line".getBytes(StandardCharsets.US_ASCII), "text/plain", "notes.txt", "notes",
                greenMail.getSmtp().getServerSetup());
        // 200 × 1024 = 204800 bytes, above 128 KB = 131072 bytes, so this attachment is not
        // downloaded with the mail.
        byte[] big = new byte[200 * 1024];
        java.util.Arrays.fill(big, (byte) 'x');
        GreenMailUtil.sendAttachmentEmail("taro@127.0.0.1", "hanako@127.0.0.1", "Big", "See the file.",
                big, "application/octet-stream", "big.bin", "big", greenMail.getSmtp().getServerSetup());
        long accountId = imapAccount(app);
        FolderInfo inbox = MailFolderFacade.getFolders(app, accountId, FolderInfo.FOLDER_KIND_RECEIVE, 1, 1)[0];
        // A one-element array lets the anonymous listener write the last operation state for await
        // to read.
        int[] state = {0};
        MailCoreFacade.syncFolderMessages(app, accountId, new long[] {inbox.getId()}, listener(state));
        // await returns on 5 or -1; the sync must end at 5.
        assertEquals(5, await(state));

        // The small mail: its attachment is stored with it and a tap hands it to a viewer.
        MailDetailActivity activity = open(app, accountId, "Notes");
        MessageInfo mail = activity.getCurrentMessageInfo();
        GridView grid = (GridView) activity.mViewList.get(activity.mViewPager.getCurrentItem())
                .findViewById(R.id.maildetail_accessory_GV);
        AttachedFileInfo stored = attachment(app, mail);
        assertEquals("notes.txt", stored.getDisplayName());
        // The full path is the stored folder path joined directly to the stored file name.
        File file = new File(stored.getFilePath() + stored.getFileName());
        assertEquals("first line", new String(Files.readAllBytes(file.toPath()), StandardCharsets.US_ASCII).trim());
        // Registers a viewer activity for ACTION_VIEW on content URIs so the tap can resolve; the
        // shadow records the started intent without launching anything.
        ComponentName viewer = new ComponentName("org.example.viewer", "org.example.viewer.View");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(viewer);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("content");
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(viewer, filter);
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The content URI's path must end with the stored file name, so the viewer gets this exact
        // file.
        assertTrue(view.getData().toString(), view.getData().getPath().endsWith("/" + stored.getFileName()));
        // Closes the first screen before the second one is built for the big mail.
        activity.finish();

        // The big mail: listed without its attachment; the tap fetches it from the server.
        activity = open(app, accountId, "Big");
        mail = activity.getCurrentMessageInfo();
        // An empty file name means the attachment content has not been downloaded yet.
        assertTrue(TextUtils.isEmpty(attachment(app, mail).getFileName()));
        grid = (GridView) activity.mViewList.get(activity.mViewPager.getCurrentItem())
                .findViewById(R.id.maildetail_accessory_GV);
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        // The stored row names the file before its content is written: wait for both.
        stored = attachment(app, mail);
        // Up to 200 rounds of 50 ms, about 10 seconds. The loop stops once the row has a name and
        // the file has reached 204800 bytes; idle lets main-thread callbacks of the fetch run.
        for (int i = 0; i < 200 && (TextUtils.isEmpty(stored.getFileName())
                || new File(stored.getFilePath() + stored.getFileName()).length() < big.length); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            stored = attachment(app, mail);
        }
        assertEquals("big.bin", stored.getDisplayName());
        assertEquals(big.length, new File(stored.getFilePath() + stored.getFileName()).length());
    }

    /** Opens the reading screen, as the inbox list does, at the position of the mail with the subject. */
    private static MailDetailActivity open(FujitsuMailApp app, long accountId, String subject) {
        // Inbox kind 0, page 1, ten rows: the same list the screen opened with "from" 1 and folder
        // 0 walks.
        List inbox = MailDataManager.getInstance().getMessagesByAccountIds(app, 0, 1, 10, new long[] {accountId});
        int position = 0;
        // There is no bound, so a subject missing from these rows ends the loop with an exception
        // from get.
        while (!subject.equals(((MessageInfo) inbox.get(position)).getSubjectInfo().getTitle())) {
            position++;
        }
        MailDetailActivity activity = Robolectric.buildActivity(MailDetailActivity.class,
                new Intent(app, MailDetailActivity.class).putExtra("from", 1)
                        .putExtra("folderId", 0L).putExtra("accountId", accountId)
                        .putExtra("accountIds", new long[] {accountId}).putExtra("position", position))
                .setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        assertEquals(subject, activity.getCurrentMessageInfo().getSubjectInfo().getTitle());
        return activity;
    }

    private static AttachedFileInfo attachment(FujitsuMailApp app, MessageInfo mail) throws Exception {
        // The mail's own account, folder, id and state pick out its attachment rows.
        AttachedFileInfo[] files = MailCoreFacade.getAttachedFiles(app, mail.getAccountId(), mail.getFolderId(),
                mail.getId(), mail.getMessageState());
        assertEquals(1, files.length);
        return files[0];
    }

    /** An IMAP account on GreenMail. */
    private long imapAccount(FujitsuMailApp app) throws Exception {
        // Incoming uses ImapServerInfo and outgoing a plain ServerInfo, each on the port the
        // running server took.
        ServerInfo in = new ImapServerInfo(0, "127.0.0.1", String.valueOf(greenMail.getImap().getPort()), "taro", "secret");
        ServerInfo out = new ServerInfo(0, "127.0.0.1", String.valueOf(greenMail.getSmtp().getPort()), "taro", "secret");
        // The nanoTime suffix keeps the account name distinct in each run.
        long accountId = MailCoreFacade.addAccount(app,
                new AccountInfo("imap" + System.nanoTime(), "Taro", "taro@127.0.0.1", true, in, out));
        assertTrue(accountId > 0);
        return accountId;
    }

    private static int await(int[] state) throws InterruptedException {
        // 20-second deadline; each round idles the main looper, then sleeps 50 ms.
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            // Both this read and the listener's write hold the array's lock, so a state set by the
            // callback is seen here.
            synchronized (state) {
                if (state[0] == 5 || state[0] == -1) {
                    return state[0];
                }
            }
            Thread.sleep(50);
        }
        // On timeout it returns the last state, which then fails the caller's check for 5.
        return state[0];
    }

    private static MailBrokerListener listener(final int[] state) {
        return new MailBrokerListener() {
            // Only the state is kept; each callback overwrites the previous one, and operation and
            // result are ignored.
            public void mailBrokerCallback(int operation, int operationState, FetchResult result) {
                synchronized (state) {
                    state[0] = operationState;
                }
            }

            // Left empty.
            public void checkRoamingCallback(SyncOptions account, long syncCallback) {
            }
        };
    }
}
