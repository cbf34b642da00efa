/*
 * Checks that a failed fetch of an attachment left on the server ends with the failure alert, and
 * that it does so again after that alert is closed. The test sends a large mail to GreenMail, adds
 * an IMAP account through GreenMailHost, receives the inbox and opens the reading screen on the
 * mail. It then stops the server and taps the attachment twice. awaitFailureAlert finds each alert
 * by polling the shown dialogs for the load-attachment title. The second tap must show a new alert
 * and leave no progress dialog showing.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;
import android.widget.GridView;
import com.belnonex.mobile_phone.fmail.middle.core.charset.SettingsStore;
import com.belnonex.mobile_phone.nxmail.FujitsuMailApp;
import com.belnonex.mobile_phone.nxmail.GreenMailHost;
import com.belnonex.mobile_phone.nxmail.R;
import com.belnonex.mobile_phone.nxmail.util.permission.PermissionUtils;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import java.util.List;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkCapabilities;

/**
 * An attachment left on the server that can't be fetched, because the server has gone away: each
 * try in the reading screen ends its spinner with the failure alert.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class MailDetailAttachmentFailureTest {
    /**
     * Started inside the test method and stopped again in tearDown after each test.
     */
    private GreenMail greenMail;

    @After
    public void tearDown() {
        greenMail.stop();
    }

    /** The first failure alert is closed with Back; the next failing tap still ends with an alert, not a spinner. */
    @Test
    public void failureAlertClosedWithBackLetsTheNextFailureShow() throws Exception {
        greenMail = GreenMailHost.startWithCore();
        FujitsuMailApp app = (FujitsuMailApp) RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(PermissionUtils.requiredPermissions);
        // The active network gets the internet capability so the screen sees a working connection
        // when it tries the fetch.
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        NetworkCapabilities caps = ShadowNetworkCapabilities.newInstance();
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), caps);
        SettingsStore.setManualReceiveInForeground(true);
        // Over the account's receive size (128 KB): the attachment stays on the server.
        byte[] big = new byte[200 * 1024];
        java.util.Arrays.fill(big, (byte) 'x');
        GreenMailUtil.sendAttachmentEmail("jiro@127.0.0.1", "hanako@127.0.0.1", "Big", "See the file.",
                big, "application/octet-stream", "big.bin", "big", greenMail.getSmtp().getServerSetup());
        long accountId = GreenMailHost.addImapAccount(app, greenMail, "imap", false);
        // Pulls the server's inbox into the local store so the reading screen can list the mail at
        // position 0.
        FoldersNavigationGridViewActivityTest.receiveInbox(accountId);
        MailDetailActivity activity = Robolectric.buildActivity(MailDetailActivity.class,
                new Intent(app, MailDetailActivity.class).putExtra("from", 1)
                        .putExtra("folderId", 0L).putExtra("accountId", accountId)
                        .putExtra("accountIds", new long[] {accountId}).putExtra("position", 0))
                .setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        assertEquals("Big", activity.getCurrentMessageInfo().getSubjectInfo().getTitle());
        // Stopped only after the mail and its attachment row are stored, so the list shows the
        // attachment but its content can no longer be fetched.
        greenMail.stop();
        GridView grid = (GridView) activity.mViewList.get(activity.mViewPager.getCurrentItem())
                .findViewById(R.id.maildetail_accessory_GV);

        // Position 0 is the mail's only attachment cell; the adapter builds a fresh view for the
        // click.
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        AlertDialog first = awaitFailureAlert(null);
        assertTrue(first != null);
        // Back closes the alert, and idle runs the dismissal before isShowing is checked.
        first.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(first.isShowing());

        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        // Passing the first alert excludes it, so a stale entry still in the shown list can't
        // satisfy this wait.
        AlertDialog second = awaitFailureAlert(first);
        assertTrue(second != null && second.isShowing());
        // A ProgressDialog still showing would mean the spinner outlived the failure.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            assertFalse(dialog instanceof ProgressDialog && dialog.isShowing());
        }
    }

    /** The newest shown load-attachment failure alert other than the given one, waiting for it. */
    private static AlertDialog awaitFailureAlert(AlertDialog old) throws InterruptedException {
        String title = RuntimeEnvironment.getApplication().getString(R.string.load_attach_alert);
        // 600 rounds of idle plus a 50 ms sleep allow about 30 seconds; null then fails the
        // caller's assertion.
        for (int i = 0; i < 600; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            List<Dialog> shown = ShadowDialog.getShownDialogs();
            // Scanning from the end returns the most recently shown match.
            for (int k = shown.size() - 1; k >= 0; k--) {
                Dialog dialog = shown.get(k);
                // ProgressDialog is a subclass of AlertDialog, so it is ruled out by name, and
                // only a dialog whose title matches the string resource counts.
                if (dialog instanceof AlertDialog && !(dialog instanceof ProgressDialog) && dialog != old
                        && dialog.isShowing() && title.equals(String.valueOf(shadowOf(dialog).getTitle()))) {
                    return (AlertDialog) dialog;
                }
            }
            Thread.sleep(50);
        }
        return null;
    }
}
