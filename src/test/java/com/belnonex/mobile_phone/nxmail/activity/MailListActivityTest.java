/*
 * Runs the mail list screen under Robolectric and covers ordering, subject search and its saved
 * history, the filter tab title after a swipe, the auto-learning banner, pull-to-receive against a
 * GreenMail IMAP server, select-mode read, move and delete, restore from the trash, and the
 * privacy broadcasts. Each case opens the list through openFolder, which starts the activity once
 * to learn the tab order from mailList and then starts it again at the tab whose query has type 0
 * and the wanted folder kind. Accounts, the mail server, sending and looper idling come from
 * FoldersNavigationGridViewActivityTest helpers.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import com.belnonex.mobile_phone.fmail.middle.core.FilterConditionInfo;
import com.belnonex.mobile_phone.fmail.middle.core.FilterInfo;
import com.belnonex.mobile_phone.fmail.middle.core.FolderInfo;
import com.belnonex.mobile_phone.fmail.middle.core.MailCoreFacade;
import com.belnonex.mobile_phone.fmail.middle.core.charset.SettingsStore;
import com.belnonex.mobile_phone.nxmail.R;
import com.belnonex.mobile_phone.nxmail.Start;
import com.belnonex.mobile_phone.nxmail.adapter.MailListAdapter2;
import com.belnonex.mobile_phone.nxmail.contacts.SearchManager;
import com.belnonex.mobile_phone.nxmail.model.FilterQuery;
import com.belnonex.mobile_phone.nxmail.view.PullRefreshListNowView;
import com.belnonex.mobile_phone.nxmail.view.SearchHistoryPopup;
import com.icegreen.greenmail.util.GreenMail;
import host.provider.ContactsProviderStandIn;
import java.time.Duration;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowAlertDialog;

/** The mail list of one folder: newest first, and search by a word of the subject. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class MailListActivityTest {

    /** Room on /data before the app starts (MailCoreFacade.initialize needs free storage); the host answers the list's bindService. */
    @Before
    public void setUp() throws Exception {
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100000, 100000, 100000);
        Start.hostTheApp(RuntimeEnvironment.getApplication());
    }

    @Test
    public void inboxListsItsMailsNewestFirst() throws Exception {
        // The helper creates the mails in the order given, so "Newer" is the later mail and should
        // sort to index 0.
        MailListActivity activity = openInbox(FoldersNavigationGridViewActivityTest.accountWithInbox("Older", "Newer"));
        // currentScreen is the index of the tab being shown; each tab has its own adapter.
        MailListAdapter2 adapter = activity.getAdapterAt(activity.scrollLayout.currentScreen);
        assertEquals(2, adapter.messages.size());
        assertEquals("Newer", adapter.messages.get(0).getSubjectInfo().getTitle());
        assertEquals("Older", adapter.messages.get(1).getSubjectInfo().getTitle());
    }

    /** Searches the list for "Budget": only the mail "Budget review" is listed. */
    private static void assertOnlyHitIsTheBudgetReview(MailListActivity activity) throws Exception {
        // The search field is made visible directly rather than through the menu.
        activity.searchEditText.setVisibility(android.view.View.VISIBLE);
        activity.searchEditText.setText("Budget");
        // The done action on the field starts the search, as the keyboard's done key does.
        activity.searchEditText.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_DONE);
        idle();
        // The adapter is read again from the current tab after the search has run.
        MailListAdapter2 adapter = activity.getAdapterAt(activity.scrollLayout.currentScreen);
        assertEquals(1, adapter.messages.size());
        assertEquals("Budget review", adapter.messages.get(0).getSubjectInfo().getTitle());
    }

    @Test
    public void searchFindsAMailByASubjectWord() throws Exception {
        // Only one of the two subjects contains the word "Budget".
        MailListActivity activity = openInbox(FoldersNavigationGridViewActivityTest.accountWithInbox("Lunch plans", "Budget review"));
        assertOnlyHitIsTheBudgetReview(activity);
    }

    /** A swipe from the tab before it to the unsorted-mail filter's tab titles the list with that folder's name (and its count). */
    @Test
    public void swipeToTheFilterTabShowsItsFolderName() throws Exception {
        MailListActivity inbox = openInbox(FoldersNavigationGridViewActivityTest.accountWithInbox("Hello"));
        int tab = 0;
        // The scan looks for the tab of the filter query with type 1 and id 1; the last match
        // wins, and tab stays 0 if there is none.
        for (int i = 0; i < inbox.mailList.size(); i++) if (inbox.mailList.get(i).getType() == 1 && inbox.mailList.get(i).getId() == 1L) tab = i;
        // A second list is started one tab before the filter tab, so a single leftward swipe
        // should move it onto that tab.
        MailListActivity activity = Robolectric.buildActivity(MailListActivity.class,
                new Intent(inbox.getIntent()).putExtra("folder_postion", tab - 1)).setup().get();
        idle();
        long t = android.os.SystemClock.uptimeMillis();
        // Down at x 300, then moves at x 260, 220 … 20 (seven moves, 40 px apart) at times t+40 to
        // t+280, then up at x 20 and t+300: a 280 px swipe to the left with rising timestamps.
        activity.scrollLayout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 100, 0));
        for (int x = 260; x >= 20; x -= 40) activity.scrollLayout.dispatchTouchEvent(MotionEvent.obtain(t, t + 300 - x, MotionEvent.ACTION_MOVE, x, 100, 0));
        activity.scrollLayout.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_UP, 20, 100, 0));
        idle();
        assertEquals(tab, activity.scrollLayout.getCurrentScreen());
        android.widget.TextView title = activity.getActionBar().getCustomView().findViewById(R.id.action_bar_title);
        // The title starts with the filter's name; the folder's count follows it, so only the
        // prefix is checked.
        String name = MailCoreFacade.getFilterInfo(activity, 1L).getFilerName();
        assertTrue("title: " + title.getText(), title.getText().toString().startsWith(name));
    }

    /** On the all-accounts list, a search run while a mail is marked (its read-state dialog closed unused) still lists its hit. */
    @Test
    public void searchOnTheAllAccountsListWithAMarkedMailFindsItsHit() throws Exception {
        FoldersNavigationGridViewActivityTest.accountWithInbox("Lunch plans", "Budget review");
        // -1L opens the list over all accounts; the account made above supplies the two mails.
        MailListActivity activity = openInbox(-1L);
        activity.setSelectMode(true);
        activity.getAdapterAt(activity.scrollLayout.currentScreen).onItemClick(0);
        // The read-state menu item opens a dialog, and cancelling it closes the dialog without a
        // choice, so the first row is still marked when the search runs.
        shadowOf(activity).clickMenuItem(R.id.maillist_menu_read_state);
        ShadowAlertDialog.getLatestAlertDialog().cancel();
        assertOnlyHitIsTheBudgetReview(activity);
    }

    /** A search is kept in the history; touching the field later offers it, and choosing it fills the field. */
    @Test
    public void touchingTheSearchFieldOffersTheSavedSearch() throws Exception {
        MailListActivity activity = openInbox(FoldersNavigationGridViewActivityTest.accountWithInbox("Budget review"));
        // The first call sets up the search field before typing. The two calls after the search
        // leave it in the state the later touch needs.
        activity.handleExtraMenuItem();
        activity.searchEditText.setText("Budget");
        activity.searchEditText.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_DONE);
        idle();
        activity.handleExtraMenuItem();
        activity.handleExtraMenuItem();
        // A single ACTION_DOWN on the field is enough to show the history popup; no ACTION_UP is
        // sent.
        activity.searchEditText.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 1, 1, 0));
        SearchHistoryPopup popup = activity.getSearchHistoryPopup();
        assertTrue(popup.popupWindow.isShowing());
        android.widget.ListView list = popup.popupWindow.getContentView().findViewById(R.id.searchList);
        // Row 0 of the popup list holds the saved search text.
        android.view.View row = list.getAdapter().getView(0, null, list);
        assertEquals("Budget", ((android.widget.TextView) row.findViewById(R.id.mail_search_txt)).getText().toString());
        // Clicking the row's history view should copy the text into the field and close the popup,
        // both checked below.
        row.findViewById(R.id.history_view).performClick();
        assertEquals("Budget", activity.getSearchText());
        assertTrue(!popup.popupWindow.isShowing());
    }

    /**
     * Back from registering mails to a new folder (type 1), the list shows the auto-learning proposal the
     * engine left for a folder; its OK adds the learned sender to that folder's rule.
     */
    @Test
    public void autoLearningBannerAddsTheLearnedSenderToTheFolder() throws Exception {
        MailListActivity activity = openInbox(FoldersNavigationGridViewActivityTest.accountWithInbox("Weekly report"));
        // The contacts authority gets a registered provider, so contact queries made while the
        // proposal is built get an answer.
        Robolectric.setupContentProvider(ContactsProviderStandIn.class, "com.android.contacts");
        SettingsStore.setFolderAutoStudy(true);
        // saveFilters returns the ids of the saved filters; [0] is the id of "News", whose single
        // condition is built from the values 31 and 1.
        long newsId = MailCoreFacade.saveFilters(activity, new FilterInfo[] {new FilterInfo("News",
                new FilterConditionInfo[] {FilterConditionInfo.newFilterStatusConditionInfo(31, 1)})})[0];
        // The SearchManager instance holds the proposal for the list to show: the folder id and
        // the learned sender.
        SearchManager learned = SearchManager.getInstance(activity);
        learned.setSmartFolderId(newsId);
        learned.setFrom("news@127.0.0.1");
        // onActivityResult is called directly with type 1 and a filter name, as if the user
        // returned from registering mails to a new folder; request and result codes are 0.
        activity.onActivityResult(0, 0, new Intent().putExtra("type", 1).putExtra("filterName", "Club"));
        assertEquals(1, activity.bannerLayout.getChildCount());
        String proposal = ((android.widget.TextView) activity.findViewById(R.id.auto_txt)).getText().toString();
        // The proposal text names the learned sender and the folder's name in brackets.
        assertTrue(proposal, proposal.contains("news@127.0.0.1") && proposal.contains("[ News ]"));

        // OK applies the proposal and removes the banner, so the layout is empty afterwards.
        activity.findViewById(R.id.auto_ok).performClick();
        assertEquals(0, activity.bannerLayout.getChildCount());
        StringBuilder rule = new StringBuilder();
        // Each condition's address and string arrays are joined through Arrays.toString, so the
        // sender is found whichever condition holds it, and the whole rule appears in the failure
        // message.
        for (FilterConditionInfo c : MailCoreFacade.getFilterInfo(activity, newsId).getFilterConditionInfo()) {
            rule.append(java.util.Arrays.toString(c.getConditionAddress())).append(java.util.Arrays.toString(c.getConditionString()));
        }
        assertTrue(rule.toString(), rule.toString().contains("news@127.0.0.1"));
    }

    /** Pulling the inbox list down (touch down, move, up) receives the mails waiting on the server (the folder's first receive); a tap on a row opens its mail. */
    @Test
    public void pullReceivesTheWaitingMailsAndATapOpensOne() throws Exception {
        // The finally block stops the GreenMail server even when an assertion fails.
        GreenMail greenMail = FoldersNavigationGridViewActivityTest.greenMail();
        try {
            long accountId = FoldersNavigationGridViewActivityTest.accountWithInbox(greenMail.getImap().getPort());
            // With manual receive set to run in the foreground, the pull runs the receive without
            // the result service.
            SettingsStore.setManualReceiveInForeground(true);
            MailListActivity activity = openInbox(accountId);
            // Nothing has been received yet, so the tab starts empty.
            assertEquals(0, activity.getAdapterAt(activity.scrollLayout.currentScreen).messages.size());
            for (String subject : new String[] {"Old news", "Fresh news"}) FoldersNavigationGridViewActivityTest.send(greenMail, subject);
            PullRefreshListNowView list = activity.pullRefreshView;
            pull(list);
            MailListAdapter2 adapter = activity.getAdapterAt(activity.scrollLayout.currentScreen);
            // The receive may need several rounds to finish; at most 15 idle rounds are run,
            // stopping once both mails are listed.
            for (int i = 0; i < 15 && adapter.messages.size() < 2; i++) idle();
            assertEquals(2, adapter.messages.size());
            // "Fresh news" was sent second, so newest first puts it at index 0.
            assertEquals("Fresh news", adapter.messages.get(0).getSubjectInfo().getTitle());
            assertEquals("Old news", adapter.messages.get(1).getSubjectInfo().getTitle());

            android.view.View row = list.getChildAt(0);
            long t = android.os.SystemClock.uptimeMillis();
            // A down and an up at the same point 10 px inside the first visible row, 50 ms apart,
            // make a tap.
            list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, row.getTop() + 10, 0));
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 100, row.getTop() + 10, 0));
            idle();
            Intent detail = shadowOf(activity).getNextStartedActivity();
            assertEquals(MailDetailActivity.class.getName(), detail.getComponent().getClassName());
        } finally {
            greenMail.stop();
        }
    }

    /**
     * With the default settings (the receive's end comes through the result service) a pull brings the new mail and the
     * list is no longer refreshing once the receive has ended, also when nothing new came; on the sent tab a pull shows its notice.
     */
    @Test
    public void pullEndsRefreshingAndAPullOnTheSentTabShowsItsNotice() throws Exception {
        GreenMail greenMail = FoldersNavigationGridViewActivityTest.greenMail();
        try {
            long accountId = FoldersNavigationGridViewActivityTest.accountWithInbox(greenMail.getImap().getPort());
            // False keeps the default path, where the end of the receive comes through the result
            // service.
            SettingsStore.setManualReceiveInForeground(false);
            MailListActivity activity = openInbox(accountId);
            FoldersNavigationGridViewActivityTest.send(greenMail, "Fresh news");
            // The first round brings the one waiting mail. The second brings nothing new, but
            // refreshing must still end, and the count stays 1.
            for (int round = 0; round < 2; round++) {
                pull(activity.pullRefreshView);
                // Right after the pull the view reports refreshing, so the loop below waits on a
                // state that has started.
                assertTrue(activity.pullRefreshView.isRefreshing());
                for (int i = 0; i < 15 && activity.pullRefreshView.isRefreshing(); i++) idle();
                assertFalse(activity.pullRefreshView.isRefreshing());
                assertEquals(1, activity.getAdapterAt(activity.scrollLayout.currentScreen).messages.size());
            }
            // The sent folder is opened as its own list; a pull there shows a notice instead of
            // receiving.
            MailListActivity sent = openFolder(accountId, FolderInfo.FOLDER_KIND_SEND);
            pull(sent.pullRefreshView);
            assertEquals(sent.getString(R.string.mail_list_warn_pop), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        } finally {
            greenMail.stop();
        }
    }

    /** Select mode on received mails: two marked read, one moved (the register screen opens), one deleted to the trash. */
    @Test
    public void selectModeMarksTwoReadMovesOneAndDeletesOne() throws Exception {
        GreenMail greenMail = FoldersNavigationGridViewActivityTest.greenMail();
        try {
            long accountId = FoldersNavigationGridViewActivityTest.accountWithInbox(greenMail.getImap().getPort());
            // Three mails are sent and received before the list opens, so the inbox starts with
            // three rows.
            for (String subject : new String[] {"One", "Two", "Three"}) FoldersNavigationGridViewActivityTest.send(greenMail, subject);
            FoldersNavigationGridViewActivityTest.receiveInbox(accountId);
            MailListActivity activity = openInbox(accountId);
            MailListAdapter2 adapter = activity.getAdapterAt(activity.scrollLayout.currentScreen);
            assertEquals(3, adapter.messages.size());

            activity.setSelectMode(true);
            adapter.onItemClick(0);
            adapter.onItemClick(1);
            shadowOf(activity).clickMenuItem(R.id.maillist_menu_read_state);
            // The positive button confirms the read-state change for the two marked rows.
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            idle();
            // The adapter is read again because the list reloads after the change.
            adapter = activity.getAdapterAt(activity.scrollLayout.currentScreen);
            assertTrue(adapter.messages.get(0).isRead());
            assertTrue(adapter.messages.get(1).isRead());

            // Select mode is entered again before each action, and the third row is marked for the
            // move.
            activity.setSelectMode(true);
            adapter.onItemClick(2);
            // The handle button is looked up in the current tab's page, and it starts the register
            // screen rather than moving the mail at once.
            activity.scrollLayout.getChildAt(activity.scrollLayout.currentScreen).findViewById(R.id.mail_handle_btn).performClick();
            Intent register = shadowOf(activity).getNextStartedActivity();
            assertEquals(MailRegisterAndRemoveActivity.class.getName(), register.getComponent().getClassName());
            // The register screen is answered with RESULT_OK, as if the move had been done.
            shadowOf(activity).receiveResult(register, android.app.Activity.RESULT_OK, null);
            activity.setSelectMode(true);
            // Row 0 is taken from the adapter read after the result, since the list has reloaded.
            activity.getAdapterAt(activity.scrollLayout.currentScreen).onItemClick(0);
            activity.scrollLayout.getChildAt(activity.scrollLayout.currentScreen).findViewById(R.id.mail_delete_btn).performClick();
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            idle();
            adapter = activity.getAdapterAt(activity.scrollLayout.currentScreen);
            assertEquals(2, adapter.messages.size());
        } finally {
            greenMail.stop();
        }
    }

    /** Restoring a mail from the trash after the list was scrolled runs to its end: the progress dialog closes. */
    @Test
    public void restoreAfterAScrollClosesTheProgressDialog() throws Exception {
        // A mail is deleted from the inbox first, so the trash has a row to restore.
        long accountId = FoldersNavigationGridViewActivityTest.accountWithInbox("Kept");
        MailListActivity inbox = openInbox(accountId);
        inbox.setSelectMode(true);
        inbox.getAdapterAt(inbox.scrollLayout.currentScreen).onItemClick(0);
        inbox.scrollLayout.getChildAt(inbox.scrollLayout.currentScreen).findViewById(R.id.mail_delete_btn).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        MailListActivity trash = openFolder(accountId, FolderInfo.FOLDER_KIND_DUST);
        trash.setSelectMode(true);
        trash.getAdapterAt(trash.scrollLayout.currentScreen).onItemClick(0);
        // The scroll listener is called directly with an idle state, so the list counts as having
        // scrolled; isScrolling shows this before the restore.
        trash.pullRefreshView.onScrollStateChanged(trash.pullRefreshView, android.widget.AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        assertTrue(trash.isScrolling);
        trash.scrollLayout.getChildAt(trash.scrollLayout.currentScreen).findViewById(R.id.mail_restore_btn).performClick();
        // progressDialog is static on the activity; up to 10 idle rounds are run while it shows.
        for (int i = 0; i < 10 && MailListActivity.progressDialog.isShowing(); i++) idle();
        assertFalse(MailListActivity.progressDialog.isShowing());
        // mailManager is null once the restore has run to its end.
        assertEquals(null, trash.mailManager);
    }

    /** The privacy service's reflection broadcasts: the list is hidden at its start and shown again at its finish. */
    @Test
    public void listIsShownAgainWhenPrivacyReflectionFinishes() throws Exception {
        MailListActivity activity = openInbox(-1L);   // all accounts: this JVM's other cases fill the ten accounts
        // The start broadcast hides the tab pages (INVISIBLE), and the finish broadcast shows them
        // again.
        activity.sendBroadcast(new Intent("com.belnonex.mobile_phone.fmail.PRIVACY_REFLECT_ON"));
        idle();
        assertEquals(android.view.View.INVISIBLE, activity.scrollLayout.getVisibility());
        activity.sendBroadcast(new Intent("com.belnonex.mobile_phone.fmail.PRIVACY_REFLECT_OFF"));
        idle();
        assertEquals(android.view.View.VISIBLE, activity.scrollLayout.getVisibility());
    }

    /** A finger pulls the list down from its top: touch down, move down, up. */
    static void pull(PullRefreshListNowView list) {
        long t = android.os.SystemClock.uptimeMillis();
        // Down at y 20, then moves at y 60, 180 … 900 (eight moves, 120 px apart) at time t+y,
        // then up at y 900 and t+1000: an 880 px drag down from the top.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 20, 0));
        for (int y = 60; y <= 900; y += 120) list.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, 100, 900, 0));
    }

    static void idle() throws InterruptedException {
        // All cases idle through the same helper, so every test drains the looper the same way.
        FoldersNavigationGridViewActivityTest.idle();
    }

    /** Opens the list on the inbox tab (or the folder of the kind's tab), as the folder home does, for the one account. */
    static MailListActivity openInbox(long accountId) {
        return openFolder(accountId, FolderInfo.FOLDER_KIND_RECEIVE);
    }

    static MailListActivity openFolder(long accountId, int kind) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MailListActivity.class);
        // The FOLDER_KIND extra is always 0; the kind asked for is matched through the tab list
        // instead.
        intent.putExtra("FOLDER_KIND", 0);
        intent.putExtra("accountId", accountId);
        // The first build only reads mailList to find the tab position; the list that is returned
        // is built afterwards.
        MailListActivity probe = Robolectric.buildActivity(MailListActivity.class, intent).setup().get();
        int position = 0;
        // The last tab with type 0 and the given state wins, and position stays 0 if none matches.
        for (int i = 0; i < probe.mailList.size(); i++) {
            FilterQuery query = probe.mailList.get(i);
            if (query.getType() == 0 && query.getState() == kind) position = i;
        }
        // The extra's key is spelled "folder_postion", as the list reads it.
        intent.putExtra("folder_postion", position);
        MailListActivity activity = Robolectric.buildActivity(MailListActivity.class, intent).setup().get();
        // Idling for two seconds lets delayed loads run, so the tab's adapter holds its mails when
        // the caller reads it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return activity;
    }
}
