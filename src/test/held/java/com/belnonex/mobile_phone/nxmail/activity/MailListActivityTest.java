package com.belnonex.mobile_phone.nxmail.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import com.belnonex.mobile_phone.fmail.middle.core.FolderInfo;
import com.belnonex.mobile_phone.nxmail.R;
import com.belnonex.mobile_phone.nxmail.adapter.MailListAdapter2;
import com.belnonex.mobile_phone.nxmail.model.FilterQuery;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** The mail list of one folder: newest first, and search by a word of the subject. */
@RunWith(RobolectricTestRunner.class)
public class MailListActivityTest {

    @Test
    public void inboxListsItsMailsNewestFirst() throws Exception {
        FoldersNavigationGridViewActivityTest.accountWithInbox("Older", "Newer");
        MailListActivity activity = openInbox();
        MailListAdapter2 adapter = activity.getAdapterAt(activity.scrollLayout.currentScreen);
        assertEquals(2, adapter.messages.size());
        assertEquals("Newer", adapter.messages.get(0).getSubjectInfo().getTitle());
        assertEquals("Older", adapter.messages.get(1).getSubjectInfo().getTitle());
    }

    @Test
    public void searchFindsAMailByASubjectWord() throws Exception {
        FoldersNavigationGridViewActivityTest.accountWithInbox("Lunch plans", "Budget review");
        MailListActivity activity = openInbox();
        activity.searchEditText.setVisibility(android.view.View.VISIBLE);
        activity.searchEditText.setText("Budget");
        activity.searchEditText.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_DONE);
        idle();
        MailListAdapter2 adapter = activity.getAdapterAt(activity.scrollLayout.currentScreen);
        assertEquals(1, adapter.messages.size());
        assertEquals("Budget review", adapter.messages.get(0).getSubjectInfo().getTitle());
    }

    /** Select mode: two mails marked read, one moved (the register screen opens), one deleted to the trash. */
    @Test
    public void selectModeMarksTwoReadMovesOneAndDeletesOne() throws Exception {
        FoldersNavigationGridViewActivityTest.accountWithInbox("One", "Two", "Three");
        MailListActivity activity = openInbox();
        MailListAdapter2 adapter = activity.getAdapterAt(activity.scrollLayout.currentScreen);

        activity.setSelectMode(true);
        adapter.onItemClick(0);
        adapter.onItemClick(1);
        shadowOf(activity).clickMenuItem(R.id.maillist_menu_read_state);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        adapter = activity.getAdapterAt(activity.scrollLayout.currentScreen);
        assertTrue(adapter.messages.get(0).isRead());
        assertTrue(adapter.messages.get(1).isRead());

        activity.setSelectMode(true);
        adapter.onItemClick(2);
        activity.scrollLayout.getChildAt(activity.scrollLayout.currentScreen).findViewById(R.id.mail_handle_btn).performClick();
        Intent register = shadowOf(activity).getNextStartedActivity();
        assertEquals(MailRegisterAndRemoveActivity.class.getName(), register.getComponent().getClassName());
        shadowOf(activity).receiveResult(register, android.app.Activity.RESULT_OK, null);
        activity.setSelectMode(true);
        activity.getAdapterAt(activity.scrollLayout.currentScreen).onItemClick(0);
        activity.scrollLayout.getChildAt(activity.scrollLayout.currentScreen).findViewById(R.id.mail_delete_btn).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        adapter = activity.getAdapterAt(activity.scrollLayout.currentScreen);
        assertEquals(2, adapter.messages.size());
    }

    private static void idle() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        }
    }

    /** Opens the list on the inbox tab, as the folder home does. */
    private static MailListActivity openInbox() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MailListActivity.class);
        intent.putExtra("FOLDER_KIND", 0);
        MailListActivity probe = Robolectric.buildActivity(MailListActivity.class, intent).setup().get();
        int position = 0;
        for (int i = 0; i < probe.mailList.size(); i++) {
            FilterQuery query = probe.mailList.get(i);
            if (query.getType() == 0 && query.getKind() == FolderInfo.FOLDER_KIND_RECEIVE) position = i;
        }
        intent.putExtra("folder_postion", position);
        MailListActivity activity = Robolectric.buildActivity(MailListActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return activity;
    }
}
