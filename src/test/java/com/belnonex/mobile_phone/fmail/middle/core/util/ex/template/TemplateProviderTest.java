package com.belnonex.mobile_phone.fmail.middle.core.util.ex.template;

import static org.junit.Assert.assertEquals;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.belnonex.mobile_phone.fmail.middle.core.charset.AppContext;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class TemplateProviderTest {

    private static final String AUTHORITY = "com.belnonex.mobile_phone.fmail.middle.core.util.ex.template.TemplateProvider";
    private static final Uri TEMPLATES = Uri.parse("content://" + AUTHORITY + "/template");

    private Context context;
    private ContentResolver resolver;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        resolver = context.getContentResolver();
        Robolectric.setupContentProvider(TemplateProvider.class, AUTHORITY);
        AppContext.setEncoder(new TemplateDatabaseHelper(context, 1, "ex/template/template.xml"));
    }

    @Test
    public void templatesAreResetFromTheAssetList() {
        Cursor c = resolver.query(TEMPLATES, null, null, null, null);
        try {
            assertEquals(1, c.getCount());
            c.moveToFirst();
            assertEquals("Greeting", c.getString(1));
            assertEquals("greeting.hmt", c.getString(2));
            assertEquals("ex/template/greeting.hmt", c.getString(3));
            assertEquals(1, c.getInt(6));
            assertEquals(318, c.getLong(7));
        } finally {
            c.close();
        }
    }

    @Test
    public void importedTemplateSurvivesNewPreinstallVersion() {
        ContentValues values = new ContentValues();
        values.put("template_name", "Mine");
        values.put("file_path", "/data/template/mine.hmt");
        values.put("preinstall", 0);
        Uri added = resolver.insert(TEMPLATES, values);
        // TemplateUtility reads the id as the whole path of the returned URI.
        long id = Long.parseLong(added.getPath().substring(1));
        assertEquals(2, id);

        AppContext.getEncoder().close();
        AppContext.setEncoder(new TemplateDatabaseHelper(context, 2, "ex/template/template.xml"));
        Cursor c = resolver.query(TEMPLATES, new String[] { "count(_id)" }, null, null, null);
        try {
            c.moveToFirst();
            assertEquals(2, c.getInt(0));
        } finally {
            c.close();
        }
        assertEquals(1, resolver.delete(TEMPLATES, "_id=?", new String[] { String.valueOf(id) }));
    }
}
