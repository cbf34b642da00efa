/*
 * Stores each message part the server delivers by calling the fetcher's downloader, and forwards
 * download progress to the fetcher's listener. Every value copyForImap receives comes from the
 * MessageFetcher and the constructor arguments, not from the delivered part. The id it returns is
 * written into resultHolder[0] for the caller that shares that array. Failures leave
 * onMessageFetched as a CommException, thrown through sneakyThrow.
 */
package com.belnonex.mobile_phone.fmail.middle.core.comm;

import app.common.util.log.Logger;
import com.belnonex.mobile_phone.fmail.middle.core.comm.remote.CommException;
import com.belnonex.mobile_phone.fmail.middle.core.comm.remote.MimePart;
import com.belnonex.mobile_phone.fmail.middle.core.comm.remote.ProgressListener;
import com.belnonex.mobile_phone.fmail.middle.core.comm.remote.TransferUtils;

import java.util.ArrayList;

/**
 * Receives parts fetched from the remote server and hands each one to
 * the local downloader for persistence.
 */
class MessageBodyFetchCallback implements ProgressListener {

    final MessageFetcher fetcher;
    final long[]         resultHolder;   // [0] = id of newly inserted part
    final MessageEntry   entry;
    final boolean        incremental;
    final ArrayList      collected;
    /**
     * startIndex, endIndex and totalCount are used only in progress reports; the other fields feed
     * copyForImap.
     */
    final int            startIndex;
    final int            endIndex;
    final int            totalCount;

    MessageBodyFetchCallback(
            MessageFetcher fetcher,
            long[]         resultHolder,
            MessageEntry   entry,
            boolean        incremental,
            ArrayList      collected,
            int            startIndex,
            int            endIndex,
            int            totalCount) {
        this.fetcher       = fetcher;
        this.resultHolder  = resultHolder;
        this.entry         = entry;
        this.incremental   = incremental;
        this.collected     = collected;
        this.startIndex    = startIndex;
        this.endIndex      = endIndex;
        this.totalCount    = totalCount;
    }

    @Override
    public void onMessageFetched(MimePart part) {
        try {
            try {
                // A CommException from the copy passes through unchanged; any other exception is
                // logged and replaced by CommException(108).
                resultHolder[0] = fetcher.downloader.copyForImap(
                        fetcher.localDb,
                        fetcher.syncCache,
                        entry,
                        fetcher.account,
                        fetcher.message,
                        2,
                        incremental,
                        collected);
            } catch (CommException e) {
                throw e;
            } catch (Exception e) {
                TransferUtils.logException(e);
                Logger.error("Invalid Format");
                throw new CommException(108);
            }
        } catch (Throwable t) {
            // The outer catch also takes Errors and the CommException. sneakyThrow rethrows the
            // same object without wrapping it.
            throw sneakyThrow(t);
        }
    }

    @Override
    public void onProgress(int  progress) {

        // messageId is sent as -1L, which a listener such as MessageListCallbackAdapter treats as
        // carrying no new message. The start and end indexes, progress and totalCount fill the
        // four count parameters.
        fetcher.listener.onOperation22Progress(
                fetcher.account.id,
                fetcher.message.id,
                fetcher.message.kind,
                -1L,
                startIndex,
                endIndex,
                progress,
                totalCount);
    }

    // Rethrows checked exceptions that the listener interface does not declare.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so it cannot fail and the original throwable
        // leaves unchanged. The RuntimeException return value is never produced; it only lets a
        // caller write throw sneakyThrow(t).
        throw (T) thrown;
    }
}
