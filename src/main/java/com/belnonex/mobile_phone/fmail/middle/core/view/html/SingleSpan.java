/*
 * SpanBase holding one public int count taken from the constructor.
 */
package com.belnonex.mobile_phone.fmail.middle.core.view.html;

class SingleSpan extends SpanBase {
    public int count = 0;

    public SingleSpan(int mark) {
        super();
        this.count = mark;
    }
}
