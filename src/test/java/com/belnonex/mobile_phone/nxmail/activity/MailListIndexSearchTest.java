package com.belnonex.mobile_phone.nxmail.activity;

import static org.junit.Assert.assertEquals;

import android.os.Environment;
import com.belnonex.mobile_phone.fmail.middle.core.charset.SettingsStore;
import com.belnonex.mobile_phone.nxmail.Start;
import com.belnonex.mobile_phone.nxmail.adapter.MailListAdapter2;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowStatFs;

/**
 * The mail list's search through the full-text (bigram) index the receive builds. A class of its own: the index
 * and its engines are the process's (static, opened once under the app's files), so they need a process of their own.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class MailListIndexSearchTest {

    /** Room on /data before the app starts (MailCoreFacade.initialize needs free storage). */
    @Before
    public void setUp() {
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100000, 100000, 100000);
    }

    /**
     * A word that is only in a received mail's body, written there in full-width letters, is found by its
     * plain spelling through the receive's full-text index (the database's LIKE does not fold the width).
     */
    @Test
    public void searchFindsABodyWordThroughTheIndex() throws Exception {
        GreenMail greenMail = FoldersNavigationGridViewActivityTest.greenMail();
        try {
            Start.hostTheApp(RuntimeEnvironment.getApplication());
            long accountId = FoldersNavigationGridViewActivityTest.accountWithInbox(greenMail.getImap().getPort(), "Trip");
            GreenMailUtil.sendTextEmail("taro@127.0.0.1", "hanako@127.0.0.1", "Weekly notes", "the \uff42\uff55\uff44\uff47\uff45\uff54 review",
                    greenMail.getSmtp().getServerSetup());
            // Received in the background (the app's result service indexes the new mails) by a pull on the list.
            SettingsStore.setManualReceiveInForeground(false);
            MailListActivity activity = MailListActivityTest.openInbox(accountId);
            MailListAdapter2 adapter = activity.getAdapterAt(activity.scrollLayout.currentScreen);
            MailListActivityTest.pull(activity.pullRefreshView);
            for (int i = 0; i < 15 && adapter.messages.size() < 2; i++) MailListActivityTest.idle();
            activity.searchEditText.setVisibility(android.view.View.VISIBLE);
            activity.searchEditText.setText("budget");
            activity.searchEditText.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_DONE);
            MailListActivityTest.idle();
            adapter = activity.getAdapterAt(activity.scrollLayout.currentScreen);
            assertEquals(1, adapter.messages.size());
            assertEquals("Weekly notes", adapter.messages.get(0).getSubjectInfo().getTitle());
        } finally {
            greenMail.stop();
        }
    }
}
