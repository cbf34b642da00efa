package com.belnonex.mobile_phone.fmail.middle.core.comm;

import com.belnonex.mobile_phone.fmail.middle.core.comm.remote.MimePart;
import com.belnonex.mobile_phone.fmail.middle.core.comm.remote.ProgressListener;

/**
 * Forwards fetch progress for its FullMessageFetcher. The one-element arrays are read on every
 * call, so values the fetcher changes show up in the next report.
 */
class ProgressReporter implements ProgressListener {
    final int[] counts;
    final int[] ids;
    final FullMessageFetcher owner;
    final long[] sizes;
    final int[] statuses;

    ProgressReporter(FullMessageFetcher fetcher, int[] ids, int[] statuses, int[] counts, long[] sizes) {
        this.owner = fetcher;
        this.ids = ids;
        this.statuses = statuses;
        this.counts = counts;
        this.sizes = sizes;
    }

    @Override
    public void onMessageFetched(MimePart mimePart) {
    }

    @Override
    public void onProgress(int progress) {
        FullMessageFetcher fetcher = this.owner;
        // Progress is passed as given, unlike ProgressReporterExt, which adds counts[0].
        fetcher.owner.listeners.onOperation20Progress(fetcher.account.id, this.owner.folderInfo.id, this.owner.messageInfo.messageId, this.ids[0], this.statuses[0], progress, this.counts[0], this.sizes[0], 3);
    }
}
