package com.belnonex.mobile_phone.nxmail.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Environment;
import android.text.SpannableStringBuilder;

import com.belnonex.mobile_phone.fmail.middle.core.InitializeResult;
import com.belnonex.mobile_phone.fmail.middle.core.MailCoreFacade;
import com.belnonex.mobile_phone.fmail.middle.core.charset.SettingsStore;
import com.belnonex.mobile_phone.fmail.middle.core.view.BodyEdit;
import com.belnonex.mobile_phone.fmail.middle.core.view.EditManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;

/** The signature set on the signature screen is kept, changed in place, and inserted into a mail body. */
@RunWith(RobolectricTestRunner.class)
public class SignatureManagerTest {

    /** The HTML conversion keeps spaces as no-break spaces. */
    private static String plain(String text) {
        return text.replace('\u00a0', ' ').trim();
    }

    @Test
    public void savedSignatureIsUpdatedInPlaceAndInsertedIntoTheBody() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100000, 100000, 100000);
        assertTrue(MailCoreFacade.initialize(app, new InitializeResult()));
        SignatureManager manager = new SignatureManager(app, -1L);

        manager.saveSignature(new SpannableStringBuilder("Regards, Taro"));
        int id = SettingsStore.getDefaultSignature(-1L);
        assertTrue(manager.getSignature(-1L).contains("Regards, Taro"));
        assertEquals("Regards, Taro", plain(manager.getSignatureText(-1L)));

        // Saving again changes the same signature rather than adding one.
        manager.saveSignature(new SpannableStringBuilder("Best, Taro"));
        assertEquals(id, SettingsStore.getDefaultSignature(-1L));
        assertEquals("Best, Taro", plain(manager.getSignatureText(-1L)));

        // The writer's "insert signature" puts the stored signature at the caret of the body.
        BodyEdit body = new BodyEdit(app, null);
        new EditManager(1, false, 0).attachEditor(body);
        body.insertText("Hello\n");
        body.insertSignature(manager.getSignature(-1L));
        assertEquals("Hello\nBest, Taro", plain(body.getText().toString()));
    }
}
