/*
 * Checks that results scheduled on ResultCommunicationClient reach the bound IResultCommunication
 * service in scheduling order, and that a scheduled unbind ends the session. The test resolves the
 * service intent against the manifest and registers a RecordingService as the binder Robolectric
 * returns for that intent. It then binds, idles the main looper so the connection callback runs,
 * and schedules two results and an unbind. RecordingService pushes each call it receives onto a
 * blocking queue, which the test polls with a timeout because the client delivers from its own
 * thread. Finally the test waits for the client's bound and running flags to clear.
 */
package com.belnonex.mobile_phone.fmail.middle.core.comm.remote;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;

import com.belnonex.mobile_phone.fmail.middle.core.ReceivedNotificationInfo;
import com.belnonex.mobile_phone.fmail.middle.core.comm.IResultCommunication;
import com.belnonex.mobile_phone.fmail.middle.core.comm.IResultCommunicationCallback;
import com.belnonex.mobile_phone.fmail.middle.core.comm.ResultCommunicationStub;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * The result IPC: the client binds the app's ResultCommunicationService by the interface name as
 * action (package set) and hands queued results to it in order.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ResultCommunicationClientTest {

    /** Records each call the client's tasks make on the bound service. */
    static class RecordingService extends ResultCommunicationStub {
        /**
         * Filled from the client's worker thread and polled from the test thread, so a thread-safe
         * queue is needed. Its capacity of 10 is well above the two records this test produces.
         */
        final BlockingQueue<Object[]> calls = new ArrayBlockingQueue<>(10);

        @Override
        public void notifyUpdateMailbox(int appKind, boolean isNotified, int result, int status, String from,
                long accountId, long folderId, long messageId, int mailboxKind, int newCount, int messageIndex,
                int displayIndex, int totalCount, int syncType, int mailFrom, int mailType, long[] newIds,
                long[] uids, int[] sizes, long[] flags, boolean isCheckAll) {
            // Keeps only the fields the test checks, at fixed positions: 0 tag, 1 appKind, 2
            // isNotified, 3 result, 4 status, 5 from, 6 accountId, 7 folderId, 8 messageId, 9
            // newIds, 10 isCheckAll.
            calls.add(new Object[] {"update", appKind, isNotified, result, status, from, accountId, folderId,
                    messageId, newIds, isCheckAll});
        }

        @Override
        public void notifyRoamingCheck(int appKind, long accountId, long mailboxId) {
            // Positions: 0 tag, 1 appKind, 2 accountId, 3 mailboxId, which match roaming[2] and
            // roaming[3] below.
            calls.add(new Object[] {"roaming", appKind, accountId, mailboxId});
        }

        /**
         * This and the remaining interface methods record nothing, so a call to any of them adds
         * no entry to calls.
         */
        @Override
        public void notifySendOneMessage(int appKind, int result, String from, long accountId, long folderId,
                long messageId, int subject, int body, long messageSize, long requestId, long trackId, int mailType) {
        }

        @Override
        public void notifyAutoRoamingOff() {
        }

        @Override
        public void addCallback(IResultCommunicationCallback callback) {
        }

        @Override
        public void removeCallback(IResultCommunicationCallback callback) {
        }

        @Override
        public void startReceivedNotification(ReceivedNotificationInfo info) {
        }

        @Override
        public void stopReceivedNotification() {
        }

        @Override
        public boolean isVibrate() {
            return false;
        }

        @Override
        public boolean isRinging() {
            return false;
        }
    }

    @Test
    public void queuedResultsReachTheBoundResultService() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The action is the interface's fully qualified name, and setting the package limits
        // resolution to this app's own components.
        Intent intent = new Intent(IResultCommunication.class.getName());
        intent.setPackage(app.getPackageName());
        // The manifest's filter makes the action resolve to the app's own service.
        ResolveInfo info = app.getPackageManager().resolveService(intent, 0);
        assertNotNull(info);
        // The same resolved class name builds the ComponentName under which the recorder is
        // registered below.
        assertEquals("com.belnonex.mobile_phone.nxmail.service.ResultCommunicationService", info.serviceInfo.name);

        RecordingService service = new RecordingService();
        // Robolectric hands this recorder to any bindService call whose intent equals this one, so
        // the client must build an identical intent.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
                new ComponentName(app, info.serviceInfo.name), service);

        ResultCommunicationClient client = ResultCommunicationClient.getInstance(app);
        client.bind();
        // The connection arrives on the main looper (once, as on a device); the queue is then
        // drained on its own thread.
        shadowOf(Looper.getMainLooper()).idle();
        // Held in a variable so the array recorded at index 9 can be compared element by element.
        long[] newIds = {11L, 12L};
        // Arguments map to appKind 1, isNotified true, result 5, status 0, from "", accountId 7,
        // folderId 8 and messageId 0, then the int fields, newIds, three empty arrays and
        // isCheckAll true. The assertions read back 1, true, 5, 7, 8, newIds and true.
        client.scheduleUpdateMailbox(1, true, 5, 0, "", 7L, 8L, 0L, 0, 1, 2, 3, 4, 5, 6, 7,
                newIds, new long[0], new int[0], new long[0], true);
        // The mailboxId of -1 is passed through unchanged and checked at roaming[3].
        client.scheduleRoamingCheck(0, 7L, -1L);
        // Scheduled last, so with in-order draining it runs after both results.
        client.scheduleUnbind();

        // The first record must be the update, which proves ordering; the 5-second timeout gives
        // the worker thread time to deliver.
        Object[] update = service.calls.poll(5, TimeUnit.SECONDS);
        assertNotNull("no result reached the service", update);
        assertEquals("update", update[0]);
        assertEquals(1, update[1]);
        assertEquals(true, update[2]);
        assertEquals(5, update[3]);
        assertEquals(7L, update[6]);
        assertEquals(8L, update[7]);
        assertArrayEquals(newIds, (long[]) update[9]);
        assertEquals(true, update[10]);

        Object[] roaming = service.calls.poll(5, TimeUnit.SECONDS);
        assertNotNull(roaming);
        assertEquals("roaming", roaming[0]);
        assertEquals(7L, roaming[2]);
        assertEquals(-1L, roaming[3]);

        // The unbind task ends the session after the queued results.
        for (int i = 0; i < 50 && client.bound; i++) {
            Thread.sleep(20);
        }
        // Both flags must be false: the service is unbound and the draining thread has stopped.
        assertTrue(!client.bound && !client.running);
    }
}
