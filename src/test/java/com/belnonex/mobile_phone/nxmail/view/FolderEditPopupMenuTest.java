/*
 * Builds the folder grid home for a POP account created by MailDetailActivityTest.popAccount,
 * finds the grid cell of the built-in sent folder, and long-presses it through the grid's own
 * listener. The popup that opens is read from a static field of FoldersNavigationBaseViewActivity.
 * Clicking its set-default item should make SettingsStore's default folder id "0:" plus the sent
 * kind and close the popup.
 */
package com.belnonex.mobile_phone.nxmail.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;
import android.view.View;

import com.belnonex.mobile_phone.fmail.middle.core.FolderInfo;
import com.belnonex.mobile_phone.fmail.middle.core.charset.SettingsStore;
import com.belnonex.mobile_phone.nxmail.FujitsuMailApp;
import com.belnonex.mobile_phone.nxmail.R;
import com.belnonex.mobile_phone.nxmail.activity.FoldersNavigationBaseViewActivity;
import com.belnonex.mobile_phone.nxmail.activity.FoldersNavigationGridViewActivity;
import com.belnonex.mobile_phone.nxmail.activity.MailDetailActivityTest;
import com.belnonex.mobile_phone.nxmail.model.FolderItem2;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowStatFs;

/**
 * The folder home's edit popup: a long press on a folder of the grid opens it, and its "set as
 * default" item reaches the home's listener, which makes that folder the default one.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class FolderEditPopupMenuTest {

    @Before
    public void setUp() {
        // Registers 100000 blocks, all free and available, for the data directory, so storage
        // checks made while the home starts see ample space.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100000, 100000, 100000);
    }

    @Test
    public void longPressOpensThePopupAndItsItemSetsTheDefaultFolder() throws Exception {
        FujitsuMailApp app = (FujitsuMailApp) RuntimeEnvironment.getApplication();
        // The default account is set before the activity is built, so the home shows that
        // account's folders.
        SettingsStore.setDefaultAccountId(MailDetailActivityTest.popAccount(app));
        FoldersNavigationGridViewActivity home =
                Robolectric.buildActivity(FoldersNavigationGridViewActivity.class).setup().get();
        // Two seconds of looper time let the grid's posted loading finish, so its adapter and
        // cells exist.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        FoldersNavigationGridView grid = (FoldersNavigationGridView) home.findViewById(R.id.folders_nav_gridview);
        int sent = -1;
        // The loop stops at the first item of type 0 whose kind is the sent kind, skipping null
        // items.
        for (int i = 0; i < grid.getAdapter().getCount() && sent < 0; i++) {
            FolderItem2 item = (FolderItem2) grid.getAdapter().getItem(i);
            if (item != null && item.getType() == 0 && item.getKind() == FolderInfo.FOLDER_KIND_SEND) {
                sent = i;
            }
        }
        assertTrue(sent >= 0);
        // Children exist only for visible cells, so the adapter position is offset by the first
        // visible position.
        View cell = grid.getChildAt(sent - grid.getFirstVisiblePosition());
        // Calling the listener directly stands in for a long press. It returns true when it
        // handles the press.
        assertTrue(grid.getOnItemLongClickListener().onItemLongClick(grid, cell, sent, sent));

        FolderEditPopupMenu menu = FoldersNavigationBaseViewActivity.folderEditPopupMenu;
        assertTrue(menu.isShowing());
        assertSame(grid.getAdapter().getItem(sent), menu.getFolder());
        // This confirms the sent folder is not already the default, so the assertion after the
        // click proves a change.
        assertFalse(("0:" + FolderInfo.FOLDER_KIND_SEND).equals(SettingsStore.getDefaultFolderId()));
        menu.popupWindow.getContentView().findViewById(R.id.builtin_folder_set_default_item).performClick();
        assertEquals("0:" + FolderInfo.FOLDER_KIND_SEND, SettingsStore.getDefaultFolderId());
        assertFalse(menu.isShowing());
    }
}
