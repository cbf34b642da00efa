package com.belnonex.mobile_phone.nxmail.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.ListView;

import com.belnonex.mobile_phone.fmail.middle.core.charset.SettingsStore;
import com.belnonex.mobile_phone.fmail.middle.core.charset.TemplateUtility;
import com.belnonex.mobile_phone.nxmail.R;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * The template list the writer opens with request code 11: a chosen template's id goes back under
 * "TemplateSelected", a template is deleted from its long-tap menu.
 */
@RunWith(RobolectricTestRunner.class)
public class TemplateSettingActivityTest {

    private static long addTemplate(String name, String filePath) {
        ContentValues values = new ContentValues();
        values.put("template_name", name);
        values.put("original_file_name", name + ".hmt");
        values.put("file_path", filePath);
        values.put("thumbnail_path", "");
        values.put("datetime", System.currentTimeMillis());
        values.put("preinstall", false);
        values.put("size", 2048L);
        Uri uri = RuntimeEnvironment.getApplication().getContentResolver().insert(
                Uri.parse("content://com.belnonex.mobile_phone.fmail.middle.core.util.ex.template.TemplateProvider/template"),
                values);
        return Long.parseLong(uri.getPath().substring(1));
    }

    @Test
    public void chosenTemplateIsReturnedToTheWriter() {
        addTemplate("Greeting", "/tmp/greeting.html");
        long second = addTemplate("Thanks", "/tmp/thanks.html");

        TemplateSettingActivity activity = Robolectric.buildActivity(TemplateSettingActivity.class).setup().get();
        // Tapping the second item shows it; OK hands its id back.
        activity.viewFactory.getTemplateContainer().getChildAt(1).performClick();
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
        activity.viewFactory.getTemplateContainer().getChildAt(0).performLongClick();
        // Menu: delete, rename.
        AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
        ListView items = menu.getListView();
        shadowOf(items).performItemClick(0);
        ShadowLooper.idleMainLooper();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        assertNull(TemplateUtility.getTemplate(activity, first));
        assertEquals(1, activity.viewFactory.getTemplateCount());
        assertNotNull(activity.currentTemplate);
        assertEquals("Kept", activity.currentTemplate.getPath());
    }

    @Test
    public void chosenTemplatesAreBackedUpAsFiles() throws Exception {
        File source = File.createTempFile("template", ".hmt");
        FileOutputStream out = new FileOutputStream(source);
        out.write("MIME-Version: 1.0\r\n\r\nHello".getBytes("US-ASCII"));
        out.close();
        long id = addTemplate("Hello", source.getPath());
        File exportDir = new File(SettingsStore.getTemplateStoragePath());

        TemplateSettingActivity activity = Robolectric.buildActivity(TemplateSettingActivity.class).setup().get();
        activity.startBackup(0);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(TemplateFileExportAndDeleteActivity.class.getName(), chooser.getComponent().getClassName());
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK,
                new Intent().putExtra("export_template_id", new long[] { id }));

        File exported = new File(exportDir, "Hello.hmt");
        for (int i = 0; i < 200 && exported.length() != source.length(); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(source.length(), exported.length());
    }
}
