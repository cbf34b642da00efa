/*
 * Range start, end and count, -1 until FetchResult.applyFlags sets them.
 */
package com.belnonex.mobile_phone.fmail.middle.core.comm;

public class FetchRange {
    public long rangeStart = -1;
    public long rangeEnd = -1;
    public long rangeCount = -1;

    public FetchRange(FetchResult fetchResult) {
    }
}
