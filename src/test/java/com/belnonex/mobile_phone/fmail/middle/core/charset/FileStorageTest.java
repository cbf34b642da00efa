/*
 * Checks that FileStorage.writeStreamToFile copies a stream into a file, named by a bare name, in
 * the app's files directory and returns true.
 */
package com.belnonex.mobile_phone.fmail.middle.core.charset;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FileStorageTest {

    @Test
    public void streamIsWrittenToAFileOfTheAppByName() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // AppContext is set before the write, which places the file under that app's files
        // directory.
        AppContext.init(app);
        assertTrue(FileStorage.writeStreamToFile("note.txt", new ByteArrayInputStream("hello".getBytes("US-ASCII"))));
        assertEquals("hello", new String(Files.readAllBytes(new File(app.getFilesDir(), "note.txt").toPath()), "US-ASCII"));
    }
}
