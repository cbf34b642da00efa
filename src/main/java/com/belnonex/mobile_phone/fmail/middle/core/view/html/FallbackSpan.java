/*
 * A DefaultSpan subclass adding no fields or behaviour of its own.
 */
package com.belnonex.mobile_phone.fmail.middle.core.view.html;

class FallbackSpan extends DefaultSpan {
    FallbackSpan() {
        super();
    }
}
