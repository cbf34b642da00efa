/*
 * Exercises the template list screen against the template content provider. addTemplate inserts
 * rows directly and returns their ids, and itemOf maps an id to its view through the screen's view
 * factory. The tests then tap, long-tap or use the menu and check the result intent, the provider
 * and the files on disk. A custom shadow makes showDialog(id, args) reach onCreateDialog(id,
 * args), so dialogs that depend on their args are built. Thumbnail loading, backup and restore
 * finish off the main thread, so waitFor polls for up to about three seconds.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.belnonex.mobile_phone.fmail.middle.core.charset.AttachmentInfo;
import com.belnonex.mobile_phone.fmail.middle.core.charset.SettingsStore;
import com.belnonex.mobile_phone.fmail.middle.core.charset.TemplateUtility;
import com.belnonex.mobile_phone.nxmail.R;
import com.belnonex.mobile_phone.nxmail.model.FileState;
import com.belnonex.mobile_phone.nxmail.util.permission.PermissionUtils;
import com.belnonex.mobile_phone.nxmail.model.SelectableItem;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * The template list the writer opens with request code 11: a chosen template's id goes back under
 * "TemplateSelected", a template is deleted from its long-tap menu, chosen templates are backed up.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(shadows = TemplateSettingActivityTest.ShadowDialogArgsActivity.class)
public class TemplateSettingActivityTest {

    /** Room on /data before the app starts (MailCoreFacade.initialize needs free storage). */
    @Before
    public void setUp() {
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100000, 100000, 100000);
    }

    /**
     * Android's showDialog(id, args) builds the dialog with onCreateDialog(id, args); Robolectric's
     * ShadowActivity calls onCreateDialog(id) and drops the args. This one hands them on.
     */
    @Implements(Activity.class)
    public static class ShadowDialogArgsActivity extends ShadowActivity {
        @Override
        @Implementation
        protected boolean showDialog(int id, Bundle args) {
            // Calls the activity's protected two-argument onCreateDialog by reflection; a null
            // dialog returns false and nothing is shown, otherwise the dialog is shown and true is
            // returned.
            Dialog dialog = ReflectionHelpers.callInstanceMethod(realActivity, "onCreateDialog",
                    ClassParameter.from(int.class, id), ClassParameter.from(Bundle.class, args));
            if (dialog == null) {
                return false;
            }
            dialog.show();
            return true;
        }
    }

    private static long addTemplate(String name, String filePath) {
        // The same insert with an empty thumbnail path.
        return addTemplate(name, filePath, "");
    }

    private static long addTemplate(String name, String filePath, String thumbnailPath) {
        // Every column is set: the original file name is the name plus ".hmt", the size is a fixed
        // 2048, and preinstall is false.
        ContentValues values = new ContentValues();
        values.put("template_name", name);
        values.put("original_file_name", name + ".hmt");
        values.put("file_path", filePath);
        values.put("thumbnail_path", thumbnailPath);
        values.put("datetime", System.currentTimeMillis());
        values.put("preinstall", false);
        values.put("size", 2048L);
        Uri uri = RuntimeEnvironment.getApplication().getContentResolver().insert(
                Uri.parse("content://com.belnonex.mobile_phone.fmail.middle.core.util.ex.template.TemplateProvider/template"),
                values);
        // The path of the returned URI must be a slash followed by the id, as in "/7" → 7; any
        // other path makes parseLong throw.
        return Long.parseLong(uri.getPath().substring(1));
    }

    /** The list item of a template (the preinstalled templates come before those added here). */
    private static View itemOf(TemplateSettingActivity activity, long id) {
        // The data list and the container's children share indexes, so a match at data index i is
        // child i of the container.
        for (int i = 0; i < activity.viewFactory.getTemplateCount(); i++) {
            if (((AttachmentInfo) activity.viewFactory.getTemplateData().get(i)).getId() == id) {
                return activity.viewFactory.getTemplateContainer().getChildAt(i);
            }
        }
        // An id that is not listed fails the test here instead of returning null.
        throw new AssertionError("no item for template " + id);
    }

    @Test
    public void chosenTemplateIsReturnedToTheWriter() {
        // Two templates; the second is the one chosen.
        addTemplate("Regards", "/tmp/regards.html");
        long second = addTemplate("Thanks", "/tmp/thanks.html");

        TemplateSettingActivity activity = Robolectric.buildActivity(TemplateSettingActivity.class).setup().get();
        // Tapping the item shows it; OK hands its id back.
        itemOf(activity, second).performClick();
        // The tap only shows the template's name; nothing is returned until OK.
        assertEquals("Thanks", activity.nameView.getText().toString());
        activity.findViewById(R.id.templatesetting_ok_btn).performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(second, shadowOf(activity).getResultIntent().getLongExtra("TemplateSelected", -1L));
    }

    @Test
    public void templateIsDeletedFromItsMenu() {
        long first = addTemplate("Old", "/tmp/old.html");
        addTemplate("Kept", "/tmp/kept.html");

        TemplateSettingActivity activity = Robolectric.buildActivity(TemplateSettingActivity.class).setup().get();
        // The count is taken after the screen loads, so it includes the preinstalled templates.
        int count = activity.viewFactory.getTemplateCount();
        itemOf(activity, first).performLongClick();
        // Menu: delete, rename.
        AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
        ListView items = menu.getListView();
        // Item 0 is delete; the idle lets the confirmation dialog appear.
        shadowOf(items).performItemClick(0);
        ShadowLooper.idleMainLooper();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();

        // The row is gone from the provider, the list is one shorter, and the current template
        // moves to the other added template.
        assertNull(TemplateUtility.getTemplate(activity, first));
        assertEquals(count - 1, activity.viewFactory.getTemplateCount());
        assertNotNull(activity.currentTemplate);
        assertEquals("Kept", activity.currentTemplate.getPath());
    }

    /**
     * A template whose thumbnail names an asset that is not there keeps the plain thumbnail, and the
     * thumbnails after it still load.
     */
    @Test
    public void missingThumbnailAssetDoesNotStopTheThumbnails() throws Exception {
        // The first thumbnail names an asset that is not there; the second is expected to load.
        long broken = addTemplate("Broken", "/tmp/broken.html", "ex/template/missing.png");
        long pictured = addTemplate("Pictured", "/tmp/pictured.html", "ex/template/greeting.png");

        final TemplateSettingActivity activity = Robolectric.buildActivity(TemplateSettingActivity.class).setup().get();
        final ImageView picture = (ImageView) itemOf(activity, pictured).findViewById(R.id.templatesettingitem_iv);
        // Thumbnails load off the main thread, so this waits until the second item shows a bitmap.
        waitFor(() -> picture.getDrawable() instanceof BitmapDrawable);
        assertTrue(picture.getDrawable() instanceof BitmapDrawable);
        ImageView plain = (ImageView) itemOf(activity, broken).findViewById(R.id.templatesettingitem_iv);
        // The failed item keeps the default thumbnail resource.
        assertEquals(R.drawable.temp_thumbnail, shadowOf(plain.getDrawable()).getCreatedFromResId());
    }

    private static void waitFor(java.util.concurrent.Callable<Boolean> done) throws Exception {
        // Up to 300 checks 10 ms apart, about three seconds, idling the main looper each time so
        // posted results land; on timeout it returns silently and the caller asserts.
        for (int i = 0; i < 300 && !done.call(); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
    }

    /**
     * Menu "backup", then "backup": the chosen template is written to the backup folder; menu
     * "backup", then "restore": the file chosen there comes back as a template.
     */
    @Test
    public void templatesAreBackedUpAndRestored() throws Exception {
        // Storage permissions are granted up front, so neither file screen stops to ask for them.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PermissionUtils.requiredPermissions);
        File source = File.createTempFile("template", ".hmt");
        FileOutputStream out = new FileOutputStream(source);
        // A minimal MIME message (a header, a blank line and a body) written as US-ASCII; its byte
        // length is what the backup copy must match.
        out.write("MIME-Version: 1.0\r\n\r\nHello".getBytes("US-ASCII"));
        out.close();
        final long id = addTemplate("Greeting", source.getPath());
        // The backup folder comes from the stored template path, and the exported file is looked
        // for there.
        File exportDir = new File(SettingsStore.getTemplateStoragePath());

        TemplateSettingActivity activity = Robolectric.buildActivity(TemplateSettingActivity.class).setup().get();
        // Menu item 1 opens the backup dialog; its item 0 is backup and item 1 is restore.
        shadowOf(activity).clickMenuItem(1);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        ShadowActivity.IntentForResult backup = shadowOf(activity).getNextStartedActivityForResult();
        final TemplateFileExportAndDeleteActivity export = Robolectric.buildActivity(
                TemplateFileExportAndDeleteActivity.class, backup.intent).setup().get();
        // setup() may leave the options menu uncreated; building it here sets selectAllItem before
        // the list is used.
        if (export.selectAllItem == null) {
            export.onCreateOptionsMenu(new RoboMenu(export));
        }
        waitFor(() -> export.listView.getAdapter() != null);
        // Only the row whose id matches the added template is tapped.
        for (int i = 0; i < export.listView.getAdapter().getCount(); i++) {
            Object item = export.listView.getAdapter().getItem(i);
            if (item instanceof SelectableItem && ((SelectableItem) item).getId() == id) {
                shadowOf(export.listView).performItemClick(i);
            }
        }
        export.findViewById(R.id.button_ok_template_export).performClick();
        // The export screen's result is handed to the template list by hand, as the platform would
        // do on return.
        shadowOf(activity).receiveResult(backup.intent, shadowOf(export).getResultCode(), shadowOf(export).getResultIntent());
        final File exported = new File(exportDir, "Greeting.hmt");
        // Waits until the copy is as long as the source.
        waitFor(() -> exported.length() == source.length());
        assertEquals(source.length(), exported.length());

        // The count before the restore, so the wait below can look for exactly one more.
        int before = TemplateUtility.listTemplates(activity).length;
        shadowOf(activity).clickMenuItem(1);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        ShadowActivity.IntentForResult restore = shadowOf(activity).getNextStartedActivityForResult();
        final TemplateFileImportActivity chooser = Robolectric.buildActivity(
                TemplateFileImportActivity.class, restore.intent).setup().get();
        if (chooser.selectAllItem == null) {
            chooser.onCreateOptionsMenu(new RoboMenu(chooser));
        }
        waitFor(() -> chooser.fileListView.getAdapter() != null);
        for (int i = 0; i < chooser.fileListView.getAdapter().getCount(); i++) {
            Object item = chooser.fileListView.getAdapter().getItem(i);
            // The backed-up file is found by name in the chooser.
            if (item instanceof FileState && ((FileState) item).getFile().getName().equals("Greeting.hmt")) {
                shadowOf(chooser.fileListView).performItemClick(i);
            }
        }
        chooser.findViewById(R.id.button_ok_templete_import).performClick();
        shadowOf(activity).receiveResult(restore.intent, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
        final TemplateSettingActivity screen = activity;
        waitFor(() -> TemplateUtility.listTemplates(screen).length == before + 1);
        int greetings = 0;
        for (AttachmentInfo template : TemplateUtility.listTemplates(activity)) {
            // The original and the restored template both have paths starting with the name, so
            // two are expected.
            greetings += template.getPath().startsWith("Greeting") ? 1 : 0;
        }
        assertEquals(2, greetings);
    }
}
