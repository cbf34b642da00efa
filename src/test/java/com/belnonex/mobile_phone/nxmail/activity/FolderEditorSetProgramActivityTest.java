/*
 * Drives the folder editor through its condition screens against a GreenMail server. Accounts,
 * sending and receiving come from FoldersNavigationGridViewActivityTest helpers, and the host from
 * MainDispatchActivityTest. Each child screen is built by hand from the intent the shadow
 * recorded. The shared helpers follow one order: openNewFolderEditor, chooseConditionKind, confirm
 * the condition screen, return to the editor, saveFolder, then receive mail and read the folder
 * with subjectsIn. Judging by the screens each test builds, chooser positions 0 to 3 are contacts,
 * contact group, receive history and keyword. Other tests edit an existing folder's name, colour
 * and picture, and check that a folder with no condition is refused.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.belnonex.mobile_phone.fmail.middle.core.FilterConditionInfo;
import com.belnonex.mobile_phone.fmail.middle.core.FilterInfo;
import com.belnonex.mobile_phone.fmail.middle.core.MailCoreFacade;
import com.belnonex.mobile_phone.fmail.middle.core.MessageInfo;
import com.belnonex.mobile_phone.fmail.middle.core.SortInfo;
import com.belnonex.mobile_phone.nxmail.R;
import com.belnonex.mobile_phone.nxmail.model.FolderEditorProgramGroupBean;
import com.belnonex.mobile_phone.nxmail.model.FolderEditorProgramSetBean;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;

import java.io.File;
import java.util.function.Supplier;

import host.provider.ContactsProviderStandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

/**
 * The folder editor from the home screen's add cell: a new folder with a subject keyword
 * condition is created, and a received mail whose subject holds the keyword lands in it.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class FolderEditorSetProgramActivityTest {

    /** Room on /data before the app starts (MailCoreFacade.initialize needs free storage). */
    @Before
    public void setUp() {
        // Total, free and available block counts are all equal, so the data volume reads as wholly
        // free.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100000, 100000, 100000);
    }

    @Test
    public void newKeywordFolderReceivesMatchingMail() throws Exception {
        // The server is stopped in the finally block, so its ports are released even when an
        // assertion fails.
        GreenMail greenMail = FoldersNavigationGridViewActivityTest.greenMail();
        try {
            // The host is started before the account is made, as every test here that touches
            // accounts does.
            MainDispatchActivityTest.startHost();
            // The account is pointed at the server's IMAP port so receiveInbox fetches what the
            // server holds.
            long accountId = FoldersNavigationGridViewActivityTest.accountWithInbox(greenMail.getImap().getPort());

            // Home: the add cell, then "program folder", opens the editor.
            FoldersNavigationBaseViewActivity home =
                    Robolectric.buildActivity(FoldersNavigationGridViewActivity.class).setup().get();
            FoldersNavigationGridViewActivityTest.idle();
            // The add cell comes after the last folder, so its position equals the folder count;
            // with three folders at 0 to 2, it is at 3.
            int add = home.folderAdapter.getListSize();
            home.getLayoutView().performItemClick(null, add, add);
            // Item 1 of the add dialog is the program-folder choice, which starts the editor.
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
            Intent next = shadowOf(home).getNextStartedActivity();
            ActivityController<FolderEditorSetProgramActivity> editorScreen =
                    Robolectric.buildActivity(FolderEditorSetProgramActivity.class, next).setup();
            FolderEditorSetProgramActivity editor = editorScreen.get();
            // Drains posted work so the editor's loaded state is in place before the name is
            // typed.
            FoldersNavigationGridViewActivityTest.idle();
            editor.nameEdit.setText("Invoices");

            // Add condition -> keyword -> the search dialog: "invoice" in the subject.
            editor.findViewById(R.id.foldereditor_add_condition).performClick();
            FolderEditorChooseConditionKindActivity kinds = Robolectric.buildActivity(
                    FolderEditorChooseConditionKindActivity.class, shadowOf(editor).getNextStartedActivity()).setup().get();
            ListView kindList = kinds.getListView();
            // Position 3 of the chooser leads to the keyword screen built next.
            shadowOf(kindList).performItemClick(3);
            FolderEditorKeywordActivity keyword = Robolectric.buildActivity(
                    FolderEditorKeywordActivity.class, shadowOf(kinds).getNextStartedActivity()).setup().get();
            // The search-term row opens the search dialog, read back as the latest alert dialog.
            keyword.findViewById(R.id.folderedit_search_term_lay).performClick();
            AlertDialog search = ShadowAlertDialog.getLatestAlertDialog();
            ((CheckBox) search.findViewById(R.id.search_check_title)).setChecked(true);
            ((EditText) search.findViewById(R.id.search_check_edit)).setText("invoice");
            // The positive button turns the checked subject box and typed text into one new
            // keyword, as the next assertion checks.
            search.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            FoldersNavigationGridViewActivityTest.idle();
            assertEquals(1, keyword.newKeywords.size());
            // The save item exists only once the options menu is built; building it with a
            // RoboMenu fills the field.
            if (keyword.saveMenuItem == null) {
                keyword.onCreateOptionsMenu(new RoboMenu(keyword));
            }
            keyword.saveMenuItem.performClick();
            FoldersNavigationGridViewActivityTest.idle();
            assertTrue(keyword.isFinishing());

            // Back in the editor: OK saves the folder.
            editorScreen.pause().resume().windowFocusChanged(true);
            editor.okMenuItem.performClick();
            // Saving completes through the main looper, so up to 40 idle rounds run until the
            // editor finishes.
            for (int i = 0; i < 40 && !editor.isFinishing(); i++) {
                FoldersNavigationGridViewActivityTest.idle();
            }
            assertTrue(editor.isFinishing());
            // -1 marks no match; the assertion below needs a positive id.
            long filterId = -1;
            for (FilterInfo filter : MailCoreFacade.getAllFilters(editor)) {
                if ("Invoices".equals(filter.getFilerName())) {
                    filterId = filter.getFilerId();
                }
            }
            assertTrue(filterId > 0);

            // A matching and a non-matching mail are received; only the first is in the folder.
            FoldersNavigationGridViewActivityTest.send(greenMail, "Your invoice for December");
            FoldersNavigationGridViewActivityTest.send(greenMail, "Lunch");
            FoldersNavigationGridViewActivityTest.receiveInbox(accountId);
            // The new filter's id is used as the folder to list; exactly the invoice mail is
            // expected.
            MessageInfo[] inFolder = MailCoreFacade.listMessages(RuntimeEnvironment.getApplication(),
                    filterId, false, false, 1, 0, new SortInfo(0, 1), false);
            assertNotNull(inFolder);
            assertEquals(1, inFolder.length);
            assertEquals("Your invoice for December", inFolder[0].getSubjectInfo().getTitle());
        } finally {
            greenMail.stop();
        }
    }
    /** The editor for a new folder, as the home's add cell opens it (see the keyword test). */
    private static ActivityController<FolderEditorSetProgramActivity> openNewFolderEditor() throws Exception {
        // A plain intent without FOLDER_ID opens the editor for a new folder, unlike the edit
        // test, which passes one.
        ActivityController<FolderEditorSetProgramActivity> editorScreen = Robolectric.buildActivity(
                FolderEditorSetProgramActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), FolderEditorSetProgramActivity.class)).setup();
        FoldersNavigationGridViewActivityTest.idle();
        return editorScreen;
    }

    /** Add condition, then the condition kind at the given position of the chooser. */
    private static Intent chooseConditionKind(FolderEditorSetProgramActivity editor, int position) {
        // The add-condition button starts the chooser; its recorded intent builds the chooser
        // screen.
        editor.findViewById(R.id.foldereditor_add_condition).performClick();
        FolderEditorChooseConditionKindActivity kinds = Robolectric.buildActivity(
                FolderEditorChooseConditionKindActivity.class, shadowOf(editor).getNextStartedActivity()).setup().get();
        shadowOf(kinds.getListView()).performItemClick(position);
        // Returns the intent, not a screen, so each caller builds the condition screen with its
        // own lifecycle calls.
        return shadowOf(kinds).getNextStartedActivity();
    }

    /** Back in the editor: the folder is named and saved; returns the new folder's id. */
    private static long saveFolder(ActivityController<FolderEditorSetProgramActivity> editorScreen, String name)
            throws Exception {
        FolderEditorSetProgramActivity editor = editorScreen.get();
        // The editor is brought back and given window focus before the name is typed and OK is
        // pressed.
        editorScreen.pause().resume().windowFocusChanged(true);
        editor.nameEdit.setText(name);
        editor.okMenuItem.performClick();
        for (int i = 0; i < 40 && !editor.isFinishing(); i++) {
            FoldersNavigationGridViewActivityTest.idle();
        }
        assertTrue(editor.isFinishing());
        // Returns the first filter with the given name; if none matches, the AssertionError names
        // the missing folder.
        for (FilterInfo filter : MailCoreFacade.getAllFilters(editor)) {
            if (name.equals(filter.getFilerName())) {
                return filter.getFilerId();
            }
        }
        throw new AssertionError("no folder " + name);
    }

    private static void sendFrom(GreenMail greenMail, String from, String subject) {
        // Every mail goes to the same recipient with the body "body"; only the sender and subject
        // vary, and the mail is sent through the server's SMTP setup.
        GreenMailUtil.sendTextEmail("taro@127.0.0.1", from, subject, "body", greenMail.getSmtp().getServerSetup());
    }

    /** The subjects of the mails sorted into a folder. */
    private static java.util.List<String> subjectsIn(long filterId) throws Exception {
        MessageInfo[] inFolder = MailCoreFacade.listMessages(RuntimeEnvironment.getApplication(),
                filterId, false, false, 1, 0, new SortInfo(0, 1), false);
        java.util.List<String> subjects = new java.util.ArrayList<String>();
        // A null listing gives an empty list instead of throwing, so the callers' assertions
        // report what was found.
        for (int i = 0; inFolder != null && i < inFolder.length; i++) {
            subjects.add(inFolder[i].getSubjectInfo().getTitle());
        }
        return subjects;
    }

    /** A contact chosen on the contacts condition screen sorts that contact's mail into the new folder. */
    @Test
    public void contactConditionSortsTheContactsMail() throws Exception {
        GreenMail greenMail = FoldersNavigationGridViewActivityTest.greenMail();
        try {
            MainDispatchActivityTest.startHost();
            long accountId = FoldersNavigationGridViewActivityTest.accountWithInbox(greenMail.getImap().getPort());
            // The contacts provider is registered under the contacts authority before any contact
            // rows are written.
            Robolectric.setupContentProvider(ContactsProviderStandIn.class, "com.android.contacts");
            // Contact 7 gets a name row and an address row through addContact.
            addContact(7L, "Hanako", "hanako@127.0.0.1");

            ActivityController<FolderEditorSetProgramActivity> editorScreen = openNewFolderEditor();
            FolderEditorContactsActivity contacts = Robolectric.buildActivity(FolderEditorContactsActivity.class,
                    chooseConditionKind(editorScreen.get(), 0)).setup().get();
            // Up to 40 idle rounds until the screen's data is loaded.
            for (int i = 0; i < 40 && !contacts.dataLoaded; i++) {
                FoldersNavigationGridViewActivityTest.idle();
            }
            // The index heading "A" holds Hanako; tapping her checks her.
            assertEquals("A", ((FolderEditorProgramGroupBean) contacts.groupBeans.get(0)).getName());
            // The adapter builds the first child row of the first index group, and a click on that
            // row checks it.
            contacts.expandableListView.getExpandableListAdapter()
                    .getChildView(0, 0, true, null, contacts.expandableListView).performClick();
            // The confirm item is passed as a supplier because the helper may build the menu
            // first, and the item must be read after that.
            confirmThenOnlyHanakosMailIsSorted(contacts, () -> contacts.saveMenuItem, editorScreen, "Hanako",
                    greenMail, accountId);
        } finally {
            greenMail.stop();
        }
    }

    /** The receive-history screen lists a received mail's sender; choosing it sorts that sender's mail into the new folder. */
    @Test
    public void receiveHistorySenderBecomesACondition() throws Exception {
        GreenMail greenMail = FoldersNavigationGridViewActivityTest.greenMail();
        try {
            MainDispatchActivityTest.startHost();
            long accountId = FoldersNavigationGridViewActivityTest.accountWithInbox(greenMail.getImap().getPort());
            Robolectric.setupContentProvider(ContactsProviderStandIn.class, "com.android.contacts");
            // The first mail is received before the editor opens, so the history already holds
            // this sender.
            sendFrom(greenMail, "jiro@127.0.0.1", "First from Jiro");
            FoldersNavigationGridViewActivityTest.receiveInbox(accountId);

            ActivityController<FolderEditorSetProgramActivity> editorScreen = openNewFolderEditor();
            // The history loads on its own thread into the list the adapter holds: the screen is shown once
            // it is loaded, so no layout runs while that list changes.
            ActivityController<FolderEditorReceiveHistoryActivity> historyScreen = Robolectric.buildActivity(
                    FolderEditorReceiveHistoryActivity.class, chooseConditionKind(editorScreen.get(), 2))
                    .create().start().postCreate(null).resume();
            // The screen is shown only once isLoading is true, as the comment above explains.
            FolderEditorReceiveHistoryActivity history = historyScreen.get();
            for (int i = 0; i < 40 && !history.isLoading; i++) {
                FoldersNavigationGridViewActivityTest.idle();
            }
            historyScreen.visible();
            int jiro = -1;
            // Finds the row whose summary is the sender's address; if it appears more than once,
            // the last one wins.
            for (int i = 0; i < history.mailHistoryList.size(); i++) {
                if ("jiro@127.0.0.1".equals(((FolderEditorProgramSetBean) history.mailHistoryList.get(i)).getSummary())) {
                    jiro = i;
                }
            }
            // The list's text is the failure message, so a missing sender shows what was loaded.
            assertTrue(history.mailHistoryList.toString(), jiro >= 0);
            // The adapter's row view for that position is built and clicked, which selects the
            // sender.
            history.adapter.getView(jiro, null, history.historyListView).performClick();
            if (history.doneMenuItem == null) {
                history.onCreateOptionsMenu(new RoboMenu(history));
            }
            history.doneMenuItem.performClick();
            FoldersNavigationGridViewActivityTest.idle();
            assertTrue(history.isFinishing());
            // The folder is saved under the sender's label, and its id is used for the listing
            // below.
            long filterId = saveFolder(editorScreen, "Jiro");

            // A second mail from the chosen sender and one from another sender are sent; the
            // folder must take only the former.
            sendFrom(greenMail, "jiro@127.0.0.1", "Second from Jiro");
            sendFrom(greenMail, "hanako@127.0.0.1", "From Hanako");
            FoldersNavigationGridViewActivityTest.receiveInbox(accountId);
            java.util.List<String> subjects = subjectsIn(filterId);
            assertTrue(subjects.toString(), subjects.contains("Second from Jiro"));
            assertTrue(subjects.toString(), !subjects.contains("From Hanako"));
        } finally {
            greenMail.stop();
        }
    }

    /** A folder's edit menu item opens the editor on it: a new name, a colour and a picture are saved. */
    @Test
    public void folderNameColourAndPictureChange() throws Exception {
        MainDispatchActivityTest.startHost();
        // The folder is created directly through the facade; the returned array has one id per
        // filter saved, so element 0 is this folder.
        long folderId = MailCoreFacade.saveFilters(RuntimeEnvironment.getApplication(), new FilterInfo[] {
                new FilterInfo("Old name", new FilterConditionInfo[] {
                        new FilterConditionInfo(1, null, new String[] { "news" }, 0, 1) }) })[0];

        // As the home's folder menu "edit" (FoldersNavigationBaseViewClickListener) starts it.
        Intent edit = new Intent(RuntimeEnvironment.getApplication(), FolderEditorSetProgramActivity.class)
                .putExtra("FOLDER_ID", folderId);
        // The FOLDER_ID extra opens the editor on that existing folder instead of a new one.
        ActivityController<FolderEditorSetProgramActivity> editorScreen =
                Robolectric.buildActivity(FolderEditorSetProgramActivity.class, edit).setup();
        FolderEditorSetProgramActivity editor = editorScreen.get();
        FoldersNavigationGridViewActivityTest.idle();
        // The stored name is loaded into the name field.
        assertEquals("Old name", editor.nameEdit.getText().toString());

        // The icon: its pop-up, "change colour", the fourth colour.
        editor.folderIconLayout.performClick();
        // The icon's pop-up is the latest dialog, cast to get at its buttons.
        FolderEditorPopDialog pop = (FolderEditorPopDialog) ShadowDialog.getLatestDialog();
        pop.colorChangeButton.performClick();
        GridView colours = (GridView) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.foldereditor_color_grid);
        FoldersNavigationGridViewActivityTest.idle();   // the colour cells are drawn
        // Position 3 of the grid becomes colour index 3 in the editor.
        shadowOf(colours).performItemClick(3);
        assertEquals(3, editor.folderColorIndex);

        // The icon again: "change picture", the gallery, which returns a picture.
        editor.folderIconLayout.setEnabled(true);
        // The icon is re-enabled above before this second click, so the pop-up opens again.
        editor.folderIconLayout.performClick();
        pop = (FolderEditorPopDialog) ShadowDialog.getLatestDialog();
        pop.bitmapChangeButton.performClick();
        // Item 0 of the picture choice starts the gallery pick that is checked next.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Intent gallery = shadowOf(editor).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, gallery.getAction());
        // An 8 by 8 RGB PNG is written with ImageIO to a temporary file, and its file URI is used
        // as the picked picture.
        File png = File.createTempFile("picture", ".png");
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(8, 8, java.awt.image.BufferedImage.TYPE_INT_RGB),
                "png", png);
        // Delivers the gallery result to the editor as if the picker had returned it.
        shadowOf(editor).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));

        // Saves under the new name; the returned id is not needed because folderId is already
        // known.
        saveFolder(editorScreen, "New name");
        FilterInfo saved = MailCoreFacade.getFilterInfo(editor, folderId);
        assertEquals("New name", saved.getFilerName());
        // The saved colour is the index chosen in the grid.
        assertEquals(3, saved.getColor());
        assertNotNull(saved.getIconInfo());
        // The picture is stored as a file the icon info points to.
        assertTrue(new File(saved.getIconInfo().getFileName()).exists());
    }

    /** A contact group chosen on the group condition screen sorts its members' mail into the new folder. */
    @Test
    public void contactGroupConditionSortsTheMembersMail() throws Exception {
        GreenMail greenMail = FoldersNavigationGridViewActivityTest.greenMail();
        try {
            MainDispatchActivityTest.startHost();
            long accountId = FoldersNavigationGridViewActivityTest.accountWithInbox(greenMail.getImap().getPort());
            Robolectric.setupContentProvider(ContactsProviderStandIn.class, "com.android.contacts");
            addContact(8L, "Hanako", "hanako@127.0.0.1");
            // A group is inserted, and the URI returned for it gives the new group's id as its
            // last path segment.
            ContentValues group = new ContentValues();
            group.put("title", "Friends");
            group.put("account_name", "me@example.com");
            Uri groupUri = RuntimeEnvironment.getApplication().getContentResolver().insert(
                    Uri.parse("content://com.android.contacts/groups"), group);
            // A group-membership data row ties contact 8 to that group id.
            ContentValues member = new ContentValues();
            member.put("contact_id", 8L);
            member.put("mimetype", "vnd.android.cursor.item/group_membership");
            member.put("data1", groupUri.getLastPathSegment());
            RuntimeEnvironment.getApplication().getContentResolver().insert(
                    Uri.parse("content://com.android.contacts/data"), member);

            ActivityController<FolderEditorSetProgramActivity> editorScreen = openNewFolderEditor();
            FolderEditorContactGroupActivity groups = Robolectric.buildActivity(
                    FolderEditorContactGroupActivity.class, chooseConditionKind(editorScreen.get(), 1)).setup().get();
            // Up to 40 idle rounds until the group list is filled.
            for (int i = 0; i < 40 && groups.groups.isEmpty(); i++) {
                FoldersNavigationGridViewActivityTest.idle();
            }
            // The first child row of the first account group is the inserted group, and a click on
            // it selects it.
            groups.contactGroupList.getExpandableListAdapter()
                    .getChildView(0, 0, true, null, groups.contactGroupList).performClick();
            confirmThenOnlyHanakosMailIsSorted(groups, () -> groups.okMenuItem, editorScreen, "Friends",
                    greenMail, accountId);
        } finally {
            greenMail.stop();
        }
    }

    /**
     * Confirms the condition screen (its menu made first where not yet), checks the editor lists the
     * condition by its name, saves the new folder, and receives a mail from Hanako and one from Jiro:
     * only Hanako's is sorted into the folder.
     */
    private static void confirmThenOnlyHanakosMailIsSorted(Activity condition, Supplier<View> confirm,
            ActivityController<FolderEditorSetProgramActivity> editorScreen, String name, GreenMail greenMail,
            long accountId) throws Exception {
        // The options menu is built only when the confirm item does not exist yet.
        if (confirm.get() == null) {
            condition.onCreateOptionsMenu(new RoboMenu(condition));
        }
        confirm.get().performClick();
        // Confirming finishes the condition screen through the main looper, so up to 40 idle
        // rounds are allowed for it.
        for (int i = 0; i < 40 && !condition.isFinishing(); i++) {
            FoldersNavigationGridViewActivityTest.idle();
        }
        assertTrue(condition.isFinishing());
        // Back in the editor, the condition list names the chosen contact or group.
        editorScreen.pause().resume();
        assertTrue(editorScreen.get().conditionView.getText().toString().contains(name));
        long filterId = saveFolder(editorScreen, name);

        // The second mail's sender is not in the chosen contact or group, so the list must hold
        // exactly the first mail.
        sendFrom(greenMail, "hanako@127.0.0.1", "From Hanako");
        sendFrom(greenMail, "jiro@127.0.0.1", "From Jiro");
        FoldersNavigationGridViewActivityTest.receiveInbox(accountId);
        assertEquals(java.util.Arrays.asList("From Hanako"), subjectsIn(filterId));
    }

    /** OK on a named new folder with no condition: the editor stays, says the save failed and enables OK again. */
    @Test
    public void folderWithoutConditionIsNotSaved() throws Exception {
        MainDispatchActivityTest.startHost();
        ActivityController<FolderEditorSetProgramActivity> editorScreen = openNewFolderEditor();
        FolderEditorSetProgramActivity editor = editorScreen.get();
        // Window focus is reported before OK is pressed, as in saveFolder.
        editorScreen.windowFocusChanged(true);
        editor.nameEdit.setText("Empty");
        editor.okMenuItem.performClick();
        // OK is disabled while the save runs; it being enabled again marks the attempt as over.
        for (int i = 0; i < 40 && !editor.okMenuItem.isEnabled(); i++) {
            FoldersNavigationGridViewActivityTest.idle();
        }
        // The editor neither finishes nor keeps OK disabled after the failed save.
        assertTrue(!editor.isFinishing() && editor.okMenuItem.isEnabled());
        assertEquals(editor.getString(R.string.folder_edit_save_failed), ShadowToast.getTextOfLatestToast());
    }

    /** A contact in the stand-in address book: its name row and its mail address row. */
    static void addContact(long contactId, String name, String address) {
        // The same values are reused: the second insert keeps contact_id and display_name but
        // overwrites the mimetype and data1 with the email type and the address.
        ContentValues v = new ContentValues();
        v.put("contact_id", contactId);
        v.put("display_name", name);
        v.put("mimetype", "vnd.android.cursor.item/name");
        v.put("data1", name);
        Uri data = Uri.parse("content://com.android.contacts/data");
        RuntimeEnvironment.getApplication().getContentResolver().insert(data, v);
        v.put("mimetype", "vnd.android.cursor.item/email_v2");
        v.put("data1", address);
        RuntimeEnvironment.getApplication().getContentResolver().insert(data, v);
    }
}
