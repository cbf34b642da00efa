/*
 * Another DefaultSpan subclass with no added fields or behaviour.
 */
package com.belnonex.mobile_phone.fmail.middle.core.view.html;

class PlainSpan extends DefaultSpan {
    PlainSpan() {
        super();
    }
}
