/*
 * Tests folder auto-learning. With auto-study on, three inbox mails from one sender are registered
 * one by one to a saved News filter, through the reading screen and the register chooser. The
 * SearchManager singleton is then polled until it reports News as its learned folder and the
 * sender as its address. A fourth registration goes into a new folder, and its results are carried
 * back by hand from the folder screen to the chooser to the reading screen. The reading screen
 * must then show a proposal naming News, and its OK must add the sender to News's rule.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import static org.junit.Assert.assertEquals;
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
import com.belnonex.mobile_phone.fmail.middle.core.charset.SettingsStore;
import com.belnonex.mobile_phone.nxmail.FujitsuMailApp;
import com.belnonex.mobile_phone.nxmail.R;
import com.belnonex.mobile_phone.nxmail.contacts.SearchManager;
import host.provider.ContactsProviderStandIn;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowStatFs;

/**
 * Auto-learning from the reading screen: three mails of one sender registered to one folder make the
 * engine propose that sender for the folder; the reading screen shows the proposal when the register
 * screen comes back from a new folder, naming the learned folder, and its OK adds the sender to that
 * folder's rule.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class MailRegisterLearningTest {

    @Test
    public void threeMailsOfOneSenderRegisteredToAFolderProposeTheSender() throws Exception {
        // This class has no setup method, so the free internal storage the app's core needs is
        // registered in the test itself.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100000, 100000, 100000);
        FujitsuMailApp app = (FujitsuMailApp) RuntimeEnvironment.getApplication();
        // Registers the contacts provider class under the com.android.contacts authority, so the
        // app's queries to that authority reach it.
        Robolectric.setupContentProvider(ContactsProviderStandIn.class, "com.android.contacts");
        // Turns auto-study on; the later polling for a learned folder expects it.
        SettingsStore.setFolderAutoStudy(true);
        long accountId = MailDetailActivityTest.popAccount(app);
        FolderInfo inbox = MailFolderFacade.getFolders(app, accountId, FolderInfo.FOLDER_KIND_RECEIVE, 1, 1)[0];
        // Three mails from one sender with distinct subjects, Message-IDs and Date hours, so each
        // one imports as its own mail.
        for (int i = 1; i <= 3; i++) {
            File eml = new File(app.getFilesDir(), "learn" + i + ".eml");
            try (FileOutputStream out = new FileOutputStream(eml)) {
                out.write(("From: news@127.0.0.1\r\nTo: taro@127.0.0.1\r\nSubject: Weekly report " + i + "\r\n"
                        + "Message-ID: <learn-" + i + "@127.0.0.1>\r\nDate: Tue, 15 Dec 2026 1" + i + ":00:00 +0900\r\n"
                        + "MIME-Version: 1.0\r\nContent-Type: text/plain; charset=US-ASCII\r\n\r\nHi\r\n")
                        .getBytes(StandardCharsets.US_ASCII));
            }
            assertTrue(MailCoreFacade.importEmlFile(app, accountId, inbox.getId(), eml.getPath(), 0));
        }
        // News starts with only the status condition (31, 1), so any sender condition found at the
        // end was added by the proposal's OK.
        long newsId = MailCoreFacade.saveFilters(app, new FilterInfo[] {new FilterInfo("News",
                new FilterConditionInfo[] {FilterConditionInfo.newFilterStatusConditionInfo(31, 1)})})[0];

        // Each mail in turn: the reading screen's register item, then the "News" cell.
        Set<String> registered = new HashSet<String>();
        MailDetailActivity detail = null;
        // Positions 0 to 2 open each imported mail once; detail keeps the last reading screen for
        // the steps that follow.
        for (int position = 0; position < 3; position++) {
            detail = open(app, accountId, position);
            Intent register = registerMenu(detail);
            // Collects the mail ids each chooser received; a set of size three proves three
            // different mails were registered.
            registered.addAll(register.getStringArrayListExtra("register_message_id"));
            MailRegisterAndRemoveActivity chooser =
                    Robolectric.buildActivity(MailRegisterAndRemoveActivity.class, register).setup().get();
            cell(chooser, "News").performClick();
            // The idle lets the registration's posted work run before the next mail is opened.
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(3, registered.size());
        SearchManager learned = SearchManager.getInstance(app);
        // Learning finishes asynchronously: up to 600 checks 100 ms apart, about a minute, until
        // the learned folder id equals News's id.
        for (int i = 0; i < 600 && learned.getSmartFolderId() != newsId; i++) {
            Thread.sleep(100);
        }
        assertEquals(newsId, learned.getSmartFolderId());
        assertEquals("news@127.0.0.1", learned.getFrom());

        // A registration into a new folder hands "type" 1 back: the reading screen shows the proposal.
        Intent register = registerMenu(detail);
        MailRegisterAndRemoveActivity chooser =
                Robolectric.buildActivity(MailRegisterAndRemoveActivity.class, register).setup().get();
        cell(chooser, app.getString(R.string.mail_register_folder)).performClick();
        // The chooser starts the folder screen for a result; that same intent builds it.
        Intent next = shadowOf(chooser).getNextStartedActivityForResult().intent;
        MailRegisterFolderActivity folder = Robolectric.buildActivity(MailRegisterFolderActivity.class, next).setup().get();
        ((EditText) folder.findViewById(R.id.mail_register_folder_name)).setText("Club");
        folder.findViewById(R.id.mail_register_folder_ok).performClick();
        // Results are not delivered between these screens here, so each one is passed on by hand:
        // the folder screen's to the chooser with request code 1, then the chooser's to the
        // reading screen with request code 0.
        chooser.onActivityResult(1, shadowOf(folder).getResultCode(), shadowOf(folder).getResultIntent());
        detail.onActivityResult(0, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
        // The one child in the bottom layout is the proposal bar added on this result.
        assertEquals(1, detail.mMailDetailBottomLayout.getChildCount());
        String proposal = ((TextView) detail.findViewById(R.id.auto_txt)).getText().toString();
        assertTrue(proposal, proposal.contains("news@127.0.0.1"));
        // It names the learned folder its OK writes to, not the new folder "Club".
        assertTrue(proposal, proposal.contains("[ News ]"));

        // OK writes the sender into News and removes the bar, leaving zero children.
        detail.findViewById(R.id.auto_ok).performClick();
        assertEquals(0, detail.mMailDetailBottomLayout.getChildCount());
        // Address and string lists of every condition are joined into one text, so the sender is
        // found whichever field the rule keeps it in.
        StringBuilder rule = new StringBuilder();
        for (FilterConditionInfo c : MailCoreFacade.getFilterInfo(app, newsId).getFilterConditionInfo()) {
            rule.append(Arrays.toString(c.getConditionAddress())).append(Arrays.toString(c.getConditionString()));
        }
        assertTrue(rule.toString(), rule.toString().contains("news@127.0.0.1"));
    }

    /** Opens the inbox mail at the given position as the mail list does. */
    private static MailDetailActivity open(FujitsuMailApp app, long accountId, int position) {
        // Extras as the mail list sends them; position picks which inbox mail opens.
        Intent open = new Intent(app, MailDetailActivity.class).putExtra("from", 1).putExtra("folderId", 0L)
                .putExtra("accountId", accountId).putExtra("accountIds", new long[] {accountId})
                .putExtra("position", position);
        MailDetailActivity detail = Robolectric.buildActivity(MailDetailActivity.class, open).setup().get();
        // Two seconds of looper time let the mail load before menus are used.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return detail;
    }

    private static Intent registerMenu(MailDetailActivity detail) {
        // Selecting the register item starts the chooser for a result; its intent is returned so
        // the caller can build the chooser.
        detail.onOptionsItemSelected(new RoboMenuItem(R.id.maildetail_menuitem_login));
        return shadowOf(detail).getNextStartedActivityForResult().intent;
    }

    /** The register grid's cell of the given folder name. */
    private static View cell(MailRegisterAndRemoveActivity chooser, String name) {
        GridView grid = chooser.findViewById(R.id.mail_register_remove_FLGV);
        // Each cell is inflated fresh from the adapter to read its label; the first cell whose
        // label equals name is returned, and if none does an AssertionError names it.
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            View v = grid.getAdapter().getView(i, null, grid);
            TextView label = v.findViewById(R.id.mail_register_remove_item_name_TV);
            if (name.equals(label.getText().toString())) {
                return v;
            }
        }
        throw new AssertionError("no cell " + name);
    }
}
