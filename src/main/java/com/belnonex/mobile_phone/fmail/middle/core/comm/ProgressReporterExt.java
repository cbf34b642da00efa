/*
 * Turns raw fetch progress into operation-20 progress events for the owning FullMessageFetcher,
 * reading each one-element array at call time.
 */
package com.belnonex.mobile_phone.fmail.middle.core.comm;

import com.belnonex.mobile_phone.fmail.middle.core.comm.remote.MimePart;
import com.belnonex.mobile_phone.fmail.middle.core.comm.remote.ProgressListener;

class ProgressReporterExt implements ProgressListener {
    final int[] counts;
    final long[] dates;
    final int[] ids;
    final FullMessageFetcher owner;
    final int[] sizes;
    final int[] statuses;

    ProgressReporterExt(FullMessageFetcher fetcher, int[] ids, int[] statuses, int[] counts, int[] sizes, long[] dates) {
        this.owner = fetcher;
        this.ids = ids;
        this.statuses = statuses;
        this.counts = counts;
        this.sizes = sizes;
        this.dates = dates;
    }

    @Override
    public void onMessageFetched(MimePart mimePart) {
    }

    @Override
    public void onProgress(int progress) {
        FullMessageFetcher fetcher = this.owner;
        // The reported value is counts[0] plus progress, so counts[0] acts as an offset: with
        // counts[0] at 300 and progress at 50, it reports 350. onMessageFetched does nothing.
        fetcher.owner.listeners.onOperation20Progress(fetcher.account.id, this.owner.folderInfo.id, this.owner.messageInfo.messageId, this.ids[0], this.statuses[0], this.counts[0] + progress, this.sizes[0], this.dates[0], 3);
    }
}
