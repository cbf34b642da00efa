/*
 * BaseSpan subtype with no members. DrawableSpan gives images that it starts the 5dp margin.
 */
package com.belnonex.mobile_phone.fmail.middle.core.view.text.style;

public class PlainSpan extends BaseSpan {
}
