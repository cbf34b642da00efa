/*
 * Checks LowMemoryControl in two ways. First, the storage broadcast receiver reports a warning to
 * a LowMemoryCallback. Second, checkMemoryError reads the data directory's free space and latches
 * an error that stays until resetState. Each test clears the singleton by reflection, so
 * getInstance builds a control that reads the stats the test registered. A third test calls
 * FileMoveTask's background step directly on the test thread.
 */
package com.belnonex.mobile_phone.nxmail.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;

/**
 * Storage running low: the broadcast raises the warning, a full disk stops mail work until reset.
 * Moving the app's SD-card files to Download loses none of them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LowMemoryControlTest {

    /**
     * This is the number of ShadowStatFs blocks in one MiB. With 4096-byte blocks it would be 256.
     */
    private static final int MIB_BLOCKS = 1024 * 1024 / ShadowStatFs.BLOCK_SIZE;

    /**
     * Holds the callback names in the order the control calls them.
     */
    private final List<String> calls = new ArrayList<String>();
    private Application app;

    @Before
    public void setUp() throws Exception {
        // Nulling the static instance makes getInstance create a fresh control, instead of reusing
        // one whose listener, receiver or error flag an earlier test changed.
        Field instance = LowMemoryControl.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        app = RuntimeEnvironment.getApplication();
    }

    private void freeSpace(int freeMib) {
        // The total is always 1000 MiB. Free and available are both set to freeMib, so
        // freeSpace(5) leaves 5 of 1000 MiB.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1000 * MIB_BLOCKS,
                freeMib * MIB_BLOCKS, freeMib * MIB_BLOCKS);
    }

    private LowMemoryCallback recorder() {
        return new LowMemoryCallback() {
            public void onLowMemoryErrDialogClick() { calls.add("errClick"); }
            public void onLowMemoryErr() { calls.add("err"); }
            public void onLowMemoryWarnDialogClick() { calls.add("warnClick"); }
            public void onLowMemoryWarn() { calls.add("warn"); }
        };
    }

    @Test
    public void lowStorageBroadcastWarnsOnceUntilStorageIsBack() {
        freeSpace(500);
        LowMemoryControl control = LowMemoryControl.getInstance(app);
        control.setListener(recorder());
        control.registerStorageReceiver();

        app.sendBroadcast(new Intent(Intent.ACTION_DEVICE_STORAGE_LOW));
        // The broadcast is only delivered to the receiver when the main looper is idled.
        ShadowLooper.idleMainLooper();
        assertEquals(1, calls.size());
        assertEquals("warn", calls.get(0));

        // After a LOW the receiver only listens for OK, so a repeated LOW is not delivered.
        app.sendBroadcast(new Intent(Intent.ACTION_DEVICE_STORAGE_LOW));
        ShadowLooper.idleMainLooper();
        assertEquals(1, calls.size());

        // STORAGE_OK turns the receiver back to listening for LOW, which is why the next LOW adds
        // a second "warn".
        app.sendBroadcast(new Intent(Intent.ACTION_DEVICE_STORAGE_OK));
        ShadowLooper.idleMainLooper();
        assertFalse(control.isLowMemoryError());
        app.sendBroadcast(new Intent(Intent.ACTION_DEVICE_STORAGE_LOW));
        ShadowLooper.idleMainLooper();
        assertEquals(2, calls.size());
    }

    @Test
    public void fullStorageIsAnErrorThatStaysUntilReset() {
        // A started Activity is needed because the error check shows its dialog on it.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // With 5 MiB free, the check returns false, sets the error flag and shows a dialog.
        freeSpace(5);
        LowMemoryControl control = LowMemoryControl.getInstance(app);

        assertFalse(control.checkMemoryError(activity, true));
        assertTrue(control.isLowMemoryError());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        // Space comes back, but the error state is kept without re-reading storage.
        freeSpace(500);
        assertFalse(control.checkMemoryError(activity, false));
        // resetState clears the latched error. The next check reads the 500 MiB now registered and
        // passes.
        control.resetState();
        assertTrue(control.checkMemoryError(activity, false));
        assertFalse(control.isLowMemoryError());
    }

    /** The move to Download keeps a file whose name is taken there by other contents. */
    @Test
    public void fileMoveKeepsAFileWhoseNameIsTakenByOtherContents() throws Exception {
        // Both folders sit under the app's files dir, so the test needs no external storage.
        File from = new File(app.getFilesDir(), "sd");
        File to = new File(app.getFilesDir(), "Download");
        assertTrue(from.mkdirs() && to.mkdirs());
        Files.writeString(new File(from, "photo.jpg").toPath(), "jpeg");
        Files.writeString(new File(from, "same.txt").toPath(), "left over");
        Files.writeString(new File(to, "same.txt").toPath(), "left over");
        Files.writeString(new File(from, "notes.txt").toPath(), "mail");
        Files.writeString(new File(to, "notes.txt").toPath(), "other");

        // doInBackground runs on the test thread here, and the two null arguments are unused by
        // this path. There are three cases. photo.jpg has no namesake in the target and is moved.
        // same.txt has identical contents on both sides, so only the source copy goes. notes.txt
        // has different contents, so both copies are left as they were.
        assertTrue(new FileMoveTask(app, from, to.getPath(), null, null).doInBackground());
        assertEquals("jpeg", Files.readString(new File(to, "photo.jpg").toPath()));
        assertFalse(new File(from, "photo.jpg").exists());
        assertFalse(new File(from, "same.txt").exists());
        assertEquals("mail", Files.readString(new File(from, "notes.txt").toPath()));
        assertEquals("other", Files.readString(new File(to, "notes.txt").toPath()));
    }
}
