package com.belnonex.mobile_phone.nxmail.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import com.belnonex.mobile_phone.fmail.middle.core.FolderInfo;
import com.belnonex.mobile_phone.fmail.middle.core.charset.SettingsStore;
import com.belnonex.mobile_phone.nxmail.R;
import com.belnonex.mobile_phone.nxmail.Start;
import java.util.ArrayList;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Settings as the program reaches them: the start opens the folder home, whose menu opens the
 * settings; the default folder set there decides what the start opens. Each test starts the host
 * first (the device model is read when the app's classes load).
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class MailSetFromStartTest {

    @Before
    public void setUp() throws Exception {
        Start.hostTheApp(MainDispatchActivityTest.startHost());
    }

    /** The folder home's menu opens the settings; their information screen counts the mails and shows the licences. */
    @Test
    public void homeMenuOpensSettingsWhoseInformationScreenCountsMails() throws Exception {
        FoldersNavigationGridViewActivityTest.accountWithInbox("One", "Two");
        Activity home = MainDispatchActivityTest.followFromStart(new ArrayList<String>());
        assertTrue(home.getClass().getName(), home instanceof FoldersNavigationBaseViewActivity);
        assertTrue(shadowOf(home).clickMenuItem(R.id.folder_menu_settings));
        assertEquals(MailSetActivity.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        MailSetInformationActivity info = MailSetActivityTest.openFromMenu(SettingType.informationSetting);
        assertEquals("2 mails", info.allReceivedView.getText().toString());
        assertEquals("No mails", info.sentView.getText().toString());
        assertEquals("No mails", info.draftView.getText().toString());
        info.findViewById(R.id.mailset_button).performClick();
        android.app.AlertDialog licence = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(licence).getMessage().toString().startsWith("This app uses the following open source software."));
    }

    /** With the start's default folder set to the inbox, the start opens the mail list instead of the folder home. */
    @Test
    public void defaultFolderIsOpenedAtStart() throws Exception {
        FoldersNavigationGridViewActivityTest.accountWithInbox("Only");
        SettingsStore.setDefaultFolderId(0, FolderInfo.FOLDER_KIND_RECEIVE);
        List<String> screens = new ArrayList<String>();
        Activity last = MainDispatchActivityTest.followFromStart(screens);
        assertEquals(screens.toString(), MailListActivity.class, last.getClass());
        // Switching the default off again: the start opens the folder home.
        SettingsStore.setDefaultFolderId(-1, -1L);
        screens.clear();
        assertTrue(screens.toString(), MainDispatchActivityTest.followFromStart(screens) instanceof FoldersNavigationBaseViewActivity);
    }
}
