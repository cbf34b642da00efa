/*
 * Checks that every argument of the two result notifications survives a trip through the proxy
 * into a CallbackConverter subclass. RecordingCallback overrides both notify methods and stores
 * their arguments, in declaration order, in an Object array, so the test can check each position.
 * The proxy is built around that callback. Each call made on the proxy must reach the overrides
 * with the same values, including the four arrays and the two booleans.
 */
package com.belnonex.mobile_phone.fmail.middle.core.comm;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The callback side of the result IPC: what the proxy writes into a parcel, CallbackConverter
 * reads back into the same call.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ResultCommunicationCallbackTest {

    /**
     * Captures each notification instead of acting on it. Each field holds only the arguments of
     * the latest call and stays null until its method is called.
     */
    static class RecordingCallback extends CallbackConverter {
        Object[] update;
        Object[] send;

        @Override
        public void notifyUpdateMailbox(int appKind, boolean isNotified, int result, int status, long accountId,
                long folderId, long messageId, int mailboxKind, int newCount, int messageIndex, int displayIndex,
                int totalCount, int syncType, int mailFrom, int mailType, long[] newIds, long[] uids, int[] sizes,
                long[] flags, boolean isCheckAll) {
            // Primitives are autoboxed into the array, so the assertions compare Integer, Long and
            // Boolean objects. Comparing an int literal against a Long slot would not match, which
            // is why the expected longs carry the L suffix.
            update = new Object[] {appKind, isNotified, result, status, accountId, folderId, messageId, mailboxKind,
                    newCount, messageIndex, displayIndex, totalCount, syncType, mailFrom, mailType, newIds, uids,
                    sizes, flags, isCheckAll};
        }

        @Override
        public void notifySendOneMessage(int appKind, int result, long accountId, long folderId, long messageId,
                int subject, int body, long messageSize, long requestId, long trackId, int mailType) {
            send = new Object[] {appKind, result, accountId, folderId, messageId, subject, body, messageSize,
                    requestId, trackId, mailType};
        }
    }

    @Test
    public void notificationsCrossTheParcelInOrder() throws Exception {
        RecordingCallback callback = new RecordingCallback();
        // A proxy on the callback's binder parcels each call and transacts it, as from another process.
        IResultCommunicationCallback proxy = new ResultCommunicationCallbackProxy(callback);

        proxy.notifyUpdateMailbox(22, true, 5, 3, 100L, 200L, 300L, 1, 2, 3, 4, 5, 6, 7, 8,
                new long[] {1L, 2L}, new long[] {3L}, new int[] {4}, new long[] {5L, 6L}, true);
        assertEquals(22, callback.update[0]);
        assertEquals(true, callback.update[1]);
        assertEquals(5, callback.update[2]);
        assertEquals(3, callback.update[3]);
        assertEquals(100L, callback.update[4]);
        assertEquals(200L, callback.update[5]);
        assertEquals(300L, callback.update[6]);
        // Positions 7 to 14 were passed as 1 to 8, so each index minus 6 gives its value. For
        // example, position 7 (mailboxKind) holds 1 and position 14 (mailType) holds 8.
        for (int i = 7; i <= 14; i++) {
            assertEquals(i - 6, callback.update[i]);
        }
        // Array slots are cast back to their primitive array type and compared by content, not
        // identity.
        assertArrayEquals(new long[] {1L, 2L}, (long[]) callback.update[15]);
        assertArrayEquals(new long[] {3L}, (long[]) callback.update[16]);
        assertArrayEquals(new int[] {4}, (int[]) callback.update[17]);
        assertArrayEquals(new long[] {5L, 6L}, (long[]) callback.update[18]);
        assertEquals(true, callback.update[19]);

        proxy.notifySendOneMessage(1, -1, 10L, 20L, 30L, 4, 5, 60L, 70L, 80L, 9);
        // The whole-array comparison checks order as well as value, and the -1 result checks that
        // a negative int arrives unchanged.
        assertArrayEquals(new Object[] {1, -1, 10L, 20L, 30L, 4, 5, 60L, 70L, 80L, 9}, callback.send);
    }
}
