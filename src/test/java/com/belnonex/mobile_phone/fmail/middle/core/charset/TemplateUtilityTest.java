/*
 * Walks the template store through a reset, a listing, an export and an import. The
 * TemplateProvider is registered in setUp, and resetDatabase seeds one template titled Greeting.
 * exportTemplate writes that template to the template storage path, and importTemplate reads the
 * file back as a second template with a higher id.
 */
package com.belnonex.mobile_phone.fmail.middle.core.charset;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.LinearLayout;

import com.belnonex.mobile_phone.fmail.middle.core.util.ex.template.TemplateProvider;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class TemplateUtilityTest {

    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        AppContext.init(context);
        // The provider is registered under an authority equal to its class name, so
        // TemplateUtility's queries reach it.
        Robolectric.setupContentProvider(TemplateProvider.class,
                "com.belnonex.mobile_phone.fmail.middle.core.util.ex.template.TemplateProvider");
    }

    @Test
    public void templatesAreResetListedExportedAndImported() throws Exception {
        TemplateUtility.resetDatabase(context, 1, "ex/template/template.xml");
        AttachmentInfo[] templates = TemplateUtility.listTemplates(context);
        assertEquals(1, templates.length);
        assertEquals("Greeting", templates[0].getPath());

        TemplateUtility.exportTemplate(context, templates[0].getId());
        // The export is written to SettingsStore's template storage path under the template's
        // name.
        File exported = new File(SettingsStore.getTemplateStoragePath(), templates[0].getName());
        assertTrue(exported.exists());
        String text = new String(Files.readAllBytes(exported.toPath()), StandardCharsets.US_ASCII);
        // The file starts with the version and title header lines, then a blank line, then the
        // MIME message.
        assertTrue(text.startsWith("HTMLMail-Template-Version: 1.0\r\nHTMLMail-Template-Title: Greeting\r\n\r\nMIME-Version"));

        int id = TemplateUtility.importTemplate(context, new LinearLayout(context), exported.getPath(), null);
        assertTrue(id > templates[0].getId());
        assertEquals(2, TemplateUtility.getTemplateCount(context));
        AttachmentInfo imported = TemplateUtility.getTemplate(context, id);
        assertEquals("Greeting", imported.getPath());
        // For an imported template, getMimeType holds the path of a file that exists on disk.
        assertTrue(new File(imported.getMimeType()).exists());
    }
}
