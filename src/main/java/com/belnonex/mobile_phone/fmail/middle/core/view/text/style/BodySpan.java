/*
 * BaseSpan subtype. DrawableSpan reserves a 3dp margin for images that it starts.
 */
package com.belnonex.mobile_phone.fmail.middle.core.view.text.style;

public class BodySpan extends BaseSpan {
}
