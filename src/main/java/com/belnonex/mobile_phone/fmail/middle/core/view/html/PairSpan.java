package com.belnonex.mobile_phone.fmail.middle.core.view.html;

class PairSpan extends SpanBase {
    public int end = 0;
    public int start = 0;

    /**
     * Stores start and end as given; their order is not checked.
     */
    public PairSpan(int start2, int end2) {
        super();
        this.start = start2;
        this.end = end2;
    }
}
