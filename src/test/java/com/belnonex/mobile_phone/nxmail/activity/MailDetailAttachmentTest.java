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
import android.os.Parcel;
import android.widget.GridView;
import com.belnonex.mobile_phone.fmail.middle.core.AccountInfo;
import com.belnonex.mobile_phone.fmail.middle.core.AttachedFileInfo;
import com.belnonex.mobile_phone.fmail.middle.core.FolderInfo;
import com.belnonex.mobile_phone.fmail.middle.core.MailCoreFacade;
import com.belnonex.mobile_phone.fmail.middle.core.MailFolderFacade;
import com.belnonex.mobile_phone.fmail.middle.core.MessageInfo;
import com.belnonex.mobile_phone.fmail.middle.core.ServerInfo;
import com.belnonex.mobile_phone.fmail.middle.core.charset.SettingsStore;
import com.belnonex.mobile_phone.fmail.middle.core.comm.FetchResult;
import com.belnonex.mobile_phone.fmail.middle.core.MailBrokerListener;
import com.belnonex.mobile_phone.fmail.middle.core.comm.SyncOptions;
import com.belnonex.mobile_phone.nxmail.FujitsuMailApp;
import com.belnonex.mobile_phone.nxmail.R;
import com.belnonex.mobile_phone.nxmail.util.permission.PermissionUtils;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetup;
import com.icegreen.greenmail.util.ServerSetupTest;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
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
 * An IMAP mail received from GreenMail: its small attachment is downloaded with the mail into the
 * local store, and tapping it in the reading screen hands the stored file to a viewer.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class MailDetailAttachmentTest {
    private GreenMail greenMail;

    @Before
    public void setUp() {
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100000, 100000, 100000);
        greenMail = new GreenMail(new ServerSetup[] {ServerSetupTest.IMAP.dynamicPort(),
                ServerSetupTest.SMTP.dynamicPort()});
        greenMail.start();
        greenMail.setUser("taro@127.0.0.1", "taro", "secret");
    }

    @After
    public void tearDown() {
        greenMail.stop();
    }

    @Test
    public void downloadedAttachmentOpensInViewer() throws Exception {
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
        long accountId = imapAccount(app);
        FolderInfo inbox = MailFolderFacade.getFolders(app, accountId, FolderInfo.FOLDER_KIND_RECEIVE, 1, 1)[0];
        int[] state = {0};
        MailCoreFacade.syncFolderMessages(app, accountId, new long[] {inbox.getId()}, listener(state));
        assertEquals(5, await(state));

        MailDetailActivity activity = Robolectric.buildActivity(MailDetailActivity.class,
                new Intent(app, MailDetailActivity.class).putExtra("from", 1)
                        .putExtra("folderId", 0L).putExtra("accountId", accountId)
                        .putExtra("accountIds", new long[] {accountId}).putExtra("position", 0))
                .setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        MessageInfo mail = activity.getCurrentMessageInfo();
        assertEquals("Notes", mail.getSubjectInfo().getTitle());

        GridView grid = (GridView) activity.mViewList.get(0).findViewById(R.id.maildetail_accessory_GV);
        AttachedFileInfo stored = attachment(app, mail);
        assertEquals("notes.txt", stored.getDisplayName());
        File file = new File(stored.getFilePath() + stored.getFileName());
        assertEquals("first line", new String(Files.readAllBytes(file.toPath()), StandardCharsets.US_ASCII).trim());

        // A viewer for any content: the tap hands the stored file to it.
        ComponentName viewer = new ComponentName("org.example.viewer", "org.example.viewer.View");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(viewer);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("content");
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(viewer, filter);
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertTrue(view.getData().toString(), view.getData().getPath().endsWith("/" + stored.getFileName()));
    }

    private static AttachedFileInfo attachment(FujitsuMailApp app, MessageInfo mail) throws Exception {
        AttachedFileInfo[] files = MailCoreFacade.getAttachedFiles(app, mail.getAccountId(), mail.getFolderId(),
                mail.getId(), mail.getMessageState());
        assertEquals(1, files.length);
        return files[0];
    }

    /** An IMAP account on GreenMail, its protocol set through a parcel as the account screens hand it on. */
    private long imapAccount(FujitsuMailApp app) throws Exception {
        Parcel parcel = Parcel.obtain();
        parcel.writeLong(0);
        parcel.writeInt(ServerInfo.PROTOCOL_TYPE_IMAP);
        parcel.writeString("127.0.0.1");
        parcel.writeString(String.valueOf(greenMail.getImap().getPort()));
        parcel.writeString("taro");
        parcel.writeString("secret");
        parcel.writeBooleanArray(new boolean[] {false});
        parcel.writeString("");
        parcel.writeInt(ServerInfo.SECURITY_NOT_SSL);
        parcel.writeBooleanArray(new boolean[] {false});
        parcel.writeInt(ServerInfo.NORMAL_AUTHENTICATION);
        parcel.setDataPosition(0);
        ServerInfo in = (ServerInfo) ServerInfo.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        ServerInfo out = new ServerInfo(0, "127.0.0.1", String.valueOf(greenMail.getSmtp().getPort()), "taro", "secret");
        long accountId = MailCoreFacade.addAccount(app,
                new AccountInfo("imap" + System.nanoTime(), "Taro", "taro@127.0.0.1", true, in, out));
        assertTrue(accountId > 0);
        return accountId;
    }

    private static int await(int[] state) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            synchronized (state) {
                if (state[0] == 5 || state[0] == -1) {
                    return state[0];
                }
            }
            Thread.sleep(50);
        }
        return state[0];
    }

    private static MailBrokerListener listener(final int[] state) {
        return new MailBrokerListener() {
            public void mailBrokerCallback(int operation, int operationState, FetchResult result) {
                synchronized (state) {
                    state[0] = operationState;
                }
            }

            public void checkRoamingCallback(SyncOptions account, long syncCallback) {
            }
        };
    }
}
