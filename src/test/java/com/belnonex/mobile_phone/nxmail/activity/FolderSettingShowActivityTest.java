/*
 * Drives the IMAP folder-to-receive flow under Robolectric against a local GreenMail server. A
 * Projects mailbox holding one mail is created and an account pointing at that server is added.
 * The account list, the account settings and the folder screen are then built in turn from the
 * intents each screen started. The folder screen's result is handed back to the settings screen by
 * hand, and the test waits until the chosen folder holds the mail. The second test feeds the
 * settings screen an empty folder list directly.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;
import com.belnonex.mobile_phone.fmail.middle.core.FolderInfo;
import com.belnonex.mobile_phone.fmail.middle.core.MailFolderFacade;
import com.belnonex.mobile_phone.nxmail.R;
import com.belnonex.mobile_phone.nxmail.Start;
import com.icegreen.greenmail.store.MailFolder;
import com.icegreen.greenmail.user.GreenMailUser;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import java.util.Date;
import jakarta.mail.Flags;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/**
 * Settings → accounts → an IMAP account → folders to receive: the account is synced, the screen of
 * the server's other folders opens, and the folder checked there is received.
 * Held: the account sync the screen starts (MailCoreFacade.syncAccount → broker op 3) only cancels
 * queued commands in MessagingController; nothing lists the server's folders (op 13,
 * UpdateMailboxListTask, is reached only from CarrierMailBinder), so no folder of kind 5 exists and
 * the screen shows toast_open_failed instead.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class FolderSettingShowActivityTest {

    @Test
    public void folderCheckedOnTheServerFolderScreenIsReceived() throws Exception {
        Application app = MainDispatchActivityTest.startHost();
        Start.hostTheApp(app);
        GreenMail greenMail = FoldersNavigationGridViewActivityTest.greenMail();
        try {
            // The user is the one the greenMail() helper sets up; Projects is a server-side
            // mailbox besides its inbox.
            GreenMailUser user = greenMail.getUserManager().getUserByEmail("taro@127.0.0.1");
            MailFolder projects = greenMail.getManagers().getImapHostManager().createMailbox(user, "Projects");
            projects.appendMessage(GreenMailUtil.createTextEmail("taro@127.0.0.1", "hanako@127.0.0.1", "Plan", "body",
                    greenMail.getSmtp().getServerSetup()), new Flags(), new Date());
            // The account's IMAP server is GreenMail's dynamic port, so the account's folders come
            // from this server.
            long accountId = FoldersNavigationGridViewActivityTest.accountWithInbox(greenMail.getImap().getPort());

            AccountSetAccountListActivity list = MailSetActivityTest.openFromMenu(SettingType.accountSetting);
            idle();
            // The first row is taken to be the account just added.
            list.listView.getChildAt(0).performClick();
            // Robolectric only records the started intent, so the settings screen is built from it
            // here.
            AccountSetPreferenceActivity settings = Robolectric.buildActivity(AccountSetPreferenceActivity.class,
                    shadowOf(list).getNextStartedActivity()).setup().get();
            idle();
            // Clears earlier starts so that the poll below can only see the folder screen's start.
            shadowOf(list).clearNextStartedActivities();
            MailSetActivityTest.click(settings, app.getString(R.string.pref_folder));
            ShadowActivity.IntentForResult shown = null;
            // The folder screen is started only after work off the main thread, so the loop idles
            // and sleeps 50 ms at a time for up to 20 seconds.
            long end = System.currentTimeMillis() + 20000;
            while (shown == null && System.currentTimeMillis() < end) {
                idle();
                Thread.sleep(50);
                shown = shadowOf(settings).getNextStartedActivityForResult();
            }
            // Null means nothing was started for a result within the 20 seconds.
            assertNotNull(shown);
            assertEquals(FolderSettingShowActivity.class.getName(), shown.intent.getComponent().getClassName());

            FolderSettingShowActivity folders = Robolectric.buildActivity(FolderSettingShowActivity.class, shown.intent)
                    .setup().get();
            ListView rows = folders.findViewById(R.id.folder_setting_list_listView);
            int row = -1;
            // If no folder is named Projects, row stays -1 and the assertion below fails; with
            // duplicates the last match wins.
            for (int i = 0; i < folders.adapter.getCount(); i++) {
                if ("Projects".equals(((FolderInfo) folders.adapter.getFolders().get(i)).getName())) row = i;
            }
            assertTrue(row >= 0);
            // allMessagesFlags holds each row's checked state, indexed like getFolders().
            boolean before = (Boolean) folders.adapter.allMessagesFlags.get(row);
            // A click is made only when the row is unchecked, so that the row ends up checked.
            if (!before) {
                // The row view comes from the adapter itself, so the click carries a real view for
                // that position.
                rows.performItemClick(rows.getAdapter().getView(row, null, rows), row, 0);
            }
            assertTrue((Boolean) folders.adapter.allMessagesFlags.get(row));
            folders.findViewById(R.id.folder_setting_button).performClick();
            assertTrue(folders.isFinishing());
            Intent result = shadowOf(folders).getResultIntent();
            FolderInfo chosen = (FolderInfo) folders.adapter.getFolders().get(row);
            // Exactly one id is returned: the checked folder's.
            assertArrayEquals(new long[] {chosen.getId()}, result.getLongArrayExtra("folderIds"));

            // Robolectric does not deliver the result, so it is passed on with the recorded
            // request code and result code.
            settings.onActivityResult(shown.requestCode, shadowOf(folders).getResultCode(), result);
            end = System.currentTimeMillis() + 20000;
            // Receiving runs off the main thread, so the count is polled until it leaves zero, for
            // up to 20 seconds.
            while (MailFolderFacade.getFolderMessageCount(app, accountId, chosen.getId()) == 0
                    && System.currentTimeMillis() < end) {
                idle();
                Thread.sleep(50);
            }
            // One mail: the single message appended to Projects above.
            assertEquals(1, MailFolderFacade.getFolderMessageCount(app, accountId, chosen.getId()));
        } finally {
            // Stopping in finally frees GreenMail's ports and threads even when an assertion
            // fails.
            greenMail.stop();
        }
    }

    /** OK on the folder screen with no folder checked: nothing is received, and no toast says mail was. */
    @Test
    public void noFolderCheckedShowsNoReceivedToast() throws Exception {
        Application app = MainDispatchActivityTest.startHost();
        Start.hostTheApp(app);
        // No port is given, so the account uses 3143; no mails are imported.
        FoldersNavigationGridViewActivityTest.accountWithInbox();
        AccountSetAccountListActivity list = MailSetActivityTest.openFromMenu(SettingType.accountSetting);
        idle();
        list.listView.getChildAt(0).performClick();
        AccountSetPreferenceActivity settings = Robolectric.buildActivity(AccountSetPreferenceActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        idle();
        // Drops toasts shown while the screens opened, so only a toast from the result below can
        // count.
        ShadowToast.reset();
        // What the folder screen's OK returns when no folder is checked.
        settings.onActivityResult(0, 169, new Intent().putExtra("folderIds", new long[0]));
        // Runs any toast the result handling posted to the main looper.
        idle();
        assertFalse(ShadowToast.showedToast(app.getString(R.string.autoreceivemail_success)));
    }

    private static void idle() {
        // Runs the tasks queued on the main looper that are due now, without moving the clock
        // forward.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
