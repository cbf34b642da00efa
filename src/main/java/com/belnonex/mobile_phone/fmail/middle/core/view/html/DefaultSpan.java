/*
 * Subclass of SpanBase that adds no fields or behaviour.
 */
package com.belnonex.mobile_phone.fmail.middle.core.view.html;

class DefaultSpan extends SpanBase {
    DefaultSpan() {
        super();
    }
}
