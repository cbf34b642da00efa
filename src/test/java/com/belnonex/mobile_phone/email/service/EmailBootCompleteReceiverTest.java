/*
 * Drives the boot receiver and AppUpgradeUtils.changeSyncIntervals against Robolectric's shadow
 * application and account manager and a TableProvider registered under the email authority. setUp
 * initializes EmailContent with this test's application and clears NotificationController's static
 * instance, so each test gets a controller on its own context. Because results may land after the
 * call returns, waitUntil polls a condition while idling the main looper, and the assertions that
 * follow check it again. One test checks the started data-saver service and the stored admin-check
 * flag. The other seeds accounts with 5 and 30 minute intervals and checks the rows, the periodic
 * syncs and the notification.
 */
package com.belnonex.mobile_phone.email.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Application;
import android.app.NotificationManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.PeriodicSync;

import com.belnonex.mobile_phone.email.NotificationController;
import com.belnonex.mobile_phone.emailcommon.provider.EmailContent;
import com.belnonex.mobile_phone.mail.providers.TableProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

/** At boot the receiver starts the data-saver watch, fixes sync intervals and settles the device-admin check. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EmailBootCompleteReceiverTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Runs before every test so EmailContent is initialized on the application of that test.
        EmailContent.init(app);
        resetNotificationController();
    }

    /** The controller keeps the application context of the process; each test has a new one. */
    static void resetNotificationController() {
        try {
            // setAccessible lets the reflective write go through whatever access the field
            // declares, and set(null, null) writes the static field, which needs no target object.
            java.lang.reflect.Field f = NotificationController.class.getDeclaredField("sInstance");
            f.setAccessible(true);
            f.set(null, null);
        } catch (ReflectiveOperationException e) {
            // A missing field fails the test at once rather than leaving a controller from an
            // earlier test in place.
            throw new AssertionError(e);
        }
    }

    private static void waitUntil(java.util.concurrent.Callable<Boolean> cond) throws Exception {
        // At most 200 rounds of 10 ms; unlike the bigram helper it asserts nothing, so each caller
        // asserts after it.
        for (int i = 0; i < 200 && !cond.call(); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
    }

    @Test
    public void bootStartsDataSaverServiceAndSettlesAdminCheck() throws Exception {
        // onReceive is called directly with a boot intent; no broadcast goes through the system.
        new EmailBootCompleteReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));

        // The first service the receiver started must be the data-saver one.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(EmailDataSaverService.class.getName(), started.getComponent().getClassName());

        // No Exchange account: nothing to reset, so the check is recorded as done.
        waitUntil(() -> app.getSharedPreferences("UnifiedEmail", Context.MODE_PRIVATE)
                .getBoolean("hasDeviceAdminRemoveOK", false));
        assertTrue(app.getSharedPreferences("UnifiedEmail", Context.MODE_PRIVATE)
                .getBoolean("hasDeviceAdminRemoveOK", false));
    }

    @Test
    public void shortSyncIntervalsAreRaisedToFifteenMinutes() throws Exception {
        // Registering under EmailContent.AUTHORITY routes the code's queries on that authority to
        // these in-memory rows.
        TableProvider provider =
                Robolectric.setupContentProvider(TableProvider.class, EmailContent.AUTHORITY);
        // Account 1 syncs every 5 minutes, below 15; account 2 every 30, above it.
        provider.addRow("account", "_id", 1L, "emailAddress", "fast@example.org", "syncInterval", 5)
                .addRow("account", "_id", 2L, "emailAddress", "slow@example.org", "syncInterval", 30);
        AccountManager am = AccountManager.get(app);
        // Accounts of the exchange type with the rows' addresses, so periodic syncs can be read
        // for each below.
        Account fast = new Account("fast@example.org", "com.belnonex.mobile_phone.exchange");
        Account slow = new Account("slow@example.org", "com.belnonex.mobile_phone.exchange");
        shadowOf(am).addAccount(fast);
        shadowOf(am).addAccount(slow);

        AppUpgradeUtils.changeSyncIntervals(app);

        // Row 0 is the 5-minute account; the wait ends when it reads 15.
        waitUntil(() -> provider.rows("account").get(0).getAsInteger("syncInterval") == 15);
        assertEquals(15, (int) provider.rows("account").get(0).getAsInteger("syncInterval"));
        // An interval already above 15 is left as it was.
        assertEquals(30, (int) provider.rows("account").get(1).getAsInteger("syncInterval"));

        List<PeriodicSync> syncs = ContentResolver.getPeriodicSyncs(fast, EmailContent.AUTHORITY);
        // The fast account has exactly one periodic sync, at 15 minutes; periods are in seconds,
        // so 900, and 1800 for the slow one.
        assertEquals(1, syncs.size());
        assertEquals(15 * 60, syncs.get(0).period);
        assertEquals(30 * 60,
                ContentResolver.getPeriodicSyncs(slow, EmailContent.AUTHORITY).get(0).period);

        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Exactly one notification is showing, and it carries the sync-interval change id.
        assertEquals(1, shadowOf(nm).size());
        assertEquals(NotificationController.NOTIFICATION_ID_CHANGE_SYNC_INTERVAL,
                shadowOf(nm).getActiveNotifications()[0].getId());
    }
}
