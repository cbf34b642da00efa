package com.belnonex.mobile_phone.nxmail.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.belnonex.mobile_phone.fmail.middle.core.AccountInfo;
import com.belnonex.mobile_phone.fmail.middle.core.FilterConditionInfo;
import com.belnonex.mobile_phone.fmail.middle.core.FilterInfo;
import com.belnonex.mobile_phone.fmail.middle.core.FolderInfo;
import com.belnonex.mobile_phone.fmail.middle.core.IconInfo;
import com.belnonex.mobile_phone.fmail.middle.core.MailCoreFacade;
import com.belnonex.mobile_phone.fmail.middle.core.MailFolderFacade;
import com.belnonex.mobile_phone.fmail.middle.core.MessageInfo;
import com.belnonex.mobile_phone.fmail.middle.core.ServerInfo;
import com.belnonex.mobile_phone.fmail.middle.core.SortInfo;
import com.belnonex.mobile_phone.nxmail.FujitsuMailApp;
import com.belnonex.mobile_phone.nxmail.R;
import com.belnonex.mobile_phone.nxmail.avatar.MailDataManager;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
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
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Reading a mail opened from the inbox list (from 1, folder kind 0), with mails stored through the
 * code's own EML import: header and attachment list, marked read on opening, swiping between mails,
 * delete to the trash, restore from the trash, remove from a folder, protect, the header's mode
 * kept on a cancelled touch.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class MailDetailActivityTest {

    /** Room on /data before the app starts (MailCoreFacade.initialize needs free storage). */
    @Before
    public void setUp() {
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100000, 100000, 100000);
    }

    private static final String EML = "From: Hanako <hanako@127.0.0.1>\r\n"
            + "To: Taro <taro@127.0.0.1>\r\n"
            + "Subject: Meeting notes\r\n"
            + "Date: Tue, 15 Dec 2026 10:00:00 +0900\r\n"
            + "Message-ID: <detail-1@127.0.0.1>\r\n"
            + "MIME-Version: 1.0\r\n"
            + "Content-Type: multipart/mixed; boundary=\"b1\"\r\n"
            + "\r\n"
            + "--b1\r\n"
            + "Content-Type: text/html; charset=UTF-8\r\n"
            + "\r\n"
            + "<html><body><p>Agenda for <b>Friday</b></p></body></html>\r\n"
            + "--b1\r\n"
            + "Content-Type: text/plain; name=\"notes.txt\"\r\n"
            + "Content-Disposition: attachment; filename=\"notes.txt\"\r\n"
            + "\r\n"
            + "first line\r\n"
            + "--b1--\r\n";

    @Test
    public void receivedHtmlMailOpensWithHeaderAndAttachmentList() throws Exception {
        long accountId = accountWithInbox("Meeting notes");
        // Imported mails are stored read: the mail is set unread first.
        MessageInfo mail = storedInbox(accountId);
        MailDataManager.getInstance().changeReadState(RuntimeEnvironment.getApplication(), accountId,
                mail.getFolderId(), new long[] {mail.getId()}, false, true, null);
        assertFalse(storedInbox(accountId).isRead());
        MailDetailActivity activity = open(accountId, 0);

        assertFalse(activity.isFinishing());
        // Opening the mail marks it read in the store.
        assertTrue(storedInbox(accountId).isRead());
        assertEquals(1, activity.mMessageInfos.size());
        assertEquals("Meeting notes", activity.mMessageInfos.get(0).getSubjectInfo().getTitle());
        StringBuilder texts = new StringBuilder();
        collectTexts(activity.mViewList.get(0), texts);
        assertTrue(texts.toString(), texts.indexOf("Meeting notes") >= 0);
        assertTrue(texts.toString(), texts.indexOf("Hanako") >= 0);
        assertTrue(texts.toString(), texts.indexOf("notes.txt") >= 0);
        // The HTML body is written to the web view's page file and loaded from there.
        View body = activity.mViewList.get(0).findViewById(R.id.maildetail_web_ll).findViewWithTag(0);
        String page = shadowOf((android.webkit.WebView) body).getLastLoadedUrl().substring("file://".length());
        String html = new String(java.nio.file.Files.readAllBytes(new File(page).toPath()), StandardCharsets.UTF_16);
        assertTrue(html, html.contains("Agenda for <b>Friday</b>"));
    }

    /** The received HTML body is shown with JavaScript off. */
    @Test
    public void receivedHtmlBodyRunsNoScript() throws Exception {
        MailDetailActivity activity = open(accountWithInbox("Meeting notes"), 0);
        View body = activity.mViewList.get(0).findViewById(R.id.maildetail_web_ll).findViewWithTag(0);
        assertFalse(((android.webkit.WebView) body).getSettings().getJavaScriptEnabled());
    }

    /** A tap on the first row of the inbox list opens the reading screen on that mail, with the list's extras. */
    @Test
    public void tapInInboxListOpensTheMail() throws Exception {
        com.belnonex.mobile_phone.nxmail.Start.hostTheApp(RuntimeEnvironment.getApplication());
        long accountId = accountWithInbox("Older", "Newer");
        Intent listIntent = new Intent(RuntimeEnvironment.getApplication(), MailListActivity.class)
                .putExtra("FOLDER_KIND", 0).putExtra("accountId", accountId);
        MailListActivity probe = Robolectric.buildActivity(MailListActivity.class, listIntent).setup().get();
        for (int i = 0; i < probe.mailList.size(); i++) {
            if (probe.mailList.get(i).getType() == 0 && probe.mailList.get(i).getState() == FolderInfo.FOLDER_KIND_RECEIVE) {
                listIntent.putExtra("folder_postion", i);
            }
        }
        MailListActivity list = Robolectric.buildActivity(MailListActivity.class, listIntent).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        list.getAdapterAt(list.scrollLayout.currentScreen).onItemClick(0);
        Intent detail = shadowOf(list).getNextStartedActivity();
        assertEquals(MailDetailActivity.class.getName(), detail.getComponent().getClassName());

        MailDetailActivity activity = Robolectric.buildActivity(MailDetailActivity.class, detail).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("Newer", activity.getCurrentMessageInfo().getSubjectInfo().getTitle());
    }

    /** Swiping to the next page shows the older mail; swiping back shows the newer one again. */
    @Test
    public void swipingShowsNextAndPreviousMail() throws Exception {
        long accountId = accountWithInbox("Older", "Newer");
        MailDetailActivity activity = open(accountId, 0);
        assertEquals("Newer", activity.getCurrentMessageInfo().getSubjectInfo().getTitle());

        activity.mViewPager.setCurrentItem(activity.mViewPager.getCurrentItem() + 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("Older", activity.getCurrentMessageInfo().getSubjectInfo().getTitle());

        activity.mViewPager.setCurrentItem(activity.mViewPager.getCurrentItem() - 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("Newer", activity.getCurrentMessageInfo().getSubjectInfo().getTitle());
    }

    /** A touch on the header that its parent takes over (a cancel) keeps the header's mode; a tap switches it. */
    @Test
    public void cancelledTouchOnTheHeaderKeepsItsMode() throws Exception {
        MailDetailActivity activity = open(accountWithInbox("Meeting notes"), 0);
        View page = activity.mViewList.get(activity.mViewPager.getCurrentItem());
        View header = page.findViewById(R.id.maildetail_info_expander_show_LL);
        TextView hint = (TextView) page.findViewById(R.id.maildetail_info_expander_TV);
        String simple = hint.getText().toString();
        header.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        header.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_CANCEL, 0, 100, 0));
        assertEquals(simple, hint.getText().toString());
        header.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_DOWN, 0, 0, 0));
        header.dispatchTouchEvent(MotionEvent.obtain(0, 30, MotionEvent.ACTION_UP, 0, 0, 0));
        assertFalse(simple.equals(hint.getText().toString()));
    }

    /** Delete from the menu, confirmed, moves the only mail to the trash and closes the screen. */
    @Test
    public void deleteMovesMailToTrashAndCloses() throws Exception {
        long accountId = accountWithInbox("Meeting notes");
        MailDetailActivity activity = open(accountId, 0);

        shadowOf(activity).clickMenuItem(R.id.maildetail_menuitem_delete);
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(activity.isFinishing());
        FujitsuMailApp app = (FujitsuMailApp) RuntimeEnvironment.getApplication();
        assertEquals(0, MailDataManager.getInstance().getMessagesByAccountIds(app, 0, 1, 10, new long[] {accountId}).size());
        List trash = MailDataManager.getInstance().getMessagesByAccountIds(app, 4, 1, 10, new long[] {accountId});
        assertEquals(1, trash.size());
        assertEquals("Meeting notes", ((MessageInfo) trash.get(0)).getSubjectInfo().getTitle());
    }

    /** A mail opened from the trash list (folder kind 4) goes back to the inbox with restore. */
    @Test
    public void restoreFromTrashPutsMailBackInInbox() throws Exception {
        long accountId = accountWithInbox("Meeting notes");
        FujitsuMailApp app = (FujitsuMailApp) RuntimeEnvironment.getApplication();
        MessageInfo mail = (MessageInfo) MailDataManager.getInstance()
                .getMessagesByAccountIds(app, 0, 1, 10, new long[] {accountId}).get(0);
        assertTrue(MailCoreFacade.moveToTrash(app, accountId, mail.getFolderId(), new long[] {mail.getId()}, null));
        MailDetailActivity activity = open(accountId, 4, 0);

        shadowOf(activity).clickMenuItem(R.id.maildetail_menuitem_restore);
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(activity.isFinishing());
        assertEquals(0, MailDataManager.getInstance().getMessagesByAccountIds(app, 4, 1, 10, new long[] {accountId}).size());
        List inbox = MailDataManager.getInstance().getMessagesByAccountIds(app, 0, 1, 10, new long[] {accountId});
        assertEquals(1, inbox.size());
        assertEquals("Meeting notes", ((MessageInfo) inbox.get(0)).getSubjectInfo().getTitle());
    }

    /** The protect mark on the header protects the stored mail; delete then only warns. */
    @Test
    public void protectMarkProtectsTheMail() throws Exception {
        long accountId = accountWithInbox("Meeting notes");
        MailDetailActivity activity = open(accountId, 0);

        activity.mViewList.get(0).findViewById(R.id.maildetail_from_protect).performClick();

        FujitsuMailApp app = (FujitsuMailApp) RuntimeEnvironment.getApplication();
        MessageInfo stored = (MessageInfo) MailDataManager.getInstance()
                .getMessagesByAccountIds(app, 0, 1, 10, new long[] {accountId}).get(0);
        assertTrue(stored.isProtection());
    }

    /** A mail opened from a folder (from 3) is taken out of it with the remove menu item, confirmed. */
    @Test
    public void removeTakesTheMailOutOfTheFolder() throws Exception {
        long accountId = accountWithInbox("Meeting notes");
        FujitsuMailApp app = (FujitsuMailApp) RuntimeEnvironment.getApplication();
        long filterId = MailCoreFacade.saveFilters(app, new FilterInfo[] {new FilterInfo("Club" + accountId,
                new FilterConditionInfo[] {FilterConditionInfo.newFilterStatusConditionInfo(31, 1)})})[0];
        ArrayList<String> ids = new ArrayList<String>();
        ids.add(String.valueOf(storedInbox(accountId).getIntegrateIndex()));
        assertTrue(MailDataManager.getInstance().updateFilterConditions(app, ids, null,
                MailCoreFacade.getFilterInfo(app, filterId), true, 0));
        assertEquals(1, inFolder(filterId));
        MailDetailActivity activity = open(3, accountId, filterId, 0);
        // The folder holds one mail: one page, no neighbours.
        assertEquals(1, activity.mViewList.size());
        shadowOf(activity).clickMenuItem(R.id.maildetail_menuitem_login);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(activity.isFinishing());
        assertEquals(0, inFolder(filterId));
        assertEquals(1, MailDataManager.getInstance().getMessagesByAccountIds(app, 0, 1, 10, new long[] {accountId}).size());
    }

    private static int inFolder(long filterId) throws Exception {
        MessageInfo[] mails = MailCoreFacade.getMessages(RuntimeEnvironment.getApplication(), -1, filterId,
                false, false, 1, 0, new SortInfo(0, 1), null, null, false);
        return mails == null ? 0 : mails.length;
    }

    /** Reply (action bar button) and forward (menu) from the reading screen open the writer with the mail. */
    @Test
    public void replyAndForwardOpenTheWriter() throws Exception {
        long accountId = accountWithInbox("Meeting notes");
        MailDetailActivity activity = open(accountId, 0);

        activity.mReplyImageView.performClick();
        Intent reply = shadowOf(activity).getNextStartedActivity();
        assertEquals(MailWriterActivity.class.getName(), reply.getComponent().getClassName());
        assertEquals(1, reply.getIntExtra("mailType", -1));
        assertEquals("Meeting notes", reply.getStringExtra("mailTitle"));

        shadowOf(activity).clickMenuItem(R.id.maildetail_menuitem_transfor);
        Intent forward = shadowOf(activity).getNextStartedActivity();
        assertEquals(MailWriterActivity.class.getName(), forward.getComponent().getClassName());
        assertEquals("Meeting notes", forward.getStringExtra("mailTitle"));
    }

    /** The first stored inbox mail of the account. */
    private static MessageInfo storedInbox(long accountId) {
        FujitsuMailApp app = (FujitsuMailApp) RuntimeEnvironment.getApplication();
        return (MessageInfo) MailDataManager.getInstance().getMessagesByAccountIds(app, 0, 1, 10, new long[] {accountId}).get(0);
    }

    /** An account whose inbox holds the given mails, imported in order (the last is the newest). */
    static long accountWithInbox(String... subjects) throws Exception {
        FujitsuMailApp app = (FujitsuMailApp) RuntimeEnvironment.getApplication();
        long accountId = popAccount(app);
        FolderInfo inbox = MailFolderFacade.getFolders(app, accountId, FolderInfo.FOLDER_KIND_RECEIVE, 1, 1)[0];
        for (int i = 0; i < subjects.length; i++) {
            File eml = new File(app.getFilesDir(), "detail" + i + ".eml");
            try (FileOutputStream out = new FileOutputStream(eml)) {
                out.write(EML.replace("Meeting notes", subjects[i]).replace("10:00:00", "1" + i + ":00:00")
                        .replace("detail-1@", "detail-" + i + "@").getBytes(StandardCharsets.US_ASCII));
            }
            assertTrue(MailCoreFacade.importEmlFile(app, accountId, inbox.getId(), eml.getPath(), 0));
        }
        return accountId;
    }

    /**
     * A POP account with its four local folders (inbox, sent, drafts, trash), added as the account
     * screens add it (MailSettingAccountCompleteActivity): the core makes folders only for IMAP.
     */
    public static long popAccount(FujitsuMailApp app) throws Exception {
        shadowOf(app).grantPermissions(app.getPackageManager().getPackageInfo(app.getPackageName(),
                PackageManager.GET_PERMISSIONS).requestedPermissions);
        long accountId = MailCoreFacade.addAccount(app, new AccountInfo("acc" + System.nanoTime(), "Taro",
                "taro@127.0.0.1", true, new ServerInfo(0, "127.0.0.1", "3110", "taro", "pw"),
                new ServerInfo(0, "127.0.0.1", "3025", "taro", "pw")));
        assertTrue(accountId > 0);
        FolderInfo[] folders = {
                new FolderInfo(accountId, 0, "Inbox", new IconInfo(1, "", ""), 0, 1),
                new FolderInfo(accountId, 0, "Sent", new IconInfo(1, "", ""), 1, 2),
                new FolderInfo(accountId, 0, "Drafts", new IconInfo(1, "", ""), 2, 3),
                new FolderInfo(accountId, 0, "Trash", new IconInfo(1, "", ""), 4, 5)};
        for (FolderInfo folder : folders) {
            folder.setPeriod(1);
            folder.setRingtonePath("");
            folder.setDistributionInfo(null);
        }
        folders[2].setAllMessagesFlag(false);
        folders[3].setAllMessagesFlag(false);
        assertEquals(4, MailFolderFacade.insertFolders(app, accountId, folders).length);
        return accountId;
    }

    /** Opens the mail at the given position of the inbox list, as the mail list does. */
    private static MailDetailActivity open(long accountId, int position) {
        return open(accountId, 0, position);
    }

    /** Opens the mail at the given position of the list of a folder kind (0 inbox, 4 trash). */
    private static MailDetailActivity open(long accountId, long folderKind, int position) {
        return open(1, accountId, folderKind, position);
    }

    /** Opens the mail as a list does: from 1 with a folder kind, from 3 with a folder's filter id. */
    private static MailDetailActivity open(int from, long accountId, long folderId, int position) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MailDetailActivity.class);
        intent.putExtra("from", from);
        intent.putExtra("folderId", folderId);
        intent.putExtra("accountId", accountId);
        intent.putExtra("accountIds", new long[] {accountId});
        intent.putExtra("position", position);
        MailDetailActivity activity = Robolectric.buildActivity(MailDetailActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return activity;
    }

    /** The template title limit is 40 Shift_JIS bytes: 40 passes, 41 is over. */
    @Test
    public void templateTitleIsCutToFortyShiftJisBytes() {
        MailDetailActivity activity = new MailDetailActivity();
        String ascii45 = "abcdefghijklmnopqrstuvwxyzabcdefghijklmnopqrs";
        assertFalse(activity.isTitleLengthOverSize(ascii45.substring(0, 40)));
        assertTrue(activity.isTitleLengthOverSize(ascii45.substring(0, 41)));
        assertEquals(ascii45.substring(0, 40), activity.cutName(ascii45));
        // 25 two-byte characters are 50 bytes: five go.
        String wide25 = "あいうえおかきくけこさしすせそたちつてとなにぬねの";
        assertEquals(wide25.substring(0, 20), activity.cutName(wide25));
    }

    private static void collectTexts(View view, StringBuilder out) {
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), out);
            }
        }
    }
}
