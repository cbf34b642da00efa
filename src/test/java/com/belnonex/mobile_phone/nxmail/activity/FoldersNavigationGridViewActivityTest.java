package com.belnonex.mobile_phone.nxmail.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.PopupWindow;
import com.belnonex.mobile_phone.fmail.middle.core.AccountInfo;
import com.belnonex.mobile_phone.fmail.middle.core.FilterConditionInfo;
import com.belnonex.mobile_phone.fmail.middle.core.FilterInfo;
import com.belnonex.mobile_phone.fmail.middle.core.FolderInfo;
import com.belnonex.mobile_phone.fmail.middle.core.MailBrokerListener;
import com.belnonex.mobile_phone.fmail.middle.core.MailCoreFacade;
import com.belnonex.mobile_phone.fmail.middle.core.MailFolderFacade;
import com.belnonex.mobile_phone.fmail.middle.core.ImapServerInfo;
import com.belnonex.mobile_phone.fmail.middle.core.ServerInfo;
import com.belnonex.mobile_phone.fmail.middle.core.charset.SettingsStore;
import com.belnonex.mobile_phone.fmail.middle.core.comm.FetchResult;
import com.belnonex.mobile_phone.fmail.middle.core.comm.SyncOptions;
import com.belnonex.mobile_phone.nxmail.FujitsuMailApp;
import com.belnonex.mobile_phone.nxmail.R;
import com.belnonex.mobile_phone.nxmail.model.FolderItem2;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetup;
import com.icegreen.greenmail.util.ServerSetupTest;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowStatFs;

