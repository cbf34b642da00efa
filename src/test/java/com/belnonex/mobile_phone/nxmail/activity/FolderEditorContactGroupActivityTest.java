/*
 * Tests the contact-group condition screen against a content provider, registered under the
 * contacts authority, that serves one group. Each test goes through groupScreen, which grants the
 * required permissions and registers the provider, and then builds the screen in mode 1. Each test
 * then polls with waitFor until the background load has set the screen's flags. One test selects
 * the group, presses OK and reads the saved filters. Another runs the save thread with an empty
 * selection and checks the toast. The third revokes the permissions while the screen is stopped
 * and checks that bringing it back sends the user to the permission screen.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;

import com.belnonex.mobile_phone.fmail.middle.core.FilterConditionInfo;
import com.belnonex.mobile_phone.fmail.middle.core.FilterInfo;
import com.belnonex.mobile_phone.fmail.middle.core.MailCoreFacade;
import com.belnonex.mobile_phone.nxmail.R;
import com.belnonex.mobile_phone.nxmail.model.FolderEditorProgramGroupBean;
import com.belnonex.mobile_phone.nxmail.model.FolderEditorProgramSetBean;
import com.belnonex.mobile_phone.nxmail.util.permission.PermissionUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * The contact-group condition screen in new-folder mode lists the address book's groups per
 * account; OK makes a folder named after the chosen group that sorts that group's mail.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class FolderEditorContactGroupActivityTest {

    /** Room on /data before the app starts (MailCoreFacade.initialize needs free storage). */
    @Before
    public void setUp() {
        // Total, free and available block counts are all equal, so the data volume reads as wholly
        // free.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100000, 100000, 100000);
    }

    /** The address book's groups: one group "Family" (id 5) of the account me@example.com. */
    public static class GroupsProvider extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The columns match the three values in the row below, in the same order.
            MatrixCursor cursor = new MatrixCursor(new String[] { "_id", "title", "account_name" });
            // Only a URI whose first path segment is groups gets the row; any other query through
            // this authority gets an empty cursor with the same columns.
            if ("groups".equals(uri.getPathSegments().get(0))) {
                cursor.addRow(new Object[] { 5L, "Family", "me@example.com" });
            }
            return cursor;
        }

        /**
         * Writes change nothing: insert gives no URI, and update and delete report zero rows, so
         * the screen can only read from this provider.
         */
        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }
    }

    /**
     * Polls up to 200 times. Each round checks the condition first, so a condition that is already
     * true returns at once; otherwise it sleeps 10 ms and drains the main looper. That is about
     * two seconds in all, and a timeout returns quietly, leaving the assertions after it to fail.
     */
    private static void waitFor(java.util.concurrent.Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 200 && !done.call(); i++) {
            Thread.sleep(10);
            // Runs whatever background threads posted to the main thread, since the checks read
            // state that is set there.
            ShadowLooper.idleMainLooper();
        }
    }

    /** With the permissions granted and the contacts' groups served, the intent of the group screen (mode 1). */
    private static Intent groupScreen(Application app) {
        // Granted before the screen is built; the revoke test shows that losing them sends the
        // screen to the permission screen.
        shadowOf(app).grantPermissions(PermissionUtils.requiredPermissions);
        // Registering under the contacts authority makes the screen's contact queries reach
        // GroupsProvider.
        Robolectric.setupContentProvider(GroupsProvider.class, "com.android.contacts");
        return new Intent(app, FolderEditorContactGroupActivity.class).putExtra("come_from_which_mode", 1);
    }

    @Test
    public void chosenGroupBecomesANewFolder() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = groupScreen(app);
        final FolderEditorContactGroupActivity activity =
                Robolectric.buildActivity(FolderEditorContactGroupActivity.class, intent).setup().get();
        // Both parts must hold: at least one account group is loaded and the reloading flag is
        // set.
        waitFor(() -> activity.groups.size() > 0 && activity.reloading);

        // The top-level entry is the account, named by the provider's account_name; its items are
        // that account's address-book groups.
        FolderEditorProgramGroupBean account = (FolderEditorProgramGroupBean) activity.groups.get(0);
        assertEquals("me@example.com", account.getName());
        FolderEditorProgramSetBean family = account.getItems().get(0);
        // The group's title is stored as the item's path.
        assertEquals("Family", family.getPath());

        // Selection is set by hand instead of by a tap: the count is set and the item is added to
        // selectedSets, which the OK handler reads.
        family.setCount(1);
        activity.selectedSets.add(family);
        // Under Robolectric the options menu may not be built yet; building it with a RoboMenu
        // fills okMenuItem.
        if (activity.okMenuItem == null) {
            activity.onCreateOptionsMenu(new RoboMenu(activity));
        }
        activity.okMenuItem.performClick();
        // Saving finishes the activity, so the test waits on isFinishing rather than a fixed
        // delay.
        waitFor(() -> activity.isFinishing());
        assertTrue(activity.isFinishing());

        FilterInfo[] filters = MailCoreFacade.getAllFilters(app);
        FilterInfo made = null;
        // Keeps the last filter named after the group; if none matches, made stays null and the
        // next dereference throws.
        for (FilterInfo filter : filters) {
            if ("Family".equals(filter.getFilerName())) {
                made = filter;
            }
        }
        FilterConditionInfo condition = made.getFilterConditionInfo()[0];
        // The condition's kind must be 16, and its first string must be the provider's group id 5
        // as text.
        assertEquals(16, condition.getFilterKind());
        assertEquals("5", condition.getConditionStringList()[0]);
    }

    /** The save thread run with no group selected shows the hint instead of dying. */
    @Test
    public void saveThreadWithNothingSelectedShowsTheHint() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = groupScreen(app);
        final FolderEditorContactGroupActivity activity =
                Robolectric.buildActivity(FolderEditorContactGroupActivity.class, intent).setup().get();
        waitFor(() -> activity.reloading);
        // Emptying the selection is the case under test: the thread then has no group to save.
        activity.selectedSets.clear();

        // The thread is run directly and joined, then the main looper is drained so the toast it
        // posts is shown before it is read.
        Thread thread = new ContactGroupSendThread(activity);
        thread.start();
        thread.join();
        ShadowLooper.idleMainLooper();
        assertEquals(app.getString(R.string.folderlist_please_select_a_group), ShadowToast.getTextOfLatestToast());
    }

    /** A permission taken away while the screen is in the background: back on it, the permission screen opens. */
    @Test
    public void permissionRevokedInTheBackgroundOpensThePermissionScreen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = groupScreen(app);
        ActivityController<FolderEditorContactGroupActivity> controller =
                Robolectric.buildActivity(FolderEditorContactGroupActivity.class, intent).setup();
        final FolderEditorContactGroupActivity activity = controller.get();
        waitFor(() -> activity.reloading);
        // Pause and stop move the screen to the background before the permissions are denied;
        // restart and resume then bring it back, which is when the check has to happen.
        controller.pause().stop();
        shadowOf(app).denyPermissions(PermissionUtils.requiredPermissions);
        controller.restart().resume();

        // The screen both finishes and starts the permission activity.
        assertTrue(activity.isFinishing());
        assertEquals(PermissionSettingActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
