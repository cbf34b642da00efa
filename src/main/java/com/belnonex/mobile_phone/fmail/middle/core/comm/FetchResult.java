/*
 * Collects the outcome of a fetch: per-message arrays that start empty, counters, and an optional
 * range, cache and error record. applyFlags, setError and setRange each fill one part, and
 * initCache creates the cache from this object.
 */
package com.belnonex.mobile_phone.fmail.middle.core.comm;

import com.belnonex.mobile_phone.fmail.middle.core.db.model.Stats;

public class FetchResult {
    public Exception error;
    public ErrorInfo errorInfo;
    public SendCallback cache = null;
    public FetchRange range = null;
    public boolean complete = false;
    public long[] dates = new long[0];
    public int[] flagList = new int[0];
    public long[] sizes = new long[0];
    public long[] uids = new long[0];
    public int lastIndex = -1;
    public long lastFetchTime = -1;
    public long lastDate = -1;
    public long firstUid = -1;
    public long lastUid = -1;
    public int rangeEnd = 1;
    public int rangeStart = 0;
    public int sortOrder = 1;
    public int errorCode = 0;
    public int retryLimit = 1;
    public int deletedCount = 0;
    public int totalCount = 1;
    public int fetchedCount = 0;
    final MailBroker owner;

    public FetchResult(MailBroker broker) {
        this.owner = broker;
        this.errorInfo = null;
    }

    /**
     * A range is built only when replyState or forwardState is 1. Otherwise range keeps its
     * earlier value.
     */
    public void applyFlags(Stats record) {
        boolean hasReplyOrForward = true;
        if (!(record.preferences.replyState == 1)) {
            if (record.preferences.forwardState != 1) {
                hasReplyOrForward = false;
            }
            if (!hasReplyOrForward) {
                return;
            }
        }
        // Mapping used: draftCount to rangeStart, deletedCount to rangeEnd, and
        // preferences.messageId to rangeCount. A new FetchRange replaces any earlier one.
        this.range = new FetchRange(this);
        this.range.rangeStart = record.draftCount;
        this.range.rangeEnd = record.deletedCount;
        this.range.rangeCount = record.preferences.messageId;
    }

    /**
     * Both arguments are ignored. Each call replaces cache with a new SendCallback bound to this
     * result.
     */
    public void initCache(long bodySize, int action) {
        this.cache = new SendCallback(this);
    }

    public void setError(Exception exception, int errorType) {
        this.error = exception;
        // errorInfo is created once and reused. A second call overwrites its code and, for a
        // non-null exception, its message; a null exception keeps the previous message.
        if (this.errorInfo == null) {
            this.errorInfo = new ErrorInfo(this.owner);
        }
        this.errorInfo.setErrorCode(MailUtils.resolveErrorCode(exception, errorType));
        if (exception != null) {
            this.errorInfo.setErrorMessage(exception.getMessage());
        }
    }

    public void setRange(int start, int end) {
        this.rangeEnd = end;
        this.rangeStart = start;
        // Keeps rangeStart below rangeEnd: setRange(5, 5) or setRange(6, 5) gives rangeStart 4,
        // while setRange(2, 7) is kept as is.
        if (this.rangeEnd <= this.rangeStart) {
            this.rangeStart = this.rangeEnd - 1;
        }
    }
}