/**
 * The folder home: folders of an account holding mail with their unread counts (grid and list),
 * opening a folder's mail list, removing a folder.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class FoldersNavigationGridViewActivityTest {

    /** Room on /data before the app starts (MailCoreFacade.initialize needs free storage). */
    @Before
    public void setUp() {
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100000, 100000, 100000);
    }

    private static final String EML = "From: Hanako <hanako@127.0.0.1>\r\n"
            + "To: Taro <taro@127.0.0.1>\r\n"
            + "Subject: SUBJECT\r\n"
            + "Date: Tue, 15 Dec 2026 1N:00:00 +0900\r\n"
            + "Message-ID: <home-N@127.0.0.1>\r\n"
            + "Content-Type: text/plain; charset=UTF-8\r\n"
            + "\r\n"
            + "body\r\n";

    /** Two unread mails received from GreenMail raise the inbox's count on the grid by two. */
    @Test
    public void gridShowsInboxWithItsUnreadCount() throws Exception {
        GreenMail greenMail = greenMail();
        try {
            MainDispatchActivityTest.startHost();
            long accountId = accountWithInbox(greenMail.getImap().getPort());
            int before = inbox(openHome(FoldersNavigationGridViewActivity.class)).getUnreadCount();
            send(greenMail, "First");
            send(greenMail, "Second");
            receiveInbox(accountId);
            // From the program's start: the launcher leads to the grid home once an account exists.
            List<String> screens = new ArrayList<String>();
            Activity home = MainDispatchActivityTest.followFromStart(screens);
            assertEquals(screens.toString(), FoldersNavigationGridViewActivity.class, home.getClass());
            idle();
            assertEquals(before + 2, inbox((FoldersNavigationBaseViewActivity) home).getUnreadCount());
        } finally {
            greenMail.stop();
        }
    }

    @Test
    public void listShowsInboxWithItsUnreadCount() throws Exception {
        GreenMail greenMail = greenMail();
        try {
            long accountId = accountWithInbox(greenMail.getImap().getPort());
            int before = inbox(openHome(FoldersNavigationListViewActivity.class)).getUnreadCount();
            send(greenMail, "Only");
            receiveInbox(accountId);
            assertEquals(before + 1, inbox(openHome(FoldersNavigationListViewActivity.class)).getUnreadCount());
        } finally {
            greenMail.stop();
        }
    }

    /** The settings' folder layout choice: choosing the list makes the start open the list home. */
    @Test
    public void layoutSettingSwitchesTheHomeFromGridToList() throws Exception {
        MainDispatchActivityTest.startHost();
        accountWithInbox();
        MailFolderSetShowPreferenceActivity settings = MailSetActivityTest.openFromMenu(SettingType.changeLayoutSetting);
        MailSetActivityTest.click(settings, settings.getString(R.string.mail_folder_set_show_folder_Str));
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        List<String> screens = new ArrayList<String>();
        Activity home = MainDispatchActivityTest.followFromStart(screens);
        assertEquals(screens.toString(), FoldersNavigationListViewActivity.class, home.getClass());
        // And back to the grid (the setting lives on for the other tests of this JVM).
        MailSetActivityTest.click(settings, settings.getString(R.string.mail_folder_set_show_folder_Str));
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        assertEquals(FoldersNavigationGridViewActivity.class, MainDispatchActivityTest.followFromStart(screens).getClass());
    }

    /** A long press on a folder opens its edit popup; the inbox's item makes it the default folder. */
    @Test
    public void longPressPopupMakesTheInboxTheDefaultFolder() throws Exception {
        accountWithInbox();
        FoldersNavigationGridViewActivity activity = Robolectric.buildActivity(FoldersNavigationGridViewActivity.class).setup().get();
        idle();
        int position = activity.folderAdapter.getItems().indexOf(inbox(activity));
        View cell = activity.gridView.getChildAt(position - activity.gridView.getFirstVisiblePosition());
        activity.gridView.onItemLongClick(activity.gridView, cell, position, position);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        popup.getContentView().findViewById(R.id.builtin_folder_set_default_item).performClick();
        assertEquals("0:" + FolderInfo.FOLDER_KIND_RECEIVE, SettingsStore.getDefaultFolderId());
        assertTrue(!popup.isShowing());
    }

    /** A folder removed from its popup, confirmed, is deleted from storage too. */
    @Test
    public void removedFolderIsDeletedFromStorage() throws Exception {
        accountWithInbox();
        FujitsuMailApp app = (FujitsuMailApp) RuntimeEnvironment.getApplication();
        long filterId = MailCoreFacade.saveFilters(app, new FilterInfo[] {new FilterInfo("Club",
                new FilterConditionInfo[] {FilterConditionInfo.newFilterStatusConditionInfo(31, 1)})})[0];
        longPressFilter(Robolectric.buildActivity(FoldersNavigationGridViewActivity.class).setup().get(), filterId);
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.filter_remove_item).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(MailCoreFacade.getFilterInfo(app, filterId));
    }

    /** A folder whose id is 17, made the default from its popup, is the selected default, not taken for the header's folder of kind 17. */
    @Test
    public void folderWithIdSeventeenBecomesTheSelectedDefault() throws Exception {
        MainDispatchActivityTest.startHost();   // the host's model, fixed for this JVM by the first test that starts the app
        accountWithInbox();
        FujitsuMailApp app = (FujitsuMailApp) RuntimeEnvironment.getApplication();
        long filterId = 0;
        while (filterId < 17) {
            filterId = MailCoreFacade.saveFilters(app, new FilterInfo[] {new FilterInfo("Club",
                    new FilterConditionInfo[] {FilterConditionInfo.newFilterStatusConditionInfo(31, 1)})})[0];
            if (filterId < 17) MailCoreFacade.deleteFilters(app, new long[] {filterId});
        }
        FoldersNavigationGridViewActivity activity = Robolectric.buildActivity(FoldersNavigationGridViewActivity.class).setup().get();
        FolderItem2 folder = longPressFilter(activity, 17L);
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.filter_set_default_item).performClick();
        String chosen = SettingsStore.getDefaultFolderId();
        SettingsStore.setDefaultFolderId(-1, -1);   // the setting lives on for the other tests of this JVM
        assertEquals("1:17", chosen);
        assertTrue(folder.isSelected());
        assertTrue(activity.defaultFolderIcon.getVisibility() != View.VISIBLE);
    }

    /** Long-presses the filter's folder on the grid home (its edit popup opens) and returns that folder. */
    private static FolderItem2 longPressFilter(FoldersNavigationGridViewActivity activity, long filterId) throws InterruptedException {
        idle();
        int position = -1;
        for (int i = 0; i < activity.folderAdapter.getListSize(); i++) {
            FolderItem2 item = activity.folderAdapter.getItem(i);
            if (item.getType() == 1 && item.getId() == filterId) position = i;
        }
        View cell = activity.gridView.getChildAt(position - activity.gridView.getFirstVisiblePosition());
        activity.gridView.onItemLongClick(activity.gridView, cell, position, position);
        return activity.folderAdapter.getItem(position);
    }

    /** The home's new-mail item opens the mail writer (no Exchange account). */
    @Test
    public void composeItemOpensTheWriter() throws Exception {
        accountWithInbox();
        FoldersNavigationBaseViewActivity activity = openHome(FoldersNavigationGridViewActivity.class);
        org.robolectric.fakes.RoboMenu menu = new org.robolectric.fakes.RoboMenu(activity);
        activity.onCreateOptionsMenu(menu);
        menu.findItem(1).getActionView().findViewById(R.id.actionbar_menu_item).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MailWriterActivity.class.getName(), next.getComponent().getClassName());
    }

    /** The cell after the last folder offers to add a folder; choosing a program folder opens its editor. */
    @Test
    public void addCellOpensTheFolderEditor() throws Exception {
        MainDispatchActivityTest.startHost();
        accountWithInbox();
        FoldersNavigationBaseViewActivity activity = openHome(FoldersNavigationGridViewActivity.class);
        int add = activity.folderAdapter.getListSize();
        // The add cell carries no unread badge.
        assertEquals(View.GONE, activity.folderAdapter.getView(add, null, activity.getLayoutView())
                .findViewById(R.id.folder_unread_msg_count).getVisibility());
        activity.getLayoutView().performItemClick(null, add, add);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(FolderEditorSetProgramActivity.class.getName(), next.getComponent().getClassName());
    }

    /**
     * The home's SD card menu, copy: the checked (unified) inbox is written under the backup path as a
     * vMessage file holding a mail. Its file names come from hidden patterns, so one file name only:
     * the first mail of the folder is the one written.
     */
    @Test
    public void sdCardCopyWritesTheCheckedFolderToTheBackupPath() throws Exception {
        long accountId = accountWithInbox("Kept for later");
        File target = new File(Environment.getExternalStorageDirectory(), "copy" + System.nanoTime());
        // With the separator at the end: the export's file names do not add one (hidden string).
        SettingsStore.setBackupFileStoragePath(target.getPath() + "/");
        FoldersNavigationBaseViewActivity activity = openHome(FoldersNavigationGridViewActivity.class);
        shadowOf(activity).clickMenuItem(R.id.folder_menu_sdcard);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(inboxIndex(activity.loadMailFolders(), accountId));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        for (int i = 0; i < 10 && (target.list() == null || target.list().length == 0); i++) idle();
        File[] copied = target.listFiles();
        assertEquals(1, copied.length);
        assertTrue(copied[0].getName().endsWith(".vmg"));
        String text = new String(Files.readAllBytes(copied[0].toPath()), StandardCharsets.US_ASCII);
        assertTrue(text, text.contains("BEGIN:VCARD") && text.contains("Subject: "));
    }

    /** The SD card copy with no folder checked: OK shows a notice and the folder choice stays open. */
    @Test
    public void sdCardCopyWithNoFolderCheckedKeepsTheChoiceOpen() throws Exception {
        accountWithInbox();
        FoldersNavigationBaseViewActivity activity = openHome(FoldersNavigationGridViewActivity.class);
        shadowOf(activity).clickMenuItem(R.id.folder_menu_sdcard);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        android.app.AlertDialog choice = ShadowAlertDialog.getLatestAlertDialog();
        choice.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.folder_not_selected), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertTrue(choice.isShowing());
    }

    /** The home's SD card menu, import: a mail file under the backup path goes into the chosen inbox; a text file beside it does not. */
    @Test
    public void sdCardImportReadsABackupIntoTheChosenFolder() throws Exception {
        FujitsuMailApp app = (FujitsuMailApp) RuntimeEnvironment.getApplication();
        long accountId = accountWithInbox();
        File backup = new File(Environment.getExternalStorageDirectory(), "backup" + System.nanoTime());
        backup.mkdirs();
        Files.write(new File(backup, "saved.eml").toPath(), EML.replace("N", "7").replace("SUBJECT", "Restored")
                .getBytes(StandardCharsets.US_ASCII));
        Files.write(new File(backup, "notes.txt").toPath(), "not a mail".getBytes(StandardCharsets.US_ASCII));
        SettingsStore.setBackupFileStoragePath(backup.getPath());
        FolderInfo inbox = MailFolderFacade.getFolders(app, accountId, FolderInfo.FOLDER_KIND_RECEIVE, 1, 1)[0];
        FoldersNavigationBaseViewActivity activity = openHome(FoldersNavigationGridViewActivity.class);
        shadowOf(activity).clickMenuItem(R.id.folder_menu_sdcard);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        // The host has no removable card, so no storage choice: the files under the backup path are read.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(inboxIndex(activity.importFolders, accountId));
        for (int i = 0; i < 10 && MailFolderFacade.getFolderMessageCount(app, accountId, inbox.getId()) == 0; i++) idle();
        idle();
        assertEquals(1, MailFolderFacade.getFolderMessageCount(app, accountId, inbox.getId()));
    }

    /** Position of the inbox among the given folders (the account's own, or else the unified one). */
    private static int inboxIndex(List folders, long accountId) {
        for (int i = 0; i < folders.size(); i++) {
            FolderInfo folder = (FolderInfo) folders.get(i);
            if (folder.getKind() == FolderInfo.FOLDER_KIND_RECEIVE
                    && (folder.getAccountId() == accountId || folder.getAccountId() == -1L)) return i;
        }
        throw new AssertionError("no inbox for account " + accountId);
    }

    private static FoldersNavigationBaseViewActivity openHome(Class<? extends FoldersNavigationBaseViewActivity> screen)
            throws InterruptedException {
        FoldersNavigationBaseViewActivity activity = Robolectric.buildActivity(screen).setup().get();
        idle();
        assertNotNull(inbox(activity));
        return activity;
    }

    /** GreenMail on 127.0.0.1 (dynamic ports) with the account's user taro/pw. */
    static GreenMail greenMail() {
        GreenMail greenMail = new GreenMail(new ServerSetup[] {
                ServerSetupTest.IMAP.dynamicPort(), ServerSetupTest.SMTP.dynamicPort()});
        greenMail.start();
        greenMail.setUser("taro@127.0.0.1", "taro", "pw");
        return greenMail;
    }

    static void send(GreenMail greenMail, String subject) {
        GreenMailUtil.sendTextEmail("taro@127.0.0.1", "hanako@127.0.0.1", subject, "body",
                greenMail.getSmtp().getServerSetup());
    }

    /** Receives the account's inbox through the core, as a manual receive does. */
    static void receiveInbox(long accountId) throws Exception {
        FujitsuMailApp app = (FujitsuMailApp) RuntimeEnvironment.getApplication();
        SettingsStore.setManualReceiveInForeground(true);
        FolderInfo inbox = MailFolderFacade.getFolders(app, accountId, FolderInfo.FOLDER_KIND_RECEIVE, 1, 1)[0];
        final int[] state = {0};
        MailCoreFacade.syncFolderMessages(app, accountId, new long[] {inbox.getId()}, new MailBrokerListener() {
            public void mailBrokerCallback(int operation, int operationState, FetchResult result) {
                synchronized (state) {
                    state[0] = operationState;
                }
            }

            public void checkRoamingCallback(SyncOptions options, long id) {
            }
        });
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end && state[0] != 5 && state[0] != -1) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertEquals(5, state[0]);
    }

    @Test
    public void tappingAFolderOpensItsMailList() throws Exception {
        accountWithInbox("Only");
        FoldersNavigationGridViewActivity activity = Robolectric.buildActivity(FoldersNavigationGridViewActivity.class).setup().get();
        idle();
        int position = activity.folderAdapter.getItems().indexOf(inbox(activity));
        activity.getLayoutView().performItemClick(null, position, position);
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

    static void idle() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        }
    }

    /** An account whose inbox holds the given unread mails, imported in order (the last is the newest). */
    static long accountWithInbox(String... subjects) throws Exception {
        return accountWithInbox(3143, subjects);
    }

    /** The same, with the account's IMAP server on the given port of 127.0.0.1 (IMAP accounts get their folders on creation). */
    static long accountWithInbox(int imapPort, String... subjects) throws Exception {
        FujitsuMailApp app = (FujitsuMailApp) RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(app.getPackageManager().getPackageInfo(app.getPackageName(),
                PackageManager.GET_PERMISSIONS).requestedPermissions);
        ServerInfo in = new ImapServerInfo(0, "127.0.0.1", String.valueOf(imapPort), "taro", "pw");
        AccountInfo account = new AccountInfo("acc" + System.nanoTime(), "Taro", "taro@127.0.0.1", true,
                in, new ServerInfo(0, "127.0.0.1", "3025", "taro", "pw"));
        long accountId = MailCoreFacade.addAccount(app, account);
        SettingsStore.setDefaultAccountId(accountId);   // as the account screens leave it
        FolderInfo inbox = MailFolderFacade.getFolders(app, accountId, FolderInfo.FOLDER_KIND_RECEIVE, 1, 1)[0];
        for (int i = 0; i < subjects.length; i++) {
            File eml = new File(app.getFilesDir(), "home" + i + ".eml");
            try (FileOutputStream out = new FileOutputStream(eml)) {
                out.write(EML.replace("N", String.valueOf(i)).replace("SUBJECT", subjects[i])
                        .getBytes(StandardCharsets.US_ASCII));
            }
            assertTrue(MailCoreFacade.importEmlFile(app, accountId, inbox.getId(), eml.getPath(), 0));
        }
        return accountId;
    }
}
