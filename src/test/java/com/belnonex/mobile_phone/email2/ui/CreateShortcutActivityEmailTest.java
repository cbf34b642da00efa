/*
 * Walks the launcher shortcut flow under Robolectric, with the permissions the activities check
 * granted and a TableProvider under the mail app authority that serves account rows and a folder
 * list. Launching CreateShortcutActivityEmail with ACTION_CREATE_SHORTCUT starts the next screen,
 * which the tests take from the shadow application and build themselves, because Robolectric
 * records started activities without running them. With one account the folder picker opens
 * directly, and picking the folder returns a shortcut intent. With three accounts the account
 * chooser opens and lists two of them, leaving out the one whose syncStatus is not 0.
 */
package com.belnonex.mobile_phone.email2.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.widget.ListView;

import com.belnonex.mobile_phone.mail.providers.MailAppProvider;
import com.belnonex.mobile_phone.mail.providers.TableProvider;
import com.belnonex.mobile_phone.mail.ui.FolderSelectionActivity;
import com.belnonex.mobile_phone.mail.ui.MailboxSelectionActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

/** The launcher's shortcut list makes a mail shortcut: pick the account (when several), then the folder. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CreateShortcutActivityEmailTest {
    /**
     * Every uri below points back into this one provider, so an account's folderListUri and the
     * folder's uri resolve to rows it holds.
     */
    private static final String BASE = "content://" + MailAppProvider.AUTHORITY;
    private Application app;
    private TableProvider provider;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions("android.permission.WRITE_CONTACTS",
                "android.permission.READ_CONTACTS", "android.permission.GET_ACCOUNTS",
                "android.permission.READ_PHONE_STATE", "android.permission.READ_PHONE_NUMBERS",
                "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.WRITE_CALENDAR",
                "android.permission.READ_CALENDAR",
                "com.belnonex.mobile_phone.email.permission.READ_ATTACHMENT");
        provider = Robolectric.setupContentProvider(TableProvider.class, MailAppProvider.AUTHORITY);
        // Account rows live in the table with the empty name; folderListUri leads to the "folders"
        // table.
        provider.addRow("", "_id", 1L, "name", "user@example.org", "accountUri", BASE + "/account/1",
                "folderListUri", BASE + "/folders", "syncStatus", 0);
        // The only folder, id 10; its uri becomes the shortcut's data below.
        provider.addRow("folders", "_id", 10L, "folderUri", BASE + "/folder/10", "name", "Inbox");
    }

    @Test
    public void oneAccountGivesShortcutForPickedFolder() {
        Robolectric.buildActivity(CreateShortcutActivityEmail.class,
                new Intent(Intent.ACTION_CREATE_SHORTCUT)).setup();
        // With one account no choice is offered, and the forwarded intent keeps the shortcut
        // action.
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(FolderSelectionActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(Intent.ACTION_CREATE_SHORTCUT, next.getAction());

        FolderSelectionActivity folders =
                Robolectric.buildActivity(FolderSelectionActivity.class, next).setup().get();
        ListView list = folders.getListView();
        // populateItems makes the list create its child views, so getChildAt(0) is not null for
        // the click.
        shadowOf(list).populateItems();
        // Clicks position 0 with id 10, the Inbox row.
        list.performItemClick(list.getChildAt(0), 0, 10L);

        ShadowActivity shadow = shadowOf(folders);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        // The result carries the shortcut name and, as a parcelable extra, the intent the shortcut
        // will launch.
        Intent result = shadow.getResultIntent();
        assertEquals("Inbox", result.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
        Intent target = result.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
        assertEquals(MailActivityEmail.class.getName(), target.getComponent().getClassName());
        // The shortcut opens MailActivityEmail on the picked folder's uri.
        assertEquals(Uri.parse(BASE + "/folder/10"), target.getData());
    }

    @Test
    public void accountsAwaitingFirstSyncAreLeftOutOfTheChoice() {
        // Account 2 gets syncStatus 1 << 5, which is 32 and not 0; account 3 gets 0 like account
        // 1.
        provider.addRow("", "_id", 2L, "name", "new@example.org", "accountUri", BASE + "/account/2",
                "folderListUri", BASE + "/folders", "syncStatus", 1 << 5);
        provider.addRow("", "_id", 3L, "name", "other@example.org", "accountUri", BASE + "/account/3",
                "folderListUri", BASE + "/folders", "syncStatus", 0);

        Robolectric.buildActivity(CreateShortcutActivityEmail.class,
                new Intent(Intent.ACTION_CREATE_SHORTCUT)).setup();
        Intent next = shadowOf(app).getNextStartedActivity();
        // With more than one account the chooser opens instead of the folder picker.
        assertEquals(MailboxSelectionActivity.class.getName(), next.getComponent().getClassName());

        MailboxSelectionActivity chooser =
                Robolectric.buildActivity(MailboxSelectionActivity.class, next).setup().get();
        // Three rows, two listed; account 3 at position 1 means account 2 is the one left out.
        assertEquals(2, chooser.getListView().getAdapter().getCount());
        assertEquals("other@example.org", chooser.getListView().getAdapter().getItem(1));
    }
}
