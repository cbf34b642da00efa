package com.belnonex.mobile_phone.nxmail.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import com.belnonex.mobile_phone.fmail.middle.core.AccountInfo;
import com.belnonex.mobile_phone.fmail.middle.core.FolderInfo;
import com.belnonex.mobile_phone.fmail.middle.core.MailCoreFacade;
import com.belnonex.mobile_phone.fmail.middle.core.MailFolderFacade;
import com.belnonex.mobile_phone.fmail.middle.core.ServerInfo;
import com.belnonex.mobile_phone.nxmail.FujitsuMailApp;
import com.belnonex.mobile_phone.nxmail.model.FolderItem2;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The folder home: folders of an account holding mail with their unread counts (grid and list),
 * opening a folder's mail list.
 */
@RunWith(RobolectricTestRunner.class)
public class FoldersNavigationGridViewActivityTest {

    private static final String EML = "From: Hanako <hanako@127.0.0.1>\r\n"
            + "To: Taro <taro@127.0.0.1>\r\n"
            + "Subject: SUBJECT\r\n"
            + "Date: Tue, 15 Dec 2026 1N:00:00 +0900\r\n"
            + "Message-ID: <home-N@127.0.0.1>\r\n"
            + "Content-Type: text/plain; charset=UTF-8\r\n"
            + "\r\n"
            + "body\r\n";

    @Test
    public void gridShowsInboxWithItsUnreadCount() throws Exception {
        accountWithInbox("First", "Second");
        FoldersNavigationGridViewActivity activity = Robolectric.buildActivity(FoldersNavigationGridViewActivity.class).setup().get();
        idle();
        FolderItem2 inbox = inbox(activity);
        assertNotNull(inbox);
        assertEquals(2, inbox.getUnreadCount());
    }

    @Test
    public void listShowsInboxWithItsUnreadCount() throws Exception {
        accountWithInbox("Only");
        FoldersNavigationListViewActivity activity = Robolectric.buildActivity(FoldersNavigationListViewActivity.class).setup().get();
        idle();
        FolderItem2 inbox = inbox(activity);
        assertNotNull(inbox);
        assertEquals(1, inbox.getUnreadCount());
    }

    @Test
    public void tappingAFolderOpensItsMailList() throws Exception {
        accountWithInbox("Only");
        FoldersNavigationGridViewActivity activity = Robolectric.buildActivity(FoldersNavigationGridViewActivity.class).setup().get();
        idle();
        int position = activity.folderAdapter.getItems().indexOf(inbox(activity));
        activity.goToMailListActivity(position);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MailListActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(position, next.getIntExtra("folder_postion", -1));
    }

    private static FolderItem2 inbox(FoldersNavigationBaseViewActivity activity) {
        for (FolderItem2 item : activity.folderAdapter.getItems()) {
            if (item.getType() == 0 && item.getKind() == FolderInfo.FOLDER_KIND_RECEIVE) return item;
        }
        return null;
    }

    private static void idle() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        }
    }

    /** An account whose inbox holds the given unread mails, imported in order (the last is the newest). */
    static long accountWithInbox(String... subjects) throws Exception {
        FujitsuMailApp app = (FujitsuMailApp) RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(app.getPackageManager().getPackageInfo(app.getPackageName(),
                PackageManager.GET_PERMISSIONS).requestedPermissions);
        AccountInfo account = new AccountInfo("acc", "Taro", "taro@127.0.0.1", true,
                new ServerInfo(1, "127.0.0.1", "3143", "taro", "pw"),
                new ServerInfo(0, "127.0.0.1", "3025", "taro", "pw"));
        long accountId = MailCoreFacade.addAccount(app, account);
        FolderInfo inbox = MailFolderFacade.getFolders(app, accountId, FolderInfo.FOLDER_KIND_RECEIVE, 1, 1)[0];
        for (int i = 0; i < subjects.length; i++) {
            File eml = new File(app.getFilesDir(), "home" + i + ".eml");
            try (FileOutputStream out = new FileOutputStream(eml)) {
                out.write(EML.replace("SUBJECT", subjects[i]).replace("N", String.valueOf(i))
                        .getBytes(StandardCharsets.US_ASCII));
            }
            assertTrue(MailCoreFacade.importEmlFile(app, accountId, inbox.getId(), eml.getPath(), 0));
        }
        return accountId;
    }
}
