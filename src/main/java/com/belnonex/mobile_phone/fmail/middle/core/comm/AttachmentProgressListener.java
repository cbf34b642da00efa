/*
 * Turns each byte-count callback during the download of one part without Content-ID into an
 * operation-20 progress notice for the owner's account, folder and message; onMessageFetched does
 * nothing.
 */
package com.belnonex.mobile_phone.fmail.middle.core.comm;

import com.belnonex.mobile_phone.fmail.middle.core.comm.remote.MimePart;
import com.belnonex.mobile_phone.fmail.middle.core.comm.remote.ProgressListener;

/**
 * ネットワーク経由分のProgressListenerの実装
 */
class AttachmentProgressListener implements ProgressListener {
    final FullMessageFetcher owner;

    /**
     * These are the one-element holders shared with FullMessageFetcher. Only index 0 is read, so
     * values the fetcher updates between fetches show up here.
     */
    final int[] uids;

    final int[] headerCounts;

    final int[] partCounts;

    final int[] sizes;

    final long[] offsets;

    AttachmentProgressListener(FullMessageFetcher owner, int[] uids, int[] headerCounts, int[] partCounts,
                                int[] sizes, long[] offsets) {
        this.owner = owner;
        this.uids = uids;
        this.headerCounts = headerCounts;
        this.partCounts = partCounts;
        this.sizes = sizes;
        this.offsets = offsets;
    }

    @Override
    public void onProgress(int bytesReceived) {
        FullMessageFetcher attachmentFetcher = owner;
        attachmentFetcher.owner.listeners.onOperation20Progress(attachmentFetcher.account.id, attachmentFetcher.folderInfo.id,
                attachmentFetcher.messageInfo.messageId,
                uids[0], headerCounts[0], partCounts[0]+bytesReceived, sizes[0], offsets[0],
                3);
    }

    @Override
    public void onMessageFetched(MimePart mimePart) {
        // Nothing to do here.
    }
}
