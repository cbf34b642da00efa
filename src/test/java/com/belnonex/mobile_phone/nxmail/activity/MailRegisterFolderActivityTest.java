/*
 * Registers mails into folders (filters) through the reading screen, the register chooser and the
 * new-folder screen. The shared helper registerToNewFolder walks those three screens, building
 * each from the intent the one before it recorded, and the tests then read the resulting filter
 * back through MailCoreFacade. One test imports an .eml and checks the new filter's conditions and
 * messages. One calls MailDataManager.updateFilterConditions directly and shows that a null mail
 * list leaves a rule unchanged. One uses a GreenMail IMAP server to open the new folder from the
 * home grid after a second receive.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;
import com.belnonex.mobile_phone.fmail.middle.core.FilterConditionInfo;
import com.belnonex.mobile_phone.fmail.middle.core.FilterInfo;
import com.belnonex.mobile_phone.fmail.middle.core.FolderInfo;
import com.belnonex.mobile_phone.fmail.middle.core.MailCoreFacade;
import com.belnonex.mobile_phone.fmail.middle.core.MailFolderFacade;
import com.belnonex.mobile_phone.nxmail.FujitsuMailApp;
import com.belnonex.mobile_phone.nxmail.R;
import com.belnonex.mobile_phone.nxmail.avatar.MailDataManager;
import com.icegreen.greenmail.util.GreenMail;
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
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowStatFs;

/**
 * A received mail is registered from the detail screen's register menu to a new folder: the folder
 * screen creates the folder with the mail in its rule and hands the folder name back.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class MailRegisterFolderActivityTest {

    @Before
    public void setUp() {
        // Free internal storage is registered before anything starts the app's core, which checks
        // it.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100000, 100000, 100000);
    }

    @Test
    public void mailIsRegisteredToANewFolder() throws Exception {
        FujitsuMailApp app = (FujitsuMailApp) RuntimeEnvironment.getApplication();
        long accountId = MailDetailActivityTest.popAccount(app);
        // The account's first receive-kind folder is the inbox the mail is imported into.
        FolderInfo inbox = MailFolderFacade.getFolders(app, accountId, FolderInfo.FOLDER_KIND_RECEIVE, 1, 1)[0];
        File eml = new File(app.getFilesDir(), "register.eml");
        try (FileOutputStream out = new FileOutputStream(eml)) {
            // One plain-text mail whose subject, Club news, is the title checked at the end of the
            // test.
            out.write(("From: hanako@127.0.0.1\r\nTo: taro@127.0.0.1\r\nSubject: Club news\r\n"
                    + "Message-ID: <register-1@127.0.0.1>\r\nDate: Tue, 15 Dec 2026 10:00:00 +0900\r\n"
                    + "MIME-Version: 1.0\r\nContent-Type: text/plain; charset=US-ASCII\r\n\r\nHi\r\n")
                    .getBytes(StandardCharsets.US_ASCII));
        }
        assertTrue(MailCoreFacade.importEmlFile(app, accountId, inbox.getId(), eml.getPath(), 0));
        // Walks the reading screen, chooser and folder screen; the folder screen it returns holds
        // the result intent.
        MailRegisterFolderActivity folder = registerToNewFolder(app, accountId, "Club");

        assertTrue(folder.isFinishing());
        Intent result = shadowOf(folder).getResultIntent();
        // type 1 is what a new-folder registration hands back; the default 0 would show the extra
        // was missing.
        assertEquals(1, result.getIntExtra("type", 0));
        assertEquals("Club", result.getStringExtra("filterName"));
        // Looks the filter up by name among all filters; -1 stays if none matches, and if the name
        // repeats the last match wins.
        long filterId = -1;
        for (FilterInfo filter : MailCoreFacade.getAllFilters(app)) {
            if ("Club".equals(filter.getFilerName())) {
                filterId = filter.getFilerId();
            }
        }
        // A saved filter has a positive id, so this proves the folder was created.
        assertTrue(filterId > 0);
        // The folder's rule now lists the registered mail (kind 18: mail ids); the placeholder is gone.
        FilterConditionInfo[] conditions = MailCoreFacade.getFilterInfo(app, filterId).getFilterConditionInfo();
        // Builds "kind[strings] " for each condition, so one string compare checks both how many
        // conditions there are and what they hold; one kind-18 condition with mail id X gives
        // "18[X] ".
        StringBuilder seen = new StringBuilder();
        for (FilterConditionInfo c : conditions) {
            seen.append(c.getFilterKind()).append(java.util.Arrays.toString(c.getConditionString())).append(' ');
        }
        // The expected mail id is read from the intent the chooser gave the folder screen, so the
        // test does not depend on how ids are formatted.
        assertEquals("18[" + folder.getIntent().getStringArrayListExtra("register_message_id").get(0) + "] ", seen.toString());
        // Queries the messages the filter's rule selects, with the arguments as they stand;
        // exactly one, the imported mail, must come back.
        com.belnonex.mobile_phone.fmail.middle.core.MessageInfo[] inFolder = MailCoreFacade.getMessages(app, -1, filterId,
                false, false, 1, 0, new com.belnonex.mobile_phone.fmail.middle.core.SortInfo(0, 1), null, null, false);
        assertNotNull(inFolder);
        assertEquals(1, inFolder.length);
        assertEquals("Club news", inFolder[0].getSubjectInfo().getTitle());
    }

    /**
     * A registration that carries no mails (its list lost) changes no rule: the folder keeps its
     * mail, and the default filter (filter 1) still refers to it.
     */
    @Test
    public void registrationWithoutMailsKeepsTheFolderRule() throws Exception {
        FujitsuMailApp app = (FujitsuMailApp) RuntimeEnvironment.getApplication();
        // Saves a filter named Kept with one status condition (31, 1); its new id is the first
        // element of the returned array.
        long filterId = MailCoreFacade.saveFilters(app, new FilterInfo[] {new FilterInfo("Kept", new FilterConditionInfo[] {
                FilterConditionInfo.newFilterStatusConditionInfo(31, 1)})})[0];
        MailDataManager manager = MailDataManager.getInstance();
        // First registers mail id "7", which must succeed, so the folder has a mail rule that the
        // second call could lose.
        assertTrue(manager.updateFilterConditions(app, new ArrayList<String>(List.of("7")), null,
                MailCoreFacade.getFilterInfo(app, filterId), true, 0));
        // Read back after the update so that folder holds the stored conditions, not the object
        // passed in before.
        FilterInfo folder = MailCoreFacade.getFilterInfo(app, filterId);

        // A null mail list must return false and leave the passed filter's conditions as they
        // were.
        assertFalse(manager.updateFilterConditions(app, null, null, folder, true, 0));
        // Still exactly one condition, the same count read back after the first update.
        assertEquals(1, folder.getFilterConditionInfo().length);
        // Joins the strings of every kind-18 condition in filter 1 that refers to the new filter;
        // exactly "[7]" means one such condition, holding only mail id 7.
        String referred = "";
        for (FilterConditionInfo c : MailCoreFacade.getFilterInfo(app, 1L).getFilterConditionInfo()) {
            if (c.getReferenceFilterId() == filterId && c.getFilterKind() == 18) {
                referred += java.util.Arrays.toString(c.getConditionString());
            }
        }
        assertEquals("[7]", referred);
    }

    /**
     * With an IMAP account: the mail registered to a new folder is listed when the folder's cell is
     * tapped on the home, also after a later receive.
     */
    @Test
    public void newFolderListsItsMailFromTheHomeAfterALaterReceive() throws Exception {
        // A local GreenMail server serves IMAP and SMTP; the finally block stops it so that a
        // failed assert does not leave it running.
        GreenMail greenMail = FoldersNavigationGridViewActivityTest.greenMail();
        try {
            FujitsuMailApp app = (FujitsuMailApp) MainDispatchActivityTest.startHost();
            com.belnonex.mobile_phone.nxmail.Start.hostTheApp(app);
            long accountId = FoldersNavigationGridViewActivityTest.accountWithInbox(greenMail.getImap().getPort());
            FoldersNavigationGridViewActivityTest.send(greenMail, "Club news");
            FoldersNavigationGridViewActivityTest.receiveInbox(accountId);
            // Registration comes after the first receive only, so Club news is the one mail named
            // in the folder's rule.
            assertTrue(registerToNewFolder(app, accountId, "Club").isFinishing());
            // A second mail arrives after the rule was written; the folder must still list just
            // the registered mail.
            FoldersNavigationGridViewActivityTest.send(greenMail, "Later");
            FoldersNavigationGridViewActivityTest.receiveInbox(accountId);

            FoldersNavigationGridViewActivity home = Robolectric.buildActivity(FoldersNavigationGridViewActivity.class).setup().get();
            FoldersNavigationGridViewActivityTest.idle();
            // Index of the Club cell; if the name repeats, the last index wins, and -1 is left
            // when there is none.
            int club = -1;
            for (int i = 0; i < home.folderAdapter.getItems().size(); i++) {
                club = "Club".equals(home.folderAdapter.getItems().get(i).getName()) ? i : club;
            }
            // performItemClick takes a view, a position and an id; the position is passed as the
            // id too.
            home.getLayoutView().performItemClick(null, club, club);
            // The tapped cell only records the list's intent; the list screen is built from it.
            MailListActivity list = Robolectric.buildActivity(MailListActivity.class, shadowOf(home).getNextStartedActivity())
                    .setup().get();
            FoldersNavigationGridViewActivityTest.idle();
            java.util.List<com.belnonex.mobile_phone.fmail.middle.core.MessageInfo> shown =
                    list.getAdapterAt(list.scrollLayout.currentScreen).messages;
            assertEquals(1, shown.size());
            assertEquals("Club news", shown.get(0).getSubjectInfo().getTitle());
        } finally {
            greenMail.stop();
        }
    }

    /**
     * The account's newest inbox mail on the reading screen, its register menu item, the chooser's
     * "new folder" cell, and OK on the folder screen with the given name; returns the folder screen.
     */
    static MailRegisterFolderActivity registerToNewFolder(FujitsuMailApp app, long accountId, String folderName) {
        // The mail list opens the mail; its register menu item opens the folder chooser.
        Intent open = new Intent(app, MailDetailActivity.class).putExtra("from", 1).putExtra("folderId", 0L)
                .putExtra("accountId", accountId).putExtra("accountIds", new long[] {accountId})
                .putExtra("position", 0);
        // Position 0 of this account's one-account list is the mail that gets registered.
        MailDetailActivity detail = Robolectric.buildActivity(MailDetailActivity.class, open).setup().get();
        // Two seconds of looper time let the reading screen load the mail before its menu is used.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Calls onOptionsItemSelected directly with a RoboMenuItem carrying the register item's
        // id; the chooser is started for a result, so it is read with
        // getNextStartedActivityForResult.
        detail.onOptionsItemSelected(new RoboMenuItem(R.id.maildetail_menuitem_login));
        Intent intent = shadowOf(detail).getNextStartedActivityForResult().intent;
        assertEquals(MailRegisterAndRemoveActivity.class.getName(), intent.getComponent().getClassName());
        MailRegisterAndRemoveActivity chooser =
                Robolectric.buildActivity(MailRegisterAndRemoveActivity.class, intent).setup().get();

        // The last cell, "new folder", opens the folder screen.
        GridView grid = chooser.findViewById(R.id.mail_register_remove_FLGV);
        String newFolder = app.getString(R.string.mail_register_folder);
        View cell = null;
        // The grid is searched by label text rather than by position, and the loop stops at the
        // first match.
        for (int i = 0; i < grid.getAdapter().getCount() && cell == null; i++) {
            // A fresh cell from the adapter (no convertView), read for its label.
            View v = grid.getAdapter().getView(i, null, grid);
            TextView name = v.findViewById(R.id.mail_register_remove_item_name_TV);
            if (newFolder.equals(name.getText().toString())) {
                cell = v;
            }
        }
        assertNotNull(cell);
        cell.performClick();
        // The folder screen is also started for a result, so its reply can go back to the chooser.
        Intent next = shadowOf(chooser).getNextStartedActivityForResult().intent;
        assertEquals(MailRegisterFolderActivity.class.getName(), next.getComponent().getClassName());

        MailRegisterFolderActivity folder = Robolectric.buildActivity(MailRegisterFolderActivity.class, next).setup().get();
        ((EditText) folder.findViewById(R.id.mail_register_folder_name)).setText(folderName);
        // OK creates the folder; idling the looper lets posted work finish before the caller
        // checks isFinishing and the result.
        folder.findViewById(R.id.mail_register_folder_ok).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return folder;
    }
}
