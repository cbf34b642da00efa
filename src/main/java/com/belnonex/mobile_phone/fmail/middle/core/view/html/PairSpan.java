/*
 * SpanBase carrying public start and end ints set by its constructor.
 */
package com.belnonex.mobile_phone.fmail.middle.core.view.html;

class PairSpan extends SpanBase {
    public int end = 0;
    public int start = 0;

    public PairSpan(int start, int end) {
        super();
        this.start = start;
        this.end = end;
    }
}
