/*
 * Handles the events of one message fetch. Each fetched MIME part becomes a SyncResult through
 * MessageBuilder.copyForPop. Its date, name and key are recorded into arrays and a set that the
 * caller supplies. Progress events go to MessagingListener.onOperation22Progress with the range,
 * folder kind and counts captured at construction. The arrays act as one-slot out-parameters
 * shared with the caller, and index 0 is overwritten for each message, so the caller sees only the
 * latest. Failures other than CommException are logged and rethrown as a CommException.
 */
package com.belnonex.mobile_phone.fmail.middle.core.comm;

import java.util.Date;
import java.util.HashSet;

import app.common.util.log.Logger;
import com.belnonex.mobile_phone.fmail.middle.core.comm.remote.CommException;
import com.belnonex.mobile_phone.fmail.middle.core.comm.remote.MessageFlag;
import com.belnonex.mobile_phone.fmail.middle.core.comm.remote.MimePart;
import com.belnonex.mobile_phone.fmail.middle.core.comm.remote.ProgressListener;
import com.belnonex.mobile_phone.fmail.middle.core.comm.remote.SyncResult;
import com.belnonex.mobile_phone.fmail.middle.core.comm.remote.TransferUtils;
import com.belnonex.mobile_phone.fmail.middle.core.database.PopMessageStore;
import com.belnonex.mobile_phone.fmail.middle.core.database.PopUidDatabase;
import com.belnonex.mobile_phone.fmail.middle.core.db.model.Account;
import com.belnonex.mobile_phone.fmail.middle.core.db.model.Folder;

class FetchCallback implements ProgressListener {
    
    /**
     * One-slot out-parameter: onMessageFetched only ever writes index 0.
     */
    final SyncResult results[];
    
    final PopUidDatabase account;
    
    final PopMessageStore folder;
    
    final Account request;
    
    final MessageBuilder converter;
    
    /**
     * Collects the names of fetched parts. Null or empty names are skipped, and duplicates
     * collapse because it is a set.
     */
    final HashSet messageIds;
    
    /**
     * Must hold at least two entries, because each fetched message copies keys[1] into keys[0].
     */
    final String keys[];
    
    final boolean markDeleted;
    
    final Folder criteria;
    
    final boolean incremental;
    
    final long uidStart;
    
    final long uidEnd;
    
    final int firstIndex;
    
    final int totalCount;
    
    /**
     * dates[0] receives the date of the most recently fetched message.
     */
    final Date dates[];
    
    final int flags;
    
    final MessagingListener listener;
    
    final Folder secondCriteria;

    /**
     * The controller argument is not stored. isDefault becomes incremental, start and count become
     * firstIndex and totalCount, and type becomes flags.
     */
    FetchCallback(MessagingController controller, SyncResult[] result, MessageBuilder converter,
            PopMessageStore store, PopUidDatabase database, Account account, Folder folder1,
            Folder folder2, String[] keys, Date[] dates, HashSet messageIds, boolean markDeleted, boolean isDefault,
            MessagingListener listener, long uidStart, long uidEnd, int start, int count, int type) {
        results = result;
        this.converter = converter;
        folder = store;
        this.account = database;
        request = account;
        criteria = folder1;
        secondCriteria = folder2;
        this.keys = keys;
        this.dates = dates;
        this.messageIds = messageIds;
        this.markDeleted = markDeleted;
        incremental = isDefault;
        this.listener = listener;
        this.uidStart = uidStart;
        this.uidEnd = uidEnd;
        firstIndex = start;
        totalCount = count;
        flags = type;
    }

    @Override
    public void onMessageFetched(MimePart parsedMessage) {
        try {
            try {
                // Conversion runs first, so if it throws, keys, dates and messageIds are left
                // unchanged for this message.
                results[0] = converter.copyForPop(folder, account, parsedMessage, request, criteria, secondCriteria);
                keys[0] = keys[1];
                dates[0] = parsedMessage.getDate();

                String uid = parsedMessage.getName();
                if (uid != null && !uid.isEmpty()) {
                    messageIds.add(parsedMessage.getName());
                }

                // The deleted flag is set on the part only after copyForPop has produced the
                // result.
                if (markDeleted) {
                    parsedMessage.setFlag(MessageFlag.DELETED, true);
                }
            } catch (CommException mle) {
                // A CommException passes through unchanged so its own code is kept. Any other
                // failure is logged and replaced by CommException 108.
                throw mle;
            } catch (Exception e) {
                TransferUtils.logException(e);
                Logger.error("Invalid Format");
                throw new CommException(108);
            }
        } catch (Throwable thrown) {
            // sneakyThrow lets the checked CommException leave a listener method that does not
            // declare it, without wrapping it.
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public void onProgress(int current) {
        if (incremental) {
            // Passes uidStart and uidEnd first, then the folder kind, -1 in the fromUid position,
            // then the stored index, total, current position and flags.
            listener.onOperation22Progress(
                uidStart,
                uidEnd,
                criteria.kind,
                -1L,
                firstIndex,
                totalCount,
                current,
                flags);
        } else {
            listener.onOperation22Progress(
                uidStart,
                uidEnd,
                criteria.kind,
                -1L,
                firstIndex,
                totalCount,
                current,
                flags);
        }
    }

    // Rethrows checked exceptions that the listener interface does not declare.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so the original throwable is thrown unchanged. The
        // RuntimeException return type only lets callers write "throw sneakyThrow(...)".
        throw (T) thrown;
    }
}
