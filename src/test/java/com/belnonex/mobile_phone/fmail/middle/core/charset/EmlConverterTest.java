/*
 * Checks two EmlConverter cases. A header with no read-status field leaves the read status at its
 * default of 1. A section cut off by the end of the file yields null and leaves no temporary file
 * behind.
 */
package com.belnonex.mobile_phone.fmail.middle.core.charset;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Application;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EmlConverterTest {

    @Test
    public void headerWithoutReadStatusKeepsTheDefault() throws Exception {
        // The read status is static state of EmlConverter; resetting it keeps a value set by an
        // earlier test out of this check.
        EmlConverter.resetState();
        byte[] message = "From: hanako@example.com\r\nSubject: Lunch\r\n\r\nSee you at noon.\r\n".getBytes("US-ASCII");
        // The split body goes to a buffer that is thrown away; only the header parse matters here.
        EmlConverter.splitMessageHeader(new BufferedInputStream(new ByteArrayInputStream(message)), new ByteArrayOutputStream());
        assertEquals(1, EmlConverter.getReadStatus());
    }

    @Test
    public void sectionCutOffByTheFileEndLeavesNoTempFile() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppContext.init(app);
        File eml = new File(app.getFilesDir(), "cut.eml");
        Files.write(eml.toPath(), "BEGIN\r\n\r\nSubject: Lunch\r\nSee you".getBytes("US-ASCII"));
        assertNull(EmlConverter.extractSection(eml.getPath(), 1));
        assertFalse(new File(app.getApplicationInfo().dataDir + "/tmp/0").exists());
    }
}
