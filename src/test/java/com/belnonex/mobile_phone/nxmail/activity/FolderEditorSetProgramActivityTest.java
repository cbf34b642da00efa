package com.belnonex.mobile_phone.nxmail.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.belnonex.mobile_phone.fmail.middle.core.FilterInfo;
import com.belnonex.mobile_phone.fmail.middle.core.MailCoreFacade;
import com.belnonex.mobile_phone.fmail.middle.core.MessageInfo;
import com.belnonex.mobile_phone.fmail.middle.core.SortInfo;
import com.belnonex.mobile_phone.nxmail.R;
import com.icegreen.greenmail.util.GreenMail;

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
import org.robolectric.shadows.ShadowStatFs;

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
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100000, 100000, 100000);
    }

    @Test
    public void newKeywordFolderReceivesMatchingMail() throws Exception {
        GreenMail greenMail = FoldersNavigationGridViewActivityTest.greenMail();
        try {
            MainDispatchActivityTest.startHost();
            long accountId = FoldersNavigationGridViewActivityTest.accountWithInbox(greenMail.getImap().getPort());

            // Home: the add cell, then "program folder", opens the editor.
            FoldersNavigationBaseViewActivity home =
                    Robolectric.buildActivity(FoldersNavigationGridViewActivity.class).setup().get();
            FoldersNavigationGridViewActivityTest.idle();
            int add = home.folderAdapter.getListSize();
            home.getLayoutView().performItemClick(null, add, add);
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
            Intent next = shadowOf(home).getNextStartedActivity();
            ActivityController<FolderEditorSetProgramActivity> editorScreen =
                    Robolectric.buildActivity(FolderEditorSetProgramActivity.class, next).setup();
            FolderEditorSetProgramActivity editor = editorScreen.get();
            FoldersNavigationGridViewActivityTest.idle();
            editor.nameEdit.setText("Invoices");

            // Add condition -> keyword -> the search dialog: "invoice" in the subject.
            editor.findViewById(R.id.foldereditor_add_condition).performClick();
            FolderEditorChooseConditionKindActivity kinds = Robolectric.buildActivity(
                    FolderEditorChooseConditionKindActivity.class, shadowOf(editor).getNextStartedActivity()).setup().get();
            ListView kindList = kinds.getListView();
            shadowOf(kindList).performItemClick(3);
            FolderEditorKeywordActivity keyword = Robolectric.buildActivity(
                    FolderEditorKeywordActivity.class, shadowOf(kinds).getNextStartedActivity()).setup().get();
            keyword.findViewById(R.id.folderedit_search_term_lay).performClick();
            AlertDialog search = ShadowAlertDialog.getLatestAlertDialog();
            ((CheckBox) search.findViewById(R.id.search_check_title)).setChecked(true);
            ((EditText) search.findViewById(R.id.search_check_edit)).setText("invoice");
            search.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            FoldersNavigationGridViewActivityTest.idle();
            assertEquals(1, keyword.newKeywords.size());
            if (keyword.saveMenuItem == null) {
                keyword.onCreateOptionsMenu(new RoboMenu(keyword));
            }
            keyword.saveMenuItem.performClick();
            FoldersNavigationGridViewActivityTest.idle();
            assertTrue(keyword.isFinishing());

            // Back in the editor: OK saves the folder.
            editorScreen.pause().resume().windowFocusChanged(true);
            editor.okMenuItem.performClick();
            for (int i = 0; i < 40 && !editor.isFinishing(); i++) {
                FoldersNavigationGridViewActivityTest.idle();
            }
            assertTrue(editor.isFinishing());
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
            MessageInfo[] inFolder = MailCoreFacade.listMessages(RuntimeEnvironment.getApplication(),
                    filterId, false, false, 1, 0, new SortInfo(0, 1), false);
            assertNotNull(inFolder);
            assertEquals(1, inFolder.length);
            assertEquals("Your invoice for December", inFolder[0].getSubjectInfo().getTitle());
        } finally {
            greenMail.stop();
        }
    }
}
